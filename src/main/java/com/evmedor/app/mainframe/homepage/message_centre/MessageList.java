/*
 * An Android screen that lists published messages for one category, the "type" extra of its
 * launching intent, paged and fetched by POST from the configured server. getData builds its
 * request from shared filter fields and pagenumber, appends the parsed rows to messageListBeans
 * and binds them to a pull-to-refresh list. A pull-down resets paging and the type filter through
 * GetDataTask, reaching the last row loads the next page, and the search dialog opened from the
 * title bar sets the filters and reloads from page 0. getTypeData separately loads the categories
 * used by the search drop-down and passed to the create screen. Tapping a row marks it read
 * locally and opens the detail screen.
 */
package com.evmedor.app.mainframe.homepage.message_centre;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.evmedor.app.bean.MessageListBean;
import com.evmedor.app.bean.TeNameBean;
import com.evmedor.app.model.MessageListAdapter;
import com.evmedor.app.model.TeNameAdapter;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageList extends Activity {
	private MessageListAdapter adapter;
	private PullToRefreshListView mPullRefreshListView;
	private ListView messagelistview;
	private TextView no_result;
	/**
	 * The one list instance handed to the adapter; pages are appended here, so clearing it empties
	 * the view once the adapter is told.
	 */
	private ArrayList<MessageListBean> messageListBeans = new ArrayList<MessageListBean>();
	private String type;
	private MyDialog progressDialog;
	/**
	 * Zero-based page sent as "pages"; 0 makes getData build a new adapter, any higher value
	 * appends through the existing one.
	 */
	private int pagenumber = 0;
	/**
	 * Set to "end" when a page returns no rows and back to empty when one returns rows; read
	 * before loading another page.
	 */
	private String pagenumberend = "";
	private ImageView message_create;
	/**
	 * Categories from getAllClass, filled by the single call in onCreate; feeds the drop-down
	 * adapter and the create screen.
	 */
	private ArrayList<TeNameBean> teNameBeans = new ArrayList<TeNameBean>();
	private Calendar calendar;
	private TextView messagestarttime, messageendtime, message_sure, message_cancel;
	private TextView message_arse1, message_arse2, message_arse3, message_arse4, message_typename;
	private EditText messagetitle;
	/**
	 * Last picked date parts, shared and overwritten by both date pickers.
	 */
	private int mYear, mMonth, mDay;
	private LinearLayout message_type, layout;
	private TeNameAdapter teNameAdapter;
	private ListView messagetypelist;
	private PopupWindow popupWindow;
	private Dialog dialog;
	/**
	 * Filters sent with every list request. message_typecode and typecode_name hold the drop-down
	 * choice, but only search_typecode is sent, and it is copied from message_typecode only when a
	 * search is confirmed.
	 */
	private String tpititle = "", message_typecode = "", typecode_name = "", search_typecode = "";
	private String starttime = "", endtime = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before content is set; gettitlebar then fills the
		// custom title after setContentView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		this.setContentView(R.layout.messagelist);
		type = getIntent().getStringExtra("type");
		gettitlebar();
		setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
		// The dialog is dismissed only by getData's callbacks; getTypeData never touches it.
		startProgressDialog();
		init();
		getData();
		getTypeData();
	}

	private void getData() {
		// 23-second connection timeout for the list request.
		HttpUtils httpUtils = new HttpUtils(23000);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("sdid", Config.getCachedUserID(getApplicationContext()));
		params.addQueryStringParameter("type", type);
		params.addQueryStringParameter("tpititle", tpititle);
		params.addQueryStringParameter("ticid", search_typecode);
		params.addQueryStringParameter("startdate", starttime);
		params.addQueryStringParameter("enddate", endtime);
		params.addQueryStringParameter("pages", pagenumber + "");
		String url = Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress(getApplicationContext()) + "/p/contacts/service/OAMobileService/getPublished";
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
				stopProgressDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject dataJson = new JSONObject(responseInfo.result);
					Log.i("tag", "信息中心列表数据" + dataJson);
					JSONArray jsonArray = dataJson.getJSONArray("datalist");
					// The visibility set here is overridden by the size check below, which looks
					// at all rows gathered so far.
					if (jsonArray.length() <= 0) {
						mPullRefreshListView.setVisibility(View.VISIBLE);
						no_result.setVisibility(View.GONE);
						pagenumberend = "end";
					} else {
						pagenumberend = "";	
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jo = jsonArray.getJSONObject(i);
							// The first bean field is the row's index within this page, so it
							// restarts at "0" on each page. A missing key throws JSONException,
							// which stops this page but keeps rows already added.
							messageListBeans.add(new MessageListBean(i + "", jo.getString("tpiid"), jo.getString("saisread"), jo.getString("anncount"), jo.getString("tpititle"), jo.getString("tpidate2"), jo.getString("name"), jo.getString("ticname"), jo.getString("readnum")));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Uses the accumulated total, not this page: an empty page 2 after 30 earlier rows
				// still shows the list.
				if (messageListBeans.size() > 0) {
					mPullRefreshListView.setVisibility(View.VISIBLE);
					no_result.setVisibility(View.GONE);
					// Page 0, including a confirmed search, gets a new adapter bound to the list;
					// later pages reuse it via onDataChange.
					if (pagenumber == 0) {
						adapter = new MessageListAdapter(MessageList.this, messageListBeans);
						adapter.setListView(messagelistview);
						messagelistview.setAdapter(adapter);
					} else {
						adapter.onDataChange(messageListBeans);
					}
				} else {
					mPullRefreshListView.setVisibility(View.GONE);
					no_result.setVisibility(View.VISIBLE);
					no_result.setText(R.string.not_found_result_t);
				}
				// After the first dismissal the field is null, so later calls do nothing.
				stopProgressDialog();
			}
		});
	}

	private void init() {
		calendar = Calendar.getInstance();
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.messagelistview);
		no_result = (TextView) findViewById(R.id.no_result);
		message_create = (ImageView) findViewById(R.id.message_create);
		// Adapter and context menu attach to this inner ListView, while the click listener is set
		// on the pull-to-refresh wrapper.
		messagelistview = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(messagelistview);
		message_create.setVisibility(View.VISIBLE);
		message_create.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MessageList.this, Message_Create.class);
				intent.putExtra("titlename", getIntent().getStringExtra("titlename"));
				intent.putExtra("classid", type);
				// Empty if the category request has not finished yet.
				intent.putExtra("teNameBeans", teNameBeans);
				startActivity(intent);
			}
		});

		// 下拉事件监听
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Current date and time, abbreviated, shown as the last-updated label.
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// 更新UI
				new GetDataTask().execute();
			}
		});

		// 上拉事件监听
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			public void onLastItemVisible() {
				// The page is advanced before the end check, so it keeps growing on each scroll to
				// the bottom, even after the last page. Later pages keep the current type
				// filter.
				pagenumber += 1;
				// The flag reflects the previous load, so one extra empty request is made before
				// the toast appears.
				if (pagenumberend.equals("end")) {// 最后一页
					Toast.makeText(MessageList.this, "已经到底了!", Toast.LENGTH_SHORT).show();
				} else {
					getData();
				}
			}
		});
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The bean comes from the adapter view at position, while the extras below index
				// messageListBeans with position - 1, so position 1 maps to the first stored row.
				MessageListBean messageListBean = (MessageListBean) parent.getItemAtPosition(position);// 获取Itemdata
				// Only the local copy changes from "1" to "2"; no request is sent here.
				if (messageListBean.getSaisread().equals("1")) {
					messageListBean.setSaisread("2");
					adapter.updateItemData(messageListBean);
				}
				Intent intent = new Intent(MessageList.this, MessageListDetail.class);
				intent.putExtra("type", type);
				intent.putExtra("Jumplist", "messagelist");
				intent.putExtra("tpiid", messageListBeans.get(position - 1).getTpiid());
				intent.putExtra("tmstitle", messageListBeans.get(position - 1).getTpititle());
				intent.putExtra("sendowner", messageListBeans.get(position - 1).getTicname());
				intent.putExtra("tmsrns", messageListBeans.get(position - 1).getName());
				intent.putExtra("tmsdate", messageListBeans.get(position - 1).getTpidate2());
				intent.putExtra("titlename", getIntent().getStringExtra("titlename"));
				startActivity(intent);
			}
		});
	}

	/**
	 * Runs a pull-down refresh: onPreExecute resets paging and the type filter and empties the
	 * list, but the title and date filters from a previous search stay in effect.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, ArrayList<MessageListBean>> {
		@Override
		protected void onPreExecute() {
			pagenumber = 0;
			search_typecode = "";
			messageListBeans.clear();
			if (adapter != null) {
				adapter.onDataChange(messageListBeans);
			}
		}

		@Override
		protected ArrayList<MessageListBean> doInBackground(Void... params) {
			try {
				// getData only starts an asynchronous request, so the one-second sleep keeps the
				// refresh indicator up for at least that long; it is closed in onPostExecute
				// whether or not the response has arrived.
				getData();
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return messageListBeans;
		}

		@Override
		protected void onPostExecute(ArrayList<MessageListBean> result) {
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	private void getTypeData() {
		// 10-second connection timeout for the category request.
		HttpUtils httpUtils = new HttpUtils(10000);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", type);
		String url = Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress(getApplicationContext()) + "/p/contacts/service/OAMobileService/getAllClass";
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject dataJson = new JSONObject(responseInfo.result);
					Log.i("tag", "获取消息类别：" + dataJson);
					// Only action 0 is handled; any other value leaves the categories and adapter
					// unset, so the drop-down has no adapter.
					if (dataJson.getInt("action") == 0) {
						JSONArray jsonArray = dataJson.getJSONArray("datalist");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jo = jsonArray.getJSONObject(i);
							teNameBeans.add(new TeNameBean(jo.getString("ticid"), jo.getString("ticname")));
						}
						teNameAdapter = new TeNameAdapter(MessageList.this, teNameBeans);
						// The first category becomes the default drop-down choice, and therefore
						// the type filter of a search confirmed without picking one.
						if (!teNameBeans.isEmpty()) {
							typecode_name = teNameBeans.get(0).getTe_name();
							message_typecode = teNameBeans.get(0).getTe_no();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// No progress dialog is involved here, so nothing needs dismissing on failure.
				Toast.makeText(getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Fills the custom title: the title text comes from the "titlename" extra, the right icon
	 * opens the search dialog and the er_wei_ma area closes the screen.
	 */
	private void gettitlebar() {
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		TextView title = (TextView) findViewById(R.id.title_id);
		ImageView left_img = (ImageView) findViewById(R.id.left_img);
		ImageView right_img = (ImageView) findViewById(R.id.right_img);
		LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
		title.setText(getIntent().getStringExtra("titlename"));
		left_img.setBackgroundResource(R.mipmap.goback);
		right_img.setBackgroundResource(R.mipmap.search);
		right_img.setVisibility(View.VISIBLE);
		right_img.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				SearchView();
			}
		});
		er_wei_ma.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				MessageList.this.finish();
			}
		});
	}

	/**
	 * Inflates a fresh search form on each call, so the title and date fields start unfilled; only
	 * the category shows the last choice. The views are kept in fields so the listeners and
	 * showWindow can reach them.
	 */
	private void SearchView() {
		View messagesearch = LayoutInflater.from(this).inflate(R.layout.messagesearch, null);
		messagetitle = (EditText) messagesearch.findViewById(R.id.messagetitle);
		message_type = (LinearLayout) messagesearch.findViewById(R.id.messagetype);
		message_typename = (TextView) messagesearch.findViewById(R.id.message_typename);
		messagestarttime = (TextView) messagesearch.findViewById(R.id.messagestarttime);
		messageendtime = (TextView) messagesearch.findViewById(R.id.messageendtime);
		message_sure = (TextView) messagesearch.findViewById(R.id.message_sure);
		message_cancel = (TextView) messagesearch.findViewById(R.id.message_cancel);
		message_arse1 = (TextView) messagesearch.findViewById(R.id.message_arse1);
		message_arse2 = (TextView) messagesearch.findViewById(R.id.message_arse2);
		message_arse3 = (TextView) messagesearch.findViewById(R.id.message_arse3);
		message_arse4 = (TextView) messagesearch.findViewById(R.id.message_arse4);
		message_arse1.setText(R.string.title_t2);
		message_arse2.setText(R.string.messagetype_t);
		message_arse3.setText(R.string.starttime_t2);
		message_arse4.setText(R.string.endtime_t2);
		message_typename.setText(typecode_name);
		message_type.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				showWindow(message_type, message_typename);
			}
		});

		messagestarttime.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Opens on the date held by calendar, captured once in init. DatePicker months are
				// zero-based, hence the +1; both parts are padded, so month index 2 and day 5 give
				// "-03-05".
				new DatePickerDialog(MessageList.this, new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker dp, int year, int month, int day) {
						mYear = year;
						mMonth = month;
						mDay = day;
						messagestarttime.setText(new StringBuilder().append(mYear).append("-").append(((mMonth + 1) < 10) ? ("0" + (mMonth + 1)) : (mMonth + 1)).append("-").append((mDay < 10) ? ("0" + mDay) : mDay));
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
			}
		});

		messageendtime.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				new DatePickerDialog(MessageList.this, new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker dp, int year, int month, int day) {
						mYear = year;
						mMonth = month;
						mDay = day;
						messageendtime.setText(new StringBuilder().append(mYear).append("-").append(((mMonth + 1) < 10) ? ("0" + (mMonth + 1)) : (mMonth + 1)).append("-").append((mDay < 10) ? ("0" + mDay) : mDay));
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
			}
		});

		message_sure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The list is cleared and paging restarts so the search results replace the rows
				// currently shown. The typed title and the picked dates become filters for every
				// later load.
				messageListBeans.clear();
				pagenumber = 0;
				tpititle = messagetitle.getText().toString();
				starttime = messagestarttime.getText().toString();
				endtime = messageendtime.getText().toString();
				// Applies whatever message_typecode holds, the default first category or the last
				// drop-down pick, even if the user never opened the drop-down.
				search_typecode = message_typecode;
				getData();
				dialog.dismiss();
			}
		});

		message_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		// Builds and shows the dialog that the confirm and cancel buttons dismiss through the
		// dialog field.
		getPosition(messagesearch);
	}

	/**
	 * Shows the view in a full-width dialog that wraps its height; x is set to the display width
	 * and y to 0, applied through onWindowAttributesChanged, and a tap outside closes it.
	 */
	public void getPosition(View view) {
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = this.getWindowManager().getDefaultDisplay().getWidth();
		wl.y = 0;
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽带全屏
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高为wrap_content(满足)
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	public void showWindow(View parent, final TextView txt) {
		// A new popup and list are built on each call; the list uses teNameAdapter, which is null
		// until categories load.
		layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.process_step, null);
		messagetypelist = (ListView) layout.findViewById(R.id.process_steplist);
		messagetypelist.setAdapter(teNameAdapter);
		popupWindow = new PopupWindow(parent);
		// Matches the width of the type row it drops down from.
		popupWindow.setWidth(message_type.getWidth());
		popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		// Focusable, outside-touchable and given a background so a tap outside closes the popup.
		popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		popupWindow.showAsDropDown(parent, 0, 0);
		messagetypelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The position indexes teNameBeans directly, as this plain list has no extra row;
				// the chosen code becomes the filter only when the search is confirmed.
				txt.setText(teNameBeans.get(position).getTe_name());
				message_typecode = teNameBeans.get(position).getTe_no();
				typecode_name = teNameBeans.get(position).getTe_name();
				popupWindow.dismiss();
				// Cleared after dismissal; the next showWindow builds a new popup.
				popupWindow = null;
			}
		});
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is finished on key down, and the event still passes to the default handling below.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			this.finish();// 返回
		}
		return super.dispatchKeyEvent(event);
	}

	private void startProgressDialog() {
		// Created lazily; stopProgressDialog nulls the field, so each start after a stop builds a
		// new dialog.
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
}
