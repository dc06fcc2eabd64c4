/*
 * Shows a forum section's detail page from four intent extras sent by ForumChildList: name, post
 * count, introduction, and an image index that picks a bundled picture. onCreate reads the extras
 * first, then init fills the views and sizes the picture to the screen width at a 3:2 ratio.
 * gettitlebar then sets up the custom title, whose left area closes the screen.
 */
package com.evmedor.app.mainframe.homepage.forum;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.utils.MyDialog;

public class ForumDetail extends Activity{
	private ImageView forum_detail_img;
	private TextView forum_name_detail;
	private TextView forum_post_num;
	private TextView plate_introduction;
	private MyDialog progressDialog;
	private String IMGINDEX;
	private String NAME;
	private String POSTSNUM;
	private String INTRO;
	private static final String TAG = ForumDetail.class.getSimpleName();
	public static int type = 0;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title must be requested before setContentView, and gettitlebar fills it in
		// afterwards.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.forum_detail);
		// Read before init because init displays these values directly.
		IMGINDEX = getIntent().getStringExtra("IMGINDEX");
		NAME = getIntent().getStringExtra("NAME");
		POSTSNUM = getIntent().getStringExtra("POSTSNUM");
		INTRO = getIntent().getStringExtra("INTRO");
		init();
		gettitlebar();
	}	

	private void init() {
		forum_detail_img = (ImageView) findViewById(R.id.forum_detail_img);
		forum_name_detail = (TextView) findViewById(R.id.forum_plate_detail);
		forum_post_num = (TextView) findViewById(R.id.forum_post_num);
		plate_introduction = (TextView) findViewById(R.id.plate_introduction);
		forum_name_detail.setText(NAME);
		forum_post_num.setText("贴子总数："+POSTSNUM);
		plate_introduction.setText(INTRO);
		// Index "1" to "7" picks a picture, with "6" and "7" both using forum_06. Any other value
		// leaves the background as the layout defines it.
		if(IMGINDEX.equals("1")){
			forum_detail_img.setBackgroundResource(R.mipmap.forum_01);
		}
		if(IMGINDEX.equals("2")){
			forum_detail_img.setBackgroundResource(R.mipmap.forum_02);
		}
		if(IMGINDEX.equals("3")){
			forum_detail_img.setBackgroundResource(R.mipmap.forum_03);
		}
		if(IMGINDEX.equals("4")){
			forum_detail_img.setBackgroundResource(R.mipmap.forum_04);
		}
		if(IMGINDEX.equals("5")){
			forum_detail_img.setBackgroundResource(R.mipmap.forum_05);
		}
		if(IMGINDEX.equals("6")){
			forum_detail_img.setBackgroundResource(R.mipmap.forum_06);
		}
		if(IMGINDEX.equals("7")){
			forum_detail_img.setBackgroundResource(R.mipmap.forum_06);
		}

		// Width is the full screen and height is two thirds of it by integer division. For
		// example, 1080 gives 720, and 1000 gives 666.
		int width = getScreenWidth(this);
		ViewGroup.LayoutParams lp=forum_detail_img.getLayoutParams();
		lp.width=width;//定义宽度
		lp.height=width*2/3;//定义高度。
		forum_detail_img.setLayoutParams(lp);
	}
	/**
	 * Returns the default display's width in pixels, read from its metrics through the window
	 * service.
	 */
	public int getScreenWidth(Context context){
		WindowManager wm=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm=new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
	private void gettitlebar() {
		Window window = getWindow();
		// 设置标题的背景
		window.setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				  R.layout.titlebar);
		// 设置标题内容
			TextView title = (TextView) findViewById(R.id.title_id);
			ImageView left_img = (ImageView) findViewById(R.id.left_img);
			LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
			title.setText("板块详情");
			left_img.setBackgroundResource(R.mipmap.goback);
			er_wei_ma.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 关闭当前页面
					ForumDetail.this.finish();
				}
			});
	}
	
	/**
	 * Creates the loading dialog lazily and reuses it until stopProgressDialog clears the field.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = MyDialog.passDialog(this);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}

	/**
	 * Clearing the field makes the next start create a fresh dialog. A repeated call does nothing.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
