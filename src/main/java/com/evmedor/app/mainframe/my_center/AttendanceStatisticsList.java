/*
 * Loads one kind of attendance statistics for the current user and shows it in a pull-to-refresh
 * list: leave records for state "1", overtime for "2" and annual leave for "3", with the state
 * passed in the launching intent. onCreate maps the state to a service path and a time value, then
 * waits for storage permission if needed before init and getData run. getData posts the user id
 * and time, parses the "datalist" array into the list for that mode, and either attaches or
 * refreshes that mode's adapter. The list view and the "(空)" placeholder toggle visibility
 * depending on whether any records are held.
 */
package com.evmedor.app.mainframe.my_center;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evmedor.app.R;
import com.evmedor.app.bean.AnnualleaveBean;
import com.evmedor.app.bean.LeaveListtBean;
import com.evmedor.app.bean.OvertimeBean;
import com.evmedor.app.bean.VacatinBean;
import com.evmedor.app.model.AnnualleaveAdapter;
import com.evmedor.app.model.OvertimeAdapter;
import com.evmedor.app.model.TeNameAdapter;
import com.evmedor.app.model.VacatinAdapter;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;
import com.evmedor.app.utils.Tools;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考勤统计列表
 */
public class AttendanceStatisticsList extends Activity {

    private static int[] imgs = {R.mipmap.head_bg1, R.mipmap.head_bg2, R.mipmap.head_bg3, R.mipmap.head_bg4,
            R.mipmap.head_bg5, R.mipmap.head_bg6};
    private static int size = imgs.length;
    private static Random rand = new Random(6L);
    private VacatinAdapter adapter;
    private PullToRefreshListView mPullRefreshListView;
    private ListView cclistview;
    private ArrayList<LeaveListtBean> ccBeans = new ArrayList<LeaveListtBean>();
    private String state;
    private int pagenumber = 0;
    private TextView no_result;
    /**
     * Set to "end" when the server returns an empty datalist and reset to "" when it returns rows.
     */
    private String pagenumberend = "";
    /**
     * Chooses between building a new adapter (0) and pushing the list into the existing one
     * (non-zero); nothing in this class changes it, so each successful response here builds a new
     * adapter.
     */
    private int pages = 0;
    private MyDialog progressDialog;
    /**
     * Per-mode result lists; parsed rows are appended, so records from earlier responses stay in
     * the list.
     */
    private ArrayList<VacatinBean> vacatinBeen = new ArrayList<>();
    private ArrayList<OvertimeBean> overtimeBean = new ArrayList<>();
    private ArrayList<AnnualleaveBean> annualleaveBean = new ArrayList<>();
    /**
     * Holds only the service path; getData prefixes the cached scheme and address to form the full
     * URL.
     */
    private String IP = "";
    private String date;
    private OvertimeAdapter overtimeAdapter;
    private AnnualleaveAdapter annualleaveAdapter;
    private Dialog dialog;
    private LinearLayout layout;
    private TextView myarch_cancel;
    private TextView myarch_sure;
    private PopupWindow popupWindow;
    private ListView stateview;
    private TeNameAdapter teNameAdapter;
    public Bitmap bitmap = null;
    private Drawable drawable = null;
    private String img = "";
    private String nickname = "";
    private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0;

