/*
 * Shows a paged, pull-to-refresh list of meeting entries fetched from a server, and opens a detail
 * screen for a tapped row. Loading waits for the storage-write permission, either at view creation
 * or in the permission callback, and both paths run the same three steps: show the loading dialog,
 * wire up views and listeners, then request page 0. Each page is posted with the cached user id
 * and a page counter, and its rows are appended to one shared list that the adapter and the click
 * handler both read. Reaching the last item asks for the next page until an empty page sets the
 * end flag. Pulling down resets the counter and the list, and the server's Addition flag decides
 * which of two detail screens a tap opens.
 */
package com.evmedor.app.mainframe.homepage.meeting_new;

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
import com.evmedor.app.bean.UncommittedListBean;
import com.evmedor.app.model.UncommittedListAdapter;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未参会列表
 */
public class UncommittedList extends Fragment {
       /**
        * Root layout, inflated once in onCreateView; init and the response handler look up and
        * toggle their views through it.
        */
       private View view;
       private PullToRefreshListView mPullRefreshListView;
       private ListView listView;
       /**
        * Every row loaded so far across all pages, in server order. The adapter is built on this
        * same list and the click handler indexes into it, so it is cleared only when a pull-down
        * refresh starts.
        */
       private ArrayList<UncommittedListBean> uncommittedListBean = new ArrayList<UncommittedListBean>();
       private ArrayList<SearchBean> searchBeans = new ArrayList<SearchBean>();
       /**
        * Zero-based page index sent as the pages parameter. Reaching the bottom raises it before
        * the request, a failed request lowers it again, and a refresh resets it to 0.
        */
       private int pagenumber = 0;
       /**
        * Holds "end" after the server returns an empty page and "" after a non-empty one; while it
        * is "end", reaching the last item shows a toast instead of requesting more.
        */
       private String pagenumberend = "";
       /**
        * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so each
        * start after a stop builds a new dialog.
        */
       private MyDialog progressDialog;
       private UncommittedListAdapter adapter;
       public Bitmap bitmap = null;
       private Drawable drawable = null;
       private TextView search_txt, no_result;
       private LinearLayout search_linear;
       private String nickname = "";
       /**
        * Apart from Addition, these are scratch values filled from the tapped row just before they
        * go into the detail Intent. Addition holds the flag from the latest successful response
        * and picks which detail screen opens.
        */
       private String FK_Flow, FK_Node, WorkID, typeState, name, date, Addition;
       /**
        * Passed to requestPermissions and compared in onRequestPermissionsResult to recognise this
        * fragment's own storage request.
        */
       private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0;
       private Dialog dialog;

       private static int[] imgs = {R.mipmap.head_bg1, R.mipmap.head_bg2, R.mipmap.head_bg3, R.mipmap.head_bg4, R.mipmap.head_bg5, R.mipmap.head_bg6};
       private static int size = imgs.length;
       private static Random rand = new Random(6);

