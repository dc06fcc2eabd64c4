/*
 * Shows the meetings for the cached user id, loaded page by page from the GetParticipants service
 * into a pull-to-refresh list under a custom title bar. onCreate sets up the title bar, shows a
 * loading dialog, wires the views in init and asks for page 0 through getData. Each reply appends
 * its rows to one shared list that the adapter displays. Reaching the last row fetches the next
 * page until an empty page has arrived, and a pull down resets to page 0 through GetDataTask. A
 * tap opens one of two detail screens, chosen by the Addition value from the most recent reply.
 */
package com.evmedor.app.mainframe.homepage.meeting_new;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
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
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.evmedor.app.R;
import com.evmedor.app.bean.HaveTakenPartInListBean;
import com.evmedor.app.bean.SearchBean;
import com.evmedor.app.model.HaveTakenPartInListAdapter;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已参加会议
 *
 */
public class AfterInList extends Activity{

	/**
	 * Shown in place of the list, with the text "(空)", when the shared list holds no rows after a
	 * reply.
	 */
	private TextView no_result;

	private LinearLayout search_linear;
	private ListView listView;
	private PullToRefreshListView mPullRefreshListView;
	private HaveTakenPartInListAdapter adapter;
	/**
	 * Holds the rows of every page fetched since the last refresh, in arrival order; the adapter
	 * gets this same list, and taps look rows up in it by list position.
	 */
	private ArrayList<HaveTakenPartInListBean> haveTakenPartInListBean = new ArrayList<>();
	private ArrayList<SearchBean> searchBeans = new ArrayList<>();
	/**
	 * Addition is overwritten by each parsed reply and picks the detail screen a tap opens; the
	 * other fields only carry the tapped row's values into the Intent.
	 */
	private String FK_Flow,FK_Node,WorkID,name,date,typeState,Addition;
	private TextView search_txt;
	private MyDialog progressDialog;
	
