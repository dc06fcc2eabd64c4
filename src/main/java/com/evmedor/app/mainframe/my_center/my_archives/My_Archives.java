/*
 * Shows the current user's archive loan records in a pull-to-refresh list that a server fills page
 * by page, with a search dialog for filters. Loading waits for the external storage permission: it
 * starts at once in onCreate, or later in the permission callback, and both paths run init and
 * then getdata. getdata sends the shared filter and page fields, turns the reply into LoanBean
 * rows appended to loanBeans, and binds or updates the adapter. Refresh, reaching the last row and
 * confirming a search each change those fields and call getdata again. Tapping a row opens a
 * detail screen with that record's fields.
 */
package com.evmedor.app.mainframe.my_center.my_archives;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evmedor.app.R;
import com.evmedor.app.bean.LoanBean;
import com.evmedor.app.bean.SearchBean;
import com.evmedor.app.bean.TeNameBean;
import com.evmedor.app.dbs.DBManager;
import com.evmedor.app.model.LoanApprovalAdapter;
import com.evmedor.app.model.TeNameAdapter;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Filter fields, page counter and the row list are plain fields shared by the network callback,
 * the refresh task and the dialog listeners, so each change to them affects the next request.
 */
public class My_Archives extends Activity {
    private PullToRefreshListView mPullRefreshListView; // 刷新
    private ListView listView; // 组ListView

    private ListView meetinglistview; // 列表视图ListView
    private Dialog dialog; // 搜索Dialog
    private EditText my_archivetitle;// 标题
    private TextView loante_name; // 流程
    private TextView my_archstardate;// 开始时间
    private TextView my_archenddate;// 结束时间
    private TextView myarch_sure;// 确定
    private TextView myarch_cancel;// 取消

    private PopupWindow popupWindow; // pop
    private LinearLayout my_archsp; // 加载流程条

    private LinearLayout layout;

    private DBManager mgr;

    private LoanApprovalAdapter adapter;
    private TeNameAdapter teNameAdapter;

    private TextView my_arse1, my_arse2, my_arse3, my_arse4;// 标题
    /**
     * Grows across pages: every successful page appends to it, and only refresh and search clear
     * it.
     */
    private ArrayList<LoanBean> loanBeans = new ArrayList<>();
    /**
     * Contacts read from the local database in init, used to find a stored head image for each
     * row's sdid.
     */
    private ArrayList<SearchBean> searchBeans = new ArrayList<>();
    /**
     * Holds the seven state filter options built in setWait_State; it stays empty until init has
     * run.
     */
    private ArrayList<TeNameBean> gradeList = new ArrayList<>();
    private TextView no_result;// 没有搜索到结果
    private Calendar calendar;
    private int mYear; // 年
    private int mMonth; // 月
    private int mDay; // 日
    /**
     * Fallback head images; one is picked at random for any row whose sdid has no contact image.
     */
    private static int[] imgs = {R.mipmap.head_bg1, R.mipmap.head_bg2, R.mipmap.head_bg3, R.mipmap.head_bg4,
            R.mipmap.head_bg5, R.mipmap.head_bg6}; // 头像
    private static int size = imgs.length; // 随机头像数量
    /**
     * The fixed seed makes the run of picked images the same on every launch of the process.
     */
    private static Random rand = new Random(6);

    /**
     * An empty value is sent as the state filter for the "all" option; "0" to "5" select one
     * state.
     */
    private String tab_state = ""; // 流程状态
    private String tab_applydatestart = "";// 开始时间
    private String tab_applydateend = "";// 结束时间
    private String code_name = "";// 标题
    int width;

    public Bitmap bitmap = null;
    private Drawable drawable = null;
    private MyDialog progressDialog;
    /**
     * Zero-based page sent as "pages"; 0 also tells the response handler to bind a new adapter
     * instead of updating the old one.
     */
    private int pagenumber = 0;
    /**
     * Set to "end" when a page comes back empty, which stops further paging until a non-empty page
     * resets it to "".
     */
    private String pagenumberend = "";
    private String nickname = "";
    /**
     * The same code is checked in onRequestPermissionsResult to match the reply to this request.
     */
    private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0; //权限请示码

