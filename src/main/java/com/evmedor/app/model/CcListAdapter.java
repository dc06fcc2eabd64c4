/*
 * Binds CcListBean records to rows of the cc_list_item layout, showing flow name, node name, time,
 * receiver name and a colour-coded status badge. When a record's getImg() string is non-empty, the
 * row gets a placeholder, and a worker thread then decodes that string as Base64. A Handler posts
 * the bitmap back and applies it only if the image view's tag still equals that string. When the
 * string is empty, the row gets one of six stock backgrounds picked at random, plus the last one
 * or two characters of getCCTONAME() as overlay text.
 */
package com.evmedor.app.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import com.evmedor.app.bean.CcListBean;
import com.evmedor.app.utils.CircleImageView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Random;

public class CcListAdapter extends BaseAdapter {
	/**
	 * Stock avatar backgrounds; size caches their count so rand.nextInt(size) yields an index from
	 * 0 to 5.
	 */
	private static int[] imgs = { R.mipmap.head_bg1, R.mipmap.head_bg2,R.mipmap.head_bg3, R.mipmap.head_bg4, R.mipmap.head_bg5, R.mipmap.head_bg6 };
	private static int size = imgs.length;
	/**
	 * The fixed seed makes the background sequence repeat the same way each time the class is
	 * loaded. The generator is static, so all adapter instances draw from one sequence.
	 */
	private static Random rand = new Random(6);

	private ArrayList<CcListBean> iBeans;
	private Context context;
	/**
	 * Static, and written both by getView and by each decode thread, so it holds whichever bitmap
	 * was produced last across all instances.
	 */
	public static Bitmap bitmap = null;
	private Drawable drawable = null;
	private String nickname = "";
	private Handler mHandler;

	public CcListAdapter(Context context, ArrayList<CcListBean> iBeans) {
		this.context = context;
		this.iBeans = iBeans;
	}

