/*
 * Shows a paged, pull-to-refresh list of car-borrow records requested with flag 1 from the
 * QueryBorrowCar service, with a name search dialog and a tap that opens VehicleApplication.
 * onCreate sets up the custom title bar, shows the loading dialog, wires the list listeners in
 * init and then loads page 0. getData appends each response page to vehicleDispatchingBean, the
 * list object the adapter also holds. pagenumber and pagenumberend carry the paging state between
 * calls, and Customername carries the search term. A refresh or a confirmed search resets
 * pagenumber to 0 and clears the list before calling getData, so the response builds a fresh
 * adapter.
 */
package com.evmedor.app.mainframe.homepage.vehicle_management;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import com.evmedor.app.bean.VehicleDispatchingBean;
import com.evmedor.app.model.VehicleDispatchingAdapter;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleDispatching extends Activity {
	
	private static final String TAG = "VehicleDispatching";
	
	 private PullToRefreshListView mPullRefreshListView;
	 	private LinearLayout layout;// 表单布局管理器
	    private PopupWindow popupWindow;
	    private TextView pername, projecttype,no_result;
	    private LinearLayout search_linear,dailysch_ly;
	    private EditText projectname;//项目名称
		private ListView vehiclelistview ; 
		/**
		 * Row data shared with the adapter: getData appends to it, refresh and search clear it,
		 * and item clicks index into it.
		 */
		private ArrayList<VehicleDispatchingBean> vehicleDispatchingBean = new ArrayList<VehicleDispatchingBean>();
		
		private VehicleDispatchingAdapter adapter;
		private MyDialog progressDialog;
		private String tcb_code;
		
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
		 * callback build a new adapter instead of updating the old one.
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
					// getData appends to this list, so it is cleared first, or a refresh would
					// duplicate every row; the request starts again from page 0.
					pagenumber = 0;
					vehicleDispatchingBean.clear();
					if (adapter != null) {
						adapter.onDataChange(vehicleDispatchingBean);
					}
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
						Toast.makeText(VehicleDispatching.this, "已经到底了!", Toast.LENGTH_SHORT).show();
					} else {
						getData();
					}
				}
			});
			vehiclelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(VehicleDispatching.this, VehicleApplication.class);
					// The clicked position is one above the matching bean index, so it is reduced
					// by one before the lookup.
					intent.putExtra("tcb_code", vehicleDispatchingBean.get(position - 1).getTcb_code());
					startActivity(intent);
				}
			});

		}

		/**
		 * Requests the list and appends each datalist entry to vehicleDispatchingBean; it never
		 * clears the list itself. The filter parameters are sent empty but for the searched name;
		 * flag and the page vary.
		 */
		private void getData(){
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("flag", "1");
			params.addQueryStringParameter("tcb_state", "");
			params.addQueryStringParameter("tcb_sdid", "");
			params.addQueryStringParameter("tci_code", "");
			// Customername stays "" until a search is confirmed, so the first load sends an empty
			// used_name.
			params.addQueryStringParameter("used_name", Customername);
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
										vehicleDispatchingBean.add(new VehicleDispatchingBean(temp.getString("tcb_code"), temp.getString("tci_code"),
												temp.getString("tcb_startdate"), temp.getString("tcb_enddate"), temp.getString("tcb_length"),
												temp.getString("username"), temp.getString("tcb_state"), temp.getString("tcb_type"),
												temp.getString("tcb_applydate"),temp.getString("tci_brand")));
									}

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}


							if (vehicleDispatchingBean.size() > 0) {
								mPullRefreshListView.setVisibility(View.VISIBLE);
								no_result.setVisibility(View.GONE);
								// Page 0 means a fresh load, so a new adapter wraps the same list
								// object. Later pages only tell the existing adapter that the list
								// grew; for example, page 1 adding 10 rows to 10 shows 20.
								if (pagenumber == 0) {
									adapter = new VehicleDispatchingAdapter(VehicleDispatching.this, vehicleDispatchingBean);

									vehiclelistview.setAdapter(adapter);
								} else {
									
									adapter.onDataChange(vehicleDispatchingBean);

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
		/**
		 * Copies of the filter values taken when the dialog opens, so that cancel can put them
		 * back.
		 */
		private String betyepid="",bepernameid="",beCustomername="";
		private String tyepid="",pernameid="",Customername="";
		
		private void SearchView() {
			View popupView = LayoutInflater.from(this).inflate(R.layout.dailysearch, null);
			dailysch_ly = (LinearLayout) popupView.findViewById(R.id.dailysch_ly);
			projecttype = (TextView) popupView.findViewById(R.id.projecttype);
			pername = (TextView) popupView.findViewById(R.id.pername);
			projectname = (EditText) popupView.findViewById(R.id.projectname);
			final TextView mydaily_sure = (TextView) popupView.findViewById(R.id.mydaily_sure);
			final TextView mydaily_cancel = (TextView) popupView.findViewById(R.id.mydaily_cancel);
			// The filters are saved and then cleared; only the confirm button sets Customername
			// again, from the text field.
			betyepid = tyepid;
			bepernameid = pernameid;
			beCustomername = Customername;
			tyepid = "";
			pernameid = "";
			Customername = "";

			projecttype.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dailysch_code = "1";
				}
			});
			pername.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dailysch_code = "2";
				}
			});
			mydaily_sure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The typed name becomes the used_name filter for this request and for later
					// page requests.
					Customername = projectname.getText().toString();
					// 搜索事件
					pagenumber = 0;
					vehicleDispatchingBean.clear();
					if (adapter != null) {
						adapter.onDataChange(vehicleDispatchingBean);
					}
					getData();
					dialog.dismiss();
				}
			});
			mydaily_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {//取消

					// Restores the values saved when the dialog opened, so paging after a cancel
					// keeps the earlier filter.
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
			// A new dialog is built on every call and replaces the previous reference; its content
			// fills the width and is only as tall as its layout.
			dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
			dialog.setContentView(popupView, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
			Window window = dialog.getWindow();
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.x = getWindowManager().getDefaultDisplay().getWidth();
			// 以下这两句是为了保证按钮可以水平满屏
			wl.y = 0;
			wl.width = WindowManager.LayoutParams.FILL_PARENT;
			dialog.onWindowAttributesChanged(wl);
			// Touching outside dismisses the dialog without running the cancel handler, so the
			// cleared filters are not restored.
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

			title.setText(R.string.vehicle_dispatching);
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
			if (vehicleDispatchingBean.isEmpty()) {
				pagenumber = 0;
			}
		}

		/**
		 * Works alongside the refresh listener: the background step resets paging and empties the
		 * list, and the result step ends the pull-to-refresh animation.
		 */
		private class GetDataTask extends AsyncTask<Void, Void, ArrayList<VehicleDispatchingBean>> {

			@Override
			protected ArrayList<VehicleDispatchingBean> doInBackground(Void... params) {
				pagenumber = 0;
				vehicleDispatchingBean.clear();
				return vehicleDispatchingBean;
			}

			@Override
			protected void onPostExecute(ArrayList<VehicleDispatchingBean> result) {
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