    @TargetApi(value = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A custom title feature has to be requested before setContentView, and gettitlebar then
        // fills it with the titlebar layout.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.messagelist);

        setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        gettitlebar();
        // Without the permission nothing is loaded here; the list is only filled once
        // onRequestPermissionsResult reports a grant.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE")
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                    WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
        } else {
            startProgressDialog();
            init();
            getdata();
        }
    }

    private void init() {
        mgr = new DBManager(this);
        // Read once, so contacts added later are not seen by this screen until it is created
        // again.
        searchBeans = mgr.QueryPel();// 查询联系人

        no_result = (TextView) findViewById(R.id.no_result);

        // 下拉刷新
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.messagelistview);
        meetinglistview = mPullRefreshListView.getRefreshableView();
        registerForContextMenu(meetinglistview);
        // 为列表设置刷新事件
        mPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The label shows the current date and time in short form as the refresh header's
                // last update text.
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // The task clears the list and resets to page 0 before asking for data again.
                new GetDataTask().execute();
            }

        });
        mPullRefreshListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {// 刷新底部

                    @Override
                    public void onLastItemVisible() {
                        // The page number goes up each time the last row is seen, even when the
                        // end marker is set and no request is sent.
                        pagenumber++;
                        if (pagenumberend.equals("end")) {
                            Toast.makeText(getApplicationContext(), "已经到底了!", Toast.LENGTH_SHORT).show();
                        } else {
                            getdata();
                        }
                    }
                });
        meetinglistview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(My_Archives.this, My_ArchivesDetail.class);
                // Positions are shifted down by one, so row positions are taken to start at 1,
                // which matches a header row at position 0 of the refreshable list.
                intent.putExtra("tai_name", loanBeans.get(position - 1).getTai_name()); // 名称
                intent.putExtra("tai_code", loanBeans.get(position - 1).getTai_code()); // 编号
                intent.putExtra("sdidname", loanBeans.get(position - 1).getSdidname()); // 借阅人
                intent.putExtra("tab_day", loanBeans.get(position - 1).getTab_day()); // 借阅时长
                intent.putExtra("tab_applydate", loanBeans.get(position - 1).getTab_applydate()); // 申请时间
                intent.putExtra("returndate", loanBeans.get(position - 1).getReturndate()); // 归还时间
                intent.putExtra("dense", loanBeans.get(position - 1).getDense()); // 密级
                intent.putExtra("tai_statename", loanBeans.get(position - 1).getTai_statename()); // 状态名称
                intent.putExtra("tai_storename", loanBeans.get(position - 1).getTai_storename()); // 借阅名称
                intent.putExtra("tab_storename", loanBeans.get(position - 1).getTab_storename()); // 申请人
                intent.putExtra("tab_reason", loanBeans.get(position - 1).getTab_reason()); // 借阅原因
                intent.putExtra("tab_id", loanBeans.get(position - 1).getTab_id()); // ID
                intent.putExtra("tab_sdid", loanBeans.get(position - 1).getTab_sdid());
                intent.putExtra("tai_store", loanBeans.get(position - 1).getTai_store()); // 档案
                intent.putExtra("tai_state", loanBeans.get(position - 1).getTai_state()); // 当前状态
                intent.putExtra("tab_store", loanBeans.get(position - 1).getTab_store());
                intent.putExtra("tab_state", loanBeans.get(position - 1).getTab_state());
                // Every LoanBean field goes to the detail screen as a string extra under its own
                // key.
                startActivity(intent);
                // This screen closes, so leaving the detail screen does not return to this list.
                finish();
            }
        });
        // Must run inside init, because the search button only opens the dialog once gradeList has
        // entries.
        setWait_State(); // 待处理类型
    }

    /**
     * Builds a POST request from the current filter fields and page number and handles the reply
     * on the callback; it neither clears nor resets anything itself, so callers set pagenumber and
     * loanBeans first.
     */
    public void getdata() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("sdid", Config.getCachedUserID(getApplicationContext())); // 个人sdid
        params.addQueryStringParameter("tab_state", tab_state);// 流程状态
        params.addQueryStringParameter("tab_applydatestart", tab_applydatestart);// 开始时间
        params.addQueryStringParameter("tab_applydateend", tab_applydateend);// 结束时间
        params.addQueryStringParameter("code_name", code_name);// 标题
        params.addQueryStringParameter("pages", "" + pagenumber);
        String url = Config.getHttp(getApplicationContext()) + "://"
                + Config.getCachedIP_Adress(getApplicationContext())
                + "/p/contacts/service/OAMobileService/getMyArchives";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                // On a network failure the list and page fields stay as they were and only the
                // progress dialog is closed.
                Toast.makeText(getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
                stopProgressDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                JSONObject json = null;
                try {
                    json = new JSONObject(result);
                    int action = json.getInt("action");
                    // An action of 0 marks a good reply; any other value only shows a toast, and
                    // the visibility step below still runs on the rows already held.
                    if (action == 0) {
                        JSONArray array = json.getJSONArray("datalist");
                        // An empty page marks the end of paging; the list stays visible here, and
                        // the check after the try block shows the empty text if no rows were ever
                        // loaded.
                        if (array.length() <= 0) {
                            mPullRefreshListView.setVisibility(View.VISIBLE);
                            no_result.setVisibility(View.GONE);
                            pagenumberend = "end";
                        } else {
                            pagenumberend = "";
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = array.getJSONObject(i);
                                String img = "";
                                String sdid = jsonObject.getString("sdid");//个人sdid
                                // Only contacts of type 0 are compared, and the last matching one
                                // wins if several share the sdid.
                                for (int j = 0; j < searchBeans.size(); j++) {
                                    if (searchBeans.get(j).getTypes() == 0) {
                                        if (sdid.equals("" + searchBeans.get(j).getSdid())) {
                                            img = searchBeans.get(j).getImg();
                                        }
                                    }
                                }

                                // Without a stored image the row gets a random fallback bitmap and
                                // a short nickname from the borrower name.
                                if (img.length() <= 0) {
                                    int n = rand.nextInt(size);
                                    // 通过资源ID获得Drawable资源
                                    drawable = getResources().getDrawable(imgs[n]);
                                    BitmapDrawable bd = (BitmapDrawable) drawable;
                                    bitmap = bd.getBitmap();
                                    // The nickname is the last two characters of the name, for
                                    // example "ABCD" gives "CD"; a one-character name gives itself
                                    // and an empty name gives "".
                                    if (jsonObject.getString("sdidname").length() >= 2) {
                                        nickname = jsonObject.getString("sdidname").substring(
                                                jsonObject.getString("sdidname").length() - 2,
                                                jsonObject.getString("sdidname").length());
                                    } else {
                                        if (jsonObject.getString("sdidname").length() > 0) {
                                            nickname = jsonObject
                                                    .getString("sdidname")
                                                    .substring(
                                                            jsonObject.getString("sdidname").length() - 1,
                                                            jsonObject.getString("sdidname").length());
                                        } else {
                                            nickname = "";
                                        }
                                    }

                                }

                                // bitmap and nickname are fields, so when a contact image was
                                // found they still hold the values left by an earlier row and are
                                // passed on as they are.
                                loanBeans.add(new LoanBean(
                                        jsonObject.getString("tab_storename"), // 申请人
                                        jsonObject.getString("tai_name"), // 名称
                                        jsonObject.getString("tai_code"), // 编号
                                        jsonObject.getString("sdidname"), // 借阅人
                                        jsonObject.getString("tab_day"), // 借阅时长
                                        jsonObject.getString("tab_applydate"), // 申请时间
                                        jsonObject.getString("returndate"), // 归还时间
                                        jsonObject.getString("dense"), // 密级
                                        jsonObject.getString("tai_statename"), // 状态名称
                                        jsonObject.getString("tai_storename"), // 借阅名称
                                        jsonObject.getString("tab_reason"), // 借阅原因
                                        jsonObject.getString("tab_id"), // ID
                                        jsonObject.getString("sdid"),
                                        jsonObject.getString("tai_store"), // 档案
                                        jsonObject.getString("tai_state"), // 当前状态
                                        jsonObject.getString("tab_store"),
                                        jsonObject.getString("tab_state"), img, bitmap, nickname));
                            }
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.getdata_failed, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A parse error stops reading the rest of the page, but rows added before it
                    // are kept and still shown below.
                    e.printStackTrace();
                }

                if (loanBeans.size() > 0) {
                    mPullRefreshListView.setVisibility(View.VISIBLE);
                    no_result.setVisibility(View.GONE);
                    // Page 0 gets a new adapter over the same list; later pages tell the existing
                    // adapter that the list has grown.
                    if (pagenumber == 0) {
                        adapter = new LoanApprovalAdapter(My_Archives.this, loanBeans);
                        meetinglistview.setAdapter(adapter);
                    } else {
                        adapter.onDataChange(loanBeans);
                    }
                } else {
                    // With no rows at all the list is hidden and the empty text "(空)" is shown
                    // instead.
                    mPullRefreshListView.setVisibility(View.GONE);
                    no_result.setVisibility(View.VISIBLE);
                    no_result.setText("(空)");
                }
                stopProgressDialog();
            }

        });
    }

    // 下拉刷新
    private class GetDataTask extends AsyncTask<Void, Void, ArrayList<LoanBean>> {

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the request, so the list is already empty and the
            // adapter refreshed when the new first page arrives.
            pagenumber = 0;
            loanBeans.clear();
            if (adapter != null) {
                adapter.onDataChange(loanBeans);
            }
        }

        @Override
        protected ArrayList<LoanBean> doInBackground(Void... params) {
            try {
                // getdata only starts the request, and its reply comes back on the callback. The
                // one-second sleep keeps the refresh indicator up for at least that long, whether
                // or not the reply has arrived.
                getdata();// 获取数据
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            // Returns the shared list itself; onPostExecute does not use it.
            return loanBeans;
        }

        @Override
        protected void onPostExecute(ArrayList<LoanBean> result) {
            mPullRefreshListView.onRefreshComplete();
            super.onPostExecute(result);
        }

    }

    private void gettitlebar() {
        // Works only because FEATURE_CUSTOM_TITLE was requested in onCreate before the content
        // view was set.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
        TextView title = (TextView) findViewById(R.id.title_id);
        ImageView left_img = (ImageView) findViewById(R.id.left_img);
        ImageView right_img = (ImageView) findViewById(R.id.right_img);
        LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
        title.setText(R.string.my_loanapproval_t);

        left_img.setBackgroundResource(R.mipmap.goback);
        right_img.setBackgroundResource(R.mipmap.search);
        // 搜索
        right_img.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Before init has run, for example while the permission request is open, the list
                // is empty and the search icon does nothing.
                if (!gradeList.isEmpty()) {
                    SearchView();
                }
            }
        });

        // 返回
        er_wei_ma.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });
    }

    private void setWait_State() {
        // Entries are laid out so that each state code n sits at index n + 1, with the empty "all"
        // code at index 0; SearchView depends on this order.
        gradeList.add(new TeNameBean("", getString(R.string.all_t)));
        gradeList.add(new TeNameBean("0", getString(R.string.revoke_t)));
        gradeList.add(new TeNameBean("1", getString(R.string.approval_t)));
        gradeList.add(new TeNameBean("2", getString(R.string.adopt_t)));
        gradeList.add(new TeNameBean("3", getString(R.string.Not_through_t)));
        gradeList.add(new TeNameBean("4", getString(R.string.Already_returned_t)));
        gradeList.add(new TeNameBean("5", getString(R.string.be_overdue_t)));
        teNameAdapter = new TeNameAdapter(My_Archives.this, gradeList);
        // The date pickers open on the date held here, taken when init ran, not the date the
        // picker is opened.
        calendar = Calendar.getInstance();
        // The first request uses the "all" option, so it sends an empty state filter.
        tab_state = gradeList.get(0).getTe_no();
    }

    // 搜索Dialog
    private void SearchView() {
        // A new dialog view is inflated on each open, and the field references are then pointed at
        // the new widgets.
        View view = LayoutInflater.from(this).inflate(R.layout.my_archivesserch, null);
        my_archsp = (LinearLayout) view.findViewById(R.id.my_archsp);
        my_archivetitle = (EditText) view.findViewById(R.id.my_archivetitle);
        loante_name = (TextView) view.findViewById(R.id.loante_name);
        my_archstardate = (TextView) view.findViewById(R.id.my_archstardate);
        my_archenddate = (TextView) view.findViewById(R.id.my_archenddate);
        myarch_sure = (TextView) view.findViewById(R.id.myarch_sure);
        myarch_cancel = (TextView) view.findViewById(R.id.myarch_cancel);
        my_arse1 = (TextView) view.findViewById(R.id.my_arse1);
        my_arse2 = (TextView) view.findViewById(R.id.my_arse2);
        my_arse3 = (TextView) view.findViewById(R.id.my_arse3);
        my_arse4 = (TextView) view.findViewById(R.id.my_arse4);
        my_arse1.setText(R.string.archivestitle_t);
        my_arse2.setText(R.string.loanstate_t2);
        my_arse3.setText(R.string.starttime_t2);
        my_arse4.setText(R.string.endtime_t2);

        // Shows the label of the current state filter using the code-to-index layout from
        // setWait_State, for example code "3" gives index 4.
        if (tab_state.equals("")) {
            loante_name.setText(gradeList.get(0).getTe_name());
        } else if (tab_state.equals("0")) {
            loante_name.setText(gradeList.get(1).getTe_name());
        } else if (tab_state.equals("1")) {
            loante_name.setText(gradeList.get(2).getTe_name());
        } else if (tab_state.equals("2")) {
            loante_name.setText(gradeList.get(3).getTe_name());
        } else if (tab_state.equals("3")) {
            loante_name.setText(gradeList.get(4).getTe_name());
        } else if (tab_state.equals("4")) {
            loante_name.setText(gradeList.get(5).getTe_name());
        } else if (tab_state.equals("5")) {
            loante_name.setText(gradeList.get(6).getTe_name());
        }
        my_archsp.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup is shown under the state row and takes its width, and a choice there
                // updates both this label and tab_state.
                showWindow(my_archsp, loante_name);
            }
        });

        my_archstardate.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(My_Archives.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker picker, int year, int month, int day) {
                        // Start and end pickers write the same mYear, mMonth and mDay fields, so
                        // those hold the last date picked in either one.
                        mYear = year;
                        mMonth = month;
                        mDay = day;
                        // The month from the picker starts at 0 and gets 1 added, and month and
                        // day are zero-padded, for example month 2 and day 5 give "-03-05".
                        my_archstardate.setText(mYear + "-" + ((mMonth + 1 < 10) ? ("0" + (mMonth + 1)) : (mMonth + 1))
                                + "-" + ((mDay < 10) ? ("0" + mDay) : (mDay)));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
                        .show();
            }
        });

        my_archenddate.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(My_Archives.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker picker, int year, int month, int day) {
                        mYear = year;
                        mMonth = month;
                        mDay = day;
                        // Same format as the start date, so both bounds are sent to the server in
                        // one shape.
                        my_archenddate.setText(mYear + "-" + ((mMonth + 1 < 10) ? ("0" + (mMonth + 1)) : (mMonth + 1))
                                + "-" + ((mDay < 10) ? ("0" + mDay) : (mDay)));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
                        .show();
            }
        });

        myarch_sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is cleared before the filtered request, and with the page at 0 the
                // reply binds a new adapter over the fresh rows.
                loanBeans.clear();
                tab_state = tab_state; // 流程状态
                // The text of the date fields is sent as is, so an unpicked date sends whatever
                // text the layout gives that field.
                tab_applydatestart = my_archstardate.getText().toString();// 开始时间
                tab_applydateend = my_archenddate.getText().toString();// 结束时间
                code_name = my_archivetitle.getText().toString();// 标题
                // The page is reset so a search made after paging binds a new adapter from
                // page 0.
                pagenumber = 0;
                getdata();
                // The dialog closes right after the request starts; the reply is handled later by
                // the getdata callback.
                dialog.dismiss();
            }
        });

        myarch_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        getPosition(view);
    }

    /**
     * A new popup and list view are built on each call, sharing one TeNameAdapter over gradeList.
     */
    public void showWindow(View position, final TextView txt) {

        layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.process_step, null);

        listView = (ListView) layout.findViewById(R.id.process_steplist);
        listView.setAdapter(teNameAdapter);

        popupWindow = new PopupWindow(position);
        // my_archsp has to be laid out already for its width to be used; it is, since it was
        // clicked to get here.
        popupWindow.setWidth(my_archsp.getWidth());
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);

        // A background drawable is needed for touches outside the popup to close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(layout);
        popupWindow.showAsDropDown(position, 0, 0);

        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {

                // The row index maps straight into gradeList because the adapter shows that same
                // list.
                txt.setText(gradeList.get(index).getTe_name());
                tab_state = gradeList.get(index).getTe_no();
                popupWindow.dismiss();
                // Dropping the reference after dismiss is fine because showWindow builds a new
                // popup every time.
                popupWindow = null;

            }
        });
    }

    /**
     * Shows the search view in a full-width dialog with the transparent frame style; each search
     * opens a new Dialog stored in the dialog field, which the confirm and cancel buttons close.
     */
    public void getPosition(View v) {
        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // The x offset is set to the display width and y to 0 before the attributes are applied,
        // and the width then fills the screen.
        wl.x = getWindowManager().getDefaultDisplay().getWidth(); // 获取显示器的宽
        wl.y = 0;
        wl.width = LayoutParams.MATCH_PARENT;
        wl.height = LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true); // 点击Dialog外部消失
        dialog.show();
    }

    private void startProgressDialog() {
        // Reuses an existing dialog if there is one; otherwise a new one is built with the loading
        // text.
        if (progressDialog == null) {
            progressDialog = MyDialog.passDialog(this);
            progressDialog.setMessage("正在加载中...");
        }
        progressDialog.show();
    }

    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Setting the field to null makes the next start build a new dialog.
            progressDialog = null;
        }
    }

    //获取权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Loading runs only when this request code comes back with a grant; a denial or an empty
        // result leaves the screen without data.
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startProgressDialog();
            // Same steps as onCreate's granted path: init builds the list and filters, and getdata
            // loads page 0.
            init();
            getdata();
        }
    }
}
