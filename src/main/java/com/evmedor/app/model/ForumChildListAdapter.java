/*
 * Fills a list of forum sub-board posts, one row per ForumChildListBean, with poster name, comment
 * count, post date and title. Rows are recycled through a holder stored in the view tag. The
 * backing list is read on every call.
 */
package com.evmedor.app.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.ForumChildListBean;
import com.evmedor.app.utils.CircleImageView;

import java.util.ArrayList;

public class ForumChildListAdapter extends BaseAdapter {

	private ArrayList<ForumChildListBean> forumChildListBean = null;
	private Context context = null;

	public ForumChildListAdapter(Context context, ArrayList<ForumChildListBean> models) {
		this.context = context;
		this.forumChildListBean = models;
	}

	@Override
	public int getCount() {
		return forumChildListBean.size();
	}

	/**
	 * Returns the position itself rather than the bean, so a caller that needs the data must index
	 * the list it passed in.
	 */
	public Object getItem(int position) {
		return position;
	}

	/**
	 * The id is the position.
	 */
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// With a null parent, the inflated root's own layout params are dropped and the list
			// applies its defaults.
			convertView = LayoutInflater.from(context).inflate(R.layout.forumchild_list_item, null);
			
			viewHolder.forum_name = (TextView) convertView.findViewById(R.id.forum_name);
			viewHolder.forum_comment_num = (TextView) convertView.findViewById(R.id.forum_comment_num);
			viewHolder.forum_time = (TextView) convertView.findViewById(R.id.forum_time);
			viewHolder.forum_content = (TextView) convertView.findViewById(R.id.forum_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.forum_name.setText(forumChildListBean.get(position).getPOSTS_NAME());
		viewHolder.forum_comment_num.setText(forumChildListBean.get(position).getCOMMENTNUM());
		viewHolder.forum_time.setText(forumChildListBean.get(position).getPOSTS_DATE());
		// forum_content gets the post TITLE, and forum_name gets POSTS_NAME.
		viewHolder.forum_content.setText(forumChildListBean.get(position).getTITLE());
		return convertView;
	}
	/**
	 * Holds the text views looked up once per inflated row, so reuse needs no new lookups.
	 */
	class ViewHolder {
		TextView forum_name;
		TextView forum_comment_num;
		TextView forum_time;
		TextView forum_content;
		CircleImageView forum_img;
	}
}
