/*
 * Shows the meetings for the cached user id on a month calendar and lists the ones on a single
 * chosen day. getData posts that user id and the title's year-MM text to the server and parses the
 * reply into list. getSign then marks every meeting day on the calendar, and gettiday copies the
 * chosen day's meetings into display for MeetingAgendaAdapter. Tapping a day of the shown month
 * refilters the loaded list locally; tapping a neighbouring month's day or flinging sideways moves
 * the calendar, clears the data and reloads. Row taps open a detail screen chosen by the Addition
 * flag, and a row's cancel button posts a deletion and then reloads.
 */
package com.evmedor.app.mainframe.homepage.meeting_new;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evmedor.app.R;
import com.evmedor.app.bean.MeetingAgendaBean;
import com.evmedor.app.service.ExampleApplication;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;
import com.evmedor.app.view.SignCalendar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的会议议程
 */
public class Meeting_Agenda extends Activity implements GestureDetector.OnGestureListener {

	private SignCalendar calendar;
	private ImageView iv_left;
	private ImageView iv_right;
	private TextView notcheck_x;
	private TextView tv_date;
	private GestureDetector gd;
	private TextView date_detail;
	private ListView canlendarmylistview;
	private String ksDate;

	private MyDialog progressDialog;
	/**
	 * Day picked on the calendar, in year-month-day form; it stays null until a day of the shown
	 * month is tapped, and init only repositions the calendar when it is set.
	 */
	private String date = null;
	/**
	 * Day strings handed to the calendar as marks; getSign appends the nyr value of every loaded
	 * meeting.
	 */
	private List<String> signList = new ArrayList<String>();
	/**
	 * Every meeting of the loaded month as parsed from getMeetingList; it is cleared before each
	 * month change so that getData can refill it.
	 */
	private ArrayList<MeetingAgendaBean> list = new ArrayList<MeetingAgendaBean>();
	/**
	 * Subset of list whose nyr equals the chosen day and which the adapter shows; gettiday and the
	 * click handler only append, so callers clear it before refilling.
	 */
	private ArrayList<MeetingAgendaBean> display = new ArrayList<MeetingAgendaBean>();
	private String typeState;
	private String FK_Flow;
	private String FK_Node;
	private String WorkID;
	private MeetingAgendaAdapter adapter;
	private TextView title;
	private String monthString = "";
	private String dayString = "";
	private String name;
	
	/**
	 * Flag from the last getMeetingList response; the value "1" makes row taps open
	 * ChangChunMeetDetail instead of Meeting_DetailFragment.
	 */
	private String Addition;
	/**
	 * Room and work ids of the meeting whose cancel button was pressed; the adapter sets them just
	 * before getDelMeeting puts them into the request.
	 */
	private String rmid;
	private String workid;

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires the custom-title feature before setContentView. gettitlebar must run
		// before init because init writes to title, which gettitlebar looks up.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.workcheckcalendar);
		// 添加Activity到程序中
		ExampleApplication.getInstance().addActivity(this);
		gettitlebar();
		init();

