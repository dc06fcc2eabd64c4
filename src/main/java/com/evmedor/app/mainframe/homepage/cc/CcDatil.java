/*
 * Displays a web report page for one workflow instance in a WebView, identified by the flow, node,
 * work and parent ids from the launching intent. onCreate reads those extras before init, and init
 * uses them to build the address from the configured scheme and cached server address, then starts
 * loading. The inner clients keep link clicks inside the view and drive a progress bar. A layout
 * in the custom title bar closes the screen.
 */
package com.evmedor.app.mainframe.homepage.cc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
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

public class CcDatil extends Activity {
    private static final String TAG = CcDatil.class.getSimpleName();
    private Dialog dialog;
    private MyDialog progressDialog;
    private WebView webView;
    private ProgressBar webprogressbar;
    public static int type;
    private String path;
    private String FK_FLOW;//流程编号
    private String FK_NODE;//节点编号
    private String WORKID;//表示流程实例编号
    private String FID;//表示流程实例编号的父流程编号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.webpage);
        // 获取传递过来的参数
        FK_FLOW = getIntent().getStringExtra("FK_FLOW");
        // 获取传递过来的参数
        FK_NODE = getIntent().getStringExtra("FK_NODE");
        // 获取传递过来的参数
        WORKID = getIntent().getStringExtra("WORKID");
        // 获取传递过来的参数
        FID = getIntent().getStringExtra("FID");
        // Must follow the extra reads, because init builds the URL from the four fields. A missing
        // extra is null, which string concatenation writes into the URL as the text null.
        init();
        gettitlebar();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        // 初始化控件
        webView = (WebView) findViewById(R.id.webview);
        webprogressbar = (ProgressBar) findViewById(R.id.webprogressbar);
        // Matches the 0 to 100 range that WebChromeClient reports, so progress values can be
        // passed straight through.
        webprogressbar.setMax(100);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);// 同样所能执行js
        settings.setSupportZoom(true);// 启用缩放方法
        settings.setBuiltInZoomControls(true);// 启用缩放图标
        settings.setAllowFileAccess(true);// 设置可以访问文件
        settings.setDisplayZoomControls(false);// 不显示webcontrols
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕大小 自适应宽高
        settings.setBlockNetworkImage(false);// 加载图片
        settings.setLoadsImagesAutomatically(true); // 告诉WebView支持主动加载图片功能(默认true)
        settings.setDomStorageEnabled(true);// 开启DOM storage缓存
        settings.setUseWideViewPort(true);// 使用宽视口
        settings.setAppCacheEnabled(true);// 如果支持缓存
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);// 使用默认缓存模式

        webView.requestFocus();// 触摸焦点起作用
        webView.requestFocusFromTouch();
        // The scheme and host come from Config, so the page is requested from whichever server
        // address the app has cached. The four ids are appended as query values exactly as
        // received.
        path = Config.getHttp(getApplicationContext()) + "://"+ Config.getCachedIP_Adress(getApplicationContext()) + "/ccflow/WF/WFRpt.aspx?FK_Flow="+FK_FLOW+"&FK_Node="+FK_NODE+"&WorkID="+WORKID+"&FID="+FID+"&DoType=View";
        Log.i(TAG, "待办地址：" + path);
        webView.setWebViewClient(new HelloWebViewClient());
        webView.setWebChromeClient(new HelloWebChromeClient());
        webView.loadUrl(path);
    }

    private class HelloWebChromeClient extends WebChromeClient{
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            webprogressbar.setProgress(newProgress);
            // The bar is hidden only when a load reaches exactly 100. Later loads keep updating it
            // while it stays hidden, unless an error makes it visible again.
            if (newProgress == 100) {
                webprogressbar.setVisibility(View.GONE);
            }
        }
    }

    private class HelloWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link in this view and returning true keeps navigation inside the WebView
            // instead of handing it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // The bar stays visible until a later load reaches 100 and hides it.
            webprogressbar.setVisibility(View.VISIBLE);// 出错时重新显示进度条
        }
    }

    private void gettitlebar() {

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.titlebar);
        TextView title = (TextView) findViewById(R.id.title_id);
        ImageView left_img = (ImageView) findViewById(R.id.left_img);
        ImageView right_workcheck = (ImageView) findViewById(R.id.right_workcheck);
        LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
        title.setText(R.string.ccd_atil);
        left_img.setBackgroundResource(R.mipmap.goback);
        right_workcheck.setBackgroundResource(R.mipmap.goback);
        // INVISIBLE rather than GONE keeps the view's space in the title bar.
        right_workcheck.setVisibility(View.INVISIBLE);

        //返回按钮
        er_wei_ma.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The er_wei_ma layout carries the back action, not left_img, so a tap anywhere in
                // that layout closes the screen.
                finish();
            }
        });
    }

    // 关闭加载对话框
    private void stopProgressDialog() {
        // The null check makes calling this with no dialog harmless. Clearing the field makes the
        // next start build a new dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    // 启动加载对话框
    private void startProgressDialog() {
        // The dialog is created lazily and then reused. The loading message is set only when the
        // dialog is built, while show runs on every call.
        if (progressDialog == null) {
            progressDialog = MyDialog.passDialog(this);
            progressDialog.setMessage("正在加载中...");
        }
        progressDialog.show();
    }

}
