/*
 * Shows one row per HaveTakenPartInListBean, putting the getHuiyimingcheng, getHuiyishi and
 * getHuiyishijian values into the pend_top, pend_center_right and pend_bottom_right text views.
 * onDataChange swaps in a new list and redraws. getItem returns the bean and getItemId the
 * position. Rows are recycled through a holder stored in the view tag.
 */
package com.evmedor.app.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.HaveTakenPartInListBean;

import java.util.ArrayList;

public class HaveTakenPartInListAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied; changes to the caller's list appear once notifyDataSetChanged
     * runs, and a null list makes getCount throw.
     */
    private ArrayList<HaveTakenPartInListBean> haveTakenPartInListBean;
    private Context context;

    public HaveTakenPartInListAdapter(Context context, ArrayList<HaveTakenPartInListBean> haveTakenPartInListBean) {
        this.context = context;
        this.haveTakenPartInListBean = haveTakenPartInListBean;
    }

    public int getCount() {
        return haveTakenPartInListBean.size();
    }

    /**
     * Replaces the list reference; count and rows are read again only after notifyDataSetChanged.
     */
    public void onDataChange(ArrayList<HaveTakenPartInListBean> data) {
        this.haveTakenPartInListBean = data;
        notifyDataSetChanged();
    }

    public Object getItem(int position) {
        return haveTakenPartInListBean.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A row is inflated only when the list has no recycled view; on reuse, the holder in the
        // view tag saves the three lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.meeting_havetakepartinlist_item, null);
            viewHolder.pend_top = (TextView) convertView.findViewById(R.id.pend_top);
            viewHolder.pend_center_right = (TextView) convertView.findViewById(R.id.pend_center_right);
            viewHolder.pend_bottom_right = (TextView) convertView.findViewById(R.id.pend_bottom_right);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.pend_top.setText(haveTakenPartInListBean.get(position).getHuiyimingcheng());
        viewHolder.pend_center_right.setText(haveTakenPartInListBean.get(position).getHuiyishi());
        viewHolder.pend_bottom_right.setText(haveTakenPartInListBean.get(position).getHuiyishijian());

        return convertView;
    }

    class ViewHolder {
        TextView pend_bottom_right;
        TextView pend_center_right;
        TextView pend_top;
    }
}
