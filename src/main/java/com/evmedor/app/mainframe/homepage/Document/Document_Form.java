/*
 * Shows a workflow form page inside a WebView, built from extras in the host activity's intent.
 * onCreateView inflates the layout and calls init, which picks a form page from the "state" extra,
 * configures the WebView and loads either a composed URL or the server base plus a given
 * "pathurl". A back key press is routed through the Handler to step back in the WebView's own
 * history before the activity gets it.
 */
package com.evmedor.app.mainframe.homepage.Document;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evmedor.app.R;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;

/**
 * @Description 流程表单
 */

public class Document_Form extends Fragment {


    private static final String TAG = Document_Form.class.getSimpleName();
    private String path;
    private WebView webView;
    private View view;
    private  String CcFlow;
    private Dialog dialog;
    private long firstTime = 0;
    private String state;
    private String pathurl ;
    private MyDialog progressDialog;
    public static int type = 0;
    /**
     * Message 1 is the only case handled; it is posted by the key listener on back-key down so
     * that webViewGoBack runs from the main looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    webViewGoBack();
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.webpage,container,false);
        init();
        return view;
    }

    private void init(){
        // The "state" and "pathurl" extras must both be present, because equals is called on each
        // of them directly.
        state = getActivity().getIntent().getStringExtra("state");
        pathurl = getActivity().getIntent().getStringExtra("pathurl");
        // State "0" selects the editable flow page; "1" and "2" select the report page. For any
        // other state no client is installed and nothing is loaded below.
        if (state.equals("0")){
            CcFlow = "/ccflow/WF/MyFlow.aspx?";
        }else if (state.equals("1")||state.equals("2")){
            CcFlow = "/ccflow/WF/WFRpt.aspx?";
        }

        //加载webview资源
        webView = (WebView)view.findViewById(R.id.webview);

        WebSettings ws = webView.getSettings();
        // 启用javascript
        ws.setJavaScriptEnabled(true);
        // 设置支持缩放
        ws.setSupportZoom(true);
        ws.setBuiltInZoomControls(true);
        ws.setAllowFileAccess(true);
        ws.setDisplayZoomControls(false);
        ws.setDefaultTextEncodingName("UTF-8");
        ws.setLoadWithOverviewMode(true);
        ws.setBlockNetworkImage(false);
        ws.setLoadsImagesAutomatically(true);
        ws.setDomStorageEnabled(true);
        ws.setUseWideViewPort(true);
        ws.setAppCacheEnabled(true);
        webView.requestFocus();
        webView.requestFocusFromTouch();
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);

        if (pathurl.equals("")){
            //通讯方式（http、https）+IP地址+经办地址
            path = Config.getHttp(getActivity().getApplicationContext()) +"://" +Config.getCachedIP_Adress(getActivity().getApplicationContext()) + CcFlow
                    + "FK_Flow=" + getActivity().getIntent().getStringExtra("fkflow")
                    + "&FK_Node=" + getActivity().getIntent().getStringExtra("fknode")
                    + "&WorkID=" + getActivity().getIntent().getStringExtra("workid")
                    + "&FID=" + getActivity().getIntent().getStringExtra("fid")
                    + "&no=" + Config.getCachedUserID(getActivity().getApplicationContext());
        }else {
            path = Config.getHttp(getActivity().getApplicationContext()) +"://" +Config.getCachedIP_Adress(getActivity().getApplicationContext()) + pathurl;
        }
        Log.i(TAG,"经办地址：" + path);


        state = getActivity().getIntent().getStringExtra("state");
        if(state.equals("0")) {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every link is loaded in this same WebView, and returning true stops the
                    // system from handing the URL to another app.
                    view.loadUrl(url);
                    return true;
                }
            });
            webView.setWebChromeClient(new HelloWebChromeClient());
            webView.loadUrl(path);  //加载的网址

        }else if(state.equals("1")||state.equals("2")) {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
            webView.setWebChromeClient(new HelloWebChromeClient());
            // The report states append DoType=View, so with pathurl "/x?a=1" the request becomes
            // /x?a=1&DoType=View.
            webView.loadUrl(path + "&DoType=View"); //加载的网址

        }

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is consumed only while the WebView has history. Once it cannot go back,
                // false lets the activity handle the key and leave the screen.
                if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                    // 按下和抬起都会回调，只在按下时后退一次
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        handler.sendEmptyMessage(1);
                    }
                    return true;
                }
                return false;
            }
        });

    }

    //webview返回
    private void webViewGoBack() {
        webView.goBack();
    }

    private class HelloWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }
    }
}
