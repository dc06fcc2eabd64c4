/*
 * Lists booking-history rows in a pull-to-refresh list, with every row generated locally by
 * getdata. onCreate builds the title bar, wires the listeners in init and loads the first 11 rows.
 * Reaching the last visible row appends another 11 rows unless pagenumberend equals "end". A pull
 * starts GetDataTask, which waits a second off the UI thread and then clears and reloads one page.
 * The adapter wraps doctorBean itself, so rows are changed in place and then announced with
 * notifyDataSetChanged rather than by replacing the list.
 */
package com.evmedor.app.mainframe.homepage.bespeakregister;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evmedor.app.R;
import com.evmedor.app.bean.DoctorBean;
import com.evmedor.app.model.DoctorListAdapter;

import java.util.ArrayList;

/**
 * 预约记录
 */
public class BespeakRecord extends Activity{
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * The ListView inside the pull-to-refresh wrapper. The adapter and item clicks go on it, while
	 * the refresh and last-item listeners go on the wrapper.
	 */
	private ListView currency_listviewid;
	private DoctorListAdapter adapter;
	private ArrayList<DoctorBean> doctorBean = new ArrayList<DoctorBean>();
	/**
	 * Paging stops only when pagenumberend equals "end"; pagenumber counts page requests and goes
	 * back to 0 on each refresh.
	 */
	private String pagenumberend = "";
	private int pagenumber = 0;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.messagelist);
		gettitlebar();
		init();
		getdata();

	}

	private void init() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.messagelistview);
		currency_listviewid = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(currency_listviewid);
		currency_listviewid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Every row opens the same MyBespeakDetail screen; the tapped position is not
				// passed on.
				Intent intent = new Intent(BespeakRecord.this , MyBespeakDetail.class);
				startActivity(intent);
			}
		});
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Stamps the pull header with the current date and time in abbreviated
						// form just before the reload starts.
						String label = DateUtils.formatDateTime(getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
						new GetDataTask().execute();
					}
				});
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// The counter is incremented before the end check, so it also counts
						// requests that only show the toast.
						pagenumber++;
						if (pagenumberend.equals("end")) {
							Toast.makeText(getApplicationContext(), "已经到底了!",
									Toast.LENGTH_SHORT).show();
						} else {
							getdata();
						}
					}
				});

	}

	/**
	 * Appends 11 rows to doctorBean, installing the adapter once and refreshing it afterwards; after
	 * two calls the list holds 22 rows and keeps its scroll position.
	 */
	private void getdata() {
		for (int i = 0; i < 11; i++) {
			doctorBean.add(new DoctorBean("" + i , "王明---"+i , "外科主任---"+i , "肾病门诊---"+i , "￥9.0"));
		}
		if (adapter == null) {
			adapter = new DoctorListAdapter(BespeakRecord.this, doctorBean);
			currency_listviewid.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

	}
	/***
	 * 刷新
	 */
	private class GetDataTask extends
			AsyncTask<Void, Void, ArrayList<DoctorBean>> {

		@Override
		protected ArrayList<DoctorBean> doInBackground(Void... params) {
			try {
				// The one-second sleep only delays the refresh. An interrupt is swallowed, and the
				// same list is returned untouched.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return doctorBean;
		}

		@Override
		protected void onPostExecute(ArrayList<DoctorBean> result) {
			// list data and adapter are only touched on the UI thread
			pagenumber = 0;
			// Clearing first makes a refresh replace rows instead of appending: after 33 rows a
			// pull leaves 11. Because the adapter already exists, getdata only notifies it.
			doctorBean.clear();
			getdata();
			// Ends the library's refreshing state so the header collapses and another pull can
			// start.
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	};
	
	private void gettitlebar() {
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);
		TextView title = (TextView) findViewById(R.id.title_id);
		ImageView left_img = (ImageView) findViewById(R.id.left_img);
		title.setText("预约记录");
		left_img.setBackgroundResource(R.mipmap.goback);
		// Only the back icon is wired here; right_img is not looked up on this screen.
		left_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
