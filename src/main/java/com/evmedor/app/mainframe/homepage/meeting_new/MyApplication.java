/*
 * A screen that lists meeting applications for the cached user ID, fetched page by page from a
 * server. It supports pull-to-refresh, loading more rows when the last one is reached, and a
 * search dialog that filters by state, title and date range. onCreate waits for storage
 * permission, init wires the views and listeners, and getData posts the current filter fields and
 * page number, then appends the parsed rows to the shared myMeetingBean list that the adapter
 * displays. Search and refresh both clear that list and reset pagenumber to 0 before calling
 * getData. The server's Addition value chooses which detail screen a tapped row opens.
 */
package com.evmedor.app.mainframe.homepage.meeting_new;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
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
import com.lidroid.xutils.http.client.HttpRequest;
import com.evmedor.app.R;
import com.evmedor.app.bean.MyMeetingBean;
import com.evmedor.app.bean.SearchBean;
import com.evmedor.app.bean.TeNameBean;
import com.evmedor.app.dbs.DBManager;
import com.evmedor.app.model.MyApplicationListAdapter;
import com.evmedor.app.model.TeNameAdapter;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.DatePickDialogUtil;
import com.evmedor.app.utils.MyDialog;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Filter fields (state, title, start_time, end_time) and pagenumber are written by the search
 * dialog, refresh and load-more, and are read by getData on every request.
 */
public class MyApplication extends Activity {
	/**
	 * Rows accumulated across all pages; the adapter is built on this same list, so clearing or
	 * appending here is what the list shows after onDataChange.
	 */
	private ArrayList<MyMeetingBean> myMeetingBean = new ArrayList<MyMeetingBean>();
	private ArrayList<SearchBean> searchBeans = new ArrayList<SearchBean>();
	/**
	 * Set from every parsed response; row taps compare it with "1" to choose the detail screen.
	 */
	private String Addition;
	private DBManager mgr;
	private String sdid;
	private PullToRefreshListView mPullRefreshListView;
	private MyApplicationListAdapter adapter;
	private ListView listView;
	private MyDialog progressDialog;
	/**
	 * Zero-based page sent as "pages": raised on reaching the last item, lowered on a failed
	 * request and reset to 0 by search and refresh.
	 */
	private int pagenumber = 0;
	/**
	 * Becomes "end" after a page comes back with no rows, which stops load-more requests until a
	 * non-empty page sets it back to "".
	 */
	private String pagenumberend = "";
	public Bitmap bitmap = null;
	private Drawable drawable = null;
	private TextView search_txt, no_result;
	private LinearLayout search_linear;
	private ImageView right_img;
	private String WorkID, FK_Node;
	private String start_time = "";
	private String end_time = "";
	private String title = "";
	private String state = "";
	private String FK_Flow;
	private TextView myarch_sure;// 确定
	private TextView myarch_cancel;// 取消
	private Dialog dialog;
	private LinearLayout my_typesearch, my_archsp;// 状态搜索
	private TextView meeting_query_state;// 状态
	private ListView stateview;// 状态的布局
	private LinearLayout layout;
	private PopupWindow popupWindow;// 流程状态布局
	private TeNameAdapter teNameAdapter;// 状态的适配器
	private ArrayList<TeNameBean> teNameBeans = new ArrayList<TeNameBean>();// 状态的实体类
	/**
	 * State code of the last popup choice, used to restore the state label when the search dialog
	 * is opened again.
	 */
	private String after_state;// 搜索的状态
	// 判断 审批时间
	private String date, start_date, end_date;
	private TextView meeting_start_time, meeting_end_time;// 开始结束时间起点
	private String name, typeState;
	private Calendar calendar;
	private EditText meeting_topic_name;// 会议主题
	/**
	 * Value 0, matched again in onRequestPermissionsResult to recognise this request.
	 */
	private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0;

