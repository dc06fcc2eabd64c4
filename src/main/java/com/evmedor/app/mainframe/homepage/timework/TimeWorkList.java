/*
 * Shows one person's daily reports in an expandable pull-to-refresh list, each report a group
 * whose children are its comments and replies, fetched a page at a time from the
 * GetDailyAndComment service. The list adapter reports taps through the handler, which stores
 * groupPosition and childPosition and then opens either the comment bar or a delete confirmation.
 * Sending or deleting posts to the server and then reloads page 0. The paging fields pagenumber,
 * pagenumberend and isSearch decide whether scrolling to the bottom asks for the plain list or the
 * date-range search. The views are bound only once the storage permission is granted, and every
 * loader depends on that.
 */
package com.evmedor.app.mainframe.homepage.timework;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evmedor.app.R;
import com.evmedor.app.bean.TimeWorkDetailtitleBean;
import com.evmedor.app.bean.TimeWorkReplyBean;
import com.evmedor.app.model.TimeWorkDatilListAdapter;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.DatePickDialogUtil;
import com.evmedor.app.utils.MyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the list, paging and comment-target state that the handler, the click listeners and the
 * network callbacks all read and write.
 */
public class TimeWorkList extends Activity implements View.OnClickListener {
    private static final String TAG = "TimeWorkList";
    /**
     * Created anew each time page 0 arrives, and later pages reuse it through onDataChange, so it
     * is null until the first load finishes.
     */
    private TimeWorkDatilListAdapter adapter;
    //数据
    private ArrayList<TimeWorkDetailtitleBean> groupTimeList = new ArrayList<>();
    /**
     * Child list being filled for the report now being parsed; each report gets a fresh list, so
     * the same object ends up both inside its title bean and in childData.
     */
    private ArrayList<TimeWorkReplyBean> timeDetailList = new ArrayList<>();
    /**
     * Maps a group's index in groupTimeList to its comment list; the handler and onClick look up
     * the target comment here by groupPosition and childPosition.
     */
    private Map<Integer, ArrayList<TimeWorkReplyBean>> childData = new HashMap<>();
    private LinearLayout mLytCommentVG;
    private EditText mCommentEdittext;
    private Button send_content;
    /**
     * True when the comment bar targets the report itself (handler message 0), false when it
     * replies to a comment (message 1); onClick picks TDC_TYPE and the recipient from it.
     */
    private boolean isReply;
    /**
     * Group index of the report being commented on, replied to or deleted from; set by the handler
     * and read later by onClick, replyComment, deleteComment and the delayed focus runnable.
     */
    private int groupPosition;
    private int childPosition;
    /**
     * Last "group,child" string received from the adapter, for example "3,1".
     */
    private String group_child;
    private MyDialog progressDialog;
    /**
     * Report owner's SDID taken from the launching intent; it is sent as SDID on every list and
     * search request.
     */
    private String ID;
    private ImageView right_img;
    private String commentname = "";
    private Dialog dialog;
    private TextView reply_x, reply_cancal, reply_sure;
    /**
     * Request code 0, passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0;
    private ExpandableListView timeworklist;
    /**
     * Set to "end" once a page comes back with an empty datalist, and to "" otherwise; the scroll
     * listener stops fetching while it is "end".
     */
    private String pagenumberend = "";
    private PullToRefreshExpandableListView mPullRefreshListView;
    private String content = "";
    /**
     * Zero-based page sent as "pages"; page 0 rebuilds the adapter, and any higher page merges
     * into it.
     */
    private int pagenumber = 0;
    private ImageView daily_create;
    private TextView start_time_search, end_time_search, mydaily_sure, mydaily_cancel;
    private String date;
    /**
     * Set by the search dialog's confirm button and cleared by pull-to-refresh; reload and the
     * scroll listener use it to choose between getSearchData and getdata.
     */
    private boolean isSearch;

