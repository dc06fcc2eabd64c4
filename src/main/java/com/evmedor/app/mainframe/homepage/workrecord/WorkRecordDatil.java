/*
 * Shows the work-record page for one chosen record in a WebView under a custom title bar. The
 * record comes from the "attr" intent extra, which onCreate reads before init appends it to the
 * page URL as showsdid. The URL is built from cached Config values and loaded once. The chrome
 * client moves the shared progress bar and hides it at 100, and the view client keeps navigation
 * in this WebView and shows the bar again on a failed load. gettitlebar sets the detail title and
 * makes its back area finish the activity.
 */
package com.evmedor.app.mainframe.homepage.workrecord;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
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

public class WorkRecordDatil extends Activity {
	private static final String TAG = WorkRecordDatil.class.getSimpleName();
	private LinearLayout weblayout1, weblayout2;
	private WebView webView;
	private String path;
	private TextView application_Reminders, application_revoke,
			application_delete, application_again;
	private Dialog dialog;
	private MyDialog progressDialog;
	private ProgressBar webprogressbar;
	public static int type = 0;
	private String attr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Feature requests are refused after content is added, so this call has to stay ahead of
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.webpage);
		// This read must happen before init, which uses attr. Without the extra, attr is null and
		// Java string concatenation writes the text "null" as the showsdid value.
		attr = getIntent().getStringExtra("attr");
		init();
		gettitlebar();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		webView = (WebView) findViewById(R.id.webview);
		webprogressbar = (ProgressBar) findViewById(R.id.webprogressbar);
		// Matches the 0 to 100 range that onProgressChanged reports.
		webprogressbar.setMax(100);
		WebSettings webSettings = webView.getSettings();
		// 设置与Js交互的权限
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setDisplayZoomControls(false);

		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setBlockNetworkImage(false);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setDomStorageEnabled(true);
		// 支持viewport
		webSettings.setUseWideViewPort(true);
		// 启用应用缓存
		webSettings.setAppCacheEnabled(true);
		// 设置缓存模式
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.requestFocus();
		webView.requestFocusFromTouch();

		path = Config.getHttp(getApplicationContext())
				+ "://"
				+ Config.getCachedIP_Adress(getApplicationContext())
				+ "/s/workRecord/browseWorkRecordManager?sdid="
				+ Config.getCachedUserID(getApplicationContext())
				+ "&tdid="
				+ Config.getCachedTDID(getApplicationContext())
				+"&showsdid="+ attr;
		Log.i(TAG, "待办地址：" + path);
		if (weblayout1 != null) {
			weblayout1.setVisibility(View.GONE);
		}
		if (weblayout2 != null) {
			weblayout2.setVisibility(View.GONE);
		}
		webView.setWebViewClient(new HelloWebViewClient());
		webView.setWebChromeClient(new HelloWebChromeClient());
		webView.loadUrl(path);

	}

	private class HelloWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			webprogressbar.setProgress(newProgress);
			// After this the bar stays hidden for later in-page loads unless an error shows it.
			if (newProgress == 100) {
				webprogressbar.setVisibility(View.GONE);
			}
		}

	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Handling the load here and returning true keeps links in this WebView rather than
			// letting the system pick another app.
			view.loadUrl(url);

			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// The bar then remains visible until some later load reaches 100.
			webprogressbar.setVisibility(View.VISIBLE);
		}
	}

	private void SearchView(String state) {

		View view = LayoutInflater.from(this).inflate(R.layout.exit_dialog,
				null);
		TextView exittv_x = (TextView) view.findViewById(R.id.exittv_x);
		TextView exit_cancal = (TextView) view.findViewById(R.id.exit_cancal);
		TextView exit_sure = (TextView) view.findViewById(R.id.exit_sure);

		if (state.equals("1")) {
			exittv_x.setText(R.string.sure_remindersz_t);
		} else if (state.equals("2")) {
			exittv_x.setText(R.string.sure_revoke_t);
		}

		exit_cancal.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		exit_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				dialog.dismiss();
			}
		});
		getPosition(view);
	}

	/**
	 * Each call replaces the dialog field with a new Dialog, and the listeners dismiss that field.
	 * The width is 80% of the display width, truncated to int: 720 px gives 576. The height wraps
	 * the content, and an outside touch cancels it.
	 */
	public void getPosition(View view) {
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = 0;
		wl.height = LayoutParams.WRAP_CONTENT;
		wl.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8);
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	private void gettitlebar() {
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);
		TextView title = (TextView) findViewById(R.id.title_id);
		ImageView left_img = (ImageView) findViewById(R.id.left_img);
		ImageView right_workcheck = (ImageView) findViewById(R.id.right_workcheck);
		LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
		// This is the only title-bar difference from the work-record list screen: the detail title
		// string.
		title.setText(R.string.workrecord_atil);
		left_img.setBackgroundResource(R.mipmap.goback);
		right_workcheck.setBackgroundResource(R.mipmap.goback);
		// INVISIBLE keeps the icon's layout space while hiding it.
		right_workcheck.setVisibility(View.INVISIBLE);
		// Tapping the er_wei_ma container finishes the activity, so it serves as the back button.
		er_wei_ma.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = MyDialog.passDialog(this);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}
