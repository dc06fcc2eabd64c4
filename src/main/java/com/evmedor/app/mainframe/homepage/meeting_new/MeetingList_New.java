/*
 * Shows a list of meeting entries with counts fetched from the server, and lets the user open a
 * screen per entry or scan a QR code that is then posted back to the server. onCreate sets up a
 * custom title bar, shows a loading dialog and calls getcount, whose POST response fills
 * countBeans and the list adapter and installs the item-click routing. The scan path runs
 * startQrCode, which first requests the camera permission when it is missing and resumes through
 * onRequestPermissionsResult. onActivityResult then stores the scanned text in url, and getData
 * posts to that path and opens a screen chosen by the reply's Addition value.
 */
package com.evmedor.app.mainframe.homepage.meeting_new;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.evmedor.app.bean.MeetingListNewBean;
import com.evmedor.app.google.zxing.activity.CaptureActivity;
import com.evmedor.app.model.MeetingList_NewListAdapter;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetingList_New extends Activity {
    /**
     * Filled only by getcount's response; list positions from the click listener index into it, so
     * it has to keep the same order as the adapter's data.
     */
    private ArrayList<MeetingListNewBean> countBeans = new ArrayList<>();
    private MeetingList_NewListAdapter adapter;
    /**
     * Reused by the list-item branches that launch a screen; each branch assigns a fresh Intent
     * before using it.
     */
    private Intent intent;
    private ListView messagelist;
    private LinearLayout seemessage1, seemessage2, seemessage3, seemessage4, seemessage5;
    private MyDialog progressDialog;
    /**
     * Last scanned QR text, set in onActivityResult and read by getData both as the request path
     * and for the WorkId extraction.
     */
    private String url;
    /**
     * Last Addition value from getData's reply; 0 and 1 pick the next screen, and any other value
     * opens nothing.
     */
    private int Addition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires the custom title to be requested before setContentView; gettitlebar
        // then fills it in.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.message_centre);
        // The dialog opened here is closed by getcount's callbacks on success, on a parse error or
        // on a network failure.
        startProgressDialog();
        gettitlebar();
        init();
        getcount();
    }

    private void init() {
        messagelist = (ListView) findViewById(R.id.messagelist);
    }

    /**
     * Posts the cached user ID as sdid and builds the URL from the cached scheme and host; the
     * list and its click handling exist only after this response arrives.
     */
    public void getcount() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("sdid", Config.getCachedUserID(getApplicationContext()));
        httpUtils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress(getApplicationContext()) + "/p/contacts/service/OAMobileService/GetAllMettingMessage",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        Toast.makeText(getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
                        stopProgressDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            Log.i("tag", "会议管理列表：" + jsonObject);
                            // getJSONArray throws when "datalist" is missing; the catch below then
                            // closes the loading dialog.
                            JSONArray jsonarray = jsonObject.getJSONArray("datalist");
                            for (int i = 0; i < jsonarray.length(); i++) {
                                JSONObject json = jsonarray.getJSONObject(i);
                                // A missing type or name becomes an empty string and a missing
                                // count becomes 0, because the opt getters fall back instead of
                                // throwing.
                                MeetingListNewBean countBean = new MeetingListNewBean(json.optString("type"), json
                                        .optInt("count"), json.optString("name"));
                                countBeans.add(countBean);
                            }
                            adapter = new MeetingList_NewListAdapter(getApplication(), countBeans);
                            messagelist.setAdapter(adapter);
                            stopProgressDialog();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            stopProgressDialog();
                        }
                        // The listener is attached whether or not parsing succeeded, so it reads
                        // whatever entries countBeans holds at click time.
                        messagelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            // Opens the screen matching the entry's type code; "49" starts the QR scanner
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Type codes are compared as strings; for example an entry of type
                                // "4" opens CirculateList, and any code not matched by an earlier
                                // branch opens Meeting_Agenda, the same screen "48" opens. Each
                                // launched screen receives the entry's type and name as the "type"
                                // and "titlename" extras.
                                if (countBeans.get(position).getType().equals("1")) {

                                    intent = new Intent(MeetingList_New.this, PendingConferenceFragment.class);
                                    intent.putExtra("type", countBeans.get(position).getType());
                                    intent.putExtra("titlename", countBeans.get(position).getName());
                                    startActivity(intent);
                                } else if (countBeans.get(position).getType().equals("2")) {

                                    intent = new Intent(MeetingList_New.this, MyApplication.class);
                                    intent.putExtra("type", countBeans.get(position).getType());
                                    intent.putExtra("titlename", countBeans.get(position).getName());
                                    startActivity(intent);
                                } else if (countBeans.get(position).getType().equals("4")) {

                                    intent = new Intent(MeetingList_New.this, CirculateList.class);
                                    intent.putExtra("type", countBeans.get(position).getType());
                                    intent.putExtra("titlename", countBeans.get(position).getName());
                                    startActivity(intent);
                                } else if (countBeans.get(position).getType().equals("5")) {
                                    intent = new Intent(MeetingList_New.this, SupervisionMattersFragment.class);
                                    intent.putExtra("type", countBeans.get(position).getType());
                                    intent.putExtra("titlename", countBeans.get(position).getName());
                                    startActivity(intent);
                                } else if (countBeans.get(position).getType().equals("47")) {

                                    intent = new Intent(MeetingList_New.this, PendingApprovalListFragment.class);
                                    intent.putExtra("type", countBeans.get(position).getType());
                                    intent.putExtra("titlename", countBeans.get(position).getName());
                                    startActivity(intent);
                                } else if (countBeans.get(position).getType().equals("49")) {
                                    // Launches no screen directly; it goes through the same
                                    // permission check as the title bar's scan icon.
                                    startQrCode();
                                } else if (countBeans.get(position).getType().equals("48")) {

                                    intent = new Intent(MeetingList_New.this, Meeting_Agenda.class);
                                    intent.putExtra("type", countBeans.get(position).getType());
                                    intent.putExtra("titlename", countBeans.get(position).getName());
                                    startActivity(intent);
                                } else {
                                    intent = new Intent(MeetingList_New.this, Meeting_Agenda.class);
                                    intent.putExtra("type", countBeans.get(position).getType());
                                    intent.putExtra("titlename", countBeans.get(position).getName());
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                });
    }

    private void gettitlebar() {
        // Runs after setContentView so the titlebar layout is placed in the window; the
        // findViewById calls below depend on it.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
        TextView title = (TextView) findViewById(R.id.title_id);
        ImageView left_img = (ImageView) findViewById(R.id.left_img);
        ImageView right_workcheck = (ImageView) findViewById(R.id.right_workcheck);
        LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
        title.setText("会议中心");
        left_img.setBackgroundResource(R.mipmap.goback);
        right_workcheck.setBackgroundResource(R.mipmap.meeting_scan);
        // Tapping this area closes the screen rather than scanning.
        er_wei_ma.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                finish();
            }
        });

        // The scan icon shares its entry point with list type "49".
        right_workcheck.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                startQrCode();
            }
        });
    }

    private void startQrCode() {

        // 申请相机权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            // Returns without scanning; once the user answers, onRequestPermissionsResult sees
            // request code 11003 and calls startQrCode again if the permission was granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 11003);

            return;
        }

        // 二维码扫码
        Intent intent = new Intent(this, CaptureActivity.class);
        // The scan result comes back in onActivityResult under request code 11002.
        startActivityForResult(intent, 11002);

        return;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled scans and other request codes are ignored.
        if (requestCode == 11002 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("qr_scan_result");

            url = scanResult;
            // An empty scan result skips the server call.
            if (!url.equals("")) {
                getData();
            }
        }
    }

    private void getData() {
        // Uses a client built with a 30000 ms timeout, unlike the default client in getcount, and
        // sends the cached user ID as TmpSdid.
        HttpUtils httpUtils = new HttpUtils(30000);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("TmpSdid", Config.getCachedUserID(getApplication().getApplicationContext()));
        // Adds a leading slash only when it is missing, so scans of "p/x?WorkId=42" and
        // "/p/x?WorkId=42" both give the path "/p/x?WorkId=42".
        String path = url.startsWith("/") ? url : "/" + url;
        httpUtils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getApplication()) + "://" + Config.getCachedIP_Adress(getApplication()) + path,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        Toast.makeText(getApplication().getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
                        // If getcount has already closed the dialog, this call does nothing, since
                        // stopProgressDialog skips a null dialog.
                        stopProgressDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            // Only an action of 0 leads to reading Addition; any other action
                            // shows the server's message instead.
                            if (jsonObject.getInt("action") == 0) {
                                Addition = jsonObject.getInt("Addition");
                                Log.d("meetingdebug", String.valueOf(Addition));
                                if (Addition == 0) {
                                    Toast.makeText(getApplication().getApplicationContext(), "您还未签到", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(MeetingList_New.this, SignInList.class);
                                    // Takes everything after the first "WorkId=", skipping its 7
                                    // characters; for the scan "p/x?WorkId=42" this gives "42".
                                    String url1 = url.substring(url.indexOf("WorkId=") + 7);
                                    // SignInList receives the raw scanned text, not the
                                    // slash-prefixed path.
                                    intent.putExtra("url", url);
                                    intent.putExtra("workid", url1);
                                    startActivity(intent);
                                } else if (Addition == 1) {
                                    Intent intent = new Intent(MeetingList_New.this, AfterInList.class);
                                    startActivity(intent);
                                }
                            } else {
                                Toast.makeText(getApplication(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // Parse errors, including a missing action or Addition key, are only
                            // logged; no toast or screen follows.
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {

            case 11003:

                // An empty grantResults array, which Android can deliver when the request is
                // interrupted, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Re-entering startQrCode rechecks the permission and, now that it is granted,
                    // opens the scanner.
                    startQrCode();
                } else {

                    Toast.makeText(this, "请至权限中心打开本应用的相机访问权限", Toast.LENGTH_LONG).show();
                }

                break;

            default:
                break;
        }

        return;
    }

    private void startProgressDialog() {
        if (progressDialog == null) {
            // Built lazily; because stopProgressDialog clears the field, each start after a stop
            // creates a new dialog.
            progressDialog = MyDialog.passDialog(this);
            progressDialog.setMessage("正在加载中...");
        }

        progressDialog.show();
    }

    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field makes later stop calls do nothing.
            progressDialog = null;
        }
    }
}
