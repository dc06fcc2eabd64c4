/*
 * Shows a paged list of vehicles fetched from the server, with pull-to-refresh, loading more rows
 * when the last row appears, and a search dialog that filters by plate, type and state. The filter
 * fields (tci_type, tci_state, tci_code) and pagenumber are shared state: the search dialog and
 * drop-down lists write them, and getData reads them on every request. getData appends each page's
 * results to vehicleListBeans, which the adapter displays. onCreate fetches the vehicle-type list
 * once; its success handler then fills the fixed state list, and both feed the search drop-downs.
 */
package com.evmedor.app.mainframe.homepage.vehicle_management;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evmedor.app.R;
import com.evmedor.app.bean.VehicleListBean;
import com.evmedor.app.bean.VehicleStateBean;
import com.evmedor.app.bean.VehicleTypeBean;
import com.evmedor.app.bean.Vehicle_DeptAndStaffItem;
import com.evmedor.app.model.VehicleListAdapter;
import com.evmedor.app.model.VehicleStateAdapter;
import com.evmedor.app.model.VehicleTypeAdapter;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;
import com.evmedor.app.view.AddVehiclePopWindow;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleList extends Activity {

	private static final String TAG = "VehicleList";
	private PullToRefreshListView mPullRefreshListView;
	private ListView vehiclelistview;
	/**
	 * Backing list shared with the adapter. Pages are appended to it, and it is cleared before a
	 * refresh or a new search.
	 */
	private ArrayList<VehicleListBean> vehicleListBeans = new ArrayList<VehicleListBean>();
	private VehicleListAdapter adapter;
	private TextView no_result;
	private MyDialog progressDialog;
	private LinearLayout search_linear;
	private EditText number_vehicle_edt;
	private TextView state_vehicle_txt;
	private TextView type_vehicle_txt;
	private Dialog dialog;
	private PopupWindow popupWindow;
	private ImageView vehicle_img;
	/**
	 * Vehicle types from the server. Index 0 is always the added "全部" entry with an empty code.
	 */
	private ArrayList<VehicleTypeBean> vehicleTypeBeen = new ArrayList<VehicleTypeBean>();
	/**
	 * Fixed state entries added by setVehicleStateBeen once the type list has loaded.
	 */
	private ArrayList<VehicleStateBean> vehicleStateBeen = new ArrayList<VehicleStateBean>();
	private ArrayList<Vehicle_DeptAndStaffItem> dept_staffItem2 = new ArrayList<Vehicle_DeptAndStaffItem>();
	/**
	 * Set to "end" when a page comes back empty, which stops further paging until a later
	 * non-empty page resets it.
	 */
	private String pagenumberend = "";
	/**
	 * Zero-based page index sent as "pages". Zero means the first page.
	 */
	private int pagenumber = 0;
	private String tci_id;
	private String tci_state;
	private String tci_type;
	private String tci_code;
	private String pages;
	/**
	 * Type and state filters saved when the search dialog opens, so Cancel can put them back.
	 */
	private String betyepid = "";
	private String bestate = "";
	private VehicleTypeAdapter typeAdapter;
	private LinearLayout layout;
	private VehicleStateAdapter stateAdapter;
	/**
	 * Selects which list showWindow shows: "1" is vehicle types and "2" is vehicle states.
	 */
	private String dailysch_code="0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView, and gettitlebar relies on this
		// custom title.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.messagelist);
		gettitlebar();
		startProgressDialog();
		init();
		// The vehicle list and the type enum are requested in parallel. Either callback can arrive
		// first.
		getData();
		getSearch();
	}

	private void init() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.messagelistview);
		no_result = (TextView) findViewById(R.id.no_result);
		vehiclelistview = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(vehiclelistview);
		search_linear = (LinearLayout)findViewById(R.id.search_linear);
		search_linear.setVisibility(View.VISIBLE);
		search_linear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SearchView();
			}
		});
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				new GetDataTask().execute();
			}
		});

		mPullRefreshListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// The page index advances even when paging has ended, so each scroll past the end
				// bumps it again without loading anything.
				pagenumber++;
				if (pagenumberend.equals("end")) {
					Toast.makeText(VehicleList.this, "已经到底了!", Toast.LENGTH_SHORT).show();
				} else {
					getData();
				}
			}

		});
		
		vehiclelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(VehicleList.this, VehicleListDatil.class);
				// Row positions are offset by one from list indices, so the row at position 1
				// opens the vehicle at index 0.
				intent.putExtra("tci_id", vehicleListBeans.get(position-1).getTci_id());
				startActivity(intent);
			}
		});
	}

	private void getData() {
		// xUtils HttpUtils with a 10000 ms timeout. send is asynchronous, so the callbacks run
		// later on the UI thread.
		HttpUtils httpUtils = new HttpUtils(10000);
		RequestParams app_key = new RequestParams();
		app_key.addQueryStringParameter("tci_id", tci_id);
		app_key.addQueryStringParameter("tci_state", tci_state);
		app_key.addQueryStringParameter("tci_type", tci_type);
		app_key.addQueryStringParameter("tci_code", tci_code);
		// For example, the third scroll to the bottom sends pages=3 after the first page was 0.
		app_key.addQueryStringParameter("pages", pagenumber + "");
		httpUtils.send(HttpRequest.HttpMethod.POST,
				Config.getHttp(getApplicationContext()) + "://" 
						+ Config.getCachedIP_Adress(getApplicationContext()) + "/p/contacts/service/OAMobileService/QueryCarList",
				app_key, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							Log.i("tag", "车辆："+jsonObject);
							// Only action 0 is handled as success. Any other value shows the
							// server's message.
							if (jsonObject.getInt("action") == 0) {
								JSONArray array = jsonObject.getJSONArray("datalist");
								// An empty page marks the end of paging but does not change the
								// rows already shown.
								if (array.length() <= 0) {
									mPullRefreshListView.setVisibility(View.VISIBLE);
									no_result.setVisibility(View.GONE);
									pagenumberend = "end";
								} else {
									pagenumberend = "";
									for (int i = 0; i < array.length(); i++) {
										JSONObject object = array.getJSONObject(i);
										// Every listed field must be present. A missing one throws
										// JSONException, which stops the loop, but rows added
										// before it stay.
										VehicleListBean vehiclebean = new VehicleListBean(object.getString("tci_code"), object.getString("tci_brand"),object.getString("tci_model"), object.getString("tci_typename"), object.getString("tci_registerdate"), object.getString("list"),object.getString("tci_id"));

										vehicleListBeans.add(vehiclebean);
									}
								}
								// Binds the adapter on the first response and afterwards only
								// signals a change. The block below may bind a new one again.
								if (adapter == null) {
									adapter = new VehicleListAdapter(getApplicationContext(), vehicleListBeans);
									vehiclelistview.setAdapter(adapter);
								} else {
									adapter.notifyDataSetChanged();
								}
								
							} else {
								Toast.makeText(getApplicationContext(), jsonObject.getString("message"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Visibility depends on the whole accumulated list, not on this page. The
						// "not found" text appears only when no rows exist at all.
						if (vehicleListBeans.size() > 0) {
							mPullRefreshListView.setVisibility(View.VISIBLE);
							no_result.setVisibility(View.GONE);
							// On the first page a fresh adapter is bound, so after a refresh or a
							// new search the list starts from the top.
							if (pagenumber == 0) {
								adapter = new VehicleListAdapter(VehicleList.this, vehicleListBeans);
								vehiclelistview.setAdapter(adapter);
							} else {
								adapter.onDataChange(vehicleListBeans);
							}
						} else {
							mPullRefreshListView.setVisibility(View.GONE);
							no_result.setVisibility(View.VISIBLE);
							no_result.setText(R.string.not_found_result_t);
						}
					}
				});
		// Runs as soon as the request has been queued, not when its callback arrives.
		stopProgressDialog();
	}

	/**
	 * Pull-to-refresh work. The reload itself runs in onPreExecute on the UI thread, and the
	 * background step only waits so the refresh indicator stays visible for about one second.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, ArrayList<VehicleListBean>> {

		@Override
		protected void onPreExecute() {
			// Resets paging and empties the shown list before reloading page 0 with the current
			// filters.
			pagenumber = 0;
			vehicleListBeans.clear();
			if (adapter != null) {
				adapter.onDataChange(vehicleListBeans);
			}
			getData();
		}

		@Override
		protected ArrayList<VehicleListBean> doInBackground(Void... params) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return vehicleListBeans;
		}

		@Override
		protected void onPostExecute(ArrayList<VehicleListBean> result) {
			// Hides the refresh indicator whether or not the reload has answered yet.
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
	/**
	 * Loads the vehicle-type enum for the search drop-down. On success it also builds the state
	 * list, and it dismisses the progress dialog in both outcomes.
	 */
	private void getSearch() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams app_key = new RequestParams();
		app_key.addQueryStringParameter("te_enumkey", "CHELIANGZHONGLEI");
		httpUtils.send(HttpRequest.HttpMethod.POST,
				Config.getHttp(getApplicationContext()) + "://"
						+ Config.getCachedIP_Adress(getApplicationContext()) + "/p/contacts/service/OAMobileService/GetEnums",
				app_key, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							JSONArray array = jsonObject.getJSONArray("datalist");
									// A leading "全部" entry with an empty code lets the user clear
									// the type filter from the drop-down.
									vehicleTypeBeen.add(new VehicleTypeBean("","全部","",""));
								for(int i=0;i<array.length();i++){
										JSONObject object = array.getJSONObject(i);
											VehicleTypeBean vehicleTypeBean = new VehicleTypeBean(object.getString("TE_NO"), object.getString("TE_NAME"), object.getString("TE_ENUMKEY"), object.getString("TE_PARENTNO"));
											vehicleTypeBeen.add(vehicleTypeBean);
										}
								// The state list is filled only when the type enum parses up to
								// this point, so on failure the state drop-down stays empty.
								setVehicleStateBeen();
								
						} catch (JSONException e) {
							e.printStackTrace();
						}

						stopProgressDialog();
					}

					@Override
					public void onFailure(HttpException e, String s) {
						Toast.makeText(getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
						stopProgressDialog();
					}
				});
	}
	/**
	 * Builds the search dialog each time it opens. Opening it clears the type and state filters,
	 * so Confirm searches with only the picks made in this dialog plus the plate text.
	 */
	private void SearchView(){
		View view = LayoutInflater.from(VehicleList.this).inflate(R.layout.vehicle_search, null);
		
		number_vehicle_edt = (EditText) view.findViewById(R.id.number_vehicle_edt);
		state_vehicle_txt = (TextView)view.findViewById(R.id.state_vehicle_txt);
		type_vehicle_txt = (TextView)view.findViewById(R.id.type_vehicle_txt);
		if (!vehicleTypeBeen.isEmpty()) {
			state_vehicle_txt.setText(vehicleTypeBeen.get(0).getTE_NAME());
		}
		if (!vehicleStateBeen.isEmpty()) {
			type_vehicle_txt.setText(vehicleStateBeen.get(0).getTE_NAME());
		}
		// The current type and state filters are saved before clearing so that Cancel can restore them.
		betyepid = tci_type;
		bestate = tci_state;
		tci_type = "";
		tci_state = "";
		type_vehicle_txt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The code is set before showWindow because both that method and its item listener
				// branch on it.
				dailysch_code="1";
				showWindow(type_vehicle_txt, type_vehicle_txt);
			}
		});
		state_vehicle_txt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dailysch_code="2";
				showWindow(state_vehicle_txt, state_vehicle_txt);
			}
		});
		TextView mydaily_sure = (TextView) view.findViewById(R.id.mydaily_sure);
		mydaily_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty plate field sends an empty tci_code, and the list restarts from page 0
				// with the new filters.
				tci_code = number_vehicle_edt.getText().toString().trim();
				vehicleListBeans.clear();
				if (adapter != null) {
					adapter.onDataChange(vehicleListBeans);
				}
				pagenumber = 0;
				getData();
				dialog.dismiss();
			}
		});
		TextView mydaily_cancel = (TextView) view.findViewById(R.id.mydaily_cancel);
		mydaily_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel restores the saved type and state, and empties the plate field,
				// discarding picks made in the dialog.
				tci_type = betyepid;
				tci_state = bestate;
				number_vehicle_edt.setText("");
				dialog.dismiss();
			}
		});
		getPosition(view);
	}
	/**
	 * Shows the given view in a full-width dialog 60% of the display height tall. For example, a
	 * 1920-pixel display gives 1152 pixels.
	 */
	public void getPosition(View view) {
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view,new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		// Offsets the dialog horizontally by the full display width, and y of 0 keeps no vertical
		// offset.
		wl.x = getWindowManager().getDefaultDisplay().getWidth();
		wl.y = 0;
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT; 
		wl.height = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.6);
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		}
	// Drop-down list of vehicle types ("1") or vehicle states ("2"), depending on dailysch_code
	private void showWindow(View position,TextView txt) {
		// Opening the type list clears the type filter.
		if (dailysch_code.equals("1")) {
			tci_type = "";
		}
		// A new list and popup are built on every open, so the adapters always reflect the current
		// contents of the bean lists.
		layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.process_step, null);
		ListView lv_group = (ListView) layout.findViewById(R.id.process_steplist);
		lv_group.setDivider(new ColorDrawable(Color.GRAY));
		lv_group.setDividerHeight(1);
		lv_group.setVerticalScrollBarEnabled(false);
		if(dailysch_code.equals("1")){
			typeAdapter = new VehicleTypeAdapter(VehicleList.this, vehicleTypeBeen);
			lv_group.setAdapter(typeAdapter);
		}else if(dailysch_code.equals("2")){
			stateAdapter = new VehicleStateAdapter(VehicleList.this, vehicleStateBeen);
			lv_group.setAdapter(stateAdapter);
		}
		popupWindow = new PopupWindow(position);
		// Both drop-downs take the width of the type text view, whichever field they are anchored
		// to.
		popupWindow.setWidth(type_vehicle_txt.getWidth());
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set together with outside-touch, the usual PopupWindow setup
		// for dismissing on a tap outside.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setContentView(layout);
		popupWindow.showAsDropDown(position, 0, 0);
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
									long id) {
				// The chosen entry's TE_NO becomes the filter. Picking "全部" gives an empty type or
				// state "0".
				if(dailysch_code.equals("1")){
					tci_type = vehicleTypeBeen.get(position).getTE_NO();
					type_vehicle_txt.setText(vehicleTypeBeen.get(position).getTE_NAME());
				}else if(dailysch_code.equals("2")){
					tci_state = vehicleStateBeen.get(position).getTE_NO();
					state_vehicle_txt.setText(vehicleStateBeen.get(position).getTE_NAME());
				}
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
	}
	
	/**
	 * Fills the custom title bar: a fixed title, an add button that opens AddVehiclePopWindow
	 * below it, and a back area that finishes the activity.
	 */
	private void gettitlebar() {
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		TextView title = (TextView) findViewById(R.id.title_id);
		final ImageView left_img = (ImageView) findViewById(R.id.left_img);
		final ImageView right_img = (ImageView) findViewById(R.id.right_img);
		LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
		title.setText(R.string.vehicle_txt);
		left_img.setBackgroundResource(R.mipmap.goback);
		right_img.setBackgroundResource(R.mipmap.daily_add);
		right_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AddVehiclePopWindow popWindow = new AddVehiclePopWindow(VehicleList.this);
				popWindow.showPopupWindow(right_img);
				
			}
		});
		er_wei_ma.setOnClickListener(new OnClickListener() {
			//取消
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
	/**
	 * Inserts three fixed states at indexes 0 to 2 with codes "0" (all), "1" and "2". It expects
	 * an empty list, since add(index) throws when the index exceeds the list size.
	 */
	private void setVehicleStateBeen(){
		VehicleStateBean stateBean = new VehicleStateBean();
		stateBean.setTE_NO("0");
		stateBean.setTE_NAME("全部");
		vehicleStateBeen.add(0,stateBean);

		VehicleStateBean stateBean1 = new VehicleStateBean();
		stateBean1.setTE_NO("1");
		stateBean1.setTE_NAME("空闲中");
		vehicleStateBeen.add(1,stateBean1);

		VehicleStateBean stateBean2 = new VehicleStateBean();
		stateBean2.setTE_NO("2");
		stateBean2.setTE_NAME("外出中");
		vehicleStateBeen.add(2,stateBean2);
	}
	/**
	 * Creates the dialog lazily. stopProgressDialog drops the reference, so the next start builds
	 * a new one.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = MyDialog.passDialog(this);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}

	/**
	 * Safe to call more than once: later calls find null and do nothing.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}


}
