/*
 * Feeds a list view one row per AnnualleaveBean, filling the attendance_statistics_item layout
 * with name, TDNAME, content, day and date text. The list is held by reference from the
 * constructor or the latest onDataChange call, and getCount, getItem and getView all read that
 * same list, so it must be non-null before the view asks for rows. Rows are recycled: the first
 * getView for a fresh row inflates the layout and caches its views in a ViewHolder kept as the
 * view's tag, and later calls reuse them.
 */
package com.evmedor.app.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.AnnualleaveBean;

import java.util.ArrayList;

public class AnnualleaveAdapter extends BaseAdapter {
	private Handler mHandler;
	private Context context;
	private ArrayList<AnnualleaveBean> iBeans;
	public Bitmap bitmap = null;

	public AnnualleaveAdapter(Context context, ArrayList<AnnualleaveBean> iBeans) {
		this.context = context;
		this.iBeans = iBeans;
	}

	/**
	 * Swaps in the caller's list without copying it and asks the attached view to redraw, which
	 * makes it call getCount and getView again against the new list.
	 */
	public void onDataChange(ArrayList<AnnualleaveBean> iBeans) {
		this.iBeans = iBeans;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return iBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return iBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row index, so it does not follow an item when the list is reordered
		// or replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.attendance_statistics_item, null);

			viewHolder.left_up = (TextView) convertView.findViewById(R.id.left_up);
			viewHolder.center_up = (TextView) convertView.findViewById(R.id.center_up);
			viewHolder.right_up = (TextView) convertView.findViewById(R.id.right_up);
			viewHolder.left_center = (TextView) convertView.findViewById(R.id.left_center);
			viewHolder.right_center = (TextView) convertView.findViewById(R.id.right_center);
			viewHolder.left_down = (TextView) convertView.findViewById(R.id.left_down);
			viewHolder.right_dowm = (TextView) convertView.findViewById(R.id.right_dowm);
			viewHolder.remarks = (TextView) convertView.findViewById(R.id.remarks);
			viewHolder.linearlayout3 = (LinearLayout) convertView.findViewById(R.id.linearlayout3);
			// Keeping the holder in the tag lets a recycled convertView skip every findViewById
			// lookup on later calls.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.left_up.setText(iBeans.get(position).getNAME());
		viewHolder.center_up.setText(iBeans.get(position).getTDNAME());
		// right_up, right_center and remarks are hidden for every leave row, and nothing here
		// makes them visible again, so recycled rows stay consistent.
		viewHolder.right_up.setVisibility(View.GONE);
		viewHolder.left_center.setText(iBeans.get(position).getTVR_CONTENT());
		viewHolder.right_center.setVisibility(View.GONE);
		viewHolder.left_down.setText(iBeans.get(position).getTVR_DAY());
		viewHolder.right_dowm.setText(iBeans.get(position).getTVR_DATE());
		viewHolder.remarks.setVisibility(View.GONE);
		return convertView;
	}

	class ViewHolder {
		TextView left_up;
		TextView center_up;
		TextView right_up;
		TextView left_center;
		TextView right_center;
		TextView left_down;
		TextView right_dowm;
		TextView remarks;
		LinearLayout linearlayout3;
	}
}