       @Override
       public View onCreateView(LayoutInflater inflater,
                                ViewGroup container, Bundle savedInstanceState) {
              view = inflater.inflate(R.layout.messagelist, container, false);
              if (ContextCompat.checkSelfPermission(getActivity().getApplicationContext(),
                      android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                      != PackageManager.PERMISSION_GRANTED) {
                     //如果没有权限则先请求权限，等待结果，如果允许了就执行
                     requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                             WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
              } else {
                     // init must run before getData because the response handler uses the list and
                     // text views that init looks up; the permission callback keeps the same
                     // order.
                     startProgressDialog();
                     init();
                     getData();
              }
              return view;
       }
       /**
        * Requests page pagenumber for the cached user and merges the reply into
        * uncommittedListBean. The call returns at once and the callbacks below run later, so
        * callers such as the refresh task do not wait for the rows.
        */
       private void getData() {
              // Client with a timeout of 30 * 1000 = 30000 ms.
              HttpUtils httpUtils = new HttpUtils(30 * 1000);
              RequestParams params = new RequestParams();
              params.addQueryStringParameter("sdid", Config.getCachedUserID(getActivity().getApplicationContext()));
              params.addQueryStringParameter("Mtype", "0");
              params.addQueryStringParameter("pages", pagenumber + "");

              // The URL joins the cached scheme, "://", the cached server address and a fixed
              // service path; the parameters travel in the query string although the method is
              // POST.
              httpUtils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getActivity()) + "://" + Config.getCachedIP_Adress(getActivity()) + "/p/contacts/service/OAMobileService/GetParticipants", params, new RequestCallBack<String>() {

                     @Override
                     public void onFailure(HttpException arg0, String arg1) {
                            // A network failure keeps the rows loaded so far, lets the same page
                            // be asked again and closes the loading dialog.
                            if (pagenumber > 0) {
                                   pagenumber--;
                            }
                            // getActivity() returns null once the fragment is detached, so the
                            // toast is skipped then, while stopProgressDialog still runs.
                            if (getActivity() != null) {
                                   Toast.makeText(getActivity().getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
                            }
                            stopProgressDialog();
                     }

                     @Override
                     public void onSuccess(ResponseInfo<String> arg0) {
                            try {
                                   // The body must be a JSON object. If parsing or a required key
                                   // (Addition, action, datalist, message) fails, the
                                   // JSONException is printed and the list is redrawn from the
                                   // rows it already holds.
                                   JSONObject obj = new JSONObject(arg0.result);
                                   // Read before action is checked, so a reply without Addition
                                   // fails the whole parse, even when action is 0.
                                   Addition=obj.getString("Addition");
                                   int action = obj.getInt("action");
                                   // Only action 0 reads datalist; any other value toasts the
                                   // server's message and leaves the list as it was.
                                   if (action == 0) {
                                          JSONArray jsonArray = obj.getJSONArray("datalist");
                                          // An empty page marks the end of paging. The visibility
                                          // set here is decided again below from the total list
                                          // size.
                                          if (jsonArray.length() <= 0) {
                                                 mPullRefreshListView.setVisibility(view.VISIBLE);
                                                 no_result.setVisibility(view.GONE);
                                                 pagenumberend = "end";
                                          } else {
                                                 // A non-empty page clears the end flag, so paging
                                                 // can resume after a refresh.
                                                 pagenumberend = "";
                                                 for (int i = 0; i < jsonArray.length(); i++) {
                                                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                                                        // optString returns "" for a missing key, so a row
                                                        // with absent fields is still added rather than
                                                        // failing the page.
                                                        uncommittedListBean.add(new UncommittedListBean(jsonObject.optString("shenqingren"),
                                                                jsonObject.optString("huiyimingcheng"), jsonObject.optString("huiyishijian"),
                                                                jsonObject.optString("fk_flow"), jsonObject.optString("fk_node"),
                                                                jsonObject.optString("workid"), jsonObject.optString("huiyishi"),
                                                                jsonObject.optString("reason"),jsonObject.optString("rmname"),
                                                                jsonObject.optString("startername"),jsonObject.optString("rrsdate"),
                                                                jsonObject.optString("rredate"),jsonObject.optString("canhuilingdao"),jsonObject.optString("canhuirenyuan")
                                                        ));

                                                 }
                                          }

                                          // The adapter is created here only if none exists yet.
                                          // Later pages are appended to the same list, not
                                          // swapped in for it.
                                          if (adapter == null) {
                                                 adapter = new UncommittedListAdapter(getActivity(), uncommittedListBean);
                                                 listView.setAdapter(adapter);
                                          }
                                   } else {
                                          Toast.makeText(getActivity(), obj.getString("message"), Toast.LENGTH_SHORT).show();
                                   }
                            } catch (JSONException e) {
                                   e.printStackTrace();
                            }
                            // Visibility and binding depend on the accumulated list, not on this
                            // page. For example, an empty page 2 arriving after 20 rows still
                            // shows the 20 rows, while an empty page 0 after a refresh shows the
                            // "(空)" text.
                            if (uncommittedListBean.size() > 0) {
                                   mPullRefreshListView.setVisibility(view.VISIBLE);
                                   no_result.setVisibility(view.GONE);
                                   // On page 0 a new adapter is bound to the list; on later pages
                                   // the existing adapter receives the whole accumulated list
                                   // through onDataChange.
                                   if (pagenumber == 0) {
                                          adapter = new UncommittedListAdapter(getActivity(), uncommittedListBean);
                                          listView.setAdapter(adapter);
                                   } else {
                                          adapter.onDataChange(uncommittedListBean);
                                   }
                            } else {
                                   mPullRefreshListView.setVisibility(view.GONE);
                                   no_result.setVisibility(view.VISIBLE);
                                   no_result.setText("(空)");
                            }
                            stopProgressDialog();
                     }
              });
       }

