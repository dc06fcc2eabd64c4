/*
 * Adapter for a list of forum posts. Each row shows the poster name, title, content and date from
 * a ForumListBean, with the content limited to two lines. onDataChange swaps the backing list and
 * refreshes the view.
 */
package com.evmedor.app.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.ForumListBean;

import java.util.ArrayList;

public class ForumSubListItem extends BaseAdapter {

	private ArrayList<ForumListBean> forumBeans;
	private Context context;
	
	public ForumSubListItem(Context context,ArrayList<ForumListBean> models){
		this.context = context;
		this.forumBeans = models;
	}

	@Override
	public int getCount() {
		return forumBeans.size();
	}
	
	public void onDataChange(ArrayList<ForumListBean> data){
		this.forumBeans = data;
		notifyDataSetChanged();
	}
	
	

	/**
	 * Returns the position, not the bean, so getItem and getItemId give the same number.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int itemId) {
		return itemId;
	}

	public View getView(int i, View view, ViewGroup viewGroup) {
		final ViewHloder vHolder;
		if (view == null) {
			vHolder = new ViewHloder();
			view = LayoutInflater.from(context).inflate(R.layout.forumsublistitem, null);
			vHolder.fm_name = (TextView) view.findViewById(R.id.fm_name);
			vHolder.fm_title = (TextView) view.findViewById(R.id.fm_title);
			vHolder.fm_content = (TextView) view.findViewById(R.id.fm_content);
			vHolder.fm_time = (TextView) view.findViewById(R.id.fm_time);
			view.setTag(vHolder);
		} else {
			vHolder = (ViewHloder) view.getTag();
		}
		vHolder.fm_name.setText(forumBeans.get(i).getPosts_name());
		vHolder.fm_title.setText(forumBeans.get(i).getTitle());
		vHolder.fm_content.setText(forumBeans.get(i).getPosts_content());
		vHolder.fm_time.setText(forumBeans.get(i).getPosts_date());
		// Set on every bind, so each row, recycled or new, keeps the two-line cap; text past the
		// second line is not shown.
		vHolder.fm_content.setMaxLines(2);
		return view;
	}
	/**
	 * Caches the four text views so recycled rows are rebound without new lookups.
	 */
	class ViewHloder {
		TextView fm_name;
		TextView fm_title;
		TextView fm_content;
		TextView fm_time;
	}
}
