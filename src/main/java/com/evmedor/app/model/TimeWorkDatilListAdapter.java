/*
 * Feeds an expandable list in which each group is one daily work report and each child is a
 * comment or reply posted under that report. Group rows come from a list indexed by position, and
 * child rows come from a map keyed by that same group position. Taps are not acted on here but
 * forwarded to the supplied Handler. Message 0 carries the group position when the reply icon is
 * tapped. Message 1 or 2 carries "group,child" when a comment's text is tapped, with 2 sent when
 * the comment's author id matches the cached user id. onDataChange swaps both data sources,
 * rebuilds the per-id flag map and then redraws.
 */
package com.evmedor.app.model;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.TimeWorkDetailtitleBean;
import com.evmedor.app.bean.TimeWorkReplyBean;
import com.evmedor.app.utils.CircleImageView;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TimeWorkDatilListAdapter extends BaseExpandableListAdapter {

	/**
	 * Group data, indexed by group position; every group index from 0 to size-1 must also be a key
	 * in childMap, or getChildrenCount throws a NullPointerException.
	 */
	private ArrayList<TimeWorkDetailtitleBean> groupData;
	/**
	 * Child lists keyed by group position, not by report id, so this map must be rebuilt in the
	 * same order whenever groupData changes.
	 */
	private Map<Integer, ArrayList<TimeWorkReplyBean>> childMap;
	private Context context;
	/**
	 * Scratch span shared by all child rows; getChildView overwrites it on each call before
	 * handing it to a TextView.
	 */
	private SpannableString textv;
	/**
	 * Per-report flags keyed by report id, each starting false; setPaise rebuilds the map from
	 * scratch and addMap adds single entries.
	 */
	private Map<Integer, Boolean> isVisible;
	private Handler handler;
	/**
	 * Author id of the last tapped comment, overwritten on every comment tap.
	 */
	private int replyid;


	/**
	 * The handler must be non-null because every click listener created by this adapter sends
	 * messages to it; onDataChange keeps this handler.
	 */
	public TimeWorkDatilListAdapter(Context context,ArrayList<TimeWorkDetailtitleBean> groupTimeList,Map<Integer, ArrayList<TimeWorkReplyBean>> childMap,Handler handler) {
		super();
		this.context = context;
		this.groupData = groupTimeList;
		this.childMap = childMap;
		this.handler = handler;
		setPaise();
		this.notifyDataSetChanged();
	}

	/**
	 * Replaces the context and both data sources, and resets every id flag to false before
	 * redrawing; callers must pass a childMap that matches the new group list.
	 */
	public void onDataChange(Context context,ArrayList<TimeWorkDetailtitleBean> groupTimeList,Map<Integer, ArrayList<TimeWorkReplyBean>> childMap) {
		this.context = context;
		this.groupData = groupTimeList;
		this.childMap = childMap;
		setPaise();
		this.notifyDataSetChanged();
	}
	public void addMap(int id) {
		isVisible.put(id, false);
	}
	/**
	 * Builds a new map rather than clearing the old one, so ids that no longer appear in groupData
	 * are dropped; duplicate ids collapse into one entry.
	 */
	private void setPaise() {
		isVisible = new HashMap<Integer, Boolean>();
		for (int i = 0; i < groupData.size(); i++) {
			addMap(groupData.get(i).getId());
		}
	}

	@Override
	public int getGroupCount() {
		return groupData.size();
	}

	/**
	 * Looks the child list up by group position and logs its size on every call.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		Log.i("TimeWorkList", " size = " + childMap.get(groupPosition).size());
		return childMap.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupData.get(groupPosition);
	}

	/**
	 * Returns the child's author name string, not the reply bean itself.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childMap.get(groupPosition).get(childPosition).getNAME();
	}

	/**
	 * Group ids are plain positions, while child ids come from the reply bean's own id.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childMap.get(groupPosition).get(childPosition).getId();
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Row views are recycled: the holder is created and tagged only for a new view, and every
	 * field is rebound on each call so reused rows show the current report.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder holder;
		if (convertView == null) {
			holder = new GroupHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.timework_list_item, null);
			holder.tw_name = (TextView) convertView.findViewById(R.id.tw_name);
			holder.tw_date = (TextView) convertView.findViewById(R.id.tw_date);
			holder.tw_am_centent = (TextView) convertView.findViewById(R.id.tw_am_centent);
			holder.tw_am_project = (TextView) convertView.findViewById(R.id.tw_am_project);
			holder.tw_noon_centent = (TextView) convertView.findViewById(R.id.tw_noon_centent);
			holder.tw_noon_project = (TextView) convertView.findViewById(R.id.tw_noon_project);
			holder.tw_pm_centent = (TextView) convertView.findViewById(R.id.tw_pm_centent);
			holder.tw_pm_project = (TextView) convertView.findViewById(R.id.tw_pm_project);
			holder.tw_night_centent = (TextView) convertView.findViewById(R.id.tw_night_centent);
			holder.tw_night_project = (TextView) convertView.findViewById(R.id.tw_night_project);
			holder.tw_adress = (TextView) convertView.findViewById(R.id.tw_adress);
			holder.tw_createdate = (TextView) convertView.findViewById(R.id.tw_createdate);
			holder.dailyreplyImg = (ImageView) convertView.findViewById(R.id.dailyreplyImg);
			holder.replygroupline = (RelativeLayout) convertView.findViewById(R.id.replygroupline);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		// The separator layout is hidden for the first group only; both branches set visibility
		// because a recycled view keeps whatever state its previous group left.
		if (groupPosition == 0) {
			holder.replygroupline.setVisibility(View.GONE);
		}else {
			holder.replygroupline.setVisibility(View.VISIBLE);
		}
		String TDS_AM = groupData.get(groupPosition).getTDS_AM();
		String TDS_NOON = groupData.get(groupPosition).getTDS_NOON();
		String TDS_PM = groupData.get(groupPosition).getTDS_PM();
		String TDS_NIGHT = groupData.get(groupPosition).getTDS_NIGHT();

		holder.tw_name.setText(groupData.get(groupPosition).getNAME());
		holder.tw_date.setText(groupData.get(groupPosition).getTDS_DAY());
		holder.tw_am_centent.setText(TDS_AM);
		// Each period's project text gets the same fixed label prefix; the four periods are bound
		// the same way.
		holder.tw_am_project.setText("所属项目:"+groupData.get(groupPosition).getTDS_AMPROJECT());
		holder.tw_noon_centent.setText(TDS_NOON);
		holder.tw_noon_project.setText("所属项目:"+groupData.get(groupPosition).getTDS_NOONPROJECT());
		holder.tw_pm_centent.setText(TDS_PM);
		holder.tw_pm_project.setText("所属项目:"+groupData.get(groupPosition).getTDS_PMPROJECT());
		holder.tw_night_centent.setText(TDS_NIGHT);
		holder.tw_night_project.setText("所属项目:"+groupData.get(groupPosition).getTDS_NIGHTPROJECT());
		holder.tw_createdate.setText(groupData.get(groupPosition).getTDS_CREATEDATE());
		holder.tw_adress.setText(groupData.get(groupPosition).getTDS_POSITION());

		// A new listener is created on each bind so it captures this row's position; child
		// position 0 is only a placeholder, because the icon branch in onClick reads the group
		// position alone.
		TextviewClickListener tcl = new TextviewClickListener(groupPosition, 0);

		holder.dailyreplyImg.setOnClickListener(tcl);

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder;
		if (convertView == null) {
			holder = new ChildHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.reply_item, null);
			holder.reply_text2 = (TextView) convertView.findViewById(R.id.reply_text2);
			holder.reply_tpc_date = (TextView) convertView.findViewById(R.id.reply_tpc_date);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		// Type "0" marks a top-level comment and any other value marks a reply to another user,
		// which decides how many names are coloured.
		String replyType = childMap.get(groupPosition).get(childPosition).getTDC_TYPE();// 0评论，其他为回复
		String replyNickName = childMap.get(groupPosition).get(childPosition).getNAME();
		String commentNickName = childMap.get(groupPosition).get(childPosition).getTONAME();
		String replyContentStr = childMap.get(groupPosition).get(childPosition).getTDC_CONTENT();
		textv = new SpannableString(replyNickName + "：" + replyContentStr);
		
		// The colour is looked up on every bind and applied only to the name ranges, leaving the
		// colon and the content in the default colour.
		int bule369 = context.getResources().getColor(R.color.c369);
		
		
		// Only the author name is coloured, for example "Tom：hi" gets a span over 0..3.
		if (replyType.equals("0")) {// 评论
			textv.setSpan(new ForegroundColorSpan(bule369), 0, replyNickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {// 回复
			// The text is rebuilt with the two-character connector between the author and the
			// target name.
			textv = new SpannableString(replyNickName + "回复" + commentNickName + "：" + replyContentStr);
			textv.setSpan(new ForegroundColorSpan(bule369), 0, replyNickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Offsets skip the author and the two connector characters; for author "Tom" and
			// target "Ann" the text is "Tom回复Ann：hi", so the second span covers 5..8 and colours
			// "Ann".
			textv.setSpan(new ForegroundColorSpan(bule369), replyNickName.length() + 2, replyNickName.length() + commentNickName.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		holder.reply_text2.setText(textv);
		holder.reply_tpc_date.setText(childMap.get(groupPosition).get(childPosition).getTDC_CREATEDATE());
		// LinkMovementMethod lets the TextView handle span clicks, and the click listener set next
		// still fires for the whole text.
		holder.reply_text2.setMovementMethod(LinkMovementMethod.getInstance());
		TextviewClickListener tcl = new TextviewClickListener(groupPosition, childPosition);
		holder.reply_text2.setOnClickListener(tcl);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Captures a row's group and child positions at bind time and turns a tap into a Handler
	 * message, choosing the message by the id of the clicked view.
	 */
	private final class TextviewClickListener implements View.OnClickListener {

		private int groupPosition;

		private int childPosition;

		public TextviewClickListener(int groupPosition, int childPosition) {
			super();
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.reply_text2:
				// Both the comment's TDC_SDID and the cached user id must parse as integers, or
				// parseInt throws NumberFormatException inside the click; when they are equal,
				// message 2 reports the user's own comment, otherwise message 1 reports someone
				// else's.
				replyid = Integer.parseInt(childMap.get(groupPosition).get(childPosition).getTDC_SDID());

				// 自己发的内容与他人发的内容分别通知
				if (replyid == Integer.parseInt(Config.getCachedUserID(context.getApplicationContext()))) {
					handler.sendMessage(handler.obtainMessage(2, groupPosition + "," + childPosition));
				} else {
					handler.sendMessage(handler.obtainMessage(1, groupPosition + "," + childPosition));
				}
				break;
			// The icon message carries the group position as a boxed Integer, unlike the comment
			// messages, which carry a "group,child" string.
			case R.id.dailyreplyImg:
				handler.sendMessage(handler.obtainMessage(0, groupPosition));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Caches the views of one report row so recycled rows skip findViewById; tw_img is not looked
	 * up by getGroupView.
	 */
	class GroupHolder {
		TextView tw_name;// 姓名
		TextView tw_date;// 日期
		TextView tw_am_project;
		TextView tw_am_centent;// 上午
		TextView tw_noon_project;
		TextView tw_noon_centent;// 中午
		TextView tw_pm_project;
		TextView tw_pm_centent;// 下午
		TextView tw_night_project;
		TextView tw_night_centent;// 加班
		TextView tw_adress;// 地址
		TextView tw_createdate;// 发表时间
		CircleImageView tw_img;// 头像

		ImageView dailyreplyImg;
		RelativeLayout replygroupline;

	}

	/**
	 * Caches the two views of one comment row.
	 */
	class ChildHolder {
		TextView reply_text2; // 评论
		TextView reply_tpc_date; // 评论发表日期
	}
	
	/**
	 * 复制
	 */
	class onLongCilck implements View.OnLongClickListener {
		/**
		 * Group position whose text is copied when the long press fires.
		 */
		int position;

		public onLongCilck(int position) {
			super();
			this.position = position;
		}

		@Override
		public boolean onLongClick(View arg0) {
			// Copies the group's TDS_NIGHTPROJECT value to the clipboard and returns true so the
			// long press is consumed and no normal click follows.
			ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(groupData.get(position).getTDS_NIGHTPROJECT());

			Tools.showShortToast(context, "已复制到剪贴板");
			return true;
		}
	}

}
