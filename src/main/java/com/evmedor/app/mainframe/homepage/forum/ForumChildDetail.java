/*
 * Shows a forum post: a WebView at the top loading a fixed page, and below it an expandable list
 * of replies, each with its nested sub-replies. The post ID comes from the launching Intent.
 * Replies are fetched page by page with POST requests, using pagenumber and the end marker
 * pagenumberend. Scrolling to the last item fetches the next page. Pull-to-refresh clears
 * everything and reloads page 0 through GetDataTask. The adapter sends messages to handler, which
 * records which group or child the comment box should answer, then updates the box's hint and
 * commentname.
 */
package com.evmedor.app.mainframe.homepage.forum;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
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
import com.evmedor.app.bean.EnclosureBean;
import com.evmedor.app.bean.ForumChildDetailReplyBean;
import com.evmedor.app.bean.ForumChlidDetailBean;
import com.evmedor.app.model.ForumChildDetailAdapter;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumChildDetail extends Activity implements View.OnClickListener {
    private PullToRefreshExpandableListView mPullRefreshListView;

    @TargetApi(23)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.forumchilddetail);
        // POSTS_ID is read before getData runs, because every request sends it.
        POSTS_ID = getIntent().getStringExtra("POSTS_ID");
        gettitlebar();
        initView();
        init();
        // Views must be bound by initView and init before getData, because its callback writes
        // into forumdetaillist.
        getData();
    }

    private ScrollView scrollView;
    private WebView webView;
    private ProgressBar mesprogressbar;
    private String path,ID;

    private Button Online_reading_x;
    private String date;
    private LinearLayout detailenclosure;
    private Dialog dialog;
    private TextView end_time_search;
    private LinearLayout messcs;
    private TextView mydaily_cancel;
    private TextView mydaily_sure;
    private TextView reply_cancal;
    private TextView reply_sure;
    private TextView reply_x;
    private ImageView right_img;
    private TextView start_time_search;
    private String str;
    private TextView tmafname_title;

    private EditText mCommentEdittext;
    private Button send_content;
    private LinearLayout mLytCommentVG;
    /**
     * This is the page to request next, starting at 0. The response handler treats 0 as "build a
     * new adapter" and any other value as "update the existing one".
     */
    private int pagenumber = 0;
    /**
     * Holds "end" after a page came back with no rows, and "" otherwise.
     */
    private String pagenumberend = "";
    private String content = "";
    /**
     * Name of the person the comment box is currently answering, set by handler.
     */
    private String POSTS_ID,commentname = "";
    private void initView() {
        mLytCommentVG = (LinearLayout) findViewById(R.id.comment_vg_lyt);
        mCommentEdittext = (EditText) findViewById(R.id.edit_comment);
        send_content = (Button) findViewById(R.id.send_content);
        send_content.setOnClickListener(this);
        //下拉刷新
        mPullRefreshListView =(PullToRefreshExpandableListView) findViewById(R.id.forumdetail);
        // 没有分组前把指示器设为null
        mPullRefreshListView.getRefreshableView().setGroupIndicator(null);
        forumdetaillist = mPullRefreshListView.getRefreshableView();
        forumdetaillist.setGroupIndicator(null);
        registerForContextMenu(forumdetaillist);
        // Pull-to-refresh stamps the current date and time as the last-updated label, then starts
        // a reload from page 0.
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // Do work to refresh the list here.
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                new GetDataTask().execute();
            }
        });

        forumdetaillist.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Consuming every group click stops groups from being collapsed, so replies stay
                // expanded under their parent.
                return true;
            }
        });
        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The page counter advances first, and the new page is requested only if the
                // previous response was not empty. Example: once a page returns no rows, the next
                // time the list bottom is reached a toast appears instead of a request.
                pagenumber ++;
                if ("end".equals(pagenumberend)){
                    Toast.makeText(getApplicationContext(),"已经到底了",Toast.LENGTH_SHORT).show();
                }else {
                    getData();
                }
            }
        });
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){

        }
    }

    private void init(){
        scrollView = (ScrollView) findViewById(R.id.messscrlll);
        webView = (WebView) findViewById(R.id.webview);
        mesprogressbar = (ProgressBar) findViewById(R.id.mesprogressbar);
        WebSettings webSettings = webView.getSettings();
        //如果访问的页面中有 JavaScript，则 WebView 必须设置支持 JavaScript
        webSettings.setJavaScriptEnabled(true);
        //启用或禁止 WebView 拥有缩放功能。默认是 false（禁用）。
        webSettings.setSupportZoom(true);
        //设置是否应该使用其内置的缩放机制。 如果为 true，WebView 可以使用 setSupportZoom() setDisplayZoomControls(boolean) 来缩放。
        webSettings.setBuiltInZoomControls(true);
        //启用或禁止 WebView 访问文件数据。默认值为 true
        webSettings.setAllowFileAccess(true);
        //设置 WebView 正文的默认编码
        webSettings.setDefaultTextEncodingName("UTF-8");
        //是否缩放页面以适应屏幕宽度
        webSettings.setLoadWithOverviewMode(true);
        //禁止加载网络图片
        webSettings.setBlockNetworkImage(true);
        //设置是否自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        // 隐藏缩放控件
        webSettings.setDisplayZoomControls(false);
        //若true 则可以使用Dom存储来完成，若false 则不能使用
        webSettings.setDomStorageEnabled(true);
        //设置此属性，可任意比例缩放
        webSettings.setUseWideViewPort(true);
        //WebView 是否使用应用程序缓存 API。 这将会覆盖无缓存的缓存模式。
        webSettings.setAppCacheEnabled(true);
        //WebView 如何使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //滚动ScrollView到最上方
        scrollView.smoothScrollTo(0, 0);
        //设置进度条最大值 数值从 0 到 100
        mesprogressbar.setMax(100);
        //请求 View 获取焦点
        webView.requestFocus();
        //从 touch mode 请求 View 获取焦点。
        webView.requestFocusFromTouch();
        // The page address is fixed here and does not depend on POSTS_ID.
        path = "https://www.baidu.com/";
        // The chrome client drives mesprogressbar as the page loads.
        webView.setWebChromeClient(new HelloWebChromeClient());
        webView.loadUrl(path);
        stopProgressDialog();
    }

    private MyDialog progressDialog;
    private ListView forumdetail;
    private ArrayList<ForumChlidDetailBean> groupForumList = new ArrayList<ForumChlidDetailBean>();
    private ArrayList<ForumChildDetailReplyBean> forumDetailList = new ArrayList<ForumChildDetailReplyBean>();
    private ArrayList<EnclosureBean> gridlist = new ArrayList<EnclosureBean>();
    private ExpandableListView forumdetaillist;
    private ForumChildDetailAdapter adapter;
    private ImageView daily_create;
    /**
     * The key is the group's absolute position in groupForumList across all loaded pages. By
     * contrast, the index stored inside each bean restarts at 0 on every page.
     */
    private Map<Integer, ArrayList<ForumChildDetailReplyBean>> childData = new HashMap<Integer, ArrayList<ForumChildDetailReplyBean>>();
    private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0;
    /**
     * Loads page pagenumber of the replies for POSTS_ID and appends them to groupForumList and
     * childData, keyed by each group's position in groupForumList.
     */
    private void getData() {
        HttpUtils httpUtils = new HttpUtils();
        //post方式
        RequestParams params = new RequestParams();
        //设置请求参数(类型)：POSTSID
        params.addQueryStringParameter("POSTSID", POSTS_ID);
        // The page number is sent as its decimal string.
        params.addQueryStringParameter("pages",pagenumber+"");
        // The parameters are added as query-string values, so they travel in the URL even though
        // the method is POST.
        httpUtils.send(HttpRequest.HttpMethod.POST ,
                Config.getHttp(getApplicationContext())+"://"+Config.getCachedIP_Adress(getApplicationContext())+"/p/contacts/service/OAMobileService/GetPostReply",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Toast.makeText(getApplicationContext(),R.string.connect_failed,Toast.LENGTH_SHORT).show();
                        stopProgressDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            Log.i("TimeWorkList","日报详情："+jsonObject);
                            // Only an action of 0 is parsed. For any other value the lists are
                            // left as they were, but the adapter step below still runs.
                            if(jsonObject.getInt("action")==0) {
                                JSONArray array = jsonObject.getJSONArray("datalist");
                                // An empty datalist marks the end, which blocks further page loads
                                // until a refresh.
                                if(array.length()>0){
                                    pagenumberend ="";
                                }else {
                                    pagenumberend ="end";
                                }
                                Log.i("TimeWorkList","pagenumberend = ："+pagenumberend);
                                for (int j = 0; j < array.length(); j++) {
                                    JSONObject object = array.getJSONObject(j);
                                    // ReplyList is re-parsed from the field's string form, like
                                    // the datalist entries.
                                    JSONArray commentitem = new JSONArray(object.getString("ReplyList"));
                                    // Each group gets its own new list, so groups never share a
                                    // child list.
                                    forumDetailList = new ArrayList<ForumChildDetailReplyBean>();
                                    for (int s=0; s<commentitem.length();s++){
                                        JSONObject commentobject = commentitem.getJSONObject(s);
                                        // Every field is read with getString, so a missing field
                                        // throws JSONException. That abandons the rest of the
                                        // page, but groups added earlier in the loop stay.
                                        forumDetailList.add(new ForumChildDetailReplyBean(
                                                j,
                                                commentobject.getString("TPS_ID"),
                                                commentobject.getString("NAME"),
                                                commentobject.getString("REPLY_CREATETIME"),
                                                commentobject.getString("REPLYNAME"),
                                                commentobject.getString("REPLY_CONTENT"),
                                                commentobject.getString("TYPE"),
                                                commentobject.getString("POSTS_ID"),
                                                commentobject.getString("REPLY_EXAMINE"),
                                                commentobject.getString("REPLY_SDID"),
                                                commentobject.getString("REPLY_ID"),
                                                commentobject.getString("SDID")
                                                ));
                                    }
                                    groupForumList.add(new ForumChlidDetailBean(
                                            j,
                                            object.getString("TPS_ID"),
                                            object.getString("NAME"),
                                            object.getString("REPLY_CREATETIME"),
                                            object.getString("REPLYNAME"),
                                            object.getString("REPLY_CONTENT"),
                                            object.getString("TYPE"),
                                            object.getString("POSTS_ID"),
                                            object.getString("REPLY_EXAMINE"),
                                            object.getString("REPLY_SDID"),
                                            forumDetailList,
                                            object.getString("REPLY_ID"),
                                            object.getString("SDID")));

                                    // Example: page 0 with three groups uses keys 0–2. Page 1 with
                                    // two groups then uses keys 3 and 4, even though j is 0 and 1
                                    // for those groups.
                                    childData.put(groupForumList.size() - 1, forumDetailList);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // This runs whether parsing succeeded or not. The first page installs a
                        // new adapter that is given handler so the adapter can post reply
                        // messages. Later pages push the grown lists into the existing adapter and
                        // expand every group again.
                        if(pagenumber==0){
                            adapter = new ForumChildDetailAdapter(ForumChildDetail.this,groupForumList,childData,handler);
                            forumdetaillist.setAdapter(adapter);
                            int groupCount = forumdetaillist.getCount();
                            for (int i = 0; i < groupCount; i++) {
                                forumdetaillist.expandGroup(i);
                            }
                        }else {
                            adapter.onDataChange(ForumChildDetail.this,groupForumList,childData);
                            for (int i = 0; i < groupForumList.size(); i++) {
                                forumdetaillist.expandGroup(i);
                            }
                        }
                        stopProgressDialog();
                    }
                });
    }
    /**
     * A Handler built with no arguments binds to the looper of the thread that creates it, here
     * the activity's main thread, so the comment box can be changed directly. what 0 carries an
     * Integer group position. what 1 and 2 carry a "group,child" string.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // 一级评论
                case 0:
                    {
                        // Targets a top-level reply, so the child position is just reset to 0.
                        isReply = true;
                        groupPosition = (Integer) msg.obj;
                        childPosition = 0;
                        mCommentEdittext.setHint("评论一下");
                        commentname = groupForumList.get(groupPosition).getNAME();
                    }
                    break;
                // 二级评论
                case 1:
                    {
                        isReply = false;
                        group_child = ((String) msg.obj);
                        // The text is split at the last comma. Example: "3,1" gives group 3 and
                        // child 1.
                        groupPosition = Integer.parseInt(group_child.substring(0, group_child.lastIndexOf(",")).toLowerCase());
                        childPosition = Integer.parseInt(group_child.substring(group_child.lastIndexOf(",") + 1, group_child.length()).toLowerCase());
                        // The child is looked up through childData's key, which is the absolute
                        // group position.
                        mCommentEdittext.setHint("回复" + childData.get(groupPosition).get(childPosition).getNAME() + ":");
                        commentname = childData.get(groupPosition).get(childPosition).getNAME();
                    }
                    break;
                case 2:
                {
                    // This case hides the comment bar and records the positions, without changing
                    // the hint or commentname.
                    mLytCommentVG.setVisibility(View.GONE);
                    group_child = ((String) msg.obj);
                    groupPosition = Integer.parseInt(group_child.substring(0, group_child.lastIndexOf(",")).toLowerCase());
                    childPosition = Integer.parseInt(group_child.substring(group_child.lastIndexOf(",") + 1, group_child.length()).toLowerCase());
                }
            }
            super.handleMessage(msg);
        }
    };

    private String group_child;
    private int groupPosition;
    private int childPosition;
    // 评论对象是否是分组
    private boolean isReply;
    private void gettitlebar(){
        //加载自定义的布局文件
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
        //设置id标题
        TextView title = (TextView) findViewById(R.id.title_id);
        ImageView left_img = (ImageView) findViewById(R.id.left_img);
        ImageView right_workcheck = (ImageView) findViewById(R.id.right_workcheck);
        LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
        //更改里面的值
        title.setText(R.string.ForumDetail_t);
        left_img.setBackgroundResource(R.mipmap.goback);
        right_workcheck.setBackgroundResource(R.mipmap.goback);
        right_workcheck.setVisibility(View.INVISIBLE);
        er_wei_ma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    //显示Dialog
    private void startProgressDialog(){
        if (progressDialog == null){
            progressDialog = MyDialog.passDialog(this);
            progressDialog.setMessage("正在加载中...");
        }
        progressDialog.show();
    }
    //关闭dialog
    private void stopProgressDialog(){
        if (progressDialog != null){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    /**
     * webview辅助类
     */
    private class HelloWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // 更新进度条的进度
            mesprogressbar.setProgress(newProgress);
            // At 100 the bar is hidden, the page is shown, and the scroll view returns to the top.
            if (newProgress == 100) {
                mesprogressbar.setVisibility(View.INVISIBLE);
                webView.setVisibility(View.VISIBLE);
                scrollView.smoothScrollTo(0, 0);
            }
        }
    }

    /**
     * Reload for pull-to-refresh. onPreExecute runs on the main thread: it resets to page 0,
     * empties all lists, refreshes the adapter and starts a new getData. The background step only
     * waits, and onPostExecute ends the refresh animation. Because pagenumber is 0 again, the
     * response installs a fresh adapter.
     */
    private class GetDataTask extends AsyncTask<Void, Void, Map<Integer, ArrayList<ForumChildDetailReplyBean>>> {
        @Override
        protected void onPreExecute() {
            // 清空数据后重新加载第一页
            pagenumber = 0;
            groupForumList.clear();
            forumDetailList.clear();
            childData.clear();
            if (adapter != null) {
                // The adapter is told about the cleared lists straight away, so old rows disappear
                // before the new page arrives.
                adapter.onDataChange(ForumChildDetail.this, groupForumList, childData);
            }
            getData();
        }

        @Override
        protected Map<Integer, ArrayList<ForumChildDetailReplyBean>> doInBackground(Void... params) {
            try {
                // The refresh indicator stops after this fixed delay, whether or not the request
                // has answered by then.
                Thread.sleep(1000);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return childData;
        }

        @Override
        protected void onPostExecute(Map<Integer, ArrayList<ForumChildDetailReplyBean>> result) {
            // 调用 onRefreshComplete 以回调刷新列表.
            mPullRefreshListView.onRefreshComplete();
            super.onPostExecute(result);
        }

    }

}
