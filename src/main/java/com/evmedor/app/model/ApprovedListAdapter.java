/*
 * Binds each ApprovedListBean to a meeting_pendingapprovalist_item row showing its title, starter
 * name and rdt time. The list comes from the constructor or onDataChange and is read directly by
 * every adapter method; rows reuse their views through a ViewHolder kept in the row's tag.
 */
package com.evmedor.app.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.ApprovedListBean;

import java.util.ArrayList;

public class ApprovedListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ApprovedListBean> approvedListBean;

	public ApprovedListAdapter(Context context, ArrayList<ApprovedListBean> approvedListBean) {
		this.context = context;
		this.approvedListBean = approvedListBean;
	}

	@Override
	public int getCount() {
		return approvedListBean.size();
	}

	/**
	 * Takes the caller's list by reference and triggers a redraw, which makes the view call
	 * getCount and getView again against it.
	 */
	public void onDataChange(ArrayList<ApprovedListBean> approvedListBean) {
		this.approvedListBean = approvedListBean;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return approvedListBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index serves as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.meeting_pendingapprovalist_item, null);
			viewHolder.pend_top = (TextView) convertView.findViewById(R.id.pend_top);
			viewHolder.pend_center_right = (TextView) convertView.findViewById(R.id.pend_center_right);
			viewHolder.pend_bottom_right = (TextView) convertView.findViewById(R.id.pend_bottom_right);
			// The holder stored in the tag lets recycled rows skip the three view lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.pend_top.setText(approvedListBean.get(position).getTitle());
		viewHolder.pend_center_right.setText(approvedListBean.get(position).getStartername());
		viewHolder.pend_bottom_right.setText(approvedListBean.get(position).getRdt());
		return convertView;
	}

	class ViewHolder {
		TextView pend_top;
		TextView pend_center_right;
		TextView pend_bottom_right;
	}
}
