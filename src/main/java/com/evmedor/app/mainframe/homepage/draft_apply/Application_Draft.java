/*
 * Shows the current user's application flows as an expandable list, one group per flow category,
 * and opens a web page for the tapped item. onCreate sets up the custom title bar, wires the list
 * in init, then calls getdata once. getdata sends a GET request with the cached user ID. On
 * success it fills groupData and childData, which share their indexes, and hands both to
 * Application_Report_Adapter. A child tap reads that item's number and URL back from the adapter
 * and passes them to WebPage as extras.
 */
package com.evmedor.app.mainframe.homepage.draft_apply;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evmedor.app.R;
import com.evmedor.app.bean.Application_DraftBean;
import com.evmedor.app.mainframe.homepage.WebPage;
import com.evmedor.app.model.Application_Report_Adapter;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Application_Draft extends Activity {
    private PullToRefreshExpandableListView mPullRefreshListView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title feature has to be requested before setContentView, and gettitlebar can
        // only fill the title layout after it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.expandablelistview);
        gettitlebar();
        init();
        // init must run before getdata, because the response callback uses expandList and
        // no_result.
        getdata();
    }
    private MyDialog progressDialog;
    private TextView no_result;
    private ExpandableListView expandList;
    private List<String> groupData = new ArrayList<String>();
    /**
     * The key is the group's index in groupData; both are filled in the same loop pass, so group
     * i's items are childData.get(i).
     */
    private Map<Integer, List<Application_DraftBean>> childData = new HashMap<Integer, List<Application_DraftBean>>();
    private Application_Report_Adapter adapter;
    private void init(){
        no_result = (TextView) findViewById(R.id.no_result);
        //下拉刷新
        mPullRefreshListView =(PullToRefreshExpandableListView) findViewById(R.id.pull_expandable);
        // 没有分组前把指示器设为null
        mPullRefreshListView.getRefreshableView().setGroupIndicator(null);
        expandList = mPullRefreshListView.getRefreshableView();
        registerForContextMenu(expandList);
        expandList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent(Application_Draft.this,WebPage.class);
                intent.putExtra("m_state", "draftapply");
                // Concatenating with "" turns the adapter's value into a String, so a null value
                // becomes the text "null".
                String url= adapter.getChildno(groupPosition,childPosition)+"";
                String urlpath= adapter.getChildurl(groupPosition,childPosition)+"";
                intent.putExtra("url",url);
                intent.putExtra("urlpath",urlpath);
                startActivity(intent);
                // Returning true marks the child click as handled.
                return true;
            }
        });
    }

    private void getdata() {
        HttpUtils httpUtils = new HttpUtils();
        //get方式
        RequestParams params = new RequestParams();
        //设置请求参数：sdid
        params.addQueryStringParameter("sdid",Config.getCachedUserID(getApplicationContext()));
        // The URL is built from the cached scheme and the cached server address, followed by a
        // fixed service path.
        httpUtils.send(HttpRequest.HttpMethod.GET ,
                Config.getHttp(getApplicationContext())+"://"+Config.getCachedIP_Adress(getApplicationContext())+"/p/contacts/service/OAMobileService/getFlow",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On failure only a toast is shown, so the list keeps whatever visibility
                        // the layout gave it.
                        Toast.makeText(getApplicationContext(),R.string.connect_failed,Toast.LENGTH_SHORT).show();
                        stopProgressDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject =new JSONObject(responseInfo.result);
                            JSONArray array = jsonObject.getJSONArray("datalist");
                            for (int i =0;i<array.length();i++){
                                JSONObject object2 = array.getJSONObject(i);
                                // The nested list is re-parsed from the field's string form, so
                                // either a real JSON array or a JSON-encoded string is accepted.
                                JSONArray arrayitem = new JSONArray(object2.getString("list"));
                                ArrayList<Application_DraftBean> itemBeans = new ArrayList<Application_DraftBean>();
                                for(int j = 0; j<arrayitem.length();j++ ){
                                    JSONObject object = arrayitem.getJSONObject(j);
                                    // optString yields "" for a missing url, no or name, so
                                    // missing fields do not throw. A missing flowsortname or list
                                    // uses getString and throws, which abandons the whole parse.
                                    itemBeans.add(new Application_DraftBean(object.optString("url"),object.optString("no"),object.optString("name")));
                                }
                                groupData.add(object2.getString("flowsortname"));
                                // Example: with two datalist entries, group 0 maps to key 0 and
                                // group 1 to key 1.
                                childData.put(i,itemBeans);
                            }
                            // Example: a response with one category of three drafts shows one
                            // expanded group holding three rows. An empty datalist shows the
                            // placeholder text instead.
                            if(groupData.size()>0){
                                mPullRefreshListView.setVisibility(View.VISIBLE);
                                no_result.setVisibility(View.GONE);
                                adapter = new Application_Report_Adapter(Application_Draft.this,groupData,childData);
                                expandList.setAdapter(adapter);
                                // 展开第一个group
                                expandList.expandGroup(0);
                            }else{
                                mPullRefreshListView.setVisibility(View.GONE);
                                no_result.setVisibility(View.VISIBLE);
                                no_result.setText("(空)");
                            }
                            stopProgressDialog();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Sets the title text and hides the right-hand icon. A tap anywhere on the er_wei_ma container
     * closes the screen.
     */
    private void gettitlebar(){
        //加载自定义的布局文件
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
        //设置id标题
        TextView title = (TextView) findViewById(R.id.title_id);
        ImageView left_img = (ImageView) findViewById(R.id.left_img);
        ImageView right_workcheck = (ImageView) findViewById(R.id.right_workcheck);
        LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
        //更改里面的值
        title.setText(R.string.draftapply_t);
        left_img.setBackgroundResource(R.mipmap.goback);
        right_workcheck.setBackgroundResource(R.mipmap.goback);
        right_workcheck.setVisibility(View.INVISIBLE);
        er_wei_ma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    //显示Dialog
    private void startProgressDialog(){
        // The dialog is created lazily, and stopProgressDialog nulls it, so each start after a
        // stop builds a fresh one.
        if (progressDialog == null){
            progressDialog = MyDialog.passDialog(this);
            progressDialog.setMessage("正在加载中...");
        }
        progressDialog.show();
    }
    //关闭dialog
    private void stopProgressDialog(){
        if (progressDialog != null){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
