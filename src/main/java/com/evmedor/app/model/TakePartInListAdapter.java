/*
 * Adapts a list of TakePartInListBean records to rows of the meeting_takepartinlist_item layout,
 * each showing a meeting name, a room and a time. onDataChange can replace the list reference
 * later and trigger a redraw. The count, items and row contents then all come from the new list.
 */
package com.evmedor.app.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.TakePartInListBean;

import java.util.ArrayList;

/**
 * 参与会议     TakePartInListAdapter
 *
 */
public class TakePartInListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference; onDataChange replaces it as a whole.
	 */
	private ArrayList<TakePartInListBean> takePartInListBean;

	public TakePartInListAdapter(Context context,
			ArrayList<TakePartInListBean> takePartInListBean) {
		super();
		this.context = context;
		this.takePartInListBean = takePartInListBean;
	}

	@Override
	public int getCount() {
		return takePartInListBean.size();
	}
	
	/**
	 * Swaps in the given list and calls notifyDataSetChanged, so the AdapterView asks for the
	 * count again and rebinds its visible rows.
	 */
	public void onDataChange(ArrayList<TakePartInListBean> takePartInListBean){
		this.takePartInListBean = takePartInListBean;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return takePartInListBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift when the list changes.
		return position;
	}
	
		class ViewHolder{
			/**
			 * Caches the three TextViews of one row; stored in that row's tag.
			 */
			TextView pend_top,pend_center_right,pend_bottom_right;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Views are inflated and looked up only for a new row; recycled rows reuse the holder
			// from their tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.meeting_takepartinlist_item, null);
				viewHolder.pend_top = (TextView) convertView.findViewById(R.id.pend_top);
				viewHolder.pend_center_right = (TextView) convertView.findViewById(R.id.pend_center_right);
				viewHolder.pend_bottom_right = (TextView)convertView.findViewById(R.id.pend_bottom_right);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The top line gets Huiyimingcheng, the centre field Huiyishi and the bottom field
			// Huiyishijian, all from the bean at this position.
			viewHolder.pend_top.setText(takePartInListBean.get(position).getHuiyimingcheng());
			viewHolder.pend_center_right.setText(takePartInListBean.get(position).getHuiyishi());
			viewHolder.pend_bottom_right.setText(takePartInListBean.get(position).getHuiyishijian());
			return convertView;
		}

}
