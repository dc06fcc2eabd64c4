/*
 * Shows a paged, pull-to-refresh list of pending workflow items fetched from the server by POST,
 * with a search dialog that filters by title and date range. Loading waits on the
 * write-external-storage permission: if it is already granted, onCreateView runs init then
 * getData; otherwise doNext does the same once the grant arrives. getData is the one fetch path
 * and appends parsed items to the shared wait_ExBeans list, using whatever title, starttime,
 * endtime and pages the fields hold at call time. Pull-to-refresh and search confirm reset pages
 * to 0 before fetching, scrolling to the last row advances it, and tapping a row opens
 * Process_Detail with that item's fields.
 */
package com.evmedor.app.mainframe.wait_handle;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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
import com.evmedor.app.bean.Wait_ExBean;
import com.evmedor.app.dbs.DBManager;
import com.evmedor.app.mainframe.homepage.Process.prcess_detail.Process_Detail;
import com.evmedor.app.service.ExampleApplication;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Wait_Examination extends Fragment {

    private View view;
    private Wait_Examination_Adapter adapter;
    /**
     * Shared by every fetch, the adapter, the refresh task and the row click handler; onSuccess
     * appends to it, while refresh and search clear it before refetching.
     */
    private ArrayList<Wait_ExBean> wait_ExBeans = new ArrayList<>();
    private PullToRefreshListView mPullRefreshListView;
    private LinearLayout search_linear;
    private TextView no_result;
    private ListView listView;
    private String url;
    private Calendar calendar;
    private int mYear;
    private int mMonth;
    private int mDay;
    private EditText my_archivetitle;
    private TextView my_archstardate;
    private TextView my_archenddate;
    private TextView my_arse1;
    private TextView my_arse2;
    private TextView my_arse3;
    private TextView my_arse4;
    private LinearLayout my_typesearch;
    private LinearLayout my_archsp;
    private TextView loante_name;
    private Dialog dialog;
    private DBManager mgr;
    /**
     * Static and never assigned in this class, so each item receives whatever it holds at parse
     * time, null unless something sets it first.
     */
    public static Bitmap bitmap = null;
    private TextView myarch_sure;
    private TextView myarch_cancel;
    /**
     * Only read here: onSuccess scans it by starter id to pick an item's image.
     */
    private ArrayList<SearchBean> searchBeans = new ArrayList<>();
    private MyDialog progressDialog;
    private String after_state;
    /**
     * The title and the two date fields are sent with every request; they stay empty strings until
     * a search is confirmed.
     */
    private String title = "";
    private String starttime = "";
    private String endtime = "";
    /**
     * Zero-based page index sent to the server; 0 also tells onSuccess to build a fresh adapter
     * instead of notifying the existing one.
     */
    private int pages = 0;
    /**
     * Set to "end" when a page comes back empty and cleared when a page has items; only the
     * load-more listener reads it.
     */
    private String pagenumberend = "";
    private String nickname = "";

    /**
     * Request code 0, matched again in doNext to recognise this fragment's own permission request.
     */
    private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ExampleApplication.getInstance().addActivity(getActivity());
        view = inflater.inflate(R.layout.messagelist, container, false);

        // Nothing is loaded until the permission is held; if it is not, loading is deferred to
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(getActivity().getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
        } else {
            startProgressDialog();
            init();
            getData();
        }
        return view;
    }

    private void init() {
        // Resetting the page and the list here makes a second init, as after a late permission
        // grant, start again from page 0.
        pages = 0;
        wait_ExBeans.clear();
        calendar = Calendar.getInstance();
        no_result = (TextView) view.findViewById(R.id.no_result);
        search_linear = (LinearLayout) view.findViewById(R.id.search_linear);
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.messagelistview);
        listView = mPullRefreshListView.getRefreshableView();
        registerForContextMenu(listView);
        search_linear.setVisibility(View.VISIBLE);
        search_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filters change only when the search is confirmed, so a cancelled dialog
                // leaves the list and its later pages on the same filters.
                SearchView();
            }
        });

        // Set a listener to be invoked when the list should be refreshed.
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Only the last-updated label is refreshed here; the actual reset and refetch
                // happen in GetDataTask.
                String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // Do work to refresh the list here.
                new GetDataTask().execute();
            }

        });

        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The counter advances before the end check, so after the server signals the end
                // each further scroll still increments it without fetching; only refresh and
                // search set it back to 0.
                pages++;
                if (pagenumberend.equals("end")) {
                    Toast.makeText(getActivity().getApplicationContext(), "已经到底了!", Toast.LENGTH_SHORT).show();
                } else {
                    getData();
                }
            }

        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position - 1 offset assumes one header row ahead of the data rows, so tapped
                // position 1 maps to item 0.
                url = wait_ExBeans.get(position - 1).getUrl();
                Intent intent = new Intent(getActivity(), Process_Detail.class);
                intent.putExtra("m_state", "wait_ex");
                intent.putExtra("s_state", "wait");
                intent.putExtra("workid", wait_ExBeans.get(position - 1).getWorkid());
                intent.putExtra("fkflow", wait_ExBeans.get(position - 1).getFk_flow());
                intent.putExtra("fknode", wait_ExBeans.get(position - 1).getFk_node());
                // The "url" extra carries the item's flow key, and its url goes in "pathurl" on
                // the next line.
                intent.putExtra("url", wait_ExBeans.get(position - 1).getFk_flow());
                intent.putExtra("pathurl", url);
                intent.putExtra("title", wait_ExBeans.get(position - 1).getFlowname());
                intent.putExtra("username", wait_ExBeans.get(position - 1).getStartername());
                intent.putExtra("deptname", wait_ExBeans.get(position - 1).getDeptname());
                intent.putExtra("date", wait_ExBeans.get(position - 1).getRdt());
                startActivity(intent);
            }
        });
    }

    /**
     * Drives pull-to-refresh: the background step only starts the HTTP request, which completes
     * through its own callback, and onPostExecute then ends the refresh animation.
     */
    private class GetDataTask extends AsyncTask<Void, Void, ArrayList<Wait_ExBean>> {
        @Override
        protected void onPreExecute() {
            // Resets paging and empties the list before refetching, so the response is treated as
            // page 0 and a fresh adapter is built; this runs on the UI thread and notifies the
            // adapter that may still be holding the same list.
            pages = 0;
            wait_ExBeans.clear();
            if (adapter != null) {
                adapter.onDataChange(wait_ExBeans);
            }
        }

        @Override
        protected ArrayList<Wait_ExBean> doInBackground(Void... urls) {
            try {
                // getData returns as soon as the request is sent, so the list is filled later by
                // onSuccess, not by this thread.
                getData();
                // The one-second pause keeps the refresh indicator visible for at least that long;
                // an interrupt just ends the pause early.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            // The returned list may still be empty because the response can arrive after this
            // returns; onPostExecute only uses the call to finish the refresh.
            return wait_ExBeans;
        }

        @Override
        protected void onPostExecute(ArrayList<Wait_ExBean> result) {
            mPullRefreshListView.onRefreshComplete();
            super.onPostExecute(result);
        }

    }

    private void getData() {
        // The request timeout is 15000 ms; a timeout ends in onFailure.
        HttpUtils httpUtils = new HttpUtils(15000);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("sdid", Config.getCachedUserID(getActivity().getApplicationContext()));
        params.addQueryStringParameter("title", title);
        params.addQueryStringParameter("startdate", starttime);
        params.addQueryStringParameter("enddate", endtime);
        // The page index goes as a decimal string, for example "2" for the third page.
        params.addQueryStringParameter("pages", pages + "");
        httpUtils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getActivity()) + "://" + Config.getCachedIP_Adress(getActivity()) + "/p/contacts/service/OAMobileService/getwait", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // The callback can run after the fragment is detached, when getActivity() returns
                // null, so the toast is skipped then; the progress dialog is still dismissed.
                if (getActivity() != null) {
                    Toast.makeText(getActivity().getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
                }
                stopProgressDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(responseInfo.result);
                    JSONArray jsonArray = jsonObject.getJSONArray("datalist");
                    // An empty page marks the end of paging; the visibility set here is overridden
                    // by the size check below, which shows the empty text when the list has no
                    // items at all.
                    if (jsonArray.length() <= 0) {
                        mPullRefreshListView.setVisibility(View.VISIBLE);
                        no_result.setVisibility(View.GONE);
                        pagenumberend = "end";
                    } else {
                        pagenumberend = "";
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            String img = "";
                            String sdid = jsonObject1.getString("starter");
                            // When several type-0 search entries match the starter id, the last
                            // match wins; with no match the image stays "".
                            for (int s = 0; s < searchBeans.size(); s++) {
                                if (searchBeans.get(s).getTypes() == 0 && sdid.equals("" + searchBeans.get(s).getSdid())) {
                                    img = searchBeans.get(s).getImg();
                                }
                            }
                            // optString returns "" for missing keys, so a partial record still
                            // becomes an item; the leading "0" is passed unchanged for every row.
                            wait_ExBeans.add(new Wait_ExBean("0", jsonObject1.optString("m_state"), jsonObject1.optString("flowname"), jsonObject1.optString("nodename"), jsonObject1.optString("startername"), jsonObject1.optString("deptname"), jsonObject1.optString("rdt"), jsonObject1.optString("workid"), jsonObject1.optString("fk_flow"), jsonObject1.optString("fk_node"), jsonObject1.optString("starter"), jsonObject1.optString("title"), img, bitmap, nickname, jsonObject1.optString("url")));
                        }
                    }
                } catch (JSONException e) {
                    // A parse error keeps the items already added from this response and still
                    // falls through to the display logic below.
                    e.printStackTrace();
                }
                if (wait_ExBeans.size() > 0) {
                    mPullRefreshListView.setVisibility(View.VISIBLE);
                    no_result.setVisibility(View.GONE);
                    // For example, page 0 with 10 rows builds a new adapter over 10 items; page 1
                    // with 10 more grows the same list to 20 and only notifies the adapter.
                    if (pages == 0) {
                        adapter = new Wait_Examination_Adapter(getActivity(), wait_ExBeans);
                        listView.setAdapter(adapter);
                    } else {
                        // Relies on an earlier page-0 response with items having created the
                        // adapter.
                        adapter.onDataChange(wait_ExBeans);
                    }
                } else {
                    // Reached only when the list is empty after this response, such as a first
                    // page with no rows; the list is hidden and the empty text shown.
                    mPullRefreshListView.setVisibility(View.GONE);
                    no_result.setVisibility(View.VISIBLE);
                    no_result.setText("(空)");
                }
                stopProgressDialog();
            }
        });
    }

    private void SearchView() {
        // The search layout is inflated anew on each open, so the fields start blank and earlier
        // input is not shown again.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.my_archivesserch, null);
        my_typesearch = (LinearLayout) view.findViewById(R.id.my_typesearch);
        my_archsp = (LinearLayout) view.findViewById(R.id.my_archsp);
        loante_name = (TextView) view.findViewById(R.id.loante_name);
        my_archivetitle = (EditText) view.findViewById(R.id.my_archivetitle);
        my_archstardate = (TextView) view.findViewById(R.id.my_archstardate);
        my_archenddate = (TextView) view.findViewById(R.id.my_archenddate);
        myarch_sure = (TextView) view.findViewById(R.id.myarch_sure);
        myarch_cancel = (TextView) view.findViewById(R.id.myarch_cancel);
        my_arse1 = (TextView) view.findViewById(R.id.my_arse1);
        my_arse3 = (TextView) view.findViewById(R.id.my_arse3);
        my_arse4 = (TextView) view.findViewById(R.id.my_arse4);
        my_arse1.setText(R.string.title_t2);
        my_arse3.setText(R.string.starttime_t2);
        my_arse4.setText(R.string.endtime_t2);

        // The type filter row is hidden; only the title and the date range are offered.
        my_typesearch.setVisibility(View.GONE);

        my_archstardate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Both pickers write the same mYear, mMonth and mDay fields, and both open
                        // at the date captured when init ran, not at the date the dialog opens.
                        mYear = year;
                        mMonth = monthOfYear;
                        mDay = dayOfMonth;
                        // Formats as year-MM-dd with zero padding; the picker's month is
                        // zero-based, so month index 2 with day 5 shows as -03-05 after the year.
                        my_archstardate.setText(new StringBuilder().append(
                                mYear).append("-").append(mMonth + 1 < 10 ? "0" + (mMonth + 1) : mMonth + 1).append("-").append(
                                mDay < 10 ? "0" + mDay : mDay));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        my_archenddate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        mYear = year;
                        mMonth = monthOfYear;
                        mDay = dayOfMonth;
                        my_archenddate.setText(new StringBuilder().append(
                                mYear).append("-").append(mMonth + 1 < 10 ? "0" + (mMonth + 1) : mMonth + 1).append("-").append(
                                mDay < 10 ? "0" + mDay : mDay));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        myarch_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filters are read from the dialog only on confirm, so later pages and
                // refreshes reuse them until the next confirmed search.
                startProgressDialog();
                title = my_archivetitle.getText().toString();
                starttime = my_archstardate.getText().toString();
                endtime = my_archenddate.getText().toString();
                // Resetting the page and the list first makes onSuccess treat the reply as page 0
                // and build a new adapter over the filtered results.
                pages = 0;
                wait_ExBeans.clear();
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
        getPosition(view);
    }

    public void getPosition(View view) {
        // Wraps the inflated search view in a full-width dialog with the transparent frame style;
        // touching outside closes it without applying filters.
        dialog = new Dialog(getActivity(), R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // The horizontal offset is set to the display width and the vertical offset to 0 before
        // the attributes are applied to the window.
        wl.x = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        wl.y = 0;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void startProgressDialog() {
        // A fresh dialog is created whenever the previous one was dismissed, because
        // stopProgressDialog clears the reference.
        if (progressDialog == null) {
            progressDialog = MyDialog.passDialog(getActivity());
            progressDialog.setMessage("正在加载中...");
        }
        progressDialog.show();
    }

    private void stopProgressDialog() {
        // Safe to call twice, since the null check makes a repeated stop do nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The database is closed only when storage permission is held, by building a DBManager and
        // calling closeDB on it.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            mgr = new DBManager(getActivity());
            mgr.closeDB();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode, grantResults);
    }

    /**
     * 拿到权限之后做的事
     *
     * @param requestCode
     * @param grantResults
     */
    private void doNext(int requestCode, int[] grantResults) {
        // Only this fragment's own request code is handled; any other code is ignored.
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
            // An empty result array, which Android delivers when the request is interrupted,
            // counts the same as a denial and loads nothing, leaving the list blank.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startProgressDialog();
                init();
                getData();
            }
        }
    }
}
