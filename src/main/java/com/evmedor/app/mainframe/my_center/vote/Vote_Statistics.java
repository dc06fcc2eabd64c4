/*
 * Shows the results of one survey or vote, one topic at a time. onCreate sets up the title bar and
 * views, then getData fetches results for the "tesid" intent extra. onSuccess flattens them into a
 * topic list (vote_StaBeans) and an option list (vote_StaItemBeans). Current renders the topic at
 * index i, filtering its options into vote_StaItemBeans2 for the adapter. The previous/next
 * buttons move i by one and re-render; counts and type are public static and are overwritten on
 * every render.
 */
package com.evmedor.app.mainframe.my_center.vote;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evmedor.app.R;
import com.evmedor.app.bean.Vote_StaBean;
import com.evmedor.app.bean.Vote_StaItemBean;
import com.evmedor.app.bean.Vote_StaItemBean2;
import com.evmedor.app.model.Vote_StatisAdapter;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;
import com.evmedor.app.utils.MyListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Vote_Statistics extends Activity implements View.OnClickListener {
	private MyListView vote_startlist;
	private Vote_StatisAdapter adapter;
	private RelativeLayout vote_lastback, vote_nextback, vote_startsubject;
	private TextView vote_title, vote_startTop, vote_starttype;
	private ArrayList<Vote_StaBean> vote_StaBeans = new ArrayList<>();
	private ArrayList<Vote_StaItemBean> vote_StaItemBeans = new ArrayList<>();
	private ArrayList<Vote_StaItemBean2> vote_StaItemBeans2 = new ArrayList<>();
	/**
	 * Index into vote_StaBeans of the topic on screen; onClick keeps it between 0 and size - 1.
	 */
	private int i = 0;
	/**
	 * Set in Current from the current topic's getVaanswer() parsed as an int, and handed to every
	 * option row of that topic.
	 */
	public static int counts;
	/**
	 * Holds the current topic's tetid, which Current uses to pick that topic's options out of the
	 * flat option list.
	 */
	public static String type = "";
	private String tetispic;// 题目类型
	private MyDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.vote_start);
		gettitlebar();
		init();
		getData();
	}

	private void getData() {
		startProgressDialog();
		// 15000 ms connection timeout for this request.
		HttpUtils httpUtils = new HttpUtils(15000);
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		params.addQueryStringParameter("tesid", getIntent().getStringExtra(
				"tesid"));
		params.addQueryStringParameter("type", "0");
		httpUtils.send(HttpRequest.HttpMethod.GET,
				Config.getHttp(getApplicationContext()) + "://"
						+ Config.getCachedIP_Adress(getApplicationContext())
						+ "/p/contacts/service/OAMobileService/GetSurveyAndVote",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(getApplicationContext(),
								R.string.connect_failed, Toast.LENGTH_SHORT)
								.show();
						stopProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							// A missing key or bad value throws JSONException, which is only
							// printed. Topics and options parsed before the failure stay in the
							// lists, and Current still runs afterwards.
							JSONObject jsonObject = new JSONObject(arg0.result);
							JSONArray jsonArray = jsonObject
									.getJSONArray("datalist");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject2 = jsonArray
										.getJSONObject(i);
								// topiclist is read with getString and re-parsed, so it is
								// accepted whether the server sends it as a JSON array or as a
								// string holding one.
								JSONArray jsonArray2 = new JSONArray(
										jsonObject2.getString("topiclist"));
								for (int j = 0; j < jsonArray2.length(); j++) {
									JSONObject jsonObject4 = jsonArray2
											.getJSONObject(j);

									vote_StaBeans.add(new Vote_StaBean(
											jsonObject4.getString("tetid"),
											jsonObject4.getString("tetname"),
											jsonObject4.getString("tetscore"),
											jsonObject4.getString("tetispic"),
											jsonObject4.getInt("tetnum"),
											jsonObject4.getString("counts")));
									JSONArray jsonArray3 = jsonObject4
											.getJSONArray("optionlist");
									// For tetispic "1" each option keeps its own teoextend; any
									// other value stores the constant "5" in that slot instead.
									if (jsonObject4.getString("tetispic")
											.equals("1")) {
										for (int k = 0; k < jsonArray3.length(); k++) {
											JSONObject jsonObject3 = jsonArray3
													.getJSONObject(k);
											// teoidx is zero-based on the wire and stored
											// one-based as a string, e.g. 0 becomes "1".
											vote_StaItemBeans
													.add(new Vote_StaItemBean(
															jsonObject3
																	.getString("tetid"),
															""
																	+ (jsonObject3
																			.getInt("teoidx") + 1),
															jsonObject3
																	.getString("teocontent"),
															jsonObject3
																	.getString("teoextend"),
															jsonObject3
																	.getString("count")));
										}
									} else {
										for (int k = 0; k < jsonArray3.length(); k++) {
											JSONObject jsonObject3 = jsonArray3
													.getJSONObject(k);
											vote_StaItemBeans
													.add(new Vote_StaItemBean(
															jsonObject3
																	.getString("tetid"),
															""
																	+ (jsonObject3
																			.getInt("teoidx") + 1),
															jsonObject3
																	.getString("teocontent"),
															"5",
															jsonObject3
																	.getString("count")));
										}
									}

								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						stopProgressDialog();
						Log.i("tag", "题目长度：" + vote_StaBeans.size());
						Log.i("tag", "选项长度：" + vote_StaItemBeans.size());
						// Runs after both a full and a partial parse; the empty check in Current
						// covers the case where nothing was parsed.
						Current();
					}

				});

	}

	private void Current() {
		Log.i("tag", "当前第几个题目i = " + i);
		// nothing to show when no topics were loaded
		if (vote_StaBeans.isEmpty()) {
			return;
		}
		// The topic's value must parse as an int, since it is used directly with Integer.parseInt.
		counts = Integer.parseInt(vote_StaBeans.get(i).getVaanswer());
		type = vote_StaBeans.get(i).getTetid();
		tetispic = vote_StaBeans.get(i).getTetispic();
		// Position counter, e.g. i = 0 with 5 topics shows "1/5".
		vote_startTop.setText(i + 1 + "/" + vote_StaBeans.size());
		vote_title.setText(i + 1 + "." + vote_StaBeans.get(i).getTetname());
		// A tetscore of "1" is labelled single choice; any other value is labelled multiple
		// choice.
		if (vote_StaBeans.get(i).getTetscore().equals("1")) {
			vote_starttype.setText("单选");
		} else {
			vote_starttype.setText("多选");
		}
		// Linear scan of every option from every topic, keeping those whose tetid matches.
		// vote_StaItemBeans2 must be empty beforehand: it is empty on the first call, and
		// getlast/getnext clear it on later calls.
		for (int k = 0; k < vote_StaItemBeans.size(); k++) {
			if (type.equals(vote_StaItemBeans.get(k).getTetid())) {
				vote_StaItemBeans2.add(new Vote_StaItemBean2(vote_StaItemBeans
						.get(k).getTetid(), vote_StaItemBeans.get(k)
						.getTeoidx(), vote_StaItemBeans.get(k).getTeocontent(),
						tetispic, vote_StaItemBeans.get(k).getTeoextend(),
						vote_StaItemBeans.get(k).getCount(), counts));
			}
		}
		// A fresh adapter is built on each render instead of refreshing the old one.
		adapter = new Vote_StatisAdapter(Vote_Statistics.this,
				vote_StaItemBeans2);
		vote_startlist.setAdapter(adapter);
	}

	@Override
	public void onClick(View arg0) {
		// vote_startsubject also routes clicks here but has no case, so its clicks do nothing.
		switch (arg0.getId()) {
		case R.id.vote_lastback:
			if (i > 0) {
				getlast();
			}
			break;
		case R.id.vote_nextback:
			// With 5 topics, next works only while i < 4, so i never passes the last index.
			if (i < vote_StaBeans.size() - 1) {
				getnext();
			}
			break;
		}
	}

	private void getlast() {
		// Clearing first stops the previous topic's options from piling up in the shown list.
		vote_StaItemBeans2.clear();
		i = i - 1;
		Current();
	}

	private void getnext() {
		vote_StaItemBeans2.clear();
		i = i + 1;
		Current();
	}

	private void init() {
		vote_title = (TextView) findViewById(R.id.vote_title);
		vote_startTop = (TextView) findViewById(R.id.vote_startTop);
		vote_starttype = (TextView) findViewById(R.id.vote_starttype);
		vote_startlist = (MyListView) findViewById(R.id.vote_startlist);
		vote_lastback = (RelativeLayout) findViewById(R.id.vote_lastback);
		vote_nextback = (RelativeLayout) findViewById(R.id.vote_nextback);
		vote_startsubject = (RelativeLayout) findViewById(R.id.vote_startsubject);
		vote_lastback.setOnClickListener(this);
		vote_nextback.setOnClickListener(this);
		vote_startsubject.setOnClickListener(this);
	}

	private void gettitlebar() {
		// Only valid because onCreate calls requestWindowFeature before setContentView and this
		// method.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);
		TextView title = (TextView) findViewById(R.id.title_id);
		ImageView left_img = (ImageView) findViewById(R.id.left_img);
		LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
		title.setText(R.string.vote_statistics_t);
		left_img.setBackgroundResource(R.mipmap.goback);
		// The er_wei_ma container serves as the back control and closes the screen.
		er_wei_ma.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void startProgressDialog() {
		// Created lazily and reused across show calls while it is still set.
		if (progressDialog == null) {
			progressDialog = MyDialog.passDialog(this);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Reset to null so the next startProgressDialog builds a new dialog.
			progressDialog = null;
		}
	}
}
