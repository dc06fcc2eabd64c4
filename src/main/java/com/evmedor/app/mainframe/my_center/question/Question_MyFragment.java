/*
 * Lists the cached user's questionnaires in pages with pull-to-refresh, and sends a tapped one
 * either to answering or to its statistics. Startup, paging and refresh take one path: init wires
 * the views and listeners, getData appends each page to the shared ontest_notices list behind the
 * adapter, GetDataTask restarts from page 0, and reaching the last row loads the next page until
 * one comes back empty. A row whose state is "1" opens Question_Statistics directly. Any other row
 * first calls CheckSurvey, which supplies vhidx and the server time; comparing that time with the
 * row's start and end picks Question_Start or Question_Statistics.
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
 * 问卷调查的界面
 *
 */

public class Question_MyFragment extends Fragment implements View.OnClickListener{

    private PullToRefreshListView mPullRefreshListView;
    private ListView inbox_listview;
    private TextView no_result;
    private Ontest_NoticeAdapter adapter;
    /**
     * Beans from every loaded page, in server order; the click handler reads them by position, so
     * they must match the rows the adapter shows.
     */
    private ArrayList<OnlineTest_Bean> ontest_notices = new ArrayList<OnlineTest_Bean>();
    /**
     * Page index sent as "pages"; getData creates the adapter only when it is 0 and otherwise
     * notifies it.
     */
    private int pagenumber = 0;//下拉更新列表，当前页默认为0
    /**
     * Becomes "end" after an empty page and "" after a page with rows; only "end" blocks further
     * loads.
     */
    private String pagenumberend = "";//到底了
    /**
     * The last vhidx read from a CheckSurvey reply; as a field, it keeps the previous check's
     * value, or "" before any check, when a reply's datalist is empty.
     */
    private String vhidx = "";
    private View view;
    /**
     * Minute-precision pattern shared by the start, end and server times, so values in the same
     * minute compare as equal.
     */
    private DateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.messagelist,container,false);//这个界面和其他界面的布局是一样的
        // init runs first because getData and onclickItem use the views it finds.
        init();
        getData();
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
                // Incremented before the end check, so after page 0 the next bottom reach asks for
                // page 1; once the end is marked, a toast shows instead of a request.
                pagenumber++;
                if(pagenumberend.equals("end")){
                    Toast.makeText(getActivity().getApplicationContext(), "已经到底了!", Toast.LENGTH_SHORT).show();
                }else{
                    getData();
                }
            }
        });
    }

    private class GetDataTask extends AsyncTask<Void, Void, ArrayList<OnlineTest_Bean>> {

        /**
         * On the UI thread, resetting to page 0 and clearing the rows before getData makes the
         * coming response create a fresh adapter instead of appending.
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
            // Stops the pull animation about one second after the pull, independent of the HTTP
            // reply.
            mPullRefreshListView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }

    private void getData(){
        // A fresh client per call, with a 15000 ms timeout.
        HttpUtils httpUtils = new HttpUtils(15000);
        RequestParams r = new RequestParams();
        r.addQueryStringParameter("sdid", Config.getCachedUserID(getActivity().getApplicationContext()));
        r.addQueryStringParameter("type","1");
        r.addQueryStringParameter("pages", ""+pagenumber);//页数

        // The URL is the Config scheme, "://", the cached address and the GetMyExam path; the
        // reply arrives later, on the callback.
        httpUtils.send(HttpRequest.HttpMethod.GET, Config.getHttp(getActivity().getApplicationContext())+"://"+ Config.getCachedIP_Adress(getActivity().getApplicationContext()) +"/p/contacts/service/OAMobileService/GetMyExam", r  , new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity().getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                // Returns early once the fragment is detached, so getString and the views are not
                // used without an activity.
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(stringResponseInfo.result);
                    JSONArray mdatalist = jsonObject.getJSONArray("datalist");
                    if(mdatalist.length() > 0){
                        // A page with rows clears the end marker, so loading continues on the next
                        // bottom reach.
                        pagenumberend = "";
                        for (int i = 0; i < mdatalist.length(); i++) {
                            JSONObject ms = mdatalist.getJSONObject(i);
                            // A six-argument bean with the constant "4" first, then id, name, the
                            // vh start and end dates and vhstate; onclickItem branches on that
                            // state.
                            ontest_notices.add(new OnlineTest_Bean("4",ms.getString("tesid"), ms.getString("tesname"), ms.getString("vhstartdate"), ms.getString("vhenddate"), ms.getString("vhstate")));
                        }
                    }else{
                        // An empty page only sets the end marker; the check below hides the list
                        // again if no rows exist at all.
                        mPullRefreshListView.setVisibility(View.VISIBLE);
                        no_result.setVisibility(View.GONE);
                        pagenumberend = "end";

                    }
                } catch (JSONException e) {
                    // A malformed reply is printed and skipped; rows parsed before the failure
                    // stay, and the display is still updated below.
                    e.printStackTrace();
                }
                if(ontest_notices.size()!=0){
                    mPullRefreshListView.setVisibility(View.VISIBLE);
                    no_result.setVisibility(View.GONE);
                    // Page 0 creates and attaches a new adapter; later pages notify the existing
                    // one.
                    if(pagenumber == 0){
                        adapter = new Ontest_NoticeAdapter(getActivity(),ontest_notices);
                        inbox_listview.setAdapter(adapter);
                    }else{
                        adapter.onDataChange(getActivity(),ontest_notices);
                    }
                }else{
                    // With an empty list, the placeholder text replaces the list.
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
                // The click position is one ahead of the bean index, so position 1 reads bean 0.
                String mtesid = ontest_notices.get(position-1).getTesid();
                String mtesstarttime = ontest_notices.get(position-1).getTesstartdate();
                String mtesendtime = ontest_notices.get(position-1).getTesenddate();
                String mtesstate = ontest_notices.get(position-1).getTesstate();
                // State "1" skips the server check and opens statistics with only the id, without
                // vhidx.
                if(mtesstate.equals("1")){//已经答题
                    Intent intent = new Intent(getActivity(),Question_Statistics.class);//直接进入统计界面
                    intent.putExtra("tesid",mtesid);
                    getActivity().startActivity(intent);
                }else{
                    // Any other state needs the server's check, which receives the row's start and
                    // end times.
                    getCheckExam(mtesid,mtesstarttime,mtesendtime);
                }
            }
        });
    }

    /**
     *
     * @param mtesid  考试id
     * @param tesstarttime  考试开始时间
     * @param tesendtime  考试结束时间

     */
    private void getCheckExam(final String mtesid,final String tesstarttime,final String tesendtime) {
        HttpUtils httpUtils = new HttpUtils(15000);
        RequestParams r = new RequestParams();
        r.addQueryStringParameter("sdid", Config.getCachedUserID(getActivity().getApplicationContext()));
        r.addQueryStringParameter("tesid",mtesid );
        // The request carries only sdid and tesid; the row's times stay in this method's final
        // parameters for the comparison in the callback.
        httpUtils.send(HttpRequest.HttpMethod.GET, Config.getHttp(getActivity().getApplicationContext())+"://"+ Config.getCachedIP_Adress(getActivity().getApplicationContext()) +"/p/contacts/service/OAMobileService/CheckSurvey", r  , new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String s) {
                // Does nothing once the fragment has lost its activity.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity().getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(stringResponseInfo.result);
                    JSONArray mdatalist = jsonObject.getJSONArray("datalist");
                    // Each row overwrites vhidx, so with several rows the last one's value wins.
                    for (int i = 0; i < mdatalist.length(); i++) {
                        JSONObject ms = mdatalist.getJSONObject(i);
                        vhidx = ms.getString("vhidx");
                    }
                    // A non-zero action shows the server's message and opens nothing.
                    int min = jsonObject.getInt("action");
                    if(min == 0){
                        //设置测试时间是否已经过期的对比
                        Calendar c1 = Calendar.getInstance();//开始
                        Calendar c2 = Calendar.getInstance();//当前
                        Calendar c3 = Calendar.getInstance();//结束
                        try {
                            // If any parse fails, that calendar keeps the device time from
                            // getInstance, and the comparison goes on with it.
                            c1.setTime(time.parse(tesstarttime));
                            c2.setTime(time.parse(jsonObject.getString("addition")));//获取服务器当前时间
                            c3.setTime(time.parse(tesendtime));
                        } catch (ParseException e) {
                        }
                        // Example: start 09:00, end 10:00 and server time 09:30 give ec < 0 and
                        // ece < 0, so Question_Start opens; a server time of 10:00 gives ece == 0,
                        // and statistics open.
                        int ec = c1.compareTo(c2);
                        int ece = c2.compareTo(c3);
                        // Question_Start opens only when the server time is strictly between start
                        // and end. If it equals either bound or lies outside them, statistics open
                        // instead.
                        if (ec >= 0 || ece >= 0) {
                            Intent intent = new Intent(getActivity(),Question_Statistics.class);
                            // Both branches pass the same tesid and vhidx extras and log vhidx
                            // under the tag "tag".
                            Log.i("tag","问卷统计StatVhidx:"+vhidx);
                            intent.putExtra("tesid",mtesid);
                            intent.putExtra("vhidx",vhidx);
                            getActivity().startActivity(intent);
                        } else{
                            Log.i("tag","问卷作答checkVhidx:"+vhidx);
                            Intent intent = new Intent(getActivity(),Question_Start.class);
                            intent.putExtra("tesid",mtesid);
                            intent.putExtra("vhidx",vhidx);
                            getActivity().startActivity(intent);
                        }
                    }else{
                        // The server's message explains why the survey is not opened.
                        Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Parse errors are only printed, so the user sees no feedback.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * This listener is not attached to any view in the shown code, so the empty body does nothing.
     */
    @Override
    public void onClick(View v) {

    }
}