    /**
     * Receives the adapter's requests. Message 0 carries an Integer group index to comment on a
     * report, message 1 carries a "group,child" string to reply to a comment, and message 2
     * carries the same kind of string to delete a comment.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // onFocusChange only posts a runnable that runs 100 ms later, so the field
                // assignments below are already in place when it selects groupPosition.
                case 0:
                    onFocusChange(true);
                    isReply = true;
                    groupPosition = (int) msg.obj;
                    // childPosition is reset because a comment on the report has no target
                    // comment.
                    childPosition = 0;
                    mCommentEdittext.setHint("评论一下");
                    commentname = groupTimeList.get(groupPosition).getNAME();
                    break;
                case 1:
                    onFocusChange(true);
                    isReply = false;
                    group_child = (String) msg.obj;
                    // The string is split at its last comma. For "3,1" lastIndexOf returns 1, so
                    // groupPosition parses "3" and childPosition parses "1"; Integer.parseInt
                    // throws on any part that is not a number.
                    groupPosition = Integer.parseInt(group_child.substring(0,
                            group_child.lastIndexOf(",")).toLowerCase());
                    childPosition = Integer.parseInt(group_child.substring(
                            group_child.lastIndexOf(",") + 1,
                            group_child.length()).toLowerCase());
                    // Both the hint and commentname come from the comment being answered, looked
                    // up through childData.
                    mCommentEdittext.setHint("回复"
                            + childData.get(groupPosition).get(childPosition)
                            .getNAME() + ":");
                    commentname = childData.get(groupPosition).get(childPosition)
                            .getNAME();
                    break;
                case 2:
                    // Hides the comment bar so it is not left open behind the delete confirmation.
                    mLytCommentVG.setVisibility(View.GONE);
                    group_child = (String) msg.obj;
                    groupPosition = Integer.parseInt(group_child.substring(0,
                            group_child.lastIndexOf(",")).toLowerCase());
                    childPosition = Integer.parseInt(group_child.substring(
                            group_child.lastIndexOf(",") + 1,
                            group_child.length()).toLowerCase());
                    // The positions are also kept in the fields above, and deleteComment reads
                    // those fields once the user confirms.
                    DelectComment(groupPosition, childPosition);
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android throws if a window feature is requested after content is set, so this call must
        // stay before setContentView, and gettitlebar's setFeatureInt must stay after it.
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.timeworklist);
        gettitlebar();
        setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        // Without WRITE_EXTERNAL_STORAGE the views are not bound and nothing is loaded here; that
        // work waits for onRequestPermissionsResult. Both paths run the same steps, and ID is read
        // before getdata because getdata sends it as SDID.
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
        } else {
            // The spinner shown here is closed by getdata's success or failure callback.
            startProgressDialog();
            init();
            ID = getIntent().getStringExtra("ID");
            getdata();
        }
    }

    /**
     * Completes start-up only when request code 0 comes back with the first permission granted; on
     * denial init and getdata are not run.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startProgressDialog();
            init();
            ID = getIntent().getStringExtra("ID");
            getdata();
        }
    }

    //	控件初始化
    private void init() {
        // Binds the comment bar, hides the create button and wires pull-to-refresh, group clicks
        // and load-more; the loaders' callbacks use timeworklist and the comment views, so this
        // must run before any of them.
        mLytCommentVG = (LinearLayout) findViewById(R.id.comment_vg_lyt);
        mCommentEdittext = (EditText) findViewById(R.id.edit_comment);
        send_content = (Button) findViewById(R.id.send_content);
        send_content.setOnClickListener(this);
        daily_create = (ImageView) findViewById(R.id.daily_create);
        daily_create.setVisibility(View.GONE);
        mPullRefreshListView = (PullToRefreshExpandableListView) findViewById(R.id.timeworklist);
        //去掉默认的箭头
        mPullRefreshListView.getRefreshableView().setGroupIndicator(null);
        // The inner ExpandableListView receives the adapter, group expansion and selection; the
        // wrapper only handles the pull gesture.
        timeworklist = mPullRefreshListView.getRefreshableView();
        timeworklist.setGroupIndicator(null);
        //注册listview,也可以注册button
        registerForContextMenu(timeworklist);
        // 下拉刷新 (可用AsyncTask来异步监听下拉)
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
            // Each pull stamps the header with the current date and time, and GetDataTask then
            // reloads page 0 and hides the header about a second later.
            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // Update the LastUpdatedLabel
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Asynnext task
                new GetDataTask().execute();
            }
        });
        // 点击事件
        timeworklist.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Returning true consumes group clicks, so the groups expanded after each page-0
                // load cannot be collapsed by tapping.
                return true;
            }
        });
        //滚动到底部加载
        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The page counter advances before the end check, and the next page then comes
                // from the search or the plain list depending on isSearch; after pages 0 and 1,
                // reaching the bottom asks for page 2.
                pagenumber++;
                if ("end".equals(pagenumberend)) {
                    Toast.makeText(getApplicationContext(), "已经到底了", Toast.LENGTH_SHORT).show();
                } else if (isSearch) {
                    getSearchData();
                } else {
                    getdata();
                }
            }
        });
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Only the send button is handled here; the target was set earlier by handler message 0 or
        // 1.
        switch (v.getId()) {
            case R.id.send_content:
                // hasCommentText returns true only when the trimmed text is non-empty. It also stores
                // that text in content and clears the box, and replyComment sends content, so this
                // call must come first.
                if (hasCommentText()) {
                    // Both kinds of comment are saved against the report at groupPosition; only
                    // the recipient SDID and the type differ.
                    String id = groupTimeList.get(groupPosition).getId() + "";
                    if (isReply) {
                        // A comment on the report is addressed to the report's owner, its SDID,
                        // with type "0".
                        String tpc_sdid = groupTimeList.get(groupPosition).getSDID() + "";
                        replyComment(id, tpc_sdid, "0");

                    } else {
                        // A reply is addressed to the writer of the chosen comment, its TDC_SDID,
                        // with type "1"; childPosition must still point at that comment in
                        // childData.
                        String tpc_sdid = childData.get(groupPosition).get(childPosition).getTDC_SDID() + "";
                        replyComment(id, tpc_sdid, "1");
                    }
                    // The bar is hidden at once, and again by the delayed onFocusChange runnable,
                    // which also hides the keyboard.
                    mLytCommentVG.setVisibility(View.GONE);
                    onFocusChange(false);
                }
                break;
            default:
                break;
        }
    }

    //	 3.申请评论接口
    private void replyComment(String id, String tpc_sdid, String tpc_type) {
        // Posts the comment as query parameters. SDID and TDS_DAY identify the report, TDC_SDID is
        // the logged-in user, TDC_TOSDID is the recipient, TDC_CONTENT is the text kept by
        // hasCommentText, and TDC_TYPE is "0" or "1".
        startProgressDialog();
        // 1.实例化
        HttpUtils utils = new HttpUtils();
        // 2.设置请求相关的参数
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("SDID", groupTimeList.get(groupPosition).getSDID());
        params.addQueryStringParameter("TDS_DAY", groupTimeList.get(groupPosition).getTDS_DAY());
        params.addQueryStringParameter("TDC_SDID", Config.getCachedUserID(getApplicationContext()));
        params.addQueryStringParameter("TDC_TOSDID", tpc_sdid);
        params.addQueryStringParameter("TDC_CONTENT", content);
        params.addQueryStringParameter("TDC_TYPE", tpc_type);

        // 连接服务器获取数据
        utils.send(HttpRequest.HttpMethod.POST, Config.getHttp(
                getApplicationContext())
                        + "://"
                        + Config.getCachedIP_Adress(getApplicationContext())
                        + "/p/contacts/service/OAMobileService/DailyCommentInsert",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(
                                    responseInfo.result);
                            int action = jsonObject.getInt("action");
                            // action 0 is success. Page 0 is reloaded into new lists (the adapter
                            // keeps showing the old ones until it is replaced) so the new comment
                            // appears.
                            if (action == 0) {
                                Toast.makeText(TimeWorkList.this, "评论成功！",
                                        Toast.LENGTH_SHORT).show();
                                // 重新设置刷新
                                reload();
                            } else {
                                Toast.makeText(TimeWorkList.this, "评论失败！",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Closes the spinner once the response is parsed; the page-0 reload
                        // started above carries on without one.
                        stopProgressDialog();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                        // Connection errors only show a toast, and the list is left as it was.
                        Toast.makeText(getApplicationContext(),
                                R.string.connect_failed, Toast.LENGTH_SHORT)
                                .show();
                        stopProgressDialog();
                    }
                });
    }

    /**
     * 删除接口
     */

