/*
 * Lists the user's wages in a pull-to-refresh expandable list, grouped under a header label.
 * onCreate binds the views, installs the custom title bar, shows a loading dialog and then calls
 * getData, which POSTs the cached user id and a page number to the payroll service. The response
 * becomes WagesListGroupBean groups of WagesListItemBean rows appended to dataList. For page 0 a
 * ListViewAdapter is built on that list and every group is expanded. Both the failure and the
 * success callback dismiss the dialog.
 */
package com.evmedor.app.mainframe.homepage.wages_new;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evmedor.app.R;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Wage extends Activity {
    private TextView title, hold, no_result, total_selection, wages_money;
    private PullToRefreshExpandableListView mPullRefreshListView;
    private MyDialog progressDialog;
    /**
     * Shared with the adapter by reference: the adapter reads this same list, and getData appends
     * to it.
     */
    private List<WagesListGroupBean> dataList = new ArrayList<WagesListGroupBean>();
    private ExpandableListView wageslist;
    private ListViewAdapter adapter;
    /**
     * Replaced with a fresh list for each group parsed, so every group bean keeps its own child
     * list.
     */
    public List<WagesListItemBean> itemBeans = new ArrayList<WagesListItemBean>();
    /**
     * Sent as the "pages" parameter; the adapter is created only while it is 0.
     */
    private int pagenumber = 0;
    /**
     * Set to "end" when the response holds no groups and cleared otherwise.
     */
    private String pagenumberend = "";
    private Button showBtn;
    private LinearLayout total_ly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, with setFeatureInt in gettitlebar following it, for the
        // custom title layout to apply.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.wageslist);
        // init must run before getData, since the response callback uses wageslist.
        init();
        gettitlebar();
        startProgressDialog();
        getData();
    }

    private void init() {
        no_result = (TextView) findViewById(R.id.no_result);
        total_ly = (LinearLayout) findViewById(R.id.total_ly);
        total_selection = (TextView) findViewById(R.id.total_selection);
        wages_money = (TextView) findViewById(R.id.wages_money);
        mPullRefreshListView = (PullToRefreshExpandableListView) findViewById(R.id.wages_messagelistview);
        // The default group indicator is removed because the adapter draws its own up or down
        // arrow in each group header.
        mPullRefreshListView.getRefreshableView().setGroupIndicator(null);  //去除默认的组图标
        wageslist = mPullRefreshListView.getRefreshableView();
        registerForContextMenu(wageslist);
        wageslist.setChildDivider(getApplication().getResources().getDrawable(R.drawable.wages_list_two_divider));//分割线
    }

    private void getData() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("sdid", Config.getCachedUserID(getApplicationContext()));
        params.addQueryStringParameter("pages", pagenumber + "");
        // The address is the scheme, "://", the cached host and the service path, with the first
        // two read from Config.
        httpUtils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getApplicationContext()) + "://" +
                        Config.getCachedIP_Adress(getApplicationContext()) + "/p/contacts/service/OAMobileService/getPayrollList",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Toast.makeText(getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
                        stopProgressDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            // Expected shape is an object whose "datalist" array holds, at index
                            // 0, an array of groups with NIAN and LIST; only that first element is
                            // read.
                            JSONObject jsonObject = new JSONObject(arg0.result);
                            JSONArray jsonArray = jsonObject.getJSONArray("datalist");
                            JSONArray folderarr = jsonArray.getJSONArray(0);

                            if (jsonArray.length() <= 0) {
                                mPullRefreshListView.setVisibility(View.VISIBLE);
                                no_result.setVisibility(View.GONE);
                                pagenumberend = "end";
                            } else {
                                pagenumberend = "";
                                for (int i = 0; i < folderarr.length(); i++) {
                                    jsonObject = folderarr.getJSONObject(i);

                                    // LIST is read as text and parsed again, so it may arrive
                                    // either as an array or as a JSON string.
                                    JSONArray datalist = new JSONArray(jsonObject.getString("LIST"));
                                    itemBeans = new ArrayList<WagesListItemBean>();
                                    for (int j = 0; j < datalist.length(); j++) {
                                        final JSONObject datalistobject = datalist.getJSONObject(j);
                                        WagesListItemBean replybean = new WagesListItemBean();
                                        replybean.setDATETIME(datalistobject.optString("DATETIME"));
                                        replybean.setNETAMOUNT(datalistobject.optString("NETAMOUNT"));
                                        // DATETIME also serves as the child id, so it is the key
                                        // the adapter uses for check state.
                                        replybean.setId(datalistobject.optString("DATETIME"));
                                        itemBeans.add(replybean);
                                    }
                                    WagesListGroupBean bean = new WagesListGroupBean();
                                    bean.setNIAN(jsonObject.optString("NIAN"));
                                    bean.setLIST((ArrayList<WagesListItemBean>) (itemBeans));
                                    // Groups are appended, so data from every response accumulates
                                    // in dataList.
                                    dataList.add(bean);
                                }
                            }
                        } catch (JSONException e) {
                            // On a parse error, groups added before it stay in dataList and the
                            // code below still runs.
                            e.printStackTrace();
                        }

                        // Only page 0 builds the adapter; it is given dataList itself, so later
                        // appends reach it through that list.
                        if (pagenumber == 0) {
                            adapter = new ListViewAdapter(getApplication(), dataList);
                            wageslist.setAdapter(adapter);

                            int groupCount = adapter.getGroupCount();
                            for (int i = 0; i < groupCount; i++) {
                                // Expands each group so all rows show without tapping the headers.
                                wageslist.expandGroup(i);
                            }
                        }
                        stopProgressDialog();
                    }
                });
    }

    /**
     * 自定义标题栏
     */
    private void gettitlebar() {
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.titlebar);

        title = (TextView) findViewById(R.id.title_id);
        hold = (TextView) findViewById(R.id.hold);
        ImageView left_img = (ImageView) findViewById(R.id.left_img);
        ImageView right_img = (ImageView) findViewById(R.id.right_img);
        LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
        LinearLayout right_linear = (LinearLayout) findViewById(R.id.right_linear);

        title.setText("我的薪资");
        hold.setText("汇总");
        left_img.setBackgroundResource(R.mipmap.goback);
        er_wei_ma.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        right_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * 弹出进度对话框
     */
    private void startProgressDialog() {
        // The dialog is created once and reused until stopProgressDialog releases it.
        if (progressDialog == null) {
            progressDialog = MyDialog.passDialog(this);
            progressDialog.setMessage("正在加载中...");
        }

        progressDialog.show();
    }

    /**
     * 隐藏进度对话框
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the reference lets the next startProgressDialog create a fresh dialog and
            // makes a second stop call do nothing.
            progressDialog = null;
        }
    }
}
