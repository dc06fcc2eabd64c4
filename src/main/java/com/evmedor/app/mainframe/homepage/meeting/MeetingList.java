/*
 * Displays a paged meeting list that supports pull-to-refresh, along with a filter dialog that
 * narrows which meetings the server returns. onCreate builds the title bar and list, then makes
 * the first getData call. getData posts the filter fields and the page index, and appends each
 * returned page to meetingListBeans, the list the adapter is built on. The filter dialog's
 * listeners write mytype and hystate, and its confirm button writes hytitle and hyday. Paging at
 * the list's bottom and pull-to-refresh reuse these fields. A new search or refresh first clears
 * the list and resets page to 0, because getData only appends.
 */
package com.evmedor.app.mainframe.homepage.meeting;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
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
import com.evmedor.app.bean.MeetingListBean;
import com.evmedor.app.bean.SearchBean;
import com.evmedor.app.dbs.DBManager;
import com.evmedor.app.mainframe.homepage.WebPage;
import com.evmedor.app.model.MeetingListAdapter;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.DatePickDialogUtil;
import com.evmedor.app.utils.MyDialog;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会议列表
 */
public class MeetingList extends Activity {
	/**
	 * Shared by getData, which adds to it, and by the adapter, which shows it. The search confirm
	 * handler and GetDataTask clear it in place before reloading, so the adapter keeps pointing at
	 * the same object.
	 */
	private ArrayList<MeetingListBean> meetingListBeans = new ArrayList<MeetingListBean>();
	// 搜索
	private ArrayList<SearchBean> searchBeans = new ArrayList<SearchBean>();
	private static int[] imgs = { R.mipmap.head_bg1, R.mipmap.head_bg2, R.mipmap.head_bg3, R.mipmap.head_bg4, R.mipmap.head_bg5,R.mipmap.head_bg6 };
	private static int size = imgs.length;
	/**
	 * Because the seed is fixed at 6, this generator yields the same sequence each time the class
	 * is loaded.
	 */
	private static Random rand = new Random(6);
	private MeetingListAdapter adapter;
	private ListView meetinglistview;
	private ImageView right_img;
	private PopupWindow popupWindow;
	private RadioGroup my_meeting1, my_meeting2, meeting_state1, meeting_state2,
			meeting_state3;
	private RadioButton my_meet_all, my_meet_apply, my_meet_join,
			meeting_state_all, meeting_state_reserve, meeting_state_end,
			meeting_state_cancel, meeting_state_held, meeting_state_veto,
			meeting_state_Not_through, meeting_state_withdraw;
	private TextView meeting_date, tv_meet1, tv_meet2, tv_meet3, meeting_sure,
			meeting_cancel, no_result;
	private EditText meetingedittext;
	private DBManager mgr;
	//下拉上拉刷新listview
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Re-entry guard for the radio listeners. When one listener calls clearCheck on another group,
	 * that group's listener fires in a nested call, and this flag makes that nested call do
	 * nothing.
	 */
	private boolean changeedGroup = false;
	// 会议标题 用于根据查询条件查询会议 默认为空为查询全部
	private String hytitle = "";
	// 会议日期 用于根据查询条件查询会议 默认为空为查询全部
	private String hyday = "";
	// 我的会议 -1：全部，1：我参与的，0：我申请的
	private String mytype = "-1";
	// 会议状态：-1：全部，2：进行中 0,1：待报名，5:已取消，3,8:已结束还有7：已否决
	private String hystate = "-1";
	/**
	 * Zero-based page index, sent to the server as "pages". It goes up by one each time the last
	 * row becomes visible, and returns to 0 on a new search or refresh.
	 */
	private int page = 0;
	/**
	 * Set to "end" after the server returns an empty page, which stops the last-row listener from
	 * requesting more. Any non-empty page clears it.
	 */
	private String pagenumberend = "";
	public Bitmap bitmap = null;
	private Drawable drawable = null;
	private String nickname = "";

	private String date;
	/**
	 * getData's callbacks null this field after dismissing it, so the next startProgressDialog
	 * builds a new dialog.
	 */
	private MyDialog progressDialog;
	private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0;

	/**
	 * Recreated by getPosition each time the filter dialog opens. The confirm and cancel handlers
	 * dismiss whichever instance is current.
	 */
	private Dialog dialog;

	private String sdid;

