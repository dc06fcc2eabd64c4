/*
 * A fragment that shows a paged, pull-to-refresh list of CC records. It fetches them by HTTP POST
 * and offers a search dialog that filters by flow name, read state and date range. Once storage
 * permission is granted, either at once in onCreateView or later in onRequestPermissionsResult,
 * init wires the list listeners and state options and getData requests the first page. The fields
 * title, starttime, endtime, after_state and pages form the shared query state, and ccBeans is the
 * single list behind the adapter. Scrolling to the bottom bumps pages and appends rows, while
 * search and pull-to-refresh clear ccBeans and reset pages to 0 before fetching.
 */
package com.evmedor.app.mainframe.homepage.cc;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.evmedor.app.bean.CcListBean;
import com.evmedor.app.bean.SearchBean;
import com.evmedor.app.bean.TeNameBean;
import com.evmedor.app.dbs.DBManager;
import com.evmedor.app.model.CcListAdapter;
import com.evmedor.app.model.TeNameAdapter;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.DatePickDialogUtil;
import com.evmedor.app.utils.MyDialog;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CcList extends Fragment {
    private View view;
    private ListView cclistview;
    private LinearLayout search_linear;
    private DBManager mgr;
    private CcListAdapter adapter;
    /**
     * The one backing list for CcListAdapter. getData only appends to it, so every caller that
     * wants a fresh list (init, the search confirm button, GetDataTask) clears it first.
     */
    private ArrayList<CcListBean> ccBeans=new ArrayList<CcListBean>();
    private TextView no_result;
    private PullToRefreshListView mPullRefreshListView;
    private int pagenumber=0;
    /**
     * Set to "end" when the server returns an empty datalist and back to "" when a page has rows.
     * onLastItemVisible checks it to stop asking for more pages.
     */
    private String pagenumberend="";
    private ArrayList<SearchBean> searchBeans=new ArrayList<SearchBean>();
    private LinearLayout my_typesearch;
    private LinearLayout my_archsp;
    private TextView loante_name;
    private EditText my_archivetitle;
    private TextView my_archstardate;
    private TextView my_archenddate;
    private TextView myarch_sure;
    private TextView myarch_cancel;
    private String title="";
    private String starttime="";
    private String endtime="";
    private Dialog dialog;
    int width;
    private MyDialog progressDialog;
    private TextView my_arse1;
    private TextView my_arse2;
    private TextView my_arse3;
    private TextView my_arse4;
    /**
     * Zero-based page index sent as the "pages" parameter. When it is 0, the success callback
     * builds a new adapter instead of refreshing the old one.
     */
    private int pages=0;
    private String tlbtitle="";
    private TeNameAdapter teNameAdapter;
    private ArrayList<TeNameBean> teNameBeans=new ArrayList<TeNameBean>();
    /**
     * State code sent as the "state" parameter: "" for all, or "0", "1", "2" as built in
     * setWait_State. SearchView reads it, so init must have run first.
     */
    private String after_state;
    private ListView stateview;
    private PopupWindow popupWindow;
    public Bitmap bitmap=null;
    private String date;
    private LinearLayout layout;
    private Drawable drawable=null;
    private String img="";
    private String nickname="";
    private static int [] imgs={
            R.mipmap.head_bg1,
            R.mipmap.head_bg2,
            R.mipmap.head_bg3,
            R.mipmap.head_bg4,
            R.mipmap.head_bg5,
            R.mipmap.head_bg6
    };
    private static int size=imgs.length;
    private static Random rand=new Random(6);
    /**
     * Request code matched in onRequestPermissionsResult to resume loading after the permission
     * prompt.
     */
    private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0;

    @Nullable
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.messagelist, container, false);
        getActivity().setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        // Without the permission, init and getData are deferred to onRequestPermissionsResult, so
        // the returned view has no listeners or data until the user grants it.
        if (ContextCompat.checkSelfPermission(getActivity().getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
        } else {
            init();
            getData();
        }
        return view;
    }
    private void init(){
        // Resetting pages and ccBeans here makes the first request start from page 0 with an empty
        // list.
        pages=0;
        ccBeans.clear();
        search_linear=(LinearLayout)view.findViewById(R.id.search_linear);
        no_result = (TextView)view.findViewById(R.id.no_result);
        mPullRefreshListView = (PullToRefreshListView)view.findViewById(R.id.messagelistview);
        cclistview=mPullRefreshListView.getRefreshableView();
        registerForContextMenu(cclistview);
        search_linear.setVisibility(View.VISIBLE);
        search_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text filters are cleared before the dialog opens, but after_state is kept,
                // so the last chosen state carries into the next search.
                title="";
                starttime="";
                endtime="";
                SearchView();
            }
        });
        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // pages grows on every last-item event, even when "end" blocks the request. The
                // toast appears each time the bottom is reached after the final page.
                pages++;
                if(pagenumberend.equals("end")) {
                    Toast.makeText(getActivity().getApplicationContext(),"已经到底了!",Toast.LENGTH_SHORT).show();
                }else {
                    getData();
                }
            }
        });
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Do work to refresh the list here.
                new GetDataTask().execute();
            }
        });

        cclistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent=new Intent(getActivity(), CcDatil.class);
                // The pull-to-refresh list puts its header at position 0, so list positions are
                // one ahead of ccBeans indexes. Tapping the first row gives i = 1 and reads
                // ccBeans.get(0).
                intent.putExtra("FK_FLOW",ccBeans.get(i-1).getFK_FLOW());
                intent.putExtra("FK_NODE",ccBeans.get(i-1).getFK_NODE());
                intent.putExtra("WORKID",ccBeans.get(i-1).getWORKID());
                intent.putExtra("FID",ccBeans.get(i-1).getFID());
                startActivity(intent);
            }
        });
        setWait_State();
    }
    //    设置待办状态
    private void setWait_State(){
        // The four options are added in this order so popup positions in showWindow map straight
        // to teNameBeans indexes. The first entry, code "" (all), becomes the default after_state.
        TeNameBean TNB=new TeNameBean("","全部");
        teNameBeans.add(TNB);
        TNB=new TeNameBean("0","未读");
        teNameBeans.add(TNB);
        TNB=new TeNameBean("1","已读");
        teNameBeans.add(TNB);
        TNB=new TeNameBean("2","已删除");
        teNameBeans.add(TNB);
        teNameAdapter=new TeNameAdapter(getActivity(),teNameBeans);
        after_state=teNameBeans.get(0).getTe_no();
    }


    private void getData(){
        // Builds a request from the current filter fields and page, with a 30000 ms timeout,
        // against a URL made from the cached scheme and address. Results are appended to ccBeans.
        HttpUtils httpUtils=new HttpUtils(30000);
        RequestParams params=new RequestParams();
        params.addQueryStringParameter("flowname",title);
        params.addQueryStringParameter("state",after_state);
        params.addQueryStringParameter("startdate",starttime);
        params.addQueryStringParameter("enddate",endtime);
        params.addQueryStringParameter("pages",pages+"");
        params.addQueryStringParameter("sdid", Config.getCachedUserID(getActivity().getApplicationContext()));
        httpUtils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getActivity())+"://"+Config.getCachedIP_Adress(getActivity())+"/p/contacts/service/OAMobileService/CCList", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // On failure only the progress dialog is closed. ccBeans, the adapter and
                // pagenumberend keep their previous values.
                stopProgressDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject jsonobject=null;
                try {
                    jsonobject=new JSONObject(responseInfo.result);
                    JSONArray jsonArray=jsonobject.getJSONArray("datalist");
                    // An empty page only marks the end. Whether the list or the empty text is
                    // shown is decided below from ccBeans.size(), so earlier pages stay visible.
                    if (jsonArray.length()<=0){
                        mPullRefreshListView.setVisibility(View.VISIBLE);
                        no_result.setVisibility(View.GONE);
                        pagenumberend="end";
                    }
                    else {
                        pagenumberend="";
                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject jsonObject=jsonArray.getJSONObject(i);
                            String img="";
                            // CCTONAME is read with getString, which throws when the key is
                            // missing. The catch below then skips the rest of that page, while
                            // rows already added stay. The other fields use optString and fall
                            // back to "".
                            String sdid=jsonObject.getString("CCTONAME");
                            // The row image comes from searchBeans entries with types 0 whose
                            // sdid, as a string, equals CCTONAME. When several match, the last one
                            // wins, and with none img stays "".
                            for (int j=0;j<searchBeans.size();j++){
                                String sd1="";
                                if (searchBeans.get(j).getTypes()==0){
                                    sd1=""+searchBeans.get(j).getSdid();
                                    if (sdid.equals(sd1)){
                                        img=searchBeans.get(j).getImg();
                                    }
                                }
                            }
                            ccBeans.add(new CcListBean(jsonObject.optString("FLOWNAME"),jsonObject.optString("RECNAME"), jsonObject.optString("CCTO"), jsonObject.optString("REC"), jsonObject.optString("FID"), jsonObject.optString("STA"), jsonObject.optString("CCTONAME"), jsonObject.optString("RDT"), jsonObject.optString("FK_FLOW"), jsonObject.optString("WORKID"), jsonObject.optString("NODENAME"), jsonObject.optString("MYPK"), jsonObject.optString("FK_NODE"),img,bitmap));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (ccBeans.size()>0){
                    mPullRefreshListView.setVisibility(View.VISIBLE);
                    no_result.setVisibility(View.GONE);
                    // Page 0 gets a new adapter over ccBeans, and later pages ask the existing one
                    // to redraw the same, longer list. For example, a first page of 10 rows
                    // creates the adapter; scrolling sets pages to 1 and 10 more rows make
                    // onDataChange show 20.
                    if (pages==0){
                        adapter= new CcListAdapter(getActivity(),ccBeans);
                        cclistview.setAdapter(adapter);
                    }
                    else {
                        adapter.onDataChange(ccBeans);
                    }
                }
                else {
                    // With no rows at all the pull-to-refresh list itself is hidden, so the
                    // placeholder text replaces it.
                    mPullRefreshListView.setVisibility(View.GONE);
                    no_result.setVisibility(View.VISIBLE);
                    no_result.setText("(空)");
                }
                stopProgressDialog();
            }
        });
    }
    private void SearchView(){
        // Builds the search dialog from a fresh layout on every call. The fields here are rebound
        // to the new views each time.
        View vuew= LayoutInflater.from(getActivity()).inflate(R.layout.cc_serch,null);
        my_typesearch=(LinearLayout)vuew.findViewById(R.id.my_typesearch);
        my_archsp=(LinearLayout)vuew.findViewById(R.id.my_archsp);
        loante_name=(TextView)vuew.findViewById(R.id.loante_name);
        my_typesearch=(LinearLayout)vuew.findViewById(R.id.my_typesearch);
        my_archivetitle=(EditText)vuew.findViewById(R.id.my_archivetitle);
        my_archstardate=(TextView)vuew.findViewById(R.id.my_archstardate);
        my_archenddate=(TextView)vuew.findViewById(R.id.my_archenddate);
        myarch_sure=(TextView)vuew.findViewById(R.id.myarch_sure);
        myarch_cancel=(TextView)vuew.findViewById(R.id.myarch_cancel);

        my_arse1=(TextView)vuew.findViewById(R.id.my_arse1);
        my_arse2=(TextView)vuew.findViewById(R.id.my_arse2);
        my_arse3=(TextView)vuew.findViewById(R.id.my_arse3);
        my_arse4=(TextView)vuew.findViewById(R.id.my_arse4);
        my_arse1.setText(R.string.title_t2);
        my_arse2.setText(R.string.state_c2);
        my_arse3.setText(R.string.starttime_t2);
        my_arse4.setText(R.string.endtime_t2);

        my_typesearch.setVisibility(View.GONE);
        // Maps the stored state code back to the same labels setWait_State uses, so the dialog
        // shows the current filter.
        if (after_state.equals("")){
            loante_name.setText("全部");
        }
        else if (after_state.equals("0")){
            loante_name.setText("未读");
        }
        else if (after_state.equals("1")){
            loante_name.setText("已读");
        }
        else if (after_state.equals("2")){
            loante_name.setText("已删除");
        }
        my_typesearch.setVisibility(View.VISIBLE);

        my_archsp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choosing a state in the popup writes after_state at once. Cancelling the dialog
                // later does not undo it, so the choice applies to the next request.
                showWindow(my_archsp,loante_name);
            }
        });
