/*
 * Lists VehicleQueryBean time entries, start date, end date and tcb_when, in rows of the
 * vehilce_query_dialog_item layout. getView inflates a row only when none is offered for reuse,
 * keeps its three TextViews in a ViewHolder tag, and fills them from the bean at the position.
 */
package com.evmedor.app.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.VehicleQueryBean;

import java.util.ArrayList;

/**
 * 车辆查询时间适配器
 */
public class VehicleQueryAdapter extends BaseAdapter {

    /**
     * Caller's list by reference; getCount and getView need it non-null.
     */
    private ArrayList<VehicleQueryBean> vehicleQueryBean;
    private Context context;
    public VehicleQueryAdapter(Context context, ArrayList<VehicleQueryBean> vehicleQueryBean) {
        this.context = context;
        this.vehicleQueryBean = vehicleQueryBean;
    }

    /**
     * Replaces the list and has the view rebind its rows.
     */
    public void onDataChange(ArrayList<VehicleQueryBean> vehicleQueryBean) {
        this.vehicleQueryBean = vehicleQueryBean;
        this.notifyDataSetChanged();

    }

    public int getCount() {
        return vehicleQueryBean.size();
    }

    public Object getItem(int position) {
        return vehicleQueryBean.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A fresh row is inflated and its three TextViews looked up once.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.vehilce_query_dialog_item, null);

            viewHolder.tcb_startdate = (TextView) convertView.findViewById(R.id.tcb_startdate);
            viewHolder.tcb_enddate = (TextView) convertView.findViewById(R.id.tcb_enddate);
            viewHolder.tcb_when = (TextView) convertView.findViewById(R.id.tcb_when);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // All three fields are reset so a reused row keeps no old times.
        viewHolder.tcb_startdate.setText(vehicleQueryBean.get(position).getTcb_startdate());
        viewHolder.tcb_enddate.setText(vehicleQueryBean.get(position).getTcb_enddate());
        viewHolder.tcb_when.setText(vehicleQueryBean.get(position).getTcb_when());
        return convertView;
    }

    class ViewHolder {
        TextView tcb_startdate;
        TextView tcb_enddate;
        TextView tcb_when;

    }
}
