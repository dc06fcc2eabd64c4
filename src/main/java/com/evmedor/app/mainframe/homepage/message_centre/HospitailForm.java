/*
 * Shows a server page in a WebView under a custom title bar. onCreate reads the relative address
 * from the launching Intent. init then configures the WebView and builds the full URL from the
 * cached scheme and server address, and gettitlebar fills in the title bar. A progress bar follows
 * loading through the chrome client and is hidden at 100. The class also has a confirmation dialog
 * that closes the page on confirm, and a lazily created loading dialog.
 */
package com.evmedor.app.mainframe.homepage.message_centre;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;

public class HospitailForm extends Activity {
	// 日志
	private final static String TAG = HospitailForm.class.getSimpleName();
	private LinearLayout weblayout1, weblayout2;
	private ProgressBar webprogressbar;
	private MyDialog progressDialog;
	private WebView webView;
	private Dialog dialog;

	private String fileviewurl ;
	private String path;

	private TextView application_Reminders, application_again,
			application_delete, application_revoke;
	public static int type = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature has to be requested before setContentView, and gettitlebar can
		// only install the title layout once the content is set, so this order must stay.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.webpage);
		Intent  intent = getIntent();
		// init appends this value directly after the server address with no separator added.
		fileviewurl = intent.getStringExtra("fileviewurl");
		init();
		// 标题栏
		gettitlebar();
	}

	private void init() {
		webView = (WebView) findViewById(R.id.webview);
		webprogressbar = (ProgressBar) findViewById(R.id.webprogressbar); // 加载进度条

		webprogressbar.setMax(100);
		WebSettings webSettings = webView.getSettings();

		webSettings.setJavaScriptEnabled(true);// 允许执js脚本
		webSettings.setSupportZoom(true); // 支持缩放
		webSettings.setBuiltInZoomControls(true); // 支持缩放
		webSettings.setAllowFileAccess(true); // 允许访问文件
		webSettings.setDisplayZoomControls(false);
		webSettings.setDefaultTextEncodingName("UTF-8");

		webSettings.setLoadWithOverviewMode(true); // 使用概览模式加载页面
		webSettings.setBlockNetworkImage(false);
		webSettings.setLoadsImagesAutomatically(true);// 支持自动加载图片

		webSettings.setDomStorageEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); // 设置缓存模式

		webView.requestFocus();
		webView.requestFocusFromTouch();

		path = Config.getHttp(getApplicationContext())
				+ "://"
				+ Config.getCachedIP_Adress(getApplicationContext())
				+ fileviewurl;
		Log.i(TAG, "待办地址：" + path);
		if (weblayout1 != null) {
			weblayout1.setVisibility(View.GONE);
		}
		if (weblayout2 != null) {
			weblayout2.setVisibility(View.GONE);
		}

		// Both clients are set before loadUrl so the first page's link clicks and progress already
		// go through them.
		webView.setWebViewClient(new HelloWebViewClient());
		webView.setWebChromeClient(new HelloWebChromeClient());
		webView.loadUrl(path);

	}

	/**
	 * Builds a confirm dialog whose message depends on state: "1" and "2" pick two different
	 * strings, and any other value keeps the layout's own text; confirming closes the activity,
	 * while cancelling only closes the dialog.
	 */
	private void SearchView(String state) {
		// 确认对话框布局View
		View applicaView = LayoutInflater.from(HospitailForm.this).inflate(
				R.layout.exit_dialog, null);
		TextView exittv_x = (TextView) applicaView.findViewById(R.id.exittv_x);
		TextView exit_cancal = (TextView) applicaView
				.findViewById(R.id.exit_cancal);
		TextView exit_sure = (TextView) applicaView.findViewById(R.id.exit_sure);
		if (state.equals("1")) {
			exittv_x.setText(R.string.sure_remindersz_t);
		} else if (state.equals("2")) {
			exittv_x.setText(R.string.sure_revoke_t);
		}

		exit_cancal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		exit_sure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
				dialog.dismiss();
			}
		});
		getPosition(applicaView);
	}

	/**
	 * Creates a new dialog on each call and stores it in the shared dialog field, which the button
	 * listeners read when clicked, so they act on the most recently built dialog.
	 */
	public void getPosition(View applicView) {
		dialog = new Dialog(HospitailForm.this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(applicView, new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();

		wl.x = 0;
		wl.y = 0;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// The width is 80% of the display width in pixels, so a 1080-pixel display gives 864, and
		// the height wraps the content.
		wl.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8);
		// 设置显示位置
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	private void gettitlebar() {
		// Installs the title layout requested in onCreate; the views looked up below belong to
		// that layout.
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);
		TextView TextView_title = (TextView) findViewById(R.id.title_id);
		ImageView imageview_back = (ImageView) findViewById(R.id.left_img);
		ImageView workcheck = (ImageView) findViewById(R.id.right_workcheck);
		LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
		TextView_title.setText(R.string.hospitail_t);
		imageview_back.setBackgroundResource(R.mipmap.goback);
		workcheck.setBackgroundResource(R.mipmap.goback);
		workcheck.setVisibility(View.INVISIBLE);
		// The back action is bound to er_wei_ma rather than to imageview_back, and it simply
		// finishes the activity.
		er_wei_ma.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * 启动progressdialog
	 * 
	 */
	private void startProgressDialog() {
		// The dialog is created once and reused; stopProgressDialog clears the field, so the next
		// call builds a new one.
		if (progressDialog == null) {
			progressDialog = MyDialog.passDialog(HospitailForm.this);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}

	/**
	 * 关闭progressdialog
	 * 
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 如果不需要其他对点击链接事件的处理返回true，否则返回false
			view.loadUrl(url);
			// Loading the URL here and returning true keeps every link inside this WebView instead
			// of handing it to another app.
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl) {
			// An error makes the bar visible again, and only a later onProgressChanged reaching
			// 100 hides it.
			webprogressbar.setVisibility(View.VISIBLE);
		}
	}

	private class HelloWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// newProgress runs from 0 to 100, matching the max set in init, so it maps straight
			// onto the bar.
			webprogressbar.setProgress(newProgress);

			if (newProgress == 100) {
				webprogressbar.setVisibility(View.GONE);// 加载完网页进度条消失
			}
		}
	}

}
