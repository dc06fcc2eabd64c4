/*
 * Lists attendance check records, showing each record's type, state, address and creation time.
 * The state text is red when it equals either of two specific state values and green otherwise.
 * The creation time is shown after a fixed label.
 */
package com.evmedor.app.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.WorkCheckBean;

import java.util.ArrayList;

public class WorkCheckCalendarAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<WorkCheckBean> workCheckBeans;

    public WorkCheckCalendarAdapter(Context context, ArrayList<WorkCheckBean> workCheckBeans) {
        this.context = context;
        this.workCheckBeans = workCheckBeans;
    }

    @Override
    public int getCount() {
        return workCheckBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return workCheckBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.workcheckcalendaradapter, null);
            holder.typename = (TextView) convertView.findViewById(R.id.typename);
            holder.tpc_state = (TextView) convertView.findViewById(R.id.tpc_state);
            holder.tpc_address = (TextView) convertView.findViewById(R.id.tpc_address);
            // tpc_time is bound to the tpc_createdate view in the layout.
            holder.tpc_time = (TextView) convertView.findViewById(R.id.tpc_createdate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The colour is set in both branches on every bind, so a recycled row never keeps the
        // previous record's colour. A null state throws at equals. The colours are in ARGB order:
        // 0xffFF0000 is opaque red and 0xff00FF00 is opaque green.
        if (workCheckBeans.get(position).getTpc_state().equals("迟到") ||
                workCheckBeans.get(position).getTpc_state().equals("早退")) {
            holder.tpc_state.setTextColor(0xffFF0000);
        } else {
            holder.tpc_state.setTextColor(0xff00FF00);
        }
        holder.tpc_state.setText(workCheckBeans.get(position).getTpc_state());
        holder.typename.setText(workCheckBeans.get(position).getTypename());
        holder.tpc_address.setText(workCheckBeans.get(position).getTpc_address());
        // String concatenation turns a null date into the text "null" instead of throwing.
        holder.tpc_time.setText("签到时间：" + workCheckBeans.get(position).getTpc_createdate());
        return convertView;
    }

    class ViewHolder {
        TextView typename;
        TextView tpc_state;
        TextView tpc_address;
        TextView tpc_time;
    }
}
