/*
 * Shows a paged, pull-to-refresh list of meetings the current user has taken part in, loaded from
 * the server's GetParticipants endpoint. onCreate wires the views in init, requests page zero
 * through getData, then installs the custom title bar. getData appends each returned record to the
 * shared haveTakenPartInListBean list; on page zero it builds a new adapter, and on later pages it
 * notifies the existing one. Reaching the last item requests the next page unless the previous
 * page came back empty, and pulling down resets everything to page zero through GetDataTask.
 * Tapping a row opens Meeting_DetailFragment with that row's flow, node, work id, name and date.
 */
package com.evmedor.app.mainframe.homepage.meeting_new;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.evmedor.app.bean.HaveTakenPartInListBean;
import com.evmedor.app.bean.SearchBean;
import com.evmedor.app.model.HaveTakenPartInListAdapter;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HaveTakenPartInListActivity extends Activity {
    /**
     * Shared row store. Every page is appended here, the adapter displays it, and click positions
     * index into it.
     */
    private ArrayList<HaveTakenPartInListBean> haveTakenPartInListBean = new ArrayList<>();
    private ArrayList<SearchBean> searchBeans = new ArrayList<>();
    private PullToRefreshListView mPullRefreshListView;
    private ListView listView;
    private HaveTakenPartInListAdapter adapter;
    /**
     * Zero-based page index sent as "pages". It is incremented when the last item becomes visible,
     * decremented when a request fails, and reset to 0 on pull-to-refresh.
     */
    private int pagenumber = 0;
    /**
     * Set to "end" when a page returns no records, which blocks further page loads. Only a later
     * non-empty response clears it; a refresh does not reset it directly.
     */
    private String pagenumberend = "";
    public Bitmap bitmap = null;
    private Drawable drawable = null;
    private MyDialog progressDialog;
    private Dialog dialog;
    private LinearLayout search_linear;
    private TextView search_txt, no_result;
    private RadioButton doc_button1, doc_button2, doc_button3;
    private String nickname = "";
    private RadioGroup doc_radio;
    private View view;
    private static int[] imgs = new int[]{R.mipmap.head_bg1, R.mipmap.head_bg2, R.mipmap.head_bg3, R.mipmap.head_bg4, R.mipmap.head_bg5, R.mipmap.head_bg6};// 设置默认头像
    private static int size = imgs.length;
    private static Random rand = new Random(size);
    /**
     * Values from the most recently tapped row, copied into the detail Intent.
     */
    private String FK_Flow, FK_Node, WorkID;
    private String typeState;
    private String name;
    private String date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView. gettitlebar later fills the custom
        // title, and init runs before getData because the response callback uses the views it
        // looks up.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.messagelist);
        init();
        getData();
        gettitlebar();
    }

    private void getData() {
        // Uses a 30000 ms timeout for this request.
        HttpUtils http = new HttpUtils(30000);
        RequestParams params = new RequestParams();
        // Sends the cached user id as sdid, a fixed Mtype of "1" and the current page index.
        params.addQueryStringParameter("sdid", Config.getCachedUserID(getApplicationContext().getApplicationContext()));
        params.addQueryStringParameter("Mtype", "1");
        params.addQueryStringParameter("pages", pagenumber + "");
        // Builds the URL from the cached scheme and the cached server address.
        http.send(HttpRequest.HttpMethod.POST, Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress(getApplicationContext()) + "/p/contacts/service/OAMobileService/GetParticipants", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Undoes the increment made by onLastItemVisible, so the same page is
                        // requested on the next attempt. Page 0 never goes negative.
                        if (pagenumber > 0) {
                            pagenumber--;
                        }
                        Toast.makeText(getApplicationContext().getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> result) {
                        try {
                            JSONObject obj = new JSONObject(result.result);
                            // An action of 0 means success; any other value shows the server's
                            // message instead.
                            if (obj.getInt("action") == 0) {
                                JSONArray array = obj.getJSONArray("datalist");
                                // An empty page marks the end of the data. The visibility set here
                                // is overridden by the row-count check below.
                                if (array.length() <= 0) {
                                    mPullRefreshListView.setVisibility(View.VISIBLE);
                                    no_result.setVisibility(View.GONE);
                                    pagenumberend = "end";
                                } else {
                                    pagenumberend = "";
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject object = array.getJSONObject(i);
                                        // optString yields an empty string for a missing key, so a
                                        // record with absent fields still becomes a row instead of
                                        // throwing.
                                        haveTakenPartInListBean.add(new HaveTakenPartInListBean(object.optString("workid"), object.optString("huiyishijian"), object.optString("fk_flow"), object.optString("huiyimingcheng"), object.optString("huiyishi"), object.optString("fk_node"), object.optString("shenqingren"), object.optString("reason"), object.optString("rmname"), object.optString("startername"), object.optString("rrsdate"), object.optString("rredate"), object.optString("canhuilingdao"), object.optString("canhuirenyuan")));
                                    }
                                }
                                if (pagenumber == 0) {
                                    adapter = new HaveTakenPartInListAdapter(getApplicationContext(), haveTakenPartInListBean);
                                    listView.setAdapter(adapter);
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), obj.getString("message"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Visibility depends on the total number of loaded rows, not on this page
                        // alone, and this check also runs after a JSONException. For example, if
                        // page 0 loaded 10 rows and page 2 is empty, the list stays visible.
                        if (haveTakenPartInListBean.size() > 0) {
                            mPullRefreshListView.setVisibility(View.VISIBLE);
                            no_result.setVisibility(View.GONE);
                            if (pagenumber == 0) {
                                adapter = new HaveTakenPartInListAdapter(getApplicationContext(), haveTakenPartInListBean);
                                listView.setAdapter(adapter);
                            } else {
                                // Later pages reuse the adapter built for page 0 and hand it the
                                // grown list.
                                adapter.onDataChange(haveTakenPartInListBean);
                            }
                        } else {
                            mPullRefreshListView.setVisibility(View.GONE);
                            no_result.setVisibility(View.VISIBLE);
                            no_result.setText("(空)");
                        }
                    }
                });
    }

    private void init() {
        search_txt = (TextView) findViewById(R.id.search_txt);
        no_result = (TextView) findViewById(R.id.no_result);
        search_linear = (LinearLayout) findViewById(R.id.search_linear);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.messagelistview);
        listView = mPullRefreshListView.getRefreshableView();
        registerForContextMenu(listView);
        search_txt.setVisibility(View.VISIBLE);
        search_linear.setVisibility(View.GONE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), Meeting_DetailFragment.class);

                // Passes the constant "canhuiyican" as typeState to the detail screen.
                typeState = "canhuiyican";
                // the pull-to-refresh header occupies position 0
                FK_Flow = haveTakenPartInListBean.get(position - 1).getFk_flow();
                // Because of the header offset, tapping position 3 reads element 2 of the list.
                FK_Node = haveTakenPartInListBean.get(position - 1).getFk_node();
                WorkID = haveTakenPartInListBean.get(position - 1).getWorkid();
                name = haveTakenPartInListBean.get(position - 1).getHuiyimingcheng();
                date = haveTakenPartInListBean.get(position - 1).getHuiyishijian();
                intent.putExtra("FK_Flow", FK_Flow);//传流程ID
                intent.putExtra("FK_Node", FK_Node);//传流程节点id
                intent.putExtra("WorkID", WorkID);//工作流id
                intent.putExtra("name", name);//会议名称
                intent.putExtra("date", date);//时间
                intent.putExtra("typeState", typeState);
                startActivity(intent);
            }
        });
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Builds an abbreviated date-and-time label for "now" and shows it as the
                // last-updated text in the pull header.
                String label = DateUtils.formatDateTime(getApplicationContext().getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // The task clears the list, resets the page index to 0 and reloads.
                new GetDataTask().execute();
            }
        });
        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The counter advances before the end check, so it keeps growing while only the
                // toast is shown. A later refresh resets it.
                pagenumber++;
                if (pagenumberend.equals("end")) {
                    Toast.makeText(getApplicationContext().getApplicationContext(), "已经到底了!", Toast.LENGTH_SHORT).show();
                } else {
                    getData();
                }
            }
        });
    }

    private void gettitlebar() {
        // Must follow setContentView, with FEATURE_CUSTOM_TITLE already requested in onCreate.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
        TextView title = (TextView) findViewById(R.id.title_id);
        ImageView left_img = (ImageView) findViewById(R.id.left_img);
        LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);

        title.setText("已参加");
        left_img.setBackgroundResource(R.mipmap.goback);

        // The er_wei_ma container serves as the back control and closes this screen.
        er_wei_ma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    /**
     * onPreExecute runs on the UI thread and empties the list and the adapter, so page 0 is
     * rebuilt from scratch. doInBackground calls getData, which only queues the asynchronous
     * request, then sleeps one second to keep the refresh indicator visible. The response arrives
     * independently of that sleep, so rows may appear before or after the indicator closes.
     */
    private class GetDataTask extends AsyncTask<Void, Void, ArrayList<HaveTakenPartInListBean>> {
        @Override
        protected void onPreExecute() {
            // A page index of 0 makes the callback create a fresh adapter for the reloaded rows.
            pagenumber = 0;
            haveTakenPartInListBean.clear();
            if (adapter != null) {
                adapter.onDataChange(haveTakenPartInListBean);
            }
        }

        @Override
        protected ArrayList<HaveTakenPartInListBean> doInBackground(Void... params) {
            try {
                getData();
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            return haveTakenPartInListBean;
        }

        @Override
        protected void onPostExecute(ArrayList<HaveTakenPartInListBean> result) {
            // Hides the pull-to-refresh indicator. The returned list itself is not used.
            mPullRefreshListView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {

            // 用户同意使用write

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // When the first requested permission is granted, the views are wired again and
                // the current page is fetched again, with its rows appended to the existing list.
                init();
                getData();
            }
        }
    }
}
