/*
 * Shows overtime records in a ListView. It reuses a shared attendance row layout, filling name,
 * department, apply date, type, days and remarks from each OvertimeBean. The list held here backs
 * getCount, getItem and getView, and onDataChange replaces it and triggers a redraw. Row views are
 * recycled through a ViewHolder kept in the view tag, so the layout is inflated and searched only
 * once per new row.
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
import com.evmedor.app.bean.OvertimeBean;

import java.util.ArrayList;

public class OvertimeAdapter extends BaseAdapter{
	private Context context ;
	/**
	 * Replaced as a whole by onDataChange; getView and getCount always read whichever list is
	 * current.
	 */
	private ArrayList<OvertimeBean> iBeans;
	private Handler mHandler;
	
	public Bitmap bitmap = null;
	
	
	public OvertimeAdapter(Context context ,ArrayList<OvertimeBean> iBeans){
		this.context = context;
		this.iBeans = iBeans;
	}
	
	//数据更新
	public void onDataChange(ArrayList<OvertimeBean> oBeans){
		this.iBeans = oBeans;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new ViewHolder();
			// The layout's views are found once and cached here; later binds of a recycled row
			// read them from the tag.
			convertView = LayoutInflater.from(context).inflate(R.layout.attendance_statistics_item, null);
			
			viewHolder.left_up = (TextView)convertView.findViewById(R.id.left_up); //人名
			viewHolder.center_up = (TextView)convertView.findViewById(R.id.center_up);     //部门
			viewHolder.right_up = (TextView)convertView.findViewById(R.id.right_up);    //日期
			
			viewHolder.left_center = (TextView) convertView.findViewById(R.id.left_center); //请假类型
			viewHolder.right_center = (TextView) convertView.findViewById(R.id.right_center); //天数
			
			viewHolder.left_down = (TextView) convertView.findViewById(R.id.left_down);
			viewHolder.remarks = (TextView) convertView.findViewById(R.id.remarks);//备注
			viewHolder.linearlayout3 = (LinearLayout) convertView.findViewById(R.id.linearlayout3);

			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// linearlayout3 is hidden on every bind, so this adapter always shows the shared layout
		// without that section.
		viewHolder.linearlayout3.setVisibility(View.GONE);
		// Each text field is rewritten for every row so recycled views show the current record.
		viewHolder.left_up.setText(iBeans.get(position).getNAME());
		viewHolder.center_up.setText(iBeans.get(position).getTDNAME());
		viewHolder.right_up.setText(iBeans.get(position).getTSLAPPLYDATE());
		
		viewHolder.left_center.setText(iBeans.get(position).getVACATION());
		viewHolder.right_center.setText(iBeans.get(position).getTSLDAY());
		
		// The remark is prefixed with a label, so a REMRK of "late" displays as "备注:late".
		viewHolder.remarks.setText("备注:"+iBeans.get(position).getREMRK());
		return convertView;
	}
	
	/*
	 * 视图View Holder类
	 */
	class ViewHolder{
		
		TextView left_up;
		TextView center_up;
		TextView right_up;
		
		TextView left_center;
		TextView right_center;
		
		TextView left_down;
		TextView remarks;
		LinearLayout linearlayout3;
	}
}
