/*
 * Shows workflow items from ApplicationBean as rows of the wait_examination_adapter layout: flow
 * name, title, pending handlers, node name, time and a state badge whose text is the return
 * message and whose color follows getM_state. The avatar takes the same path as the other image
 * adapters: non-empty getImg text is Base64-decoded on a worker thread and delivered through a
 * Handler, guarded by the ImageView tag, while an empty string falls back to the bean's bitmap and
 * nickname. Tapping the avatar opens EnlargeImg, passing the user ID cached in Config.
 */
package com.evmedor.app.model;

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
import com.evmedor.app.bean.ApplicationBean;
import com.evmedor.app.utils.CircleImageView;
import com.evmedor.app.utils.Config;
import com.evmedor.app.view.EnlargeImg;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class Application_Adapter extends BaseAdapter {
	private Context context;
	private ArrayList<ApplicationBean> arrayList;
	public Bitmap bitmap = null;
	private Handler mHandler;

	public Application_Adapter(Context context, ArrayList<ApplicationBean> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	/**
	 * Replaces the held list by reference and triggers a redraw, so later changes the caller makes
	 * to that same list show on the next notify.
	 */
	public void onDataChange(ArrayList<ApplicationBean> arrayList) {
		this.arrayList = arrayList;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id, so ids do not stay with items across list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		final String url = arrayList.get(position).getImg();
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.wait_examination_adapter, null);
			viewHolder.wait_img = (CircleImageView) convertView.findViewById(R.id.wait_img);
			viewHolder.wait_nickname = (TextView) convertView.findViewById(R.id.wait_nickname);
			viewHolder.wait_applyname = (TextView) convertView.findViewById(R.id.wait_applyname);
			viewHolder.wait_flowname = (TextView) convertView.findViewById(R.id.wait_flowname);
			viewHolder.wait_applyname = (TextView) convertView.findViewById(R.id.wait_applyname);
			viewHolder.wait_title = (TextView) convertView.findViewById(R.id.wait_title);
			viewHolder.wait_state = (TextView) convertView.findViewById(R.id.wait_state);
			viewHolder.wait_name = (TextView) convertView.findViewById(R.id.wait_name);
			viewHolder.wait_time = (TextView) convertView.findViewById(R.id.wait_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Badge colors: running is green, complete blue, unsend orange, return red; any other
		// state sets no background in this call.
		if (arrayList.get(position).getM_state().equals("running")) {
			viewHolder.wait_state.setBackgroundResource(R.drawable.round_green);
		} else if (arrayList.get(position).getM_state().equals("complete")) {
			viewHolder.wait_state.setBackgroundResource(R.drawable.round_bule);
		} else if (arrayList.get(position).getM_state().equals("unsend")) {
			viewHolder.wait_state.setBackgroundResource(R.drawable.round_orange);
		} else if (arrayList.get(position).getM_state().equals("return")) {
			viewHolder.wait_state.setBackgroundResource(R.drawable.round_red);
		}

		// The badge text comes from the return message, independent of the state that picked its
		// color.
		viewHolder.wait_state.setText(arrayList.get(position).getReturnmsg());

		viewHolder.wait_applyname.setText(Config.getRealName(context.getApplicationContext()));
		viewHolder.wait_flowname.setText(arrayList.get(position).getFlowname());
		viewHolder.wait_title.setText(arrayList.get(position).getTitle());
		viewHolder.wait_applyname.setText(arrayList.get(position).getTodoemps());
		viewHolder.wait_name.setText(arrayList.get(position).getNodename());
		String time = arrayList.get(position).getRdt();
		viewHolder.wait_time.setText(time);
		// The tag is set before the decode is launched so the Handler can tell whether this view
		// still shows this string when the bitmap arrives.
		viewHolder.wait_img.setTag(url);
		viewHolder.wait_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context.getApplicationContext(), EnlargeImg.class);
				intent.putExtra("img", Config.getCachedUserID(context.getApplicationContext()));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			}
		});
		// Non-empty image text shows a placeholder and an empty nickname until the decoded bitmap
		// is posted back.
		if (arrayList.get(position).getImg().length() > 0) {
			viewHolder.wait_img.setImageResource(R.mipmap.loginbox_bg);
			showImageByThread(viewHolder.wait_img, url);
			viewHolder.wait_nickname.setText("");
		} else {
			viewHolder.wait_img.setImageBitmap(arrayList.get(position).getImgs());
			viewHolder.wait_nickname.setText(arrayList.get(position).getNickname());
		}
		return convertView;
	}

	/**
	 * Builds a UI-thread Handler, then decodes the string on a new thread and sends the bitmap
	 * with its view and source string.
	 */
	public void showImageByThread(final ImageView imageView, final String url) {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ImgHolder holder = (ImgHolder) msg.obj;
				// A view recycled to another row now carries a different tag, so a late result for
				// the old row is discarded.
				if (holder.imageView.getTag().equals(holder.url)) {
					holder.imageView.setImageBitmap(holder.bitmap);
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				byte[] bitmapArray = Base64.decode(url, Base64.DEFAULT);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Sampling by 8 shrinks each side eightfold, for example 640 by 480 decodes as 80
				// by 60.
				options.inSampleSize = 8;
				InputStream inputStream = new ByteArrayInputStream(bitmapArray);
				SoftReference<Bitmap> softRef = new SoftReference<Bitmap>(BitmapFactory.decodeStream(inputStream, null, options));
				bitmap = softRef.get();
				Message message = Message.obtain();
				message.obj = new ImgHolder(imageView, bitmap, url);
				mHandler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Bundles view, bitmap and source string into one message object for the tag check on the UI
	 * thread.
	 */
	private class ImgHolder {
		public ImageView imageView;
		public Bitmap bitmap;
		public String url;

		public ImgHolder(ImageView iv, Bitmap bm, String url) {
			this.imageView = iv;
			this.bitmap = bm;
			this.url = url;
		}
	}

	class ViewHolder {
		CircleImageView wait_img;
		TextView wait_nickname;
		TextView wait_name;
		TextView wait_title;
		TextView wait_applyname;
		TextView wait_flowname;
		TextView wait_state;
		TextView wait_time;
	}
}
