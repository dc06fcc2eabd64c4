/*
 * Shows a paged, pull-to-refresh list of workflow items fetched by POST from the server's
 * getAfterRunning service, and lets the user filter it by title, date range and state. Creating
 * the view first needs write access to external storage; only once that is granted does init wire
 * the listeners and build the state options, and getData load page zero. Filter fields, the page
 * counter, the end marker and wait_ExBeans are shared state: the search dialog and pull-to-refresh
 * reset the counter and list before reloading, while reaching the last row raises the counter and
 * appends the next page. Tapping a row opens Process_Detail with that item's fields.
 */
package com.evmedor.app.mainframe.homepage.Process;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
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
import com.evmedor.app.bean.SearchBean;
import com.evmedor.app.bean.TeNameBean;
import com.evmedor.app.bean.Wait_ExBean;
import com.evmedor.app.mainframe.homepage.Process.prcess_detail.Process_Detail;
import com.evmedor.app.mainframe.wait_handle.Wait_Examination_Adapter;
import com.evmedor.app.model.TeNameAdapter;
import com.evmedor.app.utils.Config;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps all list, filter and dialog state in fields, so every listener and network callback below
 * reads and writes the same values.
 */
public class After_me extends Fragment {
    private View view;
    private ListView listView;
    private PullToRefreshListView mPullRefreshListView;
    private Wait_Examination_Adapter adapter;
    /**
     * Searched by getData for each row's image; only entries whose getTypes() is 0 and whose sdid
     * text equals the row's starter count.
     */
    private ArrayList<SearchBean> searchBeans = new ArrayList<>();
    /**
     * Collects rows across pages; the adapter is built on this same list, and the list is cleared
     * whenever the page counter goes back to zero.
     */
    private ArrayList<Wait_ExBean> wait_ExBeans = new ArrayList<>();
    /**
     * Filled by setWait_State with five state options in a fixed order, which SearchView's label
     * lookup relies on.
     */
    private ArrayList<TeNameBean> teNameBeans = new ArrayList<>();
    private String url;
    private TextView no_result;
    private LinearLayout search_linear;
    protected boolean isVisible;
    /**
     * title, starttime and endtime are sent with every request; they stay empty strings until the
     * search dialog is confirmed.
     */
    private String title = "";
    private String starttime = "";
    private String endtime = "";
    /**
     * Zero-based page index sent as the pages parameter; set to 0 for a fresh list and raised by
     * one each time the last row becomes visible.
     */
    private int pages = 0;
    /**
     * Holds "end" after a response with an empty datalist, which stops further paging, and ""
     * after any non-empty one.
     */
    private String pagenumberend = "";
    /**
     * Passed unchanged into every Wait_ExBean that getData creates; it is null unless code outside
     * this class assigns it.
     */
    public Bitmap bitmap = null;
    private String nickname = "";
    private Dialog dialog;
    /**
     * Sent as m_state; holds one of the te_no codes from teNameBeans and starts as the empty code
     * of the first option.
     */
    private String after_state;//状态
    private ListView stateview;
    private TeNameAdapter teNameAdapter;
    private LinearLayout layout;
    private PopupWindow popupWindow;
    private LinearLayout my_typesearch;
    private LinearLayout my_archsp;
    int width;
    private TextView loante_name;
    private EditText my_archivetitle;
    private TextView my_archstardate;
    private TextView my_archenddate;
    private TextView myarch_sure;
    private TextView myarch_cancel;
    private TextView my_arse1;
    private TextView my_arse2;
    private TextView my_arse3;
    private TextView my_arse4;
    /**
     * Last date picked in either picker; both date dialogs write to these same three fields.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    // calendar instance
    private Calendar calendar;
    /**
     * Matched in onRequestPermissionsResult so setup resumes after the storage permission prompt.
     */
    private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.messagelist, container, false);
        getActivity().setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        // Setup and loading wait on the storage permission; when it is missing,
        // onRequestPermissionsResult runs init and getData after a grant, and nothing loads after
        // a denial.
        if (ContextCompat.checkSelfPermission(getActivity().getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},WRITE_EXTERNAL_STORAGE_REQUEST_CODE);

        } else {
            init();
            // 获取流程列表数据
            getData();
        }
        return view;
    }

    /**
     * Resets paging, binds the list views, registers the refresh, paging and row-click listeners,
     * then builds the state options; it has to run before getData and SearchView, which use the
     * views, teNameBeans and after_state set here.
     */
    private void init() {
        pages = 0;
        wait_ExBeans.clear();
        search_linear = (LinearLayout) view.findViewById(R.id.search_linear);
        no_result = (TextView) view.findViewById(R.id.no_result);
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.messagelistview);
        listView = mPullRefreshListView.getRefreshableView();
        registerForContextMenu(listView);

        /*
         * 顶部菜单栏的点击事件
         */
        search_linear.setVisibility(View.VISIBLE);
        search_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filters change only when the search is confirmed, so a cancelled dialog
                // leaves the list and its later pages on the same filters.
                SearchView();
            }
        });

        /*
         * 下拉刷新 上拉加载
         */
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // 获取用户刷新的时间
                String label = DateUtils.formatDateTime(
                        getActivity().getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // GetDataTask resets the page counter and empties the list before reloading, so a
                // refresh always starts again from page zero.
                new GetDataTask().execute();
            }
        });

        mPullRefreshListView
                .setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

                    @Override
                    public void onLastItemVisible() {
                        // The counter moves first so getData asks for the following page; for
                        // example, with page 0 shown, the first bottom hit requests pages=1.
                        pages++;
                        if (pagenumberend.equals("end")) {
                            // 已经到底了
                            Toast.makeText(
                                    getActivity().getApplicationContext(),
                                    "已经到底了!", Toast.LENGTH_SHORT).show();
                        } else {
                            getData();
                        }

                    }
                });
        /*
         * listview每一项的点击事件
         */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Row positions are one ahead of wait_ExBeans indices here, so tapping position 1
                // reads element 0.
                url = wait_ExBeans.get(position - 1).getUrl();
                Intent intent = new Intent(getActivity(), Process_Detail.class);
                // These extras tell Process_Detail which item to open; the url extra carries
                // fk_flow, while the item's own url goes under pathurl.
                intent.putExtra("m_state", "my_examination");
                intent.putExtra("s_state", "apply");
                intent.putExtra("workid", wait_ExBeans.get(position - 1).getWorkid());
                intent.putExtra("url", wait_ExBeans.get(position - 1).getFk_flow());
                intent.putExtra("fknode", wait_ExBeans.get(position - 1).getFk_node());
                intent.putExtra("pathurl", url);
                intent.putExtra("title", wait_ExBeans.get(position - 1).getFlowname());
                intent.putExtra("username", wait_ExBeans.get(position - 1).getStartername());
                intent.putExtra("deptname", wait_ExBeans.get(position - 1).getDeptname());
                intent.putExtra("date", wait_ExBeans.get(position - 1).getRdt());
                startActivity(intent);
            }
        });

        setWait_State();
    }

    /*
     * 获得流程列表数据
     */
    private void getData() {
        // Sends a POST with every filter and the page number as query parameters, with a 10000 ms
        // timeout, to the scheme and host cached in Config.
        HttpUtils httpUtils = new HttpUtils(10000);
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("sdid", Config.getCachedUserID(getActivity().getApplicationContext()));
        requestParams.addQueryStringParameter("title", title);
        requestParams.addQueryStringParameter("startdate", starttime);
        requestParams.addQueryStringParameter("enddate", endtime);
        requestParams.addQueryStringParameter("m_state", after_state);
        requestParams.addQueryStringParameter("pages", pages + "");
        String cachedURL = Config.getHttp(getActivity()) + "://" + Config.getCachedIP_Adress(getActivity()) + "/p/contacts/service/OAMobileService/getAfterRunning";
        httpUtils.send(HttpRequest.HttpMethod.POST, cachedURL, requestParams, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // The response can arrive after the fragment has left its activity; returning
                // early keeps the toast from using a missing context.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity().getApplicationContext(),
                        R.string.connect_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(arg0.result);
                    JSONArray datalist = jsonObject.getJSONArray("datalist");
                    // An empty page marks the end of the data; the visibility set here is
                    // recalculated below from the total row count.
                    if (datalist.length() <= 0) {
                        mPullRefreshListView.setVisibility(View.VISIBLE);
                        no_result.setVisibility(View.GONE);
                        pagenumberend = "end";
                    } else {
                        pagenumberend = "";
                        for (int i = 0; i < datalist.length(); i++) {
                            JSONObject mJsonObject = datalist.getJSONObject(i);
                            String img = "";
                            // starter is read with getString, so a row without it throws
                            // JSONException and stops parsing the rest of the page, while rows
                            // already added stay.
                            String sdid = mJsonObject.getString("starter");
                            // Scans every SearchBean; the last one with types 0 whose sdid text
                            // equals the starter supplies img, otherwise img stays empty.
                            for (int s1 = 0; s1 < searchBeans.size(); s1++) {
                                if (searchBeans.get(s1).getTypes() == 0) {
                                    if (sdid.equals(searchBeans.get(s1).getSdid() + "")) {
                                        img = searchBeans.get(s1).getImg();
                                    }
                                }
                            }
                            // optString gives an empty string for a missing key, so none of these
                            // fields is null; appending "" leaves each value unchanged.
                            wait_ExBeans.add(new Wait_ExBean(mJsonObject.optString("wfstatename")+"", mJsonObject.optString("m_state")+"",mJsonObject.optString("flowname")+"", mJsonObject.optString("nodename")+"",
                                    mJsonObject.optString("startername")+"",mJsonObject.optString("deptname")+"", mJsonObject.optString("rdt")+"", mJsonObject.optString("workid")+"",
                                    mJsonObject.optString("fk_flow")+"", mJsonObject.optString("fk_node")+"", mJsonObject.optString("starter")+"",mJsonObject.optString("title")+"",img,
                                    bitmap,mJsonObject.optString("fid")+"",mJsonObject.optString("url")+""));
                        }
                    }
                } catch (JSONException e) {
                    // A parse error is only logged; the visibility logic below still runs on
                    // whatever rows were added.
                    e.printStackTrace();
                }

                // Visibility depends on all rows collected so far, not on this page: an empty
                // first page shows the (空) placeholder, while an empty later page keeps earlier
                // rows on screen.
                if (wait_ExBeans.size() > 0) {
                    mPullRefreshListView.setVisibility(View.VISIBLE);
                    no_result.setVisibility(View.GONE);
                    // Page zero builds a new adapter on wait_ExBeans; later pages refresh the
                    // existing adapter, which therefore must already exist from a page-zero load.
                    if (pages == 0) {
                        adapter = new Wait_Examination_Adapter(getActivity(),
                                wait_ExBeans);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.onDataChange(wait_ExBeans);
                    }
                } else {
                    mPullRefreshListView.setVisibility(View.GONE);
                    no_result.setVisibility(View.VISIBLE);
                    no_result.setText("(" + "空" + ")");

                }
            }
        });
    }

    /**
     * Builds the five state options for the dropdown, each pairing a code sent as m_state with its
     * label, and selects the first, whose code is empty. It also captures the calendar whose date
     * seeds both date pickers, so the pickers open at the time this ran.
     */
    private void setWait_State() {
        teNameBeans
                .add(new TeNameBean("", "全部"));
        teNameBeans
                .add(new TeNameBean("running", "在途"));
        teNameBeans
                .add(new TeNameBean("complete", "完成"));
        teNameBeans
                .add(new TeNameBean("unsend", "撤回"));
        teNameBeans
                .add(new TeNameBean("return", "退回"));

        teNameAdapter = new TeNameAdapter(getActivity(), teNameBeans);
        after_state = teNameBeans.get(0).getTe_no();
        calendar = Calendar.getInstance();
    }

    /**
     * Inflates a fresh search dialog on every tap and sets its listeners again; the title and date
     * fields start from the layout each time, while the state label reflects the current
     * after_state.
     */
    private void SearchView() {
        View mview = LayoutInflater.from(getActivity()).inflate(R.layout.my_archivesserch, null);
        my_typesearch = (LinearLayout) mview.findViewById(R.id.my_typesearch);
        my_archsp = (LinearLayout) mview.findViewById(R.id.my_archsp);
        loante_name = (TextView) mview.findViewById(R.id.loante_name);
        my_archivetitle = (EditText) mview.findViewById(R.id.my_archivetitle);
        my_archstardate = (TextView) mview.findViewById(R.id.my_archstardate);
        my_archenddate = (TextView) mview.findViewById(R.id.my_archenddate);
        myarch_sure = (TextView) mview.findViewById(R.id.myarch_sure);
        myarch_cancel = (TextView) mview.findViewById(R.id.myarch_cancel);
        my_arse1 = (TextView) mview.findViewById(R.id.my_arse1);
        my_arse2 = (TextView) mview.findViewById(R.id.my_arse2);
        my_arse3 = (TextView) mview.findViewById(R.id.my_arse3);
        my_arse4 = (TextView) mview.findViewById(R.id.my_arse4);
        my_arse1.setText(R.string.title_t2);
        my_arse2.setText(R.string.state_t2);
        my_arse3.setText(R.string.starttime_t2);
        my_arse4.setText(R.string.endtime_t2);
        // The label is chosen by matching after_state against the codes in the order setWait_State
        // added them; for example, "complete" shows the label at index 2.
        if (after_state.equals("")) {
            loante_name.setText(teNameBeans.get(0).getTe_name());
        } else if (after_state.equals("running")) {
            loante_name.setText(teNameBeans.get(1).getTe_name());
        } else if (after_state.equals("complete")) {
            loante_name.setText(teNameBeans.get(2).getTe_name());
        } else if (after_state.equals("unsend")) {
            loante_name.setText(teNameBeans.get(3).getTe_name());
        } else if (after_state.equals("return")) {
            loante_name.setText(teNameBeans.get(4).getTe_name());
        }

        my_typesearch.setVisibility(View.VISIBLE);
        my_archsp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWindow(my_archsp, loante_name);
            }
        });

        my_archstardate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(getActivity(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view,
                                                  int year, int month, int day) {
                                mYear = year;
                                mMonth = month;
                                mDay = day;
                                // The picker's month is zero-based, so one is added; a month or
                                // day below 10 gets a leading zero, so month 2 with day 7 gives
                                // "-03-07" after the year.
                                my_archstardate.setText(new StringBuilder()
                                        .append(mYear)
                                        .append("-")
                                        .append((mMonth + 1) < 10 ? "0" + (mMonth + 1)
                                                : mMonth + 1)
                                        .append("-")
                                        .append((mDay < 10) ? ("0" + mDay) :(mDay)));
                            }
                        }, calendar.get(Calendar.YEAR), calendar
                        .get(Calendar.MONTH), calendar
                        .get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        my_archenddate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(getActivity(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view,
                                                  int year, int month, int day) {
                                mYear = year;
                                mMonth = month;
                                mDay = day;
                                // Same formatting as the start date; the text written here is what
                                // confirming sends as enddate.
                                my_archenddate.setText(new StringBuilder()
                                        .append(mYear)
                                        .append("-")
                                        .append((mMonth + 1) < 10 ? "0" + (mMonth + 1)
                                                : mMonth + 1)
                                        .append("-")
                                        .append((mDay < 10) ? ("0" + mDay) : (mDay )));
                            }
                        }, calendar.get(Calendar.YEAR), calendar
                        .get(Calendar.MONTH), calendar
                        .get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        myarch_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming copies the dialog values into the shared filters, then empties the
                // list and resets to page zero so getData builds a new adapter instead of
                // appending.
                title = my_archivetitle.getText().toString();
                starttime = my_archstardate.getText().toString();
                endtime = my_archenddate.getText().toString();
                wait_ExBeans.clear();
                pages = 0;
                getData();
                dialog.dismiss();
            }
        });
        myarch_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        getPosition(mview);
    }

    /**
     * Shows the state options as a dropdown under parent, as wide as the state row; a choice
     * updates the label txt and sets after_state at once, so the next request of any kind uses it,
     * even if the dialog is then cancelled.
     */
    public void showWindow(View parent, final TextView txt) {
        layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.process_step, null);
        stateview = (ListView) layout.findViewById(R.id.process_steplist);
        stateview.setAdapter(teNameAdapter);
        // A new popup is built on each open, and the field is set to null after a choice.
        popupWindow = new PopupWindow(parent);
        // 设置SelectPicPopupWindow弹出窗体的宽
        popupWindow.setWidth(my_archsp.getWidth());
        // 设置SelectPicPopupWindow弹出窗体的高
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置背景，使弹出窗体可在外部点击时关闭
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        //设置SelectPicPopupWindow弹出窗体的内容
        popupWindow.setContentView(layout);
        // 显示PopupWindow，其中：
        // 第一个参数是PopupWindow的anchor的view对象，
        // 第二个参数是x的偏移值
        // 第三个参数是y的偏移值
        popupWindow.showAsDropDown(parent, 0, 0);
        stateview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                txt.setText(teNameBeans.get(position).getTe_name());
                after_state = teNameBeans.get(position).getTe_no();
                popupWindow.dismiss();
                popupWindow = null;
            }
        });


    }

    /**
     * Wraps the search view in a full-width, content-height dialog, sets x to the display width
     * and y to 0, and shows it; it stores the dialog in the field that the confirm and cancel
     * handlers dismiss.
     */
    public void getPosition(View mview) {
        dialog = new Dialog(getActivity(),
                R.style.transparentFrameWindowStyle);
        dialog.setContentView(
                mview,
                new WindowManager.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = getActivity().getWindowManager().getDefaultDisplay()
                .getWidth();
        wl.y = 0;
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();


    }

    /*
     * 下拉刷新task
     */
    private class GetDataTask extends AsyncTask<Void, Void, ArrayList<Wait_ExBean>> {

        /**
         * Runs on the main thread before the background step: resets to page zero, empties the
         * list and refreshes the adapter so old rows vanish at once.
         */
        @Override
        protected void onPreExecute() {
            pages = 0;
            wait_ExBeans.clear();
            if (adapter != null) {
                adapter.onDataChange(wait_ExBeans);
            }
        }

        @Override
        protected ArrayList<Wait_ExBean> doInBackground(Void... params) {

            // getData only starts the request, and its callback fills the list later; the
            // one-second sleep keeps the refresh indicator up for a moment, and onPostExecute does
            // not use the returned list.
            try {
                getData();
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            return wait_ExBeans;
        }

        @Override
        protected void onPostExecute(ArrayList<Wait_ExBean> result) {
            // Ends the pull-to-refresh indicator; new rows appear whenever getData's callback
            // runs, which need not match this point.
            mPullRefreshListView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant of the first requested permission continues setup; a denial or an empty
        // result leaves the list without listeners or data.
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            init();
            // 获取流程列表数据
            getData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible follows the visible hint, and each change calls onVisible or onInvisible.
        if(getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }
    /**
     * lazyLoad has an empty body here, so becoming visible starts no request; loading happens in
     * onCreateView or onRequestPermissionsResult.
     */
    protected void onVisible(){
        lazyLoad();
    }
    protected void onInvisible(){}
    protected void lazyLoad(){
    }
}
