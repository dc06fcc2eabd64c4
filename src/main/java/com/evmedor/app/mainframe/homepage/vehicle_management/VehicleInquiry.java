/*
 * Shows a paged, pull-to-refresh list of car-borrow records requested with flag 0 and every filter
 * empty from the QueryBorrowCar service. onCreate sets up the custom title bar, shows the loading
 * dialog, wires the list listeners in init and then loads page 0. getData appends each page to
 * vehicleInquiryBean, the list object the adapter also holds, while pagenumber and pagenumberend
 * carry the paging state between requests. On pull-to-refresh, GetDataTask's onPreExecute resets
 * paging and empties the list before getData runs, so the response builds a fresh adapter. The
 * search dialog saves the filter fields when it opens, and its cancel button restores them.
 */
package com.evmedor.app.mainframe.homepage.vehicle_management;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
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
import com.evmedor.app.bean.VehicleInquiryBean;
import com.evmedor.app.model.VehicleInquiryAdapter;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleInquiry extends Activity {
	
	private static final String TAG = "VehicleInquiry";
	
	 private PullToRefreshListView mPullRefreshListView;
	 	private LinearLayout layout;// 表单布局管理器
	    private PopupWindow popupWindow;
	    private TextView state_vehicle_q,apply_date_q,no_result;//状态，申请日期
	    private EditText license_plate_number_q,vehicle_man_t_q;//车牌号码，申请人
	    private LinearLayout search_linear,dailysch_ly;
		private ListView vehiclelistview ;
		  
		/**
		 * Row data shared with the adapter: getData appends to it, and a refresh clears it.
		 */
		private ArrayList<VehicleInquiryBean> vehicleInquiryBean = new ArrayList<VehicleInquiryBean>();
		
		private VehicleInquiryAdapter  adapter;
		private MyDialog progressDialog;
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Must come before setContentView, because Android rejects feature requests once
			// content is set; gettitlebar then fills in the custom title.
			this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); // 设置自定义标题
			// 更改布局
			setContentView(R.layout.messagelist);
			// 更改标题栏
			gettitlebar();
			// Shown once here; getData's success and failure callbacks both close it.
			startProgressDialog();
			init();
			getData();
		}
		/**
		 * Set to "end" when a page comes back with no rows and back to "" when a page has rows;
		 * the last-item listener checks it before asking for more.
		 */
		private String pagenumberend = "";
		/**
		 * Zero-based page index sent as the pages parameter; the value 0 also makes getData's
		 * callback build a new adapter.
		 */
		private int pagenumber = 0;
		private void init() {
			mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.messagelistview);
			no_result = (TextView) findViewById(R.id.no_result);
			vehiclelistview = mPullRefreshListView.getRefreshableView();
			registerForContextMenu(vehiclelistview);
			search_linear = (LinearLayout) findViewById(R.id.search_linear);
			search_linear.setVisibility(View.VISIBLE);
			search_linear.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SearchView();
				}
			});
			// Set a listener to be invoked when the list should be refreshed.
			mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
					// Update the LastUpdatedLabel
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					// Do work to refresh the list here.
					new GetDataTask().execute();
					// execute() runs onPreExecute on this thread before it returns, so pagenumber
					// is already 0 and the list already empty here; for example, after paging to
					// 3, the refresh sends pages=0.
					vehicleInquiryBean.clear();
					getData();
				}
			});
			mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

				@Override
				public void onLastItemVisible() {
					// The counter advances before the end check, so after page 2 returned rows,
					// reaching the bottom sends pages=3.
					pagenumber++;
					if (pagenumberend.equals("end")) {
						Toast.makeText(VehicleInquiry.this, "已经到底了!", Toast.LENGTH_SHORT).show();
					} else {
						getData();
					}
				}
			});
			vehiclelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				}
			});

		}

		private void getData(){
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			// Only pages changes between calls; flag and every filter, used_name included, are
			// fixed, so the search fields never reach this request.
			params.addQueryStringParameter("flag", "0");
			params.addQueryStringParameter("tcb_state", "");
			params.addQueryStringParameter("tcb_sdid", "");
			params.addQueryStringParameter("tci_code", "");
			params.addQueryStringParameter("used_name", "");
			params.addQueryStringParameter("querydate", "");
			params.addQueryStringParameter("pages", pagenumber + "");
			http.send(HttpRequest.HttpMethod.POST,
					Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress(getApplicationContext()) + "/p/contacts/service/OAMobileService/QueryBorrowCar",
					params, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject respuesta = new JSONObject(responseInfo.result);
								Log.i("tag", "派车管理列表：" + respuesta);
								JSONArray datalistArray = respuesta.getJSONArray("datalist");
								// An empty page marks the end but leaves the list visible; the
								// size check below decides what is finally shown, so an empty
								// first page still ends with the no-result text.
								if (datalistArray.length() <= 0) {
									mPullRefreshListView.setVisibility(View.VISIBLE);
									no_result.setVisibility(View.GONE);
									
									pagenumberend = "end";

								} else {
									pagenumberend = "";
									for (int i = 0; i < datalistArray.length(); i++) {
										JSONObject temp = datalistArray.getJSONObject(i);

										// Each field is read with getString, so a row missing any
										// of these keys throws JSONException and ends the loop;
										// rows added before it stay in the list.
										vehicleInquiryBean.add(new VehicleInquiryBean(temp.getString("tcb_code"), temp.getString("tci_code"),
												temp.getString("tcb_startdate"), temp.getString("tcb_enddate"), temp.getString("tcb_length"),
												temp.getString("username"), temp.getString("tcb_state"), temp.getString("tcb_type"),
												temp.getString("tcb_applydate"),temp.getString("tci_brand")));
									}

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}


							if (vehicleInquiryBean.size() > 0) {
								mPullRefreshListView.setVisibility(View.VISIBLE);
								no_result.setVisibility(View.GONE);
								// Page 0 builds a new adapter over the same list object; later
								// pages only tell the existing adapter that the list grew, so 10
								// rows plus a page of 10 shows 20.
								if (pagenumber == 0) {
									adapter = new VehicleInquiryAdapter(VehicleInquiry.this, vehicleInquiryBean);

									vehiclelistview.setAdapter(adapter);
								} else {
									
									adapter.onDataChange(vehicleInquiryBean);

								}

							} else {
								mPullRefreshListView.setVisibility(View.GONE);
								no_result.setVisibility(View.VISIBLE);
								no_result.setText(R.string.not_found_result_t);

							}
							// Closes and discards the loading dialog; later loads run without one,
							// since only onCreate starts it.
							stopProgressDialog();
						}

						@Override
						public void onFailure(HttpException e, String msg) {
							Toast.makeText(getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
							stopProgressDialog();
						}
					});
}
		// 搜索
		private Dialog dialog;
		private String dailysch_code = "0";
		private String betyepid="",bepernameid="",beCustomername="";
		private String tyepid="",pernameid="",Customername="";
		
		private void SearchView() {//车辆申请搜索框
			View popupView = LayoutInflater.from(this).inflate(R.layout.vehicle_apply_search, null);
			
			state_vehicle_q = (TextView) popupView.findViewById(R.id.state_vehicle_q);
			apply_date_q  = (TextView) popupView.findViewById(R.id.apply_date_q);
			license_plate_number_q = (EditText) popupView.findViewById(R.id.license_plate_number_q);
			vehicle_man_t_q = (EditText) popupView.findViewById(R.id.vehicle_man_t_qq);
			final TextView mydaily_sure = (TextView) popupView.findViewById(R.id.mydaily_sure);
			final TextView mydaily_cancel = (TextView) popupView.findViewById(R.id.mydaily_cancel);
			// The filter values are saved and then cleared, so that cancel can restore them.
			betyepid = tyepid;
			bepernameid = pernameid;
			beCustomername = Customername;
			tyepid = "";
			pernameid = "";
			Customername = "";

		
			mydaily_sure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			mydaily_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {//取消

					// Restores the values saved when the dialog opened.
					tyepid = betyepid;
					pernameid = bepernameid;
					Customername = beCustomername;
					dialog.dismiss();
				}
			});
			getPosition(popupView);

		}

		@SuppressWarnings("deprecation")
		public void getPosition(View popupView) {
			// A new dialog is built on every call and replaces the previous reference; touching
			// outside dismisses it without running the cancel handler.
			dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
			dialog.setContentView(popupView, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
			Window window = dialog.getWindow();
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.x = getWindowManager().getDefaultDisplay().getWidth();
			// 以下这两句是为了保证按钮可以水平满屏
			wl.y = 0;
			wl.width = WindowManager.LayoutParams.FILL_PARENT;
			dialog.onWindowAttributesChanged(wl);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();

		}

		// 设置标题栏
		private void gettitlebar() {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);// 自定义标题
			TextView title = (TextView) findViewById(R.id.title_id);
			ImageView left_img = (ImageView) findViewById(R.id.left_img);
			ImageView right_img = (ImageView) findViewById(R.id.right_img);
			right_img.setVisibility(View.GONE);
			LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);// 标题栏中的二维码

			title.setText(R.string.vehicle_inquiry);
			left_img.setBackgroundResource(R.mipmap.goback);
			// 左上角标题为返回
			er_wei_ma.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The title-bar area with id er_wei_ma acts as the back button and closes this
					// screen.
					finish();
				}
			});
		}

		@Override
		protected void onResume() {
			super.onResume();
			// While no rows are loaded, the next response builds a new adapter.
			if (vehicleInquiryBean.isEmpty()) {
				pagenumber = 0;
			}
		}

		/**
		 * Refresh companion: onPreExecute resets the state on the UI thread, and onPostExecute
		 * ends the pull-to-refresh animation.
		 */
		private class GetDataTask extends AsyncTask<Void, Void, ArrayList<VehicleInquiryBean>> {

			@Override
			protected void onPreExecute() {
				// Runs on the UI thread before the refresh request is sent.
				pagenumber = 0;
				vehicleInquiryBean.clear();
				if (adapter != null) {
					adapter.onDataChange(vehicleInquiryBean);
				}
			}

			@Override
			protected ArrayList<VehicleInquiryBean> doInBackground(Void... params) {
				// Nothing runs off the UI thread here; returning the shared list only moves the
				// task on to onPostExecute.
				return vehicleInquiryBean;
			}

			@Override
			protected void onPostExecute(ArrayList<VehicleInquiryBean> result) {
				// Ends the pull indicator when the task finishes, whether or not getData's
				// response has arrived yet.
				mPullRefreshListView.onRefreshComplete();
				super.onPostExecute(result);
			}
		}
		
		private void startProgressDialog() {
			// An existing dialog is reused; stopProgressDialog sets the field to null, so the next
			// call builds a new one.
			if (progressDialog == null) {
				progressDialog = MyDialog.passDialog(this);
				progressDialog.setMessage("正在加载中..."); 
			}
			progressDialog.show();	
		}
		private void stopProgressDialog() {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}
