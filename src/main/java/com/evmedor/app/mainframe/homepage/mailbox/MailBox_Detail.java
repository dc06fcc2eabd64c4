/*
 * Shows one mail message in an Activity. The header fields come either from the launching Intent
 * or from a getMailById request, the body is a server page loaded into a WebView, and the
 * attachments come from a Getachment request into a list. onCreate runs init before either header
 * path because both write into the views that init finds, and whichever request callback runs
 * first closes the loading dialog. Tapping an attachment opens a dialog that either hands its view
 * URL to WebPage, when the file suffix is in the allowed list, or downloads the file on a worker
 * thread; the result comes back through the main-thread handler, which opens the file with a
 * chooser. The title bar menu forwards or replies through SendMail with the attachment list, or
 * posts a delete or recovery request and closes the screen on success. The fields path, dialog and
 * the attachment identifiers are set by one callback and read by a later one.
 */
package com.evmedor.app.mainframe.homepage.mailbox;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.evmedor.app.R;
import com.evmedor.app.bean.DownLoadBean;
import com.evmedor.app.mainframe.homepage.WebPage;
import com.evmedor.app.model.DownLoadListView;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;
import com.evmedor.app.utils.MyListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself so the four buttons of the title bar menu all reach onClick,
 * where they are told apart by view id.
 */
public class MailBox_Detail extends Activity implements OnClickListener {
    private TextView detailtitle;//标题
    private TextView detailsendowner;//发件人
    private TextView detailtmsrns;//收件人
    private TextView detailCc;//抄送
    private TextView detailtmsdate;//邮件时间
    private WebView detail_web;//邮件内容
    private LinearLayout detailenclosure;//展示部分线性布局
    private MyListView myListView;//附件列表
    /**
     * Read once from the tmsdid extra in onCreate, sent as a query parameter by both requests and
     * passed on as an extra when replying.
     */
    private String tmsdid;
    /**
     * Filled only by getData's success callback, in the same order as the list rows, so item
     * clicks index into it by position and forward or reply pass it whole.
     */
    private ArrayList<DownLoadBean> gridlist;//附件集合
    private DownLoadListView adapter;
    /**
     * Loading dialog opened in onCreate; stopProgressDialog sets it back to null, so a second stop
     * from the other request callback does nothing.
     */
    private MyDialog progressDialog;

