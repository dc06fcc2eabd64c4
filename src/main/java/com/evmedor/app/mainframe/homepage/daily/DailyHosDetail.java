/*
 * Shows the read-only details of one customer hospital record, chosen by the "tci_id" string
 * extra, and lets the user open the edit screen. onCreate sets up the custom title bar, binds the
 * text views, shows a loading dialog and then posts the id to the customer query service. The
 * response callback fills the views from the returned entries and closes the dialog on success, on
 * a parse error and on network failure. The raw response text is kept in hosdatalist so the title
 * bar's edit button can pass it, with the id, to DailyModify.
 */
package com.evmedor.app.mainframe.homepage.daily;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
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
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyHosDetail extends Activity {
    /**
     * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so each
     * start after a stop builds a new dialog.
     */
    private MyDialog progressDialog;
    /**
     * Display fields for the record; there is no daily_x3, and daily_x20 is bound to the
     * hospitail_detail view rather than to a daily_x20 id.
     */
    private TextView daily_x1, daily_x2, daily_x4, daily_x5, daily_x6, daily_x7,
            daily_x8, daily_x9, daily_x10, daily_x11, daily_x12, daily_x13,
            daily_x14, daily_x15, daily_x16, daily_x17, daily_x18, daily_x19,
            daily_x20;
    private TextView syshos_type_tv, business_opportunity_tv;
    private TextView customerhosname_edt;
    private TextView hosdetail_lv_tv;
    /**
     * Record id read from the launching intent; it is both the query parameter and an extra passed
     * on to DailyModify.
     */
    private String tci_id;
    /**
     * Holds the whole JSON response as text once a response with action 0 and at least one entry
     * has been parsed; until then it stays empty, so tapping edit earlier passes an empty string.
     */
    private String hosdatalist = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires the custom title feature to be requested before setContentView adds
        // content, and gettitlebar can only find its views after the content is set, so these
        // three calls must stay in this order.
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.dailyhosdetail);
        gettitlebar();
        tci_id = getIntent().getStringExtra("tci_id");
        startProgressDialog();
        // Views are bound before the request is sent, so the callback always writes to bound
        // fields rather than null ones.
        init();
        getdata2();
    }

    private void init() {
        daily_x1 = (TextView) findViewById(R.id.daily_x1);
        daily_x2 = (TextView) findViewById(R.id.daily_x2);
        daily_x4 = (TextView) findViewById(R.id.daily_x4);
        daily_x5 = (TextView) findViewById(R.id.daily_x5);
        daily_x6 = (TextView) findViewById(R.id.daily_x6);
        daily_x7 = (TextView) findViewById(R.id.daily_x7);
        daily_x8 = (TextView) findViewById(R.id.daily_x8);
        daily_x9 = (TextView) findViewById(R.id.daily_x9);
        daily_x10 = (TextView) findViewById(R.id.daily_x10);
        daily_x11 = (TextView) findViewById(R.id.daily_x11);
        daily_x12 = (TextView) findViewById(R.id.daily_x12);
        daily_x13 = (TextView) findViewById(R.id.daily_x13);
        daily_x14 = (TextView) findViewById(R.id.daily_x14);
        daily_x15 = (TextView) findViewById(R.id.daily_x15);
        daily_x16 = (TextView) findViewById(R.id.daily_x16);
        daily_x17 = (TextView) findViewById(R.id.daily_x17);
        daily_x18 = (TextView) findViewById(R.id.daily_x18);
        daily_x19 = (TextView) findViewById(R.id.daily_x19);
        daily_x20 = (TextView) findViewById(R.id.hospitail_detail);
        syshos_type_tv = (TextView) findViewById(R.id.syshos_type_tv);
        business_opportunity_tv = (TextView) findViewById(R.id.business_opportunity_tv);
        customerhosname_edt = (TextView) findViewById(R.id.customerhosname_edt);
        hosdetail_lv_tv = (TextView) findViewById(R.id.hosdetail_lv_tv);
    }

    /**
     * Sends tci_id as a query-string parameter on a POST; the URL joins Config's scheme value,
     * "://", the cached server address and the fixed service path.
     */
    private void getdata2() {
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("tci_id", tci_id);
        utils.send(
                HttpRequest.HttpMethod.POST,
                Config.getHttp(getApplicationContext())
                        + "://"
                        + Config.getCachedIP_Adress(getApplicationContext())
                        + "/p/contacts/service/OAMobileService/CustomerInformationQueryById", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(
                                    responseInfo.result);
                            // Only action 0 counts as success; any other value leaves the views
                            // unchanged but still closes the dialog below, and a missing action
                            // key throws JSONException, which is caught below.
                            if (jsonObject.getInt("action") == 0) {
                                JSONArray array = jsonObject
                                        .getJSONArray("datalist");
                                // Each entry overwrites the same views, so with several entries
                                // the last one stays on screen; an empty datalist leaves the views
                                // and hosdatalist untouched.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject datalistobject = array
                                            .getJSONObject(i);
                                    // optString returns an empty string for a missing key, so an
                                    // absent field blanks its view instead of throwing.
                                    daily_x1.setText(datalistobject
                                            .optString("tci_demandname"));
                                    daily_x2.setText(datalistobject
                                            .optString("name"));// 客户名称
                                    daily_x4.setText(datalistobject
                                            .optString("tci_warzonename"));// 战区名称
                                    daily_x5.setText(datalistobject
                                            .optString("tci_provincename"));// 省
                                    daily_x6.setText(datalistobject
                                            .optString("tci_cityname"));
                                    daily_x7.setText(datalistobject
                                            .optString("tci_esysvenname"));
                                    daily_x8.setText(datalistobject
                                            .optString("tci_lastincome"));
                                    daily_x9.setText(datalistobject
                                            .optString("tci_hosinfosysname"));
                                    daily_x10.setText(datalistobject
                                            .optString("tci_hissystime"));
                                    daily_x11.setText(datalistobject
                                            .optString("tci_deanname"));
                                    daily_x12.setText(datalistobject
                                            .optString("tci_deanphone"));
                                    daily_x13.setText(datalistobject
                                            .optString("tci_secname"));
                                    daily_x14.setText(datalistobject
                                            .optString("tci_secphone"));
                                    daily_x15.setText(datalistobject
                                            .optString("tci_ldname"));
                                    daily_x16.setText(datalistobject
                                            .optString("tci_ldphone"));
                                    daily_x17.setText(datalistobject
                                            .optString("tci_infoname"));
                                    daily_x18.setText(datalistobject
                                            .optString("tci_infophone"));
                                    daily_x19.setText(datalistobject
                                            .optString("tci_comdept"));
                                    daily_x20.setText(datalistobject
                                            .optString("tci_details"));
                                    syshos_type_tv
                                            .setText(datalistobject
                                                    .optString("tci_sysclassname"));// 信息系统类型
                                    business_opportunity_tv
                                            .setText(datalistobject
                                                    .optString("tci_sjname"));// 商机名称
                                    customerhosname_edt
                                            .setText(datalistobject
                                                    .optString("tci_hospitalname"));// 客户医院名称
                                    hosdetail_lv_tv
                                            .setText(datalistobject
                                                    .optString("tci_hoslevelname"));// 医院等级
                                    // Stores the full response, not the single entry, and writes
                                    // the same value on every pass; this is the text DailyModify
                                    // receives.
                                    hosdatalist = jsonObject.toString();
                                }
                                Log.i("tag", "医院详情：" + hosdatalist);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Placed after the catch, so the dialog closes whether parsing succeeded
                        // or failed; only a non-JSON exception would skip it.
                        stopProgressDialog();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A network or HTTP failure shows a short toast and closes the dialog; the
                        // views stay empty and hosdatalist stays "".
                        Toast.makeText(getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT)
                                .show();
                        stopProgressDialog();
                    }
                });
    }

    /**
     * Fills the custom title bar: sets the title and edit label, hides the right search icon,
     * shows the edit button and wires both click handlers.
     */
    private void gettitlebar() {
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.titlebar);
        TextView title = (TextView) findViewById(R.id.title_id);
        TextView hold = (TextView) findViewById(R.id.hold);
        ImageView left_img = (ImageView) findViewById(R.id.left_img);
        ImageView right_img = (ImageView) findViewById(R.id.right_img);
        LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
        title.setText(R.string.dailyhosdetail_t);
        hold.setText(R.string.dailymodify_t);
        left_img.setBackgroundResource(R.mipmap.goback);
        right_img.setBackgroundResource(R.mipmap.search);
        right_img.setVisibility(View.GONE);
        hold.setVisibility(View.VISIBLE);
        hold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DailyHosDetail.this,
                        DailyModify.class);
                intent.putExtra("hosdatalist", hosdatalist);
                intent.putExtra("tci_id", tci_id);
                startActivity(intent);
                // Finishes this screen after starting DailyModify, so going back from the edit
                // screen does not return to this stale detail view.
                DailyHosDetail.this.finish();
            }
        });
        er_wei_ma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The er_wei_ma layout acts as the back control and simply closes the screen.
                finish();
            }
        });
    }

    private void startProgressDialog() {
        // Reuses the existing dialog if start is called again before a stop, so only one dialog is
        // created per load.
        if (progressDialog == null) {
            progressDialog = MyDialog.passDialog(this);
            progressDialog.setMessage("正在加载中...");
        }
        progressDialog.show();
    }

    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the reference makes a second stop do nothing and forces the next start to
            // build a fresh dialog.
            progressDialog = null;
        }
    }
}
