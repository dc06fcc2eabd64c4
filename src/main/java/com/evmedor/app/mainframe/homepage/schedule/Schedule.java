/*
 * Shows a month calendar of the user's work schedule items fetched from the server, marks the days
 * that have items and lists the items of the selected day. When both calendar permissions are
 * granted, it also copies server items whose titles are not yet in the device calendar into it,
 * each with a reminder. Start-up runs queryEvents, then init, then getData. getData's callback
 * fills list, may call Insert_Calendar, then getSign, which marks days and calls gettiday. A fling
 * or a click on a day of the neighbouring month clears list, display and sys_calendar and repeats
 * the load. The title text doubles as the month sent to the server.
 */
package com.evmedor.app.mainframe.homepage.schedule;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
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
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.evmedor.app.R;
import com.evmedor.app.bean.ScheduleBean;
import com.evmedor.app.model.ScheduleAdapter;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;
import com.evmedor.app.view.SignCalendar;
import com.evmedor.app.view.SignCalendar.OnCalendarClickListener;
import com.evmedor.app.view.SignCalendar.OnCalendarDateChangedListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//工作日程
public class Schedule extends Activity implements OnGestureListener {
	private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
	private SignCalendar calendar;
	private TextView title;
	private TextView tv_date;
	private TextView date_detail;
	private TextView notcheck_x;
	private ImageView iv_left;
	private ImageView iv_right;
	private ListView canlendarmylistview;
	private GestureDetector gd;
	/**
	 * Set when a day of the shown month is clicked; when non-null, init takes the year from the
	 * text before the first '-' and the month from the text between the first and last '-', then
	 * reopens that month.
	 */
	private String date = null;
	private List<String> signList = new ArrayList<String>();
	private MyDialog progressDialog;
	/**
	 * All items of the displayed month, filled by getData's callback and cleared before every
	 * month change.
	 */
	private ArrayList<ScheduleBean> list = new ArrayList<ScheduleBean>();
	private ArrayList<ScheduleBean> display = new ArrayList<ScheduleBean>();// 所选日期的日程
	private ScheduleAdapter adapter;// ADAPTER
	private Intent intent;// 意图
	private static String calanderURL = "content://calendar/calendars";
	private static String calanderEventURL = "content://com.android.calendar/events";
	private static String calanderRemiderURL = "content://com.android.calendar/reminders";

	/**
	 * Titles of events already in the device calendar, read by queryEvents; Insert_Calendar skips
	 * any server item whose title is in here, so matching is by title only.
	 */
	private ArrayList<String> sys_calendar = new ArrayList<String>();
	/**
	 * Created in init and reused by Insert_Calendar to turn each parsed date into epoch
	 * milliseconds.
	 */
	private Calendar calendartime;
	private String monthString = "";
	private String dayString = "";
	/**
	 * Parses item start and end dates; text not in yyyy-MM-dd HH:mm form throws ParseException,
	 * which ends the whole insert loop.
	 */
	private DateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0;
	/**
	 * 1 when both calendar permissions are granted, otherwise 0; it gates queryEvents and
	 * Insert_Calendar.
	 */
	private int Jurisdiction = 0;

