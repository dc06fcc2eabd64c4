package com.evmedor.app.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.TeNameBean;

import java.util.ArrayList;

/**
 * 科室列表：每行显示科室编号和科室名称。
 */
public class DeptListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<TeNameBean> teNameBeen;

    public DeptListAdapter(Context context, ArrayList<TeNameBean> teNameBeen) {
        this.context = context;
        this.teNameBeen = teNameBeen;
    }

    @Override
    public int getCount() {
        return teNameBeen.size();
    }

    @Override
    public Object getItem(int position) {
        return teNameBeen.get(position);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.textview, null);
            holder.teno = (TextView) convertView.findViewById(R.id.loan_teno);
            holder.tename = (TextView) convertView.findViewById(R.id.loan_tename);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.teno.setText(teNameBeen.get(position).getTe_no());
        holder.tename.setText(teNameBeen.get(position).getTe_name());
        return convertView;
    }

    class ViewHolder {
        TextView teno;
        TextView tename;
    }
}
