/*
 * Shows one row per HaveDoneListBean, putting its title, starter name and rdt value into the
 * pend_top, pend_center_right and pend_bottom_right text views. onDataChange replaces the list
 * reference and redraws. getItem returns the bean and getItemId returns the position. Rows are
 * recycled through a holder kept in the view tag.
 */
package com.evmedor.app.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.HaveDoneListBean;

import java.util.ArrayList;

public class HaveDoneListAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied; getCount reads its size on every call, so it must be non-null
     * once the list is shown.
     */
    private ArrayList<HaveDoneListBean> haveDoneListBean;
    private Context context;

    public HaveDoneListAdapter(Context context, ArrayList<HaveDoneListBean> haveDoneListBean) {
        this.context = context;
        this.haveDoneListBean = haveDoneListBean;
    }

    public int getCount() {
        return haveDoneListBean.size();
    }

    /**
     * Swaps the whole list; the list view reads count and rows again only after
     * notifyDataSetChanged.
     */
    public void onDataChange(ArrayList<HaveDoneListBean> data) {
        this.haveDoneListBean = data;
        notifyDataSetChanged();
    }

    public Object getItem(int position) {
        return haveDoneListBean.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent, so the list's default layout params replace those of the
            // root.
            convertView = LayoutInflater.from(context).inflate(R.layout.meeting_havedonelist_item, null);
            viewHolder.pend_top = (TextView) convertView.findViewById(R.id.pend_top);
            viewHolder.pend_center_right = (TextView) convertView.findViewById(R.id.pend_center_right);
            viewHolder.pend_bottom_right = (TextView) convertView.findViewById(R.id.pend_bottom_right);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.pend_top.setText(haveDoneListBean.get(position).getTitle());
        viewHolder.pend_center_right.setText(haveDoneListBean.get(position).getStartername());
        viewHolder.pend_bottom_right.setText(haveDoneListBean.get(position).getRdt());

        return convertView;
    }

    class ViewHolder {
        TextView pend_bottom_right;
        TextView pend_center_right;
        TextView pend_top;
    }
}
