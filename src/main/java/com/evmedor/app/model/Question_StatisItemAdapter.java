/*
 * Binds a list of TeNameBean entries to rows of the question_statisitem layout for a ListView or
 * similar AdapterView. The count, items and ids all come from the list given to the constructor.
 * Each row shows the bean's te_name above a remark, and the question type decides where the remark
 * comes from.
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

public class Question_StatisItemAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The caller's own list, not a copy, so getCount reads its current size on every call.
	 */
	private ArrayList<TeNameBean> teNameBeans;

	public Question_StatisItemAdapter(Context context,
			ArrayList<TeNameBean> teNameBeans) {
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
		// The row position doubles as the id, so ids shift when entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The two TextViews are inflated and looked up only for a new row; a recycled row reuses
		// the ViewHolder kept in its tag, which avoids repeated findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.question_statisitem, null);
			holder.quname = (TextView) convertView.findViewById(R.id.quname);
			holder.quremark = (TextView) convertView.findViewById(R.id.quremark);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.quname.setText(teNameBeans.get(position).getTe_name());
		// Type "3" shows the item name as the remark; any other type value shows te_no instead.
		if(teNameBeans.get(position).getQuestype().equals("3")){
			holder.quremark.setText(teNameBeans.get(position).getItem_name());
		}else{
			holder.quremark.setText(teNameBeans.get(position).getTe_no());
		}
		return convertView;
	}

	class ViewHolder {
		TextView quname;
		TextView quremark;
	}

}
