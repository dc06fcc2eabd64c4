/*
 * Runs the cloud-disk screen: it lists folders and files fetched from the server for one of four
 * views (own disk, department disk, public disk, favourites) and lets the user open, preview,
 * download, upload, create, rename, delete, password-protect, favourite, filter by type and
 * request more space. The list cloud_DiskBean is filled by getdata or getCollectData and shared
 * with the adapter and every row listener. Row click and long-press listeners copy the chosen
 * row's fields (SDID, tsf_no, TYPE, PWD, Tam_name and others) into activity fields, and the
 * operation methods read them later, so a row must be selected before any operation runs. One
 * shared dialog field holds whichever bottom dialog is open. After most edits, setRefreshing()
 * drives the pull-event hook in initView, which reloads the user's own disk through GetDataTask.
 */
package com.evmedor.app.mainframe.homepage.cloud_disk;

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
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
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
import java.util.List;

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
 * Header controls route through this class's onClick(View), while rows, dialogs and the two inner
 * popups install their own listeners.
 */
public class Cloud_Disk extends Activity implements OnClickListener{
	private TextView cloud_memory_c;
	//切换
	private TextView cloud_state_text;
	private TextView cloud_state_text_two;
	private LinearLayout cloud_state_c;
	
	private ImageView cloud_down;
	private ImageView cloud_up;
	
	private ImageView cloud_add_c;
	//搜索应用
	private LinearLayout cloud_write_c;
	//新建文件夹
	private ImageView cloud_new_folder_c;
	//上传
	private LinearLayout cloud_up_c;
	//排序
	private ImageView cloud_sort_c;
	//返回
	private LinearLayout cloud_goback;
	
	private LinearLayout cloud_search_linear;
	
	private PullToRefreshListView mPullRefreshListView ;
	
	private ListView cloud_list;
	
	private MyDialog progressDialog;
	/**
	 * Single list instance shared by both loaders and the adapter; it is cleared and refilled in
	 * place, and the row listeners index into it, so its order must match the rows on screen.
	 */
	private ArrayList<Cloud_DiskBean> cloud_DiskBean = new ArrayList<Cloud_DiskBean>();
	private CloudDiskAdapter adapter;
	private static final String TAG = "Cloud_Disk";
	/**
	 * Serves both as the request code given to File_Manager and as the result code File_Manager
	 * must return; onActivityResult reads current_path only when both equal 0x11 (17).
	 */
	private static final int backCode = 0x11;
	/**
	 * Holds whichever bottom dialog was shown last; each dialog builder overwrites it, so
	 * listeners that open a new dialog dismiss this one first.
	 */
	private Dialog dialog;
	private Intent intent;
	
	/**
	 * Request code passed with the WRITE_EXTERNAL_STORAGE runtime request made from the upload
	 * button.
	 */
	private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0;
	
	/**
	 * Type filter as a comma-separated extension list such as ".pdf", empty for none; getdata
	 * checks it to decide whether tsf_type is sent. The long-press listener also overwrites it
	 * with the row's TYPE.
	 */
	private String TSF_TYPE="";
	
	private CircleImageView cloud_img_add,cloud_music_add,cloud_mv_add,cloud_txt_add,cloud_all_add;
	
	/**
	 * sdid names the disk on show for reloads: the user ID, "-" plus the department ID, "0" for
	 * public, or "" for favourites. SDID, tsf_no, tsf_name, TYPE, COLLECT and Tam_name hold the
	 * row last tapped or long-pressed.
	 */
	private String sdid="",SDID,title="",tsf_no,tsf_name,TYPE,COLLECT,Tam_name;
	private String tFileurl;
	
	private TextView item_name,rename_myarch_sure,rename_myarch_cancel;
	private Button rename_cloud,delete_cloud,set_password_cloud;
	private EditText cloud_renameET,cloud_setpwd,cloud_changepwd;
	private TextView set_myarch_sure,set_myarch_cancel,cloud_set_itemname;
	
	/**
	 * Password of the selected row as sent by the server; the empty string means no password and
	 * selects the no-password branches in the click and long-press handlers.
	 */
	private String PWD;
	private TextView change_myarch_sure,change_myarch_cancel,cloud_change_itemname;
	private Button change_password_cloud;
	
	private View change_password_cloudview,cancel_password_cloudview;
	private Button cancel_password_cloud;
	
	private TextView delete_myarch_sure,delete_myarch_cancel;
	
	private TextView cancel_myarch_sure,cancel_myarch_cancel;
	
	private View collection_cloudview,no_collection_cloudview,viewcloud,delete_cloudview,rename_clouview;
	private Button collection_cloud,no_collection_cloud;
	
	private TextView no_collection_myarch_sure,no_collection_myarch_cancel;
	
