/*
 * Shows DistributionPerBean entries as one-line rows, each holding a person's name in the group
 * text view. onDataChange swaps in a new list reference and redraws, so the adapter always reads
 * the list passed last. Rows are recycled through a ViewHolder kept as the view tag.
 */
package com.evmedor.app.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.DistributionPerBean;

import java.util.ArrayList;

public class DistributionPersonAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<DistributionPerBean> persondetail;

    public DistributionPersonAdapter(Context context, ArrayList<DistributionPerBean> persondetail) {
        this.context = context;
        this.persondetail = persondetail;
    }

    //数据更新
    public void onDataChange(ArrayList<DistributionPerBean> persondetail) {
        // The list is not copied; a null list makes the next getCount call throw.
        this.persondetail = persondetail;
        this.notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return persondetail.size();
    }

    @Override
    public Object getItem(int position) {
        return persondetail.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id equals the position, so it changes meaning when onDataChange swaps the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.distributionlist, null);
            viewHolder.group = (TextView) convertView.findViewById(R.id.group);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Overwritten on every bind, so a recycled row shows only this position's name.
        viewHolder.group.setText(persondetail.get(position).getName());



        return convertView;
    }

    class ViewHolder {
        TextView group;
    }

}
