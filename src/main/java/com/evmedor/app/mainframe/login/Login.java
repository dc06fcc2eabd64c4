/*
 * Sign-in screen: it fills the username, password, scheme and server address from the Config
 * cache. It checks runtime permissions and whether notifications are on, then posts the
 * credentials to the chosen server. When the server accepts the login, it caches the returned
 * profile and the working connection settings, registers JPush tags and an alias, and opens
 * HomePageFragment. The login button only calls login() directly when every permission is already
 * granted; otherwise it asks for them, and the login resumes from onRequestPermissionsResult.
 * SetupIP supplies a new scheme and address through onActivityResult. Tag and alias calls go
 * through mHandler so that failed JPush calls can be posted again after a delay.
 */
package com.evmedor.app.mainframe.login;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evmedor.app.R;
import com.evmedor.app.bean.TeNameBean;
import com.evmedor.app.dbs.DBManager;
import com.evmedor.app.mainframe.homepage.HomePageFragment;
import com.evmedor.app.model.TeNameAdapter;
import com.evmedor.app.service.ExampleApplication;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.DataCleanManager;
import com.evmedor.app.utils.ExampleUtil;
import com.evmedor.app.utils.MyDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends Activity {


    private EditText username, password, IP_adress;

    /**
     * name and pass are copied from the input boxes just before each login() call. httpstring
     * (scheme) and ip (host) form the request URL; they come from the cache in load() or from
     * SetupIP's result.
     */
    private String name = "", ip = "", pass = "", httpstring = "";
    private Button login;
    /**
     * Used both as the request code when starting SetupIP and as the result code that
     * onActivityResult expects back; SetupIP returns its own constant of the same value.
     */
    private final static int backlogin = 0x000011;
    private LinearLayout layout, login_sethttp, login_vis;
    private ImageView login_img;
    private TextView login_http, ip_adress_text, ip_advanced;
    private MyDialog progressDialog;
    /**
     * Read in onCreate and read again in onResume. Coming back from the settings page that login()
     * opens therefore updates it before the next tap on the login button.
     */
    private boolean notificationsEnabled;
    private ListView listView;
    private PopupWindow popupWindow;
    private TeNameAdapter adapter;
    private String IMEI = "";
    private ArrayList<TeNameBean> teNameBeans = new ArrayList<>();
    //数据库
    private DBManager mgr;
    private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0;
    /**
     * Gathers the permissions found not granted on a button tap; the array built from it is
     * requested with request code 1.
     */
    private List<String> permissionList = new ArrayList<>();

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login);
        NotificationManagerCompat manager = NotificationManagerCompat.from(getApplicationContext());
        // 获取是否开启了通知
        notificationsEnabled = manager.areNotificationsEnabled();
        // Registers this activity with the application instance's addActivity list.
        ExampleApplication.getInstance().addActivity(this);
        // init() looks up views, so it has to run after setContentView.
        init();

    }

    @TargetApi(23)
    private void init() {
        login_vis = (LinearLayout) findViewById(R.id.login_vis);
        login_img = (ImageView) findViewById(R.id.login_img);
        login = (Button) findViewById(R.id.loginid);
        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
        ip_adress_text = (TextView) findViewById(R.id.ip_adress_text);
        ip_advanced = (TextView) findViewById(R.id.ip_advanced);
        // Fills the fields from the cache before the listeners are attached, so a user who tapped
        // at once would already see the saved values.
        load();
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*android6.0以上的需要在运行时获得权限，这里就获取访问权限*/
                if (ContextCompat.checkSelfPermission(Login.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(Manifest.permission.CALL_PHONE);
                }
                if (ContextCompat.checkSelfPermission(Login.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (ContextCompat.checkSelfPermission(Login.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(Manifest.permission.READ_PHONE_STATE);
                }
                if (!permissionList.isEmpty()) {        //申请的集合不为空时，表示有需要申请的权限
                    String[] permissions = permissionList.toArray(new String[permissionList.size()]);
                    ActivityCompat.requestPermissions(Login.this, permissions, 1);//申请权限，可申请多个，所以我们使用数组，
                    //onRequestPermissionsResult的第一个参数requestCode对应上面的1
                } else {          //否则说明所有的权限都已经申请成功了
                    // onSuccess calls methods on mgr, so both routes into login() (this one and
                    // onRequestPermissionsResult) create it first.
                    mgr = new DBManager(Login.this);
                    name = username.getText().toString();
                    pass = password.getText().toString();
                    // Directory under external storage named after HomePageAnimation.pkName. On
                    // this route it is deleted before each login; the permission-result route
                    // creates it instead if it is missing.
                    String DB_DIR = Environment.getExternalStorageDirectory().getPath() + "/Android/data" + File.separator + HomePageAnimation.pkName + "/shtjoa";
                    File file = new File(DB_DIR);
                    DataCleanManager.deleteDir(file);
                    login();
                }
            }
        });
        // Wires the address and advanced-settings links.
        getIP();


    }

    /**
     * 登录前判断输入框的内容
     */
    private void login() {
        // Checks run in order: empty username, empty password, null ip, notifications off. The
        // first one that fails shows its message and stops, and the request is sent only when all
        // pass. A null ip opens SetupIP for a result; the login does not retry afterwards, so the
        // user taps again.
        if (name.equals("")) {
            Toast.makeText(Login.this, R.string.null_username, Toast.LENGTH_SHORT).show();
        } else if (pass.equals("")) {
            Toast.makeText(Login.this, R.string.null_password, Toast.LENGTH_SHORT).show();
        } else if (ip == null) {
            Toast.makeText(Login.this, R.string.null_ip, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, SetupIP.class);
            startActivityForResult(intent, backlogin);
        } else if (!notificationsEnabled) {
            // Opens this app's system details page so the user can turn notifications on; onResume
            // reads the flag again on return.
            Intent intent = new Intent();
            Toast.makeText(getApplicationContext(), "请打开通知权限", Toast.LENGTH_SHORT).show();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getApplication().getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        } else {
            // Each callback branch below dismisses this dialog.
            startProgressDialog("正在登陆...");
            HttpUtils utils = new HttpUtils(10000);
            RequestParams params = new RequestParams();
            // The values are sent as query-string parameters even though the method is POST. They
            // are read straight from the input boxes, which hold the same text just copied into
            // name and pass.
            params.addQueryStringParameter("usrname", username.getText().toString());
            params.addQueryStringParameter("usrpws", password.getText().toString());
            params.addQueryStringParameter("imei", IMEI);
            utils.send(HttpRequest.HttpMethod.POST, httpstring + "://" + ip + "/p/account/actmgr/login", params, new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    // Network or HTTP failure: a toast is shown, and the user stays on this
                    // screen.
                    Toast.makeText(getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
                    stopProgressDialog();
                }

                @Override
                public void onSuccess(ResponseInfo<String> info) {

                    try {
                        JSONObject object = new JSONObject(info.result);
                        // The "Addition" field is read with optString, so its absence does not
                        // abort parsing; the other fields use getX calls that throw JSONException
                        // when missing.
                        Config.cacheTitleName(Login.this, object.optString("Addition"));
                        int action = object.getInt("action");
                        // Only action 0 counts as success; any other value just shows the server's
                        // message.
                        if (action == 0) {
                            JSONArray datalist = object.getJSONArray("datalist");
                            for (int i = 0; i < datalist.length(); i++) {

                                JSONObject obj = datalist.getJSONObject(i);
                                String sdid = obj.getString("sdid");
                                // These comparisons use the previously cached user ID and address.
                                // They must run before cacheUserID below overwrites them. If
                                // either matches, PerCenterQuery(sdid) runs; delete_txl runs only
                                // when both differ.
                                if (sdid.equals(Config.getCachedUserID(getApplicationContext())) || ip.equals(Config.getCachedIP_Adress(getApplicationContext()))) {
                                    mgr.PerCenterQuery(sdid);
                                } else if (!sdid.equals(Config.getCachedUserID(getApplicationContext())) && !ip.equals(Config.getCachedIP_Adress(getApplicationContext()))) {
                                    mgr.delete_txl();
                                }
                                Config.cacheRealName(Login.this, obj.getString("name"));
                                Config.cacheDeptName(Login.this, obj.getString("dept_name"));
                                Config.cacheTDID(Login.this, obj.getString("tdid"));
                                Config.cacheUserID(Login.this, obj.getString("sdid"));
                                // A comma-separated tag list is accepted (see setTag). The alias
                                // joins tag and user ID, e.g. jPushTag "a" and sdid "42" give
                                // "a_42".
                                setTag(obj.getString("jPushTag"));
                                setAlias(obj.getString("jPushTag") + "_" + obj.getString("sdid"));
                                Log.i("tag", "setTag获取:" + obj.getString("jPushTag"));
                                Log.i("tag", "setAlias获取:" + obj.getString("jPushTag") + "_" + obj.getString("sdid"));
                            }
                            // Connection settings and credentials are cached only after a
                            // successful login, so the next load() refills the form with values
                            // that worked.
                            Config.cacheHttp(Login.this, httpstring);
                            Config.cacheIP_Adress(Login.this, ip + "");
                            Config.cacheUserName(Login.this, name + "");
                            Config.cacheUserPSW(Login.this, pass + "");
                            Intent intent = new Intent(Login.this, HomePageFragment.class);
                            intent.putExtra("toupdata", "updata");
                            startActivity(intent);
                            // The activity finishes before the toast and dialog calls. The toast
                            // uses the application context, so it still appears.
                            finish();
                            Toast.makeText(getApplicationContext(), object.getString("message"), Toast.LENGTH_SHORT).show();
                            stopProgressDialog();
                        } else {
                            stopProgressDialog();
                            Toast.makeText(getApplicationContext(), object.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A malformed reply only closes the dialog; the user gets no message.
                        e.printStackTrace();
                        stopProgressDialog();
                    }
                }


            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // SetupIP's cancel button finishes without setResult, so the result code is
        // RESULT_CANCELED (0), not backlogin, and the cached scheme and address are kept. The
        // confirm path sends "loginhttp" and "loginip", and the address is trimmed.
        if (requestCode == backlogin && resultCode == backlogin) {
            Bundle bundle = data.getExtras();
            httpstring = bundle.getString("loginhttp");
            ip = bundle.getString("loginip").trim();
        }

    }

    /**
     * The address text opens SetupIP for a result. The advanced link opens Advanced_Setting and
     * closes this screen, so that screen does not return here by result.
     */
    public void getIP() {
        ip_adress_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(Login.this, SetupIP.class);
                startActivityForResult(intent, backlogin);
            }
        });
        ip_advanced.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intents2 = new Intent(Login.this, Advanced_Setting.class);
                startActivity(intents2);
                Login.this.finish();
            }
        });
    }

    /**
     * Cursor goes to the end of the restored username. The password box is filled from the cache
     * too. Scheme and address come from the cache only here; onActivityResult is the other place
     * that sets them.
     */
    public void load() {
        username.setText(Config.getCachedUserName(getApplicationContext()));
        username.setSelection(username.getText().length());
        password.setText(Config.getCachedUserPSW(getApplicationContext()));
        httpstring = Config.getHttp(getApplicationContext());
        ip = Config.getCachedIP_Adress(getApplicationContext());
    }

    /**
     * Message codes that mHandler turns into JPush calls; the callbacks reuse them for delayed
     * retries.
     */
    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;

    /**
     * Splits on commas into a LinkedHashSet, which keeps first-seen order and drops duplicates:
     * "a,b,a" gives {a, b}. If any item fails isValidTagAndAlias, a toast is shown and no tags are
     * sent at all.
     */
    private void setTag(String jptag) {
        if (TextUtils.isEmpty(jptag)) {
            return;
        }
        String[] sArray = jptag.split(",");
        // ","隔开的多个 转换成 Set
        Set<String> tagSet = new LinkedHashSet<String>();
        for (String sTagItme : sArray) {
            if (!ExampleUtil.isValidTagAndAlias(sTagItme)) {
                Toast.makeText(this, "格式不对", Toast.LENGTH_SHORT).show();
                return;
            }
            tagSet.add(sTagItme);
        }
        //调用JPush API设置Tag
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));
    }

    /**
     * Empty input is skipped without a message; an invalid alias shows a toast and is not sent.
     */
    private void setAlias(String jpalias) {
        if (TextUtils.isEmpty(jpalias)) {
            return;
        }
        if (!ExampleUtil.isValidTagAndAlias(jpalias)) {
            Toast.makeText(this, "格式不对", Toast.LENGTH_SHORT).show();
            return;
        }
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, jpalias));
    }

    /**
     * Code 0 is logged as success. Code 6002, which this callback logs as a timeout, posts
     * MSG_SET_ALIAS again after 60000 ms, but only while the network is connected. Any other code
     * is logged as an error. The result text is shown as a toast in every case.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i("tag", logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i("tag", logs);
                    // 延迟 60 秒来调用 Handler 设置别名
                    if (ExampleUtil.isConnected(getApplicationContext())) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    } else {
                        Log.i("tag", "No network");
                    }
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e("tag", logs);
            }

            ExampleUtil.showToast(logs, getApplicationContext());
        }

    };

    /**
     * Same handling as mAliasCallback, except that a 6002 retry posts the tag set again with
     * MSG_SET_TAGS.
     */
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and tag success";
                    Log.i("tag", logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i("tag", logs);
                    // 延迟 60 秒来调用 Handler 设置标签
                    if (ExampleUtil.isConnected(getApplicationContext())) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
                    } else {
                        Log.i("tag", "No network");
                    }
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e("tag", logs);
            }

            ExampleUtil.showToast(logs, getApplicationContext());
        }

    };

    /**
     * Each message calls setAliasAndTags with just one of alias or tags and passes null for the
     * other. Each message uses its matching callback, so a retry resends only what failed.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;

                case MSG_SET_TAGS:
                    JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
                    break;

                default:
                    Log.i("tag", "Unhandled msg - " + msg.what);
            }
        }
    };

    @Override
    protected void onResume() {
        // Picks up a notification setting changed in the settings page that login() opened.
        NotificationManagerCompat manager = NotificationManagerCompat.from(getApplicationContext());
        // 获取是否开启了通知
        notificationsEnabled = manager.areNotificationsEnabled();
        super.onResume();
    }

    /**
     * 初始化进度条Dialog
     *
     * @param message
     */
    private void startProgressDialog(String message) {
        // The message is set only when a new dialog is created. stopProgressDialog nulls the
        // field, so each login after a stop builds a fresh dialog with the given text.
        if (progressDialog == null) {
            progressDialog = MyDialog.passDialog(this);
            progressDialog.setMessage(message);
        }
        progressDialog.show();
    }

    /**
     * 停止Dialog
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Request code 1 matches the requestPermissions call in the button listener. A single denied
     * permission shows a toast and ends without logging in.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0) {//安全验证，保证grantResults数据不为空
                    for (int result : grantResults) {
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(this, "必须同意所有权限才能使用本程序", Toast.LENGTH_SHORT).show();
                            return;            //有权限没有通过就return，所有的权限都通过后在进行下面的操作
                        }
                    }
                    // Once everything is granted, this repeats the button's setup. It creates the
                    // data directory if missing (mkdir makes only the last level) instead of
                    // deleting it, then calls login().
                    mgr = new DBManager(this);
                    name = username.getText().toString();
                    pass = password.getText().toString();
                    File appDir = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data" + File.separator + HomePageAnimation.pkName + "/shtjoa");
                    if (!appDir.exists()) {
                        appDir.mkdir();
                    }
                    login();                      //对权限的操作
                } else {                          //发生未知错误，grantResults数据为空
                    // An empty result array (for example an interrupted request) gets a generic
                    // error toast.
                    Toast.makeText(this, "发生未知错误", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
        }
    }
}
