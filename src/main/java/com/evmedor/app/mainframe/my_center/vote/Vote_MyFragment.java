/*
 * Shows the user's vote list as a pull-to-refresh list that the GetMyExam service fills page by
 * page, and routes a tapped entry to the vote or statistics screen. getData appends each page to
 * ontest_notices, which the adapter, the click handler and the refresh task all share. pagenumber
 * and pagenumberend track paging, and a refresh sets the page back to 0 and empties the list
 * before reloading. A tapped entry whose state is "1" opens Vote_Statistics directly. Any other
 * entry goes through getCheckExam, which asks CheckVote for the server time and a vhidx, then
 * opens Vote_Start or Vote_Statistics based on the time.
 */
package com.evmedor.app.mainframe.my_center.vote;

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
import com.evmedor.app.utils.MyDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Vote_MyFragment extends Fragment {
    private View view;
    private MyDialog progressDialog;
    private PullToRefreshListView mPullRefreshListView;
    private ListView inbox_listview;
    /**
     * Rows of every page loaded so far, in arrival order; list view position p reads index p-1
     * here.
     */
    private ArrayList<OnlineTest_Bean> ontest_notices = new ArrayList<OnlineTest_Bean>();
    private Ontest_NoticeAdapter adapter;
    private TextView no_result;
    /**
     * Set to "end" when a page comes back empty and back to "" when a page has rows. While it is
     * "end", reaching the last item shows a toast instead of loading.
     */
    private String pagenumberend = "";
    /**
     * Zero-based page sent as "pages". A value of 0 also makes getData build a new adapter instead
     * of updating the current one.
     */
    private int pagenumber = 0;
    /**
     * vhidx from the latest CheckVote response, passed on to Vote_Start or Vote_Statistics.
     */
    private String vhidx = "";
    // 定义yyyy-MM-dd HH:mm时间格式
    private DateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The dialog is shown before the first request, and getData's callbacks dismiss it.
        startProgressDialog();
        view = inflater.inflate(R.layout.messagelist, container, false);//布局inflater


        init();//初始化视图
        getData();//获取数据
        onclickItem();

        return view;
    }

    /**
     * 获取网络数据
     */
    private void getData(){
        // 15000 ms timeout. The URL joins the scheme from Config.getHttp with the cached host
        // address.
        HttpUtils httpUtils = new HttpUtils(15000);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("sdid", Config.getCachedUserID(getActivity().getApplicationContext()));
        params.addQueryStringParameter("type", "0");
        params.addQueryStringParameter("pages", pagenumber+"");
        httpUtils.send(HttpRequest.HttpMethod.GET, Config.getHttp(getActivity().getApplicationContext()) + "://"
                        + Config.getCachedIP_Adress(getActivity().getApplicationContext()) + "/p/contacts/service/OAMobileService/GetMyExam",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // The fragment may be detached when the failure arrives, so the toast is
                        // shown only while attached. The dialog is dismissed either way.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity().getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
                        }
                        stopProgressDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonobj = new JSONObject(responseInfo.result);
                            JSONArray jsonarr = jsonobj.getJSONArray("datalist");
                            // An empty page marks the end. The visibility set here is then
                            // overridden by the size check below.
                            if (jsonarr.length() <= 0) {
                                mPullRefreshListView.setVisibility(View.VISIBLE);
                                no_result.setVisibility(View.GONE);
                                pagenumberend = "end";
                            } else {
                                pagenumberend = "";
                                for (int i = 0; i < jsonarr.length(); i++) {
                                    JSONObject jsonobj2 = jsonarr.getJSONObject(i);
                                    ontest_notices.add(new OnlineTest_Bean("3",
                                            jsonobj2.getString("tesid"),jsonobj2.getString("tesname"),
                                            jsonobj2.getString("vhstartdate"),jsonobj2.getString("vhenddate"),
                                            jsonobj2.getString("vhstate")));
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed response keeps any rows parsed before the error and
                            // still falls through to the display step.
                            e.printStackTrace();
                        }
                        // Page 0 builds a fresh adapter, and later pages hand the grown list to
                        // onDataChange. For example, page 0 with 10 rows creates an adapter over
                        // 10 rows; page 1 with 10 more calls onDataChange with 20. If nothing was
                        // ever loaded, "(空)" is shown instead.
                        if (ontest_notices.size() > 0) {
                            mPullRefreshListView.setVisibility(View.VISIBLE);
                            no_result.setVisibility(View.GONE);
                            if (pagenumber == 0) {
                                adapter = new Ontest_NoticeAdapter(getActivity(), ontest_notices);
                                inbox_listview.setAdapter(adapter);
                            } else {
                                adapter.onDataChange(getActivity(), ontest_notices);
                            }
                        } else {
                            mPullRefreshListView.setVisibility(View.GONE);
                            no_result.setVisibility(View.VISIBLE);
                            no_result.setText("(空)");
                        }
                        stopProgressDialog();
                    }
                });
    }

    private void onclickItem(){
        inbox_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?>parent, View view, int position, long id) {
                // The clicked position is shifted by one from ontest_notices, so position 1 reads
                // element 0.
                final String tesid = ontest_notices.get(position-1).getTesid();
                final String teststartime=ontest_notices.get(position-1).getTesstartdate();
                final String testendtime=ontest_notices.get(position-1).getTesenddate();

                // State "1" goes straight to statistics with only tesid, with no vhidx extra and
                // no CheckVote call.
                if (ontest_notices.get(position-1).getTesstate().equals("1")){
                    Intent intent=new Intent(getActivity(),Vote_Statistics.class);
                    intent.putExtra("tesid",tesid);
                    startActivity(intent);
                }else{
                    getCheckExam(tesid, teststartime, testendtime);
                }
            }
        });
    }
    private void getCheckExam(final String tesid, final String teststartime, final String testendtime) {
        HttpUtils httpUtils = new HttpUtils(15000);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("sdid", Config.getCachedUserID(getActivity().getApplicationContext()));
        Log.i("tag","检测："+tesid);
        params.addQueryStringParameter("tesid",tesid);

        httpUtils.send(HttpRequest.HttpMethod.GET, Config.getHttp(getActivity().getApplicationContext()) + "://"
                        + Config.getCachedIP_Adress(getActivity().getApplicationContext()) + "/p/contacts/service/OAMobileService/CheckVote",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Toast.makeText(getActivity().getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Intent intent;
                        try {
                            JSONObject jsonobj = new JSONObject(responseInfo.result);
                            JSONArray jsonarr = jsonobj.getJSONArray("datalist");
                            // Only the last row's vhidx is kept. An empty datalist leaves vhidx at
                            // its previous value.
                            for (int i = 0; i < jsonarr.length(); i++) {
                                JSONObject jsonobj2 = jsonarr.getJSONObject(i);
                                vhidx = jsonobj2.getString("vhidx");
                            }
                            // action 0 means the check passed. Any other value shows the server's
                            // message and opens nothing.
                            if(jsonobj.getInt("action")==0){
                                Calendar c1 = Calendar.getInstance();
                                Calendar c2 = Calendar.getInstance();
                                Calendar c3 = Calendar.getInstance();
                                // The first parse failure skips the remaining parses, leaving
                                // those Calendars at the time getInstance was called.
                                try{
                                    c1.setTime(time.parse(teststartime));
                                    c2.setTime(time.parse(jsonobj.getString("addition")));
                                    c3.setTime(time.parse(testendtime));
                                }catch (ParseException e){}
                                // Example: start 09:00, addition 10:00, end 11:00 gives re1 < 0
                                // and re2 < 0, so Vote_Start opens. Addition 11:00 gives re2 == 0,
                                // so statistics open.
                                int re1 = c1.compareTo(c2);
                                int re2 = c2.compareTo(c3);
                                // The vote screen opens while the server time "addition" is strictly
                                // between start and end; otherwise statistics open.
                                if (re1 < 0 && re2 < 0) {
                                    Log.i("tag","投票checkVhidx:"+vhidx);
                                    intent = new Intent(getActivity(),Vote_Start.class);
                                    intent.putExtra("tesid",tesid);
                                    intent.putExtra("vhidx",vhidx);
                                    startActivity(intent);
                                } else  {
                                    intent = new Intent(getActivity(),Vote_Statistics.class);
                                    Log.i("tag","投票统计StatVhidx:"+vhidx);
                                    intent.putExtra("tesid",tesid);
                                    intent.putExtra("vhidx",vhidx);
                                    startActivity(intent);
                                }
                            }else{
                                Toast.makeText(getActivity(),jsonobj.getString("message"),Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 初始化视图
     */
    private void init(){
        no_result=(TextView) view.findViewById(R.id.no_result);
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.messagelistview);//实例化控件
        inbox_listview = mPullRefreshListView.getRefreshableView();//获取刷新
        registerForContextMenu(inbox_listview);//注册上下文菜单
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The last-updated label shows the current date and time in abbreviated form.
                String label = DateUtils.formatDateTime(getActivity().getApplicationContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                new GetDataTask().execute();
            }
        });
        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The page advances before the end check, so every "end" toast also bumps
                // pagenumber. A refresh resets it to 0.
                pagenumber ++;
                if (pagenumberend.equals("end")) {
                    Toast.makeText(getActivity().getApplicationContext(), "已经到底了!", Toast.LENGTH_SHORT).show();
                } else {
                    getData();
                }
            }
        });
    }

    /**
     * 显示进度条
     */
    private void startProgressDialog() {
        // The dialog is created lazily. Because stopProgressDialog nulls it, each start after a
        // stop builds a new dialog.
        if (progressDialog == null) {
            progressDialog = MyDialog.passDialog(getActivity());
            progressDialog.setMessage("正在加载中...");
        }
        progressDialog.show();
    }

    /**
     * 关闭进度条
     */
    private void stopProgressDialog() {
        // The null check makes extra stops harmless, for example after a refresh, where no dialog
        // was started.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Runs a pull-to-refresh reload and keeps the refresh indicator up until it finishes.
     */
    private class GetDataTask extends AsyncTask<Void, Void, ArrayList<OnlineTest_Bean>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread: it resets the page and empties the shared list, then hands
            // the empty list to the adapter so the rows clear before the reload.
            pagenumber = 0;
            ontest_notices.clear();
            if (adapter != null) {
                adapter.onDataChange(getActivity(), ontest_notices);
            }
        }

        @Override
        protected ArrayList<OnlineTest_Bean> doInBackground(Void... params) {
            // The page is reset and the list cleared on the UI thread before this runs; getData
            // only starts the request; the one-second sleep just holds the refresh spinner, and
            // the response can arrive after onRefreshComplete.
            try {
                getData();
                Thread.sleep(1000);
            } catch (InterruptedException e) {

            }
            return ontest_notices;
        }

        @Override
        protected void onPostExecute(ArrayList<OnlineTest_Bean> result) {
            // Ends the pull-to-refresh indicator. The returned list is not used here.
            mPullRefreshListView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }
}
