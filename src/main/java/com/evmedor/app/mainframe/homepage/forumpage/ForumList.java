/*
 * Shows forum posts in a custom list view under a custom title bar whose back area closes the
 * activity. onCreate requests the custom title feature before setContentView, fills in the title
 * bar after it, and then init binds a ForumListAdapter built over the activity's forumBeans list.
 * The progress dialog helpers create the dialog on first use and discard it when it is dismissed.
 */
package com.evmedor.app.mainframe.homepage.forumpage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.ForumListBean;
import com.evmedor.app.model.ForumListAdapter;
import com.evmedor.app.utils.MyDialog;
import com.evmedor.app.utils.MyListView;

import java.util.ArrayList;

public class ForumList extends Activity {

    private ForumListAdapter adapter;
    private ArrayList<ForumListBean> forumBeans = new ArrayList<ForumListBean>();
    private MyListView forum_list;
    // 进度条
    private MyDialog progressDialog = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is set, so this call comes before
        // setContentView; the title layout itself is applied later in gettitlebar.
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        // 本地加载
        setContentView(R.layout.forumchild_list);
        gettitlebar();
        init();
    }

    // 初始化
    private void init() {
        forum_list = (MyListView) findViewById(R.id.forum_listview);
        adapter = new ForumListAdapter(this, forumBeans);
        forum_list.setAdapter(adapter);
    }

    // 头部信息
    private void gettitlebar() {
        // setFeatureInt only takes effect because the custom title feature was requested in
        // onCreate and the content view is already set, which is why gettitlebar runs after
        // setContentView.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
        TextView view = (TextView) findViewById(R.id.title_id);
        LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
        ImageView back_img = (ImageView) findViewById(R.id.left_img);
        back_img.setBackgroundResource(R.mipmap.goback);
        er_wei_ma.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    // 进度条方法
    private void startProgressDialog() {
        // The dialog is built once and then reused on later calls until stopProgressDialog clears
        // the field.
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
