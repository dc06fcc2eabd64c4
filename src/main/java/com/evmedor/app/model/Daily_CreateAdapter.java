/*
 * Lists SHTJOA_BEAN entries in single-text rows, each showing its TE_NAME. The list is fixed at
 * construction, so callers edit it in place and call notifyDataSetChanged. Rows are recycled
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
import com.evmedor.app.bean.SHTJOA_BEAN;

import java.util.ArrayList;
import java.util.HashMap;

public class Daily_CreateAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<SHTJOA_BEAN> shtjoa_been;
    /**
     * Public and empty at creation; nothing in this class reads or writes it after that.
     */
    public HashMap<Integer, Boolean> dailystate = new HashMap<Integer, Boolean>();

    public Daily_CreateAdapter(Context context, ArrayList<SHTJOA_BEAN> shtjoa_been) {
        this.context = context;
        this.shtjoa_been = shtjoa_been;
    }

    @Override
    public int getCount() {
        return shtjoa_been.size();
    }

    @Override
    public Object getItem(int position) {
        return shtjoa_been.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id equals the position, so it holds no link to the bean itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.daily_createadapter, null);
            holder.createtypename = (TextView) convertView.findViewById(R.id.createtypename);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null TE_NAME leaves the text view blank, while an empty list yields no rows.
        holder.createtypename.setText(shtjoa_been.get(position).getTE_NAME());

        return convertView;
    }

    class ViewHolder {
        TextView createtypename;
    }

}
