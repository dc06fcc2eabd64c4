/*
 * Fills rows of the focusbule_textview layout with the TE_NO and TE_NAME of each VehicleStateBean,
 * using a ViewHolder in the row's tag to skip repeated lookups. The list is fixed at construction,
 * since this adapter has no method to replace it.
 */
package com.evmedor.app.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.VehicleStateBean;

import java.util.ArrayList;

public class VehicleStateAdapter extends BaseAdapter {

    /**
     * Held by reference and never replaced; it must be non-null, and changes to it show only after
     * notifyDataSetChanged on this adapter.
     */
    private ArrayList<VehicleStateBean> deptAndStaffs;
    private Context context;

    public VehicleStateAdapter(Context context, ArrayList<VehicleStateBean> deptAndStaffs) {
        this.context = context;
        this.deptAndStaffs = deptAndStaffs;
    }

    public int getCount() {
        return deptAndStaffs.size();
    }


    public Object getItem(int position) {
        return deptAndStaffs.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder holder = null;
        // The loan_teno and loan_tename views are looked up only when a new row is inflated.
        if (contentView == null) {
            holder = new ViewHolder();
            contentView = LayoutInflater.from(context).inflate(R.layout.focusbule_textview, null);
            holder.teno = (TextView) contentView.findViewById(R.id.loan_teno);
            holder.tename = (TextView) contentView.findViewById(R.id.loan_tename);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }
        holder.teno.setText(deptAndStaffs.get(position).getTE_NO());
        holder.tename.setText(deptAndStaffs.get(position).getTE_NAME());
        return contentView;
    }

    class ViewHolder {
        TextView teno;
        TextView tename;
    }

}
