/*
 * Shows a paged list of emergency approvals, with pull-to-refresh, load-more and a detail screen.
 * getData posts the cached user id and the current page index, then appends each returned row to
 * emergencyBeen and rebinds the list. Scrolling to the last item advances pagenumber unless an
 * empty page has set pagenumberend to "end". Pull-to-refresh and a matching return from
 * EmergencyDetail both reset to page 0 with an empty list before reloading. pagenumber,
 * pagenumberend and emergencyBeen are the state these paths share.
 */
package com.evmedor.app.mainframe.homepage.Emergency_approval;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evmedor.app.R;
import com.evmedor.app.bean.EmergencyBean;
import com.evmedor.app.model.Emergency_Adapter;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 紧急审批列表页面
 */

public class Emergency extends Activity{

    private PullToRefreshListView mPullRefreshListView;
    private ListView emergencylistview;
    private Emergency_Adapter adapter;
    private Dialog dialog;
    private ArrayList<EmergencyBean> emergencyBeen = new ArrayList<>();
    /**
     * Used as the request code when EmergencyDetail is opened. onActivityResult also requires the
     * same value as the result code, matching EmergencyDetail.resultCode.
     */
    private static final int backCode = 17;
    /**
     * Zero-based page index sent as "pages". "end" in pagenumberend blocks load-more until a later
     * response with rows clears it.
     */
    private int pagenumber = 0;
    private String pagenumberend = "";
    private TextView no_result;
    private MyDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A custom title must be requested before setContentView. gettitlebar then installs its
        // layout afterwards.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.messagelist);
        gettitlebar();
        init();
        getData();
    }

    private void getData(){
        HttpUtils httpUtils = new HttpUtils(10000);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("sdid", Config.getCachedUserID(getApplicationContext()));
        // The int is turned into its decimal string, so page 2 is sent as "2".
        params.addQueryStringParameter("pages",pagenumber+"");
        httpUtils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getApplicationContext()) +"://" +Config.getCachedIP_Adress(getApplicationContext())+ "/p/contacts/service/OAMobileService/getPublished", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(getApplicationContext(),R.string.connect_failed,Toast.LENGTH_SHORT).show();
                stopProgressDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    Log.i("tag","紧急审批列表数据" + jsonObject);
                    JSONArray jsonArray = jsonObject.getJSONArray("datalist");
                    // Each row adds its title and date, the keys MessageList reads for them.
                    if (jsonArray.length()>0) {
                        pagenumberend = "";
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            emergencyBeen.add(new EmergencyBean(object.getString("tpititle"), object.getString("tpidate2")));
                        }
                    }else {
                        // An empty page keeps the list visible, hides the no-result text and
                        // records the end, so the next last-item trigger only shows a toast.
                        mPullRefreshListView.setVisibility(View.VISIBLE);
                        no_result.setVisibility(View.GONE);
                        pagenumberend = "end";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A new adapter is built over the whole accumulated list. After a 10-row page 0
                // and a 10-row page 1 it holds 20 rows.
                adapter = new Emergency_Adapter(Emergency.this,emergencyBeen);
                emergencylistview.setAdapter(adapter);
            }
        });
        stopProgressDialog();
    }

    private void init(){

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.messagelistview);
        no_result = (TextView)findViewById(R.id.no_result);

        emergencylistview = mPullRefreshListView.getRefreshableView();
        registerForContextMenu(emergencylistview);
        // 给ListView设置一个item监听器
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The detail screen is opened without extras. A result carrying backCode triggers
                // a reload in onActivityResult.
                Intent intent = new Intent(Emergency.this,EmergencyDetail.class);
                startActivityForResult(intent,backCode);
            }
        });

        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // The label holds the current date and time in abbreviated form and is shown as
                // the last update time.
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // 显示最后一次更新时间
                listViewPullToRefreshBase.getLoadingLayoutProxy()
                        .setLastUpdatedLabel(label);
                // 执行异步加载任务
                new GetDataTask().execute();
            }
        });

        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The counter advances before the end check, so extra triggers at the end still
                // raise it. Refresh or a detail return sets it back to 0.
                pagenumber = pagenumber + 1;
                if (pagenumberend.equals("end")){
                    Toast.makeText(Emergency.this, "已经到底了!", Toast.LENGTH_SHORT).show();
                }else {
                    getData();
                }
            }
        });
    }


    //标题栏
    private void gettitlebar(){
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
        TextView title = (TextView) findViewById(R.id.title_id);
        ImageView left_img = (ImageView) findViewById(R.id.left_img);
        ImageView right_img = (ImageView) findViewById(R.id.right_img);
        LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
        title.setText(R.string.emergency_t);
        left_img.setBackgroundResource(R.mipmap.goback);
        right_img.setBackgroundResource(R.mipmap.search);
        right_img.setVisibility(View.VISIBLE);
        // The search icon opens the same detail screen as a list item, under the same request
        // code.
        right_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Emergency.this,EmergencyDetail.class);
                startActivityForResult(intent,backCode);
            }
        });
        // The title bar's back area simply closes this screen.
        er_wei_ma.setOnClickListener(new View.OnClickListener() {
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

    /**
     * Nulling the field lets a later start create a new dialog. Calling this when no dialog exists
     * does nothing.
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Drives only the pull-to-refresh animation. The reload starts on the UI thread in
     * onPreExecute, and the background step just waits.
     */
    private class GetDataTask extends AsyncTask<Void, Void, ArrayList<EmergencyBean>> {
        @Override
        protected void onPreExecute() {
            pagenumber = 0;
            // A fresh list is used before reloading so page 0 is not appended to old rows.
            emergencyBeen = new ArrayList<>();
            // getData() only queues an asynchronous request.
            getData();
        }

        // 后台处理部分
        @Override
        protected ArrayList<EmergencyBean> doInBackground(Void... params) {
            // 在这里实现异步加载部分
            try {
                // The 1000 ms sleep just holds the refresh spinner, and the returned list need not
                // hold the new rows yet.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            return emergencyBeen;
        }

        // 完成刷新并通知UI更新
        @Override
        protected void onPostExecute(ArrayList<EmergencyBean> result) {
            // Without this call the pull header would keep spinning. The result list itself is not
            // used here.
            mPullRefreshListView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }

    //详情页返回后刷新列表
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both codes must equal 17. The list is then rebuilt from page 0 in the same way as a pull
        // refresh.
        if (requestCode == backCode && resultCode==backCode){
            Bundle b = data.getExtras();
            pagenumber = 0;
            emergencyBeen = new ArrayList<>();
            getData();
        }
    }


}
