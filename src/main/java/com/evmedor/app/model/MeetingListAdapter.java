/*
 * Lists meetings, filling each row's text fields from a MeetingListBean through a ViewHolder kept
 * in the recycled view's tag. onDataChange swaps in a new list and refreshes the rows.
 * showImageByThread works separately from getView: it decodes a Base64 image on a background
 * thread and passes the result back through a Handler. The Handler sets the image on the ImageView
 * only if the view's tag still matches the string that was passed in.
 */
package com.evmedor.app.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.MeetingListBean;
import com.evmedor.app.utils.CircleImageView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * 会议安排程序列表
 * 
 */
public class MeetingListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<MeetingListBean> meetingListBeans;
	/**
	 * Overwritten by every decode in showImageByThread, so it holds whichever decode finished last
	 * across all calls.
	 */
	public Bitmap bitmap = null;   //最近一次解码出的图片
	/**
	 * Replaced with a new Handler on each showImageByThread call.
	 */
	private Handler mHandler;   

	public MeetingListAdapter(Context context,
			ArrayList<MeetingListBean> meetingListBeans) {
		this.context = context;
		this.meetingListBeans = meetingListBeans;
	}

	@Override
	public int getCount() {
		return meetingListBeans.size();
	}
	
	/**
	 * Stores the passed list reference as the backing list, then redraws.
	 */
	public void onDataChange(ArrayList<MeetingListBean> meetingListBeans) {
		this.meetingListBeans = meetingListBeans;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return meetingListBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means no recycled row is available, so a row is inflated and its
		// views looked up once; recycled rows reuse the holder from their tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.meetinglistadapter, null);
			viewHolder.meet_img = (CircleImageView) convertView
					.findViewById(R.id.meet_img);
			viewHolder.meet_title = (TextView) convertView
					.findViewById(R.id.meet_title);
			viewHolder.meet_address = (TextView) convertView
					.findViewById(R.id.meet_address);
			viewHolder.meet_state = (TextView) convertView
					.findViewById(R.id.meet_state);
			viewHolder.meet_name = (TextView) convertView
					.findViewById(R.id.meet_name);
			viewHolder.meet_date = (TextView) convertView
					.findViewById(R.id.meet_date);
			viewHolder.meet_nickname = (TextView) convertView
					.findViewById(R.id.meet_nickname);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// getRmname must not return null, since length() is called on it.
		if (meetingListBeans.get(position).getRmname().length() > 0) {
			viewHolder.meet_address.setText("会议室：" + meetingListBeans.get(position).getRmname());
		} else {
			viewHolder.meet_address.setText("会议室：无");
		}

		viewHolder.meet_title.setText(meetingListBeans.get(position).getTitle());
		viewHolder.meet_address.setText(meetingListBeans.get(position).getRmname());
		viewHolder.meet_state.setText(meetingListBeans.get(position).getRmposition());
		viewHolder.meet_name.setText(meetingListBeans.get(position).getRrsdate());
		viewHolder.meet_date.setText(meetingListBeans.get(position).getRredate());
		
		return convertView;
	}

	class ViewHolder {
		CircleImageView meet_img;
		TextView meet_title;
		TextView meet_address;
		TextView meet_state;
		TextView meet_name;
		TextView meet_date;
		TextView meet_nickname;
	}
	public void showImageByThread(final ImageView imageView,final String url) {  
		        // The no-argument Handler binds to the calling thread's Looper, so this must be
		        // called from a thread that has one, such as the main thread, where handleMessage
		        // then runs.
		        mHandler = new Handler(){  
		            @Override  
		            public void handleMessage(Message msg) {  
		                ImgHolder holder = (ImgHolder)msg.obj;  
		                // Skips stale results: if the view was reused for another image, its tag
		                // no longer equals this url. The caller must set the tag first, since
		                // getTag() is dereferenced.
		                if(holder.imageView.getTag().equals(holder.url)){  
		                    holder.imageView.setImageBitmap(holder.bitmap);  
		                }  
		            }  
		        };   
		        /** 
		         *开启线程，获取图片 
		         */  
		        new Thread(){  
		            @Override  
		            public void run() {  
		                // url carries Base64 image data, not an address; invalid Base64 makes
		                // decode throw IllegalArgumentException on this thread.
		                byte[] bitmapArray = Base64.decode(url, Base64.DEFAULT);
		                BitmapFactory.Options options = new BitmapFactory.Options();
		                // 按1/8缩小解码
		                options.inSampleSize = 8;
		                InputStream in = new ByteArrayInputStream(bitmapArray);
		                // inSampleSize 8 keeps one pixel in eight per dimension, so an 800x600
		                // image decodes to 100x75. For data it cannot decode, decodeStream returns
		                // null, and that null is then set on the view.
		                SoftReference<Bitmap> softRef = new SoftReference<Bitmap>(BitmapFactory.decodeStream(in, null, options));
		                // The soft reference is read at once, so the bitmap field holds the
		                // decoded image by a strong reference.
		                bitmap = softRef.get();
		                // Message.obtain reuses a pooled message, and obj carries the view, bitmap
		                // and url to the handler together.
		                Message message = Message.obtain();  
		                message.obj = new ImgHolder(imageView,bitmap,url);  
		                mHandler.sendMessage(message); 
		            }  
		        }.start();  
		    }  
	/** 
     * 图片Holder，集合了ImageView，bitmap，url 
     *  
     */  
    private class ImgHolder{  
        public ImageView imageView;  
        public Bitmap bitmap;  
        public String url;  
        public ImgHolder(ImageView iv,Bitmap bm,String url){  
            this.imageView = iv;  
            this.bitmap = bm;  
            this.url = url;  
        }  
    }    
}
