/*
 * Opens a cloud-disk file in a WebView by building a download URL from Config values and two
 * intent extras. The progress bar is hidden, zoom controls are enabled, and a default
 * WebViewClient keeps navigation inside this view instead of an external browser.
 */
package com.evmedor.app.mainframe.homepage.cloud_disk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.utils.Config;

/**
 * 云盘文件在线阅读：WebView 打开 FileDownload 取回的文件
 */
public class Cloud_FilePreview extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.webpage);
        gettitlebar();
        findViewById(R.id.webprogressbar).setVisibility(View.GONE);
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setBuiltInZoomControls(true);
        // This encoding applies only when a page does not declare its own charset.
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // A plain WebViewClient makes links and redirects load in this WebView.
        webView.setWebViewClient(new WebViewClient());
        // The scheme and host come from Config, and the sdid and tsf_no extras are inserted
        // without URL encoding, so a missing extra becomes the text "null" in the query.
        webView.loadUrl(Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress(getApplicationContext())
                + "/p/contacts/service/OAMobileService/FileDownload?sdid=" + getIntent().getStringExtra("sdid")
                + "&tsf_no=" + getIntent().getStringExtra("tsf_no")
                + "&loginsdid=" + Config.getCachedUserID(getApplicationContext()));
    }

    private void gettitlebar() {
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
        TextView title = (TextView) findViewById(R.id.title_id);
        ImageView left_img = (ImageView) findViewById(R.id.left_img);
        LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
        // The title is set on the custom titlebar that onCreate requested before setContentView.
        title.setText(R.string.download_f);
        left_img.setBackgroundResource(R.mipmap.goback);
        er_wei_ma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
