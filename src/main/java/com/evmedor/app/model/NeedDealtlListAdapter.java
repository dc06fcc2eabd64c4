/*
 * Displays pending items in a ListView. Each row shows the title, the starter's name and the
 * creation time from one NeedDealtlListBean. The list held here backs getCount, getItem and
 * getView, and onDataChange replaces it and asks the view to redraw. Row views are recycled, and
 * their three TextViews are cached in a ViewHolder stored as the view tag.
 */
package com.evmedor.app.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.NeedDealtlListBean;

import java.util.ArrayList;

public class NeedDealtlListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<NeedDealtlListBean> needDealtlListBean;
	public NeedDealtlListAdapter( Context context,
			ArrayList<NeedDealtlListBean> needDealtlListBean) {
		this.context = context;
		this.needDealtlListBean = needDealtlListBean;
	}
	@Override
	public int getCount() {
		// The list must be non-null, because its size is read each time the ListView lays out.
		return needDealtlListBean.size();
	}
	
	/*
	 * 数据更新
	 * */
	public void onDataChange(ArrayList<NeedDealtlListBean> _needDealtlListBean){
		needDealtlListBean = _needDealtlListBean;
		// The list reference is swapped rather than merged, so the view redraws from the new list
		// alone.
		notifyDataSetChanged();
	}
	@Override
	public Object getItem(int position) {
		return needDealtlListBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// New rows are inflated and their lookups cached once; recycled rows skip straight to the
		// tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.meeting_needdealtllist_item, null);
            viewHolder.pend_top = (TextView) convertView.findViewById(R.id.pend_top);//标题
            viewHolder.pend_center_right = (TextView) convertView.findViewById(R.id.pend_center_right);//所创人
            viewHolder.pend_bottom_right = (TextView)convertView.findViewById(R.id.pend_bottom_right); //创建时间
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// All three texts are set unconditionally, so a reused row never shows the previous item's
		// values.
		viewHolder.pend_top.setText(needDealtlListBean.get(position).getTitle());//标题
		viewHolder.pend_center_right.setText(needDealtlListBean.get(position).getStartername());//所创人
		viewHolder.pend_bottom_right.setText(needDealtlListBean.get(position).getRdt());//创建时间
		return convertView;
	}
	
	class ViewHolder {
        TextView pend_top;
        TextView pend_center_right;
        TextView pend_bottom_right;
	}
}
