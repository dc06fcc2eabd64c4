/*
 * Shows a paged, pull-to-refresh list of exam notices for the cached user, and opens an exam once
 * the server confirms it. onCreateView sets up the views in init, loads page 0 through getData and
 * installs the row click handler. getData appends each returned page to the shared ontest_notices
 * list, which both the adapter and the click handler read by index. Pulling down runs GetDataTask,
 * which resets the page and the list before fetching again, while reaching the last row fetches
 * the next page until a page comes back empty. Tapping a row sends a CheckExam request, and the
 * server's reply and clock decide whether a message shows or WebPage opens.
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
 * 在线测试的考试
 *
 */

public class Ontest_notice extends Fragment implements View.OnClickListener{

    /**
     * The pull-to-refresh wrapper, with inbox_listview inside it; it is shown or hidden opposite
     * no_result depending on whether any rows are loaded.
     */
    private PullToRefreshListView mPullRefreshListView;
    private ListView inbox_listview;
    private TextView no_result;
    private Ontest_NoticeAdapter adapter;
    /**
     * Rows loaded so far across all pages, in server order; the adapter receives this list and is
     * told of changes through onDataChange, and the click handler reads it by position.
     */
    private ArrayList<OnlineTest_Bean> ontest_notices = new ArrayList<OnlineTest_Bean>();
    /**
     * Page index sent as "pages"; when it is 0, getData builds a new adapter instead of notifying
     * the existing one.
     */
    private int pagenumber = 0;//下拉更新列表，当前页默认为0
    /**
     * Holds "end" after a page returns no rows and "" after a page with rows; only the exact
     * string "end" stops further loading.
     */
    private String pagenumberend = "";//到底了
    private View view;

