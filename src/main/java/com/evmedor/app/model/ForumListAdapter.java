/*
 * Turns each ForumListBean into a recycled forumsublistitem row that shows the poster name, title,
 * content and post date. Positions index straight into the list passed in.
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

/**
 * 帖子列表：每行显示发帖人、标题、内容（最多两行）和时间。
 */
public class ForumListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, so a caller that changes this list must call notifyDataSetChanged for the
     * rows to follow.
     */
    private ArrayList<ForumListBean> forumBeans;

    public ForumListAdapter(Context context, ArrayList<ForumListBean> forumBeans) {
        this.context = context;
        this.forumBeans = forumBeans;
    }

    @Override
    public int getCount() {
        return forumBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return forumBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.forumsublistitem, null);
            holder.fm_name = (TextView) convertView.findViewById(R.id.fm_name);
            holder.fm_title = (TextView) convertView.findViewById(R.id.fm_title);
            holder.fm_content = (TextView) convertView.findViewById(R.id.fm_content);
            holder.fm_time = (TextView) convertView.findViewById(R.id.fm_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // All four texts are set on every call because a recycled row still carries the previous
        // post's text.
        holder.fm_name.setText(forumBeans.get(position).getPosts_name());
        holder.fm_title.setText(forumBeans.get(position).getTitle());
        holder.fm_content.setText(forumBeans.get(position).getPosts_content());
        holder.fm_time.setText(forumBeans.get(position).getPosts_date());
        // Applied on each bind rather than once at inflation; either way, content longer than two
        // lines is cut off in the row.
        holder.fm_content.setMaxLines(2);
        return convertView;
    }

    class ViewHolder {
        TextView fm_name;
        TextView fm_title;
        TextView fm_content;
        TextView fm_time;
    }
}
