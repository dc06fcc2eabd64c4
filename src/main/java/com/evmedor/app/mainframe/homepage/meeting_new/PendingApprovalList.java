/*
 * Shows a paged list of items from the GetMettingWait service and opens a detail screen for a
 * tapped row. Once storage write permission is held, from onCreateView or from the permission
 * callback, it shows the progress dialog, runs init to bind views and listeners, and calls
 * getData. Each response appends its records to pendingApprovalListBean, which the adapter shows.
 * pagenumber tracks the requested page, and pagenumberend records that an empty page came back.
 * Pull-down refresh runs GetDataTask to empty the list and reload page 0, and reaching the last
 * row fetches the next page unless the end marker is set.
 */
package com.evmedor.app.mainframe.homepage.meeting_new;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.evmedor.app.bean.PendingApprovalListBean;
import com.evmedor.app.bean.SearchBean;
import com.evmedor.app.model.PendingApprovaListAdapter;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PendingApprovalList extends Fragment{


    /**
     * Holds six drawable ids, and size is their count, 6. rand is seeded with 6, so
     * java.util.Random gives the same sequence on every run.
     */
    private static int[] imgs = new int[]{R.mipmap.head_bg1, R.mipmap.head_bg2, R.mipmap.head_bg3, R.mipmap.head_bg4, R.mipmap.head_bg5, R.mipmap.head_bg6};
    private static int size = imgs.length;
    private static Random rand = new Random(6);
    private View view;
    private ListView listView;
    private PullToRefreshListView mPullRefreshListView;
    private PendingApprovaListAdapter adapter;
    /**
     * Holds the rows from every page loaded so far, in arrival order. Successful requests append
     * to it, and only GetDataTask's onPreExecute clears it. The click handler reads it by list
     * position.
     */
    private ArrayList<PendingApprovalListBean> pendingApprovalListBean = new ArrayList<>();
    private ArrayList<SearchBean> searchBeans = new ArrayList<>();
    /**
     * Zero-based page index, sent as the pages parameter. A refresh sets it to 0, load-more raises
     * it by one, and a failed request lowers it by one.
     */
    private int pagenumber = 0;
    /**
     * Becomes "end" when a response carries an empty datalist and "" when a page has rows. While
     * it is "end", reaching the last row only shows a toast.
     */
    private String pagenumberend = "";
    public Bitmap bitmap = null;
    private Drawable drawable = null;
    private String nickname = "";
    private String FK_Flow, FK_Node, WorkID, FID, name, date, typeState,
            nodename,RDT,FLOWNAME,CCTONAME,MYPK;
    private String httpreceurl = "getzallWshouwen";
    private TextView no_result, search_txt;
    private LinearLayout search_linear;
    private Dialog dialog;
    private RadioButton doc_button1, doc_button2, doc_button3;
    private RadioGroup doc_radio;
    private MyDialog progressDialog;

    /**
     * Request code that onRequestPermissionsResult matches to recognise the answer to this
     * permission request.
     */
    private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.messagelist, container, false);
        // Without the write permission the inflated view is returned with nothing bound to it.
        // init and the first load wait for the grant in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(getActivity().getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //申请WRITE_EXTERNAL_STORAGE权限
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
        } else {
            startProgressDialog();
            // init must come before getData, because the response callbacks use listView,
            // no_result and mPullRefreshListView, which init looks up.
            init();
            getData();
        }
        return view;

    }

    private void getData() {
        // Each call builds a new HttpUtils with a 15000 ms (15 s) connection timeout.
        HttpUtils http = new HttpUtils(15000);
        RequestParams params = new RequestParams();
        // sdid is the cached user id, and title, startdate and enddate are sent blank. pages
        // carries the page index as text, so pagenumber 1 becomes "1".
        params.addQueryStringParameter("sdid", Config.getCachedUserID(getActivity().getApplicationContext()));
        params.addQueryStringParameter("title", "");
        params.addQueryStringParameter("startdate", "");
        params.addQueryStringParameter("enddate", "");
        params.addQueryStringParameter("pages", pagenumber + "");
        http.send(HttpRequest.HttpMethod.POST, Config.getHttp(getActivity()) + "://" + Config.getCachedIP_Adress(getActivity()) + "/p/contacts/service/OAMobileService/GetMettingWait", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A failed request leaves the list as it was and rolls the page counter
                        // back, so the same page is requested again. It shows a toast and closes
                        // the progress dialog.
                        if (pagenumber > 0) {
                            // From page 2 a failure leaves pagenumber at 1; at page 0 it stays at
                            // 0.
                            pagenumber = pagenumber - 1;
                        }
                        // getActivity returns null once the fragment is detached. In that case the
                        // toast is skipped, but the dialog still closes.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity().getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
                        }
                        stopProgressDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            // The body must be a JSON object with an integer action. Any non-zero
                            // action shows the server's message instead of reading rows. A
                            // JSONException is only logged, and the visibility step below still
                            // runs on the rows already held.
                            JSONObject jsonObj = new JSONObject(responseInfo.result);
                            int action = jsonObj.getInt("action");
                            if (action == 0) {//success
                                JSONArray arr = jsonObj.getJSONArray("datalist");
                                // A non-empty page clears the end marker and appends its rows,
                                // while an empty page sets it.
                                if (arr.length() > 0) {
                                    pagenumberend = "";
                                    for (int i = 0; i < arr.length(); i++) {
                                        jsonObj = arr.getJSONObject(i);
                                        // optString returns an empty string for a missing key, so
                                        // an incomplete record still yields a row instead of
                                        // throwing.
                                        pendingApprovalListBean.add(new PendingApprovalListBean(
                                                jsonObj.optString("deptname"),
                                                jsonObj.optString("isread"),
                                                jsonObj.optString("flowname"),
                                                jsonObj.optString("m_state"),
                                                jsonObj.optString("fid"),
                                                jsonObj.optString("workid"),
                                                jsonObj.optString("rdt"),
                                                jsonObj.optString("title"),
                                                jsonObj.optString("fk_node"),
                                                jsonObj.optString("fk_flow"),
                                                jsonObj.optString("nodename"),
                                                jsonObj.optString("starter"),
                                                jsonObj.optString("startername")));
                                    }
                                } else {
                                    // These visibility settings can be overridden below, where an
                                    // empty accumulated list shows the empty text instead.
                                    mPullRefreshListView.setVisibility(View.VISIBLE);
                                    no_result.setVisibility(View.GONE);
                                    pagenumberend = "end";
                                }
                                // An adapter is created over the accumulated list only when
                                // none exists yet.
                                if (adapter == null) {
                                    adapter = new PendingApprovaListAdapter(getActivity(), pendingApprovalListBean);
                                    listView.setAdapter(adapter);
                                }
                            } else {
                                Toast.makeText(getActivity(), jsonObj.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        // Visibility follows the total rows held, not only this page. At page 0
                        // the adapter is built again here, replacing the one made above on a first
                        // load; later pages pass the grown list to onDataChange. For example, 8
                        // rows on page 0 and 4 on page 1 leave 12 rows shown.
                        if (pendingApprovalListBean.size() > 0) {
                            mPullRefreshListView.setVisibility(View.VISIBLE);
                            no_result.setVisibility(View.GONE);
                            if (pagenumber == 0) {
                                adapter = new PendingApprovaListAdapter(getActivity(), pendingApprovalListBean);
                                listView.setAdapter(adapter);
                            } else {
                                adapter.onDataChange(pendingApprovalListBean);
                            }
                        } else {
                            // With no rows at all, the list is hidden and no_result shows "(空)".
                            mPullRefreshListView.setVisibility(View.GONE);
                            no_result.setVisibility(View.VISIBLE);
                            no_result.setText("(空)");
                        }
                        // The dialog is dismissed whether parsing succeeded or not.
                        stopProgressDialog();
                    }
                });
    }

    /**
     * Looks up the views from the inflated layout and attaches the row-click, pull-down and
     * last-row listeners. It reads view, so onCreateView must have inflated it first.
     */
    private void init() {
        search_txt = (TextView) view.findViewById(R.id.search_txt);
        no_result = (TextView) view.findViewById(R.id.no_result);
        search_linear = (LinearLayout) view.findViewById(R.id.search_linear);
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.messagelistview);
        // Row clicks go on the ListView wrapped by PullToRefreshListView, while refresh and
        // last-row listeners go on the wrapper.
        listView = mPullRefreshListView.getRefreshableView();
        registerForContextMenu(listView);
        search_txt.setVisibility(View.VISIBLE);
        search_linear.setVisibility(View.GONE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Opens Meeting_DetailFragment through startActivity. The intent carries the
                // selected row's flow, node, work and flow ids, flow name and rdt date, plus a
                // fixed typeState string.
                Intent intent = new Intent(PendingApprovalList.this.getContext(), Meeting_DetailFragment.class);
                typeState = "daibanhuiyi";
                // The clicked position is reduced by one to index pendingApprovalListBean, so
                // position 1 reads element 0.
                FK_Flow = pendingApprovalListBean.get(position - 1).getFk_flow();
                FK_Node = pendingApprovalListBean.get(position - 1).getFk_node();
                WorkID = pendingApprovalListBean.get(position - 1).getWorkid();
                FID = pendingApprovalListBean.get(position - 1).getFid();
                name = pendingApprovalListBean.get(position - 1).getFlowname();
                date = pendingApprovalListBean.get(position - 1).getRdt();
                intent.putExtra("FK_Flow", FK_Flow);
                intent.putExtra("FK_Node", FK_Node);
                intent.putExtra("WorkID", WorkID);
                intent.putExtra("FID", FID);
                intent.putExtra("name", name);
                intent.putExtra("date", date);
                intent.putExtra("typeState", typeState);
                startActivity(intent);
            }
        });
        // 下拉刷新
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Shows the current date and time, abbreviated, as the pull header's last-updated
                // label.
                String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // 下载Task
                new GetDataTask().execute();
            }

        });
        // 上拉刷新
        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The page counter is raised only when a request is sent. A failed request
                // rolls it back.
                if (pagenumberend.equals("end")) {
                    Toast.makeText(getActivity().getApplicationContext(), "已经到底了!", Toast.LENGTH_SHORT).show();
                } else {
                    pagenumber = pagenumber + 1;
                    getData();
                }
            }
        });

    }

    // 异步Task 用于下载
    private class GetDataTask extends AsyncTask<Void, Void, ArrayList<PendingApprovalListBean>> {

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background step. It resets the page to 0, empties
            // the list and, if an adapter exists, tells it, so old rows vanish before the reload.
            pagenumber = 0;
            pendingApprovalListBean.clear();
            if (adapter != null) {
                adapter.onDataChange(pendingApprovalListBean);
            }
        }

        @Override
        protected ArrayList<PendingApprovalListBean> doInBackground(Void... params) {
            try {
                // getData only starts the asynchronous request, and its callback fills the list
                // later. The one-second pause keeps the refresh header visible before
                // onPostExecute closes it.
                getData();
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            return pendingApprovalListBean;
        }

        @Override
        protected void onPostExecute(ArrayList<PendingApprovalListBean> result) {
            // 完成任务时调用
            mPullRefreshListView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }

    /**
     * Creates the loading dialog only when none is held; otherwise the held one is shown again.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = MyDialog.passDialog(getActivity());
            progressDialog.setMessage("正在加载中...");
        }
        progressDialog.show();
    }

    /**
     * Dismisses and drops the dialog, so the next startProgressDialog builds a new one. With no
     * dialog held it does nothing.
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Loading starts only for this request code with a non-empty, granted first result. On
        // denial init never runs, so the list stays unbound and has no listeners.
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //如果允许WRITE_EXTERNAL_STORAGE权限
            startProgressDialog();
            init();
            getData();

        }
    }
}
