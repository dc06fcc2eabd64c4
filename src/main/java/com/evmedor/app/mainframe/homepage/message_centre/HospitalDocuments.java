/*
 * Shows a paged, pull-to-refresh list of circulated documents fetched by POST from the server
 * address kept in Config, together with a search dialog and a type picker. onCreate builds the
 * custom title bar, shows a progress dialog, then starts two independent requests: getData for the
 * first page and getTypeData for the type list. getData appends each page into
 * messageHospitalBeans, a list shared by the adapter, the refresh task, the search dialog and item
 * clicks, while pagenumber and pagenumberend track paging. Pulling down reloads page 0 through
 * GetDataTask, reaching the last row asks for the next page, and tapping a row opens
 * HospitailFileList for that document.
 */
package com.evmedor.app.mainframe.homepage.message_centre;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.evmedor.app.bean.MessageHospitalBean;
import com.evmedor.app.bean.TeNameBean;
import com.evmedor.app.model.MessageHospitailAdapter;
import com.evmedor.app.model.TeNameAdapter;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HospitalDocuments extends Activity {
    private PullToRefreshListView mPullRefreshListView;
    /**
     * Holds every row loaded so far across pages; getData appends to it and the adapter is given
     * this same list, so clearing it empties the screen once the adapter is notified.
     */
    private ArrayList<MessageHospitalBean> messageHospitalBeans = new ArrayList<MessageHospitalBean>();
    private MessageHospitailAdapter adapter;
    /**
     * Zero-based page index sent as "pages"; a value of 0 also tells getData to build a fresh
     * adapter instead of updating the existing one.
     */
    private int pagenumber = 0;
    /**
     * Set to "end" when a page comes back empty and to "" whenever a page has rows; while it is
     * "end", reaching the last row shows a toast instead of requesting more.
     */
    private String pagenumberend = "";
    private ListView messagelistview;
    private MyDialog progressDialog;
    /**
     * Title filter sent as tfc_title; empty until the search dialog's confirm button stores the
     * typed title, after which later pages and refreshes keep using it.
     */
    private String tpititle = "";
    private String message_typecode = "";// 信息类型code
    private TextView no_result;// 没有记录

    private TextView message_sure, message_cancel;// 从新搜索，取消
    private EditText messagetitle;
    private LinearLayout message_type;
    private TextView message_typename, messagestarttime, messageendtime;// 标题，类别，开始时间，结束时间名称
    private TextView message_arse1, message_arse2, message_arse3, message_arse4;
    /**
     * Set by getTypeData to the first type and by a choice in the type popup; shown as the type
     * label each time the search dialog opens.
     */
    private String typecode_name = "";// 获取到的消息name
    /**
     * Copied from the date fields when a search is confirmed.
     */
    private String starttime = "", endtime = "";// 开始时间，结束时间
    private TeNameAdapter teNameAdapter;// 类别适配器
    /**
     * Type list from getAllClass; it backs the popup adapter and is passed whole to
     * Message_Create.
     */
    private ArrayList<TeNameBean> teNameBeans = new ArrayList<TeNameBean>();
    private LinearLayout layout;
    private PopupWindow popupWindow;
    private ListView messagetypelist;
    private ImageView message_create;

    // 设置日期
    private int mYear;
    /**
     * Last date picked in either date dialog; the start and end pickers both overwrite these same
     * three fields.
     */
    private int mMonth;
    private int mDay;
    /**
     * Captured once in init, so both date pickers open on the date the screen was created.
     */
    private Calendar calendar;

    /**
     * Search dialog built by getPosition; the confirm and cancel handlers dismiss whichever dialog
     * was built last.
     */
    private Dialog dialog;



    // 医院公文列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title feature has to be requested before setContentView, and gettitlebar
        // fills that title slot, which is why it runs after the layout is set.
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.messagelist);
        // 设置自定义的标题栏
        gettitlebar();
        setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        // This dialog is closed by getData's success or failure callback; getTypeData never
        // touches it.
        startProgressDialog();
        init();
        getData();
        getTypeData();
    }

    // 消息中心列表数据
    private void getData() {
        // Page request with a 23-second timeout; only sdid, the title filter and the page index
        // are sent.
        HttpUtils httpUtils = new HttpUtils(23 * 1000);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("sdid", Config.getCachedUserID(getApplicationContext()));
        params.addQueryStringParameter("tfc_title", tpititle);// 标题
        params.addQueryStringParameter("pages",
                pagenumber+"");// 页数
        httpUtils.send(
                HttpRequest.HttpMethod.POST,
                Config.getHttp(getApplicationContext())
                        + "://"
                        + Config.getCachedIP_Adress(getApplicationContext())
                        + "/p/contacts/service/OAMobileService/GetFileCirculateList",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // On failure the list and no-result views keep their current state and
                        // only the progress dialog is closed.
                        Toast.makeText(getApplicationContext(),
                                R.string.connect_failed, Toast.LENGTH_SHORT)
                                .show();
                        stopProgressDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {

                        try {
                            JSONObject jb = new JSONObject(arg0.result);
                            Log.i("tag", "信息中心列表数据" + jb);
                            JSONArray jsonArray = jb.getJSONArray("datalist");
                            // A non-empty page clears the end marker and appends its rows in
                            // server order; an empty page sets the marker so later last-row events
                            // stop requesting.
                            if (jsonArray.length() > 0) {
                                pagenumberend = "";
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // getString throws if any of the six keys is missing, which
                                    // stops reading the rest of this page but keeps the rows
                                    // already appended.
                                    messageHospitalBeans.add(new MessageHospitalBean(jsonObject.getString("TFC_TYPE")
                                         , jsonObject.getString("TFC_TITLE"),
                                            jsonObject.getString("SAISREAD"),
                                            jsonObject.getString("SAURL"),
                                            jsonObject.getString("TFC_CIDATE"),
                                            jsonObject.getString("WORKID")
                                            ));

                                }
                            } else {
                                // Showing the list here is overridden just below when no rows have
                                // been loaded at all.
                                mPullRefreshListView.setVisibility(View.VISIBLE);
                                no_result.setVisibility(View.GONE);
                                pagenumberend = "end";

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Visibility depends on the total rows held, not on this page: a later
                        // empty page still leaves earlier rows on screen, while an empty first
                        // page shows the no-result text.
                        if (messageHospitalBeans.size() > 0) {
                            mPullRefreshListView.setVisibility(View.VISIBLE);
                            no_result.setVisibility(View.GONE);
                            // Page 0 (first load, refresh or new search) gets a new adapter bound
                            // to the inner list; later pages only notify the existing adapter,
                            // e.g. page 1 adds its rows to the shared list and onDataChange
                            // receives all rows so far.
                            if (pagenumber == 0) {
                                adapter = new MessageHospitailAdapter(
                                        HospitalDocuments.this,
                                        messageHospitalBeans);
                                adapter.setListView(messagelistview);
                                messagelistview.setAdapter(adapter);
                            } else {
                                adapter.onDataChange(messageHospitalBeans);
                            }
                        } else {
                            mPullRefreshListView.setVisibility(View.GONE);
                            no_result.setVisibility(View.VISIBLE);
                            no_result.setText(R.string.not_found_result_t);
                        }
                        stopProgressDialog();
                    }
                });
    }

    // 初始化数据
    private void init() {
        calendar = Calendar.getInstance();// 获取系统时间
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.messagelistview);
        no_result = (TextView) findViewById(R.id.no_result);
        message_create = (ImageView) findViewById(R.id.message_create);
        // Rows and item positions belong to the inner ListView returned here, which is what the
        // adapter is attached to.
        messagelistview = mPullRefreshListView.getRefreshableView();
        registerForContextMenu(messagelistview);
        message_create.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes on this screen's title and type extras plus the loaded type list; if
                // getTypeData has not answered yet, that list may still be empty.
                Intent intent = new Intent(HospitalDocuments.this,Message_Create.class);
                intent.putExtra("titlename", getIntent().getStringExtra("titlename"));
                intent.putExtra("classid", getIntent().getStringExtra("type"));
                intent.putExtra("teNameBeans",teNameBeans);
                startActivity(intent);
            }
        });
        // 下拉刷新
        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Stamps the pull header with the current time and abbreviated date before
                        // reloading.
                        String label = DateUtils.formatDateTime(
                                getApplicationContext(),
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        refreshView.getLoadingLayoutProxy()
                                .setLastUpdatedLabel(label);
                        // GetDataTask restarts from page 0; its onPreExecute runs here on the UI
                        // thread before the background wait begins.
                        new GetDataTask().execute();
                    }
                });
        // 上拉加载更多
        mPullRefreshListView
                .setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

                    @Override
                    public void onLastItemVisible() {
                        // Advanced before the end check so getData fetches the following page:
                        // after page 0 has loaded, reaching the bottom requests page 1.
                        pagenumber++;
                        if (pagenumberend.equals("end")) {
                            Toast.makeText(HospitalDocuments.this, "已经到底了!",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            getData();
                        }

                    }
                });

        // 点击事件
        mPullRefreshListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        MessageHospitalBean bean = (MessageHospitalBean) parent
                                .getItemAtPosition(position);
                        // A status of "1" is changed to "2" on the shared bean in memory only; no
                        // request is sent here, and other values are left alone.
                        if(bean.getSAISREAD().equals("1")){
                            bean.setSAISREAD("2");
                        }
                        Intent intent = new Intent(HospitalDocuments.this, HospitailFileList.class);
                        intent.putExtra("type",getIntent().getStringExtra("type"));
                        intent.putExtra("Jumplist", "messagelist");
                        // Rows are looked up at position - 1 in messageHospitalBeans, one below
                        // the adapter-view position used for bean above; tapping position 1 reads
                        // element 0.
                        intent.putExtra("TFC_TYPE",messageHospitalBeans.get(position - 1).getTFC_TYPE());
                        intent.putExtra("WORKID",messageHospitalBeans.get(position - 1).getWORKID());
                        startActivity(intent);
                    }

                });
    }

    /**
     * Drives the pull-to-refresh gesture: the reload itself starts in onPreExecute, while
     * doInBackground only waits one second so the header stays visible, then returns the shared
     * list unchanged.
     */
    private class GetDataTask extends
            AsyncTask<Void, Void, ArrayList<MessageHospitalBean>> {

        @Override
        protected ArrayList<MessageHospitalBean> doInBackground(Void... params) {

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }

            return messageHospitalBeans;
        }

        @Override
        protected void onPreExecute() {
            // These fields are written on the UI thread. The request callbacks then read
            // and fill the same list.
            pagenumber = 0;
            messageHospitalBeans.clear();
            // adapter stays null until a page with rows has arrived; notifying it with the emptied
            // list clears the screen before the new page comes in.
            if (adapter != null) {
                adapter.onDataChange(messageHospitalBeans);
            }
            getData();
        }

        @Override
        protected void onPostExecute(ArrayList<MessageHospitalBean> result) {

            // Hides the pull header after the one-second wait, whether or not getData has answered
            // by then.
            mPullRefreshListView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }

    // 类别的获取
    private void getTypeData() {
        // Type request with a 10-second timeout, keyed by this screen's type extra.
        HttpUtils httpUtils = new HttpUtils(10 * 1000);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("type", getIntent().getStringExtra("type"));
        httpUtils.send(
                HttpRequest.HttpMethod.POST,
                Config.getHttp(getApplicationContext())
                        + "://"
                        + Config.getCachedIP_Adress(getApplicationContext())
                        + "/p/contacts/service/OAMobileService/getAllClass",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            JSONObject jb = new JSONObject(arg0.result);
                            Log.i("tag", "获取消息类别：" + jb);
                            // Types are read only when action is 0; any other value leaves the
                            // list, adapter and default selection as they were.
                            if (jb.getInt("action") == 0) {
                                JSONArray jsonArray = jb.getJSONArray("datalist");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // Each entry pairs ticid, used as the type code, with ticname,
                                    // used as the label.
                                    teNameBeans.add(new TeNameBean(jsonObject.getString("ticid"), jsonObject.getString("ticname")));
                                }
                                // showWindow uses this adapter, so the type popup only has rows
                                // after this request succeeds.
                                teNameAdapter = new TeNameAdapter(HospitalDocuments.this, teNameBeans);
                                // The first type becomes the default selection shown in the search
                                // dialog.
                                if (teNameBeans.size() > 0) {
                                    typecode_name = teNameBeans.get(0).getTe_name();
                                    message_typecode = teNameBeans.get(0).getTe_no();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // Failure shows only a toast and leaves the progress dialog to getData.
                        Toast.makeText(getApplicationContext(),
                                R.string.connect_failed, Toast.LENGTH_SHORT)
                                .show();

                    }

                });
    }

    private void gettitlebar() {
        // Fills the custom title slot requested in onCreate; the er_wei_ma layout acts as the back
        // control and the right icon opens the search dialog.
        this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.titlebar);
        TextView title = (TextView) findViewById(R.id.title_id);

        ImageView left_img = (ImageView) findViewById(R.id.left_img);
        ImageView right_img = (ImageView) findViewById(R.id.right_img);
        LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
        title.setText(getIntent().getStringExtra("titlename"));
        left_img.setBackgroundResource(R.mipmap.goback);
        right_img.setBackgroundResource(R.mipmap.search);
        right_img.setVisibility(View.VISIBLE);
        right_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SearchView();
            }
        });
        er_wei_ma.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // 搜索框
    private void SearchView() {
        // The search layout is inflated anew on each open, so title and date fields start blank
        // while the type label shows the current selection.
        View view = LayoutInflater.from(this).inflate(R.layout.messagesearch,
                null);
        messagetitle = (EditText) view.findViewById(R.id.messagetitle);
        message_type = (LinearLayout) view.findViewById(R.id.messagetype);
        message_typename = (TextView) view.findViewById(R.id.message_typename);
        messagestarttime = (TextView) view.findViewById(R.id.messagestarttime);
        messageendtime = (TextView) view.findViewById(R.id.messageendtime);
        message_sure = (TextView) view.findViewById(R.id.message_sure);
        message_cancel = (TextView) view.findViewById(R.id.message_cancel);
        message_arse1 = (TextView) view.findViewById(R.id.message_arse1);
        message_arse2 = (TextView) view.findViewById(R.id.message_arse2);
        message_arse3 = (TextView) view.findViewById(R.id.message_arse3);
        message_arse4 = (TextView) view.findViewById(R.id.message_arse4);
        message_arse1.setText(R.string.title_t2);
        message_arse2.setText(R.string.messagetype_t);
        message_arse3.setText(R.string.starttime_t2);
        message_arse4.setText(R.string.endtime_t2);
        message_typename.setText(typecode_name);

        // 消息类型
        message_type.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showWindow(message_type, message_typename);
            }
        });

        // 开始时间选择
        messagestarttime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker starts at the creation date held in calendar.
                new DatePickerDialog(HospitalDocuments.this,
                        new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker arg0, int arg1,
                                                  int arg2, int arg3) {
                                // DatePicker months are zero-based, so the shown month is one
                                // higher: picking the third month gives arg2 = 2 and text of the
                                // form year-3-day.
                                mYear = arg1;
                                mMonth = arg2;
                                mDay = arg3;
                                messagestarttime.setText(new StringBuilder()
                                        .append(mYear)
                                        .append("-")
                                        .append(((mMonth + 1) < 10) ? ((mMonth + 1) + 0)
                                                : ((mMonth + 1)))
                                        .append("-")
                                        .append((mDay < 10) ? (mDay + 0) : (mDay)));
                            }
                        }, calendar.get(Calendar.YEAR), calendar
                        .get(Calendar.MONTH), calendar
                        .get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        // 结束时间选择
        messageendtime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(HospitalDocuments.this,
                        new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker arg0, int arg1,
                                                  int arg2, int arg3) {
                                // Same text format as the start field, and it overwrites the same
                                // shared mYear, mMonth and mDay.
                                mYear = arg1;
                                mMonth = arg2;
                                mDay = arg3;
                                messageendtime.setText(new StringBuilder()
                                        .append(mYear)
                                        .append("-")
                                        .append(((mMonth + 1) < 10) ? ((mMonth + 1) + 0)
                                                : ((mMonth + 1)))
                                        .append("-")
                                        .append((mDay < 10) ? (mDay + 0) : (mDay)));
                            }
                        }, calendar.get(Calendar.YEAR), calendar
                        .get(Calendar.MONTH), calendar
                        .get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // 从新设置搜索
        message_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new search clears the list and resets to page 0, so getData builds a fresh
                // adapter for the results.
                messageHospitalBeans.clear();
                pagenumber = 0;
                // The typed title becomes the tfc_title filter for this request and for later
                // pages and refreshes.
                tpititle = messagetitle.getText().toString();
                starttime = messagestarttime.getText().toString();
                endtime = messageendtime.getText().toString();
                getData();
                dialog.dismiss();
            }
        });

        // 取消
        message_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // 设置搜索的位置，和整个TitlBar的长度为一样
        getPosition(view);
    }

    // 设置搜索框的位置，放在bar的下面
    public void getPosition(View view) {
        // Builds and shows a new dialog around the search view, with x set to the display width, y
        // to 0, full width and wrapped height.
        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new WindowManager.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = this.getWindowManager().getDefaultDisplay().getWidth(); // 设置位置
        wl.y = 0;
        wl.width = LinearLayout.LayoutParams.FILL_PARENT; // 设置长度
        wl.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        // Applies the edited attributes to the dialog window before it is shown.
        dialog.onWindowAttributesChanged(wl);

        dialog.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog
        dialog.show();
    }

    // 类别
    public void showWindow(View v, final TextView txt) {
        // A new popup is built on each tap, anchored below v and as wide as the type row.
        layout = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.process_step, null);
        messagetypelist = (ListView) layout.findViewById(R.id.process_steplist);
        messagetypelist.setAdapter(teNameAdapter);
        popupWindow = new PopupWindow(v);
        popupWindow.setWidth(message_type.getWidth());
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                android.R.color.transparent));
        popupWindow.setOutsideTouchable(true);
        // Focusable and outside-touchable with a background set, so a tap outside the list closes
        // the popup.
        popupWindow.setFocusable(true);
        popupWindow.setContentView(layout);
        popupWindow.showAsDropDown(v, 0, 0);
        messagetypelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                // 设置值
                txt.setText(teNameBeans.get(position).getTe_name());
                // Choosing a type updates the passed label, the type code and the type name, so
                // the search dialog shows that choice the next time it opens.
                message_typecode = teNameBeans.get(position).getTe_no();
                typecode_name = teNameBeans.get(position).getTe_name();
                popupWindow.dismiss();
                popupWindow = null;
            }
        });

    }

    // 点击back的时候，退出当前的Activity
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Back finishes the activity on key down and still passes the event to the default
        // handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
        }
        return super.dispatchKeyEvent(event);

    }

    // 启动进度条
    private void startProgressDialog() {

        // Reuses the dialog only if one exists; stopProgressDialog nulls it, so each start after a
        // stop builds a new one.
        if (progressDialog == null) {
            progressDialog = MyDialog.passDialog(HospitalDocuments.this);
            progressDialog.setMessage("正在加载中...");
        }
        progressDialog.show();
    }

    // 注销进度条
    private void stopProgressDialog() {
        // Does nothing when no dialog is held, e.g. when a later page load finishes after the
        // first one already closed it.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

}
