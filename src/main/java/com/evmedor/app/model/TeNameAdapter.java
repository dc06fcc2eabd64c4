/*
 * Shows TeNameBean entries as two-field rows in the textview layout, te_no and te_name, taken by
 * position from the list given to the constructor.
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

public class TeNameAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The caller's list, held by reference; the row count follows its current size.
	 */
	private ArrayList<TeNameBean> teNameBeans;

	public TeNameAdapter(Context context, ArrayList<TeNameBean> teNameBeans) {
		this.context = context;
		this.teNameBeans = teNameBeans;
	}

	@Override
	public int getCount() {
		return teNameBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return teNameBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates and looks up the two views only for a new row; a recycled row reuses the
		// ViewHolder stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.textview, null);
			// The holder's teno field is bound to the loan_teno view and tename to loan_tename, so
			// te_no and te_name land in those views.
			holder.teno = (TextView) convertView.findViewById(R.id.loan_teno);
			holder.tename = (TextView) convertView.findViewById(R.id.loan_tename);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.teno.setText(teNameBeans.get(position).getTe_no());
		holder.tename.setText(teNameBeans.get(position).getTe_name());
		return convertView;
	}

	class ViewHolder {
		TextView tename;
		TextView teno;
	}

}