	/**
	 * Sent as "pages"; starts at 0, goes up by one each time the last row comes into view, and is
	 * set back to 0 by a pull-to-refresh.
	 */
	private int pagenumber = 0;// 请求的页数
	/**
	 * Becomes "end" when a page comes back with no rows and "" when a page has rows; while it is
	 * "end", reaching the bottom shows a toast instead of fetching.
	 */
	private String pagenumberend ="";// 请求到底标记
	private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0;
	@Override
	@TargetApi(Build.VERSION_CODES.M)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature has to be requested before setContentView, otherwise the window
		// rejects the titlebar layout set in gettitlebar.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.messagelist);
		// gettitlebar must follow setContentView so the title views can be found, and init must
		// come before getData because the reply callback uses listView, no_result and
		// mPullRefreshListView.
		gettitlebar();
		startProgressDialog();
		init();
		getData();
		
	}


	private void getData() {
		// POSTs the cached user id, Mtype 1 and the current page to GetParticipants with a 30 000
		// ms timeout; the result comes back through the callback below.
		HttpUtils httpUtils = new HttpUtils(30 * 1000);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("sdid", Config.getCachedUserID(getApplicationContext().getApplicationContext())); // id
		params.addQueryStringParameter("Mtype", "1");
		params.addQueryStringParameter("pages", pagenumber+""); // 页数
		HttpMethod httpMethod = HttpRequest.HttpMethod.POST;
		httpUtils.send(
				httpMethod,
				Config.getHttp(getApplicationContext())
						+ "://"
						+ Config.getCachedIP_Adress(getApplicationContext())
						+ "/p/contacts/service/OAMobileService/GetParticipants",
				params, new RequestCallBack<String>() {

					// On a network failure the rows already loaded stay on screen; the user only
					// sees a toast and the loading dialog is closed.
					@Override
					public void onFailure(HttpException e, String s) {
						Toast.makeText(
								getApplicationContext().getApplicationContext(),
								R.string.connect_failed, Toast.LENGTH_SHORT).show();
						stopProgressDialog();

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// A reply with action 0 carries rows in datalist, and any other action
						// carries a message shown as a toast. A JSONException skips the rest of
						// parsing but still reaches the visibility check and dialog dismissal
						// below.
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							// Read before action is checked, so error replies update it too;
							// getString throws when the key is absent, which ends parsing of this
							// reply.
							Addition=jsonObject.getString("Addition");
							if (jsonObject.getInt("action") == 0) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("datalist");
								// An empty page marks the end of the data; the list stays visible
								// so rows from earlier pages remain.
								if (jsonArray.length() <= 0) {// 没有数据
									mPullRefreshListView.setVisibility(View.VISIBLE);
									no_result.setVisibility(View.GONE);
									pagenumberend = "end";
								} else {
									pagenumberend = "";
									// Rows are appended, never replaced, so page 1 follows page 0;
									// optString turns any absent field into an empty string.
									for (int i = 0; i < jsonArray.length();i++) { // 开始录入数据
										JSONObject jsonObject1 = jsonArray
												.getJSONObject(i);
										haveTakenPartInListBean.add(new HaveTakenPartInListBean(

												jsonObject1
														.optString("workid"),
												jsonObject1
														.optString("huiyishijian"),
												jsonObject1
														.optString("fk_flow"),
												jsonObject1
														.optString("huiyimingcheng"),
												jsonObject1
														.optString("huiyishi"),
												jsonObject1
														.optString("fk_node"),
												jsonObject1
														.optString("shenqingren"),
												jsonObject1
														.optString("reason"),
												jsonObject1
														.optString("rmname"),
												jsonObject1
														.optString("startername"),
												jsonObject1
														.optString("rrsdate"),
												jsonObject1
														.optString("rredate"),
												jsonObject1
														.optString("canhuilingdao"),
												jsonObject1.optString("canhuirenyuan"))

										);
									}
								}
								// Built only when none exists yet; page 0 replaces it straight away
								// in the block below, and later pages call onDataChange on it.
								if (adapter == null) {
									adapter = new HaveTakenPartInListAdapter(
											getApplicationContext(),
											haveTakenPartInListBean);
									listView.setAdapter(adapter); // 数据处理完成
								}

							}else {
								Toast.makeText(getApplicationContext(),
										jsonObject.getString("message"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs whether parsing succeeded or not. With at least one row, page 0
						// gets a fresh adapter over the same list and later pages only notify the
						// existing one. With no rows, the list is hidden and no_result shown.
						if (haveTakenPartInListBean.size() > 0) {
							mPullRefreshListView.setVisibility(View.VISIBLE);
							no_result.setVisibility(View.GONE);
							if (pagenumber==0) {
								adapter = new HaveTakenPartInListAdapter(getApplicationContext(),haveTakenPartInListBean);
								listView.setAdapter(adapter); // 数据处理完成
							}else {
								adapter.onDataChange(haveTakenPartInListBean);
							}
						} else {
							mPullRefreshListView.setVisibility(View.GONE);
							no_result.setVisibility(View.VISIBLE);
							no_result.setText("(空)");
						}
						// Reached on every success path, including error actions and JSON
						// failures, so the dialog closes once any reply arrives.
						stopProgressDialog();
					}
				});
	}

	private void init() {
		search_txt = (TextView) findViewById(R.id.search_txt);
		no_result = (TextView) findViewById(R.id.no_result);
		search_linear = (LinearLayout) findViewById(R.id.search_linear);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.messagelistview);
		listView = mPullRefreshListView.getRefreshableView();// 获取到真实的listview
		registerForContextMenu(listView);
		search_txt.setVisibility(View.VISIBLE);
		search_linear.setVisibility(View.GONE);

		listView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
				// The position - 1 offset skips the pull-to-refresh header row at position 0, so
				// tapping the first meeting gives position 1 and reads element 0. Addition "1"
				// opens ChangChunMeetDetail with the meeting's descriptive fields; any other value
				// opens Meeting_DetailFragment with flow, node and work identifiers.
				if (Addition.equals("1")) {// Addition为1时进入ChangChunMeetDetail详情页
					Intent intent = new Intent(getApplicationContext(), ChangChunMeetDetail.class); // 进入会议详情

					FK_Node = haveTakenPartInListBean.get(position - 1).getFk_node();
					WorkID = haveTakenPartInListBean.get(position - 1).getWorkid();
					intent.putExtra("FK_Node", FK_Node);
					intent.putExtra("WorkID", WorkID);
					
					intent.putExtra("reason", haveTakenPartInListBean.get(position - 1).getReason());
					intent.putExtra("rmname", haveTakenPartInListBean.get(position - 1).getRmname());
					intent.putExtra("startername", haveTakenPartInListBean.get(position - 1).getStartername());
					intent.putExtra("rrsdate", haveTakenPartInListBean.get(position - 1).getRrsdate());
					intent.putExtra("rredate", haveTakenPartInListBean.get(position - 1).getRredate());
					intent.putExtra("canhuilingdao", haveTakenPartInListBean.get(position - 1).getCanhuilingdao());
					intent.putExtra("canhuirenyuan", haveTakenPartInListBean.get(position - 1).getCanhuirenyuan());
					
					startActivity(intent);
				}else {
					Intent intent = new Intent(getApplicationContext(), Meeting_DetailFragment.class); // 进入会议详情
					// Fixed label passed to the detail screen together with the row's flow, node,
					// work id, name and time.
					typeState = "canhuiyican";
					FK_Flow = haveTakenPartInListBean.get(position - 1).getFk_flow();
					FK_Node = haveTakenPartInListBean.get(position - 1).getFk_node();
					WorkID = haveTakenPartInListBean.get(position - 1).getWorkid();
					name = haveTakenPartInListBean.get(position - 1).getHuiyimingcheng();
					date = haveTakenPartInListBean.get(position - 1).getHuiyishijian();
					intent.putExtra("FK_Flow", FK_Flow);
					intent.putExtra("FK_Node", FK_Node);
					intent.putExtra("WorkID", WorkID);
					intent.putExtra("name", name);
					intent.putExtra("date", date);
					intent.putExtra("typeState", typeState);
					startActivity(intent);
				}
				
			}
		});

		mPullRefreshListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Stamps the refresh header with the current date and time in abbreviated
						// form before reloading.
						String label = DateUtils.formatDateTime(getApplicationContext().getApplicationContext(),
										System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
						new GetDataTask().execute();

					}
				});
		mPullRefreshListView
				.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

					public void onLastItemVisible() {
						// The counter goes up on each bottom reach, including those that only show
						// the end toast; only a pull-to-refresh sets it back to 0.
						pagenumber++;
						if (pagenumberend.equals("end")) {
							Toast.makeText(getApplicationContext().getApplicationContext(), "已经到底了!", Toast.LENGTH_SHORT).show();
						}else {
							getData();
						}
					}

				});

	}


	private void gettitlebar() {
		Window window = getWindow();
		// Fills the custom title area requested in onCreate with the titlebar layout; the views
		// are then looked up, and tapping the er_wei_ma container closes the screen.
		window.setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.titlebar);
		TextView title = (TextView) findViewById(R.id.title_id);
		ImageView left_img = (ImageView) findViewById(R.id.left_img);
		ImageView right_img = (ImageView) findViewById(R.id.right_img);
		LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
		title.setText("已参加");
		left_img.setBackgroundResource(R.mipmap.goback);
		er_wei_ma.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	// AsyncTask异步处理
	private class GetDataTask extends
			AsyncTask<Void, Void, ArrayList<HaveTakenPartInListBean>> {// 第一个变量为传入doInBackground的值
																		// 中间变量为传入onProgressUpdate的值
																		// 最后变量为传入onPostExecute的值
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread: resets paging, empties the shared list and hands the empty
			// list to any existing adapter so old rows vanish, then queues the page-0 request
			// whose rows land in the now empty list.
			pagenumber = 0 ;
			haveTakenPartInListBean.clear();
			if (adapter != null) {
				adapter.onDataChange(haveTakenPartInListBean);
			}
			getData();
		}

		@Override
		protected ArrayList<HaveTakenPartInListBean> doInBackground(Void... params) {
			// Resetting the page and clearing the list run on the UI thread in onPreExecute, while
			// getData only queues the request; the sleep gives the response about a second to land
			// before the refresh spinner is closed.
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			// Returns the shared list itself; onPostExecute does not read it and only closes the
			// refresh header.
			return haveTakenPartInListBean;
		}

		@Override
		protected void onPostExecute(ArrayList<HaveTakenPartInListBean> result) {
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	// 创建旋转对话框
	private void startProgressDialog() {
		// Built lazily and dropped on dismiss, so a start after a stop creates a new dialog, while
		// a second start before a stop shows the current one again.
		if (progressDialog == null) {
			progressDialog = MyDialog.passDialog(this);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}

	// 销毁旋转对话框
	private void stopProgressDialog() {
		// Does nothing when no dialog exists, so both reply callbacks can call it even after the
		// dialog is gone.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}




}
