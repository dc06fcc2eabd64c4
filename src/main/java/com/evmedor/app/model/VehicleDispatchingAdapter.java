/*
 * Binds VehicleDispatchingBean records to ListView rows of eight text fields, read from the bean's
 * user name, state, start and end dates, length, apply date, code and type getters. getView
 * inflates the vehicle_dispatching layout only when no row is offered for reuse, caches the eight
 * TextViews in a ViewHolder kept as the row's tag, and rewrites all of them from the bean at that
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
import com.evmedor.app.bean.VehicleDispatchingBean;

import java.util.ArrayList;

/**
 * 查看用车申请列表的适配器
 */
public class VehicleDispatchingAdapter extends BaseAdapter{

        /**
         * The caller's list, held by reference; it must not be null, since getCount and getView
         * read it directly.
         */
        private ArrayList<VehicleDispatchingBean> vehicleDispatchingBeen;
        private Context context;

        public VehicleDispatchingAdapter(Context context, ArrayList<VehicleDispatchingBean> vehicleDispatchingBeen) {
        this.context = context;
        this.vehicleDispatchingBeen = vehicleDispatchingBeen;
        }

        /**
         * Replaces the list and notifies the ListView so visible rows rebind through getView.
         */
        public void onDataChange(ArrayList<VehicleDispatchingBean> vehicleDispatchingBeen) {
        this.vehicleDispatchingBeen = vehicleDispatchingBeen;
        this.notifyDataSetChanged();
        }

        public int getCount() {
        return vehicleDispatchingBeen.size();
        }

        public Object getItem(int position) {
        return vehicleDispatchingBeen.get(position);
        }

        public long getItemId(int position) {
        // Position is the id, so ids shift when onDataChange swaps the list.
        return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Only a missing convertView triggers inflation and lookups; recycled rows fetch the
        // holder from their tag.
        if (convertView == null) {
        viewHolder = new ViewHolder();
        convertView = LayoutInflater.from(context).inflate(R.layout.vehicle_dispatching, null);
                viewHolder.username = (TextView) convertView.findViewById(R.id.username);
                viewHolder.vehicle_state = (TextView) convertView.findViewById(R.id.vehicle_state);
                viewHolder.start_time = (TextView) convertView.findViewById(R.id.start_time);
        viewHolder.Length_of_vehicle = (TextView) convertView.findViewById(R.id.Length_of_vehicle);
        viewHolder.end_time = (TextView) convertView.findViewById(R.id.end_time);
        viewHolder.application_time = (TextView) convertView.findViewById(R.id.application_time);
        viewHolder.icense_number = (TextView) convertView.findViewById(R.id.icense_number);
        viewHolder.vehicle_quality = (TextView) convertView.findViewById(R.id.vehicle_quality);
        convertView.setTag(viewHolder);
        } else {
        viewHolder = (ViewHolder) convertView.getTag();
        }

            // All eight fields are set every time, since a recycled row still holds its old text.
            viewHolder.username.setText(vehicleDispatchingBeen.get(position).getUsername());
            viewHolder.vehicle_state.setText(vehicleDispatchingBeen.get(position).getTcb_state());
            viewHolder.start_time.setText(vehicleDispatchingBeen.get(position).getTcb_startdate());
            viewHolder.Length_of_vehicle.setText(vehicleDispatchingBeen.get(position).getTcb_length());
            viewHolder.end_time.setText(vehicleDispatchingBeen.get(position).getTcb_enddate());
            viewHolder.application_time.setText(vehicleDispatchingBeen.get(position).getTcb_applydate());
            // icense_number is fed from getTci_code, the only tci_ getter used here.
            viewHolder.icense_number.setText(vehicleDispatchingBeen.get(position).getTci_code());
            viewHolder.vehicle_quality.setText(vehicleDispatchingBeen.get(position).getTcb_type());

        return convertView;
        }

        /**
         * Per-row cache of the eight TextViews, stored as the row's tag.
         */
        class ViewHolder {
            TextView username;
            TextView vehicle_state;
            TextView start_time;
            TextView Length_of_vehicle;
            TextView end_time;
            TextView application_time;

            TextView icense_number;
            TextView vehicle_quality;

        }


}
