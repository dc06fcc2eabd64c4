/*
 * Binds LeadingMailboxBean entries to mailbox rows with a title, date, type, an unread marker and
 * an avatar. For entries with a Base64 image and an sdid other than "0", the row first shows a
 * placeholder. showImageByThread then decodes the image on a new thread and posts it back through
 * a Handler to the UI thread. Because rows are recycled, the avatar's tag is set to the image
 * string before decoding starts, and the result is applied only if the tag still matches. Entries
 * with sdid "0" show a fixed label instead of a name.
 */
package com.evmedor.app.model;

import android.annotation.SuppressLint;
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
import com.evmedor.app.bean.LeadingMailboxBean;
import com.evmedor.app.utils.CircleImageView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

@SuppressLint({ "ViewHolder", "InflateParams" })
public class LeadingmailboxAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<LeadingMailboxBean> iBeans;
	private Handler mHandler;
	// Holds the bitmap most recently decoded by any background thread started from this adapter.
	public Bitmap bitmap = null;
	public LeadingmailboxAdapter(Context context, ArrayList<LeadingMailboxBean> iBeans) {
		this.context = context;
		this.iBeans = iBeans;
	}
	public void onDataChange(ArrayList<LeadingMailboxBean> iBeans){
		this.iBeans = iBeans;
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return iBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return iBeans.get(position);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		String url = iBeans.get(position).getImgs();

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.leadingmailboxadapter, null);
			viewHolder.leadmailbox__img = (ImageView) convertView.findViewById(R.id.leadmailbox__img);
			viewHolder.leadmailbox_title = (TextView) convertView.findViewById(R.id.leadmailbox_title);
			viewHolder.leadmailbox_time = (TextView) convertView.findViewById(R.id.leadmailbox_time);
			viewHolder.leadmailbox_type = (TextView) convertView.findViewById(R.id.leadmailbox_type);
			viewHolder.leadmailbox_img = (CircleImageView) convertView.findViewById(R.id.leadmailbox_img);
			viewHolder.leadmailbox_nickname = (TextView) convertView.findViewById(R.id.leadmailbox_nickname);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.leadmailbox_time.setText(iBeans.get(position).getTlbdate());
		viewHolder.leadmailbox_type.setText(iBeans.get(position).getTlbtitle());
		// Tags the avatar with this row's image string. A decode still running for the entry this
		// row showed before carries a different string, so the handler drops it.
		viewHolder.leadmailbox_img.setTag(url);
		// getAnncount must hold a decimal integer; Integer.parseInt throws NumberFormatException
		// otherwise.
		int anncount = Integer.parseInt(iBeans.get(position).getAnncount());
        if(anncount > 0){
        	viewHolder.leadmailbox__img.setVisibility(View.VISIBLE);
        }else{
        	viewHolder.leadmailbox__img.setVisibility(View.GONE);
        }
		// There are three cases. If the image is present and sdid is not "0", the decoded image is
		// loaded and the nickname cleared. If sdid is "0", the entry's bitmap is used with a fixed
		// label in title and nickname, whatever the image. Otherwise the row uses the entry's
		// bitmap, its nickname and its sdidname.
		if (iBeans.get(position).getImgs().length() > 0 && !iBeans.get(position).getSdid().equals("0")){
			// The placeholder fills the gap until the decode finishes, so a recycled row does not
			// keep showing another entry's avatar meanwhile.
			viewHolder.leadmailbox_img.setImageResource(R.mipmap.loginbox_bg);
			showImageByThread(viewHolder.leadmailbox_img,url);
			viewHolder.leadmailbox_nickname.setText("");
			viewHolder.leadmailbox_title.setText(iBeans.get(position).getSdidname());
		}else if(iBeans.get(position).getSdid().equals("0")) {
			viewHolder.leadmailbox_img.setImageBitmap(iBeans.get(position).getImg());
			viewHolder.leadmailbox_title.setText("匿名");
			viewHolder.leadmailbox_nickname.setText("匿名");
		}else{
			viewHolder.leadmailbox_img.setImageBitmap(iBeans.get(position).getImg());
			viewHolder.leadmailbox_nickname.setText(iBeans.get(position).getNickname());
			viewHolder.leadmailbox_title.setText(iBeans.get(position).getSdidname());
		}
		return convertView;
	}

	class ViewHolder {
		TextView leadmailbox_title;
		TextView leadmailbox_time;
		TextView leadmailbox_type;
		ImageView leadmailbox__img;
		CircleImageView leadmailbox_img;
		TextView leadmailbox_nickname;

	}
	
	// Each call creates a new Handler on the calling thread's Looper, so this must run on the UI
	// thread. It starts one new thread per call.
	public void showImageByThread(ImageView imageView, final String url) {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ImgHolder holder = (ImgHolder) msg.obj;
				// Compares the row's current tag with the string this decode started from; if the
				// row was rebound to another entry in the meantime, the bitmap is discarded.
				if (holder.imageView.getTag().equals(holder.url)){
					holder.imageView.setImageBitmap(holder.bitmap);
				}
			}
		};
		final ImageView iv = imageView;
		new Thread() {
			@Override
			public void run() {
				byte[] bitmapArray;
				bitmapArray = Base64.decode(url, Base64.DEFAULT);
				BitmapFactory.Options options = new BitmapFactory.Options();  
				// Decodes at one eighth of the width and height, so an 800x600 image arrives as
				// 100x75, a sixty-fourth of the pixels.
				options.inSampleSize = 8;  
				InputStream isBm = new ByteArrayInputStream(bitmapArray);
				SoftReference softRef=new SoftReference(BitmapFactory.decodeStream(isBm, null, options));
				bitmap=(Bitmap)softRef.get();
				Message message = Message.obtain();
				message.obj = new ImgHolder(iv, bitmap, url);
				mHandler.sendMessage(message); 
			}
		}.start();
	}
	
	// Carries the target view, the decoded bitmap and the source string together in one Message,
	// so the handler can check the tag before applying the bitmap.
	private class ImgHolder{
		public ImageView imageView;
		public Bitmap bitmap;
		public String url;
		public ImgHolder(ImageView iv, Bitmap bm, String url){
			imageView = iv; 
			bitmap = bm; 
			this.url = url;
		}
	}
}
