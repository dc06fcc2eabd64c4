/*
 * Shows one folder of a cloud disk as a pull-to-refresh list and runs the operations on its
 * entries through HTTP calls to an OAMobileService server, whose scheme and host come from Config.
 * Intent extras choose the folder. Tapping an entry opens a nested listing, a password screen, a
 * preview or a download. Long-pressing copies that entry's fields into activity fields, and the
 * menu actions later send those fields. Most screens are Dialogs held in one shared dialog field,
 * so each new dialog replaces the reference that the previous buttons dismiss. Writes finish with
 * setRefreshing, whose pull event runs GetDataTask and reloads the list through getdata.
 */
package com.evmedor.app.mainframe.homepage.cloud_disk;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.evmedor.app.bean.Cloud_DiskBean;
import com.evmedor.app.mainframe.homepage.mailbox.File_Manager;
import com.evmedor.app.model.CloudDiskAdapter;
import com.evmedor.app.utils.CircleImageView;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;
import com.evmedor.app.utils.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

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
 * 云盘文件列表
 */
public class Cloud_FileList extends Activity {

    /**
     * Log tag for the three media branches of onActivityResult; the other log calls in this class
     * pass their own literal tags.
     */
    private static final String TAG = "Cloud_FileList";
    /**
     * Shared intent reused by the text picker and the File_Manager launcher in AddView; the other
     * pickers build local intents.
     */
    private Intent intent;

    /**
     * Its text selects the menu variant that longPressEditor builds, even though initView hides
     * it; cloud_state_cc is the visible title and shows tsf_name.
     */
    private TextView cloud_state_text;
    private TextView cloud_state_cc;
    private LinearLayout cloud_search_linear;
    private ImageView cloud_down;
    private ImageView cloud_up;
    private ImageView cloud_new_folder_c;
    private ImageView cloud_sort_c;
    private ImageView cloud_add_c;
    private LinearLayout cloud_up_c;
    private LinearLayout cloud_write_c;
    private LinearLayout cloud_goback;
    private TextView cloud_memory_c;

    /**
     * Inner ListView of the pull-to-refresh wrapper; the adapter and the tap and long-press
     * listeners attach here, not to the wrapper.
     */
    private ListView cloud_list;
    private CloudDiskAdapter adapter;
    /**
     * Backing list of the current listing, shared with each CloudDiskAdapter built over it.
     * getdata clears and refills it, and the filter popup clears it before getdata2 appends.
     */
    private ArrayList<Cloud_DiskBean> cloud_DiskBean = new ArrayList<>();
    /**
     * Comma-separated extension filter that getdata2 sends, set by the filter popup; a long press
     * also writes the pressed entry's TYPE into it.
     */
    private String TSF_TYPE = "";

    /**
     * These start as the intent extras for this folder. Taps and long presses then overwrite them
     * with the chosen entry's values, which the upload, download and menu requests send.
     */
    private String tsf_no;
    private String tsf_name;
    private String SDID;
    private String tsf_type;
    /**
     * Bound by SearchView each time the new-folder dialog is inflated; getNewWork reads them, so
     * it only works after SearchView has run.
     */
    private EditText folder_name;
    private EditText folder_Password;
    private String tFileurl;

    /**
     * Buttons of the file dialog built by ReadDownload or DownloadView; they are rebound each time
     * one of those methods runs.
     */
    private Button Online_reading_x;
    private Button download_x;

    /**
     * Used both as the request code when starting File_Manager and as the result code that
     * onActivityResult expects back from it.
     */
    private static final int backCode = 17;

    private TextView tmafname_title;

    /**
     * Created lazily by startProgressDialog and set to null by stopProgressDialog, so a null value
     * means no wait box is up.
     */
    private MyDialog progressDialog;

    private PullToRefreshListView mPullRefreshListView;
    /**
     * Set to the tapped position plus one for the log line; for example, a tap at position 2 logs
     * 3.
     */
    private int itemNum;

    /**
     * Copied from the entry last tapped or long-pressed. PWD is its password (empty when none).
     * TYPE is "0" for entries opened as folders. Tam_name is the entry's TSF_TYPE, which
     * getFileOperate appends to a new file name.
     */
    private String PWD;
    private String TYPE;
    private String Tam_name;
    private Button cancel_password_cloud;
    private View cancel_password_cloudview;
    private Button change_password_cloud;
    private View change_password_cloudview;
    private View collection_cloudview;
    private View delete_cloudview;
    private View rename_clouview;
    private Button delete_cloud;
    private Button rename_cloud;
    private Button collection_cloud;
    private Button no_collection_cloud;
    private Button set_password_cloud;
    private View viewcloud;
    private View no_collection_cloudview;
    private EditText cloud_setpwd;
    private TextView cloud_set_itemname;
    private TextView set_myarch_sure;
    private TextView set_myarch_cancel;
    private TextView cloud_change_itemname;
    private TextView change_myarch_sure;
    private TextView change_myarch_cancel;
    private EditText cloud_changepwd;
    private TextView item_name;
    private TextView rename_myarch_sure;
    private TextView rename_myarch_cancel;
    private TextView no_collection_myarch_sure;
    private TextView no_collection_myarch_cancel;
    private EditText cloud_renameET;
    private TextView cancel_myarch_sure;
    private TextView cancel_myarch_cancel;
    private TextView delete_myarch_sure;
    private TextView delete_myarch_cancel;
    private TextView expansion_myarch_sure;
    private TextView expansion_myarch_cancel;
    private EditText expansion_changepwd;
    /**
     * The single shared Dialog reference. Every show helper overwrites it, so button handlers
     * dismiss whichever dialog was shown last.
     */
    private Dialog dialog;
    /**
     * Reset to 0 by GetDataTask before each reload.
     */
    private int pagenumber=0;
    /**
     * Name of the file chosen in ReadDownload or DownloadView; DownLoad uses it as the local file
     * name under the SHTJOA folder.
     */
    private String name = "";

    private CircleImageView cloud_txt_add;
    private CircleImageView cloud_img_add;
    private CircleImageView cloud_music_add;
    private CircleImageView cloud_mv_add;
    private CircleImageView cloud_all_add;
    /**
     * Request code passed to each storage-permission prompt in AddView.
     */
    private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0;

