/*
 * Shows each Select_PBeans as a row with name, department name and a check box, and records ticked
 * rows in the public state map keyed by list position so callers can read the selection. Views are
 * recycled, so each bind restores the check mark from the map instead of relying on the view.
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

import java.util.ArrayList;
import java.util.HashMap;

public class CheckboxAdapter extends BaseAdapter {
	
	private ArrayList<Select_PBeans> select_PBeans;
	private Context context;
	/**
	 * Holds only true entries: an unchecked position is removed, so the presence of a key alone
	 * means checked.
	 */
	public HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();// 记录已选中的CheckBox所在位置
	
	public CheckboxAdapter(Context context, ArrayList<Select_PBeans> select_PBeans) {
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
		viewHolder.item_Name.setText(select_PBeans.get(position).getName());
		viewHolder.item_Dept_name.setText(select_PBeans.get(position).getDept_name());
		// The listener is replaced before setChecked runs, because setChecked fires it. A listener
		// left over from the row this view showed before would otherwise write into that other
		// position's entry.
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
		// A missing key means unchecked, so a position never ticked, or ticked and then cleared,
		// shows an empty box.
		viewHolder.item_cb.setChecked(state.get(position) != null ? true : false);
		return convertView;
	}
	
	class ViewHolder {
		RelativeLayout dept_member;
		CheckBox item_cb;
		TextView item_Dept_name;
		TextView item_Name;
	}

}
