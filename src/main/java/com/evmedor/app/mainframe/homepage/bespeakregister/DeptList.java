/*
 * Lists departments in a pull-to-refresh list, with every row generated locally by getdata, and
 * any tapped row opens DoctorList. onCreate builds the title bar, wires the listeners in init and
 * loads the first 11 rows. Reaching the last visible row appends 11 more unless pagenumberend
 * equals "end". A pull runs GetDataTask, which sleeps a second off the UI thread and then clears
 * and reloads one page. DeptListAdapter wraps teNameBeen directly, so the list is edited in place
 * and then announced with notifyDataSetChanged.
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
import com.evmedor.app.bean.TeNameBean;
import com.evmedor.app.model.DeptListAdapter;

import java.util.ArrayList;

/**
 * 科室列表
 */
public class DeptList extends Activity {
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * The inner ListView of the pull-to-refresh wrapper. It takes the adapter and item clicks,
	 * while the wrapper takes the refresh and last-item listeners.
	 */
	private ListView currency_listviewid;
	private DeptListAdapter adapter;
	private ArrayList<TeNameBean> teNameBeen = new ArrayList<TeNameBean>();
	/**
	 * Paging halts only when pagenumberend equals "end"; pagenumber counts page requests and is
	 * reset to 0 by a refresh.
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
				// Each row leads to the same DoctorList screen, and the selected department is not
				// passed along.
				Intent intent = new Intent(DeptList.this, DoctorList.class);
				startActivity(intent);
			}
		});
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Labels the pull header with the current date and time, abbreviated,
						// before the background task starts.
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						new GetDataTask().execute();
					}
				});
		mPullRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// The increment happens before the end check, so requests that only show
						// the toast are counted too.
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
	 * Appends 11 rows per call, installing the adapter once and refreshing it afterwards, so the list
	 * keeps its scroll position; two calls give 22 rows.
	 */
	private void getdata() {
		for (int i = 0; i < 11; i++) {
			// Each row gets id i and the department text with i appended; for example i = 4 gives
			// ("4", "肾病门诊---4"), so every page repeats ids 0 to 10.
			teNameBeen.add(new TeNameBean("" + i, "肾病门诊---" + i));
		}
		if (adapter == null) {
			adapter = new DeptListAdapter(DeptList.this, teNameBeen);
			currency_listviewid.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

	}

	/***
	 * 刷新
	 */
	private class GetDataTask extends
			AsyncTask<Void, Void, ArrayList<TeNameBean>> {

		@Override
		protected ArrayList<TeNameBean> doInBackground(Void... params) {
			try {
				// The sleep only delays the refresh. An interrupt is ignored, and the shared list
				// is returned as it is.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return teNameBeen;
		}

		@Override
		protected void onPostExecute(ArrayList<TeNameBean> result) {
			// list data and adapter are only touched on the UI thread
			pagenumber = 0;
			// Clearing before getdata turns the refresh into a replace: 22 rows drop back to 11.
			// Since the adapter exists, getdata just notifies it.
			teNameBeen.clear();
			getdata();
			// Ends the library's refreshing state, so the header retracts and a new pull is
			// possible.
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	};

	private void gettitlebar() {
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);
		TextView title = (TextView) findViewById(R.id.title_id);
		ImageView left_img = (ImageView) findViewById(R.id.left_img);
		ImageView right_img = (ImageView) findViewById(R.id.right_img);
		title.setText("科室分类");
		left_img.setBackgroundResource(R.mipmap.goback);
		right_img.setBackgroundResource(R.mipmap.history_record);
		right_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// History icon opens BespeakRecord on top of this screen.
				Intent intent = new Intent(DeptList.this, BespeakRecord.class);
				startActivity(intent);
			}
		});
		left_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
