/*
 * Lists forum sections from ForumBean, each row showing the bean's name. Beans of type "0" also
 * show post and sub-board counts. Beans of type "1" hide the fm_pagetype block and set the
 * fm_pagewh container to a fixed height. onDataChange replaces the list and redraws.
 */
package com.evmedor.app.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.ForumBean;

import java.util.ArrayList;

public class ForumPageAdapter extends BaseAdapter {
	private ArrayList<ForumBean> forumBeans = null;
	private Context context = null;

	public ForumPageAdapter(Context context, ArrayList<ForumBean> meetings) {
		this.context = context;
		this.forumBeans = meetings;
	}

	public int getCount() {
		return forumBeans.size();
	}
	/**
	 * Swaps the list reference; rows are rebuilt only after notifyDataSetChanged.
	 */
	public void onDataChange(ArrayList<ForumBean> data){
		this.forumBeans = data;
		notifyDataSetChanged();
	}
	public Object getItem(int itemId) {
		return forumBeans.get(itemId);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int i, View view, ViewGroup viewGroup) {
		final ViewHolder vHolder;
		if (view == null) {
			vHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.forumpageitem,
					null);
			vHolder.textView = (TextView) view.findViewById(R.id.loan_tename);
			vHolder.fm_pagetheme = (TextView) view.findViewById(R.id.fm_pagetheme);
			vHolder.fm_pagenum = (TextView) view.findViewById(R.id.fm_pagenum);
			vHolder.fm_pagewh = (LinearLayout) view.findViewById(R.id.fm_pagewh);
			vHolder.fm_pagetype = (LinearLayout) view.findViewById(R.id.fm_pagetype);
			view.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) view.getTag();
		}

		// Type is compared as a string and must be non-null; a type other than "0" or "1" sets
		// only the name.
		if(forumBeans.get(i).getType().equals("1")){
			vHolder.fm_pagetype.setVisibility(View.GONE);
			// LayoutParams takes raw pixels, so the height is 100 px whatever the screen density;
			// the width fills the parent.
			vHolder.fm_pagewh.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 100));
		}else if(forumBeans.get(i).getType().equals("0")){
			// Labels are 帖数 (post count) and 子版 (sub-board count), each followed by the bean's
			// value.
			vHolder.fm_pagetheme.setText("帖数："+forumBeans.get(i).getPostscount());
			vHolder.fm_pagenum.setText("子版："+forumBeans.get(i).getChildcount());
		}
		vHolder.textView.setText(forumBeans.get(i).getName());
		return view;
	}

	class ViewHolder {
		TextView textView;
		TextView fm_pagetheme;
		TextView fm_pagenum;
		LinearLayout fm_pagewh;
		LinearLayout fm_pagetype;
	}
}
