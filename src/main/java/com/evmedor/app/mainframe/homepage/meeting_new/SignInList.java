/*
 * Shows a paged, pull-to-refresh list of records fetched from the server, and starts a photo
 * sign-in. onCreate runs init() and the first getData() only when storage permission is already
 * held; otherwise onRequestPermissionsResult runs them after the grant. getData() posts the page
 * index, appends the returned rows to signInListBean, and then rebuilds or refreshes the adapter.
 * Reaching the end of the list asks for the next page, and pulling down restarts from page 0
 * through GetDataTask. The sign-in button either posts a sign-in with no image or opens the
 * camera, whose photo is read back from mFilePath, shrunk, and handed to SigninSureDetail as a
 * Bitmap extra.
 */
package com.evmedor.app.mainframe.homepage.meeting_new;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.Base64;
import com.evmedor.app.R;
import com.evmedor.app.bean.SearchBean;
import com.evmedor.app.bean.SignInListBean;
import com.evmedor.app.dbs.DBManager;
import com.evmedor.app.model.SignInListAdapter;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.ImageTools;
import com.evmedor.app.utils.MyDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignInList extends Activity{
	private PullToRefreshListView mPullRefreshListView;
	private ListView listView;
	private TextView GoSignInList,search_txt,no_result;
	private ImageView right_img;
	private LinearLayout search_linear;
	/**
	 * url is the path appended to the scheme and host in getData. workid is sent as WORKID with
	 * each sign-in and forwarded to SigninSureDetail. Both are read from the launching Intent.
	 */
	private String FLOWNAME,date,WorkID,img,sdid,FK_Node,FK_Flow,FID,CCTONAME,MYPK,RDT,workid,url;
	private SignInListAdapter adapter;
	private ArrayList<SignInListBean> signInListBean = new ArrayList<>();
	private ArrayList<SearchBean> searchBeans=new ArrayList<>();
	/**
	 * Zero-based page index sent as the pages parameter. The last-item listener raises it, a
	 * failed fetch lowers it again, and GetDataTask resets it to 0.
	 */
	private int pagenumber=0;
	/**
	 * Holds "end" once a page comes back empty, which stops the last-item listener from fetching.
	 * Any page that has rows clears it again.
	 */
	private String pagenumberend="";
	private MyDialog progressDialog;
	public Bitmap bitmap = null;
	private Drawable drawable = null;
	private FileInputStream is = null;	
	/**
	 * Chooses what the sign-in button does: 2 posts at once with an empty image, 0 goes through
	 * the camera, and any other value does nothing.
	 */
	private int Addition;	
	/**
	 * mFilePath is where the camera writes its photo. getSDImage sets it, and getImg and
	 * deleteicon read it.
	 */
	private String mFilePath,Filename,nickname="";	
	private ImageView ImageView;
    private Intent intent;
    private Bitmap photo_img;	
    private DBManager mgr;
    /**
     * The same code 0 is used for every permission request in this activity, whether for storage
     * alone or for storage plus camera.
     */
    private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE=0;
    private static int [] imgs = new int[]{ R.mipmap.head_bg1,
    	R.mipmap.head_bg2, R.mipmap.head_bg3,
		R.mipmap.head_bg4, R.mipmap.head_bg5, R.mipmap.head_bg6};
	private static int size = imgs.length;
	/**
	 * Seeded with the constant 6, so it yields the same sequence of values on each process start.
	 */
	private static Random rand = new Random(6);
	@TargetApi(Build.VERSION_CODES.M)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView, and gettitlebar can
		// only install the title layout after that call.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		this.setContentView(R.layout.signinlistlist);
		this.gettitlebar();
		this.setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
		sdid=Config.getCachedUserID(getApplicationContext());
		// If storage permission is missing, the activity only asks for it, so url, workid, init()
		// and the first load are skipped until onRequestPermissionsResult sees the grant.
		if (ContextCompat.checkSelfPermission(getApplicationContext(),
				Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
					WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
		}else {
			url=getIntent().getStringExtra("url");		
			workid=getIntent().getStringExtra("workid");
			this.startProgressDialog();
			init();
			getData();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The null check on mPullRefreshListView keeps init() and the first load from running
		// twice. This matters when the camera-and-storage request from the sign-in button returns
		// after init has already run.
		if (mPullRefreshListView == null && ContextCompat.checkSelfPermission(getApplicationContext(),
				Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			url=getIntent().getStringExtra("url");
			workid=getIntent().getStringExtra("workid");
			this.startProgressDialog();
			init();
			getData();
		}
	}
	
	/**
	 * Fetches page pagenumber from url and appends its rows to signInListBean.
	 */
	private void getData() {
		// Uses a 30000 ms timeout. The user ID and page go in the query string even though the
		// method is POST.
		HttpUtils httpUtils=new HttpUtils(30000);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("TmpSdid", Config.getCachedUserID(getApplication().getApplicationContext()));			
		params.addQueryStringParameter("pages", pagenumber + "");
		httpUtils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getApplication())+"://"+Config.getCachedIP_Adress(getApplication())+url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// Undoes the increment made by the last-item listener, so the same page is asked
				// for again next time. Page 0 is left as it is.
				if (pagenumber > 0) {
					pagenumber--;
				}
				Toast.makeText(getApplication().getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
				stopProgressDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject=new JSONObject(responseInfo.result);
					// An action of 0 marks a good reply. Any other value only shows the server's
					// message and adds no rows.
					if(jsonObject.getInt("action")==0){
						JSONArray array=jsonObject.getJSONArray("datalist");
						if(array.length()>0){
							pagenumberend="";
						for(int i=0;i<array.length();i++){
							JSONObject object=array.getJSONObject(i);
							signInListBean.add(new SignInListBean(object.optString("HUIYILEIXING"),
									object.optString("KSSJ"),object.optString("JSSJ"),object.optString("YITIMINGCHENG"),object.optString("NO"),object.optString("STARTERNAME"),object.optString("SDID")));
								}
							}else{
								mPullRefreshListView.setVisibility(View.VISIBLE);
								no_result.setVisibility(View.GONE);
								pagenumberend="end";
							}
							// On the first page the adapter is rebuilt here, before the
							// page-0 and later-page check below runs.
							if(pagenumber==0){
							adapter=new SignInListAdapter(getApplication(), signInListBean);
							listView.setAdapter(adapter);
							}
						}else{
							Toast.makeText(getApplication(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
						}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This block also runs after a parse error or a non-zero action, so the
				// list-or-empty choice rests on all rows gathered so far. For example, if page 2
				// comes back empty after 20 rows from pages 0 and 1, the list stays visible.
				if(signInListBean.size()>0){
					mPullRefreshListView.setVisibility(View.VISIBLE);
					no_result.setVisibility(View.GONE);
					if(pagenumber==0){
					adapter=new SignInListAdapter(getApplication(), signInListBean);
					listView.setAdapter(adapter);
					}else{
						// Later pages reuse the adapter built for page 0 and hand it the grown
						// list.
						adapter.onDataChange(signInListBean);
					}
				}else{
					mPullRefreshListView.setVisibility(View.GONE);
					no_result.setVisibility(View.VISIBLE);
					no_result.setText("(空)");
				}
				stopProgressDialog();
			}
		});
	}

	private void init() {
		GoSignInList=(TextView) findViewById(R.id.GoSignInList);
		search_txt=(TextView) findViewById(R.id.search_txt);
		no_result=(TextView) findViewById(R.id.no_result);
		search_linear=(LinearLayout) findViewById(R.id.search_linear);
		mPullRefreshListView=(PullToRefreshListView) findViewById(R.id.messagelistview);
		// listView is the inner ListView of the pull-to-refresh wrapper, and adapters and item
		// listeners are attached to it rather than to the wrapper.
		listView = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(listView);	
		//隐藏搜索框
		search_txt.setVisibility(View.GONE);
		search_linear.setVisibility(View.GONE);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener< ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase< ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplication().getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Do work to refresh the list here.
				new GetDataTask().execute();
			}
		});

		// Add an end-of-list listener
		mPullRefreshListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// The page index rises before the end check, so it keeps growing while
				// pagenumberend is "end", until a pull-down refresh puts it back to 0.
				pagenumber++;
				if(pagenumberend.equals("end")){
					Toast.makeText(getApplication().getApplicationContext(), "已经到底了!",
							Toast.LENGTH_SHORT).show();
				}else{
					getData();
				}
			}
		});
	   
		GoSignInList.setOnClickListener(new OnClickListener() {
			@TargetApi(Build.VERSION_CODES.M)
			@Override
			public void onClick(View view) {
				// Branch 2 sends the sign-in straight away without a photo. Branch 0 needs both
				// camera and storage permission before it opens the camera.
				if(Addition==2){
				startProgressDialog();
				PostData();
				}else if(Addition==0){
			        if(ContextCompat.checkSelfPermission(SignInList.this, Manifest.permission.CAMERA)
			                == PackageManager.PERMISSION_GRANTED &&
			                ContextCompat.checkSelfPermission(SignInList.this,
			                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
			                        == PackageManager.PERMISSION_GRANTED){
			        	   // The capture intent has to exist before getSDImage runs, because
			        	   // getSDImage adds EXTRA_OUTPUT to this same field. Request code 1
			        	   // routes the reply to getImg in onActivityResult.
			        	   intent = new Intent(
			     				   MediaStore.ACTION_IMAGE_CAPTURE);
			     		   intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
			     		   getSDImage();
			     		   startActivityForResult(intent, 1);
			            }else{
			                // This reuses request code 0 for camera and storage together.
			                // onRequestPermissionsResult only runs the first load, so after a
			                // grant the user has to tap again.
			                requestPermissions(
			                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
			                                Manifest.permission.CAMERA},
			                        WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
			            }
				}
			}
		});
		
	}
	
	/**
	 * Posts a sign-in for workid with an empty TMP_IMG through the loopj client. On success it
	 * opens HaveTakenPartInListActivity and closes this screen. On failure it only shows a toast
	 * and hides the dialog.
	 */
	private void PostData() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		AsyncHttpClient client = new AsyncHttpClient();
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams(); // 这里是用来拼参数的
		params.put("TMP_SDID",Config.getCachedUserID(getApplicationContext()));
		params.put("WORKID",workid);
		params.put("TMP_IMG", "");    
		client.post(Config.getHttp(getApplicationContext())+ "://" + Config.getCachedIP_Adress(getApplicationContext())+ "/p/contacts/service/OAMobileService/SignStatus", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,Throwable error) {
						Toast.makeText(SignInList.this,R.string.up_fail, Toast.LENGTH_SHORT).show();
						stopProgressDialog();
						}
					
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							Toast.makeText(SignInList.this, R.string.up_success,Toast.LENGTH_SHORT).show();
							stopProgressDialog();							
							Intent intent=new Intent(SignInList.this,HaveTakenPartInListActivity.class);
							startActivity(intent);
							finish();
						}
					});		
		}

	/**
	 * Builds a time-stamped .jpg path under the external storage directory, creates the folder
	 * when it is absent, and points the capture intent's EXTRA_OUTPUT at that path. When storage
	 * is not mounted, only a log line is written, so mFilePath keeps its earlier value. That value
	 * is null on first use, and getImg then returns early.
	 */
	public void getSDImage() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) 
		{
			// 获取当前时间进行命名
			/********* 根据系统时间来命名照片 ***************************/
			DateFormat format = new DateFormat();
			Filename = format.format("yyyyMMdd_hhmmss",Calendar.getInstance(Locale.CHINA)) + ".jpg";
			mFilePath = android.os.Environment.getExternalStorageDirectory().getPath()+ "/SHTJOA/myImage/" + Filename;
			//判断目录是否存在，不存在就创建
			File mFile_fiend = new File(android.os.Environment.getExternalStorageDirectory().getPath()+ "/SHTJOA/myImage/");
			if (!mFile_fiend.exists()) {
				mFile_fiend.mkdirs();
			}
			// 指定相机拍照的保存路径
			Uri uri = Uri.fromFile(new File(mFilePath));			
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);			
		} else {
			Log.i("TestFile","SD card is not avaiable/writeable right now.");
			
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Result code 0 is RESULT_CANCELED, so a cancelled capture does nothing. Only request 1,
		// the camera, is handled.
		if (resultCode != 0) {
			switch (requestCode) 
			{
			case 1:
				// 得到sd卡图片
				getImg();
			    break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	/**
	 * Reads the photo back from mFilePath, passes it through ImageTools.comp, and keeps it as
	 * Base64 PNG text in img. It then decodes that text into the downsampled bitmap sent to
	 * SigninSureDetail before this activity finishes. A missing file or an undecodable photo
	 * returns early and leaves this screen open.
	 */
	public void getImg() {
		if (mFilePath == null) {
			return;
		}
		try {
			is = new FileInputStream(mFilePath);
			photo_img = BitmapFactory.decodeStream(is);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (photo_img == null) {
			return;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ImageTools.comp(photo_img).compress(Bitmap.CompressFormat.PNG, 100, baos);
			byte[] bytes = baos.toByteArray();
			img =new String(Base64.encode(bytes, Base64.DEFAULT));

			Intent intent=new Intent(this,SigninSureDetail.class);
			sTringtoBitmap();
			// bitmap travels as a Parcelable extra, and it is null here if the first decode in
			// sTringtoBitmap failed.
			intent.putExtra("img", bitmap);	
			intent.putExtra("workid", workid);
			startActivity(intent);
			finish();
		
	}
	/**
	 * Decodes img from Base64 back into a Bitmap with inSampleSize 8, which keeps one pixel in
	 * eight along each side. For example, a 1600x1200 image comes back as 200x150, which is 1/64
	 * of the pixels. Any exception is only printed and leaves bitmap unchanged.
	 */
	public void sTringtoBitmap() {
   	 try {
            byte[] bytes = android.util.Base64.decode(img,android.util.Base64.DEFAULT);  

            BitmapFactory.Options opts = new BitmapFactory.Options();  

            opts.inSampleSize = 8;   

            InputStream is = new ByteArrayInputStream(bytes);    

            //bitmap for load in memory.  

            SoftReference<Bitmap> imageSoftRef = new SoftReference<Bitmap>(BitmapFactory.decodeStream(is, null, opts));
            bitmap=imageSoftRef.get();

        } catch (Exception e) {  
            e.printStackTrace();   
        }
	}	
	/**
	 * mFilePath must already be set, since new File(null) throws NullPointerException.
	 */
	public void deleteicon() {
    	  File f=new File(mFilePath);
    	  f.delete();
	}
	/**
	 * Installs the custom title layout, sets the title text and back icon, and makes the er_wei_ma
	 * area close the activity.
	 */
	private void gettitlebar() {
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.titlebar);
		TextView title=(TextView) findViewById(R.id.title_id);
		ImageView left_img=(ImageView) findViewById(R.id.left_img);
		right_img =(ImageView) findViewById(R.id.right_img);
		LinearLayout er_wei_ma =(LinearLayout) findViewById(R.id.er_wei_ma);
		title.setText(R.string.SignInList);
		left_img.setBackgroundResource(R.mipmap.goback);
		er_wei_ma.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SignInList.this.finish();			
			}
		});
	}
	/**
	 * Creates the dialog lazily and shows it. stopProgressDialog drops the instance, so the next
	 * start builds a fresh one.
	 */
	private void startProgressDialog(){
		if (progressDialog == null){
			progressDialog = MyDialog.passDialog(this);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}
	
	/**
	 * Does nothing when no dialog exists, so both the failure and the success callbacks may call
	 * it.
	 */
	private void stopProgressDialog(){
		if (progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	/**
	 * Drives a pull-down refresh. The reload from page 0 starts at once in onPreExecute, and the
	 * background step only keeps the refresh indicator showing.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, ArrayList<SignInListBean>> {
		@Override
		protected void onPreExecute() {
			pagenumber=0;
			// The list is cleared and getData() is called on the main thread, and the adapter
			// is told about the shrunken list right away.
			signInListBean.clear();
			if(adapter!=null){
				adapter.onDataChange(signInListBean);
			}
			getData();
		}

		@Override
		protected ArrayList<SignInListBean> doInBackground(Void... params) {
			try {
				// This pause does not wait for the server reply: onRefreshComplete runs after
				// about one second whether or not getData has returned.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return signInListBean;
		}

		@Override
		protected void onPostExecute(ArrayList<SignInListBean> result) {
			// Call onRefreshComplete when the list has been refreshed.
			mPullRefreshListView.onRefreshComplete();			
			super.onPostExecute(result);
		}
	}
}
