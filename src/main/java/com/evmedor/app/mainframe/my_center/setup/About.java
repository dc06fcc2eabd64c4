/*
 * Shows the installed version name, asks the server for the latest version, and offers to download
 * and install a newer build. onCreate fills the views and starts the version request. Its success
 * callback stores sdid, tau_path, tau_date and tau_version, which the update row's click handler
 * and the download request read later. A tap on the update row compares tau_version with the local
 * version and, once storage permission is held, shows a confirm dialog whose positive button
 * starts downLoadApk. The download runs on a worker thread that streams the APK to external
 * storage and hands it to the system installer only if its package name and signatures match the
 * installed app.
 */
package com.evmedor.app.mainframe.my_center.setup;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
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
import com.evmedor.app.utils.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于与版本更新
 */
public class About extends Activity {
    private LinearLayout updata,website;
    private String localVersion;
    private TextView versionnumber,newversnumber;
    /**
     * These are filled from the server's datalist, and with several entries each one overwrites
     * them, so the last entry's values are kept; downLoadApk sets path again before the download.
     */
    private String path,sdid,tau_date,tau_path,tau_version;
    private String apkFilePath;
    /**
     * Passed to requestPermissions and compared in onRequestPermissionsResult to recognise this
     * request.
     */
    private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.aboutupdate);
        gettitlebar();//顶部标题栏
        init();
        requestLatestVersion();//最新版本号
    }
    private void init(){
        updata=(LinearLayout)findViewById(R.id.updata);//更新
        website=(LinearLayout)findViewById(R.id.website);//立即访问
        versionnumber=(TextView)findViewById(R.id.versionnumber);//版本信息
        newversnumber=(TextView)findViewById(R.id.newversnumber);//最新版本信息
        try {
            // If the lookup throws, localVersion stays null, and the label below then shows that
            // null as text.
            localVersion = getVersionName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        versionnumber.setText("V "+localVersion);
        //更新
        updata.setOnClickListener(new View.OnClickListener() {
            // requestPermissions on Activity exists from API 23, which this annotation marks.
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                // tau_version is set only by the version request in requestLatestVersion(); until
                // that request has succeeded the tap does nothing. When the server's datalist is
                // empty, it is set to "1.0.0".
                if (tau_version == null) {
                    return;
                }
                // Versions are compared part by part, for example "2.1.0" is newer than "2.0.5"
                // and "1.10.0" newer than "1.9.0".
                if (Tools.isNewerVersion(tau_version, localVersion)) {
                    // Without write access to external storage, the permission is requested and
                    // the dialog opens from onRequestPermissionsResult once it is granted; with
                    // access, the dialog opens right away.
                    if (ContextCompat.checkSelfPermission(About.this.getApplicationContext(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
                    } else {
                        showUpdataDialog();
                    }
                }else {
                    // Reached when the server version is not newer than the installed one.
                    Toast.makeText(About.this,R.string.ysnewabout_t, Toast.LENGTH_SHORT).show();
                }
            }
        });
        //立即访问
        website.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri=Uri.parse("http://www.vendor-site.example");
                // ACTION_VIEW with a web address lets the system choose a browser to open the
                // site.
                Intent intent=new Intent(Intent.ACTION_VIEW,uri);
                startActivity(intent);
            }
        });

    }
    /**
     * 获取当前版本名称
     */
    private String getVersionName() throws Exception {
        PackageManager packageManager=getPackageManager();
        /**
         * getPackageName()是当前应用的包名，0代表是获取版本信息
         */
        PackageInfo packInfo=packageManager.getPackageInfo(getPackageName(), 0);
        // versionName is the text compared with the server's tau_version, such as "2.0.5".
        return packInfo.versionName;
    }
    /**
     * 请求服务器上的最新版本信息
     */
    public void requestLatestVersion() {
        HttpUtils httpUtils=new HttpUtils();
        RequestParams params=new RequestParams();
         // POSTs with no parameters to the getVersion service, building the base address from the
         // scheme and cached host held by Config. A failure only shows a toast and leaves
         // tau_version null, so the update row stays inert.
         httpUtils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress(getApplicationContext())+ "/p/contacts/service/OAMobileService/getVersion", params, new RequestCallBack<String>() {
                 @Override
                 public void onFailure(HttpException e, String s) {
                     Toast.makeText(getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
                 }

                 @Override
                 public void onSuccess(ResponseInfo<String> responseInfo) {
                     try {
                         JSONObject jsonObject=new JSONObject(responseInfo.result);
                         // getJSONArray and the getString calls below throw JSONException when a
                         // key is missing; parsing then ends in the catch, with the label
                         // unchanged and the fields set so far kept.
                         JSONArray getjsonArray= jsonObject.getJSONArray("datalist");
                         if (getjsonArray.length()>0){
                             // Each entry overwrites the fields and the label, so the last entry
                             // decides both. With entries "2.1.0" then "1.9.0" and local "2.0.5",
                             // tau_version ends as "1.9.0" and the label ends with the
                             // already-latest text.
                             for(int i=0;i<getjsonArray.length();i++){
                                 JSONObject arrayJson=getjsonArray.getJSONObject(i);
                                 sdid=arrayJson.getString("sdid");
                                 tau_path=arrayJson.getString("tau_path");
                                 tau_date=arrayJson.getString("tau_date");
                                 tau_version=arrayJson.getString("tau_version");
                                 //判断新旧版本
                                 if (Tools.isNewerVersion(arrayJson.getString("tau_version"), localVersion)){
                                     // This path points at the package itself, but downLoadApk
                                     // replaces it with the sAPPDownload service address and sends
                                     // tau_path as a form field instead.
                                     path=Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress(getApplicationContext())+"/"+arrayJson.getString("tau_path");
                                     newversnumber.setText(getString(R.string.newabout_t)+" V "+arrayJson.getString("tau_version"));
                                 }else {
                                     newversnumber.setText(getString(R.string.ysnewabout_t));
                                 }
                             }
                         }else {
                             newversnumber.setText(getString(R.string.ysnewabout_t));
                             // This fallback gives the update button a version to compare. It only
                             // counts as newer when the local version is lower than 1.0.0.
                             tau_version = "1.0.0";
                         }
                     } catch (JSONException e) {
                         e.printStackTrace();
                     }
                 }
             });
    }
    /**
     * 获得标题栏按钮
     */
    private void  gettitlebar() {
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
        TextView title=(TextView)findViewById(R.id.title_id);
        ImageView left_img =(ImageView)findViewById(R.id.left_img);
        ImageView right_img=(ImageView)findViewById(R.id.right_img);
        LinearLayout er_wei_ma=(LinearLayout)findViewById(R.id.er_wei_ma);
        title.setText(R.string.about_t);
        left_img.setBackgroundResource(R.mipmap.goback);
        right_img.setBackgroundResource(R.mipmap.goback);
        right_img.setVisibility(View.INVISIBLE);
        er_wei_ma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               About.this.finish();//返回
            }
        });
    }
    /*
    * 显示版本升级对话框
    * */
    protected void showUpdataDialog() {
        // Cancel has an empty handler, so it only closes the dialog, while confirm starts the
        // download.
        final AlertDialog.Builder builer = new AlertDialog.Builder(this) ;
        builer.setTitle("版本升级");
        builer.setMessage("检测到最新版本,请及时更新!");
        builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downLoadApk();
            }
        });
        builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {//点击取消按钮时要执行的代码
            }
        });
        AlertDialog dialog = builer.create();
        dialog.show();
    }
    /*
    *下载apk包
    */
    public  void downLoadApk(){
        // The APK always goes to one fixed file under the external storage root, and each download
        // writes over it.
        apkFilePath=Environment.getExternalStorageDirectory().getPath()+ "/SHTJOA/shtjoa.apk";
        path=Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress(getApplicationContext())+ "/p/contacts/service/OAMobileService/sAPPDownload";
        // Nothing is downloaded unless external storage is mounted; otherwise the else branch
        // shows a toast.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            File file=new File(Environment.getExternalStorageDirectory().getPath()+ "/SHTJOA/");
            if (!file.exists()){
                file.mkdirs();
            }
            final ProgressDialog pd;//进度条对话框
            pd=new ProgressDialog(this);
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pd.setMessage("正在下载更新");
            pd.show();
            // Android does not allow network I/O on the main thread, so the request and the file
            // writing run on this worker thread; pd is shown from the main thread before it
            // starts.
            new Thread(){
                @Override
                public void run() {
                    HttpClient client=new DefaultHttpClient();
                    HttpPost httpPost=new HttpPost(path);
                    //创建传递的实体参数
                    BasicNameValuePair sdid_s=new BasicNameValuePair("sdid",sdid);
                    BasicNameValuePair tau_date_s=new BasicNameValuePair("tau_date",tau_date);
                    BasicNameValuePair tau_path_s=new BasicNameValuePair("tau_path",tau_path);
                    //接收参数
                    ArrayList<NameValuePair>list=new ArrayList<NameValuePair>();
                    list.add(sdid_s);
                    list.add(tau_date_s);
                    list.add(tau_path_s);
                    UrlEncodedFormEntity entity=null;
                    try {
                        entity=new UrlEncodedFormEntity(list);
                        httpPost.setEntity(entity);
                        try {
                            HttpResponse response=client.execute(httpPost);
                            HttpEntity entity1 = response.getEntity();
                            // The progress maximum is the byte length the server declares, which
                            // matches the byte count passed to setProgress below.
                            long length = entity1.getContentLength();//获取文件长度
                            pd.setMax((int) length);//设置进度条最大值
                            InputStream is = entity1.getContent();
                            FileOutputStream fileOutputStream=null;
                            if (is!=null){
                                File file = new File(apkFilePath);
                                fileOutputStream = new FileOutputStream(file);
                                byte[] buffera = new byte[1024];
                                int ch = 0;
                                int count=0;
                                // Each read returns up to 1024 bytes and count keeps the running
                                // total, so reads of 1024, 1024 and 500 bytes report 2548.
                                while((ch = is.read(buffera)) != -1){
                                    fileOutputStream.write(buffera,0,ch);
                                    count += ch;
                                    pd.setProgress(count);//设置进度
                                }
                                // Closing the stream first completes the file on disk, so the
                                // package parser below reads the whole archive.
                                fileOutputStream.close();
                                // A package that fails the name and signature check is deleted
                                // instead of being offered to the installer.
                                if (matchesInstalledSignature(file)) {
                                    installApk(file);
                                } else {
                                    file.delete();
                                }
                            }
                            // Runs only when a stream was opened, and it is where the progress
                            // dialog closes after a successful download.
                            if(fileOutputStream != null){
                                fileOutputStream.flush();
                                fileOutputStream.close();
                                is.close();
                                pd.dismiss();//更新进度条，进度条消失
                            }
                        } catch (ClientProtocolException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A dropped or refused connection closes the progress and says so.
                            pd.dismiss();
                            // A Toast must be shown from the UI thread, and this code runs on the
                            // worker thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

            }.start();
            File deletefile = new File(apkFilePath);
            deletefile.delete();

        }else {
            Toast.makeText(getApplicationContext(), "未检测到SD!", Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * 下载的apk与当前应用包名及签名一致时返回true
     */
    private boolean matchesInstalledSignature(File file) {
        // Returns false when the archive can't be parsed, carries no signatures or has a different
        // package name. Otherwise the installed app's signature array must equal the archive's
        // element by element, in the same order.
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    /**
     * 下载完成，安装apk
     */
    protected void installApk(File file){
        // A VIEW intent with the package-archive MIME type hands the file to the system package
        // installer.
        Intent intent = new Intent();
        //执行动作
        intent.setAction(Intent.ACTION_VIEW);
        //执行的数据类型
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    //申请权限
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // must same to permission check.
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
            // Only a grant of the one requested permission opens the dialog; after a denial
            // nothing happens until the user taps update again.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showUpdataDialog();
            }
        }
    }
}