    private void deleteComment() {
        // Asks the server to withdraw the comment at groupPosition and childPosition. It
        // identifies the comment by the report's TDS_DAY and SDID, the logged-in user and the
        // comment's TDC_CREATEDATE.
        startProgressDialog();
        // 1.实例化
        HttpUtils utils = new HttpUtils();
        // 2.设置请求相关的参数
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("TDS_DAY", groupTimeList.get(groupPosition).getTDS_DAY());
        params.addQueryStringParameter("SDID", groupTimeList.get(groupPosition).getSDID());
        params.addQueryStringParameter("TDC_SDID", Config.getCachedUserID(getApplicationContext()));
        // The comment is identified by its creation date, so childData must still hold the list
        // the user tapped.
        params.addQueryStringParameter("TDC_CREATEDATE", childData.get(groupPosition).get(childPosition).getTDC_CREATEDATE());

        // 连接服务器获取数据
        utils.send(HttpRequest.HttpMethod.POST, Config.getHttp(
                getApplicationContext())
                        + "://"
                        + Config.getCachedIP_Adress(getApplicationContext())
                        + "/p/contacts/service/OAMobileService/DailyCommentBack",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(
                                    responseInfo.result);
                            int action = jsonObject.getInt("action");
                            if (action == 0) {
                                Toast.makeText(TimeWorkList.this, "删除成功！",
                                        Toast.LENGTH_SHORT).show();
                                // 重新设置刷新
                                reload();
                            } else if (action == 2) {
                                // Action 2 means the server refused because the item is older than
                                // three minutes, as the toast says; other non-zero codes show no
                                // message.
                                Toast.makeText(TimeWorkList.this, "删除失败，此条评论或回复已超过三分钟！",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        stopProgressDialog();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                        Toast.makeText(getApplicationContext(),
                                R.string.connect_failed, Toast.LENGTH_SHORT)
                                .show();
                        stopProgressDialog();
                    }
                });
    }


