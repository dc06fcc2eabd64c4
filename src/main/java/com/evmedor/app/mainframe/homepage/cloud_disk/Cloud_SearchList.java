/*
 * Searches the current user's cloud disk by name and opens a chosen hit. The keyboard action sends
 * the query to GetFolderAndFile. Each reply replaces the contents of cloud_DiskBean, which backs a
 * new CloudDiskAdapter. A tapped row is looked up in that same list by position. Entries with TYPE
 * "1" open Cloud_FilePreview. Other entries open Cloud_FileList directly when their TSF_PWD is
 * empty, and Cloud_Password otherwise.
 */
package com.evmedor.app.mainframe.homepage.cloud_disk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evmedor.app.R;
import com.evmedor.app.bean.Cloud_DiskBean;
import com.evmedor.app.model.CloudDiskAdapter;
import com.evmedor.app.utils.Config;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 云盘搜索：按名称在我的云盘所有文件夹中查找（GetFolderAndFile，tsf_no 为空）
 */
public class Cloud_SearchList extends Activity {

    private EditText searchlist_edit;
    private TextView no_result;
    private ListView searchlist_view;
    /**
     * The network callback refills this list and the click listener indexes it by row position, so
     * the list order must stay the same as the order of the displayed rows.
     */
    private ArrayList<Cloud_DiskBean> cloud_DiskBean = new ArrayList<Cloud_DiskBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.search_list);
        findViewById(R.id.listgroup_name).setVisibility(View.GONE);
        no_result = (TextView) findViewById(R.id.no_result);
        searchlist_view = (ListView) findViewById(R.id.searchlist_view);
        searchlist_edit = (EditText) findViewById(R.id.searchlist_edit);
        searchlist_edit.setSingleLine();
        searchlist_edit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Any editor action triggers a search, not only IME_ACTION_SEARCH, and returning true
        // consumes it. An empty query is sent as it is.
        searchlist_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                getdata(searchlist_edit.getText().toString());
                return true;
            }
        });
        findViewById(R.id.delete_image_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the text is cleared; the results from the last search stay on screen.
                searchlist_edit.setText("");
            }
        });
        findViewById(R.id.backid).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchlist_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Cloud_DiskBean bean = cloud_DiskBean.get(position);
                Intent intent;
                // The two branches spell the owner key differently: "sdid" for the preview and
                // "SDID" for folder screens. Any change must match the key the receiving screen
                // reads.
                if ("1".equals(bean.getTYPE())) {
                    intent = new Intent(Cloud_SearchList.this, Cloud_FilePreview.class);
                    intent.putExtra("tsf_no", bean.getTSF_NO());
                    intent.putExtra("sdid", bean.getSDID());
                } else {
                    // A locked folder goes through Cloud_Password, which checks the input against
                    // the "PWD" extra set below. On a match it forwards all of these extras to
                    // Cloud_FileList.
                    intent = new Intent(Cloud_SearchList.this, "".equals(bean.getTSF_PWD()) ? Cloud_FileList.class : Cloud_Password.class);
                    intent.putExtra("tsf_no", bean.getTSF_NO());
                    intent.putExtra("tsf_name", bean.getTSF_NAME());
                    intent.putExtra("tsf_type", bean.getTSF_TYPE());
                    intent.putExtra("SDID", bean.getSDID());
                    intent.putExtra("PWD", bean.getTSF_PWD());
                }
                startActivity(intent);
            }
        });
    }

    private void getdata(String tsf_name) {
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The cached user id is sent both as sdid and as loginsdid. The empty tsf_no means the
        // search is not tied to one folder.
        params.addQueryStringParameter("sdid", Config.getCachedUserID(getApplicationContext()));
        params.addQueryStringParameter("tsf_no", "");
        params.addQueryStringParameter("tsf_name", tsf_name);
        params.addQueryStringParameter("loginsdid", Config.getCachedUserID(getApplicationContext()));
        // The scheme and host come from cached settings, so the search goes to whichever server
        // the app last stored.
        utils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress(getApplicationContext())
                + "/p/contacts/service/OAMobileService/GetFolderAndFile", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Toast.makeText(getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                // The list is cleared before parsing. A non-zero action or a JSON error therefore
                // ends with an empty or partial list, while onFailure leaves the previous results
                // untouched.
                cloud_DiskBean.clear();
                try {
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    if (jsonObject.getInt("action") == 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("datalist");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject o = jsonArray.getJSONObject(i);
                            // getString throws JSONException if any of the ten fields is missing,
                            // which ends the loop. Rows added before that point are still shown.
                            cloud_DiskBean.add(new Cloud_DiskBean(o.getString("COLLECT"), o.getString("TSF_SIZE"), o.getString("TSF_PWD"), o.getString("TYPE"), o.getString("URL"),
                                    o.getString("TSF_NAME"), o.getString("TSF_NO"), o.getString("TSF_DATE"), o.getString("TSF_TYPE"), o.getString("SDID")));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The "not found" text shows only when no row was parsed, for example on a reply
                // with an empty datalist.
                no_result.setVisibility(cloud_DiskBean.size() > 0 ? View.GONE : View.VISIBLE);
                no_result.setText(R.string.not_found_result_t);
                // A new adapter is created on every search instead of notifying the old one, so it
                // always wraps the current list.
                searchlist_view.setAdapter(new CloudDiskAdapter(Cloud_SearchList.this, cloud_DiskBean));
            }
        });
    }
}
