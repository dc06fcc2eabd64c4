/*
 * Shows the files attached to an internal document. It posts the cached user id and the TFC_TYPE
 * and WORKID extras to GetFileCirculateFile, parses "datalist" into file beans and lists them. A
 * progress dialog is shown before the request and dismissed in both callbacks. Tapping a row opens
 * HospitailForm with that file's view URL.
 */
package com.evmedor.app.mainframe.homepage.message_centre;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.evmedor.app.bean.MessageHospitalFileBean;
import com.evmedor.app.model.MessageHospitaiFilelAdapter;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 院内公文的文件列表，点击在 HospitailForm 中查看
 */
public class HospitailFileList extends Activity {

    private ListView messagelist;
    /**
     * Filled only by the success callback; row positions index straight into this list, so it must
     * stay the adapter's data.
     */
    private ArrayList<MessageHospitalFileBean> fileBeans = new ArrayList<MessageHospitalFileBean>();
    private MyDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be requested before setContentView; gettitlebar then installs the custom title
        // layout.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.message_centre);
        gettitlebar();
        messagelist = (ListView) findViewById(R.id.messagelist);
        messagelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HospitailFileList.this, HospitailForm.class);
                // Position maps to fileBeans because the adapter is built on this same list;
                // before the response arrives there is no adapter and so no row to tap.
                intent.putExtra("fileviewurl", fileBeans.get(position).getFileviewurl());
                startActivity(intent);
            }
        });
        startProgressDialog();
        getData();
    }

    private void getData() {
        // Timeout of 23 seconds, given in milliseconds.
        HttpUtils httpUtils = new HttpUtils(23 * 1000);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("sdid", Config.getCachedUserID(getApplicationContext()));
        params.addQueryStringParameter("tfc_type", getIntent().getStringExtra("TFC_TYPE"));
        params.addQueryStringParameter("workid", getIntent().getStringExtra("WORKID"));
        // The URL is built from the cached scheme and host, then "://" and the service path.
        httpUtils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress(getApplicationContext())
                + "/p/contacts/service/OAMobileService/GetFileCirculateFile", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Toast.makeText(getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
                stopProgressDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    // A missing key in any item throws JSONException, which ends the loop; beans
                    // added before it stay and are still shown below.
                    JSONArray jsonArray = new JSONObject(arg0.result).getJSONArray("datalist");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject o = jsonArray.getJSONObject(i);
                        fileBeans.add(new MessageHospitalFileBean(o.getString("tfp_flag"), o.getString("ispdf"), o.getString("tfp_url"),
                                o.getString("tfp_size"), o.getString("fileviewurl"), o.getString("tfp_flagtype"), o.getString("tfp_id"), o.getString("tfp_name")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Also reached after a parse failure, so a broken response shows the no-result
                // toast with an empty list.
                if (fileBeans.size() <= 0) {
                    Toast.makeText(getApplicationContext(), R.string.not_found_result_t, Toast.LENGTH_SHORT).show();
                }
                messagelist.setAdapter(new MessageHospitaiFilelAdapter(HospitailFileList.this, fileBeans));
                stopProgressDialog();
            }
        });
    }

    private void gettitlebar() {
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
        TextView title = (TextView) findViewById(R.id.title_id);
        ImageView left_img = (ImageView) findViewById(R.id.left_img);
        LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
        title.setText(R.string.hospitailfile_t);
        left_img.setBackgroundResource(R.mipmap.goback);
        er_wei_ma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds the dialog once and reuses it until stopProgressDialog clears the field.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = MyDialog.passDialog(this);
            progressDialog.setMessage("正在加载中...");
        }
        progressDialog.show();
    }

    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Cleared so the next start builds a new dialog; a second stop call does nothing.
            progressDialog = null;
        }
    }
}