    /**
     * Reads the mode, sets up the title bar, and starts loading once storage permission is held.
     */
    @Override
    @TargetApi(23)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requesting the custom title feature has to happen before setContentView, and gettitlebar
        // later fills that title slot.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.messagelist);
        // The "state" extra selects the mode; any value other than "1", "2" or "3" leaves IP as ""
        // and date as null.
        state = getIntent().getStringExtra("state");
        if (state.equals("1")) {
            IP = "/p/contacts/service/OAMobileService/getvacatin";
            date = Tools.getNowTime();
        } else if (state.equals("2")) {
            IP = "/p/contacts/service/OAMobileService/getovertime";
            date = Tools.getNowTime();
        } else if (state.equals("3")) {
            IP = "/p/contacts/service/OAMobileService/getAnnualleave";
            // Annual leave is queried by year, while leave and overtime are queried with the
            // current time.
            date = Tools.getYear();
        }
        // Runs after state is read because the title text depends on it.
        gettitlebar();
        setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        // Without the permission, loading is deferred to onRequestPermissionsResult; with it, the
        // dialog, views and request start right away.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
        } else {
            startProgressDialog();
            init();
            getData();
        }
    }

    /**
     * Completes the deferred start from onCreate when the storage permission dialog returns.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Loading runs only when the matching request code comes back granted; on denial no views
        // are bound and no request is sent.
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startProgressDialog();
            init();
            getData();
        }
    }

    /**
     * Binds the placeholder text and the list; these must exist before getData's callbacks touch
     * them.
     */
    private void init() {
        no_result = (TextView) findViewById(R.id.no_result);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.messagelistview);
        // The pull-to-refresh widget wraps a plain ListView, and adapters are set on that inner
        // view.
        cclistview = mPullRefreshListView.getRefreshableView();
        registerForContextMenu(cclistview);
    }

    // 获取数据
    private void getData() {
        // xUtils HttpUtils with a 30000 ms (30 s) connection timeout.
        HttpUtils httpUtils = new HttpUtils(30000);
        RequestParams params = new RequestParams();
        // The server receives the cached user id as "sdid" and the mode's date value as "time".
        params.addQueryStringParameter("sdid", Config.getCachedUserID(getApplication().getApplicationContext()));
        params.addQueryStringParameter("time", date);
        httpUtils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getApplicationContext()) + "://"
                        + Config.getCachedIP_Adress(getApplicationContext()) + IP,
                params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // On a network failure the lists and views stay as they were and only the
                        // waiting dialog is closed.
                        Toast.makeText(AttendanceStatisticsList.this, R.string.connect_failed, Toast.LENGTH_SHORT)
                                .show();
                        stopProgressDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        // The three branches share one flow and differ only in the result list,
                        // bean type and adapter they use.
                        if (state.equals("1")) {
                            try {
                                JSONObject object = new JSONObject(arg0.result);
                                JSONArray jsonArray = object.getJSONArray("datalist");
                                // An empty datalist marks the end, but the later size check still
                                // decides what is shown; on a first load with no rows the list is
                                // hidden again and "(空)" appears.
                                if (jsonArray.length() <= 0) {
                                    mPullRefreshListView.setVisibility(View.VISIBLE);
                                    no_result.setVisibility(View.GONE);
                                    pagenumberend = "end";
                                } else {
                                    pagenumberend = "";
                                    // Each row must carry all eight keys; getString throws on a
                                    // missing key, which ends the loop.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject json = jsonArray.getJSONObject(i);
                                        vacatinBeen.add(new VacatinBean(
                                                json.getString("NAME"),
                                                json.getString("TDNAME"),
                                                json.getString("TSLAPPLYDATE"),
                                                json.getString("VACATION"),
                                                json.getString("TSLDAY"),
                                                json.getString("TSLTYPE"),
                                                json.getString("REMRK"),
                                                json.getString("CHATYPE")
                                        ));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Visibility is decided by the accumulated list, not by this response,
                            // so earlier rows remain visible after an empty page.
                            if (vacatinBeen.size() > 0) {
                                mPullRefreshListView.setVisibility(View.VISIBLE);
                                no_result.setVisibility(View.GONE);
                                if (pages == 0) {
                                    adapter = new VacatinAdapter(AttendanceStatisticsList.this,
                                            vacatinBeen);
                                    cclistview.setAdapter(adapter);
                                } else {
                                    adapter.onDataChange(vacatinBeen);
                                }
                            } else {
                                mPullRefreshListView.setVisibility(View.GONE);
                                no_result.setVisibility(View.VISIBLE);
                                no_result.setText("(空)");
                            }
                            // Closing the dialog here, after the views are updated, covers both
                            // the data and the empty case.
                            stopProgressDialog();
                        } else if (state.equals("2")) {
                            try {
                                JSONObject object = new JSONObject(arg0.result);
                                JSONArray jsonArray = object.getJSONArray("datalist");
                                if (jsonArray.length() <= 0) {
                                    mPullRefreshListView.setVisibility(View.VISIBLE);
                                    no_result.setVisibility(View.GONE);
                                    pagenumberend = "end";
                                } else {
                                    pagenumberend = "";
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject json = jsonArray.getJSONObject(i);
                                        overtimeBean.add(new OvertimeBean(
                                                json.getString("NAME"),
                                                json.getString("TDNAME"),
                                                json.getString("TSLAPPLYDATE"),
                                                json.getString("VACATION"),
                                                json.getString("TSLDAY"),
                                                json.getString("TSLTYPE"),
                                                json.getString("REMRK"),
                                                json.getString("CHATYPE")
                                        ));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (overtimeBean.size() > 0) {
                                mPullRefreshListView.setVisibility(View.VISIBLE);
                                no_result.setVisibility(View.GONE);
                                if (pages == 0) {
                                    overtimeAdapter = new OvertimeAdapter(AttendanceStatisticsList.this,
                                            overtimeBean);
                                    cclistview.setAdapter(overtimeAdapter);
                                } else {
                                    overtimeAdapter.onDataChange(overtimeBean);
                                }
                            } else {
                                mPullRefreshListView.setVisibility(View.GONE);
                                no_result.setVisibility(View.VISIBLE);
                                no_result.setText("(空)");
                            }
                            stopProgressDialog();
                        } else if (state.equals("3")) {
                            try {
                                JSONObject object = new JSONObject(arg0.result);
                                JSONArray jsonArray = object.getJSONArray("datalist");
                                if (jsonArray.length() <= 0) {
                                    mPullRefreshListView.setVisibility(View.VISIBLE);
                                    no_result.setVisibility(View.GONE);
                                    pagenumberend = "end";
                                } else {
                                    pagenumberend = "";
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject json = jsonArray.getJSONObject(i);
                                        annualleaveBean.add(new AnnualleaveBean(
                                                json.getString("NAME"),
                                                json.getString("TDNAME"),
                                                json.getString("TVR_CONTENT"),
                                                json.getString("TVR_DAY"),
                                                json.getString("TVR_DATE")
                                        ));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (annualleaveBean.size() > 0) {
                                mPullRefreshListView.setVisibility(View.VISIBLE);
                                no_result.setVisibility(View.GONE);
                                if (pages == 0) {
                                    annualleaveAdapter = new AnnualleaveAdapter(AttendanceStatisticsList.this,
                                            annualleaveBean);
                                    cclistview.setAdapter(annualleaveAdapter);
                                } else {
                                    annualleaveAdapter.onDataChange(annualleaveBean);
                                }
                            } else {
                                mPullRefreshListView.setVisibility(View.GONE);
                                no_result.setVisibility(View.VISIBLE);
                                no_result.setText("(空)");
                            }
                            stopProgressDialog();
                        }
                    }
                });
    }


    /**
     * Fills the custom title bar requested in onCreate: the title depends on state, and the back
     * area closes the screen.
     */
    private void gettitlebar() {
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
        TextView title_id = (TextView) findViewById(R.id.title_id);
        ImageView left_img = (ImageView) findViewById(R.id.left_img);
        LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
        if (state.equals("1")) {
            title_id.setText(R.string.vacatin);
        } else if (state.equals("2")) {
            title_id.setText(R.string.overtime);
        } else if (state.equals("3")) {
            title_id.setText(R.string.annualleave);
        }
        left_img.setBackgroundResource(R.mipmap.goback);
        er_wei_ma.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // 显示等待框
    private void startProgressDialog() {
        // The dialog is created lazily, so a call after stopProgressDialog builds a fresh
        // instance.
        if (progressDialog == null) {
            progressDialog = MyDialog.passDialog(this);
            progressDialog.setMessage("正在加载中...");
        }
        progressDialog.show();
    }

    // 关闭等待框
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the reference lets startProgressDialog create a new dialog next time and
            // makes repeated stops harmless.
            progressDialog = null;
        }
    }
}
