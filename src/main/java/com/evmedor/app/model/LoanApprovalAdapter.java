/*
 * Binds LoanBean entries to loan rows showing the item name and code, borrower, return date, loan
 * length, state and an avatar. Tapping the avatar opens EnlargeImg with the entry's tab_sdid. The
 * avatar comes either from the entry's own bitmap or, when the entry has a Base64 image string,
 * from a background decode in showImageByThread. A Handler posts that result back to the UI thread
 * and applies it only while the view's tag still equals the string. onDataChange swaps the list
 * and rebinds.
 */
package com.evmedor.app.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import com.evmedor.app.bean.LoanBean;
import com.evmedor.app.utils.CircleImageView;
import com.evmedor.app.view.EnlargeImg;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

@SuppressLint({ "ViewHolder", "InflateParams" })
public class LoanApprovalAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<LoanBean> loanBeans;
	private Handler mHandler;
	public Bitmap bitmap = null;
	public LoanApprovalAdapter(Context context, ArrayList<LoanBean> loanBeans) {
		this.context = context;
		this.loanBeans = loanBeans;
	}
	public void onDataChange(ArrayList<LoanBean> loanBeans){
		this.loanBeans = loanBeans;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return loanBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return loanBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		String url = loanBeans.get(position).getImgs();

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.loanapprovaladapter,null);
			viewHolder.loantitle = (TextView) convertView.findViewById(R.id.loantitle);
			viewHolder.loanusername = (TextView) convertView.findViewById(R.id.loanusername);
			viewHolder.loandate = (TextView) convertView.findViewById(R.id.loandate);
			viewHolder.loanday = (TextView) convertView.findViewById(R.id.loanday);
			viewHolder.loanstate = (TextView) convertView.findViewById(R.id.loanstate);
			viewHolder.loan_nickname = (TextView) convertView.findViewById(R.id.loan_nickname);
			viewHolder.loan_img = (CircleImageView) convertView.findViewById(R.id.loan_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The title reads as the name followed by the code in parentheses, for example
		// "Laptop(A12)".
		viewHolder.loantitle.setText(loanBeans.get(position).getTai_name()+"("+loanBeans.get(position).getTai_code()+")");
		viewHolder.loanusername.setText(loanBeans.get(position).getSdidname());
		viewHolder.loandate.setText(loanBeans.get(position).getReturndate());
		// The loan length sits between two string resources, borrow_t before the number and day_t
		// after it.
		viewHolder.loanday.setText(context.getString(R.string.borrow_t)+loanBeans.get(position).getTab_day()+context.getString(R.string.day_t));
		viewHolder.loanstate.setText(loanBeans.get(position).getTai_statename());
		
		// The tag lets the handler recognise and drop a decode that finishes after this view was
		// recycled for another entry.
		viewHolder.loan_img.setTag(url);
		// A new listener is set on every bind, so a recycled row opens the entry now at this
		// position. It reads loanBeans at click time, so after onDataChange it uses the new list.
		viewHolder.loan_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context.getApplicationContext(),EnlargeImg.class);
                intent.putExtra("img", loanBeans.get(position).getTab_sdid());
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an
                // Activity. CLEAR_TOP finishes any activities above an existing EnlargeImg in the
                // task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
			}});
		
		// Any non-empty image string triggers the background decode and an empty nickname, with no
		// sdid check. An empty string uses the entry's own bitmap and nickname.
		if (loanBeans.get(position).getImgs().length() > 0){
			viewHolder.loan_img.setImageResource(R.mipmap.loginbox_bg);
			showImageByThread(viewHolder.loan_img,url);
			viewHolder.loan_nickname.setText("");
		} else {
			viewHolder.loan_img.setImageBitmap(loanBeans.get(position).getImg());
			viewHolder.loan_nickname.setText(loanBeans.get(position).getNickname());
		}
		return convertView;
	}

	class ViewHolder {
		TextView loantitle;
		TextView loanusername;
		TextView loandate;
		TextView loanday;
		TextView loanstate;
		TextView loan_nickname;
		CircleImageView loan_img;

	}
	// Each call creates a new Handler on the calling thread's Looper, so this must run on the UI
	// thread. It starts one thread per call.
	public void showImageByThread(ImageView imageView, final String url) {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ImgHolder holder = (ImgHolder) msg.obj;
				// Applies the bitmap only if the view still carries the string this decode began
				// with.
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
				// Decodes at one eighth of the width and height, so a 640x480 image arrives as
				// 80x60.
				options.inSampleSize = 8;  
				InputStream isBm = new ByteArrayInputStream(bitmapArray);
				// The SoftReference is read straight back, so the bitmap passed on is whatever
				// decodeStream returned, which is null when the bytes cannot be decoded.
				SoftReference softRef=new SoftReference(BitmapFactory.decodeStream(isBm, null, options));
				bitmap=(Bitmap)softRef.get();
				Message message = Message.obtain();
				message.obj = new ImgHolder(iv, bitmap, url);
				mHandler.sendMessage(message); 
			}
		}.start();
	}
	
	// Bundles view, bitmap and source string into one Message object for the handler's tag check.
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
