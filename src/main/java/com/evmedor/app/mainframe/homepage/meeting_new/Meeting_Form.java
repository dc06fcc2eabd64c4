/*
 * Shows a workflow record from the server in an embedded WebView inside a fragment. onCreateView
 * inflates the layout, reads the typeState extra from the host activity's intent and then calls
 * init. init configures the WebView, builds one page address from typeState and other intent
 * extras, installs the two inner clients and starts the load. The chrome client passes load
 * progress to the progress bar and hides the bar once loading reaches 100. The activity's intent
 * must carry typeState and the identifiers that the chosen branch reads.
 */
package com.evmedor.app.mainframe.homepage.meeting_new;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.evmedor.app.R;
import com.evmedor.app.utils.Config;

public class Meeting_Form extends Fragment {
    private static final String TAG = Meeting_Form.class.getSimpleName ();

    /**
     * Address built in init and passed to loadUrl; it stays null when typeState matches none of
     * the branches.
     */
    private String path;
    private String CcFlow;
    private String typeState;
    public static int type = 0;
    private WebView webView;
    private ProgressBar webprogressbar;
    private View view;
    private long firstTime = 0;
    private String state;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate ( R.layout.webpage, container, false );
        // Read before init because init picks the page address from this value; it comes from the
        // host activity's intent, not from fragment arguments.
        typeState = getActivity ().getIntent ().getStringExtra ( "typeState" );
        init ();
        return view;
    }

    /*
    * 初始化控件
    * */
    private void init() {
        webView = (WebView) view.findViewById ( R.id.webview );
        webprogressbar = (ProgressBar) view.findViewById ( R.id.webprogressbar );
        // WebChromeClient reports progress from 0 to 100, so this maximum lets a value of 100 fill
        // the bar.
        webprogressbar.setMax ( 100 );
        //获取设置属性
        WebSettings settings = webView.getSettings ();
        //启用js功能
        settings.setJavaScriptEnabled ( true );
        //启用支持缩放
        settings.setSupportZoom ( true );
        //启用缩放
        settings.setBuiltInZoomControls ( true );
        //允许支持文件
        settings.setAllowFileAccess ( true );
        //隐藏缩放图标
        settings.setDisplayZoomControls ( false );
        //设置解码格式
        settings.setDefaultTextEncodingName ( "UTF-8" );
        //设置页面自适应
        settings.setLoadWithOverviewMode ( true );
        //允许网络图像
        settings.setBlockNetworkImage ( false );
        //加载图片
        settings.setLoadsImagesAutomatically ( true );
        //本地储存
        settings.setDomStorageEnabled ( true );
        //支持宽视口
        settings.setUseWideViewPort ( true );
        //开启缓存
        settings.setAppCacheEnabled ( true );
        //缓存模式
        settings.setCacheMode ( WebSettings.LOAD_DEFAULT );
        //获取焦点
        webView.requestFocus ();
        webView.requestFocusFromTouch ();
        //对不同的请求逐一判断地址
        if (typeState.equals ( "daibanhuiyi" )) {
            // Opens the editable form page MyFlow.aspx with the flow, node, work and FID
            // identifiers plus the cached user ID as no, for example FK_Flow=001 and WorkID=42
            // give .../MyFlow.aspx?FK_Flow=001&FK_Node=...&WorkID=42&FID=...&no=...; an absent
            // extra is concatenated as the text null.
            path = Config.getHttp ( getActivity ().getApplicationContext () ) + "://" + Config.getCachedIP_Adress ( getActivity ().getApplicationContext () ) + "/ccflow/WF/MyFlow.aspx?FK_Flow=" + getActivity ().getIntent ().getStringExtra ( "FK_Flow" ) + "&FK_Node=" + getActivity ().getIntent ().getStringExtra ( "FK_Node" ) + "&WorkID=" + getActivity ().getIntent ().getStringExtra ( "WorkID" ) + "&FID=" + getActivity ().getIntent ().getStringExtra ( "FID" ) + "&no=" + Config.getCachedUserID ( getActivity().getApplicationContext() );
        } else if (typeState.equals ( "chuanyueliebiao" )) {
            // Opens the report page WFRpt.aspx in CC mode and identifies the copy by the MYPK
            // extra; this is the only branch that appends no user ID.
            path = Config.getHttp ( getActivity ().getApplicationContext () ) + "://" + Config.getCachedIP_Adress ( getActivity ().getApplicationContext () ) + "/ccflow/WF/WFRpt.aspx?FK_Flow=" + getActivity ().getIntent ().getStringExtra ( "FK_Flow" ) + "&FK_Node=" + getActivity ().getIntent ().getStringExtra ( "FK_Node" ) + "&WorkID=" + getActivity ().getIntent ().getStringExtra ( "WorkID" ) + "&FID=" + getActivity ().getIntent ().getStringExtra ( "FID" ) + "&DoType=CC&CCID=" + getActivity ().getIntent ().getStringExtra ( "MYPK" );
        } else if (typeState.equals ( "yishenpihuiyi" )) {
            // Read-only report address ordered WorkID, FK_Flow, FK_Node, with DoType=View and no
            // FID; several later branches build exactly this same string.
            path = Config.getHttp ( getActivity ().getApplicationContext () ) + "://" + Config.getCachedIP_Adress ( getActivity ().getApplicationContext () ) + "/ccflow/WF/WFRpt.aspx?WorkID=" + getActivity ().getIntent ().getStringExtra ( "WorkID" ) + "&FK_Flow=" + getActivity ().getIntent ().getStringExtra ( "FK_Flow" ) + "&FK_Node=" + getActivity ().getIntent ().getStringExtra ( "FK_Node" ) + "&DoType=View&no=" + Config.getCachedUserID ( getActivity().getApplicationContext() );
        } else if (typeState.equals ( "wodehuiyi" )) {
            path = Config.getHttp ( getActivity ().getApplicationContext () ) + "://" + Config.getCachedIP_Adress ( getActivity ().getApplicationContext () ) + "/ccflow/WF/WFRpt.aspx?WorkID=" + getActivity ().getIntent ().getStringExtra ( "WorkID" ) + "&FK_Flow=" + getActivity ().getIntent ().getStringExtra ( "FK_Flow" ) + "&FK_Node=" + getActivity ().getIntent ().getStringExtra ( "FK_Node" ) + "&DoType=View&no=" + Config.getCachedUserID ( getActivity().getApplicationContext() );
        } else if (typeState.equals ( "dubanshixiangdaiban" )) {
            // Same address shape as the first branch, so this item also opens the editable form
            // rather than the report.
            path = Config.getHttp ( getActivity ().getApplicationContext () ) + "://" + Config.getCachedIP_Adress ( getActivity ().getApplicationContext () ) + "/ccflow/WF/MyFlow.aspx?FK_Flow=" + getActivity ().getIntent ().getStringExtra ( "FK_Flow" ) + "&FK_Node=" + getActivity ().getIntent ().getStringExtra ( "FK_Node" ) + "&WorkID=" + getActivity ().getIntent ().getStringExtra ( "WorkID" ) + "&FID=" + getActivity ().getIntent ().getStringExtra ( "FID" ) + "&no=" + Config.getCachedUserID ( getActivity().getApplicationContext() );
        } else if (typeState.equals ( "dibanshixiangyiban" )) {
            path = Config.getHttp ( getActivity ().getApplicationContext () ) + "://" + Config.getCachedIP_Adress ( getActivity ().getApplicationContext () ) + "/ccflow/WF/WFRpt.aspx?WorkID=" + getActivity ().getIntent ().getStringExtra ( "WorkID" ) + "&FK_Flow=" + getActivity ().getIntent ().getStringExtra ( "FK_Flow" ) + "&FK_Node=" + getActivity ().getIntent ().getStringExtra ( "FK_Node" ) + "&DoType=View&no=" + Config.getCachedUserID ( getActivity().getApplicationContext() );
        } else if (typeState.equals ( "canhuidaican" )) {
            // Unlike the other view-only branches, this one keeps the form-style parameter order
            // and also sends FID.
            path = Config.getHttp ( getActivity ().getApplicationContext () ) + "://" + Config.getCachedIP_Adress ( getActivity ().getApplicationContext () ) + "/ccflow/WF/WFRpt.aspx?FK_Flow=" + getActivity ().getIntent ().getStringExtra ( "FK_Flow" ) + "&FK_Node=" + getActivity ().getIntent ().getStringExtra ( "FK_Node" ) + "&WorkID=" + getActivity ().getIntent ().getStringExtra ( "WorkID" ) + "&FID=" + getActivity ().getIntent ().getStringExtra ( "FID" ) + "&DoType=View&no=" + Config.getCachedUserID ( getActivity().getApplicationContext() );
        } else if (typeState.equals ( "canhuiweican" )) {
            path = Config.getHttp ( getActivity ().getApplicationContext () ) + "://" + Config.getCachedIP_Adress ( getActivity ().getApplicationContext () ) + "/ccflow/WF/WFRpt.aspx?WorkID=" + getActivity ().getIntent ().getStringExtra ( "WorkID" ) + "&FK_Flow=" + getActivity ().getIntent ().getStringExtra ( "FK_Flow" ) + "&FK_Node=" + getActivity ().getIntent ().getStringExtra ( "FK_Node" ) + "&DoType=View&no=" + Config.getCachedUserID ( getActivity().getApplicationContext() );
        } else if (typeState.equals ( "canhuiyican" )) {
            path = Config.getHttp ( getActivity ().getApplicationContext () ) + "://" + Config.getCachedIP_Adress ( getActivity ().getApplicationContext () ) + "/ccflow/WF/WFRpt.aspx?WorkID=" + getActivity ().getIntent ().getStringExtra ( "WorkID" ) + "&FK_Flow=" + getActivity ().getIntent ().getStringExtra ( "FK_Flow" ) + "&FK_Node=" + getActivity ().getIntent ().getStringExtra ( "FK_Node" ) + "&DoType=View&no=" + Config.getCachedUserID ( getActivity().getApplicationContext() );
        }
        Log.i ( TAG, "详情地址：" + path );
        // Both clients are installed before loadUrl, so the first load already reports progress
        // and its redirects are handled here.
        webView.setWebViewClient ( new HelloWebViewClient () );
        webView.setWebChromeClient ( new HelloWebChromeClient () );
        webView.loadUrl ( path );
    }

    /*
    * 内部类
    *实现WebViewClient
    * */
    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the url in this same view and returning true keeps links and redirects
            // inside the fragment instead of handing them to another app.
            view.loadUrl ( url );
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // A failed load shows the bar again, undoing the hide that onProgressChanged applies
            // at 100.
            webprogressbar.setVisibility ( View.VISIBLE );
        }
    }

    /*内部类
        WebChromeClient
    * */
    private class HelloWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            webprogressbar.setProgress ( newProgress );
            // The bar stays visible while progress is below 100 and is hidden when a load
            // completes; within this class only onReceivedError shows it again.
            if (newProgress == 100) {
                webprogressbar.setVisibility ( View.GONE );
            }
        }
    }

}
