/*
 * Backs a list view with VehicleTypeBean rows, showing each item's TE_NO and TE_NAME in two text
 * views of one inflated row layout. The list passed to the constructor is kept by reference and
 * read on every getCount, getItem and getView call. Rows are recycled through a ViewHolder stored
 * in the view's tag.
 */
package com.evmedor.app.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.VehicleTypeBean;

import java.util.ArrayList;

public class VehicleTypeAdapter extends BaseAdapter {

    private ArrayList<VehicleTypeBean> deptAndStaffs;

    private Context context;

    public VehicleTypeAdapter(Context context, ArrayList<VehicleTypeBean> deptAndStaffs) {
        this.context = context;
        this.deptAndStaffs = deptAndStaffs;
    }

    @Override
    public int getCount() {
        return deptAndStaffs.size();
    }

    @Override
    public Object getItem(int position) {
        return deptAndStaffs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // The holder is set as the tag so that a recycled row can skip the findViewById
            // lookups; inflating with a null parent means the row's root layout params are not
            // taken from the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.focusbule_textview, null);
            holder.teno = (TextView) convertView.findViewById(R.id.loan_teno);
            holder.tename = (TextView) convertView.findViewById(R.id.loan_tename);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.teno.setText(deptAndStaffs.get(position).getTE_NO());
        holder.tename.setText(deptAndStaffs.get(position).getTE_NAME());

        return convertView;
    }

    class ViewHolder {
        TextView teno;
        TextView tename;

    }
}