	private LinearLayout linear_meet2;
	@TargetApi(23)
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// A custom title has to be requested before setContentView. gettitlebar fills it in
		// afterwards, because setFeatureInt only works once the content view exists.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.messagelist);
		gettitlebar();
		setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
		sdid = Config.getCachedUserID(getApplicationContext());
		//判断是否打开写入磁盘权限
		if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			// requestPermissions exists only from API 23, which is why the method carries
			// @TargetApi(23). Loading continues without waiting for the user's answer.
			requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}
					, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
		}
		// getData's success or failure callback dismisses this dialog.
		startProgressDialog();
		this.init();
		// The first load sends empty strings for type and state rather than the "-1" defaults.
		// Every later call sends the current filter fields.
		getData("", "", "", "", sdid);
	}


	/**
	 * 初始化 会议列表控件
	 */
	private void init() {
		/*用于下拉上拉*/
		mPullRefreshListView=(PullToRefreshListView)findViewById(R.id.messagelistview);
		no_result = (TextView) findViewById(R.id.no_result);
		meetinglistview=mPullRefreshListView.getRefreshableView();

		registerForContextMenu(meetinglistview);

		// A pull-to-refresh stamps the current date and time as the last-updated label, then
		// reloads from page 0 through GetDataTask.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
				| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				new GetDataTask().execute();
			}
		});
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// page is incremented before the end check, so it keeps rising each time the
				// bottom is reached, even once pagenumberend is "end".
				page++;
				if (pagenumberend.equals("end")) {
					Toast.makeText(MeetingList.this, "已经到底了!", Toast.LENGTH_SHORT)
							.show();
				} else {
					getData(mytype, hystate, hytitle, hyday, sdid);
				}
			}
		});

		meetinglistview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MeetingList.this, WebPage.class);
				intent.putExtra("m_state", "meeting");
				// The position is shifted down by one, so a tap reported at position 1 reads bean
				// 0. This assumes one row sits above the data rows in the refreshable list.
				intent.putExtra("url", meetingListBeans.get(position-1).getUrl());
				startActivity(intent);
			}
		});
	}

	/**
	 * 标题栏设置
	 */
	private void gettitlebar() {
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		TextView title = (TextView) findViewById(R.id.title_id);
		ImageView left_img = (ImageView) findViewById(R.id.left_img);
		right_img = (ImageView) findViewById(R.id.right_img);
		LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
		title.setText(R.string.meetingList_t);
		left_img.setBackgroundResource(R.mipmap.goback);
		right_img.setBackgroundResource(R.mipmap.search);
		right_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchView();
			}
		});
		// Tapping this layout closes the activity, which works as the title bar's back action.
		er_wei_ma.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	/**
	 * Sends the filters and the current page, and appends the rows from the JSON reply. The reply
	 * needs "action" equal to 0 and a "datalist" array, and each entry must have title, rmname,
	 * rmposition, rrsdate, rredate and url. Callers must clear meetingListBeans and set page to 0
	 * before asking for a fresh first page.
	 */
	private void getData(String type, String state, String title, String day,
						 String sdid) {

		// A new DBManager is created on every call, and searchBeans is reloaded from it each time.
		mgr = new DBManager(this);
		// 得到数据库数据
		searchBeans = mgr.QueryPel();
		// The 10000 passed to HttpUtils is a timeout in milliseconds.
		HttpUtils httpUtils = new HttpUtils(10000);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", type);
		params.addQueryStringParameter("state", state);
		params.addQueryStringParameter("title", title);
		params.addQueryStringParameter("day", day);
		params.addQueryStringParameter("sdid", sdid);
		params.addQueryStringParameter("pages", page + "");
		// The URL is built from the cached scheme and server address. send returns right away, and
		// the callbacks below run later, once the reply arrives or the request fails.
		httpUtils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress(getApplicationContext()) + "/p/contacts/service/OAMobileService/QueryMyMeeting",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
						stopProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						try {
							JSONObject jsobj = new JSONObject(responseInfo.result);
							Log.i("tag", "会议列表："+jsobj);
							int action = jsobj.getInt("action");
							if (action == 0) {
								JSONArray json_array = jsobj
										.getJSONArray("datalist");
								// An empty page marks the end of the data, so the next
								// bottom-reach shows a toast instead of sending another request.
								if (json_array.length() <= 0) {
									mPullRefreshListView.setVisibility(View.VISIBLE);
									no_result.setVisibility(View.GONE);
									pagenumberend = "end";
								} else {
									pagenumberend = "";
									for (int i = 0; i < json_array.length(); i++) {
										JSONObject obj = json_array
												.getJSONObject(i);
										// A missing key throws JSONException, which stops the
										// loop. Rows already added from this page stay in the
										// list.
										meetingListBeans.add(new MeetingListBean(obj
												.getString("title"), obj
												.getString("rmname"), obj
												.getString("rmposition"), obj
												.getString("rrsdate"), obj
												.getString("rredate"), obj
												.getString("url")));
									}
								}
								// Makes sure an adapter exists before the page-dependent block
								// below runs.
								if (adapter == null) {
									adapter = new MeetingListAdapter(getApplicationContext(),
											meetingListBeans);
									meetinglistview.setAdapter(adapter);
								}
							} else {
								Toast.makeText(getApplicationContext(),
										jsobj.getString("message"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Runs even after a JSONException or a non-zero action. It looks at the
						// size of the whole accumulated list, not only this page.
						if (meetingListBeans.size() > 0) {
							mPullRefreshListView.setVisibility(View.VISIBLE);
							no_result.setVisibility(View.GONE);
							// For page 0 the adapter is rebuilt on the list, even if it was
							// created just above. Later pages only call onDataChange to show the
							// rows just added.
							if (page == 0) {
								adapter = new MeetingListAdapter(MeetingList.this,
										meetingListBeans);
								meetinglistview.setAdapter(adapter);
							} else {
								adapter.onDataChange(meetingListBeans);
							}
						} else {
							// The empty-result text replaces the list only when nothing has been
							// loaded at all.
							mPullRefreshListView.setVisibility(View.GONE);
							no_result.setVisibility(View.VISIBLE);
							no_result.setText(R.string.not_found_result_t);
						}
						stopProgressDialog();
					}
				});

	}

	/**
	 * Inflates a new filter dialog each time it opens. The dialog shows the current filters, and
	 * its listeners update mytype and hystate as buttons are checked.
	 */
	private void SearchView() {
		View contentView = LayoutInflater.from(MeetingList.this).inflate(
				R.layout.meetingscreening, null, false);
		linear_meet2 = (LinearLayout) contentView.findViewById(R.id.linear_meet2);
		meeting_date = (TextView) contentView.findViewById(R.id.meeting_date);
		my_meeting1 = (RadioGroup) contentView.findViewById(R.id.my_meeting1);
		my_meeting2 = (RadioGroup) contentView.findViewById(R.id.my_meeting2);
		meeting_state1 = (RadioGroup) contentView
				.findViewById(R.id.meeting_state1);
		meeting_state2 = (RadioGroup) contentView
				.findViewById(R.id.meeting_state2);
		meeting_state3 = (RadioGroup) contentView
				.findViewById(R.id.meeting_state3);
		// 我的会议
		my_meet_all = (RadioButton) contentView.findViewById(R.id.my_meet_all);
		my_meet_join = (RadioButton) contentView
				.findViewById(R.id.my_meet_join);
		my_meet_apply = (RadioButton) contentView
				.findViewById(R.id.my_meet_apply);

		my_meet_all.setText(R.string.all_t);
		my_meet_join.setText(R.string.I_participate_t);
		my_meet_apply.setText(R.string.I_apply_t);

		// 会议状态
		meeting_state_all = (RadioButton) contentView
				.findViewById(R.id.meeting_state_all);
		meeting_state_reserve = (RadioButton) contentView
				.findViewById(R.id.meeting_state_reserve);
		meeting_state_held = (RadioButton) contentView
				.findViewById(R.id.meeting_state_held);
		meeting_state_end = (RadioButton) contentView
				.findViewById(R.id.meeting_state_end);
		meeting_state_cancel = (RadioButton) contentView
				.findViewById(R.id.meeting_state_cancel);
		meeting_state_veto = (RadioButton) contentView
				.findViewById(R.id.meeting_state_veto);
		meeting_state_Not_through = (RadioButton) contentView
				.findViewById(R.id.meeting_state_Not_through);
		meeting_state_withdraw = (RadioButton) contentView
				.findViewById(R.id.meeting_state_withdraw);

		meeting_state_all.setText(R.string.all_t);
		meeting_state_reserve.setText(R.string.reserve_t);
		meeting_state_held.setText(R.string.be_held_t);
		meeting_state_end.setText(R.string.ended_t);
		meeting_state_cancel.setText(R.string.alreadyback_t);
		meeting_state_veto.setText(R.string.alreadyveto_t);
		meeting_state_Not_through.setText(R.string.Not_through_t);
		meeting_state_withdraw.setText(R.string.already_withdraw_t);

		meeting_sure = (TextView) contentView.findViewById(R.id.meeting_sure);
		meeting_cancel = (TextView) contentView
				.findViewById(R.id.meeting_cancel);
		meetingedittext = (EditText) contentView
				.findViewById(R.id.meetingedittext);
		tv_meet1 = (TextView) contentView.findViewById(R.id.tv_meet1);
		tv_meet2 = (TextView) contentView.findViewById(R.id.tv_meet2);
		tv_meet3 = (TextView) contentView.findViewById(R.id.tv_meet3);
		tv_meet1.setText(R.string.meetingtitle_t);
		tv_meet2.setText(R.string.my_meeting_t);
		tv_meet3.setText(R.string.meetingtype_t);
		meeting_sure.setText(R.string.sure_t);
		meeting_cancel.setText(R.string.backtext);

		// The buttons are pre-checked before any listener is attached, so this does not fire the
		// listeners. The code strings here must stay in step with the ones the two listener
		// classes assign.
		if (mytype.equals("-1")) {
			my_meet_all.setChecked(true);
		} else if (mytype.equals("1")) {
			my_meet_join.setChecked(true);
		} else if (mytype.equals("0")) {
			my_meet_apply.setChecked(true);
		}
		if (hystate.equals("-1")) {
			meeting_state_all.setChecked(true);
		} else if (hystate.equals("0,1")) {
			meeting_state_reserve.setChecked(true);
		} else if (hystate.equals("2")) {
			meeting_state_held.setChecked(true);
		} else if (hystate.equals("3,8")) {
			meeting_state_end.setChecked(true);
		} else if (hystate.equals("5")) {
			meeting_state_cancel.setChecked(true);
		} else if (hystate.equals("7")) {
			meeting_state_veto.setChecked(true);
		} else if (hystate.equals("4")) {
			meeting_state_Not_through.setChecked(true);
		} else if (hystate.equals("6")) {
			meeting_state_withdraw.setChecked(true);
		}

		// 确定显示隐藏关系
		if ("-1".equals(mytype)){
			// The same visibility rules that MyRadioGroupOnCheckedChangedListener1 applies,
			// reapplied here so the dialog reopens in a matching state.
			linear_meet2.setVisibility(View.GONE);
		}else if ("0".equals(mytype)){
			linear_meet2.setVisibility(View.VISIBLE);
			meeting_state_reserve.setVisibility(View.VISIBLE);
			meeting_state_veto.setVisibility(View.VISIBLE);
			meeting_state_Not_through.setVisibility(View.VISIBLE);
			meeting_state_withdraw.setVisibility(View.VISIBLE);
		}else if ("1".equals(mytype)){
			linear_meet2.setVisibility(View.VISIBLE);
			meeting_state_reserve.setVisibility(View.GONE);
			meeting_state_veto.setVisibility(View.GONE);
			meeting_state_Not_through.setVisibility(View.GONE);
			meeting_state_withdraw.setVisibility(View.GONE);
		}


		// The two "my meeting" groups share one listener class, and the three state groups share
		// the other. That shared handling is what makes them act as single choices across several
		// groups.
		my_meeting1
				.setOnCheckedChangeListener(new MyRadioGroupOnCheckedChangedListener1());
		my_meeting2
				.setOnCheckedChangeListener(new MyRadioGroupOnCheckedChangedListener1());
		meeting_state1
				.setOnCheckedChangeListener(new MyRadioGroupOnCheckedChangedListener2());
		meeting_state2
				.setOnCheckedChangeListener(new MyRadioGroupOnCheckedChangedListener2());
		meeting_state3
				.setOnCheckedChangeListener(new MyRadioGroupOnCheckedChangedListener2());

		meeting_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Takes the title and date text as they are, so an untouched date field sends
				// whatever text it shows.
				hytitle = meetingedittext.getText().toString();
				hyday = meeting_date.getText().toString();
				meetingListBeans.clear();
				if (adapter != null) {
					adapter.onDataChange(meetingListBeans);
				}
				// Empty title or date strings are sent as empty parameters. A search starts again
				// from the first page, and later pages and refreshes keep its conditions.
				page = 0;
				getData(mytype, hystate, hytitle, hyday, sdid);
				dialog.dismiss();
			}
		});
		meeting_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		meeting_date.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The picker receives meeting_date itself, and the confirm handler later reads
				// that field's text as hyday.
				DatePickDialogUtil dateKDialog = new DatePickDialogUtil(
						MeetingList.this, date);
				dateKDialog.datePicKDialog(meeting_date);
			}
		});

		getPosition(contentView);
	}


	/**
	 * Shows the filter content in a full-width dialog that wraps its content's height. It stores
	 * the dialog in the dialog field so SearchView's buttons can dismiss it, and a touch outside
	 * the dialog cancels it.
	 */
	public void getPosition(View contentView) {
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(contentView, new WindowManager.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = this.getWindowManager().getDefaultDisplay().getWidth();
		wl.y = 0;

		// 设置宽度
		wl.width = LayoutParams.MATCH_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);

		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

	}


	/**
	 * Pull-to-refresh reload: it starts again from page 0 with the current filters, then ends the
	 * refresh animation.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, ArrayList<MeetingListBean>> {

		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the UI thread, so the page reset and the list clear happen
			// before the new request goes out.
			page = 0;
			meetingListBeans.clear();
			if (adapter != null) {
				adapter.onDataChange(meetingListBeans);
			}
		}

		@Override
		protected ArrayList<MeetingListBean> doInBackground(Void... params) {
			// getData only queues the request. Its callbacks arrive separately, so the list
			// returned below may not hold the new rows yet.
			getData(mytype, hystate, hytitle, hyday, sdid);
			try {
				// The one-second pause sets when onPostExecute ends the refresh indicator. It does
				// not wait for the reply.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}

			return meetingListBeans;
		}

		@Override
		protected void onPostExecute(ArrayList<MeetingListBean> result) {

			mPullRefreshListView.onRefreshComplete();

			super.onPostExecute(result);
		}
	}

	private void startProgressDialog() {
		// The dialog is built only when none exists, because stopProgressDialog discards it after
		// each dismiss.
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
	 * Handles both "my meeting" groups, but only a change in my_meeting1 sets mytype and the
	 * visibility of the state section.
	 */
	class MyRadioGroupOnCheckedChangedListener1 implements OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Guards against the nested callback that my_meeting2.clearCheck() triggers below.
			if (!changeedGroup) {
				changeedGroup = true;
				// 我的会议
				if (group == my_meeting1) {
					my_meeting2.clearCheck();
					if (checkedId == my_meet_all.getId()) {
						mytype = "-1";
						// "-1" (all) hides the whole state section. hystate keeps its value, and
						// later requests still send it.
						linear_meet2.setVisibility(View.GONE);
					}
					if (checkedId == my_meet_join.getId()) {
						mytype = "1";
						linear_meet2.setVisibility(View.VISIBLE);
						// "1" hides four of the state buttons. Hiding a button does not change
						// hystate, so a state chosen earlier stays in effect.
						meeting_state_reserve.setVisibility(View.GONE);
						meeting_state_veto.setVisibility(View.GONE);
						meeting_state_Not_through.setVisibility(View.GONE);
						meeting_state_withdraw.setVisibility(View.GONE);
					}
					if (checkedId == my_meet_apply.getId()) {
						mytype = "0";
						linear_meet2.setVisibility(View.VISIBLE);
						meeting_state_reserve.setVisibility(View.VISIBLE);
						meeting_state_veto.setVisibility(View.VISIBLE);
						meeting_state_Not_through.setVisibility(View.VISIBLE);
						meeting_state_withdraw.setVisibility(View.VISIBLE);
					}
				}

				changeedGroup = false;
			}

		}
	}

	/**
	 * Maps the checked state button to the hystate code string sent to the server. Some codes
	 * cover two values, such as "0,1" and "3,8".
	 */
	class MyRadioGroupOnCheckedChangedListener2 implements OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Each clearCheck below fires this listener again for the cleared group, and this
			// guard keeps those calls from overwriting hystate.
			if (!changeedGroup) {
				changeedGroup = true;
				// 三组会议状态按钮互斥，选中一组时清除其余两组
				if (group == meeting_state1) {
					meeting_state2.clearCheck();
					meeting_state3.clearCheck();
					if (checkedId == meeting_state_all.getId()) {
						hystate = "-1";
					}
					if (checkedId == meeting_state_reserve.getId()) {
						hystate = "0,1";
					}
					if (checkedId == meeting_state_held.getId()) {
						hystate = "2";
					}
				} else if (group == meeting_state2) {
					meeting_state1.clearCheck();
					meeting_state3.clearCheck();
					if (checkedId == meeting_state_end.getId()) {
						hystate = "3,8";
					}
					if (checkedId == meeting_state_cancel.getId()) {
						hystate = "5";
					}
					if (checkedId == meeting_state_veto.getId()) {
						hystate = "7";
					}
				} else if (group == meeting_state3) {
					meeting_state1.clearCheck();
					meeting_state2.clearCheck();
					if (checkedId == meeting_state_Not_through.getId()) {
						hystate = "4";
					}
					if (checkedId == meeting_state_withdraw.getId()) {
						hystate = "6";
					}
				}
				changeedGroup = false;
			}
		}
	}
}
