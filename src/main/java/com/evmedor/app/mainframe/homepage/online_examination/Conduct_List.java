/*
 * Shows a pull-to-refresh list of flow items that a server returns page by page, and opens a
 * detail screen for a tapped item. The view is wired by init and filled by getData only once
 * WRITE_EXTERNAL_STORAGE is granted, either at creation or in onRequestPermissionsResult. getData
 * posts the filters and a zero-based page number, appends the parsed rows to wait_ExBeans, and
 * binds or notifies the adapter. Reaching the last item asks for the next page until an empty page
 * marks the end. A pull runs GetDataTask, which raises requestSeq and clears the list first, so
 * replies from older requests are ignored.
 */
package com.evmedor.app.mainframe.homepage.online_examination;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.evmedor.app.bean.SearchBean;
import com.evmedor.app.bean.TeNameBean;
import com.evmedor.app.bean.Wait_ExBean;
import com.evmedor.app.mainframe.homepage.Process.prcess_detail.Process_Detail;
import com.evmedor.app.mainframe.wait_handle.Wait_Examination_Adapter;
import com.evmedor.app.model.TeNameAdapter;
import com.evmedor.app.utils.Config;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Conduct_List extends Fragment{
	private View view;
	private PullToRefreshListView mPullRefreshListView;
	private ListView listView;
	protected boolean isVisible;
	private LinearLayout search_linear,layout;
	private TextView no_result;
	private Wait_Examination_Adapter adapter;
	private ListView stateview;
	/**
	 * Lookup for starter images: rows match an entry of type 0 by its sdid.
	 */
	private ArrayList<SearchBean> searchBeans = new ArrayList<SearchBean>();
	private ArrayList<Wait_ExBean> wait_ExBeans =  new ArrayList<Wait_ExBean>();
	private ArrayList<TeNameBean> teNameBeans = new ArrayList<TeNameBean>();
	private String url;
	/**
	 * Search filters sent with every request; while they stay empty the server receives empty
	 * values.
	 */
	private String title = "",starttime="",endtime="";
	/**
	 * Zero-based page index sent as "pages"; a refresh resets it to 0 and each last-item event
	 * raises it.
	 */
	private int pages = 0;
	/**
	 * Generation counter: each getData call captures it, and a reply whose captured value no
	 * longer matches is dropped, so a reply from before a refresh cannot append to the cleared
	 * list.
	 */
	private int requestSeq = 0;
	/**
	 * Set to "end" after an empty page and back to "" after a non-empty one; while it is "end",
	 * last-item events show a toast instead of fetching.
	 */
	private String pagenumberend = "";
	private TeNameAdapter teNameAdapter;
	private PopupWindow popupWindow;
	int width;

	private int mYear;
	//下标从0开始
	private int mMonth;
	private int mDay;
	private Calendar calendar;
	/**
	 * Handed to every Wait_ExBean built from a reply.
	 */
	public Bitmap bitmap=null;
	private Dialog dialog;
	private String nickname ="";
	/**
	 * Matched in onRequestPermissionsResult to resume setup after the permission dialog.
	 */
	private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view =  inflater.inflate(R.layout.messagelist,container,false);
		getActivity().setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
		// If the permission is not yet granted, setup waits for the dialog result; on denial
		// neither init nor getData runs, so the list is never wired or loaded.
		if (ContextCompat.checkSelfPermission(getActivity().getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
			//申请WRITE_EXTERNAL_STORAGE权限
			requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
		}else {
			init();
			getData();
		}
		return view;
	}

	private void init(){
		search_linear = (LinearLayout) view.findViewById(R.id.search_linear);
		no_result = (TextView) view.findViewById(R.id.no_result);
		mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.messagelistview);
		listView = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(listView);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Label for the refresh header, with the date and time of this pull in
						// abbreviated form.
						String label = DateUtils.formatDateTime(
								getActivity().getApplicationContext(), System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// Do work to refresh the list here.
						new GetDataTask().execute();
					}
				});
		mPullRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// pages rises before the end check, so scrolling on after "end" keeps
						// raising it until a refresh sets it back to 0.
						pages++;
						if (pagenumberend.equals("end")) {
							Toast.makeText(getActivity().getApplicationContext(), "已经到底了!",
									Toast.LENGTH_SHORT).show();
						} else {
							getData();
						}
					}
				});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The list's item positions run one ahead of wait_ExBeans indices, so position 1
				// reads the first bean; every extra below uses the same offset.
				url = wait_ExBeans.get(position - 1)
						.getUrl();
				// The detail screen gets fixed "m_state"/"s_state" values plus the item's work id,
				// flow, node, URL and display fields.
				Intent intent = new Intent(getActivity(),
						Process_Detail.class);
				intent.putExtra("m_state", "my_examination");
				intent.putExtra("s_state", "apply");
				intent.putExtra("workid",wait_ExBeans.get((position - 1)).getWorkid());
				intent.putExtra("fkflow",wait_ExBeans.get((position - 1)).getFk_flow());
				intent.putExtra("fknode",wait_ExBeans.get((position - 1)).getFk_node());
				intent.putExtra("pathurl", url);
				intent.putExtra("title", wait_ExBeans.get(position - 1)
						.getFlowname());
				intent.putExtra("username", wait_ExBeans.get(position - 1)
						.getStartername());
				intent.putExtra("deptname", wait_ExBeans.get(position - 1)
						.getDeptname());
				intent.putExtra("date", wait_ExBeans.get(position - 1)
						.getRdt());
				startActivity(intent);
			}
		});
	}

	private void getData() {
		// Captured before sending, so the callback can compare it with requestSeq once the reply
		// arrives.
		final int seq = requestSeq;
		// 10-second timeout for this request.
		HttpUtils httpUtils = new HttpUtils(10000);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("sdid",
				Config.getCachedUserID(getActivity().getApplicationContext()));
		params.addQueryStringParameter("title", title);
		params.addQueryStringParameter("startdate", starttime);
		params.addQueryStringParameter("enddate",endtime);
		params.addQueryStringParameter("pages", pages + "");
		// Scheme and host come from cached settings in Config; only the service path is fixed.
		httpUtils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getActivity()) + "://" +
				Config.getCachedIP_Adress(getActivity()) +"/p/contacts/service/OAMobileService/getAfterRunning",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// The fragment may have been detached before the failure arrives, and then
						// there is no context for the toast.
						if (getActivity() == null) {
							return;
						}
						Toast.makeText(getActivity().getApplicationContext(),
								R.string.connect_failed, Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// A refresh has started since this request was sent; its reply belongs to
						// the old list and is discarded.
						if (seq != requestSeq) {
							return;
						}
						try {
							JSONObject jsonobject = new JSONObject(responseInfo.result);
							JSONArray jsonArray = jsonobject
									.getJSONArray("datalist");
							// An empty page only marks the end and keeps the existing rows; if the
							// list is also empty, the check below shows "(空)".
							if (jsonArray.length() <= 0) {
								mPullRefreshListView.setVisibility(View.VISIBLE);
								no_result.setVisibility(View.GONE);
								pagenumberend = "end";
							} else {
								pagenumberend = "";
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonobject2 = jsonArray
											.getJSONObject(i);
									// img ends up as the image of the last type-0 search entry
									// whose sdid, as a string, equals the starter; it stays ""
									// when none match.
									String img="", sdid = jsonobject2.getString("starter");
									for (int j =0;j<searchBeans.size();j++){
										if(searchBeans.get(j).getTypes()==0){
											if(sdid.equals(searchBeans.get(j).getSdid()+""))
												img = searchBeans.get(j).getImg();
										}
									}
									// optString yields "" for a missing key, but
									// getString("starter") above throws; the catch then skips the
									// rest of the page while rows already added stay.
									wait_ExBeans
											.add(new Wait_ExBean(
													jsonobject2
															.optString("wfstatename"),
													jsonobject2
															.optString("m_state"),
													jsonobject2
															.optString("flowname"),
													jsonobject2
															.optString("nodename"),
													jsonobject2
															.optString("startername"),
													jsonobject2
															.optString("deptname"),
													jsonobject2
															.optString("rdt"),
													jsonobject2
															.optString("workid"),
													jsonobject2
															.optString("fk_flow"),
													jsonobject2
															.optString("fk_node"),
													jsonobject2
															.optString("starter"),
													"",
													img,
													bitmap,
													jsonobject2
															.optString("fid"),
													jsonobject2
															.optString("url")));
								}
							}
						} catch (JSONException e) {
							// After a parse error, the code below still sets visibility and the
							// adapter from the rows collected so far.
							e.printStackTrace();
						}
						if (wait_ExBeans.size() > 0) {
							mPullRefreshListView.setVisibility(View.VISIBLE);
							no_result.setVisibility(View.GONE);
							// Page 0, including the first page after a refresh, gets a new adapter
							// over the shared list; later pages tell the existing adapter that the
							// list grew.
							if (pages == 0) {
								adapter = new Wait_Examination_Adapter(
										getActivity(), wait_ExBeans);
								listView.setAdapter(adapter);
							} else {
								adapter.onDataChange(wait_ExBeans);
							}
						} else {
							mPullRefreshListView.setVisibility(View.GONE);
							no_result.setVisibility(View.VISIBLE);
							no_result.setText("(空)");
						}
					}
				});
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Setup resumes only for this request code with the first result granted; an empty result
		// array counts as not granted.
		if (requestCode ==WRITE_EXTERNAL_STORAGE_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
			init();
			getData();
		}
	}

	/**
	 * Pull-to-refresh work: resets paging state on the UI thread, sends page 0 again, then closes
	 * the refresh header.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, ArrayList<Wait_ExBean>> {

		@Override
		protected void onPreExecute() {
			// Reset on the UI thread and tell the adapter, so the list never sees a stale count.
			requestSeq++;
			// requestSeq has just been raised, so any reply still in flight from before this
			// refresh no longer matches and is dropped.
			pages = 0;
			wait_ExBeans.clear();
			if (adapter != null) {
				adapter.onDataChange(wait_ExBeans);
			}
		}

		@Override
		protected ArrayList<Wait_ExBean> doInBackground(Void... params) {
			try {
				// getData only sends the request and the reply arrives through its callback; the
				// one-second sleep keeps the refresh header showing meanwhile, and the returned
				// list is whatever the shared list holds at that moment.
				getData();
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return wait_ExBeans;
		}

		@Override
		protected void onPostExecute(ArrayList<Wait_ExBean> result) {
			// Call onRefreshComplete when the list has been refreshed.
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
	@Override
// 每当 一个 Fragment 可见 或者 不可见 调用该函数 比如 fragment1 可见 则 fragment2 会调用其中的方法 然后 改变 Flag 的值
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// After super, the hint equals isVisibleToUser; isVisible mirrors it for code that checks
		// visibility later.
		if (this.getUserVisibleHint()) {
			isVisible = true;
			onVisible();
		} else {
			isVisible = false;
			onInvisible();
		}
	}

	/**
	 * Protected hooks for subclasses; here becoming visible only calls lazyLoad.
	 */
	protected void onVisible() {
		lazyLoad();
	}

	protected void onInvisible() {
	}

	protected void lazyLoad() {
	}

}