	/**
	 * Shows the loading dialog, binds the views, then requests the root folder ("0") of the user's
	 * own disk with no name or type filter; sdid is set to the same user ID so a later refresh
	 * reloads that disk.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.clouddisk);
		startProgressDialog("正在加载中...");
		initView();
		sdid = Config.getCachedUserID(this);
		getdata(Config.getCachedUserID(this), "0", "", Config.getCachedUserID(this), "");
	}
	
	/**
	 * Binds the header controls to onClick and sets up the pull-to-refresh list with a pull
	 * handler, a manual-refresh hook and row click and long-click handlers.
	 */
	protected void initView() {
		cloud_memory_c = (TextView) findViewById(R.id.cloud_memory_c);
		
		cloud_state_text = (TextView) findViewById(R.id.cloud_state_text);
		// Only the second label is visible at first; choosing a disk in CloudDiskSwitching swaps
		// them. The first label's text, not its visibility, is what the click and long-press code
		// compares against.
		cloud_state_text.setVisibility(View.GONE);
		cloud_state_text_two = (TextView) findViewById(R.id.cloud_state_text_two);
		cloud_state_text_two.setVisibility(View.VISIBLE);
		cloud_down = (ImageView) findViewById(R.id.cloud_down);
		cloud_up = (ImageView) findViewById(R.id.cloud_up);
		
		
		cloud_up_c = (LinearLayout) findViewById(R.id.cloud_up_c);
		cloud_up_c.setOnClickListener(this);
		cloud_add_c = (ImageView) findViewById(R.id.cloud_add_c);
		cloud_add_c.setOnClickListener(this);
		cloud_write_c = (LinearLayout) findViewById(R.id.cloud_write_c);
		cloud_write_c.setOnClickListener(this);
		cloud_sort_c = (ImageView) findViewById(R.id.cloud_sort_c);
		cloud_sort_c.setOnClickListener(this);
		cloud_goback = (LinearLayout) findViewById(R.id.cloud_goback);
		cloud_goback.setOnClickListener(this);
		
		cloud_search_linear = (LinearLayout) findViewById(R.id.cloud_search_linear);
		cloud_search_linear.setOnClickListener(this);
		
		cloud_state_c = (LinearLayout) findViewById(R.id.cloud_state_c);
		cloud_state_c.setOnClickListener(this);
		
		cloud_new_folder_c = (ImageView) findViewById(R.id.cloud_new_folder_c);
		cloud_new_folder_c.setOnClickListener(this);
		
		mPullRefreshListView=(PullToRefreshListView) findViewById(R.id.cloud_list);
        cloud_list=mPullRefreshListView.getRefreshableView();
        registerForContextMenu(cloud_list);
        mPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Date and time of this refresh in abbreviated form, shown as the last-updated
				// text in the pull header before GetDataTask reloads.
				String label=DateUtils.formatDateTime(getApplicationContext(),System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
				//更新最后刷新时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				new GetDataTask().execute();
			}
        	
        });
        //setRefreshing() 在此版本的下拉刷新库中不回调 onRefresh，由这里加载
        mPullRefreshListView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
				// Only the MANUAL_REFRESHING state, which setRefreshing() enters, starts a load
				// here; a finger pull goes through onRefresh above instead.
				if (state == PullToRefreshBase.State.MANUAL_REFRESHING) {
					// Every caller of setRefreshing goes on to show 我的云盘.
					sdid = Config.getCachedUserID(getApplicationContext());
					new GetDataTask().execute();
				}
			}
        });
        cloud_list.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
			public boolean onItemLongClick(AdapterView<?> parent,View view, int position,long id) {
            	// Rows are read at position-1, so list position 1 maps to bean 0; a long press on
            	// position 3 edits cloud_DiskBean entry 2. The copied fields are what the menu's
            	// actions send later.
            	SDID=cloud_DiskBean.get(position-1).getSDID();
            	tsf_name=cloud_DiskBean.get(position-1).getTSF_NAME();
            	PWD=cloud_DiskBean.get(position-1).getTSF_PWD();
            	tsf_no=cloud_DiskBean.get(position-1).getTSF_NO();
            	TYPE=cloud_DiskBean.get(position-1).getTYPE();
            	// After a long press TSF_TYPE holds the row's TYPE, so when that value is
            	// non-empty later getdata calls send their tsf_type argument even when it is "".
            	TSF_TYPE=cloud_DiskBean.get(position-1).getTYPE();
            	Tam_name=cloud_DiskBean.get(position-1).getTSF_TYPE();
            	COLLECT=cloud_DiskBean.get(position-1).getCOLLECT();
               	longPressEditor();
                // 如果true表示已经完成处理，如果false则表示未消费（完成处理）
                return true;
			}
      
        });
        cloud_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	
            	// Last tapped list position, kept only for logging.
            	itemNum=position; 
            	Log.i("tag", "点击了哪一个："+itemNum);
            	tsf_no=cloud_DiskBean.get(position-1).getTSF_NO();
            	SDID=cloud_DiskBean.get(position-1).getSDID();
            	
            	TYPE=cloud_DiskBean.get(position-1).getTYPE();
            	Tam_name=cloud_DiskBean.get(position-1).getTSF_TYPE();
            	PWD=cloud_DiskBean.get(position-1).getTSF_PWD();
            	
            	// The label text picks the download scope DownLoad will send: public gives TYPE
            	// "0" and no tdid, department "-1" with the cached department ID, own disk "1"
            	// with no tdid. Any other label, such as 我的收藏, keeps the previous values.
            	if(cloud_state_text.getText().toString().equals("公共云盘")){
            		TYPEDOWLOAD = "0";
            		DownLoadTDID = "";
            	}else if(cloud_state_text.getText().toString().equals("科室云盘")){
            		TYPEDOWLOAD = "-1";
            		DownLoadTDID = Config.getCachedTDID(getApplicationContext());
            	}else if(cloud_state_text.getText().toString().equals("我的云盘")){
            		TYPEDOWLOAD = "1";
            		DownLoadTDID = "";
            	}
            	
            	// TYPE "0" is a folder: with no password it opens Cloud_FileList directly, with
            	// one it opens Cloud_Password and hands over the stored PWD. Any other TYPE is
            	// treated as a file and gets the read/download dialog.
            	if("0".equals(TYPE)){
            			if("".equals(PWD)){
            				Intent intent = new Intent(Cloud_Disk.this,Cloud_FileList.class);
            				intent.putExtra("tsf_no",tsf_no);
            				intent.putExtra("tsf_name", cloud_DiskBean.get(position-1).getTSF_NAME());
            				intent.putExtra("tsf_type", cloud_DiskBean.get(position-1).getTSF_TYPE());
							intent.putExtra("SDID",cloud_DiskBean.get(position-1).getSDID());
            				intent.putExtra("TYPE",cloud_DiskBean.get(position-1).getTYPE());
            				intent.putExtra("PWD",cloud_DiskBean.get(position-1).getTSF_PWD());
            				intent.putExtra("Tam_name", cloud_DiskBean.get(position-1).getTSF_TYPE());
            				startActivity(intent);
            			}else{
            				Intent intent = new Intent(Cloud_Disk.this,Cloud_Password.class);
            				intent.putExtra("tsf_no",tsf_no);
            				intent.putExtra("tsf_name", cloud_DiskBean.get(position-1).getTSF_NAME());
            				intent.putExtra("tsf_type", cloud_DiskBean.get(position-1).getTSF_TYPE());
							intent.putExtra("SDID",cloud_DiskBean.get(position-1).getSDID());
            				intent.putExtra("PWD",cloud_DiskBean.get(position-1).getTSF_PWD());
            				startActivity(intent);
            			}
            	}else{
            		ReadDownload(position);
            	}
            }

        });
        		
	}


	/**
	 * Dispatches header clicks by view id; the search box and the write area both open
	 * Cloud_SearchList.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.M)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cloud_write_c:
			Intent intent = new Intent(Cloud_Disk.this,Cloud_SearchList.class);
			startActivity(intent);
			break;
		case R.id.cloud_goback:
			finish();
			break;
		case R.id.cloud_state_c:
			// The arrow shows up while the switcher is open; each choice in CloudDiskSwitching
			// sets it back to down.
			cloud_down.setVisibility(View.GONE);
			cloud_up.setVisibility(View.VISIBLE);
			CloudDiskSwitching popWindow1 = new CloudDiskSwitching(Cloud_Disk.this);
			popWindow1.showPopupWindow(cloud_state_c);
			break;
		case R.id.cloud_up_c:
			// The upload chooser opens only when external storage write is already granted;
			// otherwise this click only issues the permission request with
			// WRITE_EXTERNAL_STORAGE_REQUEST_CODE.
			if (ContextCompat.checkSelfPermission(Cloud_Disk.this,android.Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
				requestPermissions(
						new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
			} else {
				AddView();
			}
			break;
		case R.id.cloud_search_linear:
			Intent intent1 = new Intent(Cloud_Disk.this,Cloud_SearchList.class);
			startActivity(intent1);
			break;
		case R.id.cloud_sort_c:
			CloudFilterPopWindow popWindowq = new CloudFilterPopWindow(Cloud_Disk.this);
			popWindowq.showPopupWindow(cloud_sort_c);
			break;
		//新建文件夹
		case R.id.cloud_new_folder_c:
			SearchView();
			break;
		case R.id.cloud_add_c:
			getExpansionView();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Posts GetFolderAndFile for one folder (tsf_no, with "0" as the root used throughout) of the
	 * disk named by sdid, with loginsdid as the viewer. On action 0 it refills cloud_DiskBean from
	 * datalist, installs a new adapter and writes the quota line; a failed connection toasts, and
	 * another action or a JSON error leaves the list as the caller left it.
	 */
	private void getdata(String sdid, String tsf_no, String tsf_name, String loginsdid, String tsf_type){
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("sdid", sdid);
		params.addQueryStringParameter("tsf_no", tsf_no);
		params.addQueryStringParameter("tsf_name", tsf_name);
		// The test reads the TSF_TYPE field while the value sent is the tsf_type argument;
		// CloudFilterPopWindow sets the field and passes the same value, such as ".pdf", so there
		// both agree. Choosing "all" empties TSF_TYPE, so no tsf_type is sent.
		if(Tools.isNotEmpty(TSF_TYPE)){
			params.addQueryStringParameter("tsf_type", tsf_type);
		}
		params.addQueryStringParameter("loginsdid", loginsdid);
		// Service URLs here and below are built as the scheme from Config.getHttp, then "://", the
		// cached server address and the service path.
		utils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress(getApplicationContext()) + "/p/contacts/service/OAMobileService/GetFolderAndFile",params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject jsonObject = new JSONObject(arg0.result);
					if(jsonObject.getInt("action")==0){
						JSONArray jsonArray = jsonObject.getJSONArray("datalist");
						cloud_DiskBean.clear();
						for(int i = 0; i < jsonArray.length();i++) {
							JSONObject jsonObject2 = jsonArray.getJSONObject(i);
							// All ten keys are read with getString, so an entry missing any of
							// them throws JSONException and stops the refill, leaving the entries
							// already added.
							cloud_DiskBean.add(new Cloud_DiskBean(jsonObject2.getString("COLLECT"), jsonObject2.getString("TSF_SIZE"), jsonObject2.getString("TSF_PWD"), jsonObject2.getString("TYPE"), jsonObject2.getString("URL"), jsonObject2.getString("TSF_NAME"), jsonObject2.getString("TSF_NO"), jsonObject2.getString("TSF_DATE"), jsonObject2.getString("TSF_TYPE"), jsonObject2.getString("SDID")));
						}
						// A fresh adapter is installed on each load rather than notifying the old
						// one.
						adapter = new CloudDiskAdapter(Cloud_Disk.this,cloud_DiskBean);
						cloud_list.setAdapter(adapter);
						
						// Addition carries the quota as strings; the label shows used over total,
						// so USED "3" and TOTAL "10" give 我的云盘使用情况:3/10. RIGHT is only logged.
						JSONObject jsonObject3 = jsonObject.optJSONObject("Addition");
						String TOTAL = jsonObject3.optString("TOTAL");//总数
						String RIGHT = jsonObject3.optString("RIGHT");//剩余
						String USED = jsonObject3.optString("USED");//已用
						
						Log.i("tag", "云盘使用数据："+TOTAL+RIGHT+USED);
						
						cloud_memory_c.setText("我的云盘使用情况:"+USED+"/"+TOTAL);
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		stopProgressDialog();//停止绘制圆形进度条
	}
	
	//上传
	private void AddView(){
		View view =LayoutInflater.from(Cloud_Disk.this).inflate(R.layout.cloud_add_file, null);
		cloud_img_add = (CircleImageView) view.findViewById(R.id.cloud_img_add);
		cloud_img_add.setOnClickListener(new OnClickListener(){
			@TargetApi(Build.VERSION_CODES.M)
			@Override
			public void onClick(View arg0) {
		        dialog.dismiss();
		        //跳转到相册
				Intent intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, Tools.REQUEST_IMG);
			}
		});
		cloud_music_add = (CircleImageView) view.findViewById(R.id.cloud_music_add);
		cloud_music_add.setOnClickListener(new OnClickListener(){
			@TargetApi(Build.VERSION_CODES.M)
			@Override
			public void onClick(View arg0) {
		        dialog.dismiss();
		        //跳转到音乐
				Intent intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, Tools.REQUEST_MUSIC);
			}
		});
		cloud_mv_add = (CircleImageView) view.findViewById(R.id.cloud_mv_add);
		cloud_mv_add.setOnClickListener(new OnClickListener(){
			@TargetApi(Build.VERSION_CODES.M)
			@Override
			public void onClick(View arg0) {
		        dialog.dismiss();
		        //跳转到视频
				Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, Tools.REQUEST_VEDIO);
			}
		});
		cloud_txt_add = (CircleImageView) view.findViewById(R.id.cloud_txt_add);
		cloud_txt_add.setOnClickListener(new OnClickListener(){
			@TargetApi(Build.VERSION_CODES.M)
			@Override
			public void onClick(View arg0) {
		        dialog.dismiss();
				Intent intent = new Intent("android.intent.action.GET_CONTENT");
				intent.setType("text/*"); // 选择文本
				intent.putExtra("return-data", true);
				
				startActivityForResult(intent,Tools.REQUEST_TEXT);
			}
		});
		cloud_all_add = (CircleImageView) view.findViewById(R.id.cloud_all_add);
		cloud_all_add.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(Cloud_Disk.this,File_Manager.class);
				startActivityForResult(intent,backCode);
			}
		});
		// The chooser is shown at 70% of the display height through addPosition.
		addPosition(view);
	}

	//选择文件后上传
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			Log.i(TAG, "requestCode = " + requestCode);
			Uri uri = data.getData();
			String pathImg;
			if (Tools.REQUEST_IMG == requestCode) {
				// Only the first row of the query is used; a null cursor or an empty result
				// uploads nothing.
				Cursor cursor = getContentResolver().query(uri,null, null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						int index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
						 pathImg = cursor.getString(index);
						 	File file = new File(pathImg);
						 	String url = Config.getHttp(Cloud_Disk.this)+"://"+ Config.getCachedIP_Adress(Cloud_Disk.this)+"/p/contacts/service/OAMobileService/FileUpload";
							uploadfile("0", file ,url);
					}
				}
			}else if(Tools.REQUEST_MUSIC == requestCode){
				Cursor cursor = getContentResolver().query(uri,null, null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						int index = cursor
								.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
						String pathAudio = cursor.getString(index);
						File file = new File(pathAudio);
						String url = Config.getHttp(Cloud_Disk.this)+"://"+ Config.getCachedIP_Adress(Cloud_Disk.this)+"/p/contacts/service/OAMobileService/FileUpload";
						uploadfile("0", file ,url);
					}
				}
			}else if(Tools.REQUEST_VEDIO == requestCode){
				Cursor cursor = getContentResolver().query(uri,null, null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						int index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
						String pathVedio = cursor.getString(index);
						File file = new File(pathVedio);
						String url = Config.getHttp(Cloud_Disk.this)+"://"+ Config.getCachedIP_Adress(Cloud_Disk.this)+"/p/contacts/service/OAMobileService/FileUpload";
						uploadfile("0", file ,url);
					}
				}
			}else if(Tools.REQUEST_TEXT == requestCode){
				// The URI path must be non-empty; for a content URI the file uploaded is the one
				// Cloud_FileList.copyToCache returns, and if copying throws, the File built from
				// the URI path is kept.
				if (Tools.isNotEmpty(uri.getPath())) {
					String pathText = uri.getPath();
					File file = new File(pathText);	
					if ("content".equals(uri.getScheme())) {
						try {
							file = Cloud_FileList.copyToCache(this, uri);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					Log.i(TAG, "pathVideo" + pathText);
					String url = Config.getHttp(Cloud_Disk.this)+"://"+ Config.getCachedIP_Adress(Cloud_Disk.this)+"/p/contacts/service/OAMobileService/FileUpload";
					uploadfile("0", file ,url);
				}
			}
		}else if (requestCode == backCode && resultCode == backCode) {//File_Manager 选中的文件
			String url = Config.getHttp(Cloud_Disk.this)+"://"+ Config.getCachedIP_Adress(Cloud_Disk.this)+"/p/contacts/service/OAMobileService/FileUpload";
			// File_Manager hands back the chosen file's path in current_path; a missing extra
			// gives new File(null) here.
			uploadfile("0", new File(data.getStringExtra("current_path")), url);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	//上传文件
	public void uploadfile(String tsf_no,File file ,String url) {
		startProgressDialog("正在上传...");
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("sdid", Config.getCachedUserID(getApplicationContext()));
		params.addQueryStringParameter("tsf_no", tsf_no);
		params.addBodyParameter("file", file);

		utils.send(HttpRequest.HttpMethod.POST,url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				Log.i("tag", "conn…");
			}
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				Log.i("tag", "upload: " + current + "/" + total);
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("tag", "成功: " + responseInfo.result);
				stopProgressDialog();
				Toast.makeText(getApplicationContext(), "上传成功", Toast.LENGTH_SHORT).show();
				mPullRefreshListView.setRefreshing();
				cloud_state_text.setText("我的云盘");
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("tag", "失败: " + error.getExceptionCode() + ":" + msg);
				stopProgressDialog();
				Toast.makeText(getApplicationContext(), "上传失败，请重新上传", Toast.LENGTH_SHORT).show();
			}
		});
	}

	//云盘下面方框
	public void getPositionSmall(View view) {
		dialog = new Dialog(Cloud_Disk.this,R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = getWindowManager().getDefaultDisplay().getWidth();
		wl.y = 0;
		// 以下这两句是为了保证按钮可以水平满屏
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.26);
		// 设置显示位置
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围消失
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
		/**
		 * Same layout at 30% of the display height, 576 px on a 1920 px display.
		 */
		public void getPositionWrites(View view) {
			dialog = new Dialog(Cloud_Disk.this,R.style.transparentFrameWindowStyle);
			dialog.setContentView(view, new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT));
			Window window = dialog.getWindow();
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.x = getWindowManager().getDefaultDisplay().getWidth();
			wl.y = 0;
			// 以下这两句是为了保证按钮可以水平满屏
			wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
			wl.height = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.3);
			// 设置显示位置
			dialog.onWindowAttributesChanged(wl);
			// 设置点击外围消失
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
	
	/**
	 * Same layout at 33%, (int)633.6 = 633 px on a 1920 px display; used by most long-press menu
	 * cases.
	 */
	public void getPositionWrite(View view) {
		dialog = new Dialog(Cloud_Disk.this,R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = getWindowManager().getDefaultDisplay().getWidth();
		wl.y = 0;
		// 以下这两句是为了保证按钮可以水平满屏
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.33);
		// 设置显示位置
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围消失
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	//我的云盘--无密码
	public void getMyNoPwd(View view) {
		dialog = new Dialog(Cloud_Disk.this,R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = getWindowManager().getDefaultDisplay().getWidth();
		wl.y = 0;
		// 以下这两句是为了保证按钮可以水平满屏
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.35);
		// 设置显示位置
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围消失
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	/**
	 * Same layout at 40%, 768 px on a 1920 px display; used for the expansion dialog and the menu
	 * of an own-disk folder with a password.
	 */
	public void getCollection(View view) {
		dialog = new Dialog(Cloud_Disk.this,R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = getWindowManager().getDefaultDisplay().getWidth();
		wl.y = 0;
		// 以下这两句是为了保证按钮可以水平满屏
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.40);
		// 设置显示位置
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围消失
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
		/**
		 * Same layout at 30% of the display height.
		 */
		public void getElseCloud(View view) {
			dialog = new Dialog(Cloud_Disk.this,R.style.transparentFrameWindowStyle);
			dialog.setContentView(view, new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT));
			Window window = dialog.getWindow();
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.x = getWindowManager().getDefaultDisplay().getWidth();
			wl.y = 0;
			// 以下这两句是为了保证按钮可以水平满屏
			wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
			wl.height = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.30);
			// 设置显示位置
			dialog.onWindowAttributesChanged(wl);
			// 设置点击外围消失
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
		
	/**
	 * Same layout at 55%, 1056 px on a 1920 px display; used by the rename, set-password,
	 * change-password and new-folder dialogs.
	 */
	public void getPosition(View view) {
		dialog = new Dialog(Cloud_Disk.this,R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = getWindowManager().getDefaultDisplay().getWidth();
		wl.y = 0;
		// 以下这两句是为了保证按钮可以水平满屏
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.55);
		// 设置显示位置
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围消失
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Same layout at 30%; used by the delete, cancel-password and remove-favourite confirmations.
	 */
	public void getPositionDelete(View view) {
		dialog = new Dialog(Cloud_Disk.this,R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = getWindowManager().getDefaultDisplay().getWidth();
		wl.y = 0;
		// 以下这两句是为了保证按钮可以水平满屏
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.30);
		// 设置显示位置
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围消失
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	/**
	 * Same layout at 70%, 1344 px on a 1920 px display; used by the upload chooser.
	 */
	public void addPosition(View view) {
		dialog = new Dialog(Cloud_Disk.this,R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = getWindowManager().getDefaultDisplay().getWidth();
		wl.y = 0;
		// 以下这两句是为了保证按钮可以水平满屏
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.7);
		// 设置显示位置
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围消失
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	//重命名
	private void getFileOperate(String operate) {
		// 10*1000 is the connection timeout in milliseconds, 10 seconds.
		HttpUtils utils = new HttpUtils(10*1000);
		RequestParams rp = new RequestParams();
		rp.addQueryStringParameter("sdid", SDID);
		rp.addQueryStringParameter("tsf_no", tsf_no);
		if ("rename".equals(operate)) {
			rp.addQueryStringParameter("tsf_name",cloud_renameET.getText().toString());
			rp.addQueryStringParameter("operate", operate);
		}else{
			rp.addQueryStringParameter("tsf_name",cloud_renameET.getText().toString()+Tam_name);
		}
        utils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress(getApplicationContext()) + "/p/contacts/service/OAMobileService/FileOperate", rp, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
            	Toast.makeText(getApplicationContext(),R.string.cloud_rename, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    JSONObject json = new JSONObject(arg0.result);
					if(json.getInt("action")==0){
						Toast.makeText(getApplicationContext(),R.string.cloud_rename, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                stopProgressDialog();
            }
        });
    }
	
	//设置密码/修改密码/取消密码
		private void setFolderPwd(final String tsf_pwd) {
			HttpUtils utils = new HttpUtils(10*1000);
			RequestParams rp = new RequestParams();
			rp.addQueryStringParameter("sdid", SDID);
			rp.addQueryStringParameter("tsf_no", tsf_no);
			rp.addQueryStringParameter("operate", "pwd");
			if("setPwd".equals(tsf_pwd)){
				rp.addQueryStringParameter("tsf_pwd",cloud_setpwd.getText().toString());
			}else if("updatePwd".equals(tsf_pwd)){
				rp.addQueryStringParameter("tsf_pwd",cloud_changepwd.getText().toString());
			}else if ("cancelPwd".equals(tsf_pwd)) {
				rp.addQueryStringParameter("tsf_pwd","");
			}
	        utils.send(HttpRequest.HttpMethod.POST, Config.getHttp(Cloud_Disk.this) + "://" + Config.getCachedIP_Adress(Cloud_Disk.this) + "/p/contacts/service/OAMobileService/FolderOperate", rp, new RequestCallBack<String>() {
	            @Override
	            public void onFailure(HttpException arg0, String arg1) {
	            	Toast.makeText(getApplicationContext(),R.string.cloud_rename, Toast.LENGTH_SHORT).show();
	            }
	            @Override
	            public void onSuccess(ResponseInfo<String> arg0) {
	                try {
	                    JSONObject json = new JSONObject(arg0.result);
						if(json.getInt("action")==0){
						        if ("cancelPwd".equals(tsf_pwd)) {
						        	Toast.makeText(getApplicationContext(),"取消成功", Toast.LENGTH_SHORT).show();
								}else {
									Toast.makeText(getApplicationContext(),R.string.cloud_rename, Toast.LENGTH_SHORT).show();
								}
	                    }
	                } catch (JSONException e) {
	                    e.printStackTrace();
	                }
	                stopProgressDialog();
	            }
	        });
	    }
	
	//扩容
	private void getExpansion() {
		HttpUtils utils = new HttpUtils(10*1000);
		RequestParams rp = new RequestParams();
		rp.addQueryStringParameter("tsa_type", "0");
		rp.addQueryStringParameter("sdid", Config.getCachedUserID(getApplicationContext().getApplicationContext()));
		rp.addQueryStringParameter("tsa_capacity",expansion_changepwd.getText().toString());
        utils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress(getApplicationContext()) + "/p/contacts/service/OAMobileService/ApplyInsert", rp, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
            	Toast.makeText(getApplicationContext(),R.string.cloud_rename, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    JSONObject json = new JSONObject(arg0.result);
					if(json.getInt("action")==0){
						Toast.makeText(getApplicationContext(),"提交成功",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                stopProgressDialog();
            }
        });
    }
	
	
	//删除
	private void getFolderDeleteFile(String tsf_noKey) {
		HttpUtils utils = new HttpUtils(10*1000);
		RequestParams rp = new RequestParams();
		rp.addQueryStringParameter("sdid", SDID);
		if("tsf_no0".equals(tsf_noKey)){
			rp.addQueryStringParameter("tsf_no0",tsf_no);
		}else if("tsf_no1".equals(tsf_noKey)){
			rp.addQueryStringParameter("tsf_no1",tsf_no);
		}
		rp.addQueryStringParameter("loginsdid",Config.getCachedUserID(Cloud_Disk.this));
		utils.send(HttpRequest.HttpMethod.POST, Config.getHttp(Cloud_Disk.this) + "://" + Config.getCachedIP_Adress(Cloud_Disk.this) + "/p/contacts/service/OAMobileService/FolderDelete", rp, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
            	Toast.makeText(getApplicationContext(),R.string.cloud_rename, Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    JSONObject json = new JSONObject(arg0.result);
					if(json.getInt("action")==0){
						Toast.makeText(getApplicationContext(),"删除成功",Toast.LENGTH_SHORT).show();
                    }else if(json.getInt("action")==2){
                    	Toast.makeText(getApplicationContext(),"文件夹不存在 操作未完成",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                stopProgressDialog();
            }
        });
    }
	
	//收藏和取消收藏
	private void getCollectOperate(final String operate) {
		HttpUtils utils = new HttpUtils(10*1000);
		RequestParams rp = new RequestParams();
		rp.addQueryStringParameter("operate", operate);
		rp.addQueryStringParameter("sdid", SDID);
		rp.addQueryStringParameter("tsc_type",TYPE);
		rp.addQueryStringParameter("tsf_no", tsf_no);
		rp.addQueryStringParameter("loginsdid", Config.getCachedUserID(Cloud_Disk.this));
        utils.send(HttpRequest.HttpMethod.POST, Config.getHttp(Cloud_Disk.this) + "://" + Config.getCachedIP_Adress(Cloud_Disk.this) + "/p/contacts/service/OAMobileService/CollectOperate", rp, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
            	Toast.makeText(Cloud_Disk.this.getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    JSONObject json = new JSONObject(arg0.result);
					if(json.getInt("action")==0){
						if ("insert".equals(operate)) {
							Toast.makeText(getApplicationContext(),"收藏成功",Toast.LENGTH_SHORT).show();
						}else if ("delete".equals(operate)) {
							Toast.makeText(getApplicationContext(),"取消收藏成功",Toast.LENGTH_SHORT).show();
						}
                    }else if(json.getInt("action")==2){
                    	Toast.makeText(getApplicationContext(),"收藏已存在",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                stopProgressDialog();
            }
        });
    }
	
	//我的收藏列表
	private void getCollectData() {
		HttpUtils utils = new HttpUtils();
		RequestParams rp = new RequestParams();
		rp.addQueryStringParameter("loginsdid", Config.getCachedUserID(Cloud_Disk.this));
		utils.send(HttpRequest.HttpMethod.POST, Config.getHttp(Cloud_Disk.this)+ "://" + Config.getCachedIP_Adress(Cloud_Disk.this)+ "/p/contacts/service/OAMobileService/GetCollectData",rp,new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(getApplicationContext(),R.string.connect_failed, Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject json;
							json = new JSONObject(arg0.result);
							if (json.getInt("action") == 0) {
								JSONArray jsonList = json.getJSONArray("datalist");
								cloud_DiskBean.clear();
								for(int i = 0; i < jsonList.length();i++) {
									JSONObject jsonObject = jsonList.getJSONObject(i);
									cloud_DiskBean.add(new Cloud_DiskBean(jsonObject.getString("COLLECT"), jsonObject.getString("TSF_SIZE"), jsonObject.getString("TSF_PWD"), jsonObject.getString("TYPE"), jsonObject.getString("URL"), jsonObject.getString("TSF_NAME"), jsonObject.getString("TSF_NO"), jsonObject.getString("TSF_DATE"), jsonObject.getString("TSF_TYPE"), jsonObject.getString("SDID")));
								}
								adapter = new CloudDiskAdapter(Cloud_Disk.this,cloud_DiskBean);
								cloud_list.setAdapter(adapter);
								
								JSONObject jsonObject3 = json.optJSONObject("Addition");
								String TOTAL = jsonObject3.optString("TOTAL");//总数
								String RIGHT = jsonObject3.optString("RIGHT");//剩余
								String USED = jsonObject3.optString("USED");//已用
								
								Log.i("tag", "云盘使用数据："+TOTAL+RIGHT+USED);
								
								cloud_memory_c.setText("我的云盘使用情况:"+USED+"/"+TOTAL);
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		stopProgressDialog();
	}
	
	
	private TextView tmafname_title;
	private Button Online_reading_x,download_x;
	/**
	 * Download scope that DownLoad sends as TYPE and tdid; set from the disk label on each row
	 * click and by each disk choice in CloudDiskSwitching except favourites.
	 */
	private String DownLoadTDID,TYPEDOWLOAD;
	
	/**
	 * Shows the read/download dialog for bean position-1, the same offset as the row listeners.
	 * Online reading opens Cloud_FilePreview with the row's TSF_NO and the SDID copied on click;
	 * download runs DownLoad, which builds the local path from the name stored here.
	 */
	private void ReadDownload(final int position) {
		View viewq = LayoutInflater.from(Cloud_Disk.this).inflate(R.layout.downloadmail, null);
		 tmafname_title = (TextView) viewq.findViewById(R.id.tmafname_title);
		 Online_reading_x = (Button) viewq.findViewById(R.id.Online_reading_x);
		 download_x = (Button) viewq.findViewById(R.id.download_x);
		 tmafname_title.setText(cloud_DiskBean.get(position-1).getTSF_NAME());
		 Online_reading_x.setText(getString(R.string.Online_reading_t));
		 download_x.setText(getString(R.string.download_t));
		name = cloud_DiskBean.get(position-1).getTSF_NAME();
		 Online_reading_x.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Cloud_Disk.this,Cloud_FilePreview.class);
					intent.putExtra("tsf_no", cloud_DiskBean.get(position-1).getTSF_NO());
					intent.putExtra("sdid", SDID);
					startActivity(intent);
					dialog.dismiss();
				}
			});
		download_x.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DownLoad();
			}
		});
		 downdialogShow(viewq);
	}
	
	/**
	 * Variant that indexes cloud_DiskBean at position itself, without the -1 offset, and binds
	 * only the first button, to DownLoad.
	 */
	private void DownloadView(final int position) {
		View viewq = LayoutInflater.from(Cloud_Disk.this).inflate(R.layout.downloadmail, null);
		 tmafname_title = (TextView) viewq.findViewById(R.id.tmafname_title);
		 Online_reading_x = (Button) viewq.findViewById(R.id.Online_reading_x);
		 download_x = (Button) viewq.findViewById(R.id.download_x);
		 tmafname_title.setText(cloud_DiskBean.get(position).getTSF_NAME());
		 Online_reading_x.setText(getString(R.string.Online_reading_t));
		 name = cloud_DiskBean.get(position).getTSF_NAME();
		 Online_reading_x.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					DownLoad();
				}
			});
		 downdialogShow(viewq);
	}

	/**
	 * Rename dialog for the selected row; confirming sends "rename" for folders (TYPE "0") and ""
	 * for files, which makes getFileOperate append the row's type to the typed name.
	 */
	private void getRaname() {//我的云盘--文件夹
		View view =LayoutInflater.from(Cloud_Disk.this).inflate(R.layout.cloud_rename, null);
		 item_name = (TextView) view.findViewById(R.id.item_name);
		 rename_myarch_sure = (TextView) view.findViewById(R.id.rename_myarch_sure);
		 rename_myarch_cancel = (TextView) view.findViewById(R.id.rename_myarch_cancel);
		 cloud_renameET = (EditText) view.findViewById(R.id.cloud_renameET);
		 item_name.setText("原文件名："+tsf_name);
		 rename_myarch_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if("0".equals(TYPE)){
					getFileOperate("rename");
				    dialog.dismiss();
					// setRefreshing() is what reloads the list: the pull-event hook in initView
					// sees MANUAL_REFRESHING and starts GetDataTask for the user's own disk.
					mPullRefreshListView.setRefreshing();
					cloud_state_text.setText("我的云盘");
				}else{
					getFileOperate("");
					dialog.dismiss();
					mPullRefreshListView.setRefreshing();
					cloud_state_text.setText("我的云盘");
				}
				
			}
		});
		 rename_myarch_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		getPosition(view);
	}
	
	
	
	//设置密码
	private void setPassword() {//我的云盘--文件夹
		View view =LayoutInflater.from(Cloud_Disk.this).inflate(R.layout.cloud_setpwd, null);
		 cloud_set_itemname = (TextView) view.findViewById(R.id.cloud_set_itemname);
		 set_myarch_sure = (TextView) view.findViewById(R.id.set_myarch_sure);
		 set_myarch_cancel = (TextView) view.findViewById(R.id.set_myarch_cancel);
		 cloud_setpwd = (EditText) view.findViewById(R.id.cloud_setpwd);
		 cloud_set_itemname.setText("文件名："+tsf_name);
		 set_myarch_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setFolderPwd("setPwd");
				dialog.dismiss();
				mPullRefreshListView.setRefreshing();
				cloud_state_text.setText("我的云盘");
			}
		});
		 set_myarch_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		getPosition(view);
	}
	
	
	
	//修改密码
	private void changePassword() {
		View view =LayoutInflater.from(Cloud_Disk.this).inflate(R.layout.cloud_changepwd, null);
		 cloud_change_itemname = (TextView) view.findViewById(R.id.cloud_change_itemname);
		 change_myarch_sure = (TextView) view.findViewById(R.id.change_myarch_sure);
		 change_myarch_cancel = (TextView) view.findViewById(R.id.change_myarch_cancel);
		 cloud_changepwd = (EditText) view.findViewById(R.id.cloud_changepwd);
		 cloud_change_itemname.setText("文件名："+tsf_name);
		 change_myarch_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setFolderPwd("updatePwd");
				dialog.dismiss();
				mPullRefreshListView.setRefreshing();
				cloud_state_text.setText("我的云盘");
			}
		});
		 change_myarch_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		getPosition(view);
	}
	
	/**
	 * Delete confirmation; the selected row's TYPE decides whether tsf_no is sent as tsf_no0
	 * (folder) or tsf_no1 (file).
	 */
	private void getDelete() {
		View view =LayoutInflater.from(Cloud_Disk.this).inflate(R.layout.cloud_folderdelete, null);
		 delete_myarch_sure = (TextView) view.findViewById(R.id.delete_myarch_sure);
		 delete_myarch_cancel = (TextView) view.findViewById(R.id.delete_myarch_cancel);
		 delete_myarch_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if("0".equals(TYPE)){
					getFolderDeleteFile("tsf_no0");
				}else{
					getFolderDeleteFile("tsf_no1");
				}
				dialog.dismiss();
				mPullRefreshListView.setRefreshing();
				cloud_state_text.setText("我的云盘");
			}
		});
		 delete_myarch_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		getPositionDelete(view);
	}
	
	//我的云盘--取消密码
	private void getCancelView() {
		View view =LayoutInflater.from(Cloud_Disk.this).inflate(R.layout.cloud_cancelpwd, null);
		 cancel_myarch_sure = (TextView) view.findViewById(R.id.cancel_myarch_sure);
		 cancel_myarch_cancel = (TextView) view.findViewById(R.id.cancel_myarch_cancel);
		 cancel_myarch_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setFolderPwd("cancelPwd");
				dialog.dismiss();
				mPullRefreshListView.setRefreshing();
				cloud_state_text.setText("我的云盘");
			}
		});
		 cancel_myarch_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		getPositionDelete(view);
	}
	//取消收藏
	private void getNoCollectionView() {
		View view =LayoutInflater.from(Cloud_Disk.this).inflate(R.layout.cloud_no_collection, null);
		 no_collection_myarch_sure = (TextView) view.findViewById(R.id.no_collection_myarch_sure);
		 no_collection_myarch_cancel = (TextView) view.findViewById(R.id.no_collection_myarch_cancel);
		 no_collection_myarch_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				getCollectOperate("delete");
			}
		});
		 no_collection_myarch_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		getPositionDelete(view);
	}
	
	private EditText expansion_changepwd;
	private TextView expansion_myarch_cancel,expansion_myarch_sure;
	
	/**
	 * Expansion dialog; getExpansion reads the capacity from the expansion_changepwd field
	 * inflated here, so the field must be bound before confirming.
	 */
	private void getExpansionView() {
		View view =LayoutInflater.from(Cloud_Disk.this).inflate(R.layout.cloud_expansion, null);
		 expansion_changepwd = (EditText) view.findViewById(R.id.expansion_changepwd);
		 expansion_myarch_sure = (TextView) view.findViewById(R.id.expansion_myarch_sure);
		 expansion_myarch_cancel = (TextView) view.findViewById(R.id.expansion_myarch_cancel);
		 expansion_myarch_sure.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getExpansion();
					dialog.dismiss();
				}
			});
		 expansion_myarch_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		getCollection(view);
	}
	
	/**
	 * str is the local target path, path the download URL and name the file name set by
	 * ReadDownload; the download thread reads all three.
	 */
	private String str;
	private String path;
	private String name = "";
	/**
	 * Downloads the selected file (tsf_no) into SHTJOA under external storage and opens it. A
	 * background thread posts the form, streams the body in 1024-byte chunks into the file while
	 * advancing a horizontal progress dialog, then passes the file to getPdfFileIntent and
	 * dismisses the shared dialog.
	 */
	private void DownLoad() {
		str = Environment.getExternalStorageDirectory().getPath()
				+ "/SHTJOA/" + name;
		// The target must resolve inside SHTJOA: a name "a.pdf" passes, "../a.pdf" resolves to the
		// parent folder and returns here, and an empty name resolves to SHTJOA itself, which lacks
		// the trailing separator, so it is refused too.
		if (!isInsideFolder(new File(Environment.getExternalStorageDirectory().getPath() + "/SHTJOA/"), new File(str))) {
			return;
		}
		path = Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress(getApplicationContext()) + "/p/contacts/service/OAMobileService/FileDownload";
		// Nothing is downloaded unless external storage is mounted; mkdirs creates SHTJOA and any
		// missing parents.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File file = new File(Environment.getExternalStorageDirectory()
					.getPath() + "/SHTJOA/");
			if (!file.exists()) {
				file.mkdirs();
			}

			final ProgressDialog pd = new ProgressDialog(Cloud_Disk.this);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.setMessage("正在加载...");
			pd.show();
			new Thread() {

				@Override
				public void run() {
					HttpClient client = new DefaultHttpClient();
					HttpPost httpPost = new HttpPost(path);
					// Form fields: TYPE and tdid come from the download scope, sdid is the cached
					// user, tsf_no the selected file, and loginsdid is sent empty.
					BasicNameValuePair bnvp = new BasicNameValuePair("TYPE",TYPEDOWLOAD);
					BasicNameValuePair bnvp1 = new BasicNameValuePair("sdid",Config.getCachedUserID(getApplication().getApplicationContext()));
					BasicNameValuePair bnvp2 = new BasicNameValuePair("tdid",DownLoadTDID);
					BasicNameValuePair bnvp3 = new BasicNameValuePair("tsf_no",tsf_no);
					BasicNameValuePair bnvp4 = new BasicNameValuePair("loginsdid", "");
					// 传递list参数的值
					List<NameValuePair> bnvpList = new ArrayList<NameValuePair>();
					bnvpList.add(bnvp);
					bnvpList.add(bnvp1);
					bnvpList.add(bnvp2);
					bnvpList.add(bnvp3);
					bnvpList.add(bnvp4);
					try {
						UrlEncodedFormEntity ue = new UrlEncodedFormEntity(
								bnvpList, "UTF-8");
						httpPost.setEntity(ue);
						try {
							HttpResponse hp = client.execute(httpPost);
							HttpEntity entity = hp.getEntity();

							// The progress maximum is the reported content length cast to int, and
							// progress is the running byte count; after three full 1024-byte reads
							// it is 3072.
							long length = entity.getContentLength();
							pd.setMax((int) length);
							InputStream is = entity.getContent();
							FileOutputStream fileOutputStream = null;
							if (is != null) {
								File file = new File(str);
								fileOutputStream = new FileOutputStream(file);
								byte[] buf = new byte[1024];
								int ch = -1;
								int count = 0;
								while ((ch = is.read(buf)) != -1) {
									fileOutputStream.write(buf, 0, ch);
									count += ch;
									pd.setProgress(count);
								}

							}
							fileOutputStream.flush();
							if (fileOutputStream != null) {
								fileOutputStream.close();
								is.close();
								pd.dismiss();
							}
							getPdfFileIntent(str);
							dialog.dismiss();
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

				};

			}.start();
		}
	}
	
	/**
	 * Resolves both paths canonically, which removes ".." steps and follows symbolic links, and
	 * requires target to start with folder plus a separator; the separator keeps a sibling such as
	 * SHTJOA2 from matching SHTJOA. Any IOException counts as outside.
	 */
	private static boolean isInsideFolder(File folder, File target) {
		try {
			String base = folder.getCanonicalPath() + File.separator;
			return target.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	public void getPdfFileIntent(String param) {

		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addCategory("android.intent.category.DEFAULT");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = Uri.fromFile(new File(param));
		String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(param.substring(param.lastIndexOf(".") + 1).toLowerCase());
		intent.setDataAndType(uri, mime != null ? mime : "*/*");
		startActivity(intent);

	}
	/**
	 * Like the fixed-fraction builders but with wrap-content height, so the read/download dialog
	 * sizes to its buttons.
	 */
	private void downdialogShow(View view) {
		dialog = new Dialog(Cloud_Disk.this,R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = getWindowManager().getDefaultDisplay().getWidth();
		wl.y = 0;
		// 以下这两句是为了保证按钮可以水平满屏
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// 设置显示位置
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围消失
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	/**
	 * New-folder dialog; getNewWork reads folder_name and folder_Password, which are bound here,
	 * so it must run after this method.
	 */
	private void SearchView() {
		View view =LayoutInflater.from(Cloud_Disk.this).inflate(R.layout.cloud_new_folder, null);
		 folder_name = (EditText) view.findViewById(R.id.folder_name);
		 folder_Password = (EditText) view.findViewById(R.id.folder_Password);
		TextView mydaily_sure = (TextView) view.findViewById(R.id.mydaily_sure);
		 mydaily_sure.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getNewWork();
					dialog.dismiss();
				}
			});
		TextView mydaily_cancel = (TextView) view.findViewById(R.id.mydaily_cancel);
		 mydaily_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		getPosition(view);
	}
	private EditText folder_name,folder_Password;
	/**
	 * Creates a folder at the root (tsf_no "0") of the user's own disk with the typed name and
	 * password, an empty password meaning none. On action 0 the response must contain a datalist
	 * array, otherwise getJSONArray throws before the toast and the refresh.
	 */
	private void getNewWork() {
		HttpUtils utils = new HttpUtils(10*1000);
		RequestParams rp = new RequestParams();
		rp.addQueryStringParameter("sdid", Config.getCachedUserID(getApplicationContext()));
		rp.addQueryStringParameter("tsf_no", "0");
		rp.addQueryStringParameter("tsf_name",folder_name.getText().toString());
		rp.addQueryStringParameter("tsf_pwd",folder_Password.getText().toString());
        utils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress(getApplicationContext()) + "/p/contacts/service/OAMobileService/FolderInsert", rp, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
            	Toast.makeText(Cloud_Disk.this.getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    JSONObject json = new JSONObject(arg0.result);
					if(json.getInt("action")==0){
						JSONArray array = json.getJSONArray("datalist");
						Toast.makeText(getApplicationContext(),R.string.work_apply, Toast.LENGTH_SHORT).show();
						mPullRefreshListView.setRefreshing();
						cloud_state_text.setText("我的云盘");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                stopProgressDialog();
            }
        });
    }
	
	
	
	/**
	 * Builds the long-press menu for the selected row. All seven buttons get listeners, but which
	 * are visible depends on the disk label and, for own disk and favourites, on TYPE and whether
	 * PWD is empty; each case also picks the dialog height.
	 */
	private void longPressEditor() {
		View view =LayoutInflater.from(Cloud_Disk.this).inflate(R.layout.cloudlist_longclick, null);
		 delete_cloud = (Button) view.findViewById(R.id.delete_cloud);
		 rename_cloud = (Button) view.findViewById(R.id.rename_cloud);
		 change_password_cloud = (Button) view.findViewById(R.id.change_password_cloud);
		 set_password_cloud = (Button) view.findViewById(R.id.set_password_cloud);
		 cancel_password_cloud = (Button) view.findViewById(R.id.cancel_password_cloud);
		 collection_cloud = (Button) view.findViewById(R.id.collection_cloud);
		 no_collection_cloud = (Button) view.findViewById(R.id.no_collection_cloud);
		 cancel_password_cloudview = view.findViewById(R.id.cancel_password_cloudview);
		 change_password_cloudview = view.findViewById(R.id.change_password_cloudview);
		 collection_cloudview = view.findViewById(R.id.collection_cloudview);
		 no_collection_cloudview = view.findViewById(R.id.no_collection_cloudview);
		 viewcloud = view.findViewById(R.id.viewcloud);
		 delete_cloudview = view.findViewById(R.id.delete_cloudview);
		 rename_clouview = view.findViewById(R.id.rename_clouview);
		 
		 // On the own disk the favourite entries are hidden; a folder without a password keeps
		 // set-password and rename, while a password-protected item offers rename and
		 // change-password instead.
		 if ("我的云盘".equals(cloud_state_text.getText().toString())) {
					 collection_cloud.setVisibility(View.GONE);
					 no_collection_cloud.setVisibility(View.GONE);
					 collection_cloudview.setVisibility(View.GONE);
					 no_collection_cloudview.setVisibility(View.GONE);
				if("0".equals(TYPE)){ //TYPE 0文件夹1文件
						if("".equals(PWD)){//无密码
							cancel_password_cloud.setVisibility(View.GONE);
			                change_password_cloud.setVisibility(View.GONE);
			                cancel_password_cloudview.setVisibility(View.GONE);
			                change_password_cloudview.setVisibility(View.GONE);
			                getMyNoPwd(view);
						}else{//有密码
							set_password_cloud.setVisibility(View.GONE);
							rename_clouview.setVisibility(View.GONE);
							rename_cloud.setVisibility(View.VISIBLE);
							change_password_cloud.setVisibility(View.VISIBLE);
							getCollection(view);
						}
				}else{
					if("".equals(PWD)){//无密码
						cancel_password_cloud.setVisibility(View.GONE);
		                change_password_cloud.setVisibility(View.GONE);
		                set_password_cloud.setVisibility(View.GONE);
		                cancel_password_cloudview.setVisibility(View.GONE);
		                change_password_cloudview.setVisibility(View.GONE);
		                rename_clouview.setVisibility(View.GONE);
						getPositionSmall(view);
					}else{//有密码
						set_password_cloud.setVisibility(View.GONE);
						rename_clouview.setVisibility(View.GONE);
						rename_cloud.setVisibility(View.VISIBLE);
						change_password_cloud.setVisibility(View.VISIBLE);
						getPositionWrite(view);
					}
				}
				
			} else if("科室云盘".equals(cloud_state_text.getText().toString())){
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
			}else if("公共云盘".equals(cloud_state_text.getText().toString())){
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
				if("0".equals(TYPE)){ //TYPE 0文件夹1文件
					if("".equals(PWD)){//无密码
						cancel_password_cloud.setVisibility(View.GONE);
		                change_password_cloud.setVisibility(View.GONE);
		                cancel_password_cloudview.setVisibility(View.GONE);
		                change_password_cloudview.setVisibility(View.GONE);
						set_password_cloud.setVisibility(View.GONE);
						rename_clouview.setVisibility(View.GONE);
						collection_cloud.setVisibility(View.GONE);
						collection_cloudview.setVisibility(View.GONE);
		                getPositionWrite(view);
					}else{//有密码
						set_password_cloud.setVisibility(View.GONE);
						rename_clouview.setVisibility(View.GONE);
						set_password_cloud.setVisibility(View.GONE);
						rename_clouview.setVisibility(View.GONE);
						rename_cloud.setVisibility(View.VISIBLE);
						change_password_cloud.setVisibility(View.VISIBLE);
						getPositionWrite(view);
					}
				}else{
					if("".equals(PWD)){//无密码
						cancel_password_cloud.setVisibility(View.GONE);
		                change_password_cloud.setVisibility(View.GONE);
		                set_password_cloud.setVisibility(View.GONE);
		                cancel_password_cloudview.setVisibility(View.GONE);
		                change_password_cloudview.setVisibility(View.GONE);
		                collection_cloud.setVisibility(View.GONE);
		                collection_cloudview.setVisibility(View.GONE);
		               
		                rename_clouview.setVisibility(View.GONE);
						getPositionWrite(view);
					}else{//有密码
						set_password_cloud.setVisibility(View.GONE);
						rename_clouview.setVisibility(View.GONE);
						rename_cloud.setVisibility(View.VISIBLE);
						change_password_cloud.setVisibility(View.VISIBLE);
						getPositionWrite(view);
					}
				}
			}
		
		// Each listener dismisses the menu before opening its next dialog because that dialog
		// replaces the shared dialog field; in the other order the new dialog would be the one
		// dismissed.
		collection_cloud.setOnClickListener(new OnClickListener() {//我的收藏
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				getCollectOperate("insert");
			}
		});
		rename_cloud.setOnClickListener(new OnClickListener() {//重命名
			@Override 
			public void onClick(View v) {
				dialog.dismiss();
				getRaname();
			}
		});
		delete_cloud.setOnClickListener(new OnClickListener() {//删除
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				getDelete();
			}
		});
		set_password_cloud.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				setPassword();
			}
		});
		change_password_cloud.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no stored password the change dialog opens directly; otherwise
				// Cloud_VerificationPassword is started with the row's number, name, type, owner
				// and PWD.
				if("".equals(PWD)){
					dialog.dismiss();
					changePassword();
				}else{
					dialog.dismiss();
					Intent intent = new Intent(Cloud_Disk.this,Cloud_VerificationPassword.class);
					intent.putExtra("tsf_no",tsf_no);
					intent.putExtra("tsf_name", tsf_name);
					intent.putExtra("tsf_type", Tam_name);
					intent.putExtra("SDID", SDID);
					intent.putExtra("PWD",PWD);
					startActivity(intent);
				}
			}
		});
		cancel_password_cloud.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				getCancelView();
			}
		});
		
		no_collection_cloud.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				getNoCollectionView();
			}
		});
	}
	
	/**
	 * A dialog is created and given the message only when none exists; if one is already open, the
	 * new message is ignored and the open dialog is shown again.
	 */
	private void startProgressDialog(String mString) {
		if (progressDialog == null) {
			progressDialog = MyDialog.passDialog(this);
			progressDialog.setMessage(mString);
		}
		progressDialog.show();
	}

	/**
	 * Clearing the reference makes the next startProgressDialog build a fresh dialog carrying its
	 * own message.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	//切换
	@SuppressWarnings("deprecation")
	public class CloudDiskSwitching extends PopupWindow implements OnClickListener {
		private Activity context;
		private View conentView;
		private String roomName;
		//我的云盘
		private LinearLayout my_cloud;
		//科室云盘
		private LinearLayout department_cloud;
		//公共云盘
		private LinearLayout public_cloud;
		//我的收藏
		private LinearLayout my_collection;
		
		public CloudDiskSwitching(Activity context) {
			this.context = context;
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			conentView = inflater.inflate(R.layout.cloud_disk_switching, null);
			int h = context.getWindowManager().getDefaultDisplay().getHeight();
			int w = context.getWindowManager().getDefaultDisplay().getWidth();
			setContentView(conentView);
			setWidth(w /1);
			setHeight(LayoutParams.WRAP_CONTENT);
			setFocusable(true);
			setOutsideTouchable(true);
			this.update();
			ColorDrawable dw = new ColorDrawable(0b00000000);
			setBackgroundDrawable(dw);
			setAnimationStyle(R.style.im_AnimationPreview);
			//我的云盘
			my_cloud = (LinearLayout) conentView.findViewById(R.id.my_cloud);
			my_cloud.setOnClickListener(this);
			//科室云盘
			department_cloud = (LinearLayout) conentView.findViewById(R.id.department_cloud);
			department_cloud.setOnClickListener(this);
			//公共云盘
			public_cloud = (LinearLayout) conentView.findViewById(R.id.public_cloud);
			public_cloud.setOnClickListener(this);
			//我的收藏
			my_collection = (LinearLayout) conentView.findViewById(R.id.my_collection);
			my_collection.setOnClickListener(this);
		}
		/**
		 * Toggles the popup: shown it closes, hidden it drops below parent, offset right by half
		 * the anchor's layout width and 18 px down; a layout width of 400 gives 200, while
		 * MATCH_PARENT (-1) gives 0.
		 */
		public void showPopupWindow(View parent) {
			if (!this.isShowing()) {
				this.showAsDropDown(parent,parent.getLayoutParams().width/2,18);
			} else {
				this.dismiss();
			}
		}
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.my_cloud) {//我的云盘
				sdid = Config.getCachedUserID(getApplicationContext());
				cloud_state_text.setText("我的云盘");
				TYPEDOWLOAD = "1";
        		DownLoadTDID = "";
				cloud_state_text_two.setVisibility(View.GONE);
				cloud_state_text.setVisibility(View.VISIBLE);
				startProgressDialog("正在加载中...");
				cloud_DiskBean.clear();
				getdata(sdid, "0", "", Config.getCachedUserID(Cloud_Disk.this), "");
				dismiss();
				cloud_down.setVisibility(View.VISIBLE);
				cloud_up.setVisibility(View.GONE);
			}else if(v.getId() == R.id.department_cloud){//科室云盘
				// The department disk is addressed by "-" plus the cached department ID, so an ID
				// "12" requests sdid "-12".
				sdid = "-" + Config.getCachedTDID(getApplicationContext());
				cloud_state_text_two.setVisibility(View.GONE);
				cloud_state_text.setVisibility(View.VISIBLE);
				cloud_state_text.setText("科室云盘");
				TYPEDOWLOAD = "-1";
        		DownLoadTDID = Config.getCachedTDID(getApplicationContext());
				startProgressDialog("正在加载中...");
				cloud_DiskBean.clear();
				getdata(sdid, "0", "", Config.getCachedUserID(Cloud_Disk.this), "");
				dismiss();
				cloud_down.setVisibility(View.VISIBLE);
				cloud_up.setVisibility(View.GONE);
			}else if(v.getId() == R.id.public_cloud){//公共云盘
				sdid = "0";
				cloud_state_text.setText("公共云盘");
				TYPEDOWLOAD = "0";
        		DownLoadTDID = "";
				cloud_state_text_two.setVisibility(View.GONE);
				cloud_state_text.setVisibility(View.VISIBLE);
				startProgressDialog("正在加载中...");
				cloud_DiskBean.clear();
				getdata(sdid, "0", "", Config.getCachedUserID(Cloud_Disk.this), "");
				dismiss();
				cloud_down.setVisibility(View.VISIBLE);
				cloud_up.setVisibility(View.GONE);
			}else if(v.getId() == R.id.my_collection){//我的收藏
				// An empty sdid is what makes GetDataTask reload favourites through getCollectData
				// instead of getdata.
				sdid = "";
				cloud_state_text_two.setVisibility(View.GONE);
				cloud_state_text.setVisibility(View.VISIBLE);
				cloud_state_text.setText("我的收藏");
				startProgressDialog("正在加载中...");
				cloud_DiskBean.clear();
				getCollectData();
				dismiss();
				cloud_down.setVisibility(View.VISIBLE);
				cloud_up.setVisibility(View.GONE);
			}
		}
	}
	
	private int itemNum;

	//过滤
	@SuppressWarnings("deprecation")
	public class CloudFilterPopWindow extends PopupWindow implements OnClickListener {
		private Activity context;
		private View conentView;
		private String userNickName, roomName, userid, room;
		private Handler handler;
		private LinearLayout cloud_all_list_s;
		private LinearLayout cloud_worksheet_s;
		private LinearLayout cloud_doc_s;
		private LinearLayout cloud_presentation_s;
		private LinearLayout cloud_picture_s;
		private LinearLayout cloud_jar_s;
		private LinearLayout cloud_txt_s;
		private LinearLayout cloud_pdf_s;
		private LinearLayout cloud_mp3_s;
		private LinearLayout cloud_mp4_s;

		public CloudFilterPopWindow(Activity context) {
			this.context = context;
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			conentView = inflater.inflate(R.layout.cloud_filter_popup, null);
			int h = context.getWindowManager().getDefaultDisplay().getHeight();
			int w = context.getWindowManager().getDefaultDisplay().getWidth();
			// 设置弹出窗体的View
			this.setContentView(conentView);

			this.setWidth(w / 2 + 50);
			this.setHeight(LayoutParams.WRAP_CONTENT);
			// 设置弹出窗体可点击
			this.setFocusable(true);
			this.setOutsideTouchable(true);
			// 刷新状态
			this.update();
			// 实例化一个透明的ColorDrawable
			ColorDrawable dw = new ColorDrawable(0b00000000);
			// 设置弹出窗体的背景
			this.setBackgroundDrawable(dw);

			this.setAnimationStyle(R.style.im_AnimationPreview);
			
			cloud_all_list_s = (LinearLayout) conentView.findViewById(R.id.cloud_all_list_s);
			cloud_all_list_s.setOnClickListener(this);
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

		public void showPopupWindow(View parent) {
			if (!this.isShowing()) {
				this.showAsDropDown(parent,parent.getLayoutParams().width/2,18);
			} else {
				this.dismiss();
			}
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.cloud_all_list_s) {
				// "All" empties TSF_TYPE, so getdata sends no tsf_type parameter.
				TSF_TYPE="";
				cloud_DiskBean.clear();
				getdata(Config.getCachedUserID(Cloud_Disk.this), "0", "", Config.getCachedUserID(Cloud_Disk.this),"");
				dismiss();
			}else if(v.getId() == R.id.cloud_worksheet_s){
				TSF_TYPE=".xls,.xlsx";
				cloud_DiskBean.clear();
				getdata(Config.getCachedUserID(Cloud_Disk.this), "0", "", Config.getCachedUserID(Cloud_Disk.this),TSF_TYPE);
				dismiss();
			}else if(v.getId() == R.id.cloud_doc_s){
				TSF_TYPE=".doc,.docx";
				cloud_DiskBean.clear();
				getdata(Config.getCachedUserID(Cloud_Disk.this), "0", "", Config.getCachedUserID(Cloud_Disk.this),TSF_TYPE);
				dismiss();
				dismiss();
			}else if(v.getId() == R.id.cloud_presentation_s){
				TSF_TYPE=".ppt,.pptx";
				cloud_DiskBean.clear();
				getdata(Config.getCachedUserID(Cloud_Disk.this), "0", "", Config.getCachedUserID(Cloud_Disk.this),TSF_TYPE);
				dismiss();
				dismiss();
			}else if(v.getId() == R.id.cloud_picture_s){
				TSF_TYPE=".png,.jpg,.gif";
				cloud_DiskBean.clear();
				getdata(Config.getCachedUserID(Cloud_Disk.this), "0", "", Config.getCachedUserID(Cloud_Disk.this),TSF_TYPE);
				dismiss();
				dismiss();
			}else if(v.getId() == R.id.cloud_jar_s){
				TSF_TYPE=".rar,.zip";
				cloud_DiskBean.clear();
				getdata(Config.getCachedUserID(Cloud_Disk.this), "0", "", Config.getCachedUserID(Cloud_Disk.this),TSF_TYPE);
				dismiss();
				dismiss();
			}else if(v.getId() == R.id.cloud_txt_s){
				TSF_TYPE=".txt";
				cloud_DiskBean.clear();
				getdata(Config.getCachedUserID(Cloud_Disk.this), "0", "", Config.getCachedUserID(Cloud_Disk.this),TSF_TYPE);
				dismiss();
				dismiss();
			}else if(v.getId() == R.id.cloud_pdf_s){
				TSF_TYPE=".pdf";
				cloud_DiskBean.clear();
				getdata(Config.getCachedUserID(Cloud_Disk.this), "0", "", Config.getCachedUserID(Cloud_Disk.this),TSF_TYPE);
				dismiss();
				dismiss();
			}else if(v.getId() == R.id.cloud_mp3_s){
				TSF_TYPE=".mp3,.wav";
				cloud_DiskBean.clear();
				getdata(Config.getCachedUserID(Cloud_Disk.this), "0", "", Config.getCachedUserID(Cloud_Disk.this),TSF_TYPE);
				dismiss();
				dismiss();
			}else if(v.getId() == R.id.cloud_mp4_s){
				TSF_TYPE=".mp4,.avi,.mkv,.m4v,.m4p,.m4b";
				cloud_DiskBean.clear();
				getdata(Config.getCachedUserID(Cloud_Disk.this), "0", "", Config.getCachedUserID(Cloud_Disk.this),TSF_TYPE);
				dismiss();
				dismiss();
			}
		}
	}
	
	/**
	 * Background reload for both refresh paths: it calls the loader for the disk in sdid, then
	 * sleeps a second before onPostExecute ends the refresh animation, and returns the shared list
	 * itself.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, ArrayList<Cloud_DiskBean>> {// 后台处理部分
		@Override
		protected ArrayList<Cloud_DiskBean> doInBackground(Void... params) {// 在这里实现异步操作
			pagenumber = 0;
			try {
				// The disk on show is reloaded: sdid is "" for 我的收藏.
				if ("".equals(sdid)) {
					getCollectData();
				} else {
					getdata(sdid, "0", "", Config.getCachedUserID(Cloud_Disk.this), "");
				}
				Thread.sleep(1000); 
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return cloud_DiskBean;
		}

		@Override
		protected void onPostExecute(ArrayList<Cloud_DiskBean> result) {
			mPullRefreshListView.onRefreshComplete();// 执行结束后，要调用该方法，不然刷新之后，就在也不能刷新
			super.onPostExecute(result);
		}
	}
	private int pagenumber = 0;
}
