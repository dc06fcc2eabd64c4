/*
 * Shows a paged, pull-to-refresh list of notices fetched from a server, and on a tap asks the
 * server whether to open a voting screen or a statistics screen. onCreateView binds the views in
 * init, requests the first page through getData and then attaches the row click handler. getData
 * appends each page's entries to the shared ontest_notices list that the adapter displays, while
 * pagenumber and pagenumberend track paging and a pull-to-refresh resets both through GetDataTask.
 * A tap calls getCheckExam, which compares the server's addition time with the row's start and end
 * times to choose Vote_Start or Vote_Statistics.
 */
package com.evmedor.app.mainframe.my_center.vote;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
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
import com.evmedor.app.bean.OnlineTest_Bean;
import com.evmedor.app.model.Ontest_NoticeAdapter;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Vote_NewFragment  extends Fragment  implements View.OnClickListener  {

	private View view;
	private MyDialog progressDialog;
	private ArrayList<OnlineTest_Bean> ontest_notices = new ArrayList<OnlineTest_Bean>();
	/**
	 * Parses the row start and end times and the server's addition time, so all three must use
	 * this pattern, such as "2000-01-01 09:30"; other text fails to parse.
	 */
	private DateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private ListView inbox_listview;
	private TextView no_result;
	private PullToRefreshListView mPullRefreshListView;
	private Ontest_NoticeAdapter adapter;
	/**
	 * Zero means the first page: getData then builds a new adapter instead of updating the
	 * existing one.
	 */
	private int pagenumber = 0;
	/**
	 * Set to "end" after a page comes back empty and reset to "" after any non-empty page; the
	 * scroll listener checks it before fetching more.
	 */
	private String pagenumberend = "";
	/**
	 * Holds the last vhidx read by getCheckExam and is passed on to whichever screen it opens.
	 */
	private String vhidx="";


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		startProgressDialog();
		view = inflater.inflate(R.layout.messagelist,container, false);
		init();
		getData();
		onclickItem();
		return view;
	}

	private void getData() {
		HttpUtils utils = new HttpUtils(15000);

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("sdid",Config.getCachedUserID(getActivity().getApplicationContext()));
		params.addQueryStringParameter("type","0");
		params.addQueryStringParameter("pages",""+pagenumber);
		// send returns before the response arrives, and the callbacks run later, on success or
		// failure.
		utils.send(HttpRequest.HttpMethod.GET,Config.getHttp(getActivity().getApplicationContext())+"://"+Config.getCachedIP_Adress(getActivity().getApplicationContext())+"/p/contacts/service/OAMobileService/GetExamNotice", params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (getActivity() != null) {
							Toast.makeText(getActivity().getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
						}
						stopProgressDialog();
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						//返回调查类型 ： 2
						JSONArray jsonArray;
						try {
							jsonArray = new JSONObject(arg0.result).getJSONArray("datalist");
							// An empty page marks the end of paging but adds nothing; the
							// visibility chosen below then depends only on what earlier pages
							// already loaded.
							if(jsonArray.length() <= 0){
								 mPullRefreshListView.setVisibility(View.VISIBLE);
								 no_result.setVisibility(View.GONE);
								 pagenumberend = "end";
							}else{
								pagenumberend = "";
								for(int i=0;i<jsonArray.length();i++){
									JSONObject obj  =  jsonArray.getJSONObject(i);
									ontest_notices.add(new OnlineTest_Bean("2", obj.getString("tesid"), obj.getString("tesname"), obj.getString("tesstartdate"), obj.getString("tesenddate"), obj.getString("tesstate")));
								}
							  }
							} catch (JSONException e) {
							e.printStackTrace();
						}
						// Decides on the accumulated list, not on this page, so an empty later
						// page still leaves earlier rows visible.
						if(ontest_notices.size() > 0){
							mPullRefreshListView.setVisibility(View.VISIBLE);
							no_result.setVisibility(View.GONE);
							if(pagenumber == 0 ){
									adapter = new Ontest_NoticeAdapter(getActivity(),ontest_notices);
									inbox_listview.setAdapter(adapter);
							}else{
								adapter.onDataChange(getActivity(), ontest_notices);
							}
						}else{
							mPullRefreshListView.setVisibility(View.GONE);
							no_result.setVisibility(View.VISIBLE);
							no_result.setText("空");
						}
						stopProgressDialog();
					}  
				});
		// Runs right after the request is queued, so the dialog is dismissed before any response;
		// the callbacks' later calls then find it null and return.
		stopProgressDialog();
	}

	private void onclickItem() {
		inbox_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position is reduced by one before indexing the list, so the row at
				// position 1 reads element 0.
				String tesid = ontest_notices.get(position-1).getTesid();
				String teststartime = ontest_notices.get(position-1).getTesstartdate();
				String testendtime = ontest_notices.get(position-1).getTesenddate();
				getCheckExam(tesid,teststartime,testendtime);
			}
		});

	}
	private void getCheckExam(final String tesid, final String teststartime, final String testendtime){
		HttpUtils utils = new HttpUtils(15000);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("sdid",Config.getCachedUserID(getActivity().getApplicationContext()));
		params.addQueryStringParameter("tesid",tesid);
		utils.send(HttpRequest.HttpMethod.GET,Config.getHttp(getActivity().getApplicationContext())+"://"+Config.getCachedIP_Adress(getActivity().getApplicationContext())+"/p/contacts/service/OAMobileService/CheckVote", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(getActivity().getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				JSONArray jsonArray;
				try {
					JSONObject jsonObject = new JSONObject(arg0.result);
					jsonArray = jsonObject.getJSONArray("datalist");
					 // Each element overwrites vhidx, so the last one wins; an empty datalist
					 // leaves the value from the previous check.
					 for(int i=0; i<jsonArray.length(); i++){
						 JSONObject obj  =  jsonArray.getJSONObject(i);
						vhidx =  obj.getString("vhidx");
					 }
					 // Any action other than 0 shows the server's message instead of opening a
					 // screen.
					 if(jsonObject.getInt("action") == 0){
						 Calendar query_start = Calendar.getInstance();
						Calendar action_ = Calendar.getInstance();
						Calendar query_end = Calendar.getInstance();
						 // Each Calendar starts at the current time, so one that fails to parse
						 // keeps that time; the catch ignores the error and the comparison still
						 // runs.
						 try {
								query_start.setTime(time.parse(teststartime));
								action_.setTime(time.parse(jsonObject.getString("addition")));
								query_end.setTime(time.parse(testendtime));
						 } catch (ParseException e) {
								
						}
						 //比较时间 compareTo(Obj) -1 表示小于， 0 表示等于， 1 表示大于
						int chat = query_start.compareTo(action_);
						// Example: start 09:00, end 17:00 and addition 12:00 give chat -1 and
						// chats -1, so Vote_Start opens; an addition of 18:00 gives chats 1 and
						// opens the statistics screen.
						int chats = action_.compareTo(query_end);
						  // Both comparisons are strict, so an addition time equal to the start or
						  // the end time goes to the statistics screen, not Vote_Start.
						  if(chat >= 0 || chats >= 0){//返回的时间不在开始与结束时间之间
							  Intent intent=new Intent(getActivity(), Vote_Statistics.class); 
							  Log.i("tag" , "StatVhidx:"+vhidx); 
							  intent.putExtra("tesid",tesid);
							  intent.putExtra("vhidx",vhidx);
							  startActivity(intent);
		 				 }else{
		 					 Log.i("tag" , "checkVhidx:"+vhidx);
		 					 Intent intent=new Intent(getActivity(), Vote_Start.class); 
							 intent.putExtra("tesid",tesid);
							 intent.putExtra("vhidx",vhidx);
							 startActivity(intent);
		 				 }
					 }else{
					 	Toast.makeText(getActivity(),jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
					 }
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	private void init() {
		no_result = (TextView) view.findViewById(R.id.no_result);
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.messagelistview);
		// Rows live in the inner ListView, so the adapter and the click listener are set on it
		// rather than on the pull-to-refresh wrapper.
		inbox_listview = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(inbox_listview);
		// 设置上啦下啦监听
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity().getApplicationContext(),System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// The task does the reset and the fetch itself; this listener only updates the
				// last-updated label.
				new GetDataTask().execute();
			}
		});
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// The counter rises before the end check, so it keeps growing on each scroll to
				// the bottom after the last page.
				pagenumber++;
				if(pagenumberend.equals("end")){
					Toast.makeText(getActivity().getApplicationContext(),"已经到底了!", Toast.LENGTH_SHORT).show();
				}else{
					getData();
				}
			}
		});
	}
	private class GetDataTask extends AsyncTask<Void, Void, ArrayList<OnlineTest_Bean>> {
		@Override
		protected void onPreExecute() {
			// These writes and the getData call run on the UI thread, where the adapter reads
			// the same list.
			pagenumber = 0;
			// The list is cleared and the adapter updated before page 0 is fetched, so the
			// refreshed page replaces the rows instead of adding to them.
			ontest_notices.clear();
			if (adapter != null) {
				adapter.onDataChange(getActivity(), ontest_notices);
			}
			getData();
		}

		@Override
		protected ArrayList<OnlineTest_Bean> doInBackground(Void... params) {
			try {
				// The one-second pause only holds the refresh indicator; the data itself arrives
				// through getData's callback, whenever that happens.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return ontest_notices;
		}

		@Override
		protected void onPostExecute(ArrayList<OnlineTest_Bean> result) {
			// Ends the pull-to-refresh animation after the pause, whether or not the fetch has
			// finished.
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
	@Override
	public void onClick(View v) {
	}
	private void startProgressDialog(){
		// The dialog is built only when none exists; stopProgressDialog clears the field, so the
		// next start creates a new one.
		if (progressDialog == null){
			progressDialog = MyDialog.passDialog(getActivity());
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}
	private void stopProgressDialog(){
		if (progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
