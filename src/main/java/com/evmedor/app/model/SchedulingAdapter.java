/*
 * Shows attendance shift rows, one per SchedulingBean, with shift type, working hours, location
 * and remark. For each row it parses the bean's start and end dates and marks the end time as
 * next-day when the end date is later. One date format instance is shared by all rows.
 */
package com.evmedor.app.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.SchedulingBean;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 考勤排班适配器
 */
public class SchedulingAdapter extends BaseAdapter{

	private Context context;
	/**
	 * With three y letters, SimpleDateFormat parses the year field literally, so a four-digit year
	 * is read whole.
	 */
	private DateFormat time = new SimpleDateFormat("yyy-MM-dd");
	/**
	 * Starts empty, but the constructor replaces it with the caller's list.
	 */
	private ArrayList<SchedulingBean> list = new ArrayList<SchedulingBean>();
	
	
	public SchedulingAdapter(Context context, ArrayList<SchedulingBean> list) {
		this.context = context;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Inflates and looks up views only for a new row; recycled rows reuse the ViewHolder from
		// their tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.schedulingadapter, null);
			viewHolder.sclclasstype = (TextView) convertView.findViewById(R.id.sclclasstype);
			viewHolder.sclworktime = (TextView) convertView.findViewById(R.id.sclworktime);
			viewHolder.sclworkplace = (TextView) convertView.findViewById(R.id.sclworkplace);
			viewHolder.sclgpsremarks = (TextView) convertView.findViewById(R.id.sclgpsremarks);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String startdate = list.get(position).getStartdate();
		String enddate = list.get(position).getEnddate();
		
		// Both calendars start at the moment they are created and change only if parsing succeeds.
		Calendar c1 =  Calendar.getInstance(); 
		Calendar c2 =  Calendar.getInstance(); 
		// A ParseException is swallowed; if the start date fails, the end date is not parsed
		// either, because the exception skips the second call, and both calendars keep their
		// creation times.
		try {
			c1.setTime(time.parse(startdate));
			c2.setTime(time.parse(enddate));
		} catch (ParseException e) {
		}
		// Negative only when the end moment is after the start; e.g. start 22:00 and end 06:00
		// with the end date one day later gives "22:00 ~ 次日:06:00", while equal dates give "22:00
		// ~ 06:00".
		int result = c1.compareTo(c2); 
		if (result<0) {
			viewHolder.sclworktime.setText(list.get(position).getStarttime()+" ~ 次日:"+list.get(position).getEndtime());
		}else { 
			viewHolder.sclworktime.setText(list.get(position).getStarttime()+" ~ "+list.get(position).getEndtime());
		}
		viewHolder.sclclasstype.setText(list.get(position).getTwpname());
		// Location and remark get fixed labels in front, with the bean values appended as they
		// are.
		viewHolder.sclworkplace.setText("位置："+list.get(position).getSwplocation());
		viewHolder.sclgpsremarks.setText("备注："+list.get(position).getSwpremark());
		return convertView;
	}

	class ViewHolder{
		TextView sclclasstype;//班次类型
		TextView sclworktime;//上班时间
		TextView sclworkplace;//gps位置
		TextView sclgpsremarks;//GPS备注
	}
	
}
