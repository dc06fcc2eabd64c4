/*
 * Shows a web page inside this screen, loading the address passed in the "tam_url" intent extra
 * with the cached user id appended as an sdid value. onCreate reads the extra, init sets up the
 * WebView and starts the load, and gettitlebar installs the custom title bar. The title view in
 * that bar is later filled with the page title by the page-finished callback. Links stay inside
 * the WebView, the back key steps through its history before closing, and a progress bar follows
 * the load until it reaches 100.
 */
package com.evmedor.app.mainframe.homepage.wages;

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

public class WagesPreview extends Activity {
	private String tam_url;
	private WebView webView;
	private ProgressBar webprogressbar;
	private String path;
	private TextView title_tv;
	private MyDialog progressDialog;
	private Dialog dialog;
	private static final String TAG = WagesPreview.class.getSimpleName();
	public static int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, and the matching setFeatureInt in
		// gettitlebar must follow it, or the custom title layout is not applied.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.webpage);

		tam_url = getIntent().getStringExtra("tam_url");
		init();
		gettitlebar();
	}

	private void init() {

		webView = (WebView) findViewById(R.id.webview);
		webprogressbar = (ProgressBar) findViewById(R.id.webprogressbar);
		webprogressbar.setMax(100);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setAllowFileAccess(true);
		settings.setDisplayZoomControls(false);
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setLoadWithOverviewMode(true);
		settings.setBlockNetworkImage(false);
		settings.setLoadsImagesAutomatically(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setAppCacheEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);

		webView.requestFocus();
		webView.requestFocusFromTouch();
		// No separator is inserted, so tam_url must already end in "?" or "&"; for example a
		// tam_url ending in "?x=1&" with user id 42 gives "...?x=1&sdid=42".
		path = tam_url + "sdid=" + Config.getCachedUserID(WagesPreview.this);
		Log.i(TAG, "待办地址：" + path);
		webView.setWebViewClient(new HelloWebViewClient());
		webView.setWebChromeClient(new HelloWebChromeClient());
		webView.loadUrl(path);
	}

	private void gettitlebar() {
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);

		title_tv = (TextView) findViewById(R.id.title_id);
		ImageView left_img = (ImageView) findViewById(R.id.left_img);
		ImageView right_workcheck = (ImageView) findViewById(R.id.right_workcheck);
		LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
		left_img.setBackgroundResource(R.mipmap.goback);
		right_workcheck.setBackgroundResource(R.mipmap.goback);
		right_workcheck.setVisibility(View.INVISIBLE);
		er_wei_ma.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Consumes the back key while there is page history; only at the first page does the
			// activity close.
			if (webView.canGoBack()) {
				webView.goBack(); // goBack()表示返回WebView的上一页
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
			// Loading every requested URL in this same WebView and returning true keeps navigation
			// inside the activity instead of handing it to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// An error shows the progress bar again; it is hidden only when onProgressChanged
			// reports 100.
			webprogressbar.setVisibility(View.VISIBLE);
		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			String title = view.getTitle();
			// Pages without a title leave the previous title text in place.
			if (!TextUtils.isEmpty(title)) {
				title_tv.setText(title);
			}
		}
	}

	private class HelloWebChromeClient extends WebChromeClient {
		public void onProgressChanged(WebView view, int progress) {
			webprogressbar.setProgress(progress);
			// Progress runs from 0 to 100, matching setMax(100) in init.
			if (progress == 100) {
				webprogressbar.setVisibility(View.GONE);
			}
		}
	}

}