	@Override
	@TargetApi(Build.VERSION_CODES.M)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; gettitlebar then installs the custom title, so title is
		// bound before init writes to it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.workcheckcalendar);
		gettitlebar();
		// If either permission is missing, init and getData wait for onRequestPermissionsResult,
		// so the calendar stays empty until then.
		if ((ContextCompat.checkSelfPermission(getApplicationContext(),
				Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED)
				|| (ContextCompat.checkSelfPermission(
						getApplicationContext(),
						Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED)) {
			// grantResults follow this array's order, so index 1 in onRequestPermissionsResult is
			// WRITE_CALENDAR.
			requestPermissions(new String[] {
					"",
					Manifest.permission.WRITE_CALENDAR,
					Manifest.permission.READ_CALENDAR,
			}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
			Jurisdiction = 0;
		} else {
			Jurisdiction = 1;
			// queryEvents runs first so sys_calendar is ready before Insert_Calendar, and init
			// runs before getData because getData reads title as its month.
			queryEvents();
			init();
			getData();
		}
	}

	public void init() {
		calendartime = Calendar.getInstance();
		gd = new GestureDetector(this);
		tv_date = (TextView) findViewById(R.id.date_text);
		date_detail = (TextView) findViewById(R.id.date_detail);
		notcheck_x = (TextView) findViewById(R.id.notcheck_x);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		calendar = (SignCalendar) findViewById(R.id.popupwindow_calendar);
		canlendarmylistview = (ListView) findViewById(R.id.canlendarmylistview);
		String gmonth = "";
		// Zero-pads the month, e.g. 3 becomes "03", so title reads yyyy-MM, the form getData sends
		// as date.
		if (calendar.getCalendarMonth() < 10) {
			gmonth = "0" + calendar.getCalendarMonth();
		} else {
			gmonth = calendar.getCalendarMonth() + "";
		}
		title.setText(calendar.getCalendarYear() + "-" + gmonth);
		if (calendar.getCalendarMonth() < 10) {
			monthString = "0" + calendar.getCalendarMonth();
		} else {
			monthString = calendar.getCalendarMonth() + "";
		}
		if (calendar.getCalendarDay() < 10) {
			dayString = "0" + calendar.getCalendarDay();
		} else {
			dayString = calendar.getCalendarDay() + "";
		}
		// gettiday compares this yyyy-MM-dd text with each item's fdate to pick today's items.
		date_detail.setText(calendar.getCalendarYear() + "-" + monthString
				+ "-" + dayString);
		if (date != null) {
			int years = Integer.parseInt(date.substring(0, date.indexOf("-")));
			int month = Integer.parseInt(date.substring(date.indexOf("-") + 1,
					date.lastIndexOf("-")));
			String getmonthString = "";
			if (month < 10) {
				getmonthString = "0" + month;
			} else {
				getmonthString = month + "";
			}
			title.setText(years + "-" + getmonthString);
			calendar.showCalendar(years, month);
		}
		// Keeps title in step when the calendar changes month, so the next getData asks for the
		// month now shown.
		calendar.setOnCalendarDateChangedListener(new OnCalendarDateChangedListener() {

			@Override
			public void onCalendarDateChanged(int year, int month) {
				String gemoth = "";
				if (month < 10) {
					gemoth = "0" + month;
				} else {
					gemoth = month + "";
				}
				title.setText(year + "-" + gemoth);
			}
		});
		// Feeds list touches to gd so a fling over the list also changes month; returning false
		// leaves normal list scrolling intact.
		canlendarmylistview.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				gd.onTouchEvent(event);// 让GestureDetector响应触碰事件
				return false;
			}
		});
	}

	/**
	 * Loads the month in title from the server; the dialog started here is closed by gettiday on
	 * success or by onFailure.
	 */
	public void getData() {
		startProgressDialog();
		// 开始连接网络
		HttpUtils haHttpUtils = new HttpUtils(10000);
		haHttpUtils.configCurrentHttpCacheExpiry(10000);
		RequestParams requestParams = new RequestParams();
		requestParams.addQueryStringParameter("sdid",
				Config.getCachedUserID(getApplicationContext()));
		requestParams.addQueryStringParameter("date", title.getText()
				.toString());
		String url = Config.getHttp(getApplicationContext())
				+ "://"
				+ Config.getCachedIP_Adress(getApplicationContext())
				+ "/p/contacts/service/OAMobileService/getScheduleMonth";
		haHttpUtils.send(HttpMethod.POST, url, requestParams,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(getApplicationContext(),
								R.string.connect_failed, Toast.LENGTH_SHORT)
								.show();
						stopProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// 连接成功
						try {
							// A parse error or missing key stops the loop; items added before it
							// stay in list and getSign still runs with them.
							JSONObject jsonObject = new JSONObject(arg0.result);
							JSONArray array = jsonObject.getJSONArray("datalist");
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);
								list.add(new ScheduleBean(object
										.getString("createsdid"), object
										.getString("sdid"), object
										.getString("sdidname"), object
										.getString("taidesc"), object
										.getString("taiispublic"), object
										.getString("taiid"), object
										.getString("taistartdate"), object
										.getString("taititle"), object
										.getString("startdate"), object
										.getString("taidate1"), object
										.getString("fdate"), object
										.getString("taienddate"), object
										.getString("taistate"), object
										.getString("createname"), object
										.getString("enddate")));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs after every successful month load, so each month shown adds its
						// missing items to the device calendar.
						if (Jurisdiction == 1) {
							Insert_Calendar();
						}
						getSign();
					}
				});
	}

	/**
	 * Copies every item whose fdate equals date_detail into display, then shows the list or the
	 * no-schedule text and closes the progress dialog; callers clear display before reloading.
	 */
	public void gettiday() {
		String today = date_detail.getText().toString();
		for (int t = 0; t < list.size(); t++) {
			if (list.get(t).getFdate().equals(today)) {
				display.add(new ScheduleBean(list.get(t).getCreatesdid(), list
						.get(t).getSdid(), list.get(t).getSdidname(), list
						.get(t).getTaidesc(), list.get(t).getTaiispublic(),
						list.get(t).getTaiid(), list.get(t).getTaistartdate(),
						list.get(t).getTaititle(),
						list.get(t).getStartdate(),
						list.get(t).getTaidate1(), list.get(t).getFdate(),
						list.get(t).getTaienddate(), list.get(t).getTaistate(),
						list.get(t).getCreatename(), list.get(t).getEnddate()));
			}
		}
		// display can only be non-empty when list is, so the first test decides the branch.
		if (display.size() > 0 && list.size() > 0) {
			canlendarmylistview.setVisibility(View.VISIBLE);
			notcheck_x.setText("");
			adapter = new ScheduleAdapter(Schedule.this, display);
			canlendarmylistview.setAdapter(adapter);
		} else {
			canlendarmylistview.setVisibility(View.GONE);
			notcheck_x.setText(R.string.notsche_t);
		}
		stopProgressDialog();
	}

	private void getSign() {
		SignCalendar.type = 1;// 工作安排设置颜色
		for (int i = 0; i < list.size(); i++) {
			signList.add(list.get(i).getFdate());
		}
		// signList gets one entry per item, so a day with several items is added several times.
		calendar.addMarks(signList, 0);
		// 显示当天的日程
		gettiday();
		// Set again after every load, replacing the previous listener.
		calendar.setOnCalendarClickListener(new OnCalendarClickListener() {
			@Override
			public void onCalendarClick(int row, int col, String dateFormat) {
				display.clear();
				// Month of the clicked day, taken between the first and last '-'; e.g. month 12
				// clicked while 1 is shown gives 1 - 12 = -11, so the previous month loads.
				int month = Integer.parseInt(dateFormat.substring(
						dateFormat.indexOf("-") + 1,
						dateFormat.lastIndexOf("-")));
				if ((calendar.getCalendarMonth() - month == 1)
						|| (calendar.getCalendarMonth() - month == -11)) {// 跨年跳转法
					sys_calendar.clear();
					if (Jurisdiction == 1) {
						// queryEvents starts and stops its own dialog, so the current one is
						// closed first; getData then opens a new one.
						stopProgressDialog();
						queryEvents();
					}
					calendar.lastMonth();
					list.clear();
					getData();
				} else if ((month - calendar.getCalendarMonth() == 1)
						|| (month - calendar.getCalendarMonth() == -11)) {
					// Clicked day of the next month, e.g. month 1 clicked while 12 is shown gives
					// 1 - 12 = -11.
					sys_calendar.clear();
					if (Jurisdiction == 1) {
						stopProgressDialog();
						queryEvents();
					}
					calendar.nextMonth();
					list.clear();
					getData();
				} else {
					// A day of the shown month: only that day keeps the gray background and
					// display is rebuilt from list for it.
					calendar.removeAllBgColor();
					calendar.setCalendarDayBgColor(dateFormat,
							R.drawable.button_gray);
					date = dateFormat;// 最后返回给全局 date
					date_detail.setText(dateFormat);
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).getFdate().equals(dateFormat)) {
							display.add(new ScheduleBean(list.get(i)
									.getCreatesdid(), list.get(i).getSdid(),
									list.get(i).getSdidname(), list.get(i)
											.getTaidesc(), list.get(i)
											.getTaiispublic(), list.get(i)
											.getTaiid(), list.get(i)
											.getTaistartdate(), list.get(i)
											.getTaititle(), list.get(i)
											.getStartdate(), list.get(i)
											.getTaidate1(), list.get(i)
											.getFdate(), list.get(i)
											.getTaienddate(), list.get(i)
											.getTaistate(), list.get(i)
											.getCreatename(),
									list.get(i).getEnddate()));
						}
					}
					if (display.size() > 0 && list.size() > 0) {
						canlendarmylistview.setVisibility(View.VISIBLE);
						notcheck_x.setText("");
						adapter = new ScheduleAdapter(Schedule.this, display);
						canlendarmylistview.setAdapter(adapter);
					} else {
						canlendarmylistview.setVisibility(View.GONE);
						notcheck_x.setText(R.string.notsche_t);
					}
				}
			}
		});
	}

	/**
	 * Installs the custom title bar and binds title, which serves as month label and request
	 * parameter; the left area finishes the screen and the right one opens NewSchedule.
	 */
	private void gettitlebar() {
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);
		title = (TextView) findViewById(R.id.title_id);
		ImageView left_img = (ImageView) findViewById(R.id.left_img);
		ImageView right_img = (ImageView) findViewById(R.id.right_img);
		LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
		LinearLayout right_linear = (LinearLayout) findViewById(R.id.right_linear);
		left_img.setBackgroundResource(R.mipmap.goback);
		right_img.setBackgroundResource(R.mipmap.daily_add);

		er_wei_ma.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right_linear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens NewSchedule with these fixed extras; list is not reloaded here when it
				// returns.
				intent = new Intent(Schedule.this, NewSchedule.class);
				intent.putExtra("othersVisible",
						getString(R.string.invisible_t));
				intent.putExtra("state_x", getString(R.string.Notcompleted_t));
				intent.putExtra("TAISTATE", "0");
				intent.putExtra("TAIISPUBLIC", "0");
				startActivity(intent);
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// gd is null until init runs, so before permissions are granted touches go straight to the
		// views; when gd reports an event handled, it is not dispatched further.
		if (gd != null) {
			if (gd.onTouchEvent(ev))
				return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (gd == null) {
			return super.onTouchEvent(event);
		}
		return gd.onTouchEvent(event);// 让GestureDetector响应触碰事件
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Needs more than 120 px of horizontal travel, e.g. x 500 to 300 gives 200, a left swipe
		// to the next month; shorter moves change nothing.
		if (e1.getX() - e2.getX() > 120) {// 向左滑动
			sys_calendar.clear();
			if (Jurisdiction == 1) {
				stopProgressDialog();
				queryEvents();
			}
			calendar.nextMonth();
			// display is cleared here because gettiday only appends to it.
			display.clear();
			list.clear();
			getData();
		} else if (e2.getX() - e1.getX() > 120) {// 向右滑动
			sys_calendar.clear();
			if (Jurisdiction == 1) {
				stopProgressDialog();
				queryEvents();
			}
			calendar.lastMonth();
			display.clear();
			list.clear();
			getData();
		}
		// Returns false in both cases, even after changing month.
		return false;
	}

	/**
	 * 显示网络连接动画
	 */
	private void startProgressDialog() {
		// stopProgressDialog nulls the field, so each start after a stop builds a new dialog.
		if (progressDialog == null) {
			progressDialog = MyDialog.passDialog(this);
			progressDialog.setMessage(getString(R.string.loading_t));
		}
		progressDialog.show();
	}

	/**
	 * 关闭动画
	 */
	private void stopProgressDialog() {
		// The null check makes extra stops harmless, e.g. from onFailure after gettiday.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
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

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions,
				grantResults);
		if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
			// Only WRITE_CALENDAR at index 1 is checked; on denial init and getData never run, so
			// the screen stays without data.
			if (grantResults.length > 1
					&& grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				Jurisdiction = 1;
				queryEvents();
				// Same start-up order as onCreate's granted branch.
				init();
				getData();
			} else {
				Jurisdiction = 0;
			}
		}
	}

	/**
	 * Inserts each item of list whose title is not in sys_calendar as a device event, in the first
	 * calendar row's account, with a 10-minute alert reminder.
	 */
	private void Insert_Calendar() {
		// 获取日历帐户
		String calId = "1";
		Cursor userCursor = getContentResolver().query(
				Uri.parse(calanderURL), null, null, null, null);
		// When a calendar row exists, its _ID is used for the inserted events. calId stays "1"
		// only when the calendars query returns no rows.
		if (userCursor != null && userCursor.getCount() > 0) {
			userCursor.moveToFirst();
			calId = userCursor
					.getString(userCursor.getColumnIndex(CalendarContract.Calendars._ID));// 获取表里面的ID参数
		}
		{
			// A single ContentValues is reused for every insert and cleared for each item, so an
			// empty start or end date leaves DTSTART or DTEND unset.
			ContentValues event = new ContentValues();
			try {
				Log.i("tag", "系统日程数据长度：" + sys_calendar.size());
				Log.i("tag", "服务器数据长度：" + list.size());
				Date date;
				for (int s = 0; s < list.size(); s++) {// 把服务器数据遍历到系统里面
					// Titles inserted here are not added to sys_calendar, so a later run in the
					// same month relies on queryEvents having re-read them.
					if (!sys_calendar.contains(list.get(s).getTaititle())) {
						event.clear();
						if (!list.get(s).getTaistartdate().equals("")) {// 不为空，插入事件时间
							// The parsed local time fills calendartime, whose millis become
							// DTSTART; DTEND below works the same way.
							date = time.parse(list.get(s).getTaistartdate());
							calendartime.setTime(date);
							event.put(CalendarContract.Events.DTSTART,
									calendartime.getTime().getTime());
						}
						if (!list.get(s).getTaienddate().equals("")) {// 不为空
							date = time.parse(list.get(s).getTaienddate());
							calendartime.setTime(date);
							event.put(CalendarContract.Events.DTEND,
									calendartime.getTime().getTime());
						}
						event.put(CalendarContract.Events.EVENT_TIMEZONE,
								TimeZone.getDefault().getID());
						event.put(CalendarContract.Events.TITLE,
								list.get(s).getTaititle());
						event.put(CalendarContract.Events.DESCRIPTION,
								list.get(s).getTaidesc());
						event.put(CalendarContract.Events.CALENDAR_ID, calId);
						// The reminder row below is what fires the alarm this flag announces.
						event.put(CalendarContract.Events.HAS_ALARM, 1);
						event.put(CalendarContract.Events.ALL_DAY, false);
						Uri newEvent = getContentResolver().insert(
								Uri.parse(calanderEventURL), event);
						if (newEvent == null) {
							// 失败
							Log.i("tag", "失败");
							// Without an event ID no reminder can be linked, so this item is
							// skipped.
							continue;
						}
						// The new event's ID is the last path segment of the returned URI, e.g.
						// .../events/42 gives "42".
						String id = newEvent.getLastPathSegment();
						ContentValues values = new ContentValues();
						values.put("event_id", id);
						// 提醒时间
						values.put(CalendarContract.Reminders.MINUTES, 10);
						values.put(CalendarContract.Reminders.METHOD,
								CalendarContract.Reminders.METHOD_ALERT);
						// Each reminder's failure is only logged; the loop goes on to the next
						// item.
						Uri uri = getContentResolver().insert(
								Uri.parse(calanderRemiderURL), values);
						Log.i("tag", "插入ID：" + id);
						if (uri == null) {
							// 失败
							Log.i("tag", "失败");
						}
					}
				}

			} catch (ParseException e) {
				// A bad date ends the loop; events inserted before it remain.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Appends every event title in the device calendar to sys_calendar; callers clear the list
	 * first so titles do not pile up.
	 */
	private void queryEvents() {// 查询日历
		ContentResolver cr = getContentResolver();
		Uri uri = Uri.parse(calanderEventURL);
		Cursor cursor = cr.query(uri, null, null, null, null);
		startProgressDialog();
		while (cursor.moveToNext()) {
			String title = cursor.getString(cursor
					.getColumnIndex(CalendarContract.Events.TITLE));
			sys_calendar.add(title);
		}
		stopProgressDialog();
	}

	/**
	 * Deletes every event the events query returns, one by one by _ID; a delete returning -1 ends
	 * the loop, and the finally block still closes the cursor.
	 */
	private void DeleteEvents() {// 删除日历事件
		final String calanderEventURL = "content://com.android.calendar/events";
		Cursor eventCursor = getContentResolver().query(
				Uri.parse(calanderEventURL), null, null, null, null);

		if (eventCursor == null) {// 查询或返回结果为空
			if (eventCursor != null) {
				eventCursor.close();
			}

		} else {

			try {
				if (eventCursor.getCount() > 0) {
					eventCursor.moveToFirst();
					while (!eventCursor.isAfterLast()) {
						int id = eventCursor.getInt(eventCursor
										.getColumnIndex(CalendarContract.Events._ID));
						Uri deleteUri = ContentUris.withAppendedId(
								Uri.parse(calanderEventURL), id);
						int rows = getContentResolver().delete(deleteUri, null,
								null);
						Log.i("tag", "删除手机日程成功");
						if (rows == -1) {
							// 事件删除失败
							Log.i("tag", "删除手机日程失败");
							return;
						}
						eventCursor.moveToNext();
					}
				}
			} finally {
				if (eventCursor != null) {
					eventCursor.close();
				}
			}
		}
	}
}