    //	删除框
    private void DelectComment(int groupPosition, int childPosition) {
        // Builds the confirmation from the exit_dialog layout with a delete prompt. Cancel only
        // closes it, while OK closes it and calls deleteComment, which reads the positions stored
        // by the handler.
        View view = LayoutInflater.from(this).inflate(R.layout.exit_dialog,
                null);
        // 控件初始化
        reply_x = (TextView) view.findViewById(R.id.exittv_x);
        reply_cancal = (TextView) view.findViewById(R.id.exit_cancal);
        reply_sure = (TextView) view.findViewById(R.id.exit_sure);
        reply_x.setText(getString(R.string.sure_delete_t));
        // 在dialog中设置监听事件
        reply_cancal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        reply_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                deleteComment();
            }
        });
        // getPosition stores the new dialog in the shared dialog field, which both buttons dismiss
        // when tapped.
        getPosition(view);
    }

    /**
     * Called after a successful comment or delete. The current mode is kept, so a search result is
     * refreshed with the same dates, and pagenumber 0 makes the loader build a new adapter.
     */
    private void reload() {
        pagenumber = 0;
        groupTimeList = new ArrayList<>();
        childData = new HashMap<>();
        if (isSearch) {
            getSearchData();
        } else {
            getdata();
        }
    }

    //	 获取数据
    private void getdata() {

        // 定义一个httpUtils的网络请求工具
        HttpUtils utils = new HttpUtils();
        // 定义一个requestParams参数代表接口请求参数
        RequestParams params = new RequestParams();
        // Asks for one page of reports with their comments: SDID is the owner, LOGINSDID is the
        // viewer and pages is the zero-based page number.
        params.addQueryStringParameter("SDID", ID);
        params.addQueryStringParameter("LOGINSDID", Config.getCachedUserID(getApplicationContext()));
        params.addQueryStringParameter("pages", pagenumber + "");

        // 采用httpUtils的post方式来发送请求
        utils.send(HttpRequest.HttpMethod.POST, Config.getHttp(
                getApplicationContext())
                + "://"
                + Config.getCachedIP_Adress(getApplicationContext())
                + "/p/contacts/service/OAMobileService/GetDailyAndComment",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Toast.makeText(getApplicationContext(),
                                R.string.connect_failed, Toast.LENGTH_SHORT)
                                .show();
                        stopProgressDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // 如果访问网络成功后，得到responseInfo.result代表着从服务器返回的数据
                        try {
                            // 将responseInfo.result转成JSONObject
                            JSONObject json = new JSONObject(responseInfo.result);
                            Log.i(TAG, "日报详情：" + json);
                            // Only action 0 is parsed; any other code leaves the lists as they are
                            // but still rebuilds or updates the adapter below.
                            int action = json.getInt("action");
                            if (action == 0) {
                                JSONArray jsonArray = json
                                        .getJSONArray("datalist");
                                // An empty datalist marks the end, and any non-empty page clears
                                // the flag, so a later pull to refresh can page again.
                                if (jsonArray.length() > 0) {
                                    pagenumberend = "";
                                } else {
                                    pagenumberend = "end";
                                }
                                Log.i(TAG, "pagenumberend = ：" + pagenumberend);
                                // Each datalist entry becomes one group, and its LIST field, a
                                // JSON array held as a string, becomes that group's children.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray
                                            .getJSONObject(i);
                                    JSONArray itemArray = new JSONArray(
                                            object.getString("LIST"));
                                    timeDetailList = new ArrayList<>();
                                    for (int j = 0; j < itemArray.length(); j++) {
                                        JSONObject itemObject = itemArray
                                                .getJSONObject(j);
                                        // The index i given to both beans is the position within
                                        // this page, not within groupTimeList; if page 0 had 10
                                        // reports, the first report of page 1 gets i = 0 but is
                                        // stored in childData under key 10.
                                        timeDetailList
                                                .add(new TimeWorkReplyBean(i,
                                                        itemObject.getString("TDC_CREATEDATE"),
                                                        itemObject.getString("TONAME"),
                                                        itemObject.getString("TDC_TYPE"),
                                                        itemObject.getString("NAME"),
                                                        itemObject.getString("TDC_TOSDID"),
                                                        itemObject.getString("TDC_SDID"),
                                                        itemObject.getString("TDS_DAY"),
                                                        itemObject.getString("TDC_CONTENT"),
                                                        itemObject.getString("SDID")
                                                ));
                                    }
                                    Log.i(TAG, "timeDetailList -- ：" + timeDetailList.size());
                                    groupTimeList
                                            .add(new TimeWorkDetailtitleBean(
                                                    i,
                                                    object.getString("TDS_NIGHTPROJECT"),
                                                    object.getString("TDS_DAY"),
                                                    object.getString("TDS_NOONPROJECT"),
                                                    object.getString("SDID"),
                                                    object.getString("TDS_PMPROJECT"),
                                                    object.getString("TDS_CREATEDATE"),
                                                    object.getString("TDS_PM"),
                                                    object.getString("NAME"),
                                                    object.getString("TDS_POSITION"),
                                                    object.getString("TDS_AM"),
                                                    object.getString("TDS_NOON"),
                                                    object.getString("TDS_NIGHT"),
                                                    object.getString("TDS_AMPROJECT"),
                                                    timeDetailList));
                                    // Keyed by the group's position in the whole list, as the adapter reads it.
                                    childData.put(groupTimeList.size() - 1, timeDetailList);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A JSONException stops parsing at the bad entry, and the groups already
                        // added are still shown.
                        if (pagenumber == 0) {
                            adapter = new TimeWorkDatilListAdapter(
                                    TimeWorkList.this, groupTimeList,
                                    childData, handler);
                            timeworklist.setAdapter(adapter);
                            // Every group of the new adapter is expanded so all comments show,
                            // since tapping a group does nothing.
                            int groupCount = timeworklist.getCount();
                            for (int i = 0; i < groupCount; i++) {
                                timeworklist.expandGroup(i);
                            }
                        } else {
                            // Later pages hand the grown lists to the existing adapter, so groups
                            // from earlier pages stay in place.
                            adapter.onDataChange(TimeWorkList.this, groupTimeList, childData);
                        }
                        // Closes the spinner from onCreate, or does nothing when none is showing.
                        stopProgressDialog();
                    }
                });
    }

    /**
     * 获取查询日报数据
     */
    private void getSearchData() {
        // 定义一个httpUtils的网络请求工具
        HttpUtils utils = new HttpUtils();
        // 定义一个requestParams参数代表接口请求参数
        RequestParams params = new RequestParams();
        // Sends the same request as getdata plus STARTDATE and ENDDATE, read from the search
        // dialog's two text views, so it can run only after getSearch has created them.
        params.addQueryStringParameter("SDID", ID);
        params.addQueryStringParameter("STARTDATE", start_time_search.getText().toString());
        params.addQueryStringParameter("ENDDATE", end_time_search.getText().toString());
        params.addQueryStringParameter("LOGINSDID", Config.getCachedUserID(getApplicationContext()));
        params.addQueryStringParameter("pages", pagenumber + "");

        // 采用httpUtils的post方式来发送请求
        utils.send(HttpRequest.HttpMethod.POST, Config.getHttp(
                getApplicationContext())
                + "://"
                + Config.getCachedIP_Adress(getApplicationContext())
                + "/p/contacts/service/OAMobileService/GetDailyAndComment",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Toast.makeText(getApplicationContext(),
                                R.string.connect_failed, Toast.LENGTH_SHORT)
                                .show();
                        stopProgressDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // 如果访问网络成功后，得到responseInfo.result代表着从服务器返回的数据
                        try {
                            // 将responseInfo.result转成JSONObject
                            JSONObject json = new JSONObject(responseInfo.result);
                            Log.i(TAG, "日报详情：" + json);
                            int action = json.getInt("action");
                            // Parsing from here on matches getdata; only the request differs.
                            if (action == 0) {
                                JSONArray jsonArray = json
                                        .getJSONArray("datalist");
                                if (jsonArray.length() > 0) {
                                    pagenumberend = "";
                                } else {
                                    pagenumberend = "end";
                                }
                                Log.i(TAG, "pagenumberend = ：" + pagenumberend);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray
                                            .getJSONObject(i);
                                    JSONArray itemArray = new JSONArray(
                                            object.getString("LIST"));
                                    timeDetailList = new ArrayList<>();
                                    for (int j = 0; j < itemArray.length(); j++) {
                                        JSONObject itemObject = itemArray
                                                .getJSONObject(j);
                                        timeDetailList
                                                .add(new TimeWorkReplyBean(i,
                                                        itemObject.getString("TDC_CREATEDATE"),
                                                        itemObject.getString("TONAME"),
                                                        itemObject.getString("TDC_TYPE"),
                                                        itemObject.getString("NAME"),
                                                        itemObject.getString("TDC_TOSDID"),
                                                        itemObject.getString("TDC_SDID"),
                                                        itemObject.getString("TDS_DAY"),
                                                        itemObject.getString("TDC_CONTENT"),
                                                        itemObject.getString("SDID")
                                                ));
                                    }
                                    Log.i(TAG, "timeDetailList -- ：" + timeDetailList.size());
                                    groupTimeList
                                            .add(new TimeWorkDetailtitleBean(
                                                    i,
                                                    object.getString("TDS_NIGHTPROJECT"),
                                                    object.getString("TDS_DAY"),
                                                    object.getString("TDS_NOONPROJECT"),
                                                    object.getString("SDID"),
                                                    object.getString("TDS_PMPROJECT"),
                                                    object.getString("TDS_CREATEDATE"),
                                                    object.getString("TDS_PM"),
                                                    object.getString("NAME"),
                                                    object.getString("TDS_POSITION"),
                                                    object.getString("TDS_AM"),
                                                    object.getString("TDS_NOON"),
                                                    object.getString("TDS_NIGHT"),
                                                    object.getString("TDS_AMPROJECT"),
                                                    timeDetailList));
                                    childData.put(groupTimeList.size() - 1, timeDetailList);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A search starts from page 0, so it builds a new adapter.
                        if (pagenumber == 0) {
                            adapter = new TimeWorkDatilListAdapter(
                                    TimeWorkList.this, groupTimeList,
                                    childData, handler);
                            timeworklist.setAdapter(adapter);
                            int groupCount = timeworklist.getCount();
                            for (int i = 0; i < groupCount; i++) {
                                timeworklist.expandGroup(i);
                            }
                        } else {
                            // Later search pages go to the existing adapter, as in getdata.
                            adapter.onDataChange(TimeWorkList.this, groupTimeList, childData);
                        }
                        stopProgressDialog();
                    }
                });
    }

    /**
     * Builds the date-range dialog. Each date field opens a picker bound to that field, and
     * confirming empties the collections, switches to search mode and fetches page 0 with the
     * chosen dates.
     */
    private void getSearch() {
        View view = LayoutInflater.from(this).inflate(R.layout.timeworksearch,
                null);
        // 控件初始化
        start_time_search = (TextView) view.findViewById(R.id.start_time_search);
        start_time_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DatePickDialogUtil dateKDialog = new DatePickDialogUtil(
                        TimeWorkList.this, date);
                dateKDialog.datePicKDialog(start_time_search);
            }
        });
        end_time_search = (TextView) view.findViewById(R.id.end_time_search);
        end_time_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DatePickDialogUtil dateKDialog = new DatePickDialogUtil(
                        TimeWorkList.this, date);
                dateKDialog.datePicKDialog(end_time_search);
            }
        });
        mydaily_sure = (TextView) view.findViewById(R.id.mydaily_sure);
        mydaily_cancel = (TextView) view.findViewById(R.id.mydaily_cancel);
        // 在dialog中设置监听事件
        mydaily_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The collections are cleared in place, and pagenumber 0 then makes getSearchData
                // build a new adapter over them.
                groupTimeList.clear();
                timeDetailList.clear();
                childData.clear();
                pagenumber = 0;
                // Search mode stays on for load-more and reloads until a pull to refresh resets
                // it.
                isSearch = true;
                getSearchData();
            }
        });
        mydaily_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // getPositionSearch assigns the shared dialog field that the sure and cancel buttons
        // dismiss.
        getPositionSearch(view);
    }


    //下拉刷新
    private class GetDataTask extends AsyncTask<Void, Void, Map<Integer, ArrayList<TimeWorkReplyBean>>> {

        /**
         * Runs on the main thread before the background step. It leaves search mode and restarts
         * the plain list from page 0 with fresh collections; the fetch itself is getdata's own
         * asynchronous request.
         */
        @Override
        protected void onPreExecute() {
            isSearch = false;
            pagenumber = 0;
            groupTimeList = new ArrayList<>();
            timeDetailList = new ArrayList<>();
            childData = new HashMap<>();
            getdata();
        }

        @Override
        protected Map<Integer, ArrayList<TimeWorkReplyBean>> doInBackground(Void... params) {
            // The background step only sleeps for one second. onPostExecute then hides the refresh
            // header whether or not getdata has answered.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return childData;
        }

        @Override
        protected void onPostExecute(Map<Integer, ArrayList<TimeWorkReplyBean>> result) {
            // onRefreshComplete ends the pull-to-refresh animation.
            mPullRefreshListView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }

    //弹出框
    public void getPosition(View view) {
        // Shows view as a full-width, content-height dialog with the transparent frame style,
        // closed by touching outside, and keeps it in the dialog field for the buttons to dismiss.
        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = getWindowManager().getDefaultDisplay().getWidth();
        wl.y = 0;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 设置悬浮窗口长宽数据

        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 弹出查询框
     *
     * @param view
     */
    public void getPositionSearch(View view) {
        // Works like getPosition, but the dialog is half the screen tall, for example 960 pixels
        // on a display 1920 pixels high.
        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = getWindowManager().getDefaultDisplay().getWidth();
        wl.y = 0;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.5);
        // 设置悬浮窗口长宽数据

        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }


    /**
     * Returns true only for text that is non-empty after trimming, so "  ok " is kept as "ok"; on
     * empty input it shows a toast and leaves the box as it is.
     */
    private boolean hasCommentText() {
        content = mCommentEdittext.getText().toString().trim();
        if (content.equals("")) {
            Toast.makeText(getApplicationContext(), "评论不能为空",
                    Toast.LENGTH_SHORT).show();
        } else {
            mCommentEdittext.setText("");
            return true;
        }
        return false;
    }

    /**
     * Posts the change 100 ms later on a new Handler, so it runs after the caller's remaining
     * statements. True opens the bar and the keyboard, and false hides both.
     */
    private void onFocusChange(final boolean hasFocus) {
        final boolean isFocus = hasFocus;
        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) mCommentEdittext
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                if (isFocus) {
                    // 根据isFocus来判断是否显示软件
                    /**
                     * 设置当是否含有焦点的显示隐藏处理
                     */
                    send_content.setEnabled(true);
                    // Scrolls the target report to the top of the list, using the groupPosition
                    // stored by the handler.
                    timeworklist.setSelectedGroup(groupPosition);
                    mCommentEdittext.requestFocus();
                    mLytCommentVG.setVisibility(View.VISIBLE);
                    // toggleSoftInput flips the keyboard's state, so it shows the keyboard only if
                    // the keyboard is hidden at that moment.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                } else {// 隐藏软件
                    /**
                     * 设置当是否含有焦点的显示隐藏处理
                     */
                    imm.hideSoftInputFromWindow(
                            mCommentEdittext.getWindowToken(), 0);
                    mLytCommentVG.setVisibility(View.GONE);
                }
            }
        }, 100);
    }

    /**
     * On each touch-down outside the focused comment box, the keyboard and the comment bar are
     * hidden, and the event is still dispatched normally. Other actions go to the window first and
     * fall back to onTouchEvent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                onFocusChange(false);
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true when the focused view is an EditText and the touch lies outside its area
     * widened by 50 px on the left and top, 70 px on the right and 250 px below; any other focus
     * returns false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            // 获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0] - 50;
            int top = leftTop[1] - 50;
            // For a box at (100, 800) that is 400 by 60, the kept area is x 50 to 570 and y 750 to
            // 1110, so a touch at (300, 900) returns false and one at (300, 400) returns true.
            int bottom = top + v.getHeight() + 300;
            int right = left + v.getWidth() + 120;
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditText上，和用户用轨迹球选择其他的焦点
        return false;
    }

    // 标题栏的控制
    private void gettitlebar() {
        // This works only because onCreate requested FEATURE_CUSTOM_TITLE before setContentView,
        // and the title layout's views can be found only after this call.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.titlebar);
        TextView title = (TextView) findViewById(R.id.title_id);
        ImageView left_img = (ImageView) findViewById(R.id.left_img);// 返回
        right_img = (ImageView) findViewById(R.id.right_img);// 菜单
        LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
        title.setText("日报列表");
        left_img.setBackgroundResource(R.mipmap.goback);
        right_img.setBackgroundResource(R.mipmap.search);
        // 查询按钮
        right_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSearch();
            }
        });

        // The whole er_wei_ma container closes the activity, not only the back image inside it.
        er_wei_ma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Creates the dialog lazily and shows it; stopProgressDialog drops the reference, so each
     * start after a stop builds a new one.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = MyDialog.passDialog(this);
            progressDialog.setMessage("正在加载中...");
        }
        progressDialog.show();
    }

    /**
     * With no dialog it does nothing, so callbacks can call it without checking first.
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
