/*
 * Lists selected entries, each a department or a person, with a delete icon on every row. Tapping
 * the icon removes that entry from the list passed to the constructor, so the caller's list
 * shrinks too, then redraws. The public state list records each position that getView binds.
 */
package com.evmedor.app.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.Select_PBean;

import java.util.ArrayList;

public class Select_PersonnelAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Public, and appended to on every getView call, so it holds one entry per bind, with a
	 * position repeating whenever its row is redrawn.
	 */
	public ArrayList<Integer> state = new ArrayList<Integer>();
	private ArrayList<Select_PBean> select_PBeans;

	public Select_PersonnelAdapter(Context context,ArrayList<Select_PBean> select_PBeans) {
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.select_personnel, null);
			viewHolder.item_del = (ImageView) convertView.findViewById(R.id.item_del);
			viewHolder.item_deltv = (TextView) convertView.findViewById(R.id.item_deltv);
			viewHolder.item_deltv2 = (TextView) convertView.findViewById(R.id.item_deltv2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Type "1" rows show only the department name; type "2" rows show the person's name, with
		// the department in the second TextView.
		if (select_PBeans.get(position).getType().equals("1")) {
			viewHolder.item_deltv.setText(select_PBeans.get(position).getDept_name());
		}else if(select_PBeans.get(position).getType().equals("2")){
			viewHolder.item_deltv.setText(select_PBeans.get(position).getName());
			viewHolder.item_deltv2.setText(select_PBeans.get(position).getDept_name());
		}
		
		viewHolder.item_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes by the position captured at this row's last bind; notifyDataSetChanged
				// then rebinds the visible rows, giving them fresh positions and listeners.
				select_PBeans.remove(position);
				notifyDataSetChanged();
			}
		});
		// Runs on every bind, not only for new rows.
		state.add(position);
		return convertView;
	}

	class ViewHolder {
		ImageView item_del;
		TextView item_deltv;
		TextView item_deltv2;
	}

}
