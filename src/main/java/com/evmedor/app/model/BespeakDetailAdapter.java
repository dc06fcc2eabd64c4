/*
 * Lists TeNameBean entries in bespeaktextview rows, putting each entry's te_name into the
 * bespeaktime text. No method here replaces the list, so the one given to the constructor is read
 * for the adapter's whole life and must be non-null.
 */
package com.evmedor.app.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.TeNameBean;

import java.util.ArrayList;

public class BespeakDetailAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<TeNameBean> teNameBeen;

	public BespeakDetailAdapter(Context context, ArrayList<TeNameBean> teNameBeen) {
		this.context = context;
		this.teNameBeen = teNameBeen;
	}

	@Override
	public int getCount() {
		return teNameBeen.size();
	}

	@Override
	public Object getItem(int position) {
		return teNameBeen.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.bespeaktextview, null);
			holder.bespeaktime = (TextView) convertView.findViewById(R.id.bespeaktime);
			holder.bespeaktrecord = (TextView) convertView.findViewById(R.id.bespeaktrecord);
			// The holder in the tag lets recycled rows skip the view lookups; only the time field
			// is filled for each row.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.bespeaktime.setText(teNameBeen.get(position).getTe_name());
		return convertView;

	}

	class ViewHolder {
		TextView bespeaktime, bespeaktrecord;
	}

}
