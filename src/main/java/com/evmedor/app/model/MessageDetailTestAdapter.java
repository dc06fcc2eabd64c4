/*
 * Lists attachments, picking each row's file-type icon from the name's extension and formatting
 * its byte size as MB, KB or B. Rows are recycled through convertView, with a ViewHolder kept in
 * the tag.
 */
package com.evmedor.app.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.EnclosureBean;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MessageDetailTestAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<EnclosureBean> gridlist;
	/**
	 * Scratch value for the current row's size text, rewritten on each getView call.
	 */
	private String FileSize;

	public MessageDetailTestAdapter(Context context,
			ArrayList<EnclosureBean> gridlist) {
		this.context = context;
		this.gridlist = gridlist;
	}

	@Override
	public int getCount() {
		return gridlist.size();
	}

	@Override
	public Object getItem(int position) {
		return gridlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.downloadlistview, null);
			viewHolder.imageurl_x = (ImageView) convertView
					.findViewById(R.id.imageurl_x);
			viewHolder.tmafname_ = (TextView) convertView
					.findViewById(R.id.tmafname_x);
			viewHolder.filesize_x = (TextView) convertView
					.findViewById(R.id.filesize_x);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String name = gridlist.get(position).getEnclosurename();
		// The suffix is everything after the last dot. A name with no dot gives lastIndexOf -1, so
		// the whole name becomes the suffix. Matching is case-sensitive, so "JPG" falls through to
		// file_other.
		String suffix = name.substring(name.lastIndexOf(".") + 1,
				name.length());
		if (suffix.equals("doc") || suffix.equals("docx")) {
			viewHolder.imageurl_x.setBackgroundResource(R.mipmap.file_doc);
		} else if (suffix.equals("jpg") || suffix.equals("png")
				|| suffix.equals("gif") || suffix.equals("bmp")) {
			viewHolder.imageurl_x.setBackgroundResource(R.mipmap.file_jpg);
		} else if (suffix.equals("xls") || suffix.equals("xlsx")) {
			viewHolder.imageurl_x.setBackgroundResource(R.mipmap.file_xls);
		} else if (suffix.equals("ppt") || suffix.equals("pptx")) {
			viewHolder.imageurl_x.setBackgroundResource(R.mipmap.file_ppt);
		} else if (suffix.equals("pdf")) {
			viewHolder.imageurl_x.setBackgroundResource(R.mipmap.file_pdf);
		} else if (suffix.equals("txt")) {
			viewHolder.imageurl_x.setBackgroundResource(R.mipmap.file_txt);
		} else {
			viewHolder.imageurl_x.setBackgroundResource(R.mipmap.file_other);
		}
		// 大于1M
		if (Integer.parseInt(gridlist.get(position).getEnclosuresize()) > 1024 * 1024) {
			double MB = Integer.parseInt(gridlist.get(position)
					.getEnclosuresize()) / (1024.0 * 1024.0);
			String mMB = new DecimalFormat("#.00").format(MB);
			FileSize = mMB + "MB";
			// 大于1K
		} else if (Integer.parseInt(gridlist.get(position).getEnclosuresize()) >= 1024) {
			double KB = Integer.parseInt(gridlist.get(position)
					.getEnclosuresize()) / 1024.0;
			String mKB = new DecimalFormat("#.00").format(KB);
			FileSize = mKB + "KB";
		} else {
			double B = Integer.parseInt(gridlist.get(position)
					.getEnclosuresize());
			// Below 1024 the whole byte count is shown with no decimals, so 500 gives 500B.
			String mB = new DecimalFormat("#").format(B);
			FileSize = mB + "B";
		}
		viewHolder.tmafname_.setText(name);
		viewHolder.filesize_x.setText(FileSize);
		return convertView;
	}

	class ViewHolder {
		ImageView imageurl_x;
		TextView tmafname_;
		TextView filesize_x;
	}
}
