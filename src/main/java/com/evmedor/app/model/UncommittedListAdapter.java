/*
 * Shows meeting records in a plain list, binding three text fields of each bean into a recycled
 * row view. onDataChange replaces the list and triggers a redraw.
 */
package com.evmedor.app.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.UncommittedListBean;

import java.util.ArrayList;

public class UncommittedListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Backing list read by every adapter method; it must not be null, because getCount calls
	 * size() on it directly.
	 */
	private ArrayList<UncommittedListBean> uncommittedListBean;
	
	public UncommittedListAdapter(Context context,
			ArrayList<UncommittedListBean> uncommittedListBean) {
		super();
		this.context = context;
		this.uncommittedListBean = uncommittedListBean;
	}
	@Override
	public int getCount() {
		return uncommittedListBean.size();
	}
	/**
	 * Replaces the reference rather than copying it, so later changes to the passed list show up
	 * after the next redraw.
	 */
	public void onDataChange(ArrayList<UncommittedListBean> uncommittedListBean) {
		this.uncommittedListBean = uncommittedListBean;
		this.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return uncommittedListBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are positions, so an id changes when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView==null) {
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.meeting_uncommittedlist_item, null);
			viewHolder.pend_top=(TextView) convertView.findViewById(R.id.pend_top);//会议名称
			viewHolder.pend_center_right=(TextView) convertView.findViewById(R.id.pend_center_right);//房间号
			viewHolder.pend_bottom_right=(TextView) convertView.findViewById(R.id.pend_bottom_right);//会议时间
			convertView.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		viewHolder.pend_top.setText(uncommittedListBean.get(position).getHuiyimingcheng());
		viewHolder.pend_center_right.setText(uncommittedListBean.get(position).getHuiyishi());
		viewHolder.pend_bottom_right.setText(uncommittedListBean.get(position).getHuiyishijian());
		return convertView;
	}
	class ViewHolder{
		TextView pend_top,//会议名称
		pend_center_right,//房间号
		pend_bottom_right;//会议时间
	}

}
