/*
 * Shows a paged, pull-to-refresh list of circulated items fetched from a server, and opens a
 * detail screen when a row is tapped. onCreate sets up the custom title bar, then either asks for
 * storage permission or goes straight to init and getData; onRequestPermissionsResult runs that
 * same pair once permission is granted. getData posts the user ID and current page number, appends
 * each returned item to circulateListBean, then binds a new adapter or updates the existing one.
 * Reaching the last row advances pagenumber and loads the next page until an empty page sets the
 * end marker, while pulling down resets to page 0 through GetDataTask.
 */
package com.evmedor.app.mainframe.homepage.meeting_new;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.evmedor.app.bean.CirculateListBean;
import com.evmedor.app.bean.SearchBean;
import com.evmedor.app.dbs.DBManager;
import com.evmedor.app.model.CirculateListAdapter;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CirculateList extends Activity {

	private ImageView right_img;
	private PopupWindow popupWindow;
	private MyDialog progressDialog;
	private String typeState;
	private TextView no_result;
	private DBManager mgr;
	/**
	 * Holds rows from every page loaded so far; getData appends to it, GetDataTask clears it, and
	 * the click handler indexes it, so its order must match the rows on screen.
	 */
	private ArrayList<CirculateListBean> circulateListBean = new ArrayList<CirculateListBean>();
	private PullToRefreshListView mPullRefreshListView;
	private CirculateListAdapter adapter;
	private ListView listView;
	private String sdid;
	private TextView search_txt;
	private TextView tv_meet1, tv_meet2, tv_meet3;
	private ArrayList<SearchBean> searchBeans = new ArrayList<SearchBean>();
	private RadioGroup my_meeting1, my_meeting2;
	private RadioGroup meeting_state1, meeting_state2, meeting_state3;
	private RadioButton my_meet_all, my_meet_join, my_meet_apply;
	private RadioButton meeting_state_all, meeting_state_reserve,
			meeting_state_held, meeting_state_end, meeting_state_cancel,
			meeting_state_veto, meeting_state_Not_through,
			meeting_state_withdraw;
	/**
	 * Guards against re-entry: clearCheck on a sibling group fires that group's listener, which
	 * sees the flag set and returns without touching mytype or hystate.
	 */
	private boolean changeedGroup = false;// 是否改变分组
	private LinearLayout linear_meet2;
	private LinearLayout search_linear;
	private TextView meeting_cancel, meeting_sure;
	private EditText meetingedittext;
	private Dialog dialog;
	private String hytitle ="";
	private String mytype = "-1";// 我的申请或我的参与
	private String hystate = "-1";//会议状态
	/**
	 * Starts at 0, rises by one on each last-item event and is reset to 0 by a pull refresh; while
	 * it is 0, getData binds a fresh adapter instead of updating the old one.
	 */
	private int pagenumber = 0;//当前页码
	/**
	 * Set to "end" when the server returns an empty datalist and cleared by any non-empty page;
	 * onLastItemVisible checks it before asking for more.
	 */
	private String pagenumberend = "";//是否已加载到最后一页
	private String FK_Flow,FK_Node,WorkID,FID,MYPK,name,CCTONAME,date;

	public Bitmap bitmap = null;
	private Drawable drawable = null;
	private String nickname = "";

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A custom title feature must be requested before setContentView, and gettitlebar can only
		// install its layout after the content view exists, so these three calls keep this order.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.messagelist);
		gettitlebar();

		setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);

		sdid = Config.getCachedUserID(getApplicationContext());
		// 检查存储权限-----------------------------------------------------------//
		
		int mGetPermissionCode = ContextCompat.checkSelfPermission(getApplicationContext(),"android.permission.WRITE_EXTERNAL_STORAGE");
		// Views are bound and the first page is requested only once write-storage permission is
		// held; if the user refuses it, init and getData never run and the screen stays empty.
		if ( mGetPermissionCode!= PackageManager.PERMISSION_GRANTED) {
			// requestPermissions is an API 23 method, which is why onCreate carries the TargetApi
			// annotation; the answer arrives in onRequestPermissionsResult under this request
			// code.
			requestPermissions(new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" },WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
		}else{
			// -----------------------------------------------------------------------------------//
			startProgressDialog();
			init();
			getData();
		}
		
		
		// -----------------------------------------------------------------------------------//
		
									
	}

	private void getData() {
		// The argument is the connection timeout in milliseconds, so a request gives up after 30
		// seconds and lands in onFailure.
		HttpUtils hu = new HttpUtils(30000);
		RequestParams rp = new RequestParams();
		rp.addQueryStringParameter("sdid", Config
				.getCachedUserID(getApplication().getApplicationContext()));
		// The page goes as a decimal string; for example, after two last-item events on a fresh
		// list it is "2".
		rp.addQueryStringParameter("pages", "" + pagenumber);// 分页参数
		hu.send(HttpRequest.HttpMethod.POST,
				Config.getHttp(getApplication())
						+ "://"
						+ Config.getCachedIP_Adress(getApplication())
						+ "/p/contacts/service/OAMobileService/GetCirculate",
				rp, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Failure only shows a toast and dismisses the progress dialog; the rows
						// already shown and the page counter are not changed by this callback.
						Toast.makeText(getApplication().getApplicationContext(),
								R.string.connect_failed, Toast.LENGTH_SHORT).show();
						stopProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject jo = new JSONObject(arg0.result);
							// An action of 0 means success; any other value shows the server's
							// message and adds no rows.
							int action = jo.getInt("action");
							if (action == 0) {
								JSONArray ja = jo.getJSONArray("datalist");
								// An empty page marks the end of the data, so later last-item
								// events show a toast instead of sending more requests.
								if (ja.length() <= 0) {
									mPullRefreshListView
											.setVisibility(View.VISIBLE);
									no_result.setVisibility(View.GONE);
									pagenumberend = "end";
								}else{
									pagenumberend = "";
								}
								// optString returns an empty string for a missing key, so an item
								// with absent fields still becomes a row instead of throwing.
								for (int i = 0; i < ja.length(); i++) {
									JSONObject joo = ja.getJSONObject(i);
									circulateListBean
										.add(new CirculateListBean(joo.optString("FLOWNAME"), joo.optString("RECNAME"), joo.optString("CCTO"), joo.optString("REC"), joo.optString("FID"), joo.optString("STA"), joo.optString("CCTONAME"), joo.optString("RDT"), joo.optString("FK_FLOW"), joo.optString("WORKID"), joo.optString("NODENAME"), joo.optString("MYPK"), joo.optString("FK_NODE")));
								}
								// An adapter is only created here when none exists yet; the
								// page-0 check below sets or updates it afterwards.
								if (adapter == null) {
									adapter = new CirculateListAdapter(getApplication(), circulateListBean);
									listView.setAdapter(adapter);
								}
							} else {
								Toast.makeText(getApplication(),
										jo.getString("message"), Toast.LENGTH_SHORT)
										.show();
							}
						} catch (JSONException e) {
							// A malformed reply is only logged; the visibility step below still
							// runs on whatever rows the list already holds.
							e.printStackTrace();
						}
						// The check uses the whole collected list rather than this page, so if
						// page 2 comes back empty after 20 rows, those 20 rows stay visible.
						if (circulateListBean.size() > 0) {
							mPullRefreshListView.setVisibility(View.VISIBLE);
							no_result.setVisibility(View.GONE);
							// Page 0 follows a refresh that cleared the list, so a new adapter is
							// bound; later pages hand the grown list to the existing adapter.
							if (pagenumber == 0) {
								adapter = new CirculateListAdapter(
										getApplication(), circulateListBean);
								listView.setAdapter(adapter);
							}else{
								adapter.onDataChange(circulateListBean);
							}
						} else {
							mPullRefreshListView.setVisibility(View.GONE);
							no_result.setVisibility(View.VISIBLE);
							no_result.setText("(空)");
						}
						// Reached on every success path, including after a JSON error, so the
						// loading dialog never stays up after a reply.
						stopProgressDialog();
					}
				});
	}

	private void init() {
		search_txt = (TextView) findViewById(R.id.search_txt);
		no_result = (TextView) findViewById(R.id.no_result);
		search_linear = (LinearLayout) findViewById(R.id.search_linear);

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.messagelistview);
		// The pull-to-refresh list puts a header row above the data, so item positions seen by the
		// click listener are offset by one.
		listView = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(listView);
		search_txt.setVisibility(View.VISIBLE);
		search_linear.setVisibility(View.GONE);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Intent intent = new Intent(getApplication(),Meeting_DetailFragment.class);
				typeState = "chuanyueliebiao";
				// The header offset is removed here: tapping the first data row gives position 1
				// and reads index 0 of circulateListBean.
				FK_Flow = circulateListBean.get(position-1).getFK_FLOW();
				FK_Node =  circulateListBean.get(position-1).getFK_NODE();
				WorkID = circulateListBean.get(position-1).getWORKID();
				FID = circulateListBean.get(position-1).getFID();
				MYPK = circulateListBean.get(position-1).getMYPK();
				name = circulateListBean.get(position-1).getFLOWNAME();
				CCTONAME = circulateListBean.get(position-1).getCCTONAME();
				date = circulateListBean.get(position-1).getRDT();
				
				intent.putExtra("FK_Flow", FK_Flow);
				intent.putExtra("FK_Node", FK_Node);
				intent.putExtra("WorkID", WorkID);
				intent.putExtra("FID", FID);
				intent.putExtra("MYPK", MYPK);
				intent.putExtra("name", name);
				intent.putExtra("CCTONAME", CCTONAME);
				intent.putExtra("date", date);
				
				// A fixed marker telling the detail screen that it was opened from this circulate
				// list.
				intent.putExtra("typeState", typeState);
				startActivity(intent);
			}
		});
		// 设置下拉刷新的监听器
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// The last-updated label shows the current date and time in abbreviated
						// form, for example a short month name and hour and minute.
						String label = DateUtils.formatDateTime(
								getApplication().getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);

						// Do work to refresh the list here.
						new GetDataTask().execute();
					}
				});
		mPullRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// The counter advances on every last-item event, before the end marker is
						// checked.
						pagenumber++;
						if(pagenumberend.equals("end")){
							Toast.makeText(getApplication().getApplicationContext(), "已经到底了!",Toast.LENGTH_SHORT).show();
						}else{
							getData();
						}
					}
				});
	}

	/**
	 * 标题栏
	 */
	private void gettitlebar() {
		// Installs the custom title layout; the title views below can only be found after this
		// call.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);
		TextView title = (TextView) findViewById(R.id.title_id);
		ImageView left_img = (ImageView) findViewById(R.id.left_img);
		right_img = (ImageView) findViewById(R.id.right_img);
		final LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
		title.setText(R.string.circulate);
		left_img.setBackgroundResource(R.mipmap.goback);
		// The whole er_wei_ma container acts as the back button and closes this activity.
		er_wei_ma.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void SearchView() {
		LayoutInflater.from(CirculateList.this).inflate(
				R.layout.meetingscreening, null);
	}

	public void getPosition(View contentView) {
		// Shows contentView in a dialog that fills the screen width and wraps its height, with x
		// set to the display width and y to 0; touching outside dismisses it.
		dialog = new Dialog(CirculateList.this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(contentView, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT));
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
	 * 显示
	 */
	private void startProgressDialog() {
		// A dialog that is still held is reused; stopProgressDialog drops the reference, so the
		// next start builds a new one.
		if (progressDialog == null) {
			progressDialog = MyDialog.passDialog(this);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}

	/**
	 * 隐藏
	 */
	private void stopProgressDialog() {
		// The null check makes repeated stops harmless, for example a second reply arriving after
		// the dialog is already gone.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
			// grantResults can be empty when the request is interrupted; only the first entry is
			// read because one permission was asked for.
			if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
				startProgressDialog();
				init();
				getData();
			}
			
		}
	}
	
	
	
	
	/**
	 * Six header background images; size matches the array length.
	 */
	private  static  int [] imgs = {R.mipmap.head_bg1,R.mipmap.head_bg2,R.mipmap.head_bg3,R.mipmap.head_bg4,R.mipmap.head_bg5,R.mipmap.head_bg6};
	private  static  int  size = imgs.length;
	/**
	 * A fixed seed gives the same sequence of numbers on every run.
	 */
	private static Random rand = new Random(6);//随机种子
	
	//请求权限的请求码
	private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0 ;

	/**
	 * 暂时没有用到
	 */
	class MyRadioGroupOnCheckedChangedListener1 implements
			RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The flag is set around clearCheck calls, so events caused by this listener's own
			// clearing are ignored.
			if (changeedGroup) {
				// 如果导致这个事件调用的 是另一个监听器的radiobutton 改变 不用管。
				return;
			}
			changeedGroup = true;
			// Only a pick in my_meeting1 updates mytype, to "-1", "1" or "0", and it shows or
			// hides the state rows that fit that choice.
			if (group == my_meeting1) {
				my_meeting2.clearCheck();
				if (checkedId == my_meet_all.getId()) {
					// 全部会议
					mytype = "-1";
					linear_meet2.setVisibility(View.GONE);
				}
				if (checkedId == my_meet_join.getId()) {
					// 我参与的
					mytype = "1";
					linear_meet2.setVisibility(View.VISIBLE);
					meeting_state_reserve.setVisibility(View.GONE);
					meeting_state_veto.setVisibility(View.GONE);
					meeting_state_Not_through.setVisibility(View.GONE);
					meeting_state_withdraw.setVisibility(View.GONE);
				}
				if (checkedId == my_meet_apply.getId()) {
					// 我申请的
					mytype = "0";
					linear_meet2.setVisibility(View.VISIBLE);
					meeting_state_reserve.setVisibility(View.VISIBLE);
					meeting_state_veto.setVisibility(View.VISIBLE);
					meeting_state_Not_through.setVisibility(View.VISIBLE);
					meeting_state_withdraw.setVisibility(View.VISIBLE);
				}
			}
			changeedGroup = false;
		}
	}

	class MyRadioGroupOnCheckedChangedListener2 implements
			RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (changeedGroup) {
				// 如果导致这个事件调用的 是另一个监听器的radiobutton 改变 不用管。
				return;
			}
			changeedGroup = true;
			// The three state groups act as one choice: a pick in one clears the other two, and
			// hystate gets that option's code list, for example "3,8" when the end option is
			// chosen.
			if (group == meeting_state1) {
				meeting_state2.clearCheck();
				meeting_state3.clearCheck();
				if (checkedId == meeting_state_all.getId()) {
					hystate = "-1";
				}
				if (checkedId == meeting_state_reserve.getId()) {
					hystate = "0,1";
				}
				if (checkedId == meeting_state_held.getId()) {
					hystate  = "2";
				}
			} else if (group == meeting_state2) {
				meeting_state1.clearCheck();
				meeting_state3.clearCheck();
				if (checkedId == meeting_state_end.getId()) {
					hystate = "3,8";
				}
				if (checkedId == meeting_state_cancel.getId()) {
					hystate = "5";
				}
				if (checkedId == meeting_state_veto.getId()) {
					hystate = "7";
				}
			} else if (group == meeting_state3) {
				meeting_state1.clearCheck();
				meeting_state2.clearCheck();
				if (checkedId == meeting_state_Not_through.getId()) {
					hystate = "4";
				}
				if (checkedId == meeting_state_withdraw.getId()) {
					hystate = "6";
				}
			}
			changeedGroup = false;
		}
	}

	/**
	 * Runs a pull refresh: it clears the rows on the UI thread, starts a page-0 load, then closes
	 * the refresh header.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, ArrayList<CirculateListBean>> {

		@Override
		protected void onPreExecute() {
			// Resetting the page and clearing the list run on the UI thread, and the adapter is
			// told about the change.
			pagenumber = 0;
			circulateListBean.clear();
			if (adapter != null) {
				adapter.onDataChange(circulateListBean);
			}
		}

		@Override
		protected ArrayList<CirculateListBean> doInBackground(Void... params) {
			try {
				// getData only queues an asynchronous request and returns at once, so the 1000 ms
				// sleep is what keeps the refresh spinner showing; new rows arrive through
				// getData's callback, not through this return value.
				getData();
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				
			}
			return circulateListBean;
		}
		

		@Override
		protected void onPostExecute(ArrayList<CirculateListBean> result) {
			// Call onRefreshComplete when the list has been refreshed.
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

}
