/*
 * Shows VehicleInquiryBean records in ListView rows through the vehicle_inquiry layout, eight text
 * fields per row read from the same getters as the dispatching list: user name, tcb_ state, dates,
 * length, type and the tci_ code. A ViewHolder kept in each row's tag holds the eight TextViews so
 * recycled rows skip findViewById, and getView refills every field from the bean at the given
 * position.
 */
package com.evmedor.app.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.VehicleInquiryBean;

import java.util.ArrayList;

/**
 * 查看车辆申请列表和适配器
 */
public class VehicleInquiryAdapter extends BaseAdapter{

    /**
     * Field and parameter share the type's name VehicleInquiryBean; the list is held by reference
     * and must be non-null for getCount and getView.
     */
    private ArrayList<VehicleInquiryBean> VehicleInquiryBean;
    private Context context;

    public VehicleInquiryAdapter(Context context, ArrayList<VehicleInquiryBean> VehicleInquiryBean) {
        this.context = context;
        this.VehicleInquiryBean = VehicleInquiryBean;
    }

    /**
     * Swaps the list and notifies the ListView to redraw its visible rows.
     */
    public void onDataChange(ArrayList<VehicleInquiryBean> VehicleInquiryBean) {
        this.VehicleInquiryBean = VehicleInquiryBean;
        this.notifyDataSetChanged();
    }

    public int getCount() {
        return VehicleInquiryBean.size();
    }

    public Object getItem(int position) {
        return VehicleInquiryBean.get(position);
    }

    public long getItemId(int position) {
        // Returns the position, so an id is tied to a slot, not to a bean.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflate and find the _s views only for a fresh row; otherwise reuse the tagged holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.vehicle_inquiry, null);
            viewHolder.username_s = (TextView) convertView.findViewById(R.id.username_s);
            viewHolder.vehicle_state_s = (TextView) convertView.findViewById(R.id.vehicle_state_s);
            viewHolder.start_time_s = (TextView) convertView.findViewById(R.id.start_time_s);
            viewHolder.Length_of_vehicle_s = (TextView) convertView.findViewById(R.id.Length_of_vehicle_s);
            viewHolder.end_time_s = (TextView) convertView.findViewById(R.id.end_time_s);
            viewHolder.application_time_s = (TextView) convertView.findViewById(R.id.application_time_s);
            viewHolder.icense_number_s = (TextView) convertView.findViewById(R.id.icense_number_s);
            viewHolder.vehicle_quality_s = (TextView) convertView.findViewById(R.id.vehicle_quality_s);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every field is overwritten so a recycled row shows no leftover text.
        viewHolder.username_s.setText(VehicleInquiryBean.get(position).getUsername());
        viewHolder.vehicle_state_s.setText(VehicleInquiryBean.get(position).getTcb_state());
        viewHolder.start_time_s.setText(VehicleInquiryBean.get(position).getTcb_startdate());
        viewHolder.Length_of_vehicle_s.setText(VehicleInquiryBean.get(position).getTcb_length());
        viewHolder.end_time_s.setText(VehicleInquiryBean.get(position).getTcb_enddate());
        viewHolder.application_time_s.setText(VehicleInquiryBean.get(position).getTcb_applydate());
        viewHolder.icense_number_s.setText(VehicleInquiryBean.get(position).getTci_code());
        viewHolder.vehicle_quality_s.setText(VehicleInquiryBean.get(position).getTcb_type());

        return convertView;
    }

    /**
     * Cache of the eight _s TextViews, one per inflated row.
     */
    class ViewHolder {
        TextView username_s;
        TextView vehicle_state_s;
        TextView start_time_s;
        TextView Length_of_vehicle_s;
        TextView end_time_s;
        TextView application_time_s;

        TextView icense_number_s;
        TextView vehicle_quality_s;

    }


}
