/*
 * Backs a grid of forum boards. Each cell's text view shows the board NAME and takes one of the
 * forum_0x drawables as its background, chosen by the bean's IMGINDEX string. refreshData swaps in
 * a new list and redraws. getView recycles cells through a holder stored in the view tag.
 */
package com.evmedor.app.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evmedor.app.R;
import com.evmedor.app.bean.ForumGridViewBean;

import java.util.ArrayList;

public class ForumGridViewAdapter extends BaseAdapter {
	private ArrayList<ForumGridViewBean> gridlist = null;
	private Context context = null;
	public static ImageLoader loader;

	public ForumGridViewAdapter(Context context, ArrayList<ForumGridViewBean> s) {
		this.context = context;
		this.gridlist = s;
	}

	public int getCount() {
		return this.gridlist.size();
	}

	/**
	 * Replaces the list reference; the grid asks again for counts and cells after
	 * notifyDataSetChanged.
	 */
	public void refreshData(ArrayList<ForumGridViewBean> accts){
		this.gridlist=accts;
		notifyDataSetChanged();
	}

	public Object getItem(int position) {
		return this.gridlist.get(position);
	}

	/**
	 * The id is the position.
	 */
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(R.layout.forum_item, null);
			// ItemImageView is a TextView; it carries both the name text and the background image.
			viewHolder.ItemImageView = (TextView)convertView.findViewById(R.id.ItemImageView);
			viewHolder.message_count = (TextView) convertView.findViewById(R.id.message_count);
			viewHolder.homegriditem = (LinearLayout) convertView.findViewById(R.id.homegriditem);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.ItemImageView.setText(this.gridlist.get(position).getNAME());
		// IMGINDEX is compared as a string, e.g. "3" selects forum_03; it must be non-null because
		// equals is called on it. Each check runs on its own, and the values differ, so at most
		// one matches.
		if(this.gridlist.get(position).getIMGINDEX().equals("1")){
			viewHolder.ItemImageView.setBackgroundResource(R.mipmap.forum_01);
		}
		if(this.gridlist.get(position).getIMGINDEX().equals("2")){
			viewHolder.ItemImageView.setBackgroundResource(R.mipmap.forum_02);
		}
		if(this.gridlist.get(position).getIMGINDEX().equals("3")){
			viewHolder.ItemImageView.setBackgroundResource(R.mipmap.forum_03);
		}
		if(this.gridlist.get(position).getIMGINDEX().equals("4")){
			viewHolder.ItemImageView.setBackgroundResource(R.mipmap.forum_04);
		}
		if(this.gridlist.get(position).getIMGINDEX().equals("5")){
			viewHolder.ItemImageView.setBackgroundResource(R.mipmap.forum_05);
		}
		if(this.gridlist.get(position).getIMGINDEX().equals("6")){
			viewHolder.ItemImageView.setBackgroundResource(R.mipmap.forum_06);
		}
		if(this.gridlist.get(position).getIMGINDEX().equals("7")){
			viewHolder.ItemImageView.setBackgroundResource(R.mipmap.forum_06);
		}
		return convertView;
	}

	class ViewHolder {
		TextView ItemImageView;
		TextView message_count;
		LinearLayout homegriditem;
	}
}
