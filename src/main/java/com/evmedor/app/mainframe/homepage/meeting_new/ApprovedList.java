/*
 * Lists the user's approved meetings, loaded page by page from the GetMettingAfter service into a
 * pull-to-refresh list. onCreateView inflates the layout and either asks for the external storage
 * permission or, when it is already held, shows a loading dialog, wires the views and loads page
 * 0. onRequestPermissionsResult runs the same three steps once the user answers. Each reply
 * appends rows to one shared list the adapter shows; reaching the bottom loads the next page until
 * an empty page arrives, and a pull resets to page 0 through GetDataTask. Tapping a row opens
 * Meeting_DetailFragment with that meeting's identifiers.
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
import android.widget.AdapterView.OnItemClickListener;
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
import com.evmedor.app.bean.ApprovedListBean;
import com.evmedor.app.model.ApprovedListAdapter;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已审批会议
 *
 */
public class ApprovedList extends Fragment{

	private ListView listView;
	private PullToRefreshListView mPullRefreshListView;
	private ApprovedListAdapter adapter;
	/**
	 * Holds the rows of all pages since the last refresh; the adapter shares this list and taps
	 * index into it by list position.
	 */
	private ArrayList<ApprovedListBean> approvedListBean = new ArrayList<>();
	private TextView no_result;
	
	private LinearLayout search_linear;
	
	private String FK_Flow,FK_Node,WorkID,name,date,typeState;
	private TextView search_txt;
	/**
	 * Root view from onCreateView; init finds every child widget through it, so init may only run
	 * after inflation.
	 */
	private View view;
	private Dialog dialog;
	private MyDialog progressDialog;
	
	/**
	 * Sent as "pages"; raised by one on each bottom reach and reset to 0 by a pull-to-refresh.
	 */
	private int pagenumber = 0;// 请求的页数
	/**
	 * "end" after an empty page and "" after a page with rows; while "end", reaching the bottom
	 * only shows a toast.
	 */
	private String pagenumberend ="";// 请求到底标记
	private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Inflated without attaching to container, which the framework attaches itself once the
		// view is returned.
		view = inflater.inflate(R.layout.messagelist, container, false);
		// Setup and the first load run here when storage access is already granted, otherwise
		// once the permission request has been answered.
		if (ContextCompat.checkSelfPermission(getActivity().getApplicationContext(),Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
			// Asked through the fragment, so the answer comes to this fragment's
			// onRequestPermissionsResult with request code 0.
			this.requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                    WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
		}else {
			startProgressDialog();
			init();
			getData();
		}
		return view;
	}

	

	private void init() {
		search_txt = (TextView) view.findViewById(R.id.search_txt);
		no_result = (TextView) view.findViewById(R.id.no_result);
		search_linear = (LinearLayout) view.findViewById(R.id.search_linear);
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.messagelistview);
		listView = mPullRefreshListView.getRefreshableView();// 获取到真实的listview
		registerForContextMenu(listView);

