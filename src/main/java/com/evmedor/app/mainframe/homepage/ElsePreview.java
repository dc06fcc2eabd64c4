/*
 * Shows a web page in a WebView beneath a custom title bar. onCreate reads the "tam_url" extra,
 * init appends the cached user ID and starts loading, and gettitlebar then fills the title bar.
 * The view client keeps link clicks inside this WebView and copies each finished page's title into
 * the bar. The chrome client drives the progress bar, and the back key steps through page history
 * before the activity closes.
 */
package com.evmedor.app.mainframe.homepage;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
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

public class ElsePreview extends Activity {
	private WebView webView;
	private Dialog dialog;
	private ProgressBar webprogressbar;
	private String tam_url,path;
	public static int type = 0;
	private TextView title_tv;
	private MyDialog progressDialog;

	private final static String TAG = ElsePreview.class.getSimpleName();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom-title feature must be requested before setContentView, or the title layout
		// cannot be installed later.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.webpage);

		tam_url = getIntent().getStringExtra("tam_url");

		init();
		gettitlebar();
	}

	// 加载数据和初始化
	private void init() {
		webView = (WebView) findViewById(R.id.webview);
		webprogressbar = (ProgressBar) findViewById(R.id.webprogressbar);
		// WebChromeClient reports progress from 0 to 100, so this max lets its values be passed
		// through unchanged.
		webprogressbar.setMax(100);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true); // 设置支持JavaScript
		settings.setSupportZoom(true); // 设置支持缩放
		settings.setBuiltInZoomControls(true); // 设置显示缩放控件
		settings.setAllowFileAccess(true);
		settings.setDisplayZoomControls(false); // 设置不显示缩放控件
		settings.setDefaultTextEncodingName("UTF-8"); // 设置页面编码格式
		settings.setLoadWithOverviewMode(true); // 设置根据窗格大小调整缩放
		settings.setBlockNetworkImage(false); // 设置是否不显示网络图片，false会显示图片
		settings.setLoadsImagesAutomatically(true); // 支持自动加载图片
		settings.setDomStorageEnabled(true); // 开启dom存储变量
		settings.setUseWideViewPort(true);
		settings.setAppCacheEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.requestFocus();
		webView.requestFocusFromTouch();

		// No separator is added, so tam_url must already end in "?" or "&". For example, "a?b=1&"
		// becomes "a?b=1&sdid=" plus the ID. If the extra is missing, the path starts with "null".
		path = tam_url + "sdid=" + Config.getCachedUserID(this);

		Log.i(TAG, "待办地址：" + path);
		webView.setWebViewClient(new HelloWebViewClient());

		webView.setWebChromeClient(new HelloWebChromeClient());
		webView.loadUrl(path);

	}

	private void gettitlebar() {
		// This only works because FEATURE_CUSTOM_TITLE was requested in onCreate. The views found
		// below come from the titlebar layout.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);
		title_tv = (TextView) findViewById(R.id.title_id);
		ImageView left_img = (ImageView) findViewById(R.id.left_img);
		ImageView right_workcheck = (ImageView) findViewById(R.id.right_workcheck);
		LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
		left_img.setBackgroundResource(R.mipmap.goback);
		right_workcheck.setBackgroundResource(R.mipmap.goback);
		// INVISIBLE keeps the right icon's space so the title's position does not shift.
		right_workcheck.setVisibility(View.INVISIBLE);

		er_wei_ma.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
	}

	// 点击返回上一页面而不是退出浏览器
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps every navigated link in this WebView
			// instead of handing it to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
									String description, String failingUrl) {
			// Shows the bar again after a failed load. The bar is otherwise hidden once progress
			// reaches 100.
			webprogressbar.setVisibility(View.VISIBLE);

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			String title = view.getTitle();
			// An empty or null title leaves the previous text in the bar.
			if (!TextUtils.isEmpty(title)) {
				title_tv.setText(title);
			}
		}
	}

	private class HelloWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			webprogressbar.setProgress(newProgress);
			if (newProgress == 100) {
				webprogressbar.setVisibility(View.GONE);
			}
		}

	}
}
