/*
 * Shows a person's work records as a pull-to-refresh list, fetched from a remote service ten at a
 * time in descending order. onCreate builds the custom title bar, shows a loading dialog and
 * requests page 0. getData appends each page's rows to workRecordPersonListBean and creates or
 * updates the adapter. Reaching the last item asks for the next page, and pulling down resets the
 * page counter and reloads from page 0 through GetDataTask. A tap opens a record's comments, a
 * long press opens an edit dialog, and the shared fields pages, pagenumberend and the bean list
 * carry the paging state between these paths.
 */
package com.evmedor.app.mainframe.homepage.workrecord_new;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.evmedor.app.bean.WorkRecordPersonListBean;
import com.evmedor.app.dbs.DBManager;
import com.evmedor.app.model.WorkRecordPersonListAdapter;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述:工作记录
 */
public class WorkRecordPersonList extends Activity {

    private PullToRefreshListView mPullRefreshListView;
    private ListView list;
    private WorkRecordPersonListAdapter adapter;
    /**
     * Rows loaded so far, in server order; each page is appended, and only a pull-down refresh
     * clears it.
     */
    private ArrayList<WorkRecordPersonListBean> workRecordPersonListBean = new ArrayList<WorkRecordPersonListBean>();
    private TextView no_result;
    /**
     * Values captured on a long press and passed to the edit screen; ID and NAME come from the
     * intent, and sdid is the cached user id.
     */
    private String TWR_NO, TWR_SDIDNAME, finish, plan, next_plan, state, NAME, ID, sdid;
    private DBManager mgr;
    private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0;
    /**
     * "end" once a page comes back empty and "" after any page with rows; while it is "end",
     * reaching the last item fetches nothing.
     */
    private String pagenumberend = "";
    public Bitmap bitmap = null;