    /**
     * Parses both the row's start time and the server time to the minute, so two times within the
     * same minute compare as equal.
     */
    private DateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.messagelist,container,false);
        // init must run before getData and onclickItem, because both use the views it looks up.
        init();
        getData();
        //点击哪一个item进入到详情界面
        onclickItem();
        return view;
    }
    private void init(){
        no_result = (TextView) view.findViewById(R.id.no_result);
        mPullRefreshListView = (PullToRefreshListView)view.findViewById(R.id.messagelistview);
        // 获取ListView
        inbox_listview = mPullRefreshListView.getRefreshableView();
        registerForContextMenu(inbox_listview);
        // 设置刷新时的监听器
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(
                        getActivity().getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // 更新上一次的刷新时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // 执行下拉刷新

                new GetDataTask().execute();
            }

        });
        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // The counter advances before the end check, so after the first load, reaching the
                // bottom requests page 1; once the marker is "end", only the toast shows and no
                // request is sent.
                pagenumber++;
                if(pagenumberend.equals("end")){
                    Toast.makeText(getActivity().getApplicationContext(), "已经到底了!", Toast.LENGTH_SHORT).show();
                }else{
                    getData();
                }
            }
        });
    }
    /**
     * 异步下拉刷新
     *
     */
    private class GetDataTask extends AsyncTask<Void, Void, ArrayList<OnlineTest_Bean>> {

        /**
         * Runs on the UI thread before the background step; resetting to page 0 and clearing the
         * list first makes the coming getData response build a new adapter instead of appending.
         */
        @Override
        protected void onPreExecute() {
            pagenumber = 0;
            ontest_notices.clear();
            if (adapter != null) {
                adapter.onDataChange(getActivity(), ontest_notices);
            }
            getData();
        }

        /**
         * The background step only waits one second and returns the shared list; the rows
         * themselves come from the getData request started in onPreExecute.
         */
        @Override
        protected ArrayList<OnlineTest_Bean> doInBackground(Void... params) {
            try {
                Thread.sleep(1000); // 线程暂停1秒，单位毫秒
            } catch (InterruptedException e) {
            }
            return ontest_notices;
        }

        @Override
        protected void onPostExecute(ArrayList<OnlineTest_Bean> result) {
            // Ends the pull animation about one second after the pull, whenever the HTTP response
            // arrives.
            mPullRefreshListView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }


    private void getData(){
        // Each call builds its own client with a 15000 ms timeout.
        HttpUtils httpUtils = new HttpUtils(15000);
        RequestParams r = new RequestParams();
        r.addQueryStringParameter("sdid", Config.getCachedUserID(getActivity().getApplicationContext()));
        r.addQueryStringParameter("type","2");
        r.addQueryStringParameter("pages", ""+pagenumber);//页数

        // The URL is the scheme from Config, then "://", the cached server address and the
        // GetExamNotice path; the request is asynchronous, so getData returns before any row is
        // added.
        httpUtils.send(HttpRequest.HttpMethod.GET, Config.getHttp(getActivity().getApplicationContext())+"://"+ Config.getCachedIP_Adress(getActivity().getApplicationContext()) +"/p/contacts/service/OAMobileService/GetExamNotice", r  , new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // Skips the toast once the fragment is no longer attached to an activity.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity().getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(stringResponseInfo.result);
                    JSONArray mdatalist = jsonObject.getJSONArray("datalist");
                    if(mdatalist.length() > 0){
                        // Clears the end marker so scrolling to the bottom keeps loading after a
                        // page that had rows.
                        pagenumberend = "";
                        for (int i = 0; i < mdatalist.length(); i++) {
                            JSONObject ms = mdatalist.getJSONObject(i);
                            // Each row becomes a bean with the constant "0" first, then the id,
                            // name, start and end dates, count and tag strings; a missing key
                            // throws JSONException, and the rows added before it stay in the list.
                            ontest_notices.add(new OnlineTest_Bean("0", ms.getString("tesid"), ms.getString("tesname"), ms.getString("tesstartdate"), ms.getString("tesenddate"), ms.getString("count"),ms.getString("tag")));
                        }
                    }else{
                        // An empty page marks the end; if the whole list is still empty, the
                        // visibility block below hides the list again.
                        mPullRefreshListView.setVisibility(View.VISIBLE);
                        no_result.setVisibility(View.GONE);
                        pagenumberend = "end";

                    }
                } catch (JSONException e) {
                    // A parse failure is only printed; the list keeps its rows and the display
                    // update below still runs.
                    e.printStackTrace();
                }
                if(ontest_notices.size() > 0){
                    mPullRefreshListView.setVisibility(View.VISIBLE);
                    no_result.setVisibility(View.GONE);
                    // Page 0, meaning the first load or a load after a refresh, gets a new
                    // adapter; later pages notify the adapter created for page 0.
                    if(pagenumber == 0){
                        adapter = new Ontest_NoticeAdapter(getActivity(),ontest_notices);
                        inbox_listview.setAdapter(adapter);
                    }else{
                        adapter.onDataChange(getActivity(),ontest_notices);
                    }
                }else{
                    // With no rows at all, the list is hidden and the no_result text is shown
                    // instead.
                    mPullRefreshListView.setVisibility(View.GONE);
                    no_result.setVisibility(View.VISIBLE);
                    no_result.setText(getString(R.string.no_Inbox_t));
                }
            }
        });

    }
    private void onclickItem() {
        inbox_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is one ahead of the list index, so a click at position 1
                // reads bean 0.
                String mtesid = ontest_notices.get(position-1).getTesid();
                String mtag = ontest_notices.get(position-1).getTag();
                String mtesstarttime = ontest_notices.get(position-1).getTesstartdate();
                getCheckExam(mtesid,mtag,mtesstarttime);
            }
        });
    }

    private void getCheckExam(final String mtesid, final String mtag,final String ontest_start) {
        HttpUtils httpUtils = new HttpUtils(15000);
        RequestParams r = new RequestParams();
        r.addQueryStringParameter("sdid", Config.getCachedUserID(getActivity().getApplicationContext()));
        r.addQueryStringParameter("tesid",mtesid );
        r.addQueryStringParameter("tag",mtag );

        httpUtils.send(HttpRequest.HttpMethod.GET, Config.getHttp(getActivity().getApplicationContext())+"://"+ Config.getCachedIP_Adress(getActivity().getApplicationContext()) +"/p/contacts/service/OAMobileService/CheckExam", r  , new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(getActivity().getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(stringResponseInfo.result);
                    JSONArray mdatalist = jsonObject.getJSONArray("datalist");
                    // Any action other than 0 shows the server's message instead of checking the
                    // time.
                    int min = jsonObject.getInt("action");
                    if(min == 0){
                        //设置测试时间是否已经过期的对比
                        Calendar c1 = Calendar.getInstance();
                        Calendar c2 = Calendar.getInstance();
                        try {
                            // If a parse fails, the calendars keep the device time they were
                            // created with, and the comparison uses those values.
                            c1.setTime(time.parse(ontest_start));
                            c2.setTime(time.parse(jsonObject.getString("addition")));//获取服务器当前时间

                        } catch (ParseException e) {
                        }
                        // ec is positive when the exam starts after the server time.
                        int ec = c1.compareTo(c2);

                        // Example: a start of 10:00 against a server time of 09:45 on the same day
                        // gives ec > 0, so the "not yet" toast shows; a server time of 10:00 gives
                        // 0 and falls through to the open path.
                        if (ec > 0) {
                            Toast.makeText(getActivity(), "考试时间未到", Toast.LENGTH_SHORT).show();
                        } else{

                            // Once the start time is reached, a non-empty datalist opens WebPage;
                            // an empty one shows the server's message.
                            if(mdatalist.length() > 0){
                                Intent intent = new Intent(getActivity(),WebPage.class);
                                // WebPage receives the fixed "Online_notice_x" state plus the exam
                                // id and tag from the tapped row.
                                intent.putExtra("m_state","Online_notice_x");
                                intent.putExtra("tesid",mtesid);
                                intent.putExtra("tag",mtag);
                                startActivity(intent);
                            }else{
                                Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }else{
                        Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * No view is registered with this listener in the shown code, so this body has no effect.
     */
    @Override
    public void onClick(View v) {

    }
}
