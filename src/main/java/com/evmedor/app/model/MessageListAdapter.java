/*
 * Binds MessageListBean entries to rows showing title, read count, date, a read-state mark and an
 * attachment icon. getView draws all rows from the list. updateItemData changes a single entry in
 * place: it finds the entry by id, replaces it, and posts the index to a Handler. The Handler then
 * calls updateItem, which repaints only that row's mark in the ListView given to setListView.
 * Because the list is updated before the message is sent, the repaint and any later full redraw
 * both see the new bean.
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
import com.evmedor.app.bean.MessageListBean;

import java.util.ArrayList;

public class MessageListAdapter extends BaseAdapter{
	private Context context ;
	private ArrayList<MessageListBean> arrayList;
	/**
	 * Used only by updateItem to reach on-screen rows; it stays null until setListView is called,
	 * and until then single-row repaints are skipped.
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
	

	public MessageListAdapter(Context context ,ArrayList<MessageListBean> arrayList){
		this.context = context;
		this.arrayList = arrayList;
	}
	/*
	 * 更新某一个条目
	 */
	public void updateItemData(MessageListBean data){
    	// The loop scans every entry without stopping, so if several entries share the id, the
    	// last match is the one replaced.
    	int ids=-1;
    	Message msg = Message.obtain();
    	for(int i=0;i<arrayList.size();i++){
    		if(arrayList.get(i).getId()==data.getId()){
    			ids=i;
    		}
    	}
        msg.arg1 = ids;
        // The bean's id must match an entry already in the list, because set needs a valid index.
        arrayList.set(ids, data);
        // The repaint is queued on the Handler's thread and runs after this method returns, not
        // inside it.
        han.sendMessage(msg);
    }
	private void updateItem(int position) {
		if (mListView != null) {
			// 第一个可见的Item号
			int visiblePosition = mListView.getFirstVisiblePosition() - 1;
			// 拿到指定位置的View
			View view = mListView.getChildAt(position - visiblePosition);
			ImageView unread_img = (ImageView) view.findViewById(R.id.unread_img);
			MessageListBean data = (MessageListBean) getItem(position);
			// Only a value of "2" switches the row to the read mark; other values leave the image
			// untouched.
			if (data.getSaisread().equals("2")) {
				unread_img.setBackgroundResource(R.mipmap.readed_mark);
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
	public void onDataChange(ArrayList<MessageListBean> _arrayList){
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
		ViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.messaeglistadapter, null);
			viewHolder.unread_img = (ImageView)convertView.findViewById(R.id.unread_img);//未读标识
			viewHolder.attachment_img = (ImageView)convertView.findViewById(R.id.attachment_img);//是否有附件标识
			viewHolder.message_content = (TextView)convertView.findViewById(R.id.message_content);//文档标题
			viewHolder.message_time = (TextView)convertView.findViewById(R.id.message_time);//文档发布日期
			viewHolder.readnum_name = (TextView)convertView.findViewById(R.id.readnum_name);//文档每个部门阅读情况
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// Text fields are reset on every call so recycled rows never show stale item data.
		viewHolder.message_content.setText(arrayList.get(position).getTpititle());
		viewHolder.readnum_name.setText(arrayList.get(position).getReadnum());
		viewHolder.message_time.setText(arrayList.get(position).getTpidate2());
		//判断是否已读或者未读
		if(arrayList.get(position).getSaisread().equals("1")){
			// Every value other than "1" goes to the else branch and shows the read mark, so one
			// of the two images is always applied.
			viewHolder.unread_img.setBackgroundResource(R.mipmap.unread_mark);
		}else{
			viewHolder.unread_img.setBackgroundResource(R.mipmap.readed_mark);
		}
	//判断是否有附件
		String anncount = arrayList.get(position).getAnncount();
		// anncount must be a decimal integer string, or parseInt throws NumberFormatException. For
		// example, "3" shows the attachment icon, while "0" sets it to GONE, which also frees its
		// space in the row.
		int count = Integer.parseInt(anncount);
		if(count>0){
			viewHolder.attachment_img.setVisibility(View.VISIBLE);
		}else{
			viewHolder.attachment_img.setVisibility(View.GONE);
		}
		return convertView;
	}
	/*
	 * 视图类，加速获取视图速度，且可防止滑动错乱
	 */
	class ViewHolder{
		ImageView unread_img;//未读标识
		ImageView attachment_img;//是否有附件标识
		TextView message_content;//文档标题
		TextView message_time;//文档发布日期
		TextView readnum_name;//文档每个部门阅读情况
	}
}
