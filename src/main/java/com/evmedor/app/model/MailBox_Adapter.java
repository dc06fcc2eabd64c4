/*
 * Backs a mail list with one row per MailBoxBean and switches between two modes: in normal mode a
 * tap opens MailBox_Detail, and in multi-select mode a tap toggles the row's checkbox. A long
 * press on any row turns on multi-select. It sets the static isMulChoice flag, clears the caller's
 * selectid list, shows Mail_Inbox.layout, marks every position visible in visiblecheck and
 * redraws. Selected ids go into selectid and the count goes to txtcount. isMulChoice and type are
 * static, so every instance shares them.
 */
package com.evmedor.app.model;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.MailBoxBean;
import com.evmedor.app.mainframe.homepage.mailbox.MailBox_Detail;
import com.evmedor.app.mainframe.homepage.mailbox.Mail_Inbox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MailBox_Adapter extends BaseAdapter {

	private Context context;
	private ArrayList<MailBoxBean> mailBoxBeans;
	/**
	 * Caller-owned list of selected tmsid strings: taps add and remove ids and the long press
	 * clears it, so the caller reads the selection directly.
	 */
	private List<String> selectid;
	// 复选框是否被选中
	public  HashMap<Integer, Boolean> ischeck;
	/**
	 * Checkbox visibility per position (View.VISIBLE or View.INVISIBLE), applied in getView; the
	 * long press switches every entry to VISIBLE.
	 */
	public  HashMap<Integer, Integer> visiblecheck;
	// 操作类型
	public static int type;
	// 判断是否多选
	public  static boolean isMulChoice = false;
	// 按位置缓存的item视图
	private HashMap<Integer, View> mView;

	/**
	 * Checked state per position, written on each multi-select tap, true when the row becomes
	 * checked.
	 */
	public HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();
	/**
	 * Holds the checkbox of the most recently inflated row; the long press changes this one view
	 * directly, and the other rows follow from visiblecheck on redraw.
	 */
	private CheckBox check;
	private TextView txtcount;

	/**
	 * Fills both maps for the list's current size: every position starts unchecked, and its
	 * checkbox starts visible only if multi-select was already on. An empty list leaves both maps
	 * empty.
	 */
	public MailBox_Adapter(Context context, TextView txtcount,
			ArrayList<MailBoxBean> mailBoxBeans, List<String> selectid) {
		this.context = context;
		this.txtcount = txtcount;
		this.mailBoxBeans = mailBoxBeans;
		this.selectid = selectid;
		mView = new HashMap<Integer, View>();
		visiblecheck = new HashMap<Integer, Integer>();
		ischeck = new HashMap<Integer, Boolean>();
		//处理可视化选择框是否允许可选
		if (isMulChoice) {
			for (int i = 0; i < mailBoxBeans.size(); i++) {
				ischeck.put(i, false);
				visiblecheck.put(i, View.VISIBLE);
			}
		} else {
			for (int i = 0; i < mailBoxBeans.size(); i++) {
				ischeck.put(i, false);
				visiblecheck.put(i, View.INVISIBLE);
			}
		}
	}

	@Override
	public int getCount() {
		return mailBoxBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return mailBoxBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are cached by position in mView instead of being recycled through convertView, so
		// each position is inflated once and later calls reuse its view and the ViewHolder in its
		// tag.
		View view = mView.get(position);
		final ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.mailbox_adapter, null);
			holder.mailbox_img = (ImageView) view
					.findViewById(R.id.mailbox_img);
			holder.mailbox_attachment_img = (ImageView) view.findViewById(R.id.mailbox_attachment_img);
			holder.mailbox_title = (TextView) view
					.findViewById(R.id.mailbox_title);
			holder.mailbox_time = (TextView) view
					.findViewById(R.id.mailbox_time);
			holder.mailbox_type = (TextView) view
					.findViewById(R.id.mailbox_type);
			check = (CheckBox) view.findViewById(R.id.check);
			holder.semailbox_gb = (LinearLayout) view.findViewById(R.id.semailbox_gb);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
			// A position with no map entry, such as one added to the list after construction,
			// keeps whatever visibility its checkbox already had.
			Integer visible = visiblecheck.get(position);
			if (visible != null) {
				((CheckBox) view.findViewById(R.id.check)).setVisibility(visible);
			}
			// 给title赋值
			holder.mailbox_title.setText(mailBoxBeans.get(position).getSendowner());
			holder.mailbox_time.setText(mailBoxBeans.get(position).getTmsdate());
			holder.mailbox_type.setText(mailBoxBeans.get(position).getTmstitle());

			// An isread value of "1" shows the opened mark; any other value shows the unopened
			// mark.
			if (mailBoxBeans.get(position).getIsread().equals("1")) {
				holder.mailbox_img.setBackgroundResource(R.mipmap.opened_mark);
			} else {
				holder.mailbox_img.setBackgroundResource(R.mipmap.unopened_mark);
			}
			String anncount =mailBoxBeans.get(position).getCnt();
			// cnt must be a decimal integer string or parseInt throws; 3 shows the attachment
			// icon, while 0 or less hides it with GONE so it takes no space.
			int count = Integer.parseInt(anncount);
			if (count>0){
				holder.mailbox_attachment_img.setVisibility(View.VISIBLE);
			}else{
				holder.mailbox_attachment_img.setVisibility(View.GONE);
			}

			LinearLayout semailbox_gb=holder.semailbox_gb;

			// Both listeners are attached again on every call, replacing the earlier ones, and the
			// click listener captures this call's position.
			view.setOnLongClickListener(new Onlongclick());
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isMulChoice) {
						// This reads the tapped row's own checkbox.
						CheckBox rowCheck = (CheckBox) v.findViewById(R.id.check);
						// An unchecked row becomes checked and its tmsid is appended; a checked
						// row is unchecked and the first equal tmsid is removed. With two rows
						// checked the text reads 共选择了2项.
						if (rowCheck.isChecked()) {
							rowCheck.setChecked(false);
							selectid.remove(mailBoxBeans.get(position).getTmsid());
							state.put(position,false);
						} else {
							rowCheck.setChecked(true);
							selectid.add(mailBoxBeans.get(position).getTmsid());
							state.put(position,true);
						}
						txtcount.setText("共选择了" + selectid.size() + "项");
					} else {
						Intent intent = new Intent(context, MailBox_Detail.class);
						// type picks the "hf" extra: 1 and 3 send "sc", 2 sends "hf", and any
						// other value returns without opening the detail screen.
						if (type == 1) {
							intent.putExtra("hf", "sc");
						} else if (type == 2) {
							intent.putExtra("hf", "hf");
						} else if (type == 3) {
							intent.putExtra("hf", "sc");
						}else{
							return;
						}
						intent.putExtra("JumpMail", "MailDetail");
						intent.putExtra("type", mailBoxBeans.get(position).getType());
						intent.putExtra("tmsid", mailBoxBeans.get(position).getTmsid());
						intent.putExtra("tmsdid", mailBoxBeans.get(position).getTmsdid());
						intent.putExtra("tmscns", mailBoxBeans.get(position).getTmscns());
						intent.putExtra("tmsrns", mailBoxBeans.get(position).getTmsrns());
						intent.putExtra("sendowner", mailBoxBeans.get(position).getSendowner());
						intent.putExtra("tmstitle", mailBoxBeans.get(position).getTmstitle());
						intent.putExtra("tmsdate", mailBoxBeans.get(position).getTmsdate());
						intent.putExtra("tmsdesc", mailBoxBeans.get(position).getTmsdesc());
						intent.putExtra("cnt",mailBoxBeans.get(position).getCnt());
						// NEW_TASK lets the start work from a non-Activity context. CLEAR_TOP
						// finishes the activities above an existing MailBox_Detail in the task and
						// reuses it.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(intent);
					}
				}
			});
					mView.put(position, view);
		return view;
	}

	class Onlongclick implements View.OnLongClickListener {

		@Override
		public boolean onLongClick(View v) {
			// Nothing in this class sets isMulChoice back to false.
			isMulChoice = true;
			selectid.clear();
			Mail_Inbox.layout.setVisibility(View.VISIBLE);
			 check.setVisibility(View.VISIBLE);
			for (int i = 0; i < mailBoxBeans.size(); i++) {
				visiblecheck.put(i, View.VISIBLE);
			}
			// The redraw makes getView apply the new VISIBLE entries to every cached row.
			// Returning true consumes the long press, so no click follows it.
			notifyDataSetChanged();
			return true;
		}
	}

	class ViewHolder {
		ImageView mailbox_attachment_img;
		ImageView mailbox_img;
		TextView mailbox_title;
		TextView mailbox_time;
		TextView mailbox_type;
		LinearLayout semailbox_gb;
	}
}
