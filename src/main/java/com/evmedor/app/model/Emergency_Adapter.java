/*
 * Shows emergency notices in a list, one row per EmergencyBean, with each bean's title and time.
 * The adapter reads the list it was given directly, so rows show that list's current contents each
 * time the view asks for them. Rows are recycled through a holder kept in the view's tag.
 */
package com.evmedor.app.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.EmergencyBean;

import java.util.ArrayList;

/**
 * 应急通知查看
 */
public class Emergency_Adapter extends BaseAdapter {

	/**
	 * Held by reference, not copied, and read on every call, so it must be non-null before the
	 * list is shown.
	 */
	private ArrayList<EmergencyBean> emergencyBeen = null;
	private Context context = null;

	public Emergency_Adapter(Context context, ArrayList<EmergencyBean> models) {
		this.context = context;
		this.emergencyBeen = models;
	}

	@Override
	public int getCount() {
		return emergencyBeen.size();
	}

	@Override
	public Object getItem(int myEmergency) {
		return emergencyBeen.get(myEmergency);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, so ids move when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when the list has no view to reuse; either way the row's title
		// and time are bound.
		final ViewHolder vHolder;
		if (convertView == null) {
			vHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.emergency_adapter, null);
			vHolder.emergency_title = (TextView) convertView.findViewById(R.id.emergency_title);
			vHolder.emergency_time  = (TextView) convertView.findViewById(R.id.emergency_time);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}
		vHolder.emergency_title.setText(emergencyBeen.get(position).getTitle());
		vHolder.emergency_time.setText(emergencyBeen.get(position).getTime());
		return convertView;
	}
	/**
	 * Caches the two text views found at inflate time, so rebinding a recycled row skips
	 * findViewById.
	 */
	class ViewHolder {
		TextView emergency_title;
		TextView emergency_time;
	}
}