//        设置时间
        my_archstardate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker writes the chosen date into the tapped TextView, and the confirm
                // button later reads it back as text.
                DatePickDialogUtil dateKDialog=new DatePickDialogUtil(getActivity(),date);
                dateKDialog.datePicKDialog(my_archstardate);
            }
        });
        my_archenddate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickDialogUtil dateKDialog=new DatePickDialogUtil(getActivity(),date);
                dateKDialog.datePicKDialog(my_archenddate);
            }
        });

        myarch_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The date filters are whatever text the two date views hold, so an untouched
                // field sends its current text.
                title=my_archivetitle.getText().toString();
                starttime=my_archstardate.getText().toString();
                endtime=my_archenddate.getText().toString();
                // ccBeans is cleared here so that the filtered result replaces the old rows
                // instead of being appended to them. pages is reset so the first page is requested.
                ccBeans.clear();
                pages=0;
                getData();
                // dialog is the field set in getPosition at the end of SearchView, which runs
                // before any button can be tapped.
                dialog.dismiss();
            }
        });
        myarch_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        getPosition(vuew);
    }
    public void showWindow(View view,final TextView txt){
        // The state list reuses teNameAdapter, so a click position indexes teNameBeans directly.
        layout=(LinearLayout)LayoutInflater.from(getActivity()).inflate(R.layout.process_step,null);
        stateview=(ListView)layout.findViewById(R.id.process_steplist);
        stateview.setAdapter(teNameAdapter);
        popupWindow=new PopupWindow(view);
        // The popup is as wide as the state row, which must already be laid out, and it drops down
        // directly beneath its anchor.
        popupWindow.setWidth(my_archsp.getWidth());
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside touch and focus lets a tap outside the popup
        // close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(layout);
        popupWindow.showAsDropDown(view,0,0);
        stateview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                txt.setText(teNameBeans.get(position).getTe_name());
                after_state=teNameBeans.get(position).getTe_no();
                popupWindow.dismiss();
                popupWindow=null;
            }
        });

    }