		search_linear.setVisibility(View.GONE);
		listView.setOnItemClickListener(new OnItemClickListener() {
			// position - 1 skips the pull-to-refresh header at position 0: tapping the first
			// meeting gives position 1 and reads element 0. typeState is fixed to "yishenpihuiyi"
			// for every row of this list.
			public void onItemClick(AdapterView<?> arg0, View arg1,	int position, long arg3) {
				Intent intent = new Intent(getContext(), Meeting_DetailFragment.class); // 进入会议详情
				typeState = "yishenpihuiyi";
				FK_Flow = approvedListBean.get(position - 1).getFk_flow();
				FK_Node = approvedListBean.get(position - 1).getFk_node();
				WorkID = approvedListBean.get(position - 1).getWorkid();
				name = approvedListBean.get(position - 1).getFlowname();
				date = approvedListBean.get(position - 1).getRdt();
				intent.putExtra("FK_Flow", FK_Flow);
				intent.putExtra("FK_Node", FK_Node);
				intent.putExtra("WorkID", WorkID);
				intent.putExtra("name", name);
				intent.putExtra("date", date);
				intent.putExtra("typeState", typeState);
				startActivity(intent);

			}
		});

		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Do work to refresh the list here.
						String label = DateUtils.formatDateTime(getActivity().getApplicationContext(),
										System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE
														| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
						new GetDataTask().execute();// 获取最新的
					}
				});
		// 滑动到最后一个item时加载下一页
		mPullRefreshListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			public void onLastItemVisible() {
				// Raised before the end flag is checked, so it also grows on bottom reaches that
				// only show the toast; a pull-to-refresh resets it.
				pagenumber++;
				if (pagenumberend.equals("end")) {
					Toast.makeText(getActivity().getApplicationContext(), "已经到底了!", Toast.LENGTH_SHORT).show();
				}else {
					getData();
				}
			}

		});

	}


	// AsyncTask异步处理
	private class GetDataTask extends
			AsyncTask<Void, Void, ArrayList<ApprovedListBean>> {// 第一个变量为传入doInBackground的值 中间变量为传入onProgressUpdate的值 最后变量为传入onPostExecute的值
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the background step: resets to page 0, empties the
			// shared list and hands it to any existing adapter so old rows disappear.
			pagenumber = 0 ;
			approvedListBean.clear();
			if (adapter != null) {
				adapter.onDataChange(approvedListBean);
			}
		}

		@Override
		protected ArrayList<ApprovedListBean> doInBackground(Void... params) {
			// The request is only queued here; the one-second sleep is the only wait before the
			// refresh header is closed.
			try {
				// Called from the worker thread, after onPreExecute has already reset the page and
				// list on the UI thread.
				getData();
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return approvedListBean;
		}

		@Override
		protected void onPostExecute(ArrayList<ApprovedListBean> result) {
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	// 获取列表数据
	private void getData() {
		// POSTs the cached user id, empty title, date range and state filters, and the current
		// page to GetMettingAfter, with a 15 000 ms timeout.
		HttpUtils httpUtils = new HttpUtils(15 * 1000);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("sdid", Config.getCachedUserID(getActivity().getApplicationContext())); // id
		params.addQueryStringParameter("title", ""); // 会议名称
		params.addQueryStringParameter("startdate", ""); // 开始时间
		params.addQueryStringParameter("enddate", ""); // 结束时间
		params.addQueryStringParameter("m_state", ""); // 状态
		params.addQueryStringParameter("pages", pagenumber+""); // 页数

		HttpMethod httpMethod = HttpRequest.HttpMethod.POST;
		httpUtils.send(
				httpMethod,
				Config.getHttp(getActivity())
						+ "://"
						+ Config.getCachedIP_Adress(getActivity())
						+ "/p/contacts/service/OAMobileService/GetMettingAfter",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException e, String s) {
						// A reply can arrive after the fragment has left its activity; with no
						// activity there is no context for the toast, so the reply is dropped.
						if (getActivity() == null) {
							return;
						}
						Toast.makeText(getActivity().getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
						stopProgressDialog();

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (getActivity() == null) {
							return;
						}
						// action 0 means rows in datalist, and any other value carries a message
						// shown as a toast. A JSONException stops parsing but still reaches the
						// visibility check and dialog dismissal below.
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							if (jsonObject.getInt("action") == 0) {
								JSONArray jsonArray = jsonObject.getJSONArray("datalist");
								// An empty page ends paging; the list stays visible so rows from
								// earlier pages remain on screen.
								if (jsonArray.length() <= 0) {// 没有数据
									mPullRefreshListView.setVisibility(View.VISIBLE);
									no_result.setVisibility(View.GONE);
									pagenumberend = "end";
								} else {
									pagenumberend = "";
									// Each item is appended to the shared list, and optString
									// gives an empty string for any field the item lacks.
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject1 = jsonArray.getJSONObject(i);
										approvedListBean.add(new ApprovedListBean(
												jsonObject1.optString("deptname"),
												jsonObject1.optString("flowname"),
												jsonObject1.optString("m_state"),
												jsonObject1.optString("fid"),
												jsonObject1.optString("wfstate"),
												jsonObject1.optString("workid"),
												jsonObject1.optString("rdt"),
												jsonObject1.optString("title"),
												jsonObject1.optString("fk_node"),
												jsonObject1.optString("wfstatename"),
												jsonObject1.optString("fk_flow"),
												jsonObject1.optString("nodename"),
												jsonObject1.optString("starter"),
												jsonObject1.optString("startername"))
										);
									}
								}
								// An adapter is built here only when none exists yet; on page 0
								// it is built again just below.
								if (adapter == null) {
									adapter = new ApprovedListAdapter(getActivity(), approvedListBean);
									listView.setAdapter(adapter); // 数据处理完成
								}

							}else {
								Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs after any parse outcome. With rows, page 0 gets a fresh adapter
						// over the same list and later pages notify the current one; without rows,
						// the list is hidden and no_result reads "(空)".
						if (approvedListBean.size() > 0) {
							mPullRefreshListView.setVisibility(View.VISIBLE);
							no_result.setVisibility(View.GONE);
							if (pagenumber==0) {
								adapter = new ApprovedListAdapter(getActivity(), approvedListBean);
								listView.setAdapter(adapter); // 数据处理完成
							}else {
								adapter.onDataChange(approvedListBean);
							}

						} else {
							mPullRefreshListView.setVisibility(View.GONE);
							no_result.setVisibility(View.VISIBLE);
							no_result.setText("(空)");
						}
						// Reached on every reply that finds an activity, whatever its action value
						// or parse result.
						stopProgressDialog();
					}
				});

	}
	
	// 创建旋转对话框
	private void startProgressDialog() {
		// Created lazily from the hosting activity and set to null on dismiss, so each start after
		// a stop builds a new dialog.
		if (progressDialog == null) {
			progressDialog = MyDialog.passDialog(getActivity());
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}

	// 销毁旋转对话框
	private void stopProgressDialog() {
		// Does nothing when no dialog exists, so either reply callback may call it more than once.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}



	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the request code sent from onCreateView leads to setup and the first load.
		if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
			// An empty grantResults means the request was cancelled, so it is treated the same as
			// a denial; the list needs no storage and loads either way.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startProgressDialog();
				init();
				getData();
			} else {
				startProgressDialog();
				init();
				getData();
			}
		}
	}
}
