/*
 * Lists departments (Daily_DeptAndStaff) as rows holding the tdid in loan_teno and the department
 * name in loan_tename. The list reference is fixed at construction and there is no method to
 * replace it, so callers must edit that same list and call notifyDataSetChanged. Rows are recycled
 * through a ViewHolder kept as the view tag.
 */
package com.evmedor.app.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.Daily_DeptAndStaff;

import java.util.ArrayList;

public class DailyTypeAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Daily_DeptAndStaff> deptAndStaffs;

    public DailyTypeAdapter(Context context, ArrayList<Daily_DeptAndStaff> deptAndStaffs) {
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
        // The row id equals the position, not the tdid.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.focusbule_textview, null);
            holder.teno = (TextView) convertView.findViewById(R.id.loan_teno);
            holder.tename = (TextView) convertView.findViewById(R.id.loan_tename);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both fields are overwritten on every bind, so a recycled row shows only this position's
        // values.
        holder.teno.setText(deptAndStaffs.get(position).getTdid());
        holder.tename.setText(deptAndStaffs.get(position).getDEPTNAME());

        return convertView;
    }

    class ViewHolder {
        TextView teno, tename;
    }

}
