/*
 * Shows a paged list of daily reports fetched from a CustomerInformationQuery service, with
 * pull-to-refresh, load-more at the bottom, and a search dialog that filters by department, person
 * and customer name. Both fetch methods post the current filter fields and page number, append
 * parsed rows to dailyListBeen, and then either create the adapter on page 0 or notify it on later
 * pages. onResume, pull-to-refresh and the search confirm button all reset pagenumber and clear
 * the list before fetching; scrolling to the end only advances the page. getSearch loads the
 * department/staff tree once, and SearchView and showWindow read it to fill the filter dropdowns.
 * The Addition flag from each list response decides whether the department/person row and the
 * taller dialog are shown.
 */
package com.evmedor.app.mainframe.homepage.daily;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.evmedor.app.R;
import com.evmedor.app.bean.DailyListBean;
import com.evmedor.app.bean.Daily_DeptAndStaff;
import com.evmedor.app.bean.Daily_DeptAndStaffItem;
import com.evmedor.app.model.DailyListAdapter;
import com.evmedor.app.model.DailyTypeAdapter;
import com.evmedor.app.model.DailyTypeItemAdapter;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyList extends Activity{
	
	private PullToRefreshListView mPullRefreshListView;
	private ListView dailylistview;
	private TextView no_result;
	private DailyListAdapter adapter;
	private PopupWindow popupWindow;
	private LinearLayout layout,search_linear,dailysch_ly;
	private TextView projecttype,pername;
	private EditText projectname;
	private DailyTypeAdapter groupAdapter = null;
	private DailyTypeItemAdapter ItemAdapter = null;
	/**
	 * Each department's staff list, built by getSearch; every staff list begins with a "全部" entry
	 * whose id is empty.
	 */
	private ArrayList<Daily_DeptAndStaff> dept_staff = new ArrayList<Daily_DeptAndStaff>();
	/**
	 * After getSearch's loop this holds the last department's staff list; SearchView reads its
	 * first entry, which is always the "全部" placeholder.
	 */
	private ArrayList<Daily_DeptAndStaffItem> dept_staffItem = new ArrayList<Daily_DeptAndStaffItem>();
	/**
	 * Staff list for the department currently chosen in the search dialog; the person dropdown
	 * lists these rows.
	 */
	private ArrayList<Daily_DeptAndStaffItem> dept_staffItem2 = new ArrayList<Daily_DeptAndStaffItem>();
	private ArrayList<DailyListBean> dailyListBeen = new ArrayList<DailyListBean>();
	/**
	 * Set to "end" when a response has an empty datalist, which stops further load-more requests
	 * until a page comes back non-empty.
	 */
	private String pagenumberend = "";
	/**
	 * Zero-based page index sent as "pages"; page 0 also tells the callbacks to build a new
	 * adapter rather than notify the existing one.
	 */
	private int pagenumber = 0;
	private Dialog dialog;
	/**
	 * Dropdown mode for showWindow: "1" is the department list, "2" is the person list.
	 */
	private String dailysch_code = "0";
	/**
	 * Snapshot of the filter taken when the dialog opens, so that cancel can restore tyepid,
	 * pernameid and Customername.
	 */
	private String betyepid = "";
	private String bepernameid = "";
	private String beCustomername = "";
	private String tyepid = "";
	/**
	 * Person filter; starts as the cached user id, so the first load is scoped to the current
	 * user.
	 */
	private String pernameid = "";
	private String Customername = "";
	private MyDialog progressDialog;
	private String dailyAddition;
	/**
	 * Last Addition value from a list response: 0 hides the department/person row and uses a 40%
	 * dialog, 1 shows it and uses 60%.
	 */
	private int Addition = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A custom title feature has to be requested before setContentView; gettitlebar later
		// fills it with setFeatureInt.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		this.setContentView(R.layout.messagelist);
		startProgressDialog();
		// A null or "0" value selects getdata; any other value selects getAdditionData, in every
		// place that loads the list.
		dailyAddition = this.getIntent().getStringExtra("dailyAddition");
		gettitlebar();
		init(); /* 初始化控件 */
		getSearch();
	}
	
	public void setDailylistviewView(){
		// Volume keys pressed while this screen is focused adjust the system stream.
		setVolumeControlStream(AudioManager.STREAM_SYSTEM);
	}

	private void init (){
		pernameid = Config.getCachedUserID(getApplicationContext());
		no_result = (TextView)findViewById(R.id.no_result);
		search_linear = (LinearLayout)findViewById(R.id.search_linear);
		
		/** 初始化下拉刷新 */
		mPullRefreshListView = (PullToRefreshListView)findViewById(R.id.messagelistview);
		dailylistview = mPullRefreshListView.getRefreshableView();
		/** 注册上下文 */
		registerForContextMenu(dailylistview);
		search_linear.setVisibility(View.VISIBLE);
		search_linear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchView();
			}
		});

		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// 设置并且执行刷新页面数据的Task
				new GetDataTask().execute();
			}
		});

		/** 添加滑动到底部的监听器 */
		mPullRefreshListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// The page advances before the end check, so a further scroll past the end still
				// raises pagenumber.
				pagenumber=pagenumber+1;
				if(pagenumberend.equals("end")){
					Toast.makeText(getApplicationContext(), "已经到底了!", Toast.LENGTH_SHORT).show();
				}else{
					if(dailyAddition == null || dailyAddition.equals("0")){
						getdata();
					}else{
						getAdditionData();
					}
				}
			}
		});

		dailylistview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(DailyList.this, DailyDetail.class);
				// The refreshable ListView places one leading row before the data, so position-1
				// is the index into dailyListBeen.
				intent.putExtra("tci_id", dailyListBeen.get(position-1).getTci_id());
				intent.putExtra("name", dailyListBeen.get(position-1).getTci_hospitalname());
				intent.putExtra("tci_sysclassname", dailyListBeen.get(position-1).getTci_sysclassname());
				startActivity(intent);
			}
		});


	}
	
	/**
	 * Posts the filter with sdid and leadersdid both set to pernameid. On success it appends rows
	 * and sets pagenumberend, then shows the list or the no-result text according to the total
	 * list size, not this page's size. A JSONException (for example a missing field) stops parsing
	 * of that response but still runs the display and progress steps below.
	 */
	private void getdata(){
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("tdid", tyepid);
		params.addQueryStringParameter("sdid", pernameid);
		params.addQueryStringParameter("tci_hospitalname", Customername);
		params.addQueryStringParameter("leadersdid", pernameid);
		params.addQueryStringParameter("pages", pagenumber+"");
		String url = Config.getHttp(getApplicationContext())
				+"://"+ Config.getCachedIP_Adress(getApplicationContext()) +"/p/contacts/service/OAMobileService/CustomerInformationQuery";
		
		http.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String s) {
				Toast.makeText(getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
				stopProgressDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					Log.i("tag", "日报列表：" + jsonObject);
					Addition = jsonObject.getInt("Addition");//0:隐藏搜索框中的部门/人员筛选,1:显示
					JSONArray array = jsonObject.getJSONArray("datalist");
					// An empty page marks the end but keeps the list visible; if earlier pages are
					// loaded, they stay shown.
					if(array.length()<=0){
						mPullRefreshListView.setVisibility(View.VISIBLE);
						no_result.setVisibility(View.GONE);
						pagenumberend = "end";
					}else {
						pagenumberend = "";
						for (int i=0; i<array.length(); i++){
							JSONObject object = array.getJSONObject(i);
							dailyListBeen.add(new DailyListBean(object.getString("tci_id"),object.getString("tci_hospitalname"),object.getString("tci_sysclassname"), object.getString("name"), object.getString("tps_content"), object.getString("tps_address"), object.getString("tps_date"),object.getString("dailynum")));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Example: after page 0 returns 10 rows, the adapter is created; a page 1 with 10
				// more rows makes the list 20 long and onDataChange is called with it.
				if(dailyListBeen.size()>0){
					mPullRefreshListView.setVisibility(View.VISIBLE);
					no_result.setVisibility(View.GONE);
					if(pagenumber==0){
						adapter = new DailyListAdapter(DailyList.this, dailyListBeen);
						dailylistview.setAdapter(adapter);
					}else{
						adapter.onDataChange(dailyListBeen);
					}
				}else{
					mPullRefreshListView.setVisibility(View.GONE);
					no_result.setVisibility(View.VISIBLE);
					no_result.setText(R.string.not_found_result_t);
				}
				stopProgressDialog();
			}
		});
	}

	/**
	 * Same request and response handling as getdata, except sdid is sent empty and leadersdid is
	 * always the cached user id, whatever person filter is set.
	 */
	private void getAdditionData(){
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("tdid", tyepid);
		params.addQueryStringParameter("sdid", "");
		params.addQueryStringParameter("tci_hospitalname", Customername);
		params.addQueryStringParameter("leadersdid", Config.getCachedUserID(getApplicationContext()));
		params.addQueryStringParameter("pages", pagenumber+"");
		String url = Config.getHttp(getApplicationContext())
				+"://"+ Config.getCachedIP_Adress(getApplicationContext()) +"/p/contacts/service/OAMobileService/CustomerInformationQuery";

		http.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String s) {
				Toast.makeText(getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
				stopProgressDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					Log.i("tag", "日报列表：" + jsonObject);
					Addition = jsonObject.getInt("Addition");//0:隐藏搜索框中的部门/人员筛选,1:显示
					JSONArray array = jsonObject.getJSONArray("datalist");
					if(array.length()<=0){
						mPullRefreshListView.setVisibility(View.VISIBLE);
						no_result.setVisibility(View.GONE);
						pagenumberend = "end";
					}else {
						pagenumberend = "";
						for (int i=0; i<array.length(); i++){
							JSONObject object = array.getJSONObject(i);
							dailyListBeen.add(new DailyListBean(object.getString("tci_id"),object.getString("tci_hospitalname"),object.getString("tci_sysclassname"), object.getString("name"), object.getString("tps_content"), object.getString("tps_address"), object.getString("tps_date"),object.getString("dailynum")));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(dailyListBeen.size()>0){
					mPullRefreshListView.setVisibility(View.VISIBLE);
					no_result.setVisibility(View.GONE);
					if(pagenumber==0){
						adapter = new DailyListAdapter(DailyList.this, dailyListBeen);
						dailylistview.setAdapter(adapter);
					}else{
						adapter.onDataChange(dailyListBeen);
					}
				}else{
					mPullRefreshListView.setVisibility(View.GONE);
					no_result.setVisibility(View.VISIBLE);
					no_result.setText(R.string.not_found_result_t);
				}
				stopProgressDialog();
			}
		});
	}

	/**
	 * Runs a pull-to-refresh: resets paging on the UI thread, starts the load, then ends the
	 * refresh animation after a fixed delay.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, ArrayList<DailyListBean>> {

		@Override
		protected void onPreExecute() {
			pagenumber=0;
			dailyListBeen.clear();
			// The adapter exists only after a page-0 load has returned rows; before that there is
			// nothing to notify.
			if (adapter != null) {
				adapter.onDataChange(dailyListBeen);
			}
		}

		@Override
		protected ArrayList<DailyListBean> doInBackground(Void... params) {
			// The page counter and list are reset in onPreExecute, and the actual load runs asynchronously
			// through the HTTP callback. This task only waits a fixed second before ending the
			// refresh animation.
			try {
				if(dailyAddition == null || dailyAddition.equals("0")){
					getdata();
				}else{
					getAdditionData();
				}
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return dailyListBeen;
		}

		@Override
		protected void onPostExecute(ArrayList<DailyListBean> result) {
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}

	}
	/**
	 * Fetches departments and their staff for the cached user. Each department in datalist becomes
	 * a Daily_DeptAndStaff whose staff list starts with a "全部" entry with an empty id, followed by
	 * the SDID/NAME pairs from its LIST string. dept_staff is appended to, not cleared, so each
	 * call adds entries.
	 */
	private void getSearch(){
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("sdid", Config.getCachedUserID(getApplicationContext()));
		String url = Config.getHttp(getApplicationContext())
				+"://"+ Config.getCachedIP_Adress(getApplicationContext()) +"/p/contacts/service/OAMobileService/GetCustomerDeptAndStaff";

		http.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String s) {
				Toast.makeText(getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
				stopProgressDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					JSONArray array = jsonObject.getJSONArray("datalist");
					for(int i = 0; i<array.length(); i++){
						JSONObject objcet = array.getJSONObject(i);
						// LIST is read as a string and parsed again as its own JSON array.
						JSONArray arrayitem = new JSONArray(objcet.getString("LIST"));
						dept_staffItem = new ArrayList<Daily_DeptAndStaffItem>();
						dept_staffItem.add(new Daily_DeptAndStaffItem("","全部"));
						for(int s = 0; s<arrayitem.length(); s++){
							JSONObject objectitem = arrayitem.getJSONObject(s);
							dept_staffItem.add(new Daily_DeptAndStaffItem(objectitem.optString("SDID"),objectitem.optString("NAME")));
						}
						dept_staff.add(new Daily_DeptAndStaff(objcet.optString("TDID"),objcet.optString("DEPTNAME"),dept_staffItem));
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				stopProgressDialog();
			}
		});
	}
	
	/**
	 * Builds the filter dialog. The current filter is saved into the be* fields and then cleared,
	 * so confirming without picking anything searches with empty department, person and name.
	 * Cancel restores the saved values.
	 */
	private void SearchView(){
		
		View view = LayoutInflater.from(this).inflate(R.layout.dailysearch, null);
		dailysch_ly = (LinearLayout)view.findViewById(R.id.dailysch_ly);
		projecttype = (TextView)view.findViewById(R.id.projecttype);
		pername = (TextView)view.findViewById(R.id.pername);
		projectname = (EditText)view.findViewById(R.id.projectname);
		TextView mydaily_sure = (TextView)view.findViewById(R.id.mydaily_sure);
		TextView mydaily_cancel = (TextView)view.findViewById(R.id.mydaily_cancel);
		betyepid = tyepid;
		bepernameid = pernameid;
		beCustomername = Customername;
		tyepid = "";
		pernameid = "";
		Customername = "";
		// The search dialog needs getSearch to have filled dept_staff first. Index 0 is read
		// only once it is filled.
		if(!dept_staff.isEmpty()){
			projecttype.setText(dept_staff.get(0).getDEPTNAME());
			pername.setText(dept_staffItem.get(0).getName());
		}
		// Any Addition value other than 0 or 1 leaves the row as the layout declares it.
		if(Addition == 0){
			dailysch_ly.setVisibility(View.GONE);
		}else if(Addition == 1){
			dailysch_ly.setVisibility(View.VISIBLE);
		}

		projecttype.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dailysch_code = "1";
				showWindow(projecttype,projecttype);
			}
		});
		pername.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dailysch_code = "2";
				showWindow(pername,pername);
			}
		});
		mydaily_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm always reloads through getdata; later pages and reloads go on through it.
				Customername = projectname.getText().toString();
				pagenumber = 0;
				dailyListBeen.clear();
				// Setting dailyAddition to "0" makes later refreshes and load-more calls use
				// getdata too.
				dailyAddition = "0";
				getdata();
				dialog.dismiss();
			}
		});

		mydaily_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tyepid = betyepid;
				pernameid = bepernameid;
				Customername = beCustomername;
				dialog.dismiss();
			}
		});
		// getPosition shows the dialog; the listeners above only act on the dialog field once it
		// has been created there.
		getPosition(view);

	}

	/**
	 * Creates a full-width dialog from the inflated search view, placed at y 0 with x set to the
	 * display width. Height is a share of the display height picked by Addition; for example, on a
	 * 1920-pixel-tall display that is 768 pixels for 0 and 1152 for 1. Any other value keeps the
	 * window's default height.
	 */
	public void getPosition(View view) {
		dialog = new Dialog(DailyList.this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view,new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = getWindowManager().getDefaultDisplay().getWidth(); //设置窗口显示的位置
		wl.y = 0;
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		if(Addition == 0){
			wl.height = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.4);
		}else if(Addition == 1){
			wl.height = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.6);
		}
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

	}
	
	/**
	 * Shows a dropdown under position listing departments (mode "1") or the chosen department's
	 * staff (mode "2"), and writes the picked id into tyepid or pernameid and the picked name into
	 * txt.
	 */
	private void showWindow(View position, final TextView txt) {
		// Opening the department dropdown clears the department id until one is picked.
		if(dailysch_code.equals("1")){
			tyepid = "";
		}
		layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.process_step, null);
		ListView lv_group = (ListView) layout.findViewById(R.id.process_steplist);
		lv_group.setDivider(new ColorDrawable(Color.GRAY));
		lv_group.setDividerHeight(1);
		lv_group.setVerticalScrollBarEnabled(false);
		if(dailysch_code.equals("1")){
			
			groupAdapter = new DailyTypeAdapter(this, dept_staff);
			lv_group.setAdapter(groupAdapter);
		}else if(dailysch_code.equals("2")){
			// While the department still reads "全部", the person list falls back to the first
			// department's staff; otherwise it is the list saved by the last department pick.
			if(projecttype.getText().toString().equals("全部")){
				dept_staffItem2 = dept_staff.get(0).getList();
			}
			
			ItemAdapter = new DailyTypeItemAdapter(this, dept_staffItem2);
			lv_group.setAdapter(ItemAdapter);
		}

		popupWindow = new PopupWindow(position);
		// The dropdown takes the department field's width for both dropdowns.
		popupWindow.setWidth(projecttype.getWidth());
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so that touches outside the popup can dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setContentView(layout);
		popupWindow.showAsDropDown(position, 0, 0);
			
		

		lv_group.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, final View view, int position, long id) {
				if(dailysch_code.equals("1")){
					tyepid = dept_staff.get(position).getTdid();
					txt.setText(dept_staff.get(position).getDEPTNAME());
					ArrayList<Daily_DeptAndStaffItem> Item = dept_staff.get(position).getList();
					// Keeps the chosen department's staff so that the next person dropdown lists
					// them; pernameid is not reset here.
					dept_staffItem2 = Item;
				}else if(dailysch_code.equals("2")){
					pernameid = dept_staffItem2.get(position).getSdid();
					txt.setText(dept_staffItem2.get(position).getName());
				}
				if (popupWindow != null) {
					popupWindow.dismiss();
				}

			}
		});
	}
	/**
	 * Fills the custom title bar: the right icon opens Daily_Create, and the er_wei_ma area closes
	 * this screen.
	 */
	private void gettitlebar(){

		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		TextView title = (TextView)findViewById(R.id.title_id);
		ImageView left_img = (ImageView)findViewById(R.id.left_img);
		ImageView right_img = (ImageView)findViewById(R.id.right_img);
		LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
		title.setText(R.string.dailylist);
		left_img.setBackgroundResource(R.mipmap.goback);
		right_img.setBackgroundResource(R.mipmap.daily_add);
		right_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DailyList.this,Daily_Create.class);
				startActivity(intent);
			}
		});

		er_wei_ma.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();                        
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		pagenumber=0;
		dailyListBeen.clear();
		try {
			if (dailyAddition==null){
				getdata();
			}else{
				if(dailyAddition.equals("0")){
					getdata();
				}else{
					getAdditionData();
				}
			}
			Thread.sleep(500);
		} catch (InterruptedException e) {
		}
	}
	/**
	 * The dialog is created lazily and shown again if it already exists.
	 */
	private void startProgressDialog(){
		if (progressDialog == null){
			progressDialog = MyDialog.passDialog(this);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}
	/**
	 * Setting the field to null makes repeated stops, such as getSearch and getdata both
	 * finishing, do nothing after the first one; the next start builds a new dialog.
	 */
	private void stopProgressDialog(){
		if (progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
