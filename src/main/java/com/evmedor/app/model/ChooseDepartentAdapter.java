/*
 * Lists departments from Select_PBeans with a check box each, reusing the checkboxadapter row
 * layout and showing the department name in the item_Name field. Checked positions are kept in the
 * public state map for callers to read. Each bind restores the box from that map, since a recycled
 * view carries the previous row's check state.
 */
package com.evmedor.app.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.Select_PBeans;
import com.evmedor.app.utils.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

public class ChooseDepartentAdapter extends BaseAdapter {
	private ArrayList<Select_PBeans> select_PBeans;
	private Context context;
	/**
	 * A key is present only while that position is checked; unchecking removes it rather than
	 * storing false.
	 */
	public HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();// 记录已选中的CheckBox所在位置
	public ChooseDepartentAdapter(Context context,
			ArrayList<Select_PBeans> select_PBeans) {
		this.context = context;
		this.select_PBeans = select_PBeans;
	}

	@Override
	public int getCount() {
		return select_PBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return select_PBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.checkboxadapter, null);
			viewHolder.dept_member = (RelativeLayout)convertView.findViewById(R.id.dept_member);
			viewHolder.item_cb = (CheckBox) convertView.findViewById(R.id.item_cb);
			viewHolder.item_Dept_name = (TextView) convertView.findViewById(R.id.item_Dept_name);
			viewHolder.item_Name = (TextView) convertView.findViewById(R.id.item_Name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.item_Name.setText(select_PBeans.get(position).getDept_name());
		// Attached before setChecked so the change fired by setChecked updates this position's
		// entry, not the one the recycled view held earlier. The net effect only rewrites the
		// value already stored.
		viewHolder.item_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					state.put(position,isChecked);
				} else {
					state.remove(position);
				}
			}
		});
		// A missing key means unchecked, e.g. after a row is unticked its entry is gone and this
		// yields false.
		viewHolder.item_cb.setChecked(state.get(position) != null ? true : false);
		return convertView;
	}

	class ViewHolder {
		RelativeLayout dept_member;
		CheckBox item_cb;
		TextView item_Dept_name;
		TextView item_Name;
		MyListView host_mylistview;
	}

}