	/** Called when the activity is first created. */
	@TargetApi(Build.VERSION_CODES.M)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, and gettitlebar's setFeatureInt
		// after it, so these calls keep this order.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.messagelist);
		gettitlebar();
		setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
		sdid = Config.getCachedUserID(getApplicationContext());// 获取SDID
		// Loading starts only when write-external-storage permission is already held; otherwise
		// onRequestPermissionsResult runs the same three steps once permission is granted.
		if (ContextCompat.checkSelfPermission(getApplicationContext(),
				Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
					WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
		} else {
			startProgressDialog();
			// init must run before getData because the response callback uses
			// mPullRefreshListView, listView and no_result, which init binds.
			init();
			getData();
		}

	}

	/**
	 * Sends one POST carrying the user ID, the filters and the page, with a 30000 ms timeout, and
	 * merges the reply into myMeetingBean.
	 */
	private void getData() {
		HttpUtils http = new HttpUtils(30000);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("sdid", Config.getCachedUserID(getApplication().getApplicationContext()));
		params.addQueryStringParameter("m_state", state);
		params.addQueryStringParameter("title", title);
		params.addQueryStringParameter("startdate", start_time);
		params.addQueryStringParameter("enddate", end_time);
		params.addQueryStringParameter("pages", pagenumber + "");
		// The URL is the cached scheme, "://", the cached host, then the fixed service path, for
		// example "https" + "://" + host + "/p/contacts/...".
		http.send(HttpRequest.HttpMethod.POST, Config.getHttp(getApplication()) + "://" + Config.getCachedIP_Adress(getApplication())
				+ "/p/contacts/service/OAMobileService/GetMyMetting", params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Undoes the increment made by load-more so the same page is asked for
						// again next time; the guard keeps the page from going below 0.
						if (pagenumber > 0) {
							pagenumber--;
						}
						Toast.makeText(getApplication().getApplicationContext(), R.string.connect_failed,
								Toast.LENGTH_SHORT).show();
						stopProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject jsonObject_data = new JSONObject(arg0.result);
							// getString throws if "Addition" is missing, which skips the rest of
							// the parsing and goes straight to the size check below.
							Addition = jsonObject_data.getString("Addition");
							if (jsonObject_data.getInt("action") == 0) {
								JSONArray datalist = jsonObject_data.getJSONArray("datalist");// 请求集合的具体内容
								// An empty page marks the end of the data; the visibility set here
								// is decided again by the size check after the try block.
								if (datalist.length() <= 0) {
									mPullRefreshListView.setVisibility(View.VISIBLE);
									no_result.setVisibility(View.GONE);
									pagenumberend = "end";
								} else {
									pagenumberend = "";
									// optString returns "" for an absent key, so an item with
									// missing fields still becomes a bean.
									for (int i = 0; i < datalist.length(); i++) {
										JSONObject item = datalist.getJSONObject(i);
										myMeetingBean
												.add(new MyMeetingBean(item.optString("flowname"), item.optString("m_state"),
														item.optString("fid"), item.optString("todoemps"), item.optString("workid"),
														item.optString("rdt"), item.optString("url"), item.optString("title"),
														item.optString("returnmsg"), item.optString("fk_node"),
														item.optString("wfstatename"), item.optString("fk_flow"),
														item.optString("nodename"), item.optString("wfstate"),
														item.optString("reason"), item.optString("rmname"),
														item.optString("startername"), item.optString("rrsdate"),
														item.optString("rredate"), item.optString("canhuilingdao"),
														item.optString("canhuirenyuan")));// 集合的内容
									}
								}
								// Page 0 means a fresh list (first load, search or refresh), so a
								// new adapter is bound to the list.
								if (pagenumber == 0) {
									adapter = new MyApplicationListAdapter(getApplication(), myMeetingBean);// 适配器
									listView.setAdapter(adapter);
								}
							} else {
								Toast.makeText(getApplication(), jsonObject_data.getString("message"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The display is decided from the whole accumulated list, not only this
						// page: if page 2 is empty but 10 rows are already loaded, the list stays
						// visible; with no rows at all, "(空)" is shown.
						if (myMeetingBean.size() > 0) {
							mPullRefreshListView.setVisibility(View.VISIBLE);
							no_result.setVisibility(View.GONE);
							if (pagenumber == 0) {
								adapter = new MyApplicationListAdapter(getApplication(), myMeetingBean);// 适配器
								listView.setAdapter(adapter);
							} else {
								// Later pages pass the grown list to the existing adapter so the
								// new rows appear under the old ones.
								adapter.onDataChange(myMeetingBean);
							}
						} else {
							mPullRefreshListView.setVisibility(View.GONE);
							no_result.setVisibility(View.VISIBLE);
							no_result.setText("(空)");
						}
						// Reached after parse errors too, so the loading dialog closes on every
						// success callback.
						stopProgressDialog();
					}
				});
	}

	/**
	 * Binds the list and search views, registers the tap, refresh and load-more listeners, and
	 * then fills the state options.
	 */
	private void init() {// 初始化
		search_txt = (TextView) findViewById(R.id.search_txt);
		no_result = (TextView) findViewById(R.id.no_result);
		search_linear = (LinearLayout) findViewById(R.id.search_linear);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.messagelistview);
		listView = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(listView);
		search_txt.setVisibility(View.VISIBLE);
		search_linear.setVisibility(View.VISIBLE);
		search_linear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SearchView();
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {// 点击详情

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// "1" opens ChangChunMeetDetail with the meeting's own fields; any other value
				// opens Meeting_DetailFragment with the flow identifiers and typeState
				// "wodehuiyi".
				if (Addition.equals("1")) {
					Intent intent = new Intent(getApplication(), ChangChunMeetDetail.class);
					// The list's click position is one ahead of the bean index, so tapping
					// position 1 reads element 0.
					FK_Node = myMeetingBean.get(position - 1).getFk_node();
					WorkID = myMeetingBean.get(position - 1).getWorkid();
					intent.putExtra("FK_Node", FK_Node);
					intent.putExtra("WorkID", WorkID);
					intent.putExtra("reason", myMeetingBean.get(position - 1).getReason());
					intent.putExtra("rmname", myMeetingBean.get(position - 1).getRmname());
					intent.putExtra("startername", myMeetingBean.get(position - 1).getStartername());
					intent.putExtra("rrsdate", myMeetingBean.get(position - 1).getRrsdate());
					intent.putExtra("rredate", myMeetingBean.get(position - 1).getRredate());
					intent.putExtra("canhuilingdao", myMeetingBean.get(position - 1).getCanhuilingdao());
					intent.putExtra("canhuirenyuan", myMeetingBean.get(position - 1).getCanhuirenyuan());
					startActivity(intent);
				} else {
					Intent intent = new Intent(getApplication(), Meeting_DetailFragment.class);
					typeState = "wodehuiyi";
					FK_Flow = myMeetingBean.get(position - 1).getFk_flow();
					FK_Node = myMeetingBean.get(position - 1).getFk_node();
					WorkID = myMeetingBean.get(position - 1).getWorkid();
					name = myMeetingBean.get(position - 1).getFlowname();
					date = myMeetingBean.get(position - 1).getRdt();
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

		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The label records the time of this refresh and is shown in the pull header.
				String label = DateUtils.formatDateTime(getApplication().getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// GetDataTask resets the list and refetches page 0, then ends the pull animation
				// about a second later.
				new GetDataTask().execute();
			}
		});

		mPullRefreshListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// The page is raised before the end check, and a failed request lowers it again.
				pagenumber++;
				if (pagenumberend.equals("end")) {
					Toast.makeText(getApplication().getApplicationContext(), "已经到底了!", Toast.LENGTH_SHORT).show();
				} else {
					getData();
				}
			}

		});

		// Runs last so the state options and after_state exist before the search dialog can be
		// opened.
		setWait_State();
	}

	/**
	 * Installs the custom title layout, sets its text and back icon, and makes a tap on er_wei_ma
	 * close the activity.
	 */
	private void gettitlebar() {
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		TextView title = (TextView) findViewById(R.id.title_id);
		ImageView left_img = (ImageView) findViewById(R.id.left_img);
		right_img = (ImageView) findViewById(R.id.right_img);
		LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
		title.setText(R.string.MyApplication);
		left_img.setBackgroundResource(R.mipmap.goback);
		er_wei_ma.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
	}

	/**
	 * Five options, each pairing the state code sent to the server with the label shown; index 0
	 * ("" for all) is the default.
	 */
	private void setWait_State() {// 设置状态数据
		teNameBeans.add(new TeNameBean("", "全部"));
		teNameBeans.add(new TeNameBean("running", "在途"));
		teNameBeans.add(new TeNameBean("complete", "完成"));
		teNameBeans.add(new TeNameBean("unsend", "撤回"));
		teNameBeans.add(new TeNameBean("return", "退回"));
		teNameAdapter = new TeNameAdapter(getApplication(), teNameBeans);
		after_state = teNameBeans.get(0).getTe_no();
		calendar = Calendar.getInstance();
	}

	/**
	 * Builds a new dialog view from the layout on each open, wires its pickers and buttons, and
	 * then shows it through getPosition.
	 */
	private void SearchView() {// 条件查询
		View view = LayoutInflater.from(this).inflate(R.layout.meeting_myapplocation_search, null);
		meeting_start_time = (TextView) view.findViewById(R.id.meeting_start_time);
		my_typesearch = (LinearLayout) view.findViewById(R.id.my_typesearch);// 状态查询
		my_archsp = (LinearLayout) view.findViewById(R.id.my_archsp);
		meeting_end_time = (TextView) view.findViewById(R.id.meeting_end_time);
		meeting_query_state = (TextView) view.findViewById(R.id.meeting_query_state);
		myarch_sure = (TextView) view.findViewById(R.id.myarch_sure);
		myarch_cancel = (TextView) view.findViewById(R.id.myarch_cancel);
		meeting_topic_name = (EditText) view.findViewById(R.id.meeting_topic_name);
		// Maps the saved code back to a label by fixed index, so this order must match the list
		// built in setWait_State.
		if (after_state.equals("")) {
			meeting_query_state.setText(teNameBeans.get(0).getTe_name());
		} else if (after_state.equals("running")) {
			meeting_query_state.setText(teNameBeans.get(1).getTe_name());
		} else if (after_state.equals("complete")) {
			meeting_query_state.setText(teNameBeans.get(2).getTe_name());
		} else if (after_state.equals("unsend")) {
			meeting_query_state.setText(teNameBeans.get(3).getTe_name());
		} else if (after_state.equals("return")) {
			meeting_query_state.setText(teNameBeans.get(4).getTe_name());
		}
		my_typesearch.setVisibility(View.VISIBLE);
		my_archsp.setOnClickListener(new OnClickListener() {// 点击出来状态对话框

					@Override
					public void onClick(View v) {
						showWindow(my_archsp, meeting_query_state);

					}
				});
		meeting_start_time.setOnClickListener(new OnClickListener() {// 状态项目开始时间

					@Override
					public void onClick(View v) {
						// The picker writes the chosen date into the TextView, and the confirm
						// button later reads it back as start_time.
						DatePickDialogUtil datePicK = new DatePickDialogUtil(MyApplication.this, start_date);
						datePicK.datePicKDialog(meeting_start_time);
					}
				});
		meeting_end_time.setOnClickListener(new OnClickListener() {// 状态项目结束时间

					@Override
					public void onClick(View v) {
						DatePickDialogUtil datePicK = new DatePickDialogUtil(MyApplication.this, end_date);
						datePicK.datePicKDialog(meeting_end_time);
					}
				});

		myarch_sure.setOnClickListener(new OnClickListener() {// 确定按钮

			@Override
			public void onClick(View arg0) {

				start_time = meeting_start_time.getText().toString();
				end_time = meeting_end_time.getText().toString();
				title = meeting_topic_name.getText().toString();
				// The state is read as its shown label and turned back into a code by matching the
				// labels from setWait_State, so any label change there must be copied here.
				state = meeting_query_state.getText().toString();
				if (state.equals("全部")) {
					state = "";
				} else if (state.equals("在途")) {
					state = "running";
				} else if (state.equals("完成")) {
					state = "complete";
				} else if (state.equals("撤回")) {
					state = "unsend";
				} else if (state.equals("退回")) {
					state = "return";
				}
				// Clearing first makes the search results replace the current rows instead of
				// being appended to them, starting again from the first page.
				myMeetingBean.clear();
				// Page 0 also makes the response callback bind a new adapter to the cleared list.
				pagenumber = 0;
				getData();
				// The dialog closes right after the request is sent; the results arrive later in
				// the callback.
				dialog.dismiss();
			}
		});

		myarch_cancel.setOnClickListener(new OnClickListener() {// 取消按钮

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		getPosition(view);
	}

	/**
	 * Shows the given view in a dialog at full width and 65% of the screen height, so a 1920 px
	 * tall screen gives 1248 px.
	 */
	public void getPosition(View view) {// 出来window里面对话框
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		LayoutParams wl = window.getAttributes();
		wl.x = getWindowManager().getDefaultDisplay().getWidth();
		wl.y = 0;
		wl.width = LayoutParams.MATCH_PARENT;
		wl.height = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.65);
		// Applies the changed layout params to the dialog window before it is shown.
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Opens a dropdown under the anchor that lists the state options, with the same width as
	 * my_archsp, and copies the chosen label into txt.
	 */
	public void showWindow(View anchor, final TextView txt) {// 状态下拉布局

		layout = (LinearLayout) LayoutInflater.from(getApplication()).inflate(R.layout.process_step, null);// 实例化的布局
		stateview = (ListView) layout.findViewById(R.id.process_steplist);// 状态的布局
		stateview.setAdapter(teNameAdapter);
		popupWindow = new PopupWindow(anchor);
		popupWindow.setWidth(my_archsp.getWidth());
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		// A background is set together with outside-touchable and focusable so that taps outside
		// the popup can dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		popupWindow.showAsDropDown(anchor, 0, 0);
		stateview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the label and after_state change here; the request's state code is taken
				// from the label when the confirm button is pressed.
				txt.setText(teNameBeans.get(position).getTe_name());
				after_state = teNameBeans.get(position).getTe_no();
				popupWindow.dismiss();
				popupWindow = null;
			}
		});
	}

	/**
	 * Reuses a dialog that is still open; stopProgressDialog sets the field to null, so the next
	 * call builds a new one.
	 */
	private void startProgressDialog() {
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

	/**
	 * The real fetch is started from onPreExecute on the UI thread; the background step only
	 * sleeps, and its result is passed on without being used.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, ArrayList<MyMeetingBean>> {
		@Override
		protected void onPreExecute() {
			pagenumber = 0;
			// Clearing the list and notifying the adapter empties the visible list at once, before
			// the new page 0 arrives.
			myMeetingBean.clear();
			if (adapter != null) {
				adapter.onDataChange(myMeetingBean);
			}
			getData();
		}

		@Override
		protected ArrayList<MyMeetingBean> doInBackground(Void... params) {
			try {
				// The one-second pause keeps the refresh indicator on screen for a moment.
				Thread.sleep(1 * 1000);
			} catch (InterruptedException e) {
			}
			return myMeetingBean;
		}

		@Override
		protected void onPostExecute(ArrayList<MyMeetingBean> result) {
			// Ends the pull animation after the sleep, whether or not the request has finished.
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the storage request made in onCreate is handled here.
		if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
			// an interrupted permission request delivers an empty result
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Same startup sequence as onCreate; if permission is denied, nothing is loaded.
				startProgressDialog();
				init();
				getData();
			}
		}
	}
}
