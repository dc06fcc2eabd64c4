/*
 * Binds a list of pending-approval beans to list rows, each showing the bean's title, starter name
 * and rdt value. Rows are recycled through a tag-held holder, and getCount, getItem and getView
 * all read whichever list was last given to the constructor or to onDataChange.
 */
package com.evmedor.app.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.PendingApprovalListBean;

import java.util.ArrayList;

/**
 * 待签字列表适配器
 */
public class PendingApprovaListAdapter extends BaseAdapter {
     private Context context;
     private ArrayList<PendingApprovalListBean> pendingApprovalListBean;
     public PendingApprovaListAdapter(Context context, ArrayList<PendingApprovalListBean> pendingApprovalListBean) {
        this.context = context;
         this.pendingApprovalListBean=pendingApprovalListBean;   
    }
    @Override
    public int getCount() {
         // The row count is the size of the current list, so the list must not be null once the
         // list view asks for it.
         return pendingApprovalListBean.size();
    } 
    /**
     * 刷新数据
     */
    public void onDataChange(ArrayList<PendingApprovalListBean> pendingApprovalListBean){
        this.pendingApprovalListBean=pendingApprovalListBean;
        // Swapping the reference alone would leave the rows on screen unchanged; the notify call
        // makes the list view call getCount and getView again against the new list.
        this.notifyDataSetChanged();
    }
    @Override
    public Object getItem(int position) { 
        return pendingApprovalListBean.get(position);
    }
    @Override
    public long getItemId(int position) {
         return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {    
        ViewHolder viewHolder;
        // A null convertView means no row is free for reuse, so one is inflated and its three text
        // views are looked up once and stored as the tag; a reused row gets them back from that
        // tag.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.meeting_pendingapprovalist_item, null);
            viewHolder.pend_top=(TextView)convertView.findViewById(R.id.pend_top);
            viewHolder.pend_center_right=(TextView)convertView.findViewById(R.id.pend_center_right);
            viewHolder.pend_bottom_right=(TextView)convertView.findViewById(R.id.pend_bottom_right);
            convertView.setTag(viewHolder);
         }else{    
            viewHolder = (ViewHolder)convertView.getTag();
         } 
        viewHolder.pend_top.setText(pendingApprovalListBean.get(position).getTitle());
        viewHolder.pend_center_right.setText(pendingApprovalListBean.get(position).getStartername());
        viewHolder.pend_bottom_right.setText(pendingApprovalListBean.get(position).getRdt());
        return convertView;   
   }     
    class ViewHolder { 
        TextView pend_top,pend_center_right,pend_bottom_right;
    }
}