    /**
     * Zero-based page index sent as the "pages" parameter; when it is 0, the response builds a new
     * adapter.
     */
    private int pages = 0;
    private TextView work_cancel, work_edit;
    private Dialog dialog;
    private ImageView right_img;
    private MyDialog progressDialog;

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A custom title must be requested before setContentView, and gettitlebar can only fill it
        // after the content is set.
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.messagelist);

        mgr = new DBManager(this);
        ID = getIntent().getStringExtra("ID");
        NAME = getIntent().getStringExtra("NAME");
        sdid = Config.getCachedUserID(getApplicationContext());

        gettitlebar();
        startProgressDialog();
        init();
        // The progress dialog started above is dismissed in onSuccess or onFailure.
        getData();
    }

    private void init() {
        no_result = (TextView) findViewById(R.id.no_result);

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.messagelistview);
        // The click handlers below read index position - 1, so the first row of this view is not
        // treated as a record.
        list = mPullRefreshListView.getRefreshableView();
        registerForContextMenu(list);
        // 下拉、上拉刷新事件
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The pull header's last-updated text shows the current date and time in
                // abbreviated form.
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // 下拉刷新
                new GetDataTask().execute();
            }
        });
        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The counter grows before the end check, so it also climbs while nothing is
                // fetched; a pull-down refresh puts it back to 0.
                pages++;
                if (pagenumberend.equals("end")) {
                    Toast.makeText(WorkRecordPersonList.this, "已经到底了!", Toast.LENGTH_SHORT).show();
                } else {
                    getData();// 上拉刷新
                }
            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(WorkRecordPersonList.this, WorkComment_Back.class);
                // Row position 1 maps to bean 0, matching the offset used throughout init.
                intent.putExtra("TWR_NO", workRecordPersonListBean.get(position - 1).getTWR_NO());
                intent.putExtra("SDID", workRecordPersonListBean.get(position - 1).getSDID());
                startActivity(intent);
            }
        });

        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // state "1" marks an edit of an existing record; the title bar's add icon sets "0"
                // instead.
                state = "1";
                TWR_SDIDNAME = workRecordPersonListBean.get(position - 1).getTWR_SDIDNAME();
                TWR_NO = workRecordPersonListBean.get(position - 1).getTWR_NO();
                finish = workRecordPersonListBean.get(position - 1).getTWR_FINISH();
                // This line indexes by position while the neighbouring lines use position - 1, so
                // plan comes from the row after the pressed one (the day before); the last row has none.
                plan = position < workRecordPersonListBean.size() ? workRecordPersonListBean.get(position).getTWR_PLAN() : "";
                // next_plan is the pressed record's own plan.
                next_plan = workRecordPersonListBean.get(position - 1).getTWR_PLAN();
                wrokEditView();
                return true;
            }
        });
    }

    /**
     * Requests one page of records for ID. The call returns at once, and the response is handled
     * later in onSuccess or onFailure.
     */
    private void getData() {
        Log.i("getData = ", "pages = " + pages);
        // Connection timeout of 10000 ms.
        HttpUtils utils = new HttpUtils(10000);
        RequestParams params = new RequestParams();

        params.addQueryStringParameter("SDID",ID);
        params.addQueryStringParameter("LOGINSDID", Config.getCachedUserID(getApplication()));
        params.addQueryStringParameter("ORDER", "DESC");
        // Page size is fixed at 10 and is paired with the zero-based pages counter.
        params.addQueryStringParameter("rows", "10");
        params.addQueryStringParameter("pages", String.valueOf(pages));
        utils.send(HttpRequest.HttpMethod.POST,
                Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress(getApplicationContext()) + "/p/contacts/service/OAMobileService/RecordCommentInfo", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // A failure leaves the list and the page counter as they are, so pages may already
                // be one ahead of the rows loaded.
                stopProgressDialog();
                Toast.makeText(getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    // Any action other than 0 adds nothing and leaves pagenumberend unchanged.
                    if (jsonObject.getInt("action") == 0) {
                        JSONArray array = jsonObject.getJSONArray("datalist");
                        if (array.length() <= 0) {
                            mPullRefreshListView.setVisibility(View.VISIBLE);
                            no_result.setVisibility(View.GONE);
                            // An empty page marks the end; the block below still hides the list if
                            // no rows have ever been loaded.
                            pagenumberend = "end";
                        } else {
                            pagenumberend = "";
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);

                                // All twelve keys must be present; a missing key throws, and rows
                                // already added from this page stay.
                                workRecordPersonListBean.add(new WorkRecordPersonListBean(object.getString("TWR_PLAN"),
                                        object.getString("TWR_NO"),
                                        object.getString("TWR_GRADE"),
                                        object.getString("TWR_SDIDNAME"),
                                        object.getString("NUM"),
                                        object.getString("TWR_STATE"),
                                        object.getString("NAME"),
                                        object.getString("TWR_CREATEDATE"),
                                        object.getString("TWR_DAY"),
                                        object.getString("NEW"),
                                        object.getString("TWR_FINISH"),
                                        object.getString("SDID")));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Visibility depends on the total loaded, not on this page, so an empty later page
                // keeps earlier rows on screen.
                if (workRecordPersonListBean.size() > 0) {
                    mPullRefreshListView.setVisibility(View.VISIBLE);
                    no_result.setVisibility(View.GONE);
                    // Page 0 (first load or after a refresh) gets a new adapter; later pages hand
                    // the grown list to the existing one.
                    if (pages == 0) {
                        //首次进来
                        adapter = new WorkRecordPersonListAdapter(WorkRecordPersonList.this, workRecordPersonListBean, bitmap);
                        list.setAdapter(adapter);
                    } else {
                        adapter.onDataChange(workRecordPersonListBean);
                    }
                } else {
                    mPullRefreshListView.setVisibility(View.GONE);
                    no_result.setVisibility(View.VISIBLE);
                    no_result.setText(R.string.not_found_result_t);
                }
                // Reached on every success path, including JSON errors, because the catch lets
                // control fall through to here.
                stopProgressDialog();
            }
        });
    }

    private void gettitlebar() {
        // Fills the custom title requested in onCreate with the titlebar layout, which works only
        // after setContentView.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
        TextView title = (TextView) findViewById(R.id.title_id);
        ImageView left_img = (ImageView) findViewById(R.id.left_img);
        right_img = (ImageView) findViewById(R.id.right_img);
        LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
        title.setText(R.string.workrecord);
        left_img.setBackgroundResource(R.mipmap.goback);
        right_img.setBackgroundResource(R.mipmap.daily_add);

        right_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // state "0" tells Work_New_Work to start a new record rather than edit one.
                state = "0";
                Intent intent = new Intent(WorkRecordPersonList.this, Work_New_Work.class);
                intent.putExtra("state", state);
                startActivity(intent);
            }
        });
        er_wei_ma.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The er_wei_ma area acts as the back button and closes this screen.
                finish();
            }
        });
    }

    /**
     * Drives pull-down refresh: it clears the paging state, fires getData and keeps the refresh
     * indicator up for about a second.
     */
    private class GetDataTask extends AsyncTask<Void, Void, ArrayList<WorkRecordPersonListBean>> {
        @Override
        protected void onPreExecute() {
            // The page counter and list are reset on the UI thread before the reload
            // request is queued.
            pages = 0;
            workRecordPersonListBean.clear();
            if (adapter != null) {
                // Telling the adapter right away empties the visible list before the new page
                // arrives.
                adapter.onDataChange(workRecordPersonListBean);
            }
        }

        @Override
        protected ArrayList<WorkRecordPersonListBean> doInBackground(Void... params) {
            try {
                // getData only queues the request, so the sleep decides when the indicator stops;
                // the response may land before or after onRefreshComplete.
                getData();
                Thread.sleep(1000);
            } catch (InterruptedException e) {

            }
            // Returns the shared list itself; onPostExecute passes it on without reading it.
            return workRecordPersonListBean;
        }

        @Override
        protected void onPostExecute(ArrayList<WorkRecordPersonListBean> result) {
            // 下拉刷新
            mPullRefreshListView.onRefreshComplete();

            super.onPostExecute(result);
        }
    }

    /**
     * Shows view in a full-width transparent dialog stored in dialog, so a cancel button can close
     * it; getWritePosition takes the same steps.
     */
    public void getPosition(View view) {
        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = getWindowManager().getDefaultDisplay().getWidth();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.y = 0;
        wl.width = WindowManager.LayoutParams.FILL_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog
        dialog.show();
    }

    /**
     * Builds the long-press menu for the record captured in the fields. Edit forwards those fields
     * to Work_New_Work, and cancel closes the dialog.
     */
    private void wrokEditView() {
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.workedit, null);
        work_edit = (TextView) view.findViewById(R.id.work_edit);
        work_cancel = (TextView) view.findViewById(R.id.work_cancel);
        work_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only records with an empty TWR_SDIDNAME can be edited; any other value shows the
                // cannot_write message.
                if (TWR_SDIDNAME.equals("")) {
                    Intent intent = new Intent(WorkRecordPersonList.this, Work_New_Work.class);
                    intent.putExtra("plan", plan);
                    intent.putExtra("TWR_NO", TWR_NO);
                    intent.putExtra("state", state);
                    intent.putExtra("next_plan", next_plan);
                    intent.putExtra("finish", finish);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.cannot_write, Toast.LENGTH_SHORT).show();
                }
            }
        });

        work_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses whichever dialog was last stored in the dialog field.
                dialog.dismiss();
            }
        });
        getWritePosition(view);
    }

    /**
     * Same steps as getPosition; each call replaces dialog with a new one.
     */
    public void getWritePosition(View view) {

        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = getWindowManager().getDefaultDisplay().getWidth();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.y = 0;
        wl.width = WindowManager.LayoutParams.FILL_PARENT;

        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog

        dialog.show();

    }

    //弹出加载框
    private void startProgressDialog() {
        // The dialog is built once and reused until stopProgressDialog discards it.
        if (progressDialog == null) {
            progressDialog = MyDialog.passDialog(this);
            progressDialog.setMessage("正在加载中...");
        }
        progressDialog.show();
    }

    //去除加载框
    private void stopProgressDialog() {
        // Nulling the field makes the next startProgressDialog build a fresh dialog and makes a
        // second stop call do nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
