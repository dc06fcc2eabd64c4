/*
 * Shows a paged list of completed items fetched from a server by HTTP POST, with pull-to-refresh
 * and loading of the next page when the last row comes into view. Setup, the progress dialog and
 * the first fetch run only once write-external-storage permission is held, either at creation or
 * after the grant arrives. Every page's rows are appended to the shared list haveDoneListBean. The
 * fetch callbacks, the last-item listener and the refresh task coordinate through pagenumber,
 * pagenumberend and loading. Tapping a row opens Meeting_DetailFragment with that row's flow,
 * node, work id, name and date.
 */
package com.evmedor.app.mainframe.homepage.meeting_new;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.evmedor.app.bean.HaveDoneListBean;
import com.evmedor.app.model.HaveDoneListAdapter;
import com.evmedor.app.model.TeNameAdapter;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HaveDone extends Fragment {

	private static Random rand = new Random(6);

	private View view;
	private ListView listView;
	private TextView search_txt;
	private TextView document_name; // 标题
	private TextView document_arse;
	private LinearLayout document_state_ly;
	private LinearLayout document_state_ly2;
	private LinearLayout document_state_ly3;
	private LinearLayout document_state_ly4;
	private LinearLayout document_state_ly5;
	private LinearLayout document_archsp;

	private TextView document_arse1;
	private TextView document_arse2;
	private TextView document_arse3;
	private TextView document_arse4;
	private TextView document_arse5;

	private TextView document_cancel;
	private TextView document_sure;

	private PullToRefreshListView mPullRefreshListView;
	private LinearLayout search_linear;
	private HaveDoneListAdapter adapter; // 已办适配器
	private ArrayList<HaveDoneListBean> haveDoneListBean = new ArrayList<HaveDoneListBean>();

	private MyDialog progressDialog;
	/**
	 * Zero-based page index sent as "pages". It is raised by the last-item listener, reset by a
	 * refresh and stepped back when a request fails.
	 */
	private int pagenumber = 0;
	/**
	 * Holds "end" once a page comes back empty, so further bottom reaches show a toast instead of
	 * fetching. It is cleared to "" whenever a non-empty page arrives.
	 */
	private String pagenumberend = "";
	/**
	 * True from the moment a request is sent until one of its callbacks runs; while it is true,
	 * bottom reaches are ignored.
	 */
	private boolean loading = false;

	private String biaoti = ""; // 标题
	private String wenhao = "";// 文号
	private String after_send = "";

	private String my_send = "";
	private String httpreceurl = "getallWfawen";
	// 控件
	private RadioGroup doc_radio;
	private RadioButton doc_button1;
	private RadioButton doc_button2;
	private RadioButton doc_button3;

	private int mYear;
	private int mMonth;
	private int mDay;
	private EditText doc_diaedit;
	private EditText doc_diaedit2;
	private Calendar calendar;
	private TextView doc_diatxt;
	private TextView doc_diatxt2;

	private LinearLayout layout;
	private TextView no_result;

	/**
	 * Request code 0, matched again in onRequestPermissionsResult.
	 */
	private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0;

	private String FK_Flow;
	private String FK_Node;
	private String WorkID;
	private String typeState;
	private String name;
	private String date;

	private TeNameAdapter teNameAdapter;
	private Dialog dialog;
	private PopupWindow popupWindow;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.messagelist, container, false);
		// Without the permission, only the request is made and the view is returned bare.
		// Listeners and data come later from onRequestPermissionsResult, or never if the user
		// denies it.
		if (ContextCompat.checkSelfPermission(getActivity()
				.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
		} else {
			startProgressDialog();
			init();
			getData();
		}
		return view;
	}

	private void getData() {
		// The timeout is given in milliseconds, so 1000 * 15 is 15 seconds.
		HttpUtils http = new HttpUtils(1000 * 15);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("sdid",
				Config.getCachedUserID(getActivity().getApplicationContext()));
		// The title, date and state filters are always sent empty, so only the user id and the
		// page number vary between requests.
		params.addQueryStringParameter("title", "");
		params.addQueryStringParameter("startdate", "");
		params.addQueryStringParameter("enddate", "");
		params.addQueryStringParameter("m_state", "");
		params.addQueryStringParameter("pages", pagenumber + "");
		// Set before sending so that a bottom reach during the request cannot start a second one.
		loading = true;

		http.send(HttpRequest.HttpMethod.POST, Config.getHttp(getActivity())
				+ "://" + Config.getCachedIP_Adress(getActivity())
				+ "/p/contacts/service/OAMobileService/GetMattersAfter",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						loading = false;
						// Undoes the increment made by the last-item listener. For example, if
						// page 3 fails, the index drops back to 2 and the next bottom reach asks
						// for page 3 again. Page 0 stays 0.
						if (pagenumber > 0) {
							pagenumber = pagenumber - 1;
						}
						// The fragment may already be detached when the response arrives, in which
						// case there is no activity to show a toast.
						if (HaveDone.this.getActivity() != null) {
							Toast.makeText(HaveDone.this.getActivity()
									.getApplicationContext(),
									R.string.connect_failed, Toast.LENGTH_SHORT)
									.show();
						}
						stopProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						loading = false;
						try {
							JSONObject obj = new JSONObject(arg0.result);
							// An action of 0 is treated as success; any other value shows the
							// server's message and adds no rows.
							if (obj.getInt("action") == 0) {
								JSONArray ja = obj.getJSONArray("datalist");
								if (ja.length() > 0) {
									pagenumberend = "";
									for (int i = 0; i < ja.length(); i++) {
										JSONObject jo = ja.getJSONObject(i);
										// optString yields an empty string for a missing key, so a
										// row is built even when some fields are absent.
										haveDoneListBean.add(new HaveDoneListBean(
												jo.optString("deptname"), jo
														.optString("flowname"),
												jo.optString("m_state"), jo
														.optString("fid"), jo
														.optString("wfstate"),
												jo.optString("workid"), jo
														.optString("rdt"), jo
														.optString("title"), jo
														.optString("fk_node"),
												jo.optString("wfstatename"), jo
														.optString("fk_flow"),
												jo.optString("nodename"), jo
														.optString("starter"),
												jo.optString("startername")));
									}
								} else {
									// These visibility settings are overridden right below by the
									// check on the total row count.
									mPullRefreshListView.setVisibility(View.VISIBLE);
									no_result.setVisibility(View.GONE);
									pagenumberend = "end";
								}
								// The adapter is rebuilt on a successful first-page response that
								// parses, before the page-dependent handling below.
								if (pagenumber == 0) {
									adapter = new HaveDoneListAdapter(getActivity(), haveDoneListBean);
									listView.setAdapter(adapter);
								}

							} else {
								Toast.makeText(getActivity(),
										obj.getString("message"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs whether or not the JSON parsed. It looks at all accumulated rows,
						// not just this page, so an empty later page still leaves earlier rows
						// visible. Page 0 gets a fresh adapter; later pages push the grown list
						// into the existing one.
						if (haveDoneListBean.size() > 0) {
							mPullRefreshListView.setVisibility(View.VISIBLE);
							no_result.setVisibility(View.GONE);
							if (pagenumber == 0) {
								adapter = new HaveDoneListAdapter(getActivity(), haveDoneListBean);
								listView.setAdapter(adapter);
							} else {
								adapter.onDataChange(haveDoneListBean);
							}
						} else {
							// With no rows at all, the list is hidden and the placeholder "(空)" is
							// shown instead.
							mPullRefreshListView.setVisibility(View.GONE);
							no_result.setVisibility(View.VISIBLE);
							no_result.setText("(空)");
						}
						stopProgressDialog();
					}
				});
	}

	private void init() {
		search_txt = (TextView) view.findViewById(R.id.search_txt); // 搜索
		no_result = (TextView) view.findViewById(R.id.no_result); // 没有结果
		search_linear = (LinearLayout) view.findViewById(R.id.search_linear); // 搜索
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.messagelistview);
		listView = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(listView);

		// The search bar in this layout is not used here.
		search_linear.setVisibility(View.GONE);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long l) {
				Intent intent = new Intent(getContext(),
						Meeting_DetailFragment.class);
				// A fixed type tag handed to the detail screen together with the row's fields.
				typeState = "dibanshixiangyiban";
				// List positions are one ahead of indexes in haveDoneListBean, so position 1 maps
				// to index 0.
				FK_Flow = haveDoneListBean.get(position - 1).getFk_flow();
				FK_Node = haveDoneListBean.get(position - 1).getFk_node();
				WorkID = haveDoneListBean.get(position - 1).getWorkid();
				name = haveDoneListBean.get(position - 1).getFlowname();
				date = haveDoneListBean.get(position - 1).getRdt();
				intent.putExtra("FK_Flow", FK_Flow);
				intent.putExtra("FK_Node", FK_Node);
				intent.putExtra("WorkID", WorkID);
				intent.putExtra("name", name);
				intent.putExtra("date", date);
				intent.putExtra("typeState", typeState);
				startActivity(intent);
			}
		});

		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The pull header shows the current date and time as the last-updated label.
				String label = DateUtils.formatDateTime(getActivity()
						.getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				new GetDataTask().execute();
			}
		});

		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// The page index advances on every bottom reach while no request is in flight,
				// including after the end marker is set; a refresh resets it to 0.
				if (loading) {
					return;
				}
				// The index is raised before the end check, so it keeps growing on bottom reaches
				// even after the end marker is set.
				pagenumber = pagenumber + 1;
				if (pagenumberend.equals("end")) {
					Toast.makeText(HaveDone.this.getActivity()
							.getApplicationContext(), "已经到底了!",
							Toast.LENGTH_SHORT).show();
				} else {
					getData();
				}
			}
		});
	}

	/**
	 * onPreExecute runs on the main thread: it resets paging, empties the list, pushes the empty
	 * list to the adapter so stale rows vanish, and starts the page-0 request. doInBackground only
	 * sleeps for one second. onPostExecute then ends the refresh animation whether or not the
	 * response has arrived by then.
	 */
	private class GetDataTask extends
			AsyncTask<Void, Void, ArrayList<HaveDoneListBean>> {

		@Override
		protected void onPreExecute() {
			// Back at 0, the success callback rebuilds the adapter instead of appending to it.
			pagenumber = 0;
			haveDoneListBean.clear();
			if (adapter != null) {
				adapter.onDataChange(haveDoneListBean);
			}
			getData();
		}

		@Override
		protected ArrayList<HaveDoneListBean> doInBackground(Void... arg0) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return haveDoneListBean;
		}

		@Override
		protected void onPostExecute(ArrayList<HaveDoneListBean> result) {
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	/**
	 * An existing dialog is reused; otherwise a new one is made with the loading message.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = MyDialog.passDialog(getActivity());
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}

	/**
	 * The dialog is nulled after dismissal so the next start builds a fresh one; a call when no
	 * dialog exists does nothing.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first result is checked, because exactly one permission was requested; on
		// denial nothing is set up.
		if ((requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE)
				&& grantResults.length > 0
				&& (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
			startProgressDialog();
			init();
			getData();
		}
	}
}
