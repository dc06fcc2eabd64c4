/*
 * Shows leave records in a plain list, binding seven bean fields into a recycled row view, with
 * two of them prefixed by fixed labels. onDataChange swaps in a new list and redraws.
 */
package com.evmedor.app.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.VacatinBean;

import java.util.ArrayList;

public class VacatinAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<VacatinBean> iBeans;

	public VacatinAdapter(Context context, ArrayList<VacatinBean> iBeans) {
		super();
		this.context = context;
		this.iBeans = iBeans;
	}
	/**
	 * Stores the given list reference directly and asks the attached list view to redraw.
	 */
	public void onDataChange(ArrayList<VacatinBean> iBean) {
		this.iBeans = iBean;
		this.notifyDataSetChanged();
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
		// Row ids are positions rather than record ids.
		return position;
	}

	/**
	 * Inflating with a null parent means the row's own root layout attributes are not applied; the
	 * holder is created once per new view and reused when the view is recycled.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.attendance_statistics_item, null);
			viewHolder.left_up = (TextView) convertView.findViewById(R.id.left_up);// 名称
			viewHolder.center_up = (TextView) convertView.findViewById(R.id.center_up);// 职位
			viewHolder.right_up = (TextView) convertView.findViewById(R.id.right_up);// 申请日期
			viewHolder.left_center = (TextView) convertView.findViewById(R.id.left_center);// 请假类型
			viewHolder.right_center = (TextView) convertView.findViewById(R.id.right_center);// 请假时长
			viewHolder.left_down = (TextView) convertView.findViewById(R.id.left_down);// 请假类型
			viewHolder.remarks = (TextView) convertView.findViewById(R.id.remarks);// 备注
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// All seven text views are set on every call, so a recycled row shows only the current
		// record.
		viewHolder.left_up.setText(iBeans.get(position).getNAME());
		viewHolder.center_up.setText(iBeans.get(position).getTDNAME());
		viewHolder.right_up.setText(iBeans.get(position).getTSLAPPLYDATE());
		viewHolder.left_center.setText(iBeans.get(position).getVACATION());
		viewHolder.right_center.setText(iBeans.get(position).getTSLDAY());
		// The leave type and remark texts get fixed label prefixes, while the other five fields
		// are shown as stored.
		viewHolder.left_down.setText("请假类型:" + iBeans.get(position).getCHATYPE());
		viewHolder.remarks.setText("备注:" +iBeans.get(position).getREMRK());
		return convertView;
	}

	class ViewHolder {
		TextView left_up,center_up,right_up,left_center,right_center,left_down,remarks;
	}

	
	public Bitmap bitmap = null;
	private Handler mHandler;
}