    /**
     * Reads the folder extras, then shows the wait box and builds the views before getdata.
     * getdata's callback writes into cloud_list and cloud_memory_c, which initView looks up, so
     * this order is required.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before setContentView, because Android rejects window-feature requests made
        // after the content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.clouddisk);
        tsf_no = getIntent().getStringExtra("tsf_no");
        tsf_name = getIntent().getStringExtra("tsf_name");
        SDID = getIntent().getStringExtra("SDID");
        tsf_type = getIntent().getStringExtra("tsf_type");
        startProgressDialog();
        initView();
        getdata();
    }

    /**
     * 列表布局
     */
    protected  void initView(){
        // Wires the pull-to-refresh list, the toolbar icons and list taps. Positions from the
        // inner ListView are one ahead of cloud_DiskBean indexes, which is why every lookup below
        // uses position-1.
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.cloud_list);
         cloud_list = mPullRefreshListView.getRefreshableView();
        registerForContextMenu(cloud_list);
        // Set a listener to be invoked when the list should be refreshed.
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Labels the refresh with the current date and time in abbreviated form, then
                // starts GetDataTask to reload this folder.
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // Do work to refresh the list here.
                new GetDataTask().execute();
            }
        });
        //setRefreshing() 在此版本的下拉刷新库中不回调 onRefresh，由这里加载
        mPullRefreshListView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                // A pull event in MANUAL_REFRESHING state is what setRefreshing produces after
                // uploads and edits, so this listener is how those actions reload the list.
                if (state == PullToRefreshBase.State.MANUAL_REFRESHING) {
                    new GetDataTask().execute();
                }
            }
        });
        cloud_memory_c=(TextView)findViewById(R.id.cloud_memory_c);
        cloud_sort_c=(ImageView)findViewById(R.id.cloud_sort_c);
        cloud_new_folder_c=(ImageView)findViewById(R.id.cloud_new_folder_c);
        cloud_down=(ImageView) findViewById(R.id.cloud_down);
        cloud_up=(ImageView) findViewById(R.id.cloud_up);
        cloud_up_c=(LinearLayout)findViewById(R.id.cloud_up_c);
        cloud_new_folder_c=(ImageView)findViewById(R.id.cloud_new_folder_c);
        // The add icon opens the capacity-request dialog built by getExpansionView.
        cloud_add_c=(ImageView)findViewById(R.id.cloud_add_c);
        cloud_add_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getExpansionView();
            }
        });

        cloud_up_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts tsf_no back to this folder's number before the upload chooser opens. Taps
                // and long presses overwrite tsf_no with an entry's number, and onActivityResult
                // passes it to uploadfile as the target folder.
                tsf_no = getIntent().getStringExtra("tsf_no");
                AddView();
            }
        });
        cloud_new_folder_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchView();
            }
        });
        cloud_sort_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new filter popup anchored under the sort icon; choosing a type
                // reloads the list through getdata2.
                Cloud_FileList.CloudFilterPopWindow popWindow = new Cloud_FileList.CloudFilterPopWindow(Cloud_FileList.this);
                popWindow.showPopupWindow(cloud_sort_c);
            }
        });
        cloud_new_folder_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchView();
            }
        });
        cloud_state_text=(TextView)findViewById(R.id.cloud_state_text);
        cloud_state_cc=(TextView)findViewById(R.id.cloud_state_cc);
        cloud_search_linear=(LinearLayout)findViewById(R.id.cloud_search_linear);
        // The state label is hidden and the folder name goes into cloud_state_cc instead; the down
        // and up arrows are not used on this screen.
        cloud_state_text.setVisibility(View.GONE);
        cloud_state_cc.setVisibility(View.VISIBLE);
        cloud_state_cc.setText(tsf_name);
        cloud_down.setVisibility(View.GONE);
        cloud_up.setVisibility(View.GONE);
        cloud_search_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search runs in Cloud_SearchList, which is started without extras.
                Intent intent =new Intent(Cloud_FileList.this,Cloud_SearchList.class);
                startActivity(intent);
            }
        });

        cloud_goback=(LinearLayout) findViewById(R.id.cloud_goback);
        cloud_goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each nested folder is its own Cloud_FileList on the back stack, so finish
                // returns to the parent listing.
                finish();
            }
        });

        cloud_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                itemNum=position+1;
                Log.i("tag", "点击了哪一个：" + itemNum + "");

            }
        });
        cloud_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Copies the pressed entry into the activity fields that the longPressEditor
                // actions send. position-1 maps the list position to the bean index; for example,
                // a press at position 4 reads bean 3.
                SDID = cloud_DiskBean.get(position-1).getSDID();
                tsf_name = cloud_DiskBean.get(position-1).getTSF_NAME();
                PWD = cloud_DiskBean.get(position-1).getTSF_PWD();
                tsf_no = cloud_DiskBean.get(position-1).getTSF_NO();
                TYPE = cloud_DiskBean.get(position-1).getTYPE();
                TSF_TYPE = cloud_DiskBean.get(position-1).getTYPE();
                Tam_name = cloud_DiskBean.get(position-1).getTSF_TYPE();
                longPressEditor();
                // Returning true marks the long press as consumed, so the list does not also
                // handle it as a click.
                return true;
            }
        });
        cloud_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                itemNum = position + 1;
                Log.i("tag", "点击了哪一个：" + itemNum + "");

                // Copies the tapped entry into the shared fields before branching, so the dialogs
                // and requests that follow act on this entry.
                tsf_no = cloud_DiskBean.get(position-1).getTSF_NO();
                SDID = cloud_DiskBean.get(position-1).getSDID();
                TYPE = cloud_DiskBean.get(position-1).getTYPE();
                Tam_name = cloud_DiskBean.get(position-1).getTSF_TYPE();

                PWD = cloud_DiskBean.get(position-1).getTSF_PWD();

                // TYPE "0" is handled as a folder. Without a password it opens another
                // Cloud_FileList for that folder, one activity per level. With a password,
                // Cloud_Password receives the same entry data instead.
                if ("0".equals(TYPE)) {
                    if("".equals(PWD)){
                         Intent intent = new Intent(Cloud_FileList.this,Cloud_FileList.class);
                         intent.putExtra("tsf_no",tsf_no);
                         intent.putExtra("tsf_name", cloud_DiskBean.get(position - 1).getTSF_NAME());
                         intent.putExtra("tsf_type", cloud_DiskBean.get(position - 1).getTSF_TYPE());
                         intent.putExtra("SDID", cloud_DiskBean.get(position - 1).getSDID());
                        intent.putExtra("TYPE", cloud_DiskBean.get(position - 1).getTYPE());
                         intent.putExtra("PWD",cloud_DiskBean.get(position - 1).getTSF_PWD());
                        intent.putExtra("Tam_name", cloud_DiskBean.get(position - 1).getTSF_TYPE());
                         startActivity(intent);

                   }else {
                       Intent intent = new Intent(Cloud_FileList.this,Cloud_Password.class);
                        intent.putExtra("tsf_no",tsf_no);
                        intent.putExtra("tsf_name", cloud_DiskBean.get(position - 1).getTSF_NAME());
                        intent.putExtra("tsf_type", cloud_DiskBean.get(position - 1).getTSF_TYPE());
                        intent.putExtra("SDID", cloud_DiskBean.get(position - 1).getSDID());
                        intent.putExtra("PWD",cloud_DiskBean.get(position - 1).getTSF_PWD());
                        startActivity(intent);
                    }

                } else {

                    // Files set sdid for preview and download. Tam_name holds the entry's
                    // extension, so ".pdf" goes to DownloadView, where both buttons download. Any
                    // other extension goes to ReadDownload, which also offers online reading.
                    sdid=cloud_DiskBean.get(position-1).getSDID();
                    if(Tam_name.equals(".pdf")) {
                        DownloadView(position);
                    }else {
                        ReadDownload(position);
                    }
                }
            }
        });
    }
    /**
     * 初始化获取数据
     */
    private void getdata() {
        // Loads this folder's entries by posting three values to GetFolderAndFile: the folder
        // owner SDID, the tsf_no this activity was started with, and the logged-in user id. The
        // callback rebuilds the list and the usage line.
        HttpUtils httpUtils =new HttpUtils();
        RequestParams params =new RequestParams();
        params.addQueryStringParameter("sdid", SDID);
        // Reads tsf_no from the intent rather than the field, so a reload after taps still lists
        // this activity's folder.
        params.addQueryStringParameter("tsf_no", getIntent().getStringExtra("tsf_no"));
        params.addQueryStringParameter("loginsdid", Config.getCachedUserID(getApplicationContext().getApplicationContext()));
        httpUtils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress
                (getApplicationContext()) + "/p/contacts/service/OAMobileService/GetFolderAndFile", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(getApplicationContext(),R.string.connect_failed,Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject object =new JSONObject(responseInfo.result);
                    // Only action 0 updates the screen; any other action value leaves the current
                    // entries and usage text unchanged.
                    if(object.getInt("action")==0){

                        JSONArray array = object.getJSONArray("datalist");
                        // Clearing first makes a reload replace the entries rather than duplicate
                        // them. If any item lacks one of the ten keys, getString throws
                        // JSONException: the list keeps the items before it and no new adapter is
                        // set.
                        cloud_DiskBean.clear();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject dataOA = array.getJSONObject(i);
                            cloud_DiskBean.add(new Cloud_DiskBean(dataOA.getString("COLLECT"), dataOA.getString("TSF_SIZE")
                                    , dataOA.getString("TSF_PWD"), dataOA.getString("TYPE"), dataOA.getString("URL")
                                    , dataOA.getString("TSF_NAME"), dataOA.getString("TSF_NO"), dataOA.getString("TSF_DATE")
                                    , dataOA.getString("TSF_TYPE"), dataOA.getString("SDID")));

                        }
                        // Each load sets a fresh adapter over the same list instead of notifying
                        // the previous one.
                        adapter=new CloudDiskAdapter(Cloud_FileList.this, cloud_DiskBean);
                        cloud_list.setAdapter(adapter);
                        //云盘总容量等数据
                        JSONObject Addition=object.optJSONObject("Addition");
                        // Addition carries TOTAL, RIGHT and USED. RIGHT is only logged.
                        String TOTAL = Addition.optString("TOTAL");
                        String RIGHT = Addition.optString("RIGHT");
                        String USED = Addition.optString("USED");
                        Log.i("tag","云盘使用数据："+TOTAL+RIGHT+USED);
                        // The usage line is USED then TOTAL; for example, USED "2G" and TOTAL
                        // "10G" produce 我的云盘使用情况:2G/10G.
                        cloud_memory_c.setText("我的云盘使用情况:"+USED+"/"+TOTAL);
                        }
                    }catch (JSONException j){
                     j.printStackTrace();
                    }
                }
        });
        // HttpUtils.send returns before the response arrives, so the wait box closes as soon as
        // the request has been sent.
        stopProgressDialog();
    }

    /**
     * 按文件类型筛选获取数据
     */
    private void getdata2() {
        // Filtered listing. It sends the logged-in user as sdid, empty tsf_no and tsf_name, and
        // the extension list in TSF_TYPE, so the request names no folder, only file types.
        HttpUtils httpUtils =new HttpUtils();
        RequestParams params =new RequestParams();
        params.addQueryStringParameter("sdid", Config.getCachedUserID(getApplicationContext().getApplicationContext()));
        params.addQueryStringParameter("tsf_no", "");
        params.addQueryStringParameter("tsf_name", "");
        params.addQueryStringParameter("tsf_type", TSF_TYPE);
        params.addQueryStringParameter("loginsdid", Config.getCachedUserID(getApplicationContext().getApplicationContext()));
        httpUtils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress
                (getApplicationContext()) + "/p/contacts/service/OAMobileService/GetFolderAndFile", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    if (object.getInt("action") == 0) {

                        JSONArray array = object.getJSONArray("datalist");
                        // Appends without clearing. Each filter choice in CloudFilterPopWindow
                        // clears cloud_DiskBean first, so only one filter's results are shown at a
                        // time.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject dataOA = array.getJSONObject(i);
                            cloud_DiskBean.add(new Cloud_DiskBean(dataOA.getString("COLLECT"), dataOA.getString("TSF_SIZE")
                                    , dataOA.getString("TSF_PWD"), dataOA.getString("TYPE"), dataOA.getString("URL")
                                    , dataOA.getString("TSF_NAME"), dataOA.getString("TSF_NO"), dataOA.getString("TSF_DATE")
                                    , dataOA.getString("TSF_TYPE"), dataOA.getString("SDID")));

                        }
                        // The outer class is named in full here only to reach the activity
                        // instance from inside the callback.
                        adapter = new CloudDiskAdapter(com.evmedor.app.
                                mainframe.homepage.cloud_disk.Cloud_FileList.this, cloud_DiskBean);
                        cloud_list.setAdapter(adapter);

                        //云盘总容量等数据
                        JSONObject Addition=object.optJSONObject("Addition");
                        String TOTAL = Addition.optString("TOTAL");
                        String RIGHT = Addition.optString("RIGHT");
                        String USED = Addition.optString("USED");
                        Log.i("tag","云盘使用数据："+TOTAL+RIGHT+USED);
                        cloud_memory_c.setText("我的云盘使用情况:"+USED+"/"+TOTAL);

                        }
                    }catch (JSONException j){
                        j.printStackTrace();
                    }
                }
        });

        stopProgressDialog();
    }

    /**
     * 新建文件夹
     */
    private void getNewWork(){
        // Creates a folder inside this activity's folder. HttpUtils(10000) sets a 10000 ms
        // connection timeout, and the name and password come from the fields that SearchView
        // bound.
        HttpUtils httpUtils =new HttpUtils(10000);
        RequestParams params =new RequestParams();
        params.addQueryStringParameter("sdid", SDID);
        params.addQueryStringParameter("tsf_no", getIntent().getStringExtra("tsf_no"));
        params.addQueryStringParameter("tsf_name", folder_name.getText().toString());
        params.addQueryStringParameter("tsf_pwd", folder_Password.getText().toString());
        httpUtils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress
                (getApplicationContext()) + "/p/contacts/service/OAMobileService/FolderInsert", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(getApplicationContext(),R.string.connect_failed,Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject object =new JSONObject(responseInfo.result);
                    if(object.getInt("action")==0){

                        // datalist is read only so that a response without it throws
                        // JSONException, which skips the success toast and the refresh.
                        object.getJSONArray("datalist");
                        Toast.makeText(getApplicationContext(), R.string.work_apply, Toast.LENGTH_SHORT).show();
                        // setRefreshing raises the pull event that runs GetDataTask, so the new
                        // folder appears after the reload.
                        mPullRefreshListView.setRefreshing();
                        }
                    }catch (JSONException j){
                     j.printStackTrace();
                    }
                // Sits after the try, so a parsed or an unparseable response both close the wait
                // box.
                stopProgressDialog();
                }
        });
    }

    private void SearchView(){

        // New-folder dialog. Confirm calls getNewWork, which reads the typed name and password,
        // and then dismisses; cancel only dismisses.
        View view = LayoutInflater.from(Cloud_FileList.this).inflate(R.layout.cloud_new_folder,null);
        folder_name=(EditText)view.findViewById(R.id.folder_name);
        folder_Password=(EditText)view.findViewById(R.id.folder_Password);
        TextView mydaily_sure=(TextView)view.findViewById(R.id.mydaily_sure);
        mydaily_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 getNewWork();
                 dialog.dismiss();
            }
        });
        TextView mydaily_cancel=(TextView)view.findViewById(R.id.mydaily_cancel);
        mydaily_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
             }
        });
        getPosition(view);
    }

    private void AddView(){

        // Upload chooser with five sources. Each tap first checks WRITE_EXTERNAL_STORAGE; when it
        // is missing, the tap only asks for it, and the user taps again after granting. Picks come
        // back in onActivityResult, which uploads into tsf_no.
        View view = LayoutInflater.from(Cloud_FileList.this).inflate(R.layout.cloud_add_file,null);
        cloud_img_add = (CircleImageView) view.findViewById(R.id.cloud_img_add);
        cloud_txt_add = (CircleImageView) view.findViewById(R.id.cloud_txt_add);
        cloud_music_add = (CircleImageView) view.findViewById(R.id.cloud_music_add);
        cloud_mv_add = (CircleImageView) view.findViewById(R.id.cloud_mv_add);
        cloud_all_add = (CircleImageView) view.findViewById(R.id.cloud_all_add);

        cloud_mv_add.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                // requestPermissions is the API 23 activity method, hence the TargetApi annotation
                // on each of these handlers.
                if (ContextCompat.checkSelfPermission(Cloud_FileList.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
                } else {
                    // The video picker reuses Tools.REQUEST_IMG, so its result takes the image
                    // branch of onActivityResult. MediaStore's DATA column name is shared by
                    // images, audio and video, so the path read there still matches.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, Tools.REQUEST_IMG);
                }
                dialog.dismiss();
            }
        });
        cloud_txt_add.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(Cloud_FileList.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
                } else {
                    intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("text/*");
                    intent.putExtra("return-data", true);
                    startActivityForResult(intent, Tools.REQUEST_TEXT);
                }
                dialog.dismiss();
            }
        });
        cloud_music_add.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(Cloud_FileList.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
                } else {
                    // Audio picks also arrive under Tools.REQUEST_IMG and are read through the
                    // same shared DATA column.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, Tools.REQUEST_IMG);
                }
                dialog.dismiss();
            }
        });
        cloud_all_add.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
                } else {
                    // File_Manager hands back a path in "current_path" with backCode as its result
                    // code. Unlike the other sources, this tap does not dismiss the chooser
                    // dialog.
                    intent =new Intent(Cloud_FileList.this, File_Manager.class);
                    startActivityForResult(intent, backCode);
                }
            }
        });
        cloud_img_add.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(Cloud_FileList.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, Tools.REQUEST_IMG);
                }
                dialog.dismiss();
            }
        });
        // The chooser uses the tallest dialog, 70% of the display height.
        addPosition(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picker results upload only on RESULT_OK. File_Manager instead answers with backCode as
        // its result code and is handled in the last branch. Each upload targets tsf_no, the
        // folder restored when the chooser opened.
        if (resultCode == Activity.RESULT_OK) {
            if (Tools.REQUEST_IMG == requestCode) {
                Log.i(TAG, "requestCode = " + requestCode);
                // Resolves the picked media Uri through the content resolver and reads the file
                // path from the DATA column; a null or empty cursor skips the upload.
                Uri uri = data.getData();
                Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    String pathImg = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    File file = new File(pathImg);
                    String url=Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress
                            (getApplicationContext()) + "/p/contacts/service/OAMobileService/FileUpload";
                    uploadfile(tsf_no,file,url);
                }
            } else if (Tools.REQUEST_MUSIC == requestCode) {
                // These branches read the audio or video DATA column for results delivered with
                // Tools.REQUEST_MUSIC or Tools.REQUEST_VEDIO and upload the same way.
                Log.i(TAG, "requestCode = " + requestCode);
                Uri uri = data.getData();
                Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    String pathAudio = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                    File file = new File(pathAudio);
                    String url=Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress
                            (getApplicationContext()) + "/p/contacts/service/OAMobileService/FileUpload";
                    uploadfile(tsf_no,file,url);
                }
            } else if (Tools.REQUEST_VEDIO == requestCode) {
                Log.i(TAG, "requestCode = " + requestCode);
                Uri uri = data.getData();
                Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    String pathVedio = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    File file = new File(pathVedio);
                    String url=Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress
                            (getApplicationContext()) + "/p/contacts/service/OAMobileService/FileUpload";
                    uploadfile(tsf_no,file,url);
                }
            }else if(Tools.REQUEST_TEXT == requestCode){

                if (resultCode == RESULT_OK) {
                    Uri uri =data.getData();
                    // A Uri with an empty path is ignored. A content Uri's path is not a real
                    // file, so copyToCache copies its data first. If that copy throws, the upload
                    // still goes ahead with the File built from the Uri path.
                    if(Tools.isNotEmpty(uri.getPath())){

                        String pathText =uri.getPath();
                        File file = new File( pathText);
                        if ("content".equals(uri.getScheme())) {
                            try {
                                file = copyToCache(this, uri);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                       Log.i("Cloud_Disk", "pathVideo" + pathText);
                        String url=Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress
                                (getApplicationContext()) + "/p/contacts/service/OAMobileService/FileUpload";
                        uploadfile(tsf_no,file,url);

                    }
                }
            }
        } else if (requestCode == backCode && resultCode == backCode) {//File_Manager 选中的文件
            String url=Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress
                    (getApplicationContext()) + "/p/contacts/service/OAMobileService/FileUpload";
            // Uploads the file whose path File_Manager returned in current_path.
            uploadfile(tsf_no,new File(data.getStringExtra("current_path")),url);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Copies a content Uri into the app cache and returns the copy. The name comes from the
     * provider's DISPLAY_NAME column and falls back to upload.txt when there is no row or the name
     * is null. An earlier copy with the same name is overwritten.
     */
    static File copyToCache(Context context, Uri uri) throws IOException {
        String fileName = "upload.txt";
        Cursor c = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (c != null) {
            if (c.moveToFirst() && c.getString(0) != null) {
                fileName = c.getString(0);
            }
            c.close();
        }
        // getName keeps only the last path segment, so a display name such as "a/b.txt" becomes
        // b.txt directly inside the cache directory.
        File out = new File(context.getCacheDir(), new File(fileName).getName());
        InputStream in = context.getContentResolver().openInputStream(uri);
        // openInputStream can return null; that case is turned into an IOException so the caller's
        // catch handles it like any other copy failure.
        if (in == null) {
            throw new IOException("no stream");
        }
        FileOutputStream os = new FileOutputStream(out);
        // Streams 8192-byte chunks until read returns -1. The finally closes both streams even
        // when a read or write fails.
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                os.write(buf, 0, n);
            }
        } finally {
            in.close();
            os.close();
        }
        return out;
    }

    /**
     * Uploads one file into folder tsf_no of owner SDID and shows the wait box until either
     * callback runs. Success starts a refresh so the new file appears in the list.
     */
    public void uploadfile(String tsf_no,File file,String url){

        startProgressDialog();
        HttpUtils httpUtils =new HttpUtils();
        RequestParams params =new RequestParams();
        params.addQueryStringParameter("sdid", SDID);
        params.addQueryStringParameter("tsf_no", tsf_no);
        // The file goes as a body part named "file", while sdid and tsf_no travel in the query
        // string.
        params.addBodyParameter("file",file);
        httpUtils.send(HttpRequest.HttpMethod.POST,url,params,new RequestCallBack<String>() {

            @Override
            public void onStart() {
                Log.i("tag","conn…");
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // onLoading reports byte counts, and only upload progress is logged; for example,
                // upload: 4096/10240.
                if (isUploading) {
                    Log.i("tag", "upload: " + current + "/" + total);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("tag","成功: " + responseInfo.result);
                stopProgressDialog();
                Toast.makeText(getApplicationContext(),"上传成功",Toast.LENGTH_SHORT).show();
                // Refreshing through the pull-to-refresh view runs GetDataTask, which reloads the
                // listing with the uploaded file.
                mPullRefreshListView.setRefreshing();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.i("tag", "失败: " + error.getExceptionCode() + ":" + msg);
                stopProgressDialog();
                Toast.makeText(getApplicationContext(),"上传失败",Toast.LENGTH_SHORT).show();
            }
        });


    }
    /**
     * Owner id of the last tapped file, set in the tap handler. Cloud_FilePreview and DownLoad's
     * form use it; it is kept apart from SDID, which long presses also change.
     */
    private String sdid ;
    /**
     * Offers online reading or download for a non-PDF file. Reading opens Cloud_FilePreview with
     * the entry's tsf_no and sdid and closes the dialog. Download calls DownLoad, which closes the
     * dialog after the file is saved and opened.
     */
    private void ReadDownload(final int position){

        View viewq =LayoutInflater.from(this).inflate(R.layout.downloadmail,null);
        tmafname_title=(TextView)viewq.findViewById(R.id.tmafname_title);
        Online_reading_x=(Button)viewq.findViewById(R.id.Online_reading_x);
        download_x=(Button)viewq.findViewById(R.id.download_x);
        tmafname_title.setText(cloud_DiskBean.get(position - 1).getTSF_NAME());

        Online_reading_x.setText(getString(R.string.Online_reading_t));
        // name is read later by DownLoad as the local file name, so it must be set before either
        // button can be pressed.
        name = cloud_DiskBean.get(position - 1).getTSF_NAME();
        Online_reading_x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes tsf_no straight from the bean at this position rather than from the shared
                // field.
                Intent intent = new Intent(Cloud_FileList.this, Cloud_FilePreview.class);
                intent.putExtra("tsf_no",cloud_DiskBean.get(position - 1).getTSF_NO());
                intent.putExtra("sdid",sdid);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        download_x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownLoad();
            }
        });
        downdialogShow(viewq);
    }
        /**
         * PDF version of the same dialog. Both buttons call DownLoad, which saves the file and
         * then opens it in a viewer chosen by MIME type.
         */
        private void DownloadView(int position){

            View viewq =LayoutInflater.from(this).inflate(R.layout.downloadmail,null);
            tmafname_title=(TextView)viewq.findViewById(R.id.tmafname_title);
            Online_reading_x=(Button)viewq.findViewById(R.id.Online_reading_x);
            download_x=(Button)viewq.findViewById(R.id.download_x);
                tmafname_title.setText(cloud_DiskBean.get(position - 1).getTSF_NAME());

            Online_reading_x.setText(getString(R.string.Online_reading_t));
            name = cloud_DiskBean.get(position - 1).getTSF_NAME();
            // The reading button keeps its online-reading label but downloads, because PDFs are
            // opened from the saved copy.
            Online_reading_x.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DownLoad();
                }
            });
            download_x.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DownLoad();
                }
            });


        downdialogShow(viewq);
    }
    /**
     * Both are set by DownLoad and read by its worker thread: path is the FileDownload URL, str is
     * the local target path.
     */
    private  String path;
    private String str;
    //下载
    private void DownLoad(){

        // The target is external storage plus /SHTJOA/ plus name; for example, name "plan.pdf"
        // gives …/SHTJOA/plan.pdf. isInsideFolder rejects a name that resolves outside that
        // folder, such as "../plan.pdf", and DownLoad then returns without any message.
        str = Environment.getExternalStorageDirectory().getPath() + "/SHTJOA/" + name;
        if (!isInsideFolder(new File(Environment.getExternalStorageDirectory().getPath() + "/SHTJOA/"), new File(str))) {
            return;
        }
        path=Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress
                (getApplicationContext()) + "/p/contacts/service/OAMobileService/FileDownload";

        // Does nothing when external storage is not mounted; mkdirs creates the SHTJOA folder on
        // first use.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                final File file = new File(Environment.getExternalStorageDirectory().getPath() + "/SHTJOA/");
                if (!file.exists()) {
                    file.mkdirs();
                }
                // Horizontal progress dialog. Its maximum is the response Content-Length and its
                // progress is the number of bytes written so far.
                final ProgressDialog pd = new ProgressDialog(this);
                pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pd.setMessage("正在加载...");
                pd.show();
                // Network and file I/O run on a plain Thread. The request is a UTF-8 form POST of
                // the file owner's sdid, the entry's tsf_no and the logged-in user id.
                new Thread() {
                    @Override
                    public void run() {
                        HttpClient client = new DefaultHttpClient();//拿到客户端
                        HttpPost httppost = new HttpPost(path);// 发送post请求的指定路径
                        BasicNameValuePair sdid_1 = new BasicNameValuePair("sdid", sdid);
                        BasicNameValuePair tsf_no_1 = new BasicNameValuePair("tsf_no", tsf_no);
                        BasicNameValuePair loginsdid =new BasicNameValuePair("loginsdid",Config.getCachedUserID(getApplication().getApplicationContext()));
                        ArrayList<NameValuePair> paramet = new ArrayList<NameValuePair>();// 服务器需要的参数是一个集合
                        paramet.add(sdid_1);// 将值对象放到参数集合里
                        paramet.add(tsf_no_1);
                        paramet.add(loginsdid);
                        UrlEncodedFormEntity sds;//转码工具
                        try {
                            sds = new UrlEncodedFormEntity(paramet, "UTF-8");
                            httppost.setEntity(sds);// 设置请求对象

                            try {
                                HttpResponse execute = client.execute(httppost);
                                HttpEntity entity = execute.getEntity();
                                // getContentLength returns a long, cast to int for setMax; it is
                                // negative when the response carries no length.
                                long mLength = entity.getContentLength();
                                pd.setMax((int) mLength);
                                InputStream inputstream = entity.getContent();
                                FileOutputStream fileoutputstream = null;

                                // The file is only created when the entity has a content stream.
                                if (inputstream != null) {

                                    File file2 = new File(str);
                                    fileoutputstream = new FileOutputStream(file2);
                                    byte[] buffer = new byte[1024];
                                    int ch = 0;
                                    int count=0;
                                    // Copies 1024-byte chunks and moves the bar to the running
                                    // total; for example, after three full reads count is 3072.
                                    while ((ch = inputstream.read(buffer)) != -1) {
                                        fileoutputstream.write(buffer, 0, ch);
                                        count +=ch;
                                        pd.setProgress(count);
                                    }

                                }

                                fileoutputstream.flush();
                                if (fileoutputstream != null) {
                                    fileoutputstream.close();
                                    inputstream.close();
                                    pd.dismiss();
                                }
                                // Opens the saved file through getPdfFileIntent and then closes
                                // the item dialog that started the download.
                                getPdfFileIntent(str);
                                 dialog.dismiss();
                            } catch (ClientProtocolException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }

                    }

                }.start();
        }


    }
    /**
     * Compares canonical paths, which resolve "." and ".." segments (and symbolic links where the
     * platform does). The target must start with the base plus a separator, so /x/SHTJOA/a.pdf
     * passes, while /x/SHTJOA itself and the sibling /x/SHTJOA2/a.pdf fail. Any IOException while
     * resolving counts as outside.
     */
    private static boolean isInsideFolder(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    //	打开文件
    public void getPdfFileIntent(String param) {

        // Opens any saved file, not only PDFs: the MIME type is looked up from the extension and
        // the viewer is chosen by that type.
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(new File(param));
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(param.substring(param.lastIndexOf(".") + 1).toLowerCase());
        intent.setDataAndType(uri, mime != null ? mime : "*/*");
        startActivity(intent);
    }


    /**
     * Shows the file dialog full width and as tall as its content. Like the other show helpers it
     * replaces the shared dialog field, and a touch outside closes it.
     */
    private void downdialogShow(View view){

        dialog =new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = getWindowManager().getDefaultDisplay().getWidth();
        wl.y = 0;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();
    }
    /**
     * Same dialog setup with the height set to 30% of the display height; for example, 576 px on a
     * 1920 px display.
     */
    public void getElseCloud(View view){
        dialog=new Dialog(this,R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
        Window window 	= dialog.getWindow();

        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = getWindowManager().getDefaultDisplay().getWidth();
        wl.y = 0;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = (int) (getWindowManager().getDefaultDisplay().getHeight()*0.3);
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();
    }
    /**
     * 26% of the display height; for example, 1920 × 0.26 = 499.2, which the int cast truncates to
     * 499 px. Used by the shortest long-press menus.
     */
    public void getPositionSmall(View view){
        dialog=new Dialog(this,R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
        Window window 	= dialog.getWindow();

        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = getWindowManager().getDefaultDisplay().getWidth();
        wl.y = 0;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = (int) (getWindowManager().getDefaultDisplay().getHeight()*0.26);
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();

    }

    /**
     * Builds the long-press menu for the captured entry. It hides buttons according to the label
     * in cloud_state_text, TYPE and whether PWD is empty, then shows the menu through a helper
     * whose height suits what is left. If the label matches none of the four texts, no show helper
     * runs and no menu appears.
     */
    private void longPressEditor() {
        View view = LayoutInflater.from(this).inflate(R.layout.cloudlist_longclick,null);
        delete_cloud=(Button)view.findViewById(R.id.delete_cloud);
        rename_cloud=(Button)view.findViewById(R.id.rename_cloud);
        change_password_cloud=(Button)view.findViewById(R.id.change_password_cloud);
        set_password_cloud=(Button)view.findViewById(R.id.set_password_cloud);
        cancel_password_cloud=(Button)view.findViewById(R.id.cancel_password_cloud);
        collection_cloud=(Button)view.findViewById(R.id.collection_cloud);
        no_collection_cloud=(Button)view.findViewById(R.id.no_collection_cloud);
        viewcloud=view.findViewById(R.id.viewcloud);
        cancel_password_cloudview=view.findViewById(R.id.cancel_password_cloudview);
        change_password_cloudview=view.findViewById(R.id.change_password_cloudview);
        collection_cloudview=view.findViewById(R.id.collection_cloudview);
        no_collection_cloudview=view.findViewById(R.id.no_collection_cloudview);
        delete_cloudview=view.findViewById(R.id.no_collection_cloudview);
        delete_cloudview=view.findViewById(R.id.delete_cloudview);
        rename_clouview=view.findViewById(R.id.rename_clouview);
           // 我的云盘 hides both collection buttons. An unprotected folder then loses cancel and
           // change password. An unprotected file also loses set password. A protected entry loses
           // set password, while rename and change password are forced visible.
           if("我的云盘".equals(cloud_state_text.getText().toString())){

               collection_cloud.setVisibility(View.GONE);
               no_collection_cloud.setVisibility(View.GONE);
               collection_cloudview.setVisibility(View.GONE);
               no_collection_cloudview.setVisibility(View.GONE);
               if("0".equals(TYPE)){

                   if("".equals(PWD)){
                       cancel_password_cloud.setVisibility(View.GONE);
                       change_password_cloud.setVisibility(View.GONE);
                       cancel_password_cloudview.setVisibility(View.GONE);
                       change_password_cloudview.setVisibility(View.GONE);
                        getMyNoPwd(view);
                   }else {
                       set_password_cloud.setVisibility(View.GONE);
                       rename_clouview.setVisibility(View.GONE);
                       rename_cloud.setVisibility(View.VISIBLE);
                       change_password_cloud.setVisibility(View.VISIBLE);
                       getCollection(view);
                   }

               }else {
                   if("".equals(PWD)){
                       cancel_password_cloud.setVisibility(View.GONE);
                       change_password_cloud.setVisibility(View.GONE);
                       set_password_cloud.setVisibility(View.GONE);
                       cancel_password_cloudview.setVisibility(View.GONE);
                       change_password_cloudview.setVisibility(View.GONE);
                       rename_clouview.setVisibility(View.GONE);
                      getPositionSmall(view);

                   }else {
                       set_password_cloud.setVisibility(View.GONE);
                       rename_clouview.setVisibility(View.GONE);
                       rename_cloud.setVisibility(View.VISIBLE);
                       change_password_cloud.setVisibility(View.VISIBLE);
                       getPositionWrite(view);
                   }


               }

           }else if("科室云盘".equals(cloud_state_text.getText().toString())){

               // 科室云盘 and 公共云盘 hide rename, every password control, delete and collection_cloud,
               // and use the small 26% dialog for what remains.
               set_password_cloud.setVisibility(View.GONE);
               rename_clouview.setVisibility(View.GONE);
               rename_cloud.setVisibility(View.GONE);
               change_password_cloudview.setVisibility(View.GONE);
               change_password_cloud.setVisibility(View.GONE);
               cancel_password_cloudview.setVisibility(View.GONE);
               cancel_password_cloud.setVisibility(View.GONE);
               collection_cloudview.setVisibility(View.GONE);
               viewcloud.setVisibility(View.GONE);
               delete_cloud.setVisibility(View.GONE);
               delete_cloudview.setVisibility(View.GONE);
               getPositionSmall(view);

           }else  if("公共云盘".equals(cloud_state_text.getText().toString())){

               set_password_cloud.setVisibility(View.GONE);
               rename_clouview.setVisibility(View.GONE);
               rename_cloud.setVisibility(View.GONE);
               change_password_cloudview.setVisibility(View.GONE);
               change_password_cloud.setVisibility(View.GONE);
               cancel_password_cloudview.setVisibility(View.GONE);
               cancel_password_cloud.setVisibility(View.GONE);
               collection_cloudview.setVisibility(View.GONE);
               viewcloud.setVisibility(View.GONE);
               delete_cloud.setVisibility(View.GONE);
               delete_cloudview.setVisibility(View.GONE);
               getPositionSmall(view);

           }else if("我的收藏".equals(cloud_state_text.getText().toString())){

                   // In 我的收藏, unprotected entries lose the password and collection buttons;
                   // protected entries keep rename and change password forced visible. Every case
                   // here uses the 40% dialog.
                   if("0".equals(TYPE)){

                       if("".equals(PWD)){
                           cancel_password_cloud.setVisibility(View.GONE);
                           change_password_cloud.setVisibility(View.GONE);
                           cancel_password_cloudview.setVisibility(View.GONE);
                           change_password_cloudview.setVisibility(View.GONE);
                           set_password_cloud.setVisibility(View.GONE);
                           rename_clouview.setVisibility(View.GONE);
                           collection_cloud.setVisibility(View.GONE);
                           collection_cloudview.setVisibility(View.GONE);
                           getPositionWrite(view);
                       }else {
                           set_password_cloud.setVisibility(View.GONE);
                           rename_clouview.setVisibility(View.GONE);
                           set_password_cloud.setVisibility(View.GONE);
                           rename_clouview.setVisibility(View.GONE);
                           rename_cloud.setVisibility(View.VISIBLE);
                           change_password_cloud.setVisibility(View.VISIBLE);
                           getPositionWrite(view);
                       }

                   }else {
                       if("".equals(PWD)){
                           cancel_password_cloud.setVisibility(View.GONE);
                           change_password_cloud.setVisibility(View.GONE);
                           set_password_cloud.setVisibility(View.GONE);
                           cancel_password_cloudview.setVisibility(View.GONE);
                           change_password_cloudview.setVisibility(View.GONE);
                           collection_cloud.setVisibility(View.GONE);
                           collection_cloudview.setVisibility(View.GONE);
                           rename_clouview.setVisibility(View.GONE);
                           getPositionWrite(view);
                       }else {
                           set_password_cloud.setVisibility(View.GONE);
                           rename_clouview.setVisibility(View.GONE);
                           rename_cloud.setVisibility(View.VISIBLE);
                           change_password_cloud.setVisibility(View.VISIBLE);
                           getPositionWrite(view);
                       }

                   }
           }
        // Each action dismisses the menu before opening its own dialog. The next dialog overwrites
        // the shared field, so a dismiss made afterwards would close the new dialog instead of the
        // menu.
        collection_cloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                getCollectOperate();
            }
        });
        rename_cloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 dialog.dismiss();
                 getRaname();
            }
        });
        delete_cloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getDelete();
            }
        });
        set_password_cloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                setPassword();
            }
        });
        change_password_cloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no password, changePassword sends a new one directly. With a password, the
                // user first checks it in Cloud_VerificationPassword, which receives the entry
                // data and its current PWD.
                if("".equals(PWD)){
                    dialog.dismiss();
                    changePassword();
                }else {

                    dialog.dismiss();
                    Intent intent = new Intent(Cloud_FileList.this,Cloud_VerificationPassword.class);
                    intent.putExtra("tsf_no",tsf_no);
                    intent.putExtra("tsf_name", tsf_name);
                    intent.putExtra("tsf_type", Tam_name);
                    intent.putExtra("SDID", SDID);
                    intent.putExtra("PWD",PWD);
                    startActivity(intent);
                }

            }
        });
        cancel_password_cloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getCancelView();

            }
        });
        no_collection_cloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getNoCollectionView();
            }
        });
    }

    /**
     * 50% variant of the shared dialog setup.
     */
    public void getPositionWrites(View view){
        dialog=new Dialog(this,R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
        Window window 	= dialog.getWindow();

        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = getWindowManager().getDefaultDisplay().getWidth();
        wl.y = 0;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = (int) (getWindowManager().getDefaultDisplay().getHeight()*0.5);
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();

    }
    /**
     * 40% of the display height; for example, 768 px on a 1920 px display. Used by the favorites
     * menus, the protected-file menu and the capacity dialog.
     */
    public void getPositionWrite(View view){
        dialog=new Dialog(this,R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
        Window window 	= dialog.getWindow();

        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = getWindowManager().getDefaultDisplay().getWidth();
        wl.y = 0;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = (int) (getWindowManager().getDefaultDisplay().getHeight()*0.4);
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();

    }
    /**
     * 35% variant, used for the menu of an unprotected folder in 我的云盘.
     */
    public void getMyNoPwd(View view) {

        dialog=new Dialog(this,R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
        Window window 	= dialog.getWindow();

        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = getWindowManager().getDefaultDisplay().getWidth();
        wl.y = 0;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = (int) (getWindowManager().getDefaultDisplay().getHeight()*0.35);
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();
    }
    /**
     * 50% variant, used for the menu of a protected folder in 我的云盘.
     */
    public void getCollection(View view) {

        dialog=new Dialog(this,R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
        Window window 	= dialog.getWindow();

        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = getWindowManager().getDefaultDisplay().getWidth();
        wl.y = 0;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = (int) (getWindowManager().getDefaultDisplay().getHeight()*0.5);
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();
    }
    /**
     * 55% variant, used by the new-folder, rename, set-password and change-password dialogs, which
     * each contain a text field.
     */
    public void getPosition(View view){

                dialog=new Dialog(this,R.style.transparentFrameWindowStyle);
                dialog.setContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
                Window window 	= dialog.getWindow();

                WindowManager.LayoutParams wl = window.getAttributes();
                wl.x = getWindowManager().getDefaultDisplay().getWidth();
                wl.y = 0;
                wl.width = WindowManager.LayoutParams.MATCH_PARENT;
                wl.height = (int) (getWindowManager().getDefaultDisplay().getHeight()*0.55);
                dialog.onWindowAttributesChanged(wl);
                dialog.setCanceledOnTouchOutside(true);

                dialog.show();
    }

    /**
     * 30% variant, used by the delete, cancel-password and remove-from-favorites confirmations.
     */
    public void getPositionDelete(View view){

                dialog=new Dialog(this,R.style.transparentFrameWindowStyle);
                dialog.setContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
                Window window 	= dialog.getWindow();

                WindowManager.LayoutParams wl = window.getAttributes();
                wl.x = getWindowManager().getDefaultDisplay().getWidth();
                wl.y = 0;
                wl.width = WindowManager.LayoutParams.MATCH_PARENT;
                wl.height = (int) (getWindowManager().getDefaultDisplay().getHeight()*0.3);
                dialog.onWindowAttributesChanged(wl);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
    }
    /**
     * 70% variant, used for the upload chooser.
     */
    public void addPosition(View view){
        dialog=new Dialog(this,R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
        Window window 	= dialog.getWindow();

        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = getWindowManager().getDefaultDisplay().getWidth();
        wl.y = 0;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = (int) (getWindowManager().getDefaultDisplay().getHeight()*0.7);
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();
    }
    /**
     * Delete confirmation for the captured entry.
     */
    private void getDelete(){
        View view=LayoutInflater.from(this).inflate(R.layout.cloud_folderdelete,null);

        delete_myarch_sure=(TextView)view.findViewById(R.id.delete_myarch_sure);
        delete_myarch_cancel=(TextView)view.findViewById(R.id.delete_myarch_cancel);
        // Confirm sends the delete, dismisses, and starts a refresh right after sending, without
        // waiting for the delete's response.
        delete_myarch_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              getFolderDelete();
              dialog.dismiss();
                mPullRefreshListView.setRefreshing();
            }
        });
        delete_myarch_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        getPositionDelete(view);

    }
    /**
     * Adds the captured entry to favorites via CollectOperate with operate=insert and tsc_type set
     * to TYPE. Action 0 shows success, action 2 reports the entry is already collected, and other
     * values show nothing.
     */
    private void  getCollectOperate(){
        HttpUtils httpUtils =new HttpUtils(10000);
        RequestParams params =new RequestParams();
        params.addQueryStringParameter("operate", "insert");
        params.addQueryStringParameter("sdid", SDID);
        params.addQueryStringParameter("tsc_type", TYPE);
        params.addQueryStringParameter("tsf_no", tsf_no);
        params.addQueryStringParameter("loginsdid", com.evmedor.app.utils.Config.getCachedUserID(getApplicationContext()));
        httpUtils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress
                (getApplicationContext())+ "/p/contacts/service/OAMobileService/CollectOperate", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(getApplicationContext(),R.string.connect_failed,Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject object =new JSONObject(responseInfo.result);
                    if(object.getInt("action")==0){
                        Toast.makeText(getApplicationContext(),"收藏成功",Toast.LENGTH_SHORT).show();
                       }else if (object.getInt("action")==2){
                        Toast.makeText(getApplicationContext(),"收藏已存在",Toast.LENGTH_SHORT).show();
                    }
                }catch (JSONException j){
                    j.printStackTrace();
                }
                // stopProgressDialog does nothing when no wait box is up, so calling it here is
                // harmless even though this request never showed one.
                stopProgressDialog();
            }

        });
    }

    /**
     * Removes the captured entry from favorites through the same CollectOperate endpoint with
     * operate=delete. Action 2 reuses the already-collected text.
     */
    private void getNoCollection(){

        HttpUtils httpUtils =new HttpUtils(10000);
        RequestParams params =new RequestParams();
        params.addQueryStringParameter("loginsdid", com.evmedor.app.utils.Config.getCachedUserID(getApplicationContext()));
        params.addQueryStringParameter("operate", "delete");
        params.addQueryStringParameter("sdid", SDID);
        params.addQueryStringParameter("tsc_type", TYPE);
        params.addQueryStringParameter("tsf_no", tsf_no);

        httpUtils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress
                (getApplicationContext())+ "/p/contacts/service/OAMobileService/CollectOperate", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(getApplicationContext(),R.string.connect_failed,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject object =new JSONObject(responseInfo.result);
                    if(object.getInt("action")==0){
                        Toast.makeText(getApplicationContext(),"取消收藏成功",Toast.LENGTH_SHORT).show();
                    }else if (object.getInt("action")==2){
                        Toast.makeText(getApplicationContext(),"收藏已存在",Toast.LENGTH_SHORT).show();
                    }
                }catch (JSONException j){
                    j.printStackTrace();
                }
                stopProgressDialog();
            }

        });

    }
    /**
     * Deletes the captured entry through FolderDelete. Action 0 is success, 2 reports a missing
     * folder, 3 a missing file, and other values show nothing.
     */
    private void getFolderDelete(){
        HttpUtils httpUtils =new HttpUtils(10000);
        RequestParams params =new RequestParams();
        params.addQueryStringParameter("sdid", SDID);
        // The same entry number is sent as both tsf_no0 and tsf_no1.
        params.addQueryStringParameter("tsf_no0", tsf_no);
        params.addQueryStringParameter("tsf_no1", tsf_no);
        params.addQueryStringParameter("loginsdid", Config.getCachedUserID(getApplication().getApplicationContext()));
        httpUtils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress
                (getApplicationContext()) + "/p/contacts/service/OAMobileService/FolderDelete", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(getApplicationContext(),R.string.cloud_rename,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject object =new JSONObject(responseInfo.result);
                    if(object.getInt("action")==0){
                        Toast.makeText(getApplicationContext(),"删除成功",Toast.LENGTH_SHORT).show();

                        }else if(object.getInt("action")==2){
                        Toast.makeText(getApplicationContext(),"文件夹不存在 操作未完成",Toast.LENGTH_SHORT).show();
                    }else if(object.getInt("action")==3){
                        Toast.makeText(getApplicationContext(),"文件不存在 操作未完成",Toast.LENGTH_SHORT).show();

                    }

                }catch (JSONException j){
                    j.printStackTrace();
                }

                stopProgressDialog();

                }
        });
    }
    /**
     * Rename dialog that shows the old name; the new name is typed into cloud_renameET.
     */
    private void getRaname(){

        View view =LayoutInflater.from(this).inflate(R.layout.cloud_rename,null);
        item_name =(TextView)view.findViewById(R.id.item_name);
        rename_myarch_sure=(TextView)view.findViewById(R.id.rename_myarch_sure);
        rename_myarch_cancel=(TextView)view.findViewById(R.id.rename_myarch_cancel);
        cloud_renameET=(EditText)view.findViewById(R.id.cloud_renameET);
        item_name.setText("原文件名："+tsf_name);
        rename_myarch_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TYPE "0" renames through the folder endpoint and any other type through the file
                // endpoint; both then dismiss and refresh.
                if("0".equals(TYPE)){
                     getFolderOperate();
                    dialog.dismiss();
                    mPullRefreshListView.setRefreshing();
                }else {
                    getFileOperate();
                    dialog.dismiss();
                    mPullRefreshListView.setRefreshing();
                }
            }
        });
        rename_myarch_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        getPosition(view);
    }
    //设置密码
    private void getSetFolderOperate(){
        // Sets a password by sending FolderOperate with operate=pwd and the typed value.
        // getChangeFolderOperate sends the same request with the new value, and getCancel with an
        // empty tsf_pwd.
        HttpUtils httpUtils =new HttpUtils(10000);
        RequestParams params =new RequestParams();
        params.addQueryStringParameter("sdid", SDID);
        params.addQueryStringParameter("tsf_no", tsf_no);
        params.addQueryStringParameter("operate", "pwd");
        params.addQueryStringParameter("tsf_pwd", cloud_setpwd.getText().toString());
        httpUtils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress
                (getApplicationContext()) + "/p/contacts/service/OAMobileService/FolderOperate", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(getApplicationContext(),R.string.cloud_rename,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject object =new JSONObject(responseInfo.result);

                    // Only action 0 gets a toast; other action values are silent.
                    if(object.getInt("action")==0){
                        Toast.makeText(getApplicationContext(),R.string.cloud_rename,Toast.LENGTH_SHORT).show();
                    }

                }catch (JSONException j){
                    j.printStackTrace();
                }

                stopProgressDialog();

            }
        });


    }

    /**
     * Capacity-request dialog; the typed amount is passed to getExpansion.
     */
    private void getExpansionView(){

        View view =LayoutInflater.from(this).inflate(R.layout.cloud_expansion,null);
        expansion_changepwd=(EditText)view.findViewById(R.id.expansion_changepwd);
        expansion_myarch_sure=(TextView)view.findViewById(R.id.expansion_myarch_sure);
        expansion_myarch_cancel=(TextView)view.findViewById(R.id.expansion_myarch_cancel);
        expansion_myarch_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getExpansion();
                dialog.dismiss();
            }
        });

        expansion_myarch_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        getPositionWrite(view);

    }
    /**
     * Change-password dialog that names the entry; confirm sends the new password and refreshes
     * the list.
     */
    private void changePassword(){

    View view =LayoutInflater.from(this).inflate(R.layout.cloud_changepwd,null);
    cloud_change_itemname=(TextView)view.findViewById(R.id.cloud_change_itemname);
    change_myarch_sure=(TextView)view.findViewById(R.id.change_myarch_sure);
    change_myarch_cancel=(TextView)view.findViewById(R.id.change_myarch_cancel);
    cloud_changepwd=(EditText)view.findViewById(R.id.cloud_changepwd);
    cloud_change_itemname.setText("文件名："+tsf_name);
    change_myarch_sure.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getChangeFolderOperate();
            dialog.dismiss();
            mPullRefreshListView.setRefreshing();

        }
    });
    change_myarch_cancel.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();

        }
    });
    getPosition(view);

    }

    /**
     * Posts an ApplyInsert with tsa_type "0", the logged-in user as sdid, and the typed text as
     * tsa_capacity. Action 0 shows 提交成功.
     */
    private void getExpansion(){
        HttpUtils httpUtils =new HttpUtils(10000);
        RequestParams params =new RequestParams();
        params.addQueryStringParameter("tsa_type", "0");
        params.addQueryStringParameter("sdid", Config.getCachedUserID(getApplicationContext().getApplicationContext()));
        params.addQueryStringParameter("tsa_capacity", expansion_changepwd.getText().toString());
        httpUtils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress
                (getApplicationContext()) + "/p/contacts/service/OAMobileService/ApplyInsert", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(getApplicationContext(),R.string.cloud_rename,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject object =new JSONObject(responseInfo.result);

                    if(object.getInt("action")==0){
                        Toast.makeText(getApplicationContext(),"提交成功",Toast.LENGTH_SHORT).show();
                    }

                }catch (JSONException j){
                    j.printStackTrace();
                }

                stopProgressDialog();

            }
        });
    }

    /**
     * Set-password dialog that names the entry; confirm sends getSetFolderOperate and refreshes
     * the list.
     */
    private void setPassword(){

        View view =LayoutInflater.from(this).inflate(R.layout.cloud_setpwd,null);
        cloud_set_itemname=(TextView)view.findViewById(R.id.cloud_set_itemname);
        set_myarch_sure=(TextView)view.findViewById(R.id.set_myarch_sure);
        set_myarch_cancel=(TextView)view.findViewById(R.id.set_myarch_cancel);
        cloud_setpwd=(EditText)view.findViewById(R.id.cloud_setpwd);
        cloud_set_itemname.setText("文件名："+tsf_name);
        set_myarch_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSetFolderOperate();
                dialog.dismiss();
                mPullRefreshListView.setRefreshing();
        }
        });
        set_myarch_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        getPosition(view);

    }
