/*
 * Lists doctors of a department in a pull-to-refresh list, with all rows generated locally by
 * getdata, and any tapped row opens BespeakDetail. onCreate sets up the title bar, wires the
 * listeners in init and loads the first 11 rows. Scrolling to the last row appends 11 more unless
 * pagenumberend equals "end". A pull runs GetDataTask, which waits a second in the background and
 * then clears and reloads one page. DoctorListAdapter holds doctorBean itself, so changes are made
 * in place and announced with notifyDataSetChanged.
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
 * 专家列表
 */
public class DoctorList extends Activity{
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * The ListView wrapped by the pull-to-refresh view. Item clicks and the adapter attach here,
	 * while the refresh and last-item listeners attach to the wrapper.
	 */
	private ListView currency_listviewid;
	private DoctorListAdapter adapter;
	private ArrayList<DoctorBean> doctorBean = new ArrayList<DoctorBean>();
	/**
	 * Paging stops only once pagenumberend equals "end"; pagenumber counts page requests and
	 * returns to 0 on refresh.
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
				// Every doctor row opens the same BespeakDetail screen, with no extras identifying
				// the doctor.
				Intent intent = new Intent(DoctorList.this , BespeakDetail.class);
				startActivity(intent);
			}
		});
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Sets the header's last-updated label to the current abbreviated date and
						// time before reloading.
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
						// Incremented ahead of the end check, so a request that only shows the
						// toast is still counted.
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
	 * Appends 11 doctors per call, installing the adapter once and refreshing it afterwards, so the
	 * scroll position is kept; after three calls there are 33 rows.
	 */
	private void getdata() {
		for (int i = 0; i < 11; i++) {
			// Each doctor gets id i and text fields with i appended; for example i = 2 gives id
			// "2" and a last field of "有号---2", so every page repeats ids 0 to 10.
			doctorBean.add(new DoctorBean(i+"" , "王明---"+i , "外科主任---"+i , "肾病门诊---"+i , "有号---"+i));
		}
		if (adapter == null) {
			adapter =new DoctorListAdapter(DoctorList.this,doctorBean);
			currency_listviewid.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

	}
	/***
	 * 刷新
	 */
	private class GetDataTask extends	AsyncTask<Void, Void, ArrayList<DoctorBean>> {


		@Override
		protected ArrayList<DoctorBean> doInBackground(Void... params) {
			try {
				// The sleep merely delays the refresh. An interrupt is swallowed, and the
				// unchanged list is handed to onPostExecute.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return doctorBean;
		}

		@Override
		protected void onPostExecute(ArrayList<DoctorBean> result) {
			// list data and adapter are only touched on the UI thread
			pagenumber = 0;
			// Clearing first makes the refresh replace rows: 33 rows become 11. The existing
			// adapter is only notified by getdata.
			doctorBean.clear();
			getdata();
			// Ends the library's refreshing state, so the header closes and another pull can
			// begin.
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
		title.setText("当前科室");
		left_img.setBackgroundResource(R.mipmap.goback);
		right_img.setBackgroundResource(R.mipmap.history_record);
		right_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// History icon opens BespeakRecord above this screen; back finishes this screen
				// only.
				Intent intent = new Intent(DoctorList.this , BespeakRecord.class);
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
