/*
 * Shows vehicle-use applications in a plain list, copying eighteen bean fields into a recycled row
 * view on every bind. The backing list can be replaced through onDataChange, which redraws the
 * list. Display options for the image loader are built once, when the adapter is constructed.
 */
package com.evmedor.app.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.evmedor.app.R;
import com.evmedor.app.bean.VehicleApplicationBean;
import com.evmedor.app.utils.Tools;

import java.util.ArrayList;

public class VehicleApplicationAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<VehicleApplicationBean> vehicleApplicationBean;
	/**
	 * Image-loading options created once in the constructor and kept for the adapter's lifetime.
	 */
	private DisplayImageOptions options;

	public VehicleApplicationAdapter(Context context, ArrayList<VehicleApplicationBean> vehicleApplicationBean) {
		super();
		this.context = context;
		this.vehicleApplicationBean = vehicleApplicationBean;
		options = Tools.initImageOptions();
	}

	@Override
	public int getCount() {
		// The list must not be null, because the count comes straight from its size.
		return vehicleApplicationBean.size();
	}

	/**
	 * Swaps the list reference and redraws; the adapter does not copy the list, so the caller owns
	 * it.
	 */
	public void onDataChange(ArrayList<VehicleApplicationBean> vehicleApplicationBean) {
		this.vehicleApplicationBean = vehicleApplicationBean;
		this.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return vehicleApplicationBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they do not stay with a given application when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The holder is built only when a row is first inflated; afterwards it is read back from
		// the view's tag, which saves 18 lookups per bind.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.vehicle_application, null);
			viewHolder.application_number_w = (TextView) convertView.findViewById(R.id.application_number_w);// 申请单号
			viewHolder.license_plate_number_t = (TextView) convertView.findViewById(R.id.license_plate_number_t);// 车牌号
			viewHolder.vehicle_brand_t = (TextView) convertView.findViewById(R.id.vehicle_brand_t);// 车辆品牌
			viewHolder.vehicle_quality_t = (TextView) convertView.findViewById(R.id.vehicle_quality_t);// 申请车种
			viewHolder.application_time = (TextView) convertView.findViewById(R.id.application_time);// 申请日期
			viewHolder.start_time_of_car_tt = (TextView) convertView.findViewById(R.id.start_time_of_car_tt);// 用车日期
			viewHolder.end_time_of_car_tt = (TextView) convertView.findViewById(R.id.end_time_of_car_tt);// 用车日期
			viewHolder.length_vehicle_tt = (TextView) convertView.findViewById(R.id.length_vehicle_tt);// 用时时长
			viewHolder.vehicle_state = (TextView) convertView.findViewById(R.id.vehicle_state);// 申请状态
			viewHolder.vehicle_man_tt = (TextView) convertView.findViewById(R.id.vehicle_man_tt);// 用车人
			viewHolder.Estimated_mileage = (TextView) convertView.findViewById(R.id.Estimated_mileage);// 预计公里数
			viewHolder.Vehicle_reason = (TextView) convertView.findViewById(R.id.Vehicle_reason);// 用车原因
			viewHolder.route_tt = (TextView) convertView.findViewById(R.id.route_tt);// 路线
			viewHolder.Actual_return_time = (TextView) convertView.findViewById(R.id.Actual_return_time);// 实际归还时间
			viewHolder.Driver_name = (TextView) convertView.findViewById(R.id.Driver_name);// 驾驶员姓名
			viewHolder.Driver_phone = (TextView) convertView.findViewById(R.id.Driver_phone);// 驾驶员电话
			viewHolder.Name_of_dispatch_car = (TextView) convertView.findViewById(R.id.Name_of_dispatch_car);// 调度员姓名
			viewHolder.Dispatch_time = (TextView) convertView.findViewById(R.id.Dispatch_time);// 调度时间
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Every one of the 18 cached views is rewritten on each call, so a recycled row cannot
		// show fields from another application; each value is passed to setText as the bean
		// returns it, with no formatting.
		viewHolder.application_number_w.setText(vehicleApplicationBean.get(position).getTcb_code());// 申请单号
		viewHolder.license_plate_number_t.setText(vehicleApplicationBean.get(position).getTci_code());// 车牌号
		viewHolder.vehicle_brand_t.setText(vehicleApplicationBean.get(position).getTci_brand());// 车辆品牌
		viewHolder.vehicle_quality_t.setText(vehicleApplicationBean.get(position).getTcb_type());// 申请车种
		viewHolder.application_time.setText(vehicleApplicationBean.get(position).getTcb_applydate());// 申请日期
		viewHolder.start_time_of_car_tt.setText(vehicleApplicationBean.get(position).getTcb_startdate());// 用车开始日期
		viewHolder.end_time_of_car_tt.setText(vehicleApplicationBean.get(position).getTcb_enddate());// 用车结束日期
		viewHolder.length_vehicle_tt.setText(vehicleApplicationBean.get(position).getTcb_length());// 用时时长
		viewHolder.vehicle_state.setText(vehicleApplicationBean.get(position).getTcb_state());// 申请状态
		viewHolder.vehicle_man_tt.setText(vehicleApplicationBean.get(position).getUsername());// 用车人
		viewHolder.Estimated_mileage.setText(vehicleApplicationBean.get(position).getTcb_mileage());// 预计公里数
		// The route is bound before the reason, which differs from the order in the holder, but
		// the order of these independent setText calls does not matter.
		viewHolder.route_tt.setText(vehicleApplicationBean.get(position).getTcb_line());// 路线
		viewHolder.Vehicle_reason.setText(vehicleApplicationBean.get(position).getTcb_reason());// 用车原因
		viewHolder.Actual_return_time.setText(vehicleApplicationBean.get(position).getTcb_backdate());// 实际归还时间
		viewHolder.Driver_name.setText(vehicleApplicationBean.get(position).getTcb_sdidname());// 驾驶员姓名
		viewHolder.Driver_phone.setText(vehicleApplicationBean.get(position).getTcb_sdidphone());// 驾驶员电话
		viewHolder.Name_of_dispatch_car.setText(vehicleApplicationBean.get(position).getTcb_adoptsdidname());// 调度员姓名
		viewHolder.Dispatch_time.setText(vehicleApplicationBean.get(position).getTcb_adoptdate());// 调度时间

		return convertView;
	}

	/**
	 * Holds the 18 text views of one application row, filled once per inflated view and reused
	 * when the row is recycled.
	 */
	class ViewHolder {
		TextView application_number_w, // 申请单号
				license_plate_number_t, // 车牌号
				vehicle_brand_t, // 车辆品牌
				vehicle_quality_t, // 申请车种
				application_time, // 申请日期
				start_time_of_car_tt, // 用车开始日期
				end_time_of_car_tt, // 用车结束日期
				length_vehicle_tt, // 用时多久
				vehicle_state, // 申请状态
				vehicle_man_tt, // 用车人
				Estimated_mileage, // 预计公里数
				route_tt, // 路线
				Vehicle_reason, // 用车原因
				Actual_return_time, // 实际归还时间
				Driver_name, // 驾驶员姓名
				Driver_phone, // 驾驶员电话
				Name_of_dispatch_car, // 调度员姓名
				Dispatch_time// 调度时间
		;
	}

}