//重命名
    private void getFolderOperate(){

        // Renames a folder via FolderOperate with operate=rename, sending the typed name exactly
        // as entered.
        HttpUtils httpUtils =new HttpUtils(10000);
        RequestParams params =new RequestParams();
        params.addQueryStringParameter("sdid", SDID);
        params.addQueryStringParameter("tsf_no", tsf_no);
        params.addQueryStringParameter("operate", "rename");
        params.addQueryStringParameter("tsf_name", cloud_renameET.getText().toString());
        httpUtils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress
                (getApplicationContext()) + "/p/contacts/service/OAMobileService/FolderOperate", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(getApplicationContext(),R.string.cloud_rename,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject object =new JSONObject(responseInfo.result);

                    if(object.getInt("action")==0){
                        Toast.makeText(getApplicationContext(),R.string.cloud_rename,Toast.LENGTH_SHORT).show();
                    }

                }catch (JSONException j){
                    j.printStackTrace();
                }

                stopProgressDialog();

            }
        });

    }

    /**
     * Renames a file via FileOperate with no operate parameter.
     */
    private void getFileOperate(){

        HttpUtils httpUtils =new HttpUtils(10000);
        RequestParams params =new RequestParams();
        params.addQueryStringParameter("sdid", SDID);
        params.addQueryStringParameter("tsf_no", tsf_no);
        // The typed base name gets Tam_name appended; for example, "budget" with ".xlsx" is sent
        // as budget.xlsx, so the user does not retype the extension.
        params.addQueryStringParameter("tsf_name", cloud_renameET.getText().toString()+Tam_name);
        httpUtils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress
                (getApplicationContext()) + "/p/contacts/service/OAMobileService/FileOperate", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(getApplicationContext(),R.string.cloud_rename,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject object =new JSONObject(responseInfo.result);

                    if(object.getInt("action")==0){
                        Toast.makeText(getApplicationContext(),R.string.cloud_rename,Toast.LENGTH_SHORT).show();
                    }

                }catch (JSONException j){
                    j.printStackTrace();
                }

                stopProgressDialog();

            }
        });

    }

    /**
     * Confirmation before removing a password; confirm calls getCancel, dismisses and refreshes.
     */
    private void getCancelView(){

        View view =LayoutInflater.from(this).inflate(R.layout.cloud_cancelpwd,null);
        cancel_myarch_sure=(TextView)view.findViewById(R.id.cancel_myarch_sure);
        cancel_myarch_cancel=(TextView)view.findViewById(R.id.cancel_myarch_cancel);
        cancel_myarch_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 getCancel();
                 dialog.dismiss();
                mPullRefreshListView.setRefreshing();
            }
        });

        cancel_myarch_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        getPositionDelete(view);


    }

    /**
     * Same FolderOperate pwd request as set and change, with the password sent empty.
     */
    private void getCancel(){
        HttpUtils httpUtils =new HttpUtils(10000);
        RequestParams params =new RequestParams();
        params.addQueryStringParameter("sdid", SDID);
        params.addQueryStringParameter("tsf_no", tsf_no);
        params.addQueryStringParameter("operate", "pwd");
        params.addQueryStringParameter("tsf_pwd","");
        httpUtils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress
                (getApplicationContext()) + "/p/contacts/service/OAMobileService/FolderOperate", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(getApplicationContext(),R.string.cloud_rename,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject object =new JSONObject(responseInfo.result);

                    if(object.getInt("action")==0){
                        Toast.makeText(getApplicationContext(),"取消成功",Toast.LENGTH_SHORT).show();
                    }

                }catch (JSONException j){
                    j.printStackTrace();
                }

                stopProgressDialog();

            }
        });

    }
    /**
     * Confirmation before removing from favorites. Confirm dismisses first and then sends
     * getNoCollection.
     */
    private void getNoCollectionView(){
        View view =LayoutInflater.from(this).inflate(R.layout.cloud_no_collection,null);
        no_collection_myarch_sure=(TextView)view.findViewById(R.id.no_collection_myarch_sure);
        no_collection_myarch_cancel=(TextView)view.findViewById(R.id.no_collection_myarch_cancel);
        no_collection_myarch_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 dialog.dismiss();
                getNoCollection();
            }
        });

        no_collection_myarch_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                        dialog.dismiss();
            }
        });
        getPositionDelete(view);

    }
    /**
     * Sends the password typed in the changePassword dialog with operate=pwd.
     */
    private void getChangeFolderOperate(){
        HttpUtils httpUtils =new HttpUtils(10000);
        RequestParams params =new RequestParams();
        params.addQueryStringParameter("sdid", SDID);
        params.addQueryStringParameter("tsf_no", tsf_no);
        params.addQueryStringParameter("operate", "pwd");
        params.addQueryStringParameter("tsf_pwd", cloud_changepwd.getText().toString());
        httpUtils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress
                (getApplicationContext()) + "/p/contacts/service/OAMobileService/FolderOperate", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(getApplicationContext(),R.string.cloud_rename,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject object =new JSONObject(responseInfo.result);

                    if(object.getInt("action")==0){
                        Toast.makeText(getApplicationContext(),R.string.cloud_rename,Toast.LENGTH_SHORT).show();
                    }

                }catch (JSONException j){
                    j.printStackTrace();
                }
                stopProgressDialog();

            }
        });

    }

    /**
     * Refresh worker behind the pull-to-refresh list. The rows come from getdata's own callback;
     * the list returned here is only the shared cloud_DiskBean.
     */
    private class GetDataTask extends AsyncTask<Void, Void, ArrayList<Cloud_DiskBean>> {
        @Override
        protected ArrayList<Cloud_DiskBean> doInBackground(Void... params) {
            // doInBackground resets pagenumber and issues getdata, then sleeps 1500 ms so the
            // refresh indicator stays up at least that long. An interrupt just ends the wait
            // early.
            pagenumber=0;
            try {
                getdata();
                Thread.sleep(1500);
            } catch (InterruptedException e) {
            }
            return cloud_DiskBean;
        }

        @Override
        protected void onPostExecute(ArrayList<Cloud_DiskBean> result) {
            // onRefreshComplete hides the pull-to-refresh indicator once the wait is over.
            mPullRefreshListView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }
    /**
     * 开始等待框
     */
    private void startProgressDialog() {
        // Builds the MyDialog only when none exists, so repeated starts reuse one dialog until
        // stopProgressDialog clears it.
        if (progressDialog == null) {
            progressDialog = MyDialog.passDialog(this);
            progressDialog.setMessage("正在加载中...");
        }
        progressDialog.show();
    }

    /**
     * 停止等待框
     */
    private void stopProgressDialog() {
        // Nulling the field after dismiss makes the next start build a fresh dialog; a second stop
        // in a row does nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    /**
     * Drop-down of file-type filters anchored to the sort icon. Each choice stores an extension
     * list in the outer TSF_TYPE, clears the outer list and calls getdata2. The activity then
     * shows only entries of that type until the next full reload.
     */
    public class CloudFilterPopWindow extends PopupWindow implements View.OnClickListener {
        private Activity context;
        private LinearLayout cloud_worksheet_s;
        private LinearLayout cloud_doc_s;
        private LinearLayout cloud_presentation_s;
        private LinearLayout cloud_picture_s;
        private LinearLayout cloud_jar_s;
        private LinearLayout cloud_txt_s;
        private LinearLayout cloud_pdf_s;
        private LinearLayout cloud_mp3_s;
        private LinearLayout cloud_mp4_s;

        private Handler handler;
        private String userid;
        private String room;
        private String userNickName;
        private String roomName;
        private View conentView;

        /**
         * Inflates the popup, sizes it, makes it focusable and dismissable from outside, and makes
         * itself the click handler for all nine filter rows.
         */
        @SuppressWarnings("deprecation")
        public CloudFilterPopWindow(Activity context) {
            super();

            this.context = context;
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            conentView = inflater.inflate(R.layout.cloud_filter_popup, null);
            context.getWindowManager().getDefaultDisplay().getHeight();
            int w = context.getWindowManager().getDefaultDisplay().getWidth();
            setContentView(conentView);
            // Width is half the display plus 50 px; for example, 590 px on a 1080 px display.
            setWidth(w / 2 + 50);
            setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            setFocusable(true);
            setOutsideTouchable(true);
            update();
            // A transparent background drawable is set so that, together with setOutsideTouchable,
            // a touch outside closes the popup on older platform versions.
            ColorDrawable dw = new ColorDrawable(0x00000000);
            setBackgroundDrawable(dw);
            setAnimationStyle(R.style.im_AnimationPreview);
            cloud_worksheet_s = (LinearLayout) conentView.findViewById(R.id.cloud_worksheet_s);
            cloud_worksheet_s.setOnClickListener(this);
            cloud_doc_s = (LinearLayout) conentView.findViewById(R.id.cloud_doc_s);
            cloud_doc_s.setOnClickListener(this);
            cloud_presentation_s = (LinearLayout) conentView.findViewById(R.id.cloud_presentation_s);
            cloud_presentation_s.setOnClickListener(this);
            cloud_picture_s = (LinearLayout) conentView.findViewById(R.id.cloud_picture_s);
            cloud_picture_s.setOnClickListener(this);
            cloud_jar_s = (LinearLayout) conentView.findViewById(R.id.cloud_jar_s);
            cloud_jar_s.setOnClickListener(this);
            cloud_txt_s = (LinearLayout) conentView.findViewById(R.id.cloud_txt_s);
            cloud_txt_s.setOnClickListener(this);
            cloud_pdf_s = (LinearLayout) conentView.findViewById(R.id.cloud_pdf_s);
            cloud_pdf_s.setOnClickListener(this);
            cloud_mp3_s = (LinearLayout) conentView.findViewById(R.id.cloud_mp3_s);
            cloud_mp3_s.setOnClickListener(this);
            cloud_mp4_s = (LinearLayout) conentView.findViewById(R.id.cloud_mp4_s);
            cloud_mp4_s.setOnClickListener(this);
        }


        /**
         * 显示popupWindow
         *
         * @param parent
         */
        public void showPopupWindow(View parent) {
            // Toggles: tapping while the popup is showing dismisses it. The x offset is half the
            // anchor's layout width: a fixed 96 px width shifts the popup 48 px, while a
            // wrap_content anchor (width -2) gives -1. The y offset is 18 px.
            if (!this.isShowing()) {
                // 以下拉方式显示popupwindow
                this.showAsDropDown(parent, parent.getLayoutParams().width / 2, 18);
            } else {
                this.dismiss();
            }
        }

        @Override
        public void onClick(View v) {
            // Each branch sets an extension list matching its row, clears the shown entries,
            // requests the filtered list and closes the popup. A second dismiss on a popup that is
            // already closed has no effect.
            if (v.getId() == R.id.cloud_worksheet_s) {//工作表格

                TSF_TYPE=".xls,.xlsx";
                cloud_DiskBean.clear();
                getdata2();
                this.dismiss();

            } else if (v.getId() == R.id.cloud_doc_s) {//文档

                TSF_TYPE=".doc,.docx";
                cloud_DiskBean.clear();
                getdata2();
                this.dismiss();
                this.dismiss();

            } else if (v.getId() == R.id.cloud_presentation_s) {//演示文稿

                TSF_TYPE=".ppt,.pptx";
                cloud_DiskBean.clear();
                getdata2();
                this.dismiss();
                this.dismiss();

            } else if (v.getId() == R.id.cloud_picture_s) {//图片

                TSF_TYPE=".png,.jpg,.gif";
                cloud_DiskBean.clear();
                getdata2();
                this.dismiss();
                this.dismiss();

            }else if (v.getId() == R.id.cloud_jar_s) {//压缩包

                TSF_TYPE=".rar,.zip";
                cloud_DiskBean.clear();
                getdata2();
                this.dismiss();
                this.dismiss();

            }else if (v.getId() == R.id.cloud_txt_s) {//txt

                TSF_TYPE=".txt";
                cloud_DiskBean.clear();
                getdata2();
                this.dismiss();
                this.dismiss();

            }else if (v.getId() == R.id.cloud_pdf_s) {//pdf

                TSF_TYPE=".pdf";
                cloud_DiskBean.clear();
                getdata2();
                this.dismiss();
                this.dismiss();

            }else if (v.getId() == R.id.cloud_mp3_s) {//mp3

                  TSF_TYPE=".mp3,.wav";
                  cloud_DiskBean.clear();
                  getdata2();
                  this.dismiss();
                  this.dismiss();

            }else if (v.getId() == R.id.cloud_mp4_s) {//mp4

                TSF_TYPE=".mp4,.avi,.mkv,.m4v,.m4p,.m4b";
                cloud_DiskBean.clear();
                getdata2();
                this.dismiss();
                this.dismiss();

            }
        }
    }
}
