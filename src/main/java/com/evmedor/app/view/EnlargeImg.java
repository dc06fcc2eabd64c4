/*
 * Shows one stored image enlarged, for the record named by the "img" intent extra. onCreate asks
 * for a custom title before setting the layout, then builds the title bar and loads the data. init
 * passes the extra to DBManager.PerCenterQuery, and getdata gives each result's Base64 image to
 * stringtoBitmap, or a default picture when it is empty.
 */
package com.evmedor.app.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.SearchBean;
import com.evmedor.app.dbs.DBManager;

import java.util.ArrayList;

// 大图显示
public class EnlargeImg extends Activity {
	private ImageView enlarge;
	private Bitmap bitmap;
	private ArrayList<SearchBean> searchBeans = new ArrayList<SearchBean>();
	private DBManager mgr;
	private String imgstr;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, and setFeatureInt in gettitlebar only works once this
		// feature is requested.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.enlargeimg);
		gettitlebar();
		init();
	}

	private void init() {
		mgr = new DBManager(this);
		enlarge = (ImageView) findViewById(R.id.enlargeimg);
		// The extra is a query key for PerCenterQuery, not image data.
		String imgstr = getIntent().getStringExtra("img");
		getdata(imgstr);
	}

	private void gettitlebar() {
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);
		TextView titlename = (TextView) findViewById(R.id.title_id);
		ImageView left_img = (ImageView) findViewById(R.id.left_img);
		ImageView right_img = (ImageView) findViewById(R.id.right_img);
		LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
		left_img.setBackgroundResource(R.mipmap.goback);
		right_img.setBackgroundResource(R.mipmap.search);
		// INVISIBLE, unlike GONE, keeps the icon's space so the title layout does not shift.
		right_img.setVisibility(View.INVISIBLE);
		// The er_wei_ma area works as the back button and closes the screen.
		er_wei_ma.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 从数据库中取回用户信息
	private void getdata(String id) {
		searchBeans = (ArrayList<SearchBean>) mgr.PerCenterQuery(id);
		// Each record overwrites the same view, so with several results the last one shows; an
		// empty list leaves the view unchanged.
		for (int i = 0; i < searchBeans.size(); i++) {
			imgstr = searchBeans.get(i).getImg();
			if (imgstr.length() > 0) {
				stringtoBitmap(imgstr);
			} else {
				enlarge.setBackgroundResource(R.mipmap.head_img);
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void stringtoBitmap(String headimg) {
		byte[] bitmapArray;
		try {
			// Bad Base64 throws and is caught below, leaving the view as it was; bytes that
			// decodeByteArray cannot read give a null bitmap and an empty view.
			bitmapArray = Base64.decode(headimg, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
					bitmapArray.length);
			enlarge.setImageBitmap(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