		// The first load fetches the month that init wrote into the title, so it has to follow
		// init.
		getData();

	}

	public void init() {
		// The activity itself receives the gesture callbacks, and only onFling acts on them.
		gd = new GestureDetector(this);
		tv_date = (TextView) findViewById(R.id.date_text);
		date_detail = (TextView) findViewById(R.id.date_detail);
		notcheck_x = (TextView) findViewById(R.id.notcheck_x);
		iv_left  = (ImageView) findViewById(R.id.iv_left);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		calendar = (SignCalendar) findViewById(R.id.popupwindow_calendar);
		canlendarmylistview = (ListView) findViewById(R.id.canlendarmylistview);
		// Months below 10 are zero-padded, so month 3 gives "03" and the title reads year-03;
		// getData later sends this text as mettingDate.
		String gmonth;
		if (calendar.getCalendarMonth() < 10) {
			gmonth = "0" + calendar.getCalendarMonth();
		} else {
			gmonth = calendar.getCalendarMonth() + "";
		}
		title.setText(calendar.getCalendarYear() + "-" + gmonth);

		// 当日
		if (calendar.getCalendarMonth() < 10) {
			monthString = "0" + calendar.getCalendarMonth();
		} else {
			monthString = calendar.getCalendarMonth() + "";
		}

		// date_detail starts at the calendar's current day in year-MM-dd form, the same form as
		// nyr, so gettiday can compare the two as strings.
		if (calendar.getCalendarDay() < 10) {
			dayString = "0" + calendar.getCalendarDay();
		} else {
			dayString = calendar.getCalendarDay() + "";
		}
		date_detail.setText(calendar.getCalendarYear() + "-" + monthString
				+ "-" + dayString);
		// Runs only after a day was picked. The year is the text before the first dash and the
		// month is the text between the first and last dash, so a picked month 7 shows "07" in the
		// title and the calendar jumps to that month.
		if (date != null) {
			int years = Integer.parseInt(date.substring(0, date.indexOf("-")));
			int month = Integer.parseInt(date.substring(date.indexOf("-") + 1,
					date.lastIndexOf("-")));
			String getmonthString;
			if (month < 10) {
				getmonthString = "0" + month;
			} else {
				getmonthString = month + "";
			}
			title.setText(years + "-" + getmonthString);
			calendar.showCalendar(years, month);

		}
		// 监听当前月份
		calendar.setOnCalendarDateChangedListener(new SignCalendar.OnCalendarDateChangedListener() {
			// Keeps the title in year-MM form when the calendar reports a month change, because
			// getData reads the month to fetch from it.
			@Override
			public void onCalendarDateChanged(int year, int month) {
				String gemoth;
				if (month < 10) {
					gemoth = "0" + month;
				} else {
					gemoth = month + "";
				}
				title.setText(year + "-" + gemoth);
			}
		});

		// Forwards list touches to the gesture detector but returns false, so the list still
		// scrolls and handles item clicks.
		canlendarmylistview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				gd.onTouchEvent(event);
				return false;
			}
		});
		canlendarmylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Addition comes from the last getMeetingList response, and each detail screen it
				// can pick receives a different set of extras.
				if (Addition.equals("1")) {
					Intent intent = new Intent(Meeting_Agenda.this,
							ChangChunMeetDetail.class);
					// position indexes display, the list the adapter was built on.
					FK_Node = display.get(position).getNodeid();
					WorkID = display.get(position).getWorkid();
					intent.putExtra("FK_Node", FK_Node);
					intent.putExtra("WorkID", WorkID);
					intent.putExtra("reason", display.get(position).getReason());
					intent.putExtra("rmname", display.get(position).getRmname());
					intent.putExtra("startername", display.get(position).getStartername());
					intent.putExtra("rrsdate", display.get(position).getRrsdate());
					intent.putExtra("rredate", display.get(position).getRredate());
					intent.putExtra("canhuilingdao", display.get(position).getCanhuilingdao());
					intent.putExtra("canhuirenyuan", display.get(position).getCanhuirenyuan());
					startActivity(intent);
				} else {
					Intent intent = new Intent(getApplication(),
							Meeting_DetailFragment.class);
					typeState = "wodehuiyi";
					FK_Flow = display.get(position).getFk_flow();
					FK_Node = display.get(position).getNodeid();
					WorkID = display.get(position).getWorkid();
					name = display.get(position).getReason();
					ksDate = display.get(position).getKssj();
					intent.putExtra("FK_Flow", FK_Flow);
					intent.putExtra("FK_Node", FK_Node);
					intent.putExtra("WorkID", WorkID);
					intent.putExtra("name", name);
					intent.putExtra("date", ksDate);
					intent.putExtra("typeState", typeState);
					startActivity(intent);
				}
			}
		});

	}

	/**
	 * 向服务器发送请求
	 */
	public void getData() {
		// The URL scheme and host come from Config's cached settings.
		startProgressDialog();
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("sdid",
				Config.getCachedUserID(getApplicationContext()));
		params.addQueryStringParameter("mettingDate", title.getText()
				.toString());
		http.send(HttpRequest.HttpMethod.POST,
				Config.getHttp(getApplicationContext())
						+ "://"
						+ Config.getCachedIP_Adress(getApplicationContext())
						+ "/p/contacts/service/OAMobileService/getMeetingList",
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
							// The response must hold an Addition string and a datalist array. A
							// JSONException stops parsing, but rows already added stay in list and
							// getSign still runs.
							JSONObject jsonObject = new JSONObject(arg0.result);
							Addition = jsonObject.getString("Addition");
							JSONArray jsonArray = jsonObject
									.getJSONArray("datalist");
							for (int position = 0; position < jsonArray
									.length(); position++) {

								org.json.JSONObject obj = jsonArray
										.getJSONObject(position);
								// optString yields "" for absent keys, so missing fields become
								// empty strings rather than null. Rows are appended, so list must
								// be cleared before any reload.
								list.add(new MeetingAgendaBean(obj
										.optString("rrsdate"), obj
										.optString("rmid"), obj
										.optString("nodeid"), obj
										.optString("fid"), obj
										.optString("reason"), obj
										.optString("workid"), obj
										.optString("jssj"), obj
										.optString("kssj"), obj
										.optString("rmname"), obj
										.optString("rredate"), obj
										.optString("fk_flow"), obj
										.optString("sdid"), obj.optString("nyr"),
										obj.optString("isrole"),obj.optString("startername"),
										obj.optString("canhuilingdao"),obj.optString("canhuirenyuan")));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs even when parsing failed, so the marks and the day view are
						// refreshed and gettiday closes the progress dialog.
						getSign();

					}

				});

	}

	/**
	 * 当天有会议的数据
	 */
	public void gettiday() {

		// Compares each meeting's nyr with whatever day date_detail shows: today at first, later
		// the last tapped day.
		String today = date_detail.getText().toString();
		for (int t = 0; t < list.size(); t++) {
			if (list.get(t).getNyr().equals(today)) {
				display.add(new MeetingAgendaBean(list.get(t).getRrsdate(),
						list.get(t).getRmid(), list.get(t).getNodeid(), list
								.get(t).getFid(), list.get(t).getReason(), list
								.get(t).getWorkid(), list.get(t).getJssj(), list
								.get(t).getKssj(), list.get(t).getRmname(),
						list.get(t).getRredate(), list.get(t).getFk_flow(),
						list.get(t).getSdid(), list.get(t).getNyr(), list
								.get(t).getIsrole(),list.get(t).getStartername(),list.get(t).getCanhuilingdao(),list.get(t).getCanhuirenyuan()));
			}
		}

		// 有数据
		if (display.size() > 0 && list.size() > 0) {
			// display is filled from list, so it can only be non-empty when list is. Each rebuild
			// wraps display in a fresh adapter, while the no-data branch hides the list and shows
			// a text instead.
			canlendarmylistview.setVisibility(View.VISIBLE);
			notcheck_x.setText("");
			adapter = new MeetingAgendaAdapter(Meeting_Agenda.this, display);
			canlendarmylistview.setAdapter(adapter);
		} else {
			// 无数据
			canlendarmylistview.setVisibility(View.GONE);
			notcheck_x.setText("没有数据");
		}
		// On success, the dialog opened by getData is closed here.
		stopProgressDialog();
	}

	private void getSign() {

		SignCalendar.type = 1; // 改变类型
		for (int i = 0; i < list.size(); i++) {
			// signList is only cleared after a cancellation, so marks from earlier months and
			// repeated loads pile up, with duplicate dates for days that have several meetings.
			signList.add(list.get(i).getNyr());
		}
		// The marks are added before the day list is rebuilt, and the click listener below is
		// registered again on every load.
		calendar.addMarks(signList, 0);
		gettiday();

		calendar.setOnCalendarClickListener(new SignCalendar.OnCalendarClickListener() {

			@Override
			public void onCalendarClick(int row, int col, String dateFormat) {
				display.clear();

				// The month is the text between the first and last dash of dateFormat. The
				// calendar also shows days of the neighbouring months, so the difference to the
				// shown month decides which case applies.
				int month = Integer.parseInt(dateFormat.substring(dateFormat
						.indexOf("-") + 1, dateFormat.lastIndexOf("-")));
				// A difference of 1, or -11 across a year end, means the previous month: with
				// January shown (1) and a December day tapped (12), 1 - 12 = -11. In that case the
				// calendar moves back and reloads instead of selecting the day.
				if ((calendar.getCalendarMonth() - month) == 1
						|| (calendar.getCalendarMonth() - month) == -11) {
					// 点击了上个月的日期
					calendar.lastMonth();
					list.clear();
					getData();

				} else if ((month - calendar.getCalendarMonth()) == 1
						|| (month - calendar.getCalendarMonth()) == -11) {
					// 点击了下个月的日期
					calendar.nextMonth();

					// Mirrored rule for the next month: with December shown and a January day
					// tapped, 1 - 12 = -11, so the calendar moves forward and reloads.
					list.clear();
					getData();

				} else {

					// A day of the shown month is highlighted alone and becomes the selected date,
					// and display is refilled from the already loaded list without a server call.
					calendar.removeAllBgColor();
					calendar.setCalendarDayBgColor(dateFormat,
							R.drawable.button_gray);
					date = dateFormat;
					date_detail.setText(dateFormat);

					for (int i = 0; i < list.size(); i++) {
						if (dateFormat.equals(list.get(i).getNyr())) {
							display.add(new MeetingAgendaBean(list.get(i)
									.getRrsdate(), list.get(i).getRmid(), list
									.get(i).getNodeid(), list.get(i).getFid(),
									list.get(i).getReason(), list.get(i)
											.getWorkid(), list.get(i).getJssj(),
									list.get(i).getKssj(), list.get(i)
											.getRmname(), list.get(i).getRredate(),
									list.get(i).getFk_flow(), list.get(i).getSdid(),
									list.get(i).getNyr(), list.get(i)
											.getIsrole(),list.get(i).getStartername(),
											list.get(i).getCanhuilingdao(),
											list.get(i).getCanhuirenyuan()));
						}
					}

					// 有数据
					if (display.size() > 0 && list.size() > 0) {
						canlendarmylistview.setVisibility(View.VISIBLE);
						notcheck_x.setText("");

						adapter = new MeetingAgendaAdapter(Meeting_Agenda.this,
								display);
						canlendarmylistview.setAdapter(adapter);
					} else {
						// 无数据
						canlendarmylistview.setVisibility(View.GONE);
						notcheck_x.setText("没有数据");
					}
				}
			}
		});
	}

	/**
	 * 取消会议
	 */
	public void getDelMeeting() {
		// Sends the ids stored by the adapter's cancel button, together with the user id, to
		// DelMeeting.
		startProgressDialog();
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("rmid", rmid);
		params.addQueryStringParameter("sdid",
				Config.getCachedUserID(getApplicationContext()));
		params.addQueryStringParameter("workid", workid);
		http.send(HttpRequest.HttpMethod.POST,
				Config.getHttp(getApplicationContext())
						+ "://"
						+ Config.getCachedIP_Adress(getApplicationContext())
						+ "/p/contacts/service/OAMobileService/DelMeeting",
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
						// Once datalist is present the shown month is reloaded, so the cancelled
						// meeting leaves the list and the marks.
						stopProgressDialog();
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							// getJSONArray throws when datalist is absent, which skips the clears
							// and the reload and leaves the current view unchanged.
							jsonObject.getJSONArray("datalist");
							display.clear();
							list.clear();
							signList.clear();
							getData();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				});

	}

	private void gettitlebar() {
		// Installs the custom title layout, which depends on the feature requested in onCreate
		// before setContentView.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);

		title = (TextView) findViewById(R.id.title_id);
		ImageView left_img = (ImageView) findViewById(R.id.left_img);
		ImageView right_workcheck = (ImageView) findViewById(R.id.right_workcheck);
		// Tapping the er_wei_ma container closes the activity, and the right-hand area is hidden.
		LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
		LinearLayout right_linear = (LinearLayout) findViewById(R.id.right_linear);
		left_img.setBackgroundResource(R.mipmap.goback);
		right_workcheck.setBackgroundResource(R.mipmap.goback);
		right_linear.setVisibility(View.INVISIBLE);
		er_wei_ma.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Meeting_Agenda.this.finish();
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch reaches the gesture detector first. Because the callbacks here return false,
		// it normally reports events as unhandled and they still reach the views. gd is null only
		// before init runs.
		if (gd != null && gd.onTouchEvent(ev))
			return true;
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gd.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	/**
	 * Horizontal travel of more than 120 pixels counts as a swipe. Starting at x 400 and lifting
	 * at 250 gives 150, a left swipe that shows the next month; the reverse shows the previous
	 * month. Both clear the cached meetings and reload.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		// 是否是向左滑动
		if (e1.getX() - e2.getX() > 120) {
			calendar.nextMonth();
			display.clear();
			list.clear();
			getData();
			// 是否是向右滑动
		} else if (e2.getX() - e1.getX() > 120) {
			calendar.lastMonth();
			display.clear();
			list.clear();
			getData();

		}
		// Returning false leaves the fling unconsumed.
		return false;
	}

	/**
	 * Binds a list of meetings handed in by the activity. It keeps that reference, so with display
	 * it reads the activity's current rows.
	 */
	public class MeetingAgendaAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<MeetingAgendaBean> meetingAgendaBean;

		public MeetingAgendaAdapter(Context context, ArrayList<MeetingAgendaBean> meetingAgendaBean) {
			this.context = context;
			this.meetingAgendaBean = meetingAgendaBean;

		}

		@Override
		public int getCount() {
			return meetingAgendaBean.size();
		}

		@Override
		public Object getItem(int position) {
			return meetingAgendaBean.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			// Rows are recycled: a row is inflated and its views cached in a ViewHolder tag only
			// when no old view is passed in.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.meeting_agenda, null);
				holder.typename = (TextView) convertView.findViewById(R.id.typename);
				holder.meeting_cancel = (TextView) convertView.findViewById(R.id.meeting_cancel);
				holder.tpc_address = (TextView) convertView.findViewById(R.id.tpc_address);
				holder.tpc_time = (TextView) convertView.findViewById(R.id.tpc_createdate);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.typename.setText(meetingAgendaBean.get(position).getReason());
			holder.tpc_address.setText(meetingAgendaBean.get(position).getRmname());
			holder.tpc_time.setText("会议时间：" + meetingAgendaBean.get(position).getKssj() + "-"+ meetingAgendaBean.get(position).getJssj());
			// An isrole of "0" or an empty value hides the cancel button, and any other value
			// shows it. Visibility is set on every bind, so recycled rows are reset.
			if (meetingAgendaBean.get(position).getIsrole().equals("0")
					|| meetingAgendaBean.get(position).getIsrole().equals("")) {
				holder.meeting_cancel.setVisibility(View.GONE);
			} else {
				holder.meeting_cancel.setVisibility(View.VISIBLE);
			}
			// The listener is replaced on each bind, so a recycled row cancels the meeting at its
			// current position. rmid and workid must be stored before getDelMeeting reads them.
			holder.meeting_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					rmid = meetingAgendaBean.get(position).getRmid();
					workid = meetingAgendaBean.get(position).getWorkid();
					startProgressDialog();
					getDelMeeting();
					adapter.notifyDataSetChanged();
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView typename;
			TextView meeting_cancel;
			TextView tpc_address;
			TextView tpc_time;

		}
	}
	/**
	 * Description:	等待对话框显示
	 */
	private void startProgressDialog() {
		// The dialog is created lazily and reused until stopProgressDialog drops it; the next
		// start then builds a new one.
		if (progressDialog == null) {
			progressDialog = MyDialog.passDialog(this);
			progressDialog.setMessage(this.getString(R.string.loading_t));
		}
		progressDialog.show();
	}
	/**
	 * Description:	取消对话框显示
	 */
	private void stopProgressDialog() {
		// Does nothing when no dialog is open, so several callbacks can call it in turn.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}
