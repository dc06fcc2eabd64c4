/*
 * Binds MessageHospitalBean entries to rows showing a title, a date and a read-state mark. getView
 * fills each row from the list and picks the mark from SAISREAD: "1" selects unread_mark and "2"
 * selects readed_mark. A Handler created with the adapter, and bound to that thread's Looper, can
 * also repaint one visible row. Each message it handles passes arg1 as a list position to
 * updateItem, which finds that row among the ListView's children and switches it to the read mark.
 * This single-row path needs setListView to have been called first.
 */
package com.evmedor.app.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.MessageHospitalBean;

import java.util.ArrayList;

public class MessageHospitailAdapter extends BaseAdapter{

	private Context context ;
	private ArrayList<MessageHospitalBean> arrayList;
	/**
	 * Held only so updateItem can reach the row views on screen; it stays null until setListView
	 * is called.
	 */
	private ListView mListView;

	public void setListView(ListView lisv) {
		this.mListView = lisv;
	}

	// 声明Handler
	@SuppressLint("HandlerLeak")
	private Handler han = new Handler() {
		// 处理消息，更新ListView中指定位置的Item
		public void handleMessage(Message msg) {
			// 实现ListView中数据的局部更新
			updateItem(msg.arg1);
		}
	};

	public MessageHospitailAdapter(Context context,
			ArrayList<MessageHospitalBean> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
	}
	/*
	 * 更新某一个条目
	 */
	private void updateItem(int position) {
		// With no ListView set there is no row to reach, so the call does nothing.
		if (mListView != null) {
			// 第一个可见的Item号
			int visiblePosition = mListView.getFirstVisiblePosition() - 1;
			// 拿到指定位置的View
			View view = mListView.getChildAt(position - visiblePosition);
			ImageView unread_img_t = (ImageView) view.findViewById(R.id.unread_img_t);
			MessageHospitalBean  data = (MessageHospitalBean) getItem(position);
			// The mark changes only when the bean now holds "2"; any other value leaves the row's
			// image as it was.
			if (data.getSAISREAD().equals("2")) {
				unread_img_t.setBackgroundResource(R.mipmap.readed_mark);
			}
		}

	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	/*
	 * 数据更新
	 */
	public void onDataChange(ArrayList<MessageHospitalBean> _arrayList) {
		arrayList = _arrayList;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder= null;
		if(convertView == null){
			viewHolder = new ViewHolder();
			// Inflation and the findViewById lookups run only for new rows; recycled rows take
			// their cached holder from the tag in the else branch.
			convertView = LayoutInflater.from(context).inflate(R.layout.messaeghospitailadapter, null);
			viewHolder.unread_img_t = (ImageView)convertView.findViewById(R.id.unread_img_t);//未读标识
			viewHolder.attachment_img_t = (ImageView)convertView.findViewById(R.id.attachment_img_t);//是否有附件标识
			viewHolder.message_content_t = (TextView)convertView.findViewById(R.id.message_content_t);//文档标题
			viewHolder.message_time_t = (TextView)convertView.findViewById(R.id.message_time_t);//文档发布日期
			viewHolder.readnum_name_t = (TextView)convertView.findViewById(R.id.readnum_name_t);//文档每个部门阅读情况
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		//判断是否已读或者未读
		if(arrayList.get(position).getSAISREAD().equals("1")){
			// A value of "1" shows the unread mark and "2" is handled below. Any other value
			// matches neither branch, so a recycled row keeps its previous image.
			viewHolder.unread_img_t.setBackgroundResource(R.mipmap.unread_mark);
		}else if(arrayList.get(position).getSAISREAD().equals("2")){
			viewHolder.unread_img_t.setBackgroundResource(R.mipmap.readed_mark);
		}
		
		// Title and date are rewritten on every call so a reused row shows the current item's
		// text.
		viewHolder.message_content_t.setText(arrayList.get(position).getTFC_TITLE());
		viewHolder.message_time_t.setText(arrayList.get(position).getTFC_CIDATE());
		return convertView;
	}
		/*
		 * 视图类，加速获取视图速度，且可防止滑动错乱
		 */
		class ViewHolder{
			ImageView unread_img_t;//未读标识
			ImageView attachment_img_t;//是否有附件标识
			TextView message_content_t;//文档标题
			TextView message_time_t;//文档发布日期
			TextView readnum_name_t;//文档每个部门阅读情况
		}
}
