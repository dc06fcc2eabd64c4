/*
 * Shows a paged, pull-to-refresh list of exam notices loaded from the GetExamNotice service.
 * Tapping a row asks the CheckVote service whether to open the answering screen or the statistics
 * screen. onCreateView finds the views in init and loads page 0 through getData. Reaching the last
 * row increments pagenumber and appends the next page to the shared ontest_notices list. A
 * pull-down runs GetDataTask, which resets the page to 0, empties the list and loads again. The
 * adapter, the list, pagenumber and pagenumberend are shared by these paths, and their updates
 * happen in UI-thread callbacks.
 */
package com.evmedor.app.mainframe.my_center.question;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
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

public class Question_NewFragment extends Fragment implements
        View.OnClickListener {

    /**
     * Root of the inflated layout, which init searches with findViewById, so it must be assigned
     * before init runs.
     */
    private View view;
    private PullToRefreshListView mPullRefreshListView;
    private TextView no_result;
    private ListView inbox_listview;
    /**
     * Stays null until the first non-empty reply arrives. It is rebuilt when page 0 arrives and
     * updated through onDataChange for later pages.
     */
    private Ontest_NoticeAdapter adapter;

    /**
     * Rows from every page are appended here in arrival order. The adapter is built over this
     * list, and the item click indexes into it, so its order must match the rows on screen.
     */
    private ArrayList<OnlineTest_Bean> ontest_notices = new ArrayList<OnlineTest_Bean>();

    /**
     * Parses the item start and end strings and the server's "addition" time in getCheckExam, so
     * they must look like "2020-01-01 09:00".
     */
    private DateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Set to "end" after a page comes back empty and reset to "" after a non-empty one.
     * onLastItemVisible checks it before asking for another page.
     */
    private String pagenumberend = "";
    /**
     * Zero-based page sent as "pages". Value 0 makes the reply build a new adapter instead of
     * updating the existing one.
     */
    private int pagenumber = 0;

    // 获取作答id
    private String vhidx = "";

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.messagelist, container, false);

        // init must run before getData and onclickItem, which both use the views it finds.
        init();
        getData();

        onclickItem();
        return view;
    }

    private void getData() {
        // Client with a 15000 ms timeout, created fresh for each request.
        HttpUtils httpUtils = new HttpUtils(15000);
        RequestParams params = new RequestParams();
        // Sends the cached user id as sdid, a fixed type of "1" and the current page number. For
        // example, the third page sends pages=2. The URL is built from the cached scheme and host.
        params.addQueryStringParameter("sdid",
                Config.getCachedUserID(getActivity().getApplicationContext()));
        params.addQueryStringParameter("type", "1");
        params.addQueryStringParameter("pages", pagenumber + "");
        httpUtils.send(
                HttpRequest.HttpMethod.GET,
                Config.getHttp(getActivity().getApplicationContext())
                        + "://"
                        + Config.getCachedIP_Adress(getActivity()
                        .getApplicationContext())
                        + "/p/contacts/service/OAMobileService/GetExamNotice",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // Replies can arrive after the fragment has been detached. getActivity is
                        // then null, and returning avoids a NullPointerException on
                        // getApplicationContext.
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(
                                getActivity().getApplicationContext(),
                                R.string.connect_failed,
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            // The reply must be an object holding a "datalist" array. A malformed
                            // body or a missing key throws JSONException, which is caught below,
                            // and the list keeps the rows it already had.
                            JSONArray dataList = new JSONObject(arg0.result)
                                    .getJSONArray("datalist");
                            // An empty page marks the end, so the next last-row event shows a
                            // toast instead of fetching. The visibility set here is then decided
                            // again by the check below.
                            if (dataList.length() <= 0) {
                                mPullRefreshListView.setVisibility(View.VISIBLE);
                                no_result.setVisibility(View.GONE);
                                pagenumberend = "end";
                            } else {
                                // A non-empty page clears the end marker so that paging can
                                // continue.
                                pagenumberend = "";
                                for (int i = 0; i < dataList.length(); i++) {
                                    JSONObject ontest_notice = dataList
                                            .getJSONObject(i);

                                    // Each row becomes a bean tagged "5" with five string fields.
                                    // getString throws if a field is absent, which stops this page
                                    // at that row but keeps the rows added before it.
                                    ontest_notices
                                            .add(new OnlineTest_Bean(
                                                    "5",
                                                    ontest_notice
                                                            .getString("tesid"),
                                                    ontest_notice
                                                            .getString("tesname"),
                                                    ontest_notice
                                                            .getString("tesstartdate"),
                                                    ontest_notice
                                                            .getString("tesenddate"),
                                                    ontest_notice
                                                            .getString("tesstate")));

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The check is on the whole accumulated list, not only this page. A later
                        // empty page still leaves the list shown, and the no-result text appears
                        // only when nothing has loaded at all.
                        if (ontest_notices.size() != 0) {
                            mPullRefreshListView.setVisibility(View.VISIBLE);
                            no_result.setVisibility(View.GONE);
                            // On later pages adapter is expected to exist from page 0. A failed
                            // first page leaves it null, so it is created here in that case.
                            if (pagenumber == 0 || adapter == null) {
                                adapter = new Ontest_NoticeAdapter(
                                        getActivity(), ontest_notices);
                                inbox_listview.setAdapter(adapter);
                            } else {
                                adapter.onDataChange(getActivity(),
                                        ontest_notices);
                            }
                        } else {
                            mPullRefreshListView.setVisibility(View.GONE);
                            no_result.setVisibility(View.VISIBLE);
                            no_result.setText(getString(R.string.no_Inbox_t));
                        }
                    }
                });
    }

    private void onclickItem() {
        // A tap starts the CheckVote request, whose reply later opens answering or statistics. It
        // also opens WebPage at once with m_state "Vote_New_x" and the tesid.
        inbox_listview
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // position is offset by one for the pull-to-refresh header
                        String tesid = ontest_notices.get(position - 1)
                                .getTesid();
                        // The start and end strings go to getCheckExam, which compares them with
                        // the server time.
                        String teststartime = ontest_notices.get(position - 1)
                                .getTesstartdate();
                        String testendtime = ontest_notices.get(position - 1)
                                .getTesenddate();
                        ontest_notices.get(position - 1)
                                .getTag();
                        ontest_notices.get(position - 1)
                                .getTesstartdate();
                        // The request runs asynchronously, so the lines below run before its reply
                        // arrives.
                        getCheckExam(tesid, teststartime, testendtime);

                        Intent intent = new Intent(getActivity(),
                                WebPage.class);
                        intent.putExtra("m_state", "Vote_New_x");
                        intent.putExtra("tesid", tesid);
                        startActivity(intent);

                    }
                });
    }

    private void init() {

        // 空
        no_result = (TextView) view.findViewById(R.id.no_result);

        // 消息列表
        mPullRefreshListView = (PullToRefreshListView) view
                .findViewById(R.id.messagelistview);
        // The adapter, the click listener and the context menu attach to the inner ListView, not
        // to the pull-to-refresh wrapper.
        inbox_listview = mPullRefreshListView.getRefreshableView();
        registerForContextMenu(inbox_listview);

        // 设置PullRefresh监听器
        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    // Each pull stamps the header with the current date and time and starts a new
                    // GetDataTask, because an AsyncTask instance can run only once. The reload
                    // itself happens in the task's onPreExecute.
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        // 下拉刷新
                        String label = DateUtils.formatDateTime(
                                getActivity().getApplicationContext(),
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        //更新最后一个刷新的时间
                        refreshView.getLoadingLayoutProxy()
                                .setLastUpdatedLabel(label);
                        // Do work to refresh the list here.
                        new GetDataTask().execute();
                    }
                });

        /**
         * 最后一个可见的item 时间监听
         */
        mPullRefreshListView
                .setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                    @Override
                    public void onLastItemVisible() {
                        // The page is incremented before the end marker is checked. After page 0
                        // has loaded, reaching the bottom sets pagenumber to 1 and, unless the
                        // last reply was empty, fetches page 1.
                        pagenumber++;
                        if (pagenumberend.equals("end")) {
                            Toast.makeText(getActivity().getApplicationContext(),
                                    "已经到底了!", Toast.LENGTH_SHORT).show();
                        } else {
                            getData();
                        }
                    }
                });
    }

    /**
     * Asks CheckVote about this user and tesid. When action is 0, it compares the server's
     * "addition" time with the item's window and opens Question_Start or Question_Statistics,
     * passing tesid and vhidx. Any other action shows the server's "message" in a toast.
     */
    private void getCheckExam(final String tesid,
                              final String teststartime,
                              final String testendtime) {
        HttpUtils httpUtils = new HttpUtils(15000);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("sdid",
                Config.getCachedUserID(getActivity().getApplicationContext()));
        params.addQueryStringParameter("tesid", tesid);
        httpUtils.send(
                HttpRequest.HttpMethod.GET,
                Config.getHttp(getActivity().getApplicationContext())
                        + "://"
                        + Config.getCachedIP_Adress(getActivity()
                        .getApplicationContext())
                        + "/p/contacts/service/OAMobileService/CheckVote",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(
                                getActivity().getApplicationContext(),
                                R.string.connect_failed,
                                Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            JSONObject jsonObject1 = new JSONObject(arg0.result);
                            JSONArray jsonArray = jsonObject1
                                    .getJSONArray("datalist");
                            // Only the last row's vhidx is kept. An empty datalist leaves vhidx
                            // empty.
                            vhidx = "";
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray
                                        .getJSONObject(i);
                                // 作答id
                                vhidx = jsonObject.getString("vhidx");
                            }

                            // action is read after the datalist loop. If datalist is missing, the
                            // JSONException skips everything below, including the toast.
                            int action = jsonObject1.getInt("action");
                            if (action == 0) {
                                // Each calendar starts at the current time. A string that fails to
                                // parse leaves its calendar at that current time, because the
                                // ParseException is ignored.
                                Calendar c1 = Calendar.getInstance();
                                Calendar c2 = Calendar.getInstance();
                                Calendar c3 = Calendar.getInstance();

                                try {
                                    c1.setTime(time.parse(teststartime));

                                    c2.setTime(time.parse(jsonObject1
                                            .getString("addition")));

                                    c3.setTime(time.parse(testendtime));
                                } catch (ParseException e) {
                                }
                                // The start must be strictly before the server time, and the
                                // server time strictly before the end. For example, a start of
                                // 2020-01-01 09:00, a server time of 10:00 and an end of 11:00 go
                                // to the answering screen. If the times are equal, or fall outside
                                // the window, the user goes to statistics.
                                int res1 = c1.compareTo(c2);
                                int res2 = c2.compareTo(c3);

                                if (res1 >= 0 || res2 >= 0) {
                                    // 问卷统计
                                    Intent intent = new Intent(getActivity(),
                                            Question_Statistics.class);
                                    Log.i("tag", "问卷统计StatVhidx:" + vhidx);
                                    intent.putExtra("tesid", tesid);
                                    intent.putExtra("vhidx", vhidx);
                                    startActivity(intent);
                                } else {
                                    // 问卷作答
                                    Log.i("tag", "问卷作答checkVhidx:" + vhidx);
                                    Intent intent = new Intent(getActivity(),
                                            Question_Start.class);
                                    intent.putExtra("tesid", tesid);
                                    intent.putExtra("vhidx", vhidx);
                                    startActivity(intent);
                                }
                            } else {
                                // For any action other than 0, the server's message text is shown
                                // and no screen is opened.
                                Toast.makeText(getActivity(),
                                        jsonObject1.getString("message"),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * onPreExecute does the actual reload. doInBackground only waits about one second, and
     * onPostExecute then ends the refresh indicator whether or not the HTTP reply has arrived.
     */
    private class GetDataTask extends
            AsyncTask<Void, Void, ArrayList<OnlineTest_Bean>> {
        @Override
        protected void onPreExecute() {
            // These run on the UI thread, where the HTTP callbacks also use the same fields and
            // list.
            pagenumber = 0;
            // Clearing the list and notifying the adapter empties the rows on screen before the
            // new page 0 arrives. With pagenumber at 0, that reply builds a new adapter.
            ontest_notices.clear();
            if (adapter != null) {
                adapter.onDataChange(getActivity(), ontest_notices);
            }
            getData();
        }

        @Override
        protected ArrayList<OnlineTest_Bean> doInBackground(Void... arg0) {
            try {
                // If the sleep is interrupted, the task still returns and finishes the refresh
                // early.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            return ontest_notices;
        }

        @Override
        protected void onPostExecute(ArrayList<OnlineTest_Bean> result) {
            // Call onRefreshComplete when the list has been refreshed.
            mPullRefreshListView.onRefreshComplete();

            // result is the same shared list the HTTP callback fills. It is passed on but not read
            // here.
            super.onPostExecute(result);
        }
    }
}