    private Button mailforward;//邮件转发
    private Button mailreply;//邮件回复
    private Button maildetele;//邮件删除
    private Button mailcompletelydetele;//邮件彻底删除
    private Intent intent;
    /**
     * 1 for the trash or recovery button, 2 for the permanent delete button; MailDetlte reads it
     * to choose mailtype.
     */
    private int delete;
    private ScrollView scrollView;
    private ProgressBar progressBar;
    private TextView detail_t1;
    private TextView detail_t2;
    private TextView detail_t3;
    private TextView detail_t4;
    private TextView detail_t5;
    /**
     * Holds the mail body URL after MosaicHtml. Each tap on download then overwrites it with the
     * attachment's server URL, and DownLoad builds its request from the latest value.
     */
    private String path;
    private TextView tmafname_title;
    /**
     * Whichever dialog was shown last. The download handler, the online reading button and the no
     * button of getMeetingJoin all dismiss through this field, so it must still point at the
     * dialog that started the action.
     */
    private Dialog dialog;
    private Button Online_reading_x;
    private Button download_x;
    /**
     * fileurl, filename, tmsid, tmaid and sdid are copied from the tapped attachment in the item
     * click listener and read later by DownLoad.
     */
    private String fileurl;
    private String filename;
    private String tmsid;
    private String tmaid;
    private String sdid;
    private String getcontent;
    private ProgressDialog mProgressDialog;
    /**
     * Target file of the current download, set in DownLoad and read again by the handler for its
     * toast text.
     */
    private File file1;
    /**
     * Message codes that the download thread sends to handler.
     */
    public static final int DOWNLOAD_SUCCESS = 1;
    public static final int DOWNLOAD_ERROR = 2;
    private String name = "";
    /**
     * Suffixes that may be read online. ReadDownload matches against the text Arrays.toString
     * makes of this array, which begins "[text, jpg, jpeg" and ends "pdf, txt, PDF]".
     */
    private String[] value = {"text", "jpg", "jpeg", "bmp", "png", "tif", "gif", "doc", "docx", "xls", "xlsx", "ppt",
            "pptx", "pdf", "txt", "PDF"};
    private String Tam_name;
    private File sdDir = null;
    private String str;
    private String tFileurl;
    /**
     * Request code passed to requestPermissions and compared again in doNext.
     */
    private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0;
    /**
     * requestWindowFeature has to run before setContentView, and gettitlebar's setFeatureInt after
     * it, for the custom title to be applied.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        // Shown first so it covers both requests; a request callback closes it.
        startProgressDialog();
        setContentView(R.layout.messagelistdetail);
        gettitlebar();
        tmsdid = getIntent().getStringExtra("tmsdid");
        getApplication();
        // init looks up the views, so it must come before getPutExtra or getdata write into them.
        init();
        // JumpMail picks the source of the header: "MailDetail" copies it from extras and
        // "Mailpush" fetches it from the server. The attachment request and the body page load run
        // in both cases.
        if (getIntent().getStringExtra("JumpMail").equals("MailDetail")) {
            getPutExtra();
        }
        if (getIntent().getStringExtra("JumpMail").equals("Mailpush")) {
            getdata();
        }
        getData();
        MosaicHtml();
    }

    /**
     * Posts sdid, tmsdid and tmsid to getMailById with a 10000 ms timeout and writes the header
     * fields from the reply into the views.
     */
    public void getdata() {
        HttpUtils httpUtils = new HttpUtils(10000);
        RequestParams params = new RequestParams();
        Log.i("tag", "发件人ID：" + getIntent().getStringExtra("tmsdid"));
        Log.i("tag", "邮件ID：" + getIntent().getStringExtra("tmsid"));
        Log.i("tag", "SDID：" + Config.getCachedUserID(getApplicationContext()));

        params.addQueryStringParameter("sdid", Config.getCachedUserID(getApplicationContext()));
        params.addQueryStringParameter("tmsdid", tmsdid);
        params.addQueryStringParameter("tmsid", getIntent().getStringExtra("tmsid"));
        httpUtils.send(HttpMethod.POST, Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress(getApplicationContext()) + "/p/contacts/service/OAMobileService/getMailById", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String message) {
                Toast.makeText(getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
                stopProgressDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    JSONObject response = new JSONObject(arg0.result);
                    int action = response.getInt("action");
                    // An action of 0 marks success; any other value only closes the dialog and
                    // shows a toast.
                    if (action == 0) {
                        JSONArray messagerray = response.getJSONArray("datalist");
                        // Each entry overwrites the same views, so with several entries the last
                        // one stays on screen. tmsdesc is kept in getcontent rather than shown.
                        for (int i = 0; i < messagerray.length(); i++) {
                            JSONObject messageJson = messagerray.getJSONObject(i);
                            detailtitle.setText(messageJson.getString("tmstitle"));
                            detailsendowner.setText(messageJson.getString("sendowner"));
                            detailtmsrns.setText(messageJson.getString("tmsrns"));
                            detailCc.setText(messageJson.getString("tmscns"));
                            detailtmsdate.setText(messageJson.getString("tmsddate"));
                            getcontent = messageJson.getString("tmsdesc");
                        }
                        stopProgressDialog();
                    } else {
                        stopProgressDialog();
                        Toast.makeText(getApplicationContext(), "message", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged, and the loading dialog is then left for
                    // getData's callback to close.
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Looks up all views, sets the fixed label texts and wires the attachment list clicks.
     */
    private void init() {
        gridlist = new ArrayList<DownLoadBean>();
        scrollView = (ScrollView) findViewById(R.id.messscrlll);
        progressBar = (ProgressBar) findViewById(R.id.mesprogressbar);
        detailtitle = (TextView) findViewById(R.id.detailtitle);
        detailsendowner = (TextView) findViewById(R.id.detailtype);
        detailtmsrns = (TextView) findViewById(R.id.detailpublisher);
        detailtmsdate = (TextView) findViewById(R.id.detailtime);
        detailCc = (TextView) findViewById(R.id.detailCc);
        detail_web = (WebView) findViewById(R.id.detail_web);
        detailenclosure = (LinearLayout) findViewById(R.id.detailenclosure);
        myListView = (MyListView) findViewById(R.id.MyListView);
        // Scrolls to the top so the header is in view first.
        scrollView.smoothScrollTo(0, 0);
        // The WebChromeClient reports progress from 0 to 100, which matches this maximum.
        progressBar.setMax(100);
        detail_t1 = (TextView) findViewById(R.id.detail_t1);
        detail_t2 = (TextView) findViewById(R.id.detail_t2);
        detail_t3 = (TextView) findViewById(R.id.detail_t3);
        detail_t4 = (TextView) findViewById(R.id.detail_t4);
        detail_t5 = (TextView) findViewById(R.id.detail_t5);
        detail_t1.setText(R.string.mailsend_t);
        detail_t2.setText(R.string.addressee_t);
        detail_t3.setText(R.string.mailtime_t);
        detail_t4.setText(R.string.detailenclosure_t);
        detail_t5.setText(R.string.Cc_t);
        myListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped attachment's identifiers go into fields before ReadDownload, because
                // DownLoad, started later from the dialog, reads them from there.
                tmsid = gridlist.get(position).getTfp_flag();
                tmaid = gridlist.get(position).getTfp_id();
                fileurl = gridlist.get(position).getFileurl();
                sdid = getIntent().getStringExtra("tmsdid");
                filename = gridlist.get(position).getTfp_name();
                ReadDownload(position);
            }
        });
    }

    /**
     * Configures the WebView and loads the server page that renders the mail body for this tmsid
     * and SDID.
     */
    public void MosaicHtml() {
        WebSettings settings = detail_web.getSettings();
        settings.setJavaScriptEnabled(true);    // 支持js
        settings.setSupportZoom(true);          // 支持缩放
        settings.setBuiltInZoomControls(false);  // 不显示缩放控件
        settings.setAllowFileAccess(false);     // 禁止访问本地文件
        settings.setDefaultTextEncodingName("UTF-8");      // 设置解码
        settings.setLoadWithOverviewMode(true);//满屏
        settings.setBlockNetworkImage(false);                       // 设置显示图片
        settings.setLoadsImagesAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        detail_web.requestFocus();
        detail_web.requestFocusFromTouch();
        path = Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress(getApplicationContext()) + "/APP/MailContent.aspx?TMSID=" + getIntent().getStringExtra("tmsid") + "&SDID=" + getIntent().getStringExtra("tmsdid");
        detail_web.setWebViewClient(new HelloWebViewClient());
        detail_web.setWebChromeClient(new HelloWebChromeClient());
        detail_web.loadUrl(path);
        // Asking the parents not to intercept keeps the surrounding ScrollView from taking the
        // gesture. Returning false still lets the WebView handle the touch itself.
        detail_web.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                ((WebView) v).requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    /**
     * Copies the header fields from the Intent extras without making any request.
     */
    private void getPutExtra() {
        detailtitle.setText(getIntent().getStringExtra("tmstitle"));
        detailsendowner.setText(getIntent().getStringExtra("sendowner"));
        detailtmsrns.setText(getIntent().getStringExtra("tmsrns"));
        detailCc.setText(getIntent().getStringExtra("tmscns"));
        detailtmsdate.setText(getIntent().getStringExtra("tmsdate"));
    }

    /**
     * Fetches the attachment list with the same three parameters as getdata, using the library's
     * default timeout.
     */
    public void getData() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("sdid", Config.getCachedUserID(getApplicationContext()));
        params.addQueryStringParameter("tmsdid", tmsdid);
        params.addQueryStringParameter("tmsid", getIntent().getStringExtra("tmsid"));
        httpUtils.send(HttpMethod.POST, Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress(getApplicationContext()) + "/p/contacts/service/OAMobileService/Getachment", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String message) {
                Toast.makeText(getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
                stopProgressDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    JSONObject response = new JSONObject(arg0.result);
                    JSONArray messagerray = response.getJSONArray("datalist");
                    for (int i = 0; i < messagerray.length(); i++) {
                        JSONObject messageJson = messagerray.getJSONObject(i);
                        // optString returns "" for a missing key, so an entry with absent fields
                        // still becomes a bean instead of throwing.
                        gridlist.add(new DownLoadBean(
                                messageJson.optString("fileurl"),
                                messageJson.optString("tmafname"),
                                messageJson.optString("filesize"),
                                messageJson.optString("fileviewurl"),
                                messageJson.optString("tmsid"),
                                messageJson.optString("tmaid"),
                                messageJson.optString("sdid")));
                    }
                    // An empty datalist hides the whole attachment section.
                    if (!(messagerray.length() > 0)) {
                        detailenclosure.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The adapter is set even after a parse failure and then shows whatever entries
                // were added before it.
                adapter = new DownLoadListView(MailBox_Detail.this, gridlist);
                myListView.setAdapter(adapter);
                // On success the loading dialog closes whatever the parse outcome.
                stopProgressDialog();
            }
        });
    }

    /**
     * Builds the attachment dialog for one list position. The title shows the full file name, and
     * the suffix decides whether online reading opens a page or only a toast.
     */
    private void ReadDownload(final int position) {
        View viewq = LayoutInflater.from(MailBox_Detail.this).inflate(R.layout.downloadmail,
                null);
        tmafname_title = (TextView) viewq.findViewById(R.id.tmafname_title);
        Online_reading_x = (Button) viewq.findViewById(R.id.Online_reading_x);
        download_x = (Button) viewq.findViewById(R.id.download_x);
        download_x.setVisibility(View.VISIBLE);
        tmafname_title.setText(gridlist.get(position).getTfp_name());
        Online_reading_x.setText(getString(R.string.Online_reading_t));
        name = gridlist.get(position).getTfp_name();
        final String readurl = gridlist.get(position).getFileviewurl();
        String tam_name_ = gridlist.get(position)
                .getTfp_name();//获取文件名称带后缀名步骤
        // A name without a '.' keeps the whole name as the title and gets an empty suffix.
        int dot = tam_name_.lastIndexOf(".");
        // Example: "report.final.PDF" splits at its last dot into the title "report.final" and the
        // suffix "PDF".
        final String tam_name = dot >= 0 ? tam_name_.substring(0, dot) : tam_name_;//获取文件名
        String suffix = dot >= 0 ? tam_name_.substring(dot + 1, tam_name_.length()) : "";//获取文件后缀名
        // Each entry in tmp is preceded by "[" or a space and followed by "," or "]", which the
        // two character classes of the pattern require.
        String tmp = Arrays.toString(value);
        // The suffix is quoted and must match one whole entry of the bracketed list text,
        // ignoring case.
        final Pattern p = Pattern.compile("[\\[ ]" + Pattern.quote(suffix) + "[,\\]]", Pattern.CASE_INSENSITIVE);
        final Matcher m = p.matcher(tmp);
        // Trace: the suffix "doc" matches " doc," but not the start of " docx,", so partial
        // matches are excluded. An empty suffix would need a bracket or space directly before a
        // comma or bracket, which the text never has, so it is not found.
        final Boolean find = m.find();//是否可以在线阅读
        Online_reading_x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("tag", "附件是否可以在线阅读：" + String.valueOf(find));
                // An unsupported suffix only gets a toast, and the dialog stays open.
                if (!find) {
                    Toast.makeText(MailBox_Detail.this, "不支持打开！", Toast.LENGTH_SHORT).show();
                } else if (find) {
                    Intent intent = new Intent(MailBox_Detail.this,
                            WebPage.class);
                    intent.putExtra("m_state", "Online_reading_x");
                    intent.putExtra("mail", "mail");
                    // Two fixed parameters are appended with '&' to the view URL taken from the
                    // attachment entry.
                    intent.putExtra("fileviewurl", readurl + "&no=1&fk_flow=1");
                    intent.putExtra("title", tam_name);
                    startActivity(intent);
                    dialog.dismiss();
                }
            }
        });
        download_x.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void onClick(View v) {
                tFileurl = gridlist.get(position).getFileurl();
                Tam_name = gridlist.get(position)
                        .getTfp_name();
                // The attachment's full server URL goes into the shared path field that DownLoad
                // reads.
                path = Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress(getApplicationContext()) + tFileurl;
                // str names a file under SHTJOA on external storage, while DownLoad itself saves
                // to file1 in the storage root.
                str = Environment.getExternalStorageDirectory().getPath() + "/SHTJOA/" + Tam_name;
                //判断是否具有写入权限
                int permission = ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // The permission is checked on every tap. Without the grant, the request is made
                // and the dialog closes; the download then runs on a later tap once the permission
                // is granted.
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    //没有权限，向用户请求权限
                    requestPermissions(new
                            String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
                    dialog.dismiss();
                } else {
                    DownLoad();
                }
            }
        });
        downdialogShow(viewq);
    }

    /**
     * Starts the download for the identifiers stored by the last item click, showing a horizontal
     * progress dialog that the worker thread updates.
     */
    private void DownLoad() {
        // The file name is URL encoded; the other parameters are joined raw.
        String Strname = path + "?tmsid=" + tmsid + "&tmaid=" + tmaid + "&sdid=" + sdid + "&tmafname=" + Uri.encode(filename) + "&tmaurl=" + fileurl;
        mProgressDialog = new ProgressDialog(MailBox_Detail.this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Not cancelable, so it stays open until the worker thread dismisses it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        // getFileName keeps the text after the last '/', so a plain name such as "a.pdf" is used
        // unchanged. The file is placed directly in the external storage root.
        file1 = new File(Environment.getExternalStorageDirectory(), getFileName(filename));
        new Thread() {
            @Override
            public void run() {
                File existingFile;
                // An existing file of that name counts as a success without contacting the server,
                // so a second tap reopens the saved copy.
                if ((existingFile = new File(file1.getAbsolutePath())).exists()) {
                    Message msg = Message.obtain();
                    msg.obj = existingFile;
                    msg.what = DOWNLOAD_SUCCESS;
                    handler.sendMessage(msg);
                    mProgressDialog.dismiss();
                } else {
                    // downLoad blocks on the network, which is why it runs on this thread. Its
                    // result is passed to handler rather than touching views here.
                    File downloadfile = MailBox_Detail.downLoad(Strname, file1.getAbsolutePath(), mProgressDialog);
                    Log.i("filePath", file1.getAbsolutePath());
                    Message msg = Message.obtain();
                    if (downloadfile != null) {
                        msg.obj = downloadfile;
                        msg.what = DOWNLOAD_SUCCESS;
                    } else {
                        // A null result, whether from a non-200 status, an exception or a failed
                        // rename, becomes DOWNLOAD_ERROR.
                        msg.what = DOWNLOAD_ERROR;
                    }
                    handler.sendMessage(msg);
                    mProgressDialog.dismiss();
                }
            }
        }.start();
    }

    /**
     * Created in a field initializer while the Activity is constructed on the main thread, so it
     * handles messages there. This is how the worker thread's outcome reaches the UI.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_SUCCESS:
                    Toast.makeText(MailBox_Detail.this, "文件已经保存在" + file1.getAbsolutePath() + "目录下", Toast.LENGTH_SHORT).show();
                    File filedata = (File) msg.obj;
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(intent.CATEGORY_DEFAULT);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    String fname = filedata.getName();
                    String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fname.substring(fname.lastIndexOf(".") + 1).toLowerCase());
                    intent.setDataAndType(Uri.fromFile(filedata), mime != null ? mime : "*/*");
                    // The chooser lets the user pick the viewing app each time.
                    startActivity(Intent.createChooser(intent, "标题"));
                    // Dismisses the attachment dialog through the shared field.
                    dialog.dismiss();
                    break;
                case DOWNLOAD_ERROR:
                    Toast.makeText(MailBox_Detail.this, "文件加载失败", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Streams serverpath in 1024-byte chunks into a sibling ".part" file, which is renamed to
     * savedfilepath only after the stream is fully written. A partial download therefore never
     * carries the final name that DownLoad checks for.
     */
    public static File downLoad(String serverpath, String savedfilepath, ProgressDialog pd) {
        File file = null;
        try {
            URL url = new URL(serverpath);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Sets a connect timeout of 5000 ms.
            conn.setConnectTimeout(5000);
            // Any status other than 200 skips the body and returns null.
            if (conn.getResponseCode() == 200) {
                // The Content-Length byte count becomes the dialog maximum, so the running byte
                // total maps directly onto progress.
                int max = conn.getContentLength();
                pd.setMax(max);
                InputStream is = conn.getInputStream();
                file = new File(savedfilepath);
                File partial = new File(savedfilepath + ".part");
                FileOutputStream fos = new FileOutputStream(partial);
                byte[] buffer = new byte[1024];
                int len = 0;
                int total = 0;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    total += len;
                    // Progress is the running byte total: after three full reads of a 5000-byte
                    // file it is 3072.
                    pd.setProgress(total);

                }
                fos.flush();
                fos.close();
                is.close();
                // A failed rename also makes the result null.
                if (!partial.renameTo(file)) {
                    file = null;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        }
        return file;
    }


    /**
     * Returns the part after the last '/', so "a/b/c.doc" gives "c.doc". With no '/', lastIndexOf
     * gives -1, the substring starts at 0 and the whole string comes back.
     */
    public static String getFileName(String serverurl) {
        return serverurl.substring(serverurl.lastIndexOf("/") + 1);
    }

    /**
     * Keeps link navigation inside the WebView and stops loading on certificate errors.
     */
    private class HelloWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // 证书校验失败时终止加载
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only http and https links load, in this same view; any other scheme is dropped.
            // Returning true in every case keeps the WebView from handling the URL itself.
            String scheme = Uri.parse(url).getScheme();
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                view.loadUrl(url);
            }
            return true;
        }

        //加载失败时隐藏进度条
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Drives progressBar from page load progress and hides it once progress reaches 100.
     */
    private class HelloWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Builds a yes/no dialog. Yes opens a content picker at the parent of the external storage
     * directory, and no closes the dialog.
     */
    private void getMeetingJoin() {
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_meeting_iscancel,null);
        TextView yes_tv = (TextView) view.findViewById(R.id.yes_tv);
        TextView no_tv = (TextView) view.findViewById(R.id.no_tv);

        yes_tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getSDPath();
                File file = new File(getSDPath());
                // The parent of the storage path is taken, so the picker starts one level above
                // it.
                File parentFlie = new File(file.getParent());
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                Uri uri = Uri.fromFile(parentFlie);
                intent.setDataAndType(uri, "*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivity(intent);
            }
        });
        no_tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();            }
        });
        meetingJoinView(view);
    }

    public void meetingJoinView(View v) {
        // Shows the view in a dialog 75% of the display width: 810 px on a display 1080 px wide.
        dialog = new Dialog(MailBox_Detail.this, R.style.loading_dialog);
        dialog.setContentView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Window win = dialog.getWindow();
        LayoutParams wl = win.getAttributes();
        wl.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.75);
        wl.height = LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Returns the external storage path when media is mounted. Otherwise it returns whatever sdDir
     * already holds from an earlier call.
     */
    public String getSDPath() {
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(android.os.Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();
        }
        return sdDir.toString();
    }

    /**
     * Fills the custom title bar: the right image opens the mail menu, and the er_wei_ma area
     * closes the screen.
     */
    private void gettitlebar() {
        // 添加titlebar
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.titlebar);
        TextView title = (TextView) findViewById(R.id.title_id);
        LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);

        final ImageView left_img = (ImageView) findViewById(R.id.left_img);
        ImageView right_img = (ImageView) findViewById(R.id.right_img);
        title.setText(R.string.maildetail_t);
        left_img.setBackgroundResource(R.mipmap.goback);
        right_img.setBackgroundResource(R.mipmap.more_op);
        right_img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenu();
            }
        });
        er_wei_ma.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Inflates the four-button mail menu, routes each button to this Activity's onClick and shows
     * the menu top-right through dialogShow.
     */
    private void showPopupMenu() {
        View view = LayoutInflater.from(MailBox_Detail.this).inflate(
                R.layout.mailboxmenu, null);
        mailforward = (Button) view.findViewById(R.id.mailforward);
        mailreply = (Button) view.findViewById(R.id.mailreply);
        maildetele = (Button) view.findViewById(R.id.maildetele);
        mailcompletelydetele = (Button) view.findViewById(R.id.mailcompletelydetele);
        mailforward.setText(R.string.mailforward_t);
        mailreply.setText(R.string.mailreply_t);
        // The hf extra picks the label of the trash button: "hf" shows hf_t and "sc" shows
        // maildetele_t. MailDetlte uses the same extra to choose recovery or delete.
        if (getIntent().getStringExtra("hf").equals("hf")) {
            maildetele.setText(R.string.hf_t);
        }
        if (getIntent().getStringExtra("hf").equals("sc")) {
            maildetele.setText(R.string.maildetele_t);
        }
        mailcompletelydetele.setText(R.string.mailcompletelydetele_t);
        mailforward.setOnClickListener(this);
        mailreply.setOnClickListener(this);
        maildetele.setOnClickListener(this);
        mailcompletelydetele.setOnClickListener(this);
        dialogShow(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mailforward:
                intent = new Intent(MailBox_Detail.this, SendMail.class);
                // SendMail receives the string "0" when there are no attachments, and the list
                // itself otherwise.
                if (gridlist.size() <= 0) {
                    intent.putExtra("forwardlist", "0");
                } else {
                    intent.putExtra("forwardlist", gridlist);
                }
                intent.putExtra("send_theme", detailtitle.getText()
                        .toString());
                startActivity(intent);
                // The detail screen closes once the compose screen starts.
                finish();
                break;

            case R.id.mailreply:
                intent = new Intent(MailBox_Detail.this, SendMail.class);
                if (gridlist.size() <= 0) {
                    intent.putExtra("forwardlist", "0");
                } else {
                    intent.putExtra("forwardlist", gridlist);
                }
                // Reply also passes the tmsdid extra as sdids, the shown sender as tmsrns and the
                // tmsdid field.
                intent.putExtra("sdids", getIntent().getStringExtra("tmsdid"));
                intent.putExtra("tmsrns", detailsendowner.getText().toString());
                intent.putExtra("send_theme", detailtitle.getText()
                        .toString());
                intent.putExtra("tmsdid", tmsdid);
                startActivity(intent);
                finish();
                break;
            case R.id.maildetele:
                delete = 1;
                // Disabling the button stops a second tap from sending the request twice. A failed
                // request leaves it disabled, but each opening of the menu builds new buttons.
                maildetele.setEnabled(false);
                MailDetlte();
                break;

            case R.id.mailcompletelydetele:
                delete = 2;
                mailcompletelydetele.setEnabled(false);
                MailDetlte();
                break;

            default:
                break;
        }

    }

    /**
     * Posts a mailManager request whose mailtype follows delete and the hf extra, and closes the
     * screen when the reply's action is 0.
     */
    public void MailDetlte() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("sdid", Config.getCachedUserID(getApplicationContext()));
        if (delete == 1) {
            if (getIntent().getStringExtra("hf").equals("hf")) {
                params.addQueryStringParameter("mailtype", "recovery");
            }
            if (getIntent().getStringExtra("hf").equals("sc")) {
                params.addQueryStringParameter("mailtype", "delete");
            }
        }
        if (delete == 2) {
            params.addQueryStringParameter("mailtype", "thodelete");
        }
        // opstr is still empty when it is joined, so FPara always holds a single object. Example:
        // tmsid 55, user 7 and type 1 give [{'tmsid':'55','sdid':'7','type':'1'}].
        String opstr = "";
        String str = "{'tmsid':'" + getIntent().getStringExtra("tmsid") + "','sdid':'" + Config.getCachedUserID(getApplicationContext()) + "','type':'" + getIntent().getStringExtra("type") + "'}";
        if (opstr.length() > 0) {
            opstr = opstr + "," + str;
        } else {
            opstr = str;
        }
        params.addQueryStringParameter("FPara", '[' + opstr + ']');
        httpUtils.send(HttpMethod.POST, Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress(getApplicationContext()) + "/p/contacts/service/addressBookService/mailManager", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String message) {
                // On failure only a toast appears, and the screen stays open.
                Toast.makeText(getApplicationContext().getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    JSONObject response = new JSONObject(arg0.result);
                    int yn = response.getInt("action");
                    if (yn == 0) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the attachment dialog full width in the transparent frame style; unlike dialogShow, it
     * sets no gravity.
     */
    private void downdialogShow(View v) {
        dialog = new Dialog(MailBox_Detail.this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Window win = dialog.getWindow();
        LayoutParams wl = win.getAttributes();
        wl.x = getWindowManager().getDefaultDisplay().getWidth();
        wl.y = 0;
        wl.width = LayoutParams.MATCH_PARENT;
        wl.height = LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Shows the menu dialog with top-right gravity, full width and wrap height.
     */
    private void dialogShow(View v) {
        dialog = new Dialog(MailBox_Detail.this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Window win = dialog.getWindow();
        win.setGravity(Gravity.RIGHT | Gravity.TOP);
        LayoutParams wl = win.getAttributes();
        wl.x = getWindowManager().getDefaultDisplay().getWidth();
        wl.y = 0;
        wl.width = LayoutParams.MATCH_PARENT;
        wl.height = LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Creates the loading dialog only when none exists, so repeated starts reuse it.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = MyDialog.passDialog(MailBox_Detail.this);
            progressDialog.setMessage("正在加载中...");
        }
        progressDialog.show();
    }

    /**
     * Nulling after dismiss means only the first of the two request callbacks dismisses anything.
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    /**
     * Passes the permission result on to doNext.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode, grantResults);
    }
    /**
     * Tests that the result belongs to the write request and that the first grant result is
     * PERMISSION_GRANTED.
     */
    private void doNext(int requestCode, int[] grantResults) {
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        }
    }
}
