/*
 * Loads the top-level forum classes from the server and shows them in a grid, and tapping a cell
 * opens ForumSub for that class. onCreate shows a progress dialog, sets up the title bar and the
 * grid click handler, and then sends an asynchronous POST. Its callback parses the "datalist"
 * array into ForumBean objects, binds a new ForumPageAdapter and dismisses the dialog. The
 * callback fills forumBeans, and the click handler reads class_id and name from the same list at
 * the tapped position.
 */
package com.evmedor.app.mainframe.homepage.forumpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evmedor.app.R;
import com.evmedor.app.bean.ForumBean;
import com.evmedor.app.model.ForumPageAdapter;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumPage extends Activity {

    private GridView gridView;
    private ForumPageAdapter adapter;
    private ArrayList<ForumBean> forumBeans= new ArrayList<ForumBean>();
    private Intent intent;
    // 进度条
    private MyDialog progressDialog = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        // 本地加载
        setContentView(R.layout.forumpage);
        // 进度条
        startProgressDialog();
        gettitlebar();
        init();
        // GetData runs after init so that the grid exists when the callback sets its adapter; the
        // dialog shown earlier stays up until the request succeeds or fails.
        GetData();
    }
    // 初始化
    private void init() {
        gridView = (GridView) findViewById(R.id.myforumview);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                intent = new Intent(ForumPage.this,ForumSub.class);
                // The grid position indexes forumBeans directly, which matches because the adapter
                // is built over this same list in the success callback.
                intent.putExtra("class_id", forumBeans.get(position).getClass_id());
                intent.putExtra("name", forumBeans.get(position).getName());
                startActivity(intent);
            }
        });
    }
    // 请求网络加载数据
    private void GetData() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The cached user ID is sent as the sdid query parameter; the scheme and host come from
        // Config and are joined with "://" before the fixed service path.
        params.addQueryStringParameter("sdid", Config.getCachedUserID(getApplicationContext()));
        httpUtils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getApplicationContext())+"://" + Config.getCachedIP_Adress(getApplicationContext()) + "/p/contacts/service/OAMobileService/GetBbsClass", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
                // On failure the grid never gets an adapter, so it stays empty and only the toast
                // informs the user.
                stopProgressDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject resultJson = new JSONObject(responseInfo.result);
                    JSONArray jsonArray = resultJson.getJSONArray("datalist");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonobject = jsonArray.getJSONObject(i);
                        // Each entry becomes a ForumBean whose first argument is the fixed "0",
                        // followed by the class_id, name, createdon, postscount and childcount
                        // strings; getString throws JSONException if any of these keys is missing.
                        forumBeans.add(new ForumBean("0", jsonobject.getString("class_id"),jsonobject.getString("name"), jsonobject.getString("createdon"),
                                jsonobject.getString("postscount"),jsonobject.getString("childcount")));
                    }
                } catch (JSONException e) {
                    // A parse error ends the loop, but the entries added before it are kept and
                    // the adapter below is still built with them.
                    e.printStackTrace();
                }
                // A new adapter is created per response; since GetData is called only from
                // onCreate, the grid is bound once per activity instance.
                adapter = new ForumPageAdapter(ForumPage.this, forumBeans);
                gridView.setAdapter(adapter);
                stopProgressDialog();
            }
        });
    }
    // 头部信息
    private void gettitlebar() {
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
        TextView view = (TextView) findViewById(R.id.title_id);
        LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
        ImageView back_img = (ImageView) findViewById(R.id.left_img);
        view.setText(R.string.forumpage_t);
        back_img.setBackgroundResource(R.mipmap.goback);
        er_wei_ma.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    // 进度条方法
    private void startProgressDialog() {
        // The dialog is built once and reused; stopProgressDialog nulls the field, so the next
        // call builds a new dialog.
        if (progressDialog == null) {
            progressDialog = MyDialog.passDialog(this);
            progressDialog.setMessage("正在加载中...");
        }
        progressDialog.show();
    }

    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
