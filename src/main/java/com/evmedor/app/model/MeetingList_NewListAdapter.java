package com.evmedor.app.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.MeetingListNewBean;

import java.util.ArrayList;

/**
 * Adapter for the meeting menu grid; each entry type picks its icon and shows an unread badge.
 */
public class MeetingList_NewListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<MeetingListNewBean> mCountBean;

	public MeetingList_NewListAdapter(Context context,
			ArrayList<MeetingListNewBean> mCountBean) {
		this.context = context;
		this.mCountBean = mCountBean;
	}

	@Override
	public int getCount() {
		return mCountBean.size();
	}

	public void onDataChange(ArrayList<MeetingListNewBean> mCountBean) {
		this.mCountBean = mCountBean;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return mCountBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.meeting_list_adapter, null);
			viewHolder.meeting_seemessage = (LinearLayout) convertView
					.findViewById(R.id.meeting_seemessage);
			viewHolder.meeting_img = (ImageView) convertView
					.findViewById(R.id.meeting_img);
			viewHolder.meeting_title = (TextView) convertView
					.findViewById(R.id.meeting_title);
			viewHolder.meeting_num = (TextView) convertView
					.findViewById(R.id.meeting_num);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.meeting_num.setVisibility(View.VISIBLE);

		// The "1", "2", "4", "5", "47", "49" and "48" branches differ only in icon; "48" and
		// unknown types share the duty icon.
		if (mCountBean.get(position).getType().equals("1")) {
			viewHolder.meeting_seemessage.setVisibility(View.VISIBLE);
			// A zero count hides the badge; it is shown again above for each row drawn.
			if (mCountBean.get(position).getCount() == 0) {
				viewHolder.meeting_num.setVisibility(View.INVISIBLE);
			} else {
				// Counts above 99 are capped on display, e.g. 150 shows "99", so the badge width
				// stays bounded.
				if (mCountBean.get(position).getCount() > 99) {
					viewHolder.meeting_num.setText("99");
				} else {
					viewHolder.meeting_num
							.setText(String.valueOf(mCountBean.get(position)
									.getCount()));
				}
			}
			viewHolder.meeting_img.setBackgroundResource(R.mipmap.meeting_new05);
			viewHolder.meeting_title.setText(mCountBean.get(position).getName());
		} else if (mCountBean.get(position).getType().equals("2")) {
			viewHolder.meeting_seemessage.setVisibility(View.VISIBLE);
			if (mCountBean.get(position).getCount() == 0) {
				viewHolder.meeting_num.setVisibility(View.INVISIBLE);
			} else {
				if (mCountBean.get(position).getCount() > 99) {
					viewHolder.meeting_num.setText("99");
				} else {
					viewHolder.meeting_num
							.setText(String.valueOf(mCountBean.get(position)
									.getCount()));
				}
			}
			viewHolder.meeting_img.setBackgroundResource(R.mipmap.meeting_new04);
			viewHolder.meeting_title.setText(mCountBean.get(position).getName());
		} else if (mCountBean.get(position).getType().equals("4")) {
			viewHolder.meeting_seemessage.setVisibility(View.VISIBLE);
			if (mCountBean.get(position).getCount() == 0) {
				viewHolder.meeting_num.setVisibility(View.INVISIBLE);
			} else {
				if (mCountBean.get(position).getCount() > 99) {
					viewHolder.meeting_num.setText("99");
				} else {
					viewHolder.meeting_num
							.setText(String.valueOf(mCountBean.get(position)
									.getCount()));
				}
			}
			viewHolder.meeting_img.setBackgroundResource(R.mipmap.meeting_new03);
			viewHolder.meeting_title.setText(mCountBean.get(position).getName());
		} else if (mCountBean.get(position).getType().equals("5")) {
			viewHolder.meeting_seemessage.setVisibility(View.VISIBLE);
			if (mCountBean.get(position).getCount() == 0) {
				viewHolder.meeting_num.setVisibility(View.INVISIBLE);
			} else {
				if (mCountBean.get(position).getCount() > 99) {
					viewHolder.meeting_num.setText("99");
				} else {
					viewHolder.meeting_num
							.setText(String.valueOf(mCountBean.get(position)
									.getCount()));
				}
			}
			viewHolder.meeting_img.setBackgroundResource(R.mipmap.meeting_new01);
			viewHolder.meeting_title.setText(mCountBean.get(position).getName());

		} else if (mCountBean.get(position).getType().equals("47")) {
			viewHolder.meeting_seemessage.setVisibility(View.VISIBLE);
			if (mCountBean.get(position).getCount() == 0) {
				viewHolder.meeting_num.setVisibility(View.INVISIBLE);
			} else {
				if (mCountBean.get(position).getCount() > 99) {
					viewHolder.meeting_num.setText("99");
				} else {
					viewHolder.meeting_num
							.setText(String.valueOf(mCountBean.get(position)
									.getCount()));
				}
			}
			viewHolder.meeting_img.setBackgroundResource(R.mipmap.meeting_new02);
			viewHolder.meeting_title.setText(mCountBean.get(position).getName());
		} else if (mCountBean.get(position).getType().equals("49")) {
			viewHolder.meeting_seemessage.setVisibility(View.VISIBLE);
			if (mCountBean.get(position).getCount() == 0) {
				viewHolder.meeting_num.setVisibility(View.INVISIBLE);
			} else {
				if (mCountBean.get(position).getCount() > 99) {
					viewHolder.meeting_num.setText("99");
				} else {
					viewHolder.meeting_num
							.setText(String.valueOf(mCountBean.get(position)
									.getCount()));
				}
			}
			viewHolder.meeting_img
					.setBackgroundResource(R.mipmap.meeting_scan);
			viewHolder.meeting_title.setText(mCountBean.get(position).getName());
		}else if (mCountBean.get(position).getType().equals("48")) {
			viewHolder.meeting_seemessage.setVisibility(View.VISIBLE);
			if (mCountBean.get(position).getCount() == 0) {
				viewHolder.meeting_num.setVisibility(View.INVISIBLE);
			} else {
				if (mCountBean.get(position).getCount() > 99) {
					viewHolder.meeting_num.setText("99");
				} else {
					viewHolder.meeting_num
							.setText(String.valueOf(mCountBean.get(position)
									.getCount()));
				}
			}
			viewHolder.meeting_img
					.setBackgroundResource(R.mipmap.info_onduty_icon);
			viewHolder.meeting_title.setText(mCountBean.get(position).getName());
		} else {
			// Unknown types still show the entry with the duty icon rather than hiding it.
			viewHolder.meeting_seemessage.setVisibility(View.VISIBLE);
			if (mCountBean.get(position).getCount() == 0) {
				viewHolder.meeting_num.setVisibility(View.INVISIBLE);
			} else {
				if (mCountBean.get(position).getCount() > 99) {
					viewHolder.meeting_num.setText("99");
				} else {
					viewHolder.meeting_num
							.setText(String.valueOf(mCountBean.get(position)
									.getCount()));
				}
			}
			viewHolder.meeting_img
					.setBackgroundResource(R.mipmap.info_onduty_icon);
			viewHolder.meeting_title.setText(mCountBean.get(position).getName());
		}
		return convertView;
	}

	class ViewHolder {
		LinearLayout meeting_seemessage;
		ImageView meeting_img;
		TextView meeting_title;
		TextView meeting_num;
	}
}