       /**
        * Looks up the views in the inflated layout and installs the item-click, pull-down and
        * last-item listeners. It runs once per load path and must precede getData, whose handler
        * uses these fields.
        */
       private void init() {
              search_txt = (TextView) view.findViewById(R.id.search_txt);
              no_result = (TextView) view.findViewById(R.id.no_result);
              search_linear = (LinearLayout) view.findViewById(R.id.search_linear);
              mPullRefreshListView = (PullToRefreshListView) view
                      .findViewById(R.id.messagelistview);
              // The inner ListView carries the adapter and item clicks, while the
              // PullToRefreshListView wrapper raises the refresh and end-of-list events.
              listView = mPullRefreshListView.getRefreshableView();
              registerForContextMenu(listView);

              search_txt.setVisibility(View.VISIBLE);
              search_linear.setVisibility(View.GONE);


              // The handler reads row position - 1 from uncommittedListBean, so list positions run
              // one ahead of bean indexes: position 1 opens the first bean, index 0.
              listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                     @Override
                     public void onItemClick(AdapterView<?> arg0, View view,
                                             int position, long id) {
                            // A value of "1" opens ChangChunMeetDetail with the row's node, work
                            // id, reason, rmname, startername, rrsdate, rredate, canhuilingdao and
                            // canhuirenyuan. Any other value opens Meeting_DetailFragment with
                            // flow, node, work id, name, date and a fixed typeState.
                            if (Addition.equals("1")){
                                   Intent intent = new Intent(getContext(), ChangChunMeetDetail.class);
                                   FK_Node = uncommittedListBean.get(position - 1).getFk_node();
                                   WorkID = uncommittedListBean.get(position - 1).getWorkid();
                                   intent.putExtra("FK_Node", FK_Node);
                                   intent.putExtra("WorkID", WorkID);
                                   intent.putExtra("reason",uncommittedListBean.get(position-1).getReason());
                                   intent.putExtra("rmname",uncommittedListBean.get(position-1).getRmname());
                                   intent.putExtra("startername",uncommittedListBean.get(position-1).getStartername());
                                   intent.putExtra("rrsdate",uncommittedListBean.get(position-1).getRrsdate());
                                   intent.putExtra("rredate",uncommittedListBean.get(position-1).getRredate());
                                   intent.putExtra("canhuilingdao",uncommittedListBean.get(position-1).getCanhuilingdao());
                                   intent.putExtra("canhuirenyuan",uncommittedListBean.get(position-1).getCanhuirenyuan());
                                   startActivity(intent);
                            }else{
                                   Intent intent = new Intent(getContext(), Meeting_DetailFragment.class);
                                   typeState = "canhuiweican";
                                   FK_Flow = uncommittedListBean.get(position - 1).getFk_flow();
                                   FK_Node = uncommittedListBean.get(position - 1).getFk_node();
                                   WorkID = uncommittedListBean.get(position - 1).getWorkid();
                                   name = uncommittedListBean.get(position - 1).getHuiyimingcheng();
                                   date = uncommittedListBean.get(position - 1).getHuiyishijian();
                                   intent.putExtra("FK_Flow", FK_Flow);
                                   intent.putExtra("FK_Node", FK_Node);
                                   intent.putExtra("WorkID", WorkID);
                                   intent.putExtra("name", name);
                                   intent.putExtra("date", date);
                                   intent.putExtra("typeState",typeState);
                                   startActivity(intent);
                            }

                     }
              });

              mPullRefreshListView
                      .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                             @Override
                             public void onRefresh(
                                     PullToRefreshBase<ListView> refreshView) {
                                    // Formats the current time as an abbreviated date and time for
                                    // the header's last-updated text.
                                    String label = DateUtils
                                            .formatDateTime(getActivity()
                                                            .getApplicationContext(),
                                                    System.currentTimeMillis(),
                                                    DateUtils.FORMAT_SHOW_TIME
                                                            | DateUtils.FORMAT_SHOW_DATE
                                                            | DateUtils.FORMAT_ABBREV_ALL);

                                    // Update the LastUpdatedLabel
                                    refreshView.getLoadingLayoutProxy()
                                            .setLastUpdatedLabel(label);

                                    // Do work to refresh the list here.
                                    new GetDataTask().execute();
                             }
                     });

              // Fires when the last row scrolls into view and drives paging.
              mPullRefreshListView
                      .setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

                             @Override
                             public void onLastItemVisible() {
                                    // The counter advances before the end check, so with the end
                                    // flag set each further trigger still raises pagenumber
                                    // without sending a request; the next refresh resets it to 0.
                                    pagenumber = pagenumber + 1;
                                    if (pagenumberend.equals("end")) {
                                           Toast.makeText(getActivity().getApplicationContext(),
                                                   "已经到底了!", Toast.LENGTH_SHORT).show();
                                    } else {
                                           // For example, after page 0 the first trigger requests
                                           // page 1. If that request fails, onFailure returns the
                                           // counter to 0, so the next trigger asks for page 1
                                           // again.
                                           getData();
                                    }
                             }
                     });
       }

       /**
        * Runs a pull-down refresh. It starts the reload on the main thread and closes the pull
        * indicator after a fixed one-second pause, not when the reply arrives.
        */
       private class GetDataTask extends
               AsyncTask<Void, Void, ArrayList<UncommittedListBean>> {

              @Override
              protected void onPreExecute() {
                     // Reload from the first page on the main thread.
                     pagenumber = 0;
                     // Clearing the shared list and pushing it to the adapter empties the screen
                     // before the new page 0 arrives.
                     uncommittedListBean.clear();
                     if (adapter != null) {
                            adapter.onDataChange(uncommittedListBean);
                     }
                     // getData returns at once, so the reload runs alongside the pause in
                     // doInBackground.
                     getData();
              }

              @Override
              protected ArrayList<UncommittedListBean> doInBackground(Void... params) {
                     // Wait briefly before finishing the refresh.
                     try {
                            Thread.sleep(1000);
                     } catch (InterruptedException e) {
                     }
                     // Returns the shared list itself; onPostExecute passes it on without reading
                     // it.
                     return uncommittedListBean;
              }

              @Override
              protected void onPostExecute(ArrayList<UncommittedListBean> result) {

                     // Only the pull indicator is closed here; the list contents change separately
                     // in getData's callback.
                     mPullRefreshListView.onRefreshComplete();
                     super.onPostExecute(result);
              }
       }

       /**
        * Builds the dialog only when none exists since the last stop, then shows it. Only the
        * initial load calls this, so paging and refresh run without a dialog.
        */
       private void startProgressDialog() {
              if (progressDialog == null) {
                     progressDialog = MyDialog.passDialog(getActivity());
                     progressDialog.setMessage("正在加载中...");
              }
              progressDialog.show();
       }

       /**
        * Does nothing when no dialog exists, so each getData callback can call it, even after
        * paging or refresh requests that never opened one.
        */
       private void stopProgressDialog() {
              if (progressDialog != null) {
                     progressDialog.dismiss();
                     // Dropping the reference makes the next start build a new dialog rather than
                     // reshow the dismissed one.
                     progressDialog = null;
              }
       }

       @Override
       public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
              super.onRequestPermissionsResult(requestCode, permissions, grantResults);
              // grantResults[0] == 0 matches PackageManager.PERMISSION_GRANTED. Only then do the
              // loading steps run, so a denial or an empty result leaves the fragment with its
              // empty view and no listeners.
              if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == 0) {
                     startProgressDialog();
                     init();
                     getData();
              }
       }
}
