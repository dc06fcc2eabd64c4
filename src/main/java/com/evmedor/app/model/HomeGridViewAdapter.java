/*
 * Binds a list of GridViewBean entries to home-page grid cells. Each cell shows a name, an icon
 * chosen from the entry's id and an optional count badge. The grid calls getCount and getView
 * against the list held in gridlist. refreshData swaps that list and asks the grid to rebind, so
 * later calls read the new list. Cells are inflated once and then recycled through a ViewHolder
 * stored in the view's tag.
 */
package com.evmedor.app.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evmedor.app.R;
import com.evmedor.app.bean.GridViewBean;

import java.util.ArrayList;

@SuppressLint({ "ViewHolder", "InflateParams" })
public class HomeGridViewAdapter extends BaseAdapter {
	private ArrayList<GridViewBean> gridlist;
	private Context context;
	public static ImageLoader loader = null;
	
	// Keeps the caller's list by reference, so later changes the caller makes to it are seen by
	// the next getCount and getView calls.
	public HomeGridViewAdapter(Context ctx, ArrayList<GridViewBean> dlist) {
		context = ctx;
		gridlist = dlist;
	}

	public int getCount() {
		
		return gridlist.size();
	}
	// Replaces the whole list rather than merging into it; notifyDataSetChanged then makes the
	// grid call getCount and getView again for the new contents.
	public void refreshData(ArrayList<GridViewBean> list){
		gridlist= list;
		notifyDataSetChanged();
	}

	public Object getItem(int position) {
		return gridlist.get(position);
	}

	// Ids are just positions, so an id names a slot rather than an entry, and it points at a
	// different entry once refreshData changes the order.
	public long getItemId(int position) {
		return position;
	}
	
		public View getView(int position, View convertView, ViewGroup parent) {
			
		ViewHolder holder = null;
		// A null convertView means no recycled cell is available, so the layout is inflated and
		// its child views are looked up once. A recycled cell reuses the holder saved in its tag,
		// which avoids repeated findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.homepage_item, null);
			holder.ItemImageView = (ImageView) convertView
					.findViewById(R.id.ItemImageView);
			holder.itemTextView = (TextView) convertView
					.findViewById(R.id.itemTextView);
			holder.message_count = (TextView)convertView.findViewById(R.id.message_count);
			holder.homegriditem = (LinearLayout) convertView.findViewById(R.id.homegriditem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set the badge because a recycled cell still shows the previous entry's
		// badge. A count of 3 shows the badge with text "3". A count of 0 or less hides it with
		// GONE, so it takes no space.
		if(gridlist.get(position).getCount()>0){
			holder.message_count.setVisibility(View.VISIBLE);
			holder.message_count.setText(""+gridlist.get(position).getCount());
		}else{
			holder.message_count.setVisibility(View.GONE);
		}
		holder.itemTextView.setText(gridlist.get(position).getTam_name());
	
		// Picks the icon by exact string comparison on the id. "1" and "4" through "20" map to the
		// icon of the same number, "39" reuses icon 7 and "45" has its own icon. Any other value,
		// such as "2" or "21", falls through to icon 25. A null id throws at the first equals
		// call.
		if(gridlist.get(position).getTam_id().equals("1")){
			
			holder.ItemImageView.setBackgroundResource(R.mipmap.homepage_1);
		}
		else if(gridlist.get(position).getTam_id().equals("4")){
			
			holder.ItemImageView.setBackgroundResource(R.mipmap.homepage_4);
		}
		else if(gridlist.get(position).getTam_id().equals("5")){
			
			holder.ItemImageView.setBackgroundResource(R.mipmap.homepage_5);
		}
		else if(gridlist.get(position).getTam_id().equals("6")){
			
			holder.ItemImageView.setBackgroundResource(R.mipmap.homepage_6);
		}
		else if(gridlist.get(position).getTam_id().equals("7")){
			
			holder.ItemImageView.setBackgroundResource(R.mipmap.homepage_7);
		}
		else if(gridlist.get(position).getTam_id().equals("8")){
			
			holder.ItemImageView.setBackgroundResource(R.mipmap.homepage_8);
		}
		else if(gridlist.get(position).getTam_id().equals("9")){
			
			holder.ItemImageView.setBackgroundResource(R.mipmap.homepage_9);
		}
		else if(gridlist.get(position).getTam_id().equals("10")){
			
			holder.ItemImageView.setBackgroundResource(R.mipmap.homepage_10);
		}
		else if(gridlist.get(position).getTam_id().equals("11")){
			
			holder.ItemImageView.setBackgroundResource(R.mipmap.homepage_11);
		}
		else if(gridlist.get(position).getTam_id().equals("12")){

			holder.ItemImageView.setBackgroundResource(R.mipmap.homepage_12);
		}
		else if(gridlist.get(position).getTam_id().equals("13")){
			
			holder.ItemImageView.setBackgroundResource(R.mipmap.homepage_13);
		}
		else if(gridlist.get(position).getTam_id().equals("14")){
			
			holder.ItemImageView.setBackgroundResource(R.mipmap.homepage_14);
		}
		else if(gridlist.get(position).getTam_id().equals("15")){
			
			holder.ItemImageView.setBackgroundResource(R.mipmap.homepage_15);
		}
		else if(gridlist.get(position).getTam_id().equals("16")){
			
			holder.ItemImageView.setBackgroundResource(R.mipmap.homepage_16);
		}
		else if(gridlist.get(position).getTam_id().equals("17")){
			
			holder.ItemImageView.setBackgroundResource(R.mipmap.homepage_17);
		}
		else if(gridlist.get(position).getTam_id().equals("18")){
			
			holder.ItemImageView.setBackgroundResource(R.mipmap.homepage_18);
		}
		else if(gridlist.get(position).getTam_id().equals("19")){
			
			holder.ItemImageView.setBackgroundResource(R.mipmap.homepage_19);
		}
		else if(gridlist.get(position).getTam_id().equals("20")){
			
			holder.ItemImageView.setBackgroundResource(R.mipmap.homepage_20);
		}else if(gridlist.get(position).getTam_id().equals("39")){
			
			holder.ItemImageView.setBackgroundResource(R.mipmap.homepage_7);
		}else if(gridlist.get(position).getTam_id().equals("45")){
			
			holder.ItemImageView.setBackgroundResource(R.mipmap.homepage_45);
		}
		else{
			
			holder.ItemImageView.setBackgroundResource(R.mipmap.homepage_25);
		}
		
		return convertView;
	}

	// Caches the cell's child views so that binding a recycled cell needs no view lookups.
	class ViewHolder {
		ImageView ItemImageView;
		TextView itemTextView;
		TextView message_count;
		LinearLayout homegriditem;
	}

}
