/*
 * Drives an expandable forum thread view. Each group is a post or reply from groupData, and its
 * children are the nested replies that childMap holds under the group's position. Group rows show
 * name, time and content with a reply icon. Child rows render "name：content" or
 * "name回复other：content" with the names colored. Taps are not handled here; they are sent to the
 * Handler as messages whose what code tells the screen which case occurred.
 */
package com.evmedor.app.model;

import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.evmedor.app.bean.ForumChildDetailReplyBean;
import com.evmedor.app.bean.ForumChlidDetailBean;
import com.evmedor.app.utils.CircleImageView;
import com.evmedor.app.utils.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ForumChildDetailAdapter extends BaseExpandableListAdapter {

	private ArrayList<ForumChlidDetailBean> groupData = null;

	private SpannableString textv;

	private Context context = null;
	/**
	 * Keyed by group position, not group id: every position from 0 to getGroupCount()-1 must map
	 * to a non-null list, or getChildrenCount and the child lookups throw NullPointerException.
	 */
	private Map<Integer, ArrayList<ForumChildDetailReplyBean>> childMap = null;
	/**
	 * Built by setPaise with one false entry per group id; groups that share an id share one
	 * entry.
	 */
	private Map<Integer, Boolean> isVisible;
	private Handler handler;
	private int replyid;

	public ForumChildDetailAdapter(Context context,ArrayList<ForumChlidDetailBean> groupForumList, Map<Integer, ArrayList<ForumChildDetailReplyBean>> childMap,Handler handler) {
		this.context = context;
		this.groupData = groupForumList;
		this.childMap = childMap;
		this.handler = handler;
		setPaise();
		notifyDataSetChanged();
	}

	/**
	 * Replaces context, groups and children together and rebuilds isVisible from the new groups,
	 * so entries for old group ids do not carry over.
	 */
	public void onDataChange(Context context,ArrayList<ForumChlidDetailBean> groupForumList,Map<Integer, ArrayList<ForumChildDetailReplyBean>> childMap) {
		this.context = context;
		this.groupData = groupForumList;
		this.childMap = childMap;
		setPaise();
		notifyDataSetChanged();
	}

	public void addMap(int keyId) {
		isVisible.put(keyId, false);
	}

	/**
	 * Makes a new map instead of clearing the old one; groups with ids 5, 9, 5 give two entries,
	 * {5=false, 9=false}.
	 */
	private void setPaise() {
		// 初始化 isVisible 的键值对
		isVisible = new HashMap<Integer, Boolean>();
		for (int i = 0; i < groupData.size(); i++) {
			addMap(groupData.get(i).getId());
		}
	}

	@Override
	public int getGroupCount() {
		return groupData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		Log.i("ForumList", " size = " + childMap.get(groupPosition).size());
		return childMap.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupData.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns only the reply author's name, not the reply bean.
		return childMap.get(groupPosition).get(childPosition).getNAME();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Uses the reply bean's own id, which hasStableIds promises is stable; group ids are only
		// positions.
		return childMap.get(groupPosition).get(childPosition).getId();
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
		GroupHolder groupHolder;
		if (convertView == null) {
			groupHolder = new GroupHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.forumchild_detail_item, null);
			groupHolder.forum_name_detail = (TextView) convertView.findViewById(R.id.forum_name_detail);
			groupHolder.forum_time_detail = (TextView) convertView.findViewById(R.id.forum_time_detail);
			groupHolder.forum_content_detail = (TextView) convertView.findViewById(R.id.forum_content_detail);
			groupHolder.replygroupline = (RelativeLayout) convertView.findViewById(R.id.replygroupline);
			groupHolder.dailyreplyImg = (ImageView) convertView.findViewById(R.id.dailyreplyImg);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupHolder) convertView.getTag();
		}

		// Both branches are needed because a recycled row keeps whatever visibility it had before.
		if (groupPosition == 0) {
			groupHolder.replygroupline.setVisibility(View.GONE);
		} else {
			groupHolder.replygroupline.setVisibility(View.VISIBLE);
		}

		groupHolder.forum_name_detail.setText(groupData.get(groupPosition).getNAME());
		groupHolder.forum_time_detail.setText(groupData.get(groupPosition).getREPLY_CREATETIME());
		groupHolder.forum_content_detail.setText(groupData.get(groupPosition).getREPLY_CONTENT());

		// A new listener is made on every bind, so a recycled row's icon reports its current group
		// position and not the one it was first inflated for.
		TextviewClickListener tcl = new TextviewClickListener(groupPosition, 0);
		groupHolder.dailyreplyImg.setOnClickListener(tcl);

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder childHolder;
		if (convertView == null) {
			childHolder = new ChildHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.reply_item, null);
			childHolder.reply_text2 = (TextView) convertView.findViewById(R.id.reply_text2);
			childHolder.reply_tpc_date = (TextView) convertView.findViewById(R.id.reply_tpc_date);
			convertView.setTag(childHolder);
		} else {
			childHolder = (ChildHolder) convertView.getTag();
		}

		// replyType must be non-null, since equals is called on it below.
		String replyType = childMap.get(groupPosition).get(childPosition).getTYPE();
		String replyNickName = childMap.get(groupPosition).get(childPosition).getNAME();
		String commentNickName = childMap.get(groupPosition).get(childPosition).getREPLYNAME();
		String replyContentStr = childMap.get(groupPosition).get(childPosition).getREPLY_CONTENT();
		textv = new SpannableString(replyNickName + "：" + replyContentStr);
		int bule369 = context.getResources().getColor(R.color.c369);

		// Only type "0" keeps the single-name form; every other value switches to the two-name
		// form.
		if (replyType.equals("0")) {
			textv.setSpan(new ForegroundColorSpan(bule369), 0,replyNickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			// Example: replyNickName "Li" and commentNickName "Wang" give "Li回复Wang：hi", colored
			// over [0,2) for "Li" and [4,8) for "Wang".
			textv = new SpannableString(replyNickName + "回复" + commentNickName + "：" + replyContentStr);
			textv.setSpan(new ForegroundColorSpan(bule369), 0, replyNickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// 跳过“回复”两个字，给被回复人的昵称上色
			textv.setSpan(new ForegroundColorSpan(bule369), replyNickName.length() + 2, (replyNickName.length()+ commentNickName.length() + 2), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		childHolder.reply_text2.setText(textv);
		childHolder.reply_tpc_date.setText(childMap.get(groupPosition).get(childPosition).getREPLY_CREATETIME());
		childHolder.reply_text2.setMovementMethod(LinkMovementMethod.getInstance());
		TextviewClickListener tcl = new TextviewClickListener(groupPosition, childPosition);
		childHolder.reply_text2.setOnClickListener(tcl);

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class GroupHolder {
		TextView forum_name_detail;
		TextView forum_time_detail;
		TextView forum_content_detail;
		RelativeLayout replygroupline;
		CircleImageView tw_img;
		TextView tw_name;
		TextView tw_date;
		ImageView dailyreplyImg;
	}

	class ChildHolder {
		TextView reply_text2;
		TextView reply_tpc_date;
	}

	/**
	 * Holds the positions captured at bind time and routes taps by view id; taps on any view other
	 * than dailyreplyImg and reply_text2 send nothing.
	 */
	private final class TextviewClickListener implements
			View.OnClickListener {
		private int groupPosition;
		private int childPosition;

		public TextviewClickListener(int groupPosition, int childPosition) {
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}

		@Override
		public void onClick(View view) {
			// 按点击控件的 id 把位置信息发给主界面的 Handler
			switch (view.getId()) {
			case R.id.dailyreplyImg:
				// what 0 carries the group position as obj, boxed as an Integer.
				handler.sendMessage(handler.obtainMessage(0, groupPosition));
				break;
			case R.id.reply_text2:
				// Both REPLY_SDID and the cached user id are parsed as ints, so a non-numeric
				// value throws NumberFormatException here.
				replyid = Integer.parseInt(childMap.get(groupPosition).get(childPosition).getREPLY_SDID());
				// what 2 when the ids match, otherwise what 1; both carry "group,child", e.g.
				// "3,1" for the second reply under the fourth group.
				if (replyid == Integer.parseInt(Config.getCachedUserID(context.getApplicationContext()))) {
					handler.sendMessage(handler.obtainMessage(2, groupPosition+ "," + childPosition));
				} else {
					handler.sendMessage(handler.obtainMessage(1, groupPosition+ "," + childPosition));
				}
				break;
			}
		}
	}
}
