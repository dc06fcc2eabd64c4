/*
 * Shows a server page inside a WebView. The page is picked from the "m_state" extra of the
 * launching intent, and its URL is built from the scheme, server address and user id cached by
 * Config plus further intent extras. onCreate requests a custom title bar, inflates the layout and
 * fills the title bar, then configures the WebView and loads the chosen URL. Each branch installs
 * the same two clients: one keeps link navigation inside this view and cancels on certificate
 * errors, the other hands page file-input requests to a system image chooser. The chooser's result
 * comes back through onActivityResult, which answers the pending callback stored in a field.
 */
package com.evmedor.app.mainframe.homepage;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.evmedor.app.R;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;

public class WebPage extends Activity {
	private String path;
	public static int type=0;
	private String url;
	private String urlpath;
	private Intent intent;
	private HttpUtils utils;
	private RequestParams params;
	private TextView title;
	private WebView webView;
	private ProgressBar webprogressbar;
	private long firstTime = 0;
	private MyDialog progressDialog;
	/**
	 * Request code used by both openImageChooserActivity methods and matched in onActivityResult,
	 * so results from other requests are ignored.
	 */
	private final static int FILE_CHOOSER_RESULT_CODE = 10000;
	/**
	 * Pending single-URI callback; onActivityResult delivers to it only when no array callback is
	 * waiting, then clears it.
	 */
	private ValueCallback<Uri> uploadMessage;
	/**
	 * Array callback handed over by onShowFileChooser; it is kept until the chooser returns, then
	 * invoked once and reset to null so a later request starts clean.
	 */
	private ValueCallback<Uri[]> uploadMessageAboveL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 声明使用自定义标题栏
		getWindow().requestFeature(Window.FEATURE_CUSTOM_TITLE); //定义属性设置标题栏
		setContentView(R.layout.webpage);
		// url and urlpath are read here for JumpPage; either is null when its extra is missing.
		url=getIntent().getStringExtra("url");
		urlpath=getIntent().getStringExtra("urlpath");
		// Must run before init, because JumpPage writes to the title view that gettitlebar looks
		// up.
		gettitlebar();
		// The dialog is dismissed at the end of init, within this same onCreate call, so it closes
		// once loadUrl has been issued rather than when the page finishes.
		startProgressDialog();
		init();
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void init() {
		 webView = (WebView) findViewById(R.id.webview);
		 webprogressbar=(ProgressBar)findViewById(R.id.webprogressbar);
		 webprogressbar.setVisibility(View.VISIBLE);
		 
		 assert webView != null;
		 // Colour 0 is fully transparent ARGB, so the layout behind shows until the page paints.
		 webView.setBackgroundColor(0);
		 webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		 webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		 webView.getSettings().setDomStorageEnabled(true);
		 
		 WebSettings settings = webView.getSettings();
		 settings.setJavaScriptEnabled(true);
          settings.setSupportZoom(true);
          settings.setBuiltInZoomControls(true);
          settings.setAllowFileAccess(true);
          settings.setUseWideViewPort(true);
          settings.setDefaultTextEncodingName("UTF-8");
          settings.setLoadWithOverviewMode(true);
          settings.setBlockNetworkImage(false);
          settings.setLoadsImagesAutomatically(true);
          settings.setDisplayZoomControls(false);
          settings.setDomStorageEnabled(true);
          settings.setUseWideViewPort(true);
          settings.setAppCacheEnabled(true);
          settings.setCacheMode(WebSettings.LOAD_DEFAULT);     
          webView.requestFocus();
          webprogressbar.setMax(100);
          webView.requestFocusFromTouch();  
			JumpPage();
          stopProgressDialog();
	}
	/**
	 * 跳转页面
	 */
	public void JumpPage() {
		// Every branch calls equals on an intent extra, so "m_state" must be present; if it is
		// missing, getStringExtra returns null and this line throws a NullPointerException. A
		// value matching no branch loads nothing and leaves the title unchanged.
		if(getIntent().getStringExtra("m_state").equals("draftapply"))  //起草申请
		{
			 title.setText(R.string.draftapply_t);
			 if(urlpath.equals(""))
			 {
			 path =Config.getHttp(getApplicationContext())+"://"+Config.getCachedIP_Adress(getApplicationContext())+"/ccflow/WF/MyFlow.aspx?FK_Flow="+getIntent().getStringExtra("url")+"&no="+Config.getCachedUserID(getApplicationContext());
			 }
			 else
			 {
				 path =Config.getHttp(getApplicationContext())+"://"+Config.getCachedIP_Adress(getApplicationContext())+urlpath;
			 }
			 Log.i("tag","起草路径："+path);
			 title.setText(R.string.draftapply_t);
			 webView.setWebViewClient(new HelloWebViewClient());
			 webView.setWebChromeClient(new HelloWebChromeClient());
			 webView.loadUrl(path);
		}
		else if(getIntent().getStringExtra("m_state").equals("meeting")) //会议查看
		{
		    // url is a server-relative path appended directly after the address, so it should
		    // begin with "/".
		    path = Config.getHttp(getApplicationContext())+"://"+Config.getCachedIP_Adress(getApplicationContext())+url;
			webView.loadUrl(path);
			title.setText(R.string.meetingdetail_t);
			webView.setWebViewClient(new HelloWebViewClient());
			 webView.setWebChromeClient(new HelloWebChromeClient());
		}
		else if(getIntent().getStringExtra("m_state").equals("meetingnotice")) //会议通知查看
		{
			// Extras are concatenated without URL encoding, and a missing one appears as the text
			// "null" in the query.
			path =Config.getHttp(getApplicationContext())+"://"+Config.getCachedIP_Adress(getApplicationContext())+"/ccflow/WF/WFRpt.aspx?no=&WorkID="+getIntent().getStringExtra("workid")+"&FK_Flow="
		+getIntent().getStringExtra("fkflow")+"&FK_Node="+getIntent().getStringExtra("fknode")+"&FID="+getIntent().getStringExtra("fid")+"&DoType=View";
			webView.loadUrl(path);
			title.setText(R.string.meetingdetail_t);
			webView.setWebViewClient(new HelloWebViewClient());
			 webView.setWebChromeClient(new HelloWebChromeClient());
		}
		else if(getIntent().getStringExtra("m_state").equals("Online_reading_x"))  //打开网上阅读
		 {
			// "mail" must be present. When it matches none of the three values, path keeps
			// whatever it held before, which is null on the first call.
			if(getIntent().getStringExtra("mail").equals("mail"))
			{
				path = Config.getHttp(getApplicationContext())+"://"+Config.getCachedIP_Adress(getApplicationContext())+getIntent().getStringExtra("fileviewurl");  //打开文件
			}
			else if (getIntent().getStringExtra("mail").equals("leadmail"))
			{
				 path =Config.getHttp(getApplicationContext())+"://"+Config.getCachedIP_Adress(getApplicationContext())+getIntent().getStringExtra("fileviewurl");  //领导信箱			
			}
			else if(getIntent().getStringExtra("mail").equals("document"))
			{
				path = Config.getHttp(getApplicationContext())+"://"+Config.getCachedIP_Adress(getApplicationContext())+"/p/contacts/service/OAMobileService/flowFileView?filefullname="+getIntent().getStringExtra("filefullname")+"&workid="+getIntent().getStringExtra("workid")+"&fk_node="+getIntent().getStringExtra("fknode");  //流程文件查看
	
			}
			webView.loadUrl(path);
			 title.setText(R.string.download_f);
			 webView.setWebViewClient(new HelloWebViewClient());
			 webView.setWebChromeClient(new HelloWebChromeClient());
		 }
		else if(getIntent().getStringExtra("m_state").equals("Online_notice_x"))  //考试通知
		{
			title.setText(R.string.Test_Notice);
			// The exam-notice and my-exam branches build the same URL and differ only in title and
			// log text.
			path = Config.getHttp(getApplicationContext())+"://"+Config.getCachedIP_Adress(getApplicationContext())+"/s/exam/examStart?tesid="+getIntent().getStringExtra("tesid")+"&tag="+getIntent().getStringExtra("tag")+"&sdid="+Config.getCachedUserID(getApplicationContext());
			Log.i("tag","考试通知："+path);
			webView.loadUrl(path);
			webView.setWebViewClient(new HelloWebViewClient());
			webView.setWebChromeClient(new HelloWebChromeClient());
		}
		else if(getIntent().getStringExtra("m_state").equals("Online_My_x"))  //我的考试
		{
			title.setText(R.string.My_Test);
			path = Config.getHttp(getApplicationContext())+"://"+Config.getCachedIP_Adress(getApplicationContext())+"/s/exam/examStart?tesid="+getIntent().getStringExtra("tesid")+"&tag="+getIntent().getStringExtra("tag")+"&sdid="+Config.getCachedUserID(getApplicationContext());
			Log.i("tag","我的考试："+path);
			webView.loadUrl(path);
			webView.setWebViewClient(new HelloWebViewClient());
			webView.setWebChromeClient(new HelloWebChromeClient());
		}
		else if(getIntent().getStringExtra("m_state").equals("Vote_New_x"))  //我的投票
		{
			title.setText(R.string.my_vote_t);
			// Both vote branches build the same URL from tesid alone, without tag or user id.
			path = Config.getHttp(getApplicationContext())+"://"+Config.getCachedIP_Adress(getApplicationContext())+"/s/exam/examStart?tesid="+getIntent().getStringExtra("tesid");

			Log.i("tag","继续投票："+path);
			webView.loadUrl(path);
			webView.setWebViewClient(new HelloWebViewClient());
			webView.setWebChromeClient(new HelloWebChromeClient());
		}
		else if(getIntent().getStringExtra("m_state").equals("Vote_See_x"))  //我的投票
		{
			title.setText(R.string.my_vote_t);
			path = Config.getHttp(getApplicationContext())+"://"+Config.getCachedIP_Adress(getApplicationContext())+"/s/exam/examStart?tesid="+getIntent().getStringExtra("tesid");
			Log.i("tag","查看投票："+path);
			webView.loadUrl(path);
			webView.setWebViewClient(new HelloWebViewClient());
			webView.setWebChromeClient(new HelloWebChromeClient());
		}
		else if (getIntent().getStringExtra("m_state").equals("wait_handle")) //待办收文办理
		{
			title.setText(R.string.registration_t);
			// Unlike the draft branch, this reads the lowercase extras "fk_flow" and "fk_node" to
			// resume an existing work item.
			path = Config.getHttp(getApplicationContext())+"://"+Config.getCachedIP_Adress(getApplicationContext())+"/ccflow/WF/MyFlow.aspx?FK_Flow="+getIntent().getStringExtra("fk_flow")+"&FK_Node="+getIntent().getStringExtra("fk_node")+"&WorkID="+getIntent().getStringExtra("workid")+"&FID="+getIntent().getStringExtra("fid")+"&no="+Config.getCachedUserID(getApplicationContext());
			Log.i("tag","待办收文办理："+path);		
			webView.loadUrl(path);
			webView.setWebViewClient(new HelloWebViewClient());
			webView.setWebChromeClient(new HelloWebChromeClient());
		}
	}
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// 证书校验失败时不继续加载
			handler.cancel();
		}
		// 页面内跳转继续在当前 WebView 中加载
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading here and returning true keeps every link in this view; the history this
			// builds is what onKeyDown walks back through.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// The only place in this class that hides the progress bar made visible in init.
			webprogressbar.setVisibility(View.GONE);
		}
	}
	private class HelloWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) { // 载入进度改变而触发
		}

		/**
	     * 网页请求选择文件时打开图片选择器
	     */
	    @Override
	    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
	    	// Stored in the outer activity field so onActivityResult can answer it; returning true
	    	// tells the WebView this callback will be invoked.
	    	uploadMessageAboveL = filePathCallback;
	    	openImageChooserActivity();
	        return true;
	    }



	    private void openImageChooserActivity() {
	        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
	        i.addCategory(Intent.CATEGORY_OPENABLE);
	        i.setType("image/*");
	        // startActivityForResult is the enclosing activity's method, so the result arrives in
	        // WebPage.onActivityResult under FILE_CHOOSER_RESULT_CODE.
	        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
	    }

	}
	
	private void openImageChooserActivity() {
	    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
	    i.addCategory(Intent.CATEGORY_OPENABLE);
	    i.setType("image/*");
	    startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
	}
	
	 @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
	            // Returns early when no callback is waiting, for example when a result arrives
	            // after the callback was already answered.
	            if (null == uploadMessage && null == uploadMessageAboveL) return;
	            // A cancelled pick or absent data yields null, which the single-URI callback
	            // receives as no file.
	            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
	            // The array callback takes precedence; only one of the two is answered per result.
	            if (uploadMessageAboveL != null) {
	                onActivityResultAboveL(requestCode, resultCode, data);
	            } else if (uploadMessage != null) {
	                uploadMessage.onReceiveValue(result);
	                uploadMessage = null;
	            }
	        }
	    }
	 @TargetApi(Build.VERSION_CODES.LOLLIPOP)
	 private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
	    	// Repeats the caller's checks, so the method returns without acting if it is called
	    	// for another request or with no pending callback.
	    	if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
	            return;
	   	Uri[] results = null;
	     // Any result other than RESULT_OK leaves results null, which cancels the selection for
	     // the WebView.
	     if (resultCode == RESULT_OK) {
	        if (intent != null) {
	            String dataString = intent.getDataString();
	            ClipData clipData = intent.getClipData();
	            // A multiple selection arrives as ClipData; with three images picked, results
	            // becomes a three-element array of their URIs.
	            if (clipData != null) {
	            	 results = new Uri[clipData.getItemCount()];
	                 for (int i = 0; i < clipData.getItemCount(); i++) {
	                     ClipData.Item item = clipData.getItemAt(i);
	                     results[i] = item.getUri();
	                 	}
	                 }
	                 // A non-null data string replaces any ClipData array with a one-element
	                 // array, so when both are present only that URI is delivered.
	                 if (dataString != null)
	                 results = new Uri[]{Uri.parse(dataString)};
	             }
	    	     }
	    	     // The callback is answered once and then cleared, so the next file input gets a
	    	     // fresh callback.
	    	     uploadMessageAboveL.onReceiveValue(results);
	    	     uploadMessageAboveL = null;
	         }
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history built by HelloWebViewClient, and closes the
		// activity only at the first page.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();// 返回前一个页面
				return true;
			}
			else
			{
				// After finish, the event still goes on to super.onKeyDown below.
				this.finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
private void gettitlebar() {
	 // Allowed only because FEATURE_CUSTOM_TITLE was requested in onCreate before setContentView.
	 getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar); //设置标题栏为titlebar.xml
	 // Kept in a field because JumpPage sets the page title on it.
	 title=(TextView) findViewById(R.id.title_id);     //获取标题栏
	 ImageView left_img=(ImageView) findViewById(R.id.left_img);
	 ImageView right_workcheck=(ImageView) findViewById(R.id.right_workcheck);
	 LinearLayout er_wei_ma=(LinearLayout)findViewById(R.id.er_wei_ma);
	 left_img.setBackgroundResource(R.mipmap.goback);
	 right_workcheck.setBackgroundResource(R.mipmap.goback);
	 right_workcheck.setVisibility(View.INVISIBLE);
	 // Tapping the er_wei_ma area closes the page directly, without walking the web history as the
	 // back key does.
	 er_wei_ma.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			 finish();
		}
	});
}

/**
 * 开始进度提示框
 */
private void startProgressDialog() {
	// Created lazily, so repeated calls before a stop reuse one dialog.
	if (progressDialog == null) {
		progressDialog = MyDialog.passDialog(this);
		progressDialog.setMessage("正在加载中...");
	}
	progressDialog.show();
}

/**
 * 关闭进度提示框
 */
private void stopProgressDialog() {
	if (progressDialog != null) {
		progressDialog.dismiss();
		// Cleared so the next startProgressDialog builds a new dialog instead of reusing the
		// dismissed one.
		progressDialog = null;
	}
}
	}
