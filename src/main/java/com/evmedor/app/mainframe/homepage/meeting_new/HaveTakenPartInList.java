/*
 * Shows a paged list of meetings the cached user has taken part in, fetched by POST from a server
 * service, with pull-to-refresh and load-more when the last row becomes visible. Once
 * write-storage permission is granted, either at once in onCreateView or later in
 * onRequestPermissionsResult, the fragment shows a progress dialog, wires its views in init and
 * fetches page 0 with getData. getData appends each parsed row to one shared list, then either
 * sets a new adapter over that list or passes it to onDataChange, and switches between the list
 * and an empty placeholder. The paging fields and the Addition flag from the latest response are
 * shared by the network callback, the scroll listener, the refresh task and the item click
 * handler. init has to run before any getData call, because the response callback writes to the
 * views it looks up.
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

public class HaveTakenPartInList extends Fragment {
    private View view;
    private TextView search_txt, no_result;
    private LinearLayout search_linear;
    private ListView listView;
    private PullToRefreshListView mPullRefreshListView;
    private HaveTakenPartInListAdapter adapter;
    /**
     * Rows from every loaded page, in arrival order; the adapter is built over this same list
     * object, and it is cleared only when a pull-to-refresh starts.
     */
    private ArrayList<HaveTakenPartInListBean> haveTakenPartInListBean = new ArrayList<HaveTakenPartInListBean>();
    private ArrayList<SearchBean> searchBeans = new ArrayList<SearchBean>();

    private RadioGroup doc_radio;
    private RadioButton doc_button1, doc_button2, doc_button3;
    /**
     * Zero-based page index sent as "pages". A bottom reach increments it, a failed request steps
     * it back, and a refresh resets it to 0.
     */
    private int pagenumber = 0;
    /**
     * Set to "end" when a page arrives with no rows and cleared when a page has rows; while set,
     * load-more shows a toast instead of requesting.
     */
    private String pagenumberend = "";
    /**
     * True while a request is in flight; the last-item listener checks it so that it never starts
     * a second overlapping request.
     */
    private boolean loading = false;
    public Bitmap bitmap = null;
    private Drawable drawable = null;

    private MyDialog progressDialog;
    private static int[] imgs = {R.mipmap.head_bg1, R.mipmap.head_bg2, R.mipmap.head_bg3, R.mipmap.head_bg4, R.mipmap.head_bg5, R.mipmap.head_bg6};
    private static int size = imgs.length;
    private static Random rand = new Random(6);
    private String nickname = "";

    /**
     * Addition holds the server flag from the latest successful parse and picks the detail screen
     * on item click; the other fields keep the values of the last clicked row.
     */
    private String FK_Flow, FK_Node, WorkID, name, date, typeState, Addition;

    private Dialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.messagelist, container, false);
        // If storage permission is missing, loading waits for onRequestPermissionsResult; if the
        // user denies it, the inflated view stays empty.
        if (ContextCompat.checkSelfPermission(getActivity().getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
        } else {
            // The views must be looked up in init before getData, since the response callback
            // writes to them.
            startProgressDialog();
            init();
            getData();
        }
        return view;
    }

    private void getData() {
        // HttpUtils is created with a 30000 ms timeout; the request runs asynchronously and its
        // result arrives in the callback below.
        HttpUtils httpUtils = new HttpUtils(30000);
        loading = true;
        RequestParams params = new RequestParams();
        // Query parameters are the cached user id, a fixed Mtype of "1" and the current page
        // index.
        params.addQueryStringParameter("sdid", Config.getCachedUserID(getActivity().getApplicationContext()));
        params.addQueryStringParameter("Mtype", "1");
        params.addQueryStringParameter("pages", pagenumber + "");
        // The URL is assembled from the scheme given by Config, the cached server address and a
        // fixed service path.
        httpUtils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getActivity()) + "://" + Config.getCachedIP_Adress(getActivity()) + "/p/contacts/service/OAMobileService/GetParticipants", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                loading = false;
                // Stepping back lets the next bottom reach ask for the same page again: if page 2
                // fails the counter drops to 1, and the next reach raises it to 2.
                if (pagenumber > 0) {
                    pagenumber--;
                }
                // The fragment may already be detached when the callback fires, so the toast is
                // skipped when there is no activity.
                if (getActivity() != null) {
                    Toast.makeText(getActivity().getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
                }
                stopProgressDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loading = false;
                try {
                    // The response is expected to hold Addition, an int action (0 means success),
                    // a datalist array and, on failure, a message. A JSONException jumps past the
                    // rest of the parse, but the visibility update below still runs.
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    Addition = jsonObject.getString("Addition");
                    if (jsonObject.getInt("action") == 0) {
                        JSONArray array = jsonObject.getJSONArray("datalist");
                        // An empty page marks the end of the data; the visibility set here is then
                        // decided again by the size check below.
                        if (array.length() <= 0) {
                            mPullRefreshListView.setVisibility(View.VISIBLE);
                            no_result.setVisibility(View.GONE);
                            pagenumberend = "end";

                        } else {
                            pagenumberend = "";
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject r = array.getJSONObject(i);
                                // optString returns an empty string for a missing key, so a row
                                // with absent fields is still added rather than aborting the
                                // parse.
                                haveTakenPartInListBean.add(new HaveTakenPartInListBean(r.optString("workid"),
                                        r.optString("huiyishijian"),
                                        r.optString("fk_flow"),
                                        r.optString("huiyimingcheng"),
                                        r.optString("huiyishi"),
                                        r.optString("fk_node"),
                                        r.optString("shenqingren"),
                                        r.optString("reason"),
                                        r.optString("rmname"),
                                        r.optString("startername"),
                                        r.optString("rrsdate"),
                                        r.optString("rredate"),
                                        r.optString("canhuilingdao"),
                                        r.optString("canhuirenyuan")));
                            }
                        }
                        // The adapter is rebuilt over the whole accumulated list only for the
                        // first page; appended pages reuse the existing adapter below.
                        if (pagenumber == 0 || adapter == null) {
                            adapter = new HaveTakenPartInListAdapter(getActivity(),
                                    haveTakenPartInListBean);
                            listView.setAdapter(adapter);
                        }
                    } else {
                        Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // The choice rests on the accumulated list, not on this page: if page 2 is empty
                // but pages 0 and 1 had rows, the list stays visible.
                if (haveTakenPartInListBean.size() > 0) {
                    mPullRefreshListView.setVisibility(View.VISIBLE);
                    no_result.setVisibility(View.GONE);

                    // For page 0 a new adapter is set over the shared list; for later pages the
                    // existing adapter receives the grown list through onDataChange.
                    if (pagenumber == 0) {
                        adapter = new HaveTakenPartInListAdapter(getActivity(),
                                haveTakenPartInListBean);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.onDataChange(haveTakenPartInListBean);

                    }
                } else {
                    // When nothing has been loaded, the list is hidden and the placeholder shows
                    // "(空)".
                    mPullRefreshListView.setVisibility(View.GONE);
                    no_result.setVisibility(View.VISIBLE);
                    no_result.setText("(空)");
                }
                // The progress dialog is dismissed on both the success path and the failure path.
                stopProgressDialog();

            }
        });
    }


    private void init() {
        search_txt = (TextView) view.findViewById(R.id.search_txt);
        no_result = (TextView) view.findViewById(R.id.no_result);
        search_linear = (LinearLayout) view.findViewById(R.id.search_linear);

        mPullRefreshListView = (PullToRefreshListView) view
                .findViewById(R.id.messagelistview);
        // The inner ListView reports click positions that include the pull-to-refresh header row.
        listView = mPullRefreshListView.getRefreshableView();
        registerForContextMenu(listView);
        search_txt.setVisibility(View.VISIBLE);
        search_linear.setVisibility(View.GONE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // positions are offset by one for the pull-to-refresh header
                if (Addition.equals("1")) {
                    Intent intent = new Intent(getContext(), ChangChunMeetDetail.class);
                    // The header offset maps the first data row, at position 1, to index 0 of the
                    // list.
                    FK_Node = haveTakenPartInListBean.get(position - 1).getFk_node();
                    WorkID = haveTakenPartInListBean.get(position - 1).getWorkid();
                    intent.putExtra("FK_Node", FK_Node);
                    intent.putExtra("WorkID", WorkID);
                    intent.putExtra("reason", haveTakenPartInListBean.get(position - 1).getReason());
                    intent.putExtra("rmname", haveTakenPartInListBean.get(position - 1).getRmname());
                    intent.putExtra("startername", haveTakenPartInListBean.get(position - 1).getStartername());
                    intent.putExtra("rrsdate", haveTakenPartInListBean.get(position - 1).getRrsdate());
                    intent.putExtra("rredate", haveTakenPartInListBean.get(position - 1).getRredate());
                    intent.putExtra("canhuilingdao", haveTakenPartInListBean.get(position - 1).getCanhuilingdao());
                    intent.putExtra("canhuirenyuan", haveTakenPartInListBean.get(position - 1).getCanhuirenyuan());
                    startActivity(intent);
                } else {
                    // This branch also stores the row's flow, node, work id, name and date in
                    // fields and passes a fixed typeState of "canhuiyican".
                    Intent intent = new Intent(getContext(), Meeting_DetailFragment.class);
                    typeState = "canhuiyican";
                    FK_Flow = haveTakenPartInListBean.get(position - 1).getFk_flow();
                    FK_Node = haveTakenPartInListBean.get(position - 1).getFk_node();
                    WorkID = haveTakenPartInListBean.get(position - 1).getWorkid();
                    name = haveTakenPartInListBean.get(position - 1).getHuiyimingcheng();
                    date = haveTakenPartInListBean.get(position - 1).getHuiyishijian();
                    intent.putExtra("FK_Flow", FK_Flow);
                    intent.putExtra("FK_Node", FK_Node);
                    intent.putExtra("WorkID", WorkID);
                    intent.putExtra("name", name);
                    intent.putExtra("date", date);
                    intent.putExtra("typeState", typeState);

                    startActivity(intent);
                }
            }
        });

        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // The current date and time, in abbreviated form, becomes the header's
                        // last-updated label.
                        String label = DateUtils.formatDateTime(getActivity().getApplicationContext(),
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        refreshView.getLoadingLayoutProxy()
                                .setLastUpdatedLabel(label);
                        // The refresh task resets paging and the list before it requests page 0.
                        new GetDataTask().execute();
                    }
                });
        mPullRefreshListView
                .setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

                    @Override
                    public void onLastItemVisible() {
                        // Bottom reaches that happen during an in-flight request are ignored, and
                        // the page counter is left unchanged.
                        if (loading) {
                            return;
                        }
                        // The page counter advances on each bottom reach while no request is
                        // running, even when the end marker stops the request.
                        pagenumber++;
                        // The end marker stays set until a later response returns rows.
                        if (pagenumberend.equals("end")) {
                            Toast.makeText(getActivity().getApplicationContext(), "已经到底了!", Toast.LENGTH_SHORT).show();
                        } else {
                            getData();
                        }
                    }
                });

    }

    /**
     * Clears the list and resets paging on the UI thread, starts a page-0 request, keeps the
     * refresh header up for about a second, then completes the refresh.
     */
    private class GetDataTask extends AsyncTask<Void, Void, ArrayList<HaveTakenPartInListBean>> {
        @Override
        protected void onPreExecute() {
            // The reset happens before the request, so page 0 is fetched and the adapter shows an
            // empty list until rows arrive.
            pagenumber = 0;
            haveTakenPartInListBean.clear();
            if (adapter != null) {
                adapter.onDataChange(haveTakenPartInListBean);
            }
        }

        @Override
        protected ArrayList<HaveTakenPartInListBean> doInBackground(
                Void... params) {
            try {
                getData();
                // getData only starts an asynchronous request, so this one-second pause is what
                // keeps the refresh header visible; the data may arrive before or after
                // onPostExecute.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }

            return haveTakenPartInListBean;
        }

        @Override
        protected void onPostExecute(
                ArrayList<HaveTakenPartInListBean> result) {
            // onRefreshComplete hides the pull-to-refresh header and its spinner.
            mPullRefreshListView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }

    private void startProgressDialog() {
        // The dialog is created lazily and reused until stopProgressDialog clears the reference.
        if (progressDialog == null) {
            progressDialog = MyDialog.passDialog(getActivity());
            progressDialog.setMessage("正在加载中...");
        }
        progressDialog.show();
    }

    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the reference makes the next startProgressDialog call build a fresh dialog.
            progressDialog = null;
        }
    }


    /**
     * The same request code is passed to requestPermissions and compared in
     * onRequestPermissionsResult.
     */
    private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
            // Only the first result is checked because exactly one permission is requested; on
            // grant, the same startup as onCreateView runs.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startProgressDialog();
                init();
                getData();
            }
        }
    }
}