	/**
	 * Keeps the passed list reference itself rather than copying it, so later changes to that list
	 * show up on the next redraw.
	 */
	public void onDataChange(ArrayList<CcListBean> iBeans) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		String url = iBeans.get(position).getImg();
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.cc_list_item, null);
			viewHolder.wait_img = (CircleImageView) convertView.findViewById(R.id.wait_img);
			viewHolder.wait_nickname= (TextView) convertView.findViewById(R.id.wait_nickname);
			viewHolder.left_top = (TextView) convertView.findViewById(R.id.left_top);
			viewHolder.wait_state = (TextView) convertView.findViewById(R.id.wait_state);
			viewHolder.wait_name = (TextView) convertView.findViewById(R.id.wait_name);
			viewHolder.wait_time = (TextView) convertView.findViewById(R.id.wait_time);
			viewHolder.right_top = (TextView) convertView.findViewById(R.id.right_top);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.left_top.setText(iBeans.get(position).getFLOWNAME());
		// An STA of "0", "1" or "2" picks a red, blue or green badge with its matching label;
		// other values set nothing here.
		if (("0").equals(iBeans.get(position).getSTA())) {
			viewHolder.wait_state.setBackgroundResource(R.drawable.round_red);
			viewHolder.wait_state.setText("未读");
		} else if (("1").equals(iBeans.get(position).getSTA())) {
			viewHolder.wait_state.setBackgroundResource(R.drawable.round_bule);
			viewHolder.wait_state.setText("已读");
		} else if (("2").equals(iBeans.get(position).getSTA())) {
			viewHolder.wait_state.setBackgroundResource(R.drawable.round_green);
			viewHolder.wait_state.setText("在途");
		}
		viewHolder.wait_name.setText(iBeans.get(position).getNODENAME());
		viewHolder.wait_time.setText(iBeans.get(position).getRDT());
		viewHolder.right_top.setText(iBeans.get(position).getRECNAME());
		// Tagging the view with this row's string before any decode starts lets the Handler
		// discard a result that arrives after the view has been recycled for another row. This
		// includes a row with no image, whose tag is then the empty string.
		viewHolder.wait_img.setTag(url);

		if((iBeans.get(position).getImg().length()) > 0){
			// The placeholder is shown at once so a recycled view does not keep the previous row's
			// picture while decoding runs.
			viewHolder.wait_img.setImageResource(R.mipmap.loginbox_bg);
		    showImageByThread(viewHolder.wait_img, url);
			viewHolder.wait_nickname.setText("");
		}
		else{
			// Each bind picks afresh, so the same row can get a different background when it
			// scrolls back into view.
			int img2 = rand.nextInt(size);
			drawable = context.getResources().getDrawable(imgs[img2]);
			BitmapDrawable bd = (BitmapDrawable)drawable;
			bitmap = bd.getBitmap();
			// Keeps the last two characters, e.g. "ABCDE" gives "DE". A one-character name is
			// shown whole, and an empty name clears the text.
			if(iBeans.get(position).getCCTONAME().length() >= 2){
				nickname = iBeans.get(position).getCCTONAME().substring(iBeans.get(position).getCCTONAME().length()-2,iBeans.get(position).getCCTONAME().length());
				viewHolder.wait_nickname.setText(nickname);
			}else if(iBeans.get(position).getCCTONAME().length() <= 0){
				nickname = "";
				viewHolder.wait_nickname.setText(nickname);
			}
			else{
			nickname = iBeans.get(position).getCCTONAME().substring(iBeans.get(position).getCCTONAME().length() - 1, iBeans.get(position).getCCTONAME().length());
			viewHolder.wait_nickname.setText(nickname);
			}
			viewHolder.wait_img.setImageBitmap(bitmap);
		}

		return convertView;
	}
    /**
     * Decodes a Base64 image string off the UI thread and hands the bitmap back to the calling
     * thread. That thread must have a Looper, because the Handler is created here with no
     * arguments.
     */
    public void showImageByThread(final ImageView imageView,final String url) {

		// Each handler only carries out the tag check below, so it does not matter which instance
		// a worker thread finds in mHandler when it sends.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				ImgHolder holder = (ImgHolder) msg.obj;
				// Compares the view's current tag with the string this decode started from; a
				// mismatch means the view now shows a different row, and the bitmap is dropped.
				if (holder.imageView.getTag().equals(holder.url)) {
					holder.imageView.setImageBitmap(holder.bitmap);
				}
			}
		};

		new Thread() {
			@Override
			public void run() {
				byte[] bitmapArray;
				bitmapArray=Base64.decode(url,Base64.DEFAULT);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 8 decodes at one eighth of the width and height, e.g. an
				// 800x800 picture becomes 100x100, using about one sixty-fourth of the memory.
				options.inSampleSize = 8;

				InputStream inputStream = new ByteArrayInputStream(bitmapArray);
				// decodeStream returns null for bytes that are not an image, in which case the
				// view is given no bitmap.
				SoftReference<Bitmap> softRef = new SoftReference<Bitmap>(BitmapFactory.decodeStream(inputStream, null, options));
				bitmap = softRef.get();

				Message message = Message.obtain();
				message.obj = new ImgHolder(imageView, bitmap, url);
				mHandler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Carries view, bitmap and source string together in Message.obj so the handler can repeat the
	 * tag check.
	 */
	private class ImgHolder {
	    public ImageView imageView;
	    public Bitmap bitmap;
	    public String url;

	    public ImgHolder(ImageView iv, Bitmap bm, String url) {
	        imageView = iv;
	        bitmap = bm;
	        this.url = url;
	    }
	}
	
	class ViewHolder {
		TextView left_top;
		TextView wait_nickname;
		TextView wait_state;
		TextView wait_name;
		TextView wait_time;
		TextView right_top;
		CircleImageView wait_img;
	}
}
