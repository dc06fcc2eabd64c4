/*
 * Feeds a list of VehicleQueryCarStaffBean drivers. Each row reuses the focusbule_textview layout
 * and writes the sdid into the view with id loan_teno and the name into loan_tename. Rows are
 * recycled through a holder in the view's tag, and positions index straight into the list passed
 * in.
 */
package com.evmedor.app.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.VehicleQueryCarStaffBean;

import java.util.ArrayList;

/**
 * 司机下拉列表：每行显示司机的sdid和姓名。
 */
public class VehicleQueryCarStaffAdapter extends BaseAdapter {

    private ArrayList<VehicleQueryCarStaffBean> carStaffBeans;
    private Context context;

    public VehicleQueryCarStaffAdapter(Context context, ArrayList<VehicleQueryCarStaffBean> carStaffBeans) {
        this.context = context;
        this.carStaffBeans = carStaffBeans;
    }

    @Override
    public int getCount() {
        return carStaffBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return carStaffBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * contentView is the recycled row: when it is null, a new row is inflated and its holder
     * stored in the tag; otherwise only the two texts change.
     */
    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder holder;
        if (contentView == null) {
            holder = new ViewHolder();
            contentView = LayoutInflater.from(context).inflate(R.layout.focusbule_textview, null);
            holder.teno = (TextView) contentView.findViewById(R.id.loan_teno);
            holder.tename = (TextView) contentView.findViewById(R.id.loan_tename);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }
        holder.teno.setText(carStaffBeans.get(position).getSdid());
        holder.tename.setText(carStaffBeans.get(position).getName());
        return contentView;
    }

    class ViewHolder {
        TextView teno;
        TextView tename;
    }
}
