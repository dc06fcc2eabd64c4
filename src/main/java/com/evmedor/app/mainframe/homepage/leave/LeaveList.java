/*
 * Shows a paged, filterable list of carbon-copy flow records fetched from a server, and opens a
 * detail screen for a tapped row. onCreate installs the custom title bar. Once write-storage
 * permission is held, either at start or after onRequestPermissionsResult grants it, it shows a
 * progress dialog, wires the list in init and requests the first page with getData. getData sends
 * the current filter fields and page index, appends the parsed rows to the shared ccBeans list,
 * and either creates or refreshes the adapter. Pull-to-refresh, reaching the last item and
 * confirming the search dialog each reset or advance the shared page state before calling it.
 */
package com.evmedor.app.mainframe.homepage.leave;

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
import android.view.ViewGroup;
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
import com.lidroid.xutils.http.client.HttpRequest;
import com.evmedor.app.R;
import com.evmedor.app.bean.CcListBean;
import com.evmedor.app.bean.SearchBean;
import com.evmedor.app.bean.TeNameBean;
import com.evmedor.app.dbs.DBManager;
import com.evmedor.app.mainframe.homepage.cc.CcDatil;
import com.evmedor.app.model.CcListAdapter;
import com.evmedor.app.model.TeNameAdapter;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.DatePickDialogUtil;
import com.evmedor.app.utils.MyDialog;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaveList extends Activity {
	private static int[] imgs = new int[] { R.mipmap.head_bg1, R.mipmap.head_bg2,
			R.mipmap.head_bg3, R.mipmap.head_bg4, R.mipmap.head_bg5, R.mipmap.head_bg6 };

	private static int size = imgs.length;
	private static Random rand = new Random(6);

	/**
	 * Holds the rows of every page loaded since the last reset. The adapter is bound to this same
	 * list, and row clicks index into it.
	 */
	private ArrayList<CcListBean> ccBeans = new ArrayList<CcListBean>();

	private PullToRefreshListView mPullRefreshListView;

	private int pagenumber = 0;
	/**
	 * Set to "end" when a response brings an empty datalist; while it is set, reaching the last
	 * item only shows a toast. A refresh and a confirmed search both clear it.
	 */
	private String pagenumberend = "";
	/**
	 * True from sending a request until its callback runs; the last-item listener checks it so
	 * repeated scroll events don't advance pages twice for one request.
	 */
	private boolean loading = false;

	private DBManager mgr;
	private ArrayList<SearchBean> searchBeans = new ArrayList<SearchBean>();
	private LinearLayout my_typesearch;

	private String tlbtitle = "";
	private MyDialog progressDialog;

	@Override
	@TargetApi(Build.VERSION_CODES.M)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView, and gettitlebar's
		// setFeatureInt must run after it, so these three calls keep this order.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.messagelist);
		gettitlebar();
		setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);// 全屏

		// Loading waits on the permission. If it is not held yet, the request goes out and
		// onRequestPermissionsResult starts loading only on a grant; on denial nothing is loaded.
		if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
           this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
        } else {
        	startProgressDialog();
        	init();
        	getData();
        }
	}

	/**
	 * Binds the list and search views, installs the scroll, refresh and click listeners, and fills
	 * the state options. getData reads the views and fields set here, so this must run before the
	 * first request.
	 */
	private void init() {
		search_linear = (LinearLayout) findViewById(R.id.search_linear);
		no_result = (TextView) findViewById(R.id.no_result);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.messagelistview);
		cclistview = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(cclistview);

		search_linear.setVisibility(View.VISIBLE);
		search_linear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The filters change only when the search is confirmed, so a cancelled dialog
				// leaves the list and its later pages on the same filters.
				SearchView();
			}
		});
		mPullRefreshListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// This listener is replaced by the one set below.
						pages++;

						if (pagenumberend.equals("end")) {
							Toast.makeText(LeaveList.this.getApplication().getApplicationContext(), "已经到底了!", Toast.LENGTH_SHORT).show();
						} else {
							getData();
						}
					}
				});

		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(LeaveList.this.getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

						// Do work to refresh the list here.
						new GetDataTask().execute();
					}
				});

		// Only this listener stays active. pages is advanced before the request, and onFailure
		// rolls it back, so a failed load of page 3 leaves pages at 2 and the next scroll retries
		// page 3.
		mPullRefreshListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				if (pagenumberend.equals("end")) {// 加载完成
					
					Toast.makeText(LeaveList.this.getApplicationContext(), "已经到底了!", Toast.LENGTH_SHORT).show();
				} else if (!loading) {
					pages++;
					getData();
				}
			}
		});
		cclistview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(LeaveList.this, CcDatil.class);
				// The refreshable list view places a header row ahead of the data, so row n of
				// ccBeans appears at position n+1. Every extra taken here comes from the same
				// bean.
				intent.putExtra("FK_FLOW", ccBeans.get(position-1).getFK_FLOW());
				intent.putExtra("FK_NODE", ccBeans.get(position-1).getFK_NODE());
				intent.putExtra("WORKID", ccBeans.get(position-1).getWORKID());
				intent.putExtra("FID", ccBeans.get(position-1).getFID());
				startActivity(intent);
			}
		});
		setWait_State();
	}
	
	/**
	 * Sends the title, state, date range, page index and cached user id as query parameters, with
	 * a 30-second timeout, to an address built from the cached scheme and host. The response
	 * callbacks update ccBeans, the end flag and the visibility of the list and the empty label.
	 */
	private void getData() {

		HttpUtils httpUtils = new HttpUtils(30000);
		loading = true;
		final RequestParams params = new RequestParams();
		params.addQueryStringParameter("flowname", title);
		params.addQueryStringParameter("state", after_state);
		params.addQueryStringParameter("startdate", starttime);
		params.addQueryStringParameter("enddate", endtime);
		params.addQueryStringParameter("pages", pages + "");
		params.addQueryStringParameter("sdid",Config.getCachedUserID(getApplication().getApplicationContext()) );
		httpUtils.send(HttpRequest.HttpMethod.POST,
				Config.getHttp(getApplicationContext()) + "://"
						+ Config.getCachedIP_Adress(getApplicationContext())
						+ "/p/contacts/service/OAMobileService/CCList",
						params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0,	String arg1) {
						Toast.makeText(LeaveList.this, R.string.connect_failed,
								Toast.LENGTH_SHORT).show();
						loading = false;
						// Never goes below zero, so a failed first page keeps pages at 0 and the
						// next success still builds a fresh adapter.
						if (pages > 0) {
							pages--;
						}
						stopProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						loading = false;

						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							JSONArray jsonArray = jsonObject.getJSONArray("datalist");
							// An empty page marks the end but keeps the list visible, so rows
							// already loaded stay on screen. The empty label is decided below from
							// ccBeans as a whole.
							if (jsonArray.length() <= 0) {
								mPullRefreshListView.setVisibility(View.VISIBLE);
								no_result.setVisibility(View.GONE);
								pagenumberend = "end";
							} else {					
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject cc = jsonArray.getJSONObject(i);
									String img = "";
									// getString throws when CCTONAME is missing. The catch below
									// then stops parsing this page but keeps the rows already
									// added from it.
									String sdid = cc.getString("CCTONAME");
									// Looks for an avatar among entries of type 0 whose sdid, as
									// text, equals CCTONAME. When several match, the last one
									// wins; with no match, img stays empty.
									for (int j = 0; j < searchBeans.size(); j++) {
										if (searchBeans.get(j).getTypes() == 0) {
											if (sdid.equals(searchBeans.get(j).getSdid() + "")) {
												img = searchBeans.get(j).getImg();
											}
										}
									}
									// optString gives an empty string for any missing key, so
									// absent fields never abort the row.
									ccBeans.add(new CcListBean(cc.optString("FLOWNAME"),
											cc.optString("RECNAME"), cc.optString("CCTO"), 
											cc.optString("REC"), cc.optString("FID"),
											cc.optString("STA"), cc.optString("CCTONAME"),
											cc.optString("RDT"),cc.optString("FK_FLOW"),
											cc.optString("WORKID"),cc.optString("NODENAME"),
											cc.optString("MYPK"),cc.optString("FK_NODE"),
											img, bitmap));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Runs even after a parse error, so rows parsed before the error are still
						// shown.
						if (ccBeans.size() > 0) {
							mPullRefreshListView.setVisibility(View.VISIBLE);
							no_result.setVisibility(View.GONE);
							// Page 0 binds a new adapter to ccBeans. Later pages only notify the
							// existing adapter, because the new rows were appended to the list it
							// already holds.
							if (pages == 0) {
								adapter = new CcListAdapter(LeaveList.this,ccBeans);
								cclistview.setAdapter(adapter);
							} else {
								adapter.onDataChange(ccBeans);
							}
						} else {
							// Reached only when no page since the last reset produced a row, which
							// hides the list and shows "(空)".
							mPullRefreshListView.setVisibility(View.GONE);
							no_result.setVisibility(View.VISIBLE);
							no_result.setText("(空)");
						}
						// Also nulls the dialog reference, so any later call does nothing until
						// startProgressDialog creates a new one.
						stopProgressDialog();
					}
				});
	}

	/**
	 * The er_wei_ma area of the title bar acts as the back button and finishes this screen.
	 */
	private void gettitlebar() {
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);// 自定义标题
		TextView title = (TextView) findViewById(R.id.title_id);
		ImageView left_img = (ImageView) findViewById(R.id.left_img);
		LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);

		title.setText(R.string.cclist_t);
		left_img.setBackgroundResource(R.mipmap.goback);
		er_wei_ma.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LeaveList.this.finish();
			}
		});
	}

	/**
	 * Implements pull-to-refresh. onPreExecute runs before the request and empties the list and
	 * adapter, so the reload starts again at page 0.
	 */
	private class GetDataTask extends
			AsyncTask<Void, Void, ArrayList<CcListBean>> {

		@Override
		protected void onPreExecute() {
			pages = 0;
			pagenumberend = "";
			ccBeans.clear();
			if (adapter != null) {
				adapter.onDataChange(ccBeans);
			}
		}

		@Override
		protected ArrayList<CcListBean> doInBackground(Void... params) {
			try {
				// getData returns as soon as the request is queued, and the rows arrive later
				// through its callbacks. The returned list is therefore not used by onPostExecute.
				getData();
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return ccBeans;
		}

		@Override
		protected void onPostExecute(ArrayList<CcListBean> result) {
			// The refresh indicator closes after the one-second wait, whether or not the response
			// has arrived by then.
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	private ArrayList<TeNameBean> teNameBeans = new ArrayList<TeNameBean>();
	private ListView stateview;
	private PopupWindow popupWindow;
	private LinearLayout layout;
	private String after_state;

	private TeNameAdapter teNameAdapter;

	/**
	 * Builds the four state options. The code "" stands for all states, and after_state starts on
	 * that entry, so the first request sends an empty state.
	 */
	private void setWait_State() {
		teNameBeans.add(new TeNameBean("", "全部"));
		teNameBeans.add(new TeNameBean("0", "未读"));
		teNameBeans.add(new TeNameBean("1", "已读"));
		teNameBeans.add(new TeNameBean("2", "已删除"));

		teNameAdapter = new TeNameAdapter(getApplication(), teNameBeans);
		after_state = teNameBeans.get(0).getTe_no();
	}

	private Dialog dialog;
	private String date;
	private TextView my_archenddate;// 结束时间
	private LinearLayout my_archsp;
	private TextView loante_name;
	private TextView my_archstardate;
	private EditText my_archivetitle;
	private TextView myarch_sure;
	private TextView myarch_cancel;
	private TextView my_arse1;
	private TextView my_arse2;
	private TextView my_arse3;
	private TextView my_arse4;

	/**
	 * Search filters sent by getData. They stay empty until a search is confirmed.
	 */
	private String title = "";
	private String starttime = "";
	private String endtime = "";
	private String Addition = "";
	/**
	 * Zero-based page index sent as "pages"; the value 0 also tells onSuccess to build a new
	 * adapter.
	 */
	private int pages = 0;
	private TextView no_result;
	private LinearLayout search_linear;
	private ListView cclistview;
	private CcListAdapter adapter;

	/**
	 * Inflates a new search view on each open, labels its fields, shows the current state filter
	 * and wires the pickers and the two buttons, then shows it through getPosition.
	 */
	private void SearchView() {
		View view = LayoutInflater.from(LeaveList.this).inflate(
				R.layout.cc_serch, null);
		my_typesearch = (LinearLayout) view.findViewById(R.id.my_typesearch);
		my_arse1 = (TextView) view.findViewById(R.id.my_arse1);
		my_arse2 = (TextView) view.findViewById(R.id.my_arse2);
		my_arse3 = (TextView) view.findViewById(R.id.my_arse3);
		my_arse4 = (TextView) view.findViewById(R.id.my_arse4);
		my_arse1.setText(R.string.title_c2);
		my_arse2.setText(R.string.state_c2);
		my_arse3.setText(R.string.starttime_t2);
		my_arse4.setText(R.string.endtime_t2);
		my_typesearch.setVisibility(View.GONE);
		my_archsp = (LinearLayout) view.findViewById(R.id.my_archsp);
		loante_name = (TextView) view.findViewById(R.id.loante_name);
		my_typesearch = (LinearLayout) view.findViewById(R.id.my_typesearch);
		my_archivetitle = (EditText) view.findViewById(R.id.my_archivetitle);
		my_archstardate = (TextView) view.findViewById(R.id.my_archstardate);
		my_archenddate = (TextView) view.findViewById(R.id.my_archenddate);
		myarch_sure = (TextView) view.findViewById(R.id.myarch_sure);
		myarch_cancel = (TextView) view.findViewById(R.id.myarch_cancel);

		// Maps the current state code back to its label using the same codes as setWait_State.
		if (after_state.equals("")) {
			loante_name.setText("全部");
		} else if (after_state.equals("0")) {
			loante_name.setText("未读");
		} else if (after_state.equals("1")) {
			loante_name.setText("已读");
		} else if (after_state.equals("2")) {
			loante_name.setText("已删除");
		}
		my_typesearch.setVisibility(View.VISIBLE);
		my_archsp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				showWindow(my_archsp, loante_name);
			}
		});
		my_archstardate.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The picker writes the chosen date into the tapped field, and the confirm button
				// later reads that field's text as the filter.
				DatePickDialogUtil dateKDialog = new DatePickDialogUtil(LeaveList.this, date);
				dateKDialog.datePicKDialog(my_archstardate);
			}
		});
		my_archenddate.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				DatePickDialogUtil dateKDialog = new DatePickDialogUtil(LeaveList.this, date);
				dateKDialog.datePicKDialog(my_archenddate);
			}
		});
		myarch_sure.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The text and date filters are copied only here, on confirm.
				title = my_archivetitle.getText().toString();
				starttime = my_archstardate.getText().toString();
				endtime = my_archenddate.getText().toString();
				// Clearing before getData, together with pages = 0, makes the next response
				// rebuild the adapter with only the filtered rows.
				ccBeans.clear();
				if (adapter != null) {
					adapter.onDataChange(ccBeans);
				}
				pages = 0;
				pagenumberend = "";
				getData();
				dialog.dismiss();
			}
		});
		myarch_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		getPosition(view);
	}

	/**
	 * Shows the state options as a drop-down under parent, as wide as the state field. A pick
	 * writes its label into txt and its code into after_state at once, before the search is
	 * confirmed.
	 */
	public void showWindow(View parent, final TextView txt) {
		layout = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.process_step, null);
		stateview = (ListView) layout.findViewById(R.id.process_steplist);
		stateview.setAdapter(teNameAdapter);
		popupWindow = new PopupWindow(parent);
		popupWindow.setWidth(my_archsp.getWidth());
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A PopupWindow needs a background drawable for outside touches to dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		popupWindow.showAsDropDown(parent, 0, 0);
		stateview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				txt.setText(teNameBeans.get(position).getTe_name());
				after_state = teNameBeans.get(position).getTe_no();
				popupWindow.dismiss();
				popupWindow = null;
			}
		});

	}

	/**
	 * Shows the search view in a dialog that spans the screen width and closes on a touch outside
	 * it.
	 */
	public void getPosition(View view) {
		dialog = new Dialog(LeaveList.this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = getWindowManager().getDefaultDisplay().getWidth();
		// 以下这两句是为了保证按钮可以水平满屏
		wl.y = 0;
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// 设置显示位置
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Reuses a dialog that is still held. Once stopProgressDialog nulls it, the next call creates
	 * and labels a new one.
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
	@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
         super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // Only the first result is checked, as exactly one permission is requested. A grant
            // runs the same startup steps as onCreate.
            if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE
                    && grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startProgressDialog();
	        	init();
	        	getData();
            }
        }
	public Bitmap bitmap = null;
	private Drawable drawable = null;
	private String img = "";
	private String nickname = "";
	int width;
     /**
      * The same code is used for the permission request and for matching its result.
      */
     private  int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0;
}
