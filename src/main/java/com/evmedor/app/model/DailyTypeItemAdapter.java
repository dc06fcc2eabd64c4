/*
 * Lists staff members (Daily_DeptAndStaffItem) using the shared textview layout, showing sdid in
 * loan_teno and the name in textv2. The list is fixed at construction and has no replace method,
 * so callers edit it in place and call notifyDataSetChanged. Rows are recycled through a
 * ViewHolder kept as the view tag.
 */
package com.evmedor.app.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.Daily_DeptAndStaffItem;

import java.util.ArrayList;

public class DailyTypeItemAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Daily_DeptAndStaffItem> teNameBeans;

    public DailyTypeItemAdapter(Context context, ArrayList<Daily_DeptAndStaffItem> teNameBeans) {
        this.context = context;
        this.teNameBeans = teNameBeans;
    }

    @Override
    public int getCount() {
        return teNameBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return teNameBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflates the same layout ids as the department list (loan_teno, loan_tename), plus
            // textv2.
            convertView = LayoutInflater.from(context).inflate(R.layout.textview, null);
            holder.teno = (TextView) convertView.findViewById(R.id.loan_teno);
            holder.textv2 = (TextView) convertView.findViewById(R.id.textv2);
            holder.loan_tename = (TextView) convertView.findViewById(R.id.loan_tename);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // loan_tename is left unfilled and hidden, and textv2 is made visible, so the name appears
        // in textv2. Both are set on every bind, so a recycled row always ends up in this state.
        holder.loan_tename.setVisibility(View.GONE);
        holder.textv2.setVisibility(View.VISIBLE);
        holder.teno.setText(teNameBeans.get(position).getSdid());
        holder.textv2.setText(teNameBeans.get(position).getName());
        return convertView;
    }

    class ViewHolder {
        TextView teno, loan_tename, textv2;
    }

}