//    设定位置
    public void getPosition(View view){
        // Shows the inflated search view in a full-width, wrap-height dialog that closes on an
        // outside tap. It also assigns the dialog field that the confirm and cancel buttons
        // dismiss.
        dialog=new Dialog(getActivity(),R.style.transparentFrameWindowStyle);
        dialog.setContentView(view,new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT));
        Window window=dialog.getWindow();
        WindowManager.LayoutParams wl=window.getAttributes();
        // The window x offset is set to the display width, using the older Display width call.
        wl.x=getActivity().getWindowManager().getDefaultDisplay().getWidth();
        wl.y=0;
        wl.width=ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height=ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
    /**
     * Runs the pull-to-refresh cycle: reset on the UI thread, start the request, hold for about a
     * second, then stop the refresh animation.
     */
    private class GetDataTask extends AsyncTask<Void, Void, ArrayList<CcListBean>> {

        @Override
        protected void onPreExecute() {
            // ccBeans is cleared on the UI thread and the adapter is told about it.
            pagenumber=0;
            pages=0;
            // The list is emptied and the adapter notified before the request, so the old rows
            // disappear and the new page 0 result builds a fresh adapter.
            ccBeans.clear();
            if (adapter!=null){
                adapter.onDataChange(ccBeans);
            }
        }
        @Override
        protected ArrayList<CcListBean> doInBackground(Void... params) {
            try {
                // getData only starts the asynchronous request. The sleep keeps the refresh
                // indicator up for about a second, and onPostExecute may run before the response
                // arrives.
                getData();
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            return ccBeans;
        }
        @Override
        protected void onPostExecute(ArrayList<CcListBean> result) {
            // Ends the refresh animation whether or not the request has finished. The returned
            // list is not otherwise used.
            mPullRefreshListView.onRefreshComplete();

            super.onPostExecute(result);
        }
    }
    private void startProgressDialog(){
        // The dialog is created lazily because stopProgressDialog nulls the field, so each start
        // after a stop builds a new dialog.
        if(progressDialog==null){
            progressDialog=MyDialog.passDialog(getActivity());
            progressDialog.setMessage("正在加载中...");
        }
        progressDialog.show();
    }
    private void stopProgressDialog(){
        // Safe to call after every request even when no dialog was started, as in the first load
        // from onCreateView.
        if(progressDialog!=null){
            progressDialog.dismiss();
            progressDialog=null;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Loading resumes only when the code matches and the first result is granted. If the user
        // denies, the fragment stays empty with no listeners and no message.
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startProgressDialog();
            init();
            getData();

        }
    }
}
