/*
 * Fills the schedule list with one row per ScheduleBean, showing its date range, title and
 * description beside a fixed marker icon. Tapping a row's container opens SeeSchedule with the
 * tapped schedule's fields as Intent extras. Both the displayed text and the click handler index
 * into the list given to the constructor by row position.
 */
package com.evmedor.app.model;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.ScheduleBean;
import com.evmedor.app.mainframe.homepage.schedule.SeeSchedule;

import java.util.ArrayList;

/**
 * 日程ListView的适配器
 * 
 */
public class ScheduleAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Shared with the caller; getCount, getView and each row's click handler all index into this
	 * same list by position.
	 */
	private ArrayList<ScheduleBean> scheduleBeans;

	public ScheduleAdapter(Context context,
			ArrayList<ScheduleBean> scheduleBeans) {
		this.context = context;
		this.scheduleBeans = scheduleBeans;
	}

	@Override
	public int getCount() {
		return scheduleBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return scheduleBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable across inserts or removals.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are inflated and looked up only for a new row; recycled rows take their ViewHolder
		// from the tag set below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.scheduleadapter, null);
			holder.seesch_id = (LinearLayout) convertView
					.findViewById(R.id.seesch_id);
			holder.star_endtdate = (TextView) convertView
					.findViewById(R.id.star_endtdate);
			holder.taititle_x = (TextView) convertView
					.findViewById(R.id.taititle_x); 
			holder.taidesc_x = (TextView) convertView.findViewById(R.id.taidesc_x);
			holder.daily_mark_x = (ImageView) convertView
					.findViewById(R.id.daily_mark_x);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Binding runs only for a position within the list; a position past the last index leaves
		// a recycled row with its earlier text and listener.
		if (position <= scheduleBeans.size() - 1) {
			// Shown as "start ~ end", joining the bean's start and end date strings.
			holder.star_endtdate.setText(scheduleBeans.get(position)
					.getStartdate()
					+ " ~ "
					+ scheduleBeans.get(position).getEnddate());
			holder.taititle_x
					.setText(scheduleBeans.get(position).getTaititle());
			holder.taidesc_x
					.setText(scheduleBeans.get(position).getTaidesc());
			// Every row gets the same marker image, whatever the schedule's state.
			holder.daily_mark_x.setImageResource(R.mipmap.daily_mark_3);
			
			// Each bind sets a new listener on the row container, replacing the one from its
			// previous binding, so a recycled row opens the schedule now at this position;
			// position is final so the listener can capture it.
			holder.seesch_id.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent intent = new Intent(context, SeeSchedule.class);
					// The JumpSchedule extra tags this launch with the value ScheduleDetail; the
					// extras after it carry the schedule's fields under fixed keys.
					intent.putExtra("JumpSchedule", "ScheduleDetail");
					intent.putExtra("taiid", scheduleBeans.get(position).getTaiid());
					intent.putExtra("title", scheduleBeans.get(position).getTaititle());// 标题
					intent.putExtra("start_time", scheduleBeans.get(position).getStartdate());// 起始时间
					// end_time takes getTaienddate, not the getEnddate value shown in the row's
					// date range.
					intent.putExtra("end_time", scheduleBeans.get(position).getTaienddate());// 结束时间
					intent.putExtra("Completion_time", scheduleBeans.get(position).getTaidate1());// 完成时间
					intent.putExtra("taskallocation", scheduleBeans.get(position).getSdidname());// 任务主体
					intent.putExtra("state", scheduleBeans.get(position).getTaistate());// 状态
					intent.putExtra("othersVisible_x", scheduleBeans.get(position).getTaiispublic());// 是否允许他人可见
					intent.putExtra("schedule_content", scheduleBeans.get(position).getTaidesc());// 日程内容
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		LinearLayout seesch_id;
		TextView star_endtdate;
		TextView taititle_x;
		TextView taidesc_x;
		ImageView daily_mark_x;
	}

}
