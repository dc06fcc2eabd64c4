/*
 * Shows one forum class as a grid of its child classes and a paged list of its posts, both filled
 * by POST requests keyed by class_id and page number. The fields class_id and pagenumber drive
 * each request: tapping a child class switches class_id and resets to page 0, a footer pull
 * advances the page, and a header pull reloads page 0 of the class passed in the intent. Response
 * callbacks add to forumBeans and forumListBeans, store new child classes through DBManager, and
 * then either rebuild or update the adapters. A title-bar button opens a dialog that removes posts
 * lacking a chosen flag from the loaded list.
 */
package com.evmedor.app.mainframe.homepage.forumpage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evmedor.app.R;
import com.evmedor.app.bean.ForumBean;
import com.evmedor.app.bean.ForumListBean;
import com.evmedor.app.dbs.DBManager;
import com.evmedor.app.img.Bimp;
import com.evmedor.app.model.ForumPageAdapter;
import com.evmedor.app.model.ForumSubListItem;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;
import com.evmedor.app.utils.MyGridView;
import com.evmedor.app.utils.MyListView;
import com.evmedor.app.utils.PullToRefreshView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumSub extends Activity implements
        PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener {
    // scrollview
    private ScrollView scrollView;
    // 头部数字和名字
    private TextView fm_sbnum, fm_sbname;
    private Button fm_sure;
    private ImageView fm_subpost;
    // 筛选对话框
    private Dialog dialog;
    private RadioGroup forum_rg;
    private RadioButton forum_se1, forum_se2, forum_se3;
    // 刷新
    private PullToRefreshView refreshableView;
    // gridview
    private MyGridView gridView;
    // 自定义listview
    private MyListView forumlistview;
    // adapter
    private ForumPageAdapter adapter;
    private ForumSubListItem listadapter;
    // adapter数据
    private ArrayList<ForumBean> forumBeans = new ArrayList<ForumBean>();
    /**
     * The page-0 parsing replaces this field with a new list object, so any adapter that holds the
     * old object has to be rebuilt rather than updated.
     */
    private ArrayList<ForumListBean> forumListBeans = new ArrayList<ForumListBean>();
    // intent
    private Intent intent;
    /**
     * Holds the post count of the most recently parsed datalist entry, which is shown in the
     * header.
     */
    private int num = 0;
    /**
     * Stays 0 until a radio button in the filter dialog is checked, then becomes 1, 2 or 3 to
     * select which flag the filter keeps.
     */
    private int forumtype;
    /**
     * Page 0 rebuilds the adapters and later pages update them, and the value is sent to the
     * server as the pages parameter.
     */
    private int pagenumber = 0;
    private DBManager mgr;
    /**
     * Starts as the intent's class_id, is changed by grid taps, and is reset to the intent value
     * on header refresh.
     */
    private String class_id;
    // 进度条
    private MyDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.forumsub);
        // This is the only call to startProgressDialog, so only the first request shows a dialog;
        // later requests run without one because the field is already null.
        startProgressDialog();
        // The timer runs 3000 ms with 1000 ms ticks and is created before init registers the grid
        // click handler that starts it.
        time = new TimeCount(3000, 1000); // 构造CountDownTimer对象
        gettitlebar();
        // mgr must be assigned before init, because init calls PostData and its success callback
        // writes the new child classes through mgr.
        mgr = new DBManager(this);
        init();
    }
    // 初始化
    private void init() {
        refreshableView = (PullToRefreshView) findViewById(R.id.refreshableview_id);
        refreshableView.setOnHeaderRefreshListener(this,
                R.id.refreshableview_id);
        refreshableView.setOnFooterRefreshListener(this);
        gridView = (MyGridView) findViewById(R.id.fm_subview);
        forumlistview = (MyListView) findViewById(R.id.myforumlist);
        fm_sbnum = (TextView) findViewById(R.id.fm_sbnum);
        fm_sbname = (TextView) findViewById(R.id.fm_sbname);
        fm_subpost = (ImageView) findViewById(R.id.fm_subpost);
        scrollView = (ScrollView) findViewById(R.id.forum_scroll);
        scrollView.smoothScrollTo(0, 0);
        // class_id has to be read before PostData, because the request sends it as a parameter.
        class_id = getIntent().getStringExtra("class_id");
        PostData();
        fm_sbname.setText(getIntent().getStringExtra("name"));
        // 跳转到发帖页面
        fm_subpost.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Forum_Create's static clearData runs and Bimp.tempSelectBitmap is emptied before
                // the create screen starts; the class_id extra is taken from the launching intent
                // rather than the field, so it stays the outer class even after grid taps.
                Forum_Create.clearData(getApplicationContext());
                Bimp.tempSelectBitmap.clear();
                intent = new Intent(ForumSub.this, Forum_Create.class);
                intent.putExtra("class_id", getIntent().getStringExtra("class_id"));
                intent.putExtra("forumBeans", forumBeans);
                startActivity(intent);
            }
        });
        // gridview的点击事件
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Starting the timer makes the grid unclickable on each tick, and onFinish makes
                // it clickable again after about 3 s.
                time.start();
                // The tapped child's class_id replaces the current one and the page resets to 0,
                // so the response rebuilds both adapters; forumBeans is not cleared, so earlier
                // classes stay in the grid and new children are added only when hasClass does not
                // find them.
                class_id = forumBeans.get(position).getClass_id();
                pagenumber = 0;
                PostData();
            }
        });
    }
    // 请求网络，获取数据
    private void PostData() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("sdid", Config.getCachedUserID(getApplicationContext()));
        params.addQueryStringParameter("class_id", class_id);
        // The page number is sent as a decimal string, for example "0" for the first page and "1"
        // after one footer pull.
        params.addQueryStringParameter("pages", pagenumber + "");
        httpUtils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getApplicationContext())+"://" + Config.getCachedIP_Adress(getApplicationContext()) + "/p/contacts/service/OAMobileService/GetChildrenBbsClassAndPosts", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A failed request leaves both lists and both adapters as they were.
                        Toast.makeText(getApplicationContext(),R.string.connect_failed,Toast.LENGTH_SHORT).show();
                        stopProgressDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            JSONArray dataarray = jsonObject.getJSONArray("datalist");
                            ArrayList<ForumBean> addedBeans = new ArrayList<ForumBean>();
                            for (int i = 0; i < dataarray.length(); i++) {
                                JSONObject jsonobject = dataarray.getJSONObject(i);
                                // On page 0 the post list is replaced for every datalist entry, so
                                // after the loop it holds only the last entry's posts. Later pages
                                // append to it.
                                if (pagenumber == 0) {
                                    forumListBeans = new ArrayList<ForumListBean>();
                                }
                                // Reading the value with getString and parsing it again into a
                                // JSONArray works whether the entry holds a nested array or a
                                // string containing array text.
                                JSONArray childarray = new JSONArray(jsonobject.getString("childrenbbsclass"));
                                for (int k = 0; k < childarray.length(); k++) {
                                    JSONObject childobject = childarray.getJSONObject(k);
                                    // Child classes are added to the existing list, skipping any
                                    // class already in it, so repeated requests do not duplicate
                                    // grid entries.
                                    if (!hasClass(childobject.getString("class_id"))) {
                                        // Child classes get "1" as the first argument, whereas
                                        // ForumPage uses "0" for top-level classes; postscount and
                                        // childcount are left empty.
                                        ForumBean bean = new ForumBean("1", childobject.getString("class_id"),
                                                childobject.getString("name"),childobject.getString("createdon"),"","");
                                        forumBeans.add(bean);
                                        addedBeans.add(bean);
                                    }
                                }

                                JSONArray postsarray = new JSONArray(jsonobject.getString("posts"));
                                // num and the header text are overwritten for each datalist entry,
                                // so a response with two entries holding 3 and 5 posts shows
                                // "帖子：5", and the count covers only the current page.
                                num = postsarray.length();
                                fm_sbnum.setText("帖子："+num );
                                for (int j = 0; j < postsarray.length(); j++) {
                                    JSONObject postobject = postsarray.getJSONObject(j);
                                    // Each post keeps the istop, addessance and recommend strings,
                                    // which the filter dialog later compares with "0".
                                    forumListBeans.add(new ForumListBean(postobject.getString("posts_id"),
                                            postobject.getString("class_id"), postobject.getString("posts_name"),
                                            postobject.getString("title"), postobject.getString("posts_content"),
                                            postobject.getString("posts_date"), postobject.getString("istop"),
                                            postobject.getString("addessance"), postobject.getString("recommend"),
                                            postobject.getString("posts_style")));
                                }
                            }
                            // The newly added child classes are stored in the local database only
                            // when the whole response parsed without a JSONException.
                            mgr.inserforumsub(addedBeans);
                        } catch (JSONException e) {
                            // A parse error stops parsing partway, but whatever was already added
                            // to the lists still reaches the adapters below.
                            e.printStackTrace();
                        }
                        // Page 0 creates new adapters; later pages update the existing ones, if a
                        // page-0 response created them.
                        if (pagenumber == 0) {
                            // With no child classes the grid is set to GONE, and no code here
                            // makes it visible again, even when later responses add classes.
                            if (forumBeans.size() > 0) {
                                adapter = new ForumPageAdapter(
                                        ForumSub.this, forumBeans);
                                gridView.setAdapter(adapter);
                            } else {
                                gridView.setVisibility(View.GONE);
                            }
                            // The list adapter is rebuilt on page 0 even when there are no posts,
                            // because the loop may have swapped forumListBeans for a new list
                            // object that the old adapter does not hold.
                            listadapter = new ForumSubListItem(ForumSub.this,
                                    forumListBeans);
                            forumlistview.setAdapter(listadapter);
                        } else {
                            if (adapter != null) {
                                // Later pages pass the grown lists to the existing adapters; if no
                                // page-0 response ever succeeded, both adapters are null and the
                                // update is skipped.
                                adapter.onDataChange(forumBeans);
                            }
                            if (listadapter != null) {
                                listadapter.onDataChange(forumListBeans);
                            }
                        }
                        // This dismisses the dialog opened in onCreate; on later responses the
                        // field is already null, so the call does nothing.
                        stopProgressDialog();
                    }

                });
        // listview的点击事件
        forumlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                intent = new Intent(ForumSub.this, ForumList.class);
                startActivity(intent);
            }
        });
    }
    /**
     * Scans forumBeans linearly and compares class IDs with equals, so checking m children against
     * n known classes costs about n times m comparisons.
     */
    private boolean hasClass(String id) {
        for (ForumBean bean : forumBeans) {
            if (bean.getClass_id().equals(id)) {
                return true;
            }
        }
        return false;
    }
    // 筛选对话框
    private void Essence() {
        View viewq = LayoutInflater.from(this).inflate(R.layout.forumsubshow, null);
        fm_sure = (Button) viewq.findViewById(R.id.fm_sure);
        forum_rg = (RadioGroup) viewq.findViewById(R.id.forum_rg);
        forum_se1 = (RadioButton) viewq.findViewById(R.id.forum_se1);
        forum_se2 = (RadioButton) viewq.findViewById(R.id.forum_se2);
        forum_se3 = (RadioButton) viewq.findViewById(R.id.forum_se3);
        // Checking a radio button only sets forumtype; the filter is applied when the confirm
        // button is pressed.
        forum_rg.setOnCheckedChangeListener(new MyRadioGroupOnCheckedChangedListener1());
        // 确定筛选
        fm_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no radio button was checked, forumtype is still 0, so no case matches and
                // confirming only closes the dialog.
                switch (forumtype) {
                    case 1:
                        // Removing at index i shifts the next post into i, so i-- makes the loop
                        // check that index again: for flags "0","1","0" it removes the first post,
                        // keeps the "1" post, then removes the last post, leaving one.
                        for (int i = 0; i < forumListBeans.size(); i++) {
                            if (forumListBeans.get(i).getAddessance()
                                    .equals("0")) {
                                // The removal changes forumListBeans itself, so the filtered-out
                                // posts stay gone until a header refresh reloads them, and a
                                // second filter works on the already reduced list.
                                forumListBeans.remove(i);
                                i--;
                            }
                            listadapter.onDataChange(forumListBeans);
                        }
                        break;
                    case 2:
                        for (int i = 0; i < forumListBeans.size(); i++) {
                            if (forumListBeans.get(i).getRecommend()
                                    .equals("0")) {
                                forumListBeans.remove(i);
                                i--;
                            }
                            listadapter.onDataChange(forumListBeans);
                        }
                        break;
                    case 3:
                        for (int i = 0; i < forumListBeans.size(); i++) {
                            if (forumListBeans.get(i).getIstop().equals("0")) {
                                forumListBeans.remove(i);
                                i--;
                            }
                            listadapter.onDataChange(forumListBeans);
                        }
                        break;
                }
                dialog.dismiss();
            }
        });
        // Each title-bar tap inflates a new view and builds a new dialog, and EssenceShow stores
        // the dialog in the field that the confirm handler dismisses.
        EssenceShow(viewq);
    }
    // 筛选对话框的内部样式
    private void EssenceShow(View viewq) {
        // 定义Dialog布局和参数
        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(viewq, new WindowManager.LayoutParams(
                WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // The position and size are written to the window's own LayoutParams and then passed to
        // onWindowAttributesChanged so that the dialog window applies them.
        wl.x = getWindowManager().getDefaultDisplay().getWidth();
        // 设置显示位置
        wl.y = 0;
        wl.width = WindowManager.LayoutParams.FILL_PARENT;// 设置宽度
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT; // 设置高度
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
    // 头部方法
    private void gettitlebar() {
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
        TextView view = (TextView) findViewById(R.id.title_id);
        LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
        LinearLayout right_linear = (LinearLayout) findViewById(R.id.right_linear);
        ImageView left_img = (ImageView) findViewById(R.id.left_img);
        ImageView right_img = (ImageView) findViewById(R.id.right_img);
        left_img.setBackgroundResource(R.mipmap.goback);
        right_img.setBackgroundResource(R.mipmap.filter);
        // The right title area opens the filter dialog and the left one closes the activity.
        right_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Essence();
            }
        });
        er_wei_ma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    // 进度条方法
    private void startProgressDialog() {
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
    // 底部刷新
    @Override
    public void onFooterRefresh(final PullToRefreshView view) {
        // 延迟2s后加载下一页
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After the 2 s delay the page advances and the next page is requested;
                // onFooterRefreshComplete is called right after the request is sent, before its
                // response arrives.
                pagenumber++;
                PostData();
                refreshableView.onFooterRefreshComplete();
            }
        }, 2000);

    }
    // 头部刷新
    @Override
    public void onHeaderRefresh(final PullToRefreshView view) {
        // 延迟2s后重新加载第一页
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A header refresh returns to the intent's class_id, undoing any grid navigation,
                // and clears both lists before requesting page 0, so the grid and the list are
                // rebuilt from that response alone.
                pagenumber = 0;
                class_id = getIntent().getStringExtra("class_id");
                forumBeans.clear();
                forumListBeans.clear();
                PostData();
                refreshableView.onHeaderRefreshComplete();
            }
        }, 2000);
    }

    // 自定义计时器
    private TimeCount time;

    /**
     * Keeps the grid unclickable while it counts and makes it clickable again when it finishes;
     * the grid click handler starts it.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            gridView.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            gridView.setClickable(false);// 设置gridView不能点击
        }
    }

    // 筛选类型单选监听器
    class MyRadioGroupOnCheckedChangedListener1 implements
            RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Compares the checked id with each radio button, sets forumtype to 1, 2 or 3 and
            // shows a toast with that value; an id that matches none of them leaves forumtype
            // unchanged.
            if (checkedId == forum_se1.getId()) {
                forumtype = 1;
                Toast.makeText(ForumSub.this, "antitype = " + forumtype,
                        Toast.LENGTH_SHORT).show();
            } else if (checkedId == forum_se2.getId()) {
                forumtype = 2;
                Toast.makeText(ForumSub.this, "antitype = " + forumtype,
                        Toast.LENGTH_SHORT).show();
            } else if (checkedId == forum_se3.getId()) {
                forumtype = 3;
                Toast.makeText(ForumSub.this, "antitype = " + forumtype,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
