/*
 * Lists wage detail entries as key/value rows, with the key in one text view and the value in the
 * other. The constructor and onDataChange both replace the held list by reference, and
 * onDataChange also makes the list view redraw.
 */
package com.evmedor.app.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.WagesDetailBean;

import java.util.ArrayList;

public class WagesListDetailAdapter extends BaseAdapter {
    private Context context;
    /**
     * The empty list given here is replaced by the constructor argument. A null argument therefore
     * leaves the field null, and getCount throws.
     */
    private ArrayList<WagesDetailBean> wagesDetailBean=new ArrayList<WagesDetailBean>();

    public WagesListDetailAdapter(Context context,
                                  ArrayList<WagesDetailBean> wagesDetailBean) {
        this.context = context;
        this.wagesDetailBean = wagesDetailBean;
    }

    /**
     * Because the list is held by reference, later changes to the passed list show up on the next
     * redraw.
     */
    public void onDataChange(ArrayList<WagesDetailBean> data) {
        this.wagesDetailBean = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return wagesDetailBean.size();
    }

    @Override
    public Object getItem(int position) {
        return wagesDetailBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new holder is created only for a freshly inflated row; a recycled row reuses the
        // holder stored in its tag.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.wagesdetail_item, null);
            viewHolder.wages_entry=(TextView)convertView.findViewById(R.id.wages_entry);
            viewHolder.wages_mon=(TextView)convertView.findViewById(R.id.wages_mon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both texts are set on every bind, so a recycled row never shows the previous entry's key
        // or value.
        viewHolder.wages_entry.setText(wagesDetailBean.get(position).getKey());
        viewHolder.wages_mon.setText(wagesDetailBean.get(position).getValue());

        return convertView;
    }
    class ViewHolder {
        TextView wages_entry;
        TextView wages_mon;
    }
}
