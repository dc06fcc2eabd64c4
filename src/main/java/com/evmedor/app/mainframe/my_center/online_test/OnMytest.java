/*
 * Shows the signed-in user's exams as a pull-to-refresh list, fetched page by page from the
 * GetMyExam service, and opens a web page for an exam when its row is tapped. onCreateView
 * inflates the layout, wires the list in init, requests page 0 with getData and attaches the row
 * click handler. pagenumber and pagenumberend are shared by the scroll listener, the refresh task
 * and the response callback: reaching the last row asks for the next page, pulling down resets to
 * page 0, and the callback clears or appends rows to match. getCheckExam asks the CheckExam
 * service whether an exam may start, compares times, and only then opens it.
 */
package com.evmedor.app.mainframe.my_center.online_test;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.evmedor.app.bean.OnlineTest_Bean;
import com.evmedor.app.mainframe.homepage.WebPage;
import com.evmedor.app.model.Ontest_NoticeAdapter;
import com.evmedor.app.utils.Config;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的考试
 */
public class OnMytest extends Fragment implements View.OnClickListener {
    private View view;
    private TextView no_result;
    private PullToRefreshListView mPullRefreshListView;
    private ListView inbox_listview;
    private Ontest_NoticeAdapter adapter;
    /**
     * Rows behind the adapter; this same list object is handed to Ontest_NoticeAdapter, appended
     * to for later pages and cleared when page 0 arrives.
     */
    private ArrayList<OnlineTest_Bean> ontest_notices = new ArrayList<>();
    /**
     * Zero-based page index sent as the pages parameter; only page 0 clears the list and builds a
     * new adapter.
     */
    private int pagenumber = 0;
    /**
     * Set to "end" when a page comes back with no rows and reset to empty when a page has rows;
     * while it is "end", reaching the last row shows a toast instead of requesting more.
     */
    private String pagenumberend = "";
    /**
     * Used by getCheckExam to parse both the passed test time and the server's addition field, so
     * both must follow this pattern.
     */
    private DateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.messagelist, container, false);
        // init must run first, because getData's callback and onclickItem use the list view and
        // no_result view that it looks up.
        init();
        getData();
        onclickItem();
        return view;
    }

    private void init() {
        no_result = (TextView) view.findViewById(R.id.no_result);
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.messagelistview);
        inbox_listview = mPullRefreshListView.getRefreshableView();
        registerForContextMenu(inbox_listview);
        // Set a listener to be invoked when the list should be refreshed.
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Current time, shown as the last-updated label in the pull header.
                String label = DateUtils.formatDateTime(getActivity().getApplicationContext(),
                        System.currentTimeMillis(),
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
                // The counter advances before the end check, so once the marker is "end" it keeps
                // rising with no request sent; the next pull-to-refresh sets it back to 0.
                pagenumber++;
                if (pagenumberend.equals("end")) {
                    Toast.makeText(getActivity().getApplicationContext(), "已经到底了!", Toast.LENGTH_SHORT).show();
                } else {
                    getData();
                }
            }
        });
    }

    /**
     * Runs the pull-to-refresh reload and ends the refresh animation about a second later, whether
     * or not the response has arrived by then.
     */
    private class GetDataTask extends AsyncTask<Void, Void, ArrayList<OnlineTest_Bean>> {
        @Override
        protected ArrayList<OnlineTest_Bean> doInBackground(Void... params) {
            // Resetting to page 0 makes the response clear the list and rebuild the adapter from
            // the first page instead of appending to old rows.
            pagenumber = 0;
            // Reload the first page and give the request time to finish.
            try {
                getData();
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            return ontest_notices;
        }

        @Override
        protected void onPostExecute(ArrayList<OnlineTest_Bean> result) {
            // Stops the pull header's refreshing state; onPostExecute runs on the main thread.
            mPullRefreshListView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }

    /**
     * Requests page pagenumber for the cached user with type 2. The response arrives later through
     * the callback, which reads pagenumber when it runs, so rows are treated as belonging to
     * whatever page the counter holds at that moment.
     */
    private void getData() {
        HttpUtils httpUtils = new HttpUtils(1500);
        final RequestParams param = new RequestParams();
        param.addQueryStringParameter("sdid", Config.getCachedUserID(getActivity().getApplicationContext()));
        param.addQueryStringParameter("type", "2");
        param.addQueryStringParameter("pages", pagenumber + "");
        String url = Config.getHttp(getActivity().getApplicationContext()) + "://" + Config.getCachedIP_Adress(getActivity().getApplicationContext()) + "/p/contacts/service/OAMobileService/GetMyExam";
        HttpRequest.HttpMethod method = HttpRequest.HttpMethod.GET;
        RequestCallBack<String> callBack = new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String arg1) {
                // Undoes the increment made when the last row became visible, so the same page is
                // asked for again; a failed page 3 leaves the counter at 2, and the next scroll
                // retries page 3. Page 0 stays at 0.
                if (pagenumber > 0) {
                    pagenumber--;
                }
                // The fragment may be detached by the time the request fails, and getActivity then
                // returns null.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity().getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject object = new JSONObject(responseInfo.result);// 转换全部数据
                    JSONArray jsonArray = object.getJSONArray("datalist");
                    // Page 0 replaces the rows instead of appending, which is how a refresh
                    // discards the old pages.
                    if (pagenumber == 0) {
                        ontest_notices.clear();
                    }
                    // An empty page marks the end of the data; the list stays visible here, and
                    // the size check below decides whether the no-result text appears.
                    if (jsonArray.length() <= 0) {
                        mPullRefreshListView.setVisibility(View.VISIBLE);
                        no_result.setVisibility(View.GONE);
                        pagenumberend = "end";
                    } else {
                        pagenumberend = "";
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            //tesid,主键id,tesname,考试名称,vhstartdate,考试开始时间,vhenddate,考试结束时间;
                            ontest_notices.add(new OnlineTest_Bean("1", jsonObject.getString("tesid"), jsonObject.getString("tesname"),
                                    jsonObject.getString("vhstartdate"), jsonObject.getString("vhenddate"), "", ""));
                        }
                    }
                } catch (JSONException e) {
                    // A malformed body or missing field stops parsing at that row; rows added
                    // before it are kept, and the view update below still runs.
                    e.printStackTrace();
                }
                if (ontest_notices.size() != 0) {
                    mPullRefreshListView.setVisibility(View.VISIBLE);
                    no_result.setVisibility(View.GONE);
                    // Page 0 attaches a fresh adapter on the rebuilt list, while later pages pass
                    // the same list to onDataChange on the existing adapter, so a page-0 load must
                    // have created the adapter first.
                    if (pagenumber == 0) {
                        adapter = new Ontest_NoticeAdapter(getActivity(), ontest_notices);
                        inbox_listview.setAdapter(adapter);
                    } else {
                        adapter.onDataChange(getActivity(), ontest_notices);
                    }
                } else {
                    // No rows at all: hide the list and show the empty-inbox text instead.
                    mPullRefreshListView.setVisibility(View.GONE);
                    no_result.setVisibility(View.VISIBLE);
                    no_result.setText(getString(R.string.no_Inbox_t));
                }
            }
        };
        httpUtils.send(method, url, param, callBack);
    }

    private void onclickItem() {
        inbox_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is one higher than the row's index in ontest_notices, so 1 is
                // subtracted; position 1 opens the first exam.
                String tesid = ontest_notices.get(position - 1).getTesid();
                Intent intent2 = new Intent(getActivity(), WebPage.class);
                intent2.putExtra("m_state", "Online_My_x");
                intent2.putExtra("tesid", ontest_notices.get(position - 1).getTesid());
                startActivity(intent2);
            }
        });
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * Asks CheckExam whether the user may take exam tesid. It opens the exam in WebPage, with
     * state Online_notice_x and the given tag, only when testtime is not earlier than the
     * response's addition time.
     */
    private void getCheckExam(final String tesid, final String tag, final String testtime) {
        HttpUtils httpUtils = new HttpUtils(15000);
        final RequestParams param = new RequestParams();
        param.addQueryStringParameter("sdid", Config.getCachedUserID(getActivity().getApplicationContext()));
        param.addQueryStringParameter("tesid", tesid);
        String url = Config.getHttp(getActivity().getApplicationContext()) + "://" + Config.getCachedIP_Adress(getActivity().getApplicationContext()) + "/p/contacts/service/OAMobileService/CheckExam";
        HttpRequest.HttpMethod method = HttpRequest.HttpMethod.GET;
        RequestCallBack<String> callBack = new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String arg1) {
                Toast.makeText(getActivity().getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // getJSONArray throws if datalist is absent, so a response without it skips
                    // the action check and ends in the catch below.
                    JSONArray jsonArray = jsonObject.getJSONArray("datalist");
                    // Only action 0 goes on to the time comparison; any other value shows the
                    // server's message as a toast.
                    if (jsonObject.getInt("action") == 0) {
                        Calendar c1 = Calendar.getInstance();
                        Calendar c2 = Calendar.getInstance();
                        try {
                            // If either string fails to parse, that calendar keeps the current
                            // time it got from getInstance, and the comparison goes on with it.
                            c1.setTime(time.parse(testtime));
                            c2.setTime(time.parse(jsonObject.getString("addition")));
                        } catch (ParseException e) {
                        }
                        // Negative when testtime is earlier than addition. On the same day,
                        // testtime 09:00 against addition 09:30 gives a negative result and the
                        // not-yet toast, while 09:30 against 09:30 gives 0 and opens the exam.
                        int result = c1.compareTo(c2);
                        if (result < 0) {
                            Toast.makeText(getActivity(), "考试时间未到", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(getActivity(), WebPage.class);
                            intent.putExtra("m_state", "Online_notice_x");
                            intent.putExtra("tesid", tesid);
                            intent.putExtra("tag", tag);
                            startActivity(intent);
                        }
                    } else {
                        Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        httpUtils.send(method, url, param, callBack);
    }
}
