/*
 * Binds CirculateListBean records to rows of meeting_circulatelist_item, filling three text views
 * with the flow name, the CCTO value and the RDT value. onDataChange swaps in a new list and
 * triggers a redraw. Views are reused through a ViewHolder stored in each row's tag.
 */
package com.evmedor.app.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.CirculateListBean;

import java.util.ArrayList;

public class CirculateListAdapter extends BaseAdapter {

	private ArrayList<CirculateListBean> circulateListBean;
	private Context context;

	public CirculateListAdapter(Context context, ArrayList<CirculateListBean> circulateListBean) {
		this.context = context;
		this.circulateListBean = circulateListBean;
	}

	@Override
	public int getCount() {
		return circulateListBean.size();
	}

	/**
	 * Stores the given list reference itself, so getCount and getView read the new list from the
	 * next layout pass onward.
	 */
	public void onDataChange(ArrayList<CirculateListBean> circulateListBean){
		this.circulateListBean = circulateListBean;
		this.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return circulateListBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Only a fresh row pays for inflation and view lookups; a recycled row gets its holder
		// back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.meeting_circulatelist_item, null);
			viewHolder.pend_top = (TextView) convertView.findViewById(R.id.pend_top);
			viewHolder.pend_center_right = (TextView) convertView.findViewById(R.id.pend_center_right);
			viewHolder.pend_bottom_right = (TextView) convertView.findViewById(R.id.pend_bottom_right);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.pend_top.setText(circulateListBean.get(position).getFLOWNAME());
		viewHolder.pend_center_right.setText(circulateListBean.get(position).getCCTO());
		viewHolder.pend_bottom_right.setText(circulateListBean.get(position).getRDT());
		return convertView;
	}

	class ViewHolder {
		TextView pend_top;
		TextView pend_center_right;
		TextView pend_bottom_right;
	}
}
