/*
 * Shows a month calendar of the user's attendance check-ins and, under it, the records for one
 * selected day. onCreate sets up the title bar, then the views, then getData, which posts the user
 * id and the month shown in the title text and fills list from the reply. getSign then marks the
 * dates on the calendar, fills display for the day in date_detail and installs the day-click
 * handler. Flings, and clicks on days of a neighbouring month, move the calendar, clear list and
 * display, and fetch again. list holds the current month's records, and display holds the selected
 * day's copies that back the adapter.
 */
package com.evmedor.app.mainframe.homepage.my_workcheck;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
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
import com.evmedor.app.bean.WorkCheckBean;
import com.evmedor.app.model.WorkCheckCalendarAdapter;
import com.evmedor.app.service.ExampleApplication;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;
import com.evmedor.app.view.SignCalendar;
import com.evmedor.app.view.SignCalendar.OnCalendarClickListener;
import com.evmedor.app.view.SignCalendar.OnCalendarDateChangedListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//签到日历及选中日期的签到详情
public class WorkCheckCalendar extends Activity implements
		OnGestureListener {

	private TextView title, tv_date, date_detail, notcheck_x;
	private ImageView iv_left, iv_right;
	private SignCalendar calendar;

	private ListView canlendarmylistview;
	private String date = null;// 设置默认选中的日期 格式为 “2014-04-05” 标准DATE格式
	private List<String> signList = new ArrayList<String>();// 打卡的日期列表
	/**
	 * Every record returned for the month now shown; cleared before each refetch so months do not
	 * mix.
	 */
	private ArrayList<WorkCheckBean> list = new ArrayList<WorkCheckBean>();
	/**
	 * Copies of the records in list whose tpc_date equals the selected day; this is the adapter's
	 * data.
	 */
	private ArrayList<WorkCheckBean> display = new ArrayList<WorkCheckBean>();
	private WorkCheckCalendarAdapter adapter;
	/**
	 * Zero-padded month and day of the calendar's current date, used to build date_detail.
	 */
	private String monthString = "", dayString = "";
	private GestureDetector gd;
	private MyDialog progressDialog;

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.workcheckcalendar);
		ExampleApplication.getInstance().addActivity(this);
		// gettitlebar must run before init because it looks up title, which init writes; getData
		// then reads the month from title.
		gettitlebar();
		init();
		getData();

	}

	public void init() {
		gd = new GestureDetector(this);
		tv_date = (TextView) findViewById(R.id.date_text);
		date_detail = (TextView) findViewById(R.id.date_detail);
		notcheck_x = (TextView) findViewById(R.id.notcheck_x);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		calendar = (SignCalendar) findViewById(R.id.popupwindow_calendar);
		canlendarmylistview = (ListView) findViewById(R.id.canlendarmylistview);

		String gmonth;
		// Pads a single-digit month, so month 4 gives "2014-04", the form later sent as the date
		// parameter.
		if (calendar.getCalendarMonth() < 10) {
			gmonth = "0" + calendar.getCalendarMonth();
		} else {
			gmonth = "" + calendar.getCalendarMonth();
		}
		title.setText(calendar.getCalendarYear() + "-" + gmonth);

		if (calendar.getCalendarMonth() < 10) {
			monthString = "0" + calendar.getCalendarMonth();
		} else {
			monthString = "" + calendar.getCalendarMonth();
		}
		if (calendar.getCalendarDay() < 10) {
			dayString = "0" + calendar.getCalendarDay();
		} else {
			dayString = "" + calendar.getCalendarDay();
		}

		// Holds "yyyy-MM-dd", which gettiday compares with each record's tpc_date.
		date_detail.setText(calendar.getCalendarYear() + "-" + monthString
				+ "-" + dayString);

		// date is only set by a day click, so on first creation this block is skipped.
		if (date != null) {
			// For "2014-04-05" the year is the text before the first dash (2014) and the month is
			// the text between the first and last dash (4).
			int years = Integer.parseInt(date.substring(0, date.indexOf("-")));
			int month = Integer.parseInt(date.substring(
					date.indexOf("-") + 1, date.lastIndexOf("-")));
			String getmonthString;
			if (month < 10) {
				getmonthString = "0" + (month);
			} else {
				getmonthString = "" + (month);
			}
			title.setText(years + "-" + getmonthString);
			calendar.showCalendar(years, month);

		}
		// Keeps title in step with the month the calendar shows, since getData takes its month
		// from title.
		calendar.setOnCalendarDateChangedListener(new OnCalendarDateChangedListener() {
			public void onCalendarDateChanged(int year, int month) {
				String gemoth;
				if (month < 10) {
					gemoth = "0" + month;
				} else {
					gemoth = "" + month;
				}
				title.setText(year + "-" + gemoth);
			}
		});

		// 让listview能够始终获取滑动事件
		canlendarmylistview.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Passes the event to the gesture detector but returns false, so the list still
				// scrolls and handles its own touches.
				gd.onTouchEvent(event);
				return false;
			}
		});

	}


	/**
	 * Shows the loading dialog, then posts sdid and the title month; success appends each datalist
	 * entry to list and calls getSign, while failure shows a toast and closes the dialog.
	 */
	public void getData() {
		startProgressDialog();
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("sdid",
				Config.getCachedUserID(getApplicationContext()));
		params.addQueryStringParameter("date", title.getText().toString());
		http.send(HttpMethod.POST, Config.getHttp(getApplicationContext())
				+ "://"
				+ Config.getCachedIP_Adress(getApplicationContext())
				+ "/p/contacts/service/OAMobileService/getKqCalendar", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(getApplicationContext(),
								R.string.connect_failed, Toast.LENGTH_SHORT)
								.show();
						stopProgressDialog();

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						try {
							// A missing key throws JSONException and stops parsing; entries added
							// before that stay in list.
							JSONObject Jarray = new JSONObject(responseInfo.result);
							JSONArray array = Jarray.getJSONArray("datalist");
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);
								list.add(new WorkCheckBean(object
										.getString("tpc_date"), object
										.getString("tpc_createdate"), object
										.getString("tpc_type"), object
										.getString("typename"), object
										.getString("tpc_address"), object
										.getString("tpc_state")));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs even after a parse error, so the dialog is still closed through
						// gettiday.
						getSign();

					}
				});

	}

	//为当天的日期填充签到列表
	@SuppressLint("NewApi")
	public void gettiday() {
		// The day to show: at first the calendar's current day, later whatever date_detail was set
		// to.
		String today = date_detail.getText().toString();
		for (int t = 0; t < list.size(); t++) {
			if (list.get(t).getTpc_date().equals(today)) {
				display.add(new WorkCheckBean(list.get(t).getTpc_date(), list
						.get(t).getTpc_createdate(),
						list.get(t).getTpc_type(),
						list.get(t).getTypename(),
						list.get(t).getTpc_address(),
						list.get(t).getTpc_state()));
			}

		}
		// When no record matches, the list is hidden and notcheck_x shows the no-check-in message.
		if (display.size() > 0 && list.size() > 0) {
			canlendarmylistview.setVisibility(View.VISIBLE);
			adapter = new WorkCheckCalendarAdapter(this, display);
			canlendarmylistview.setAdapter(adapter);
		} else {
			canlendarmylistview.setVisibility(View.GONE);
			notcheck_x.setText(R.string.notcheck_t);
		}
		// Closes the dialog opened by getData.
		stopProgressDialog();
	}

	private void getSign() {
		SignCalendar.type = 1;
		for (int i = 0; i < list.size(); i++) {

			signList.add(list.get(i).getTpc_date());
		}
		// Marks each date that has at least one record.
		calendar.addMarks(signList, 0);
		gettiday();

		// 设置日历的日期点击事件
		calendar.setOnCalendarClickListener(new OnCalendarClickListener() {
			public void onCalendarClick(int row, int col, String dateFormat) {
				display.clear();
				// Month of the clicked cell, so "2014-03-28" gives 3.
				int month = Integer.parseInt(dateFormat.substring(
						dateFormat.indexOf("-") + 1, dateFormat.lastIndexOf("-")));
				// A cell from the previous month: shown month 4 and clicked 3 give 1; shown month
				// 1 and clicked 12 give 1 - 12 = -11, the year change.
				if (calendar.getCalendarMonth() - month == 1//跳转上一个月（含跨年）
						|| calendar.getCalendarMonth() - month == -11) {
					// list is cleared before the refetch; display was already cleared above.
					calendar.lastMonth();
					list.clear();
					getData();
				} else if (month - calendar.getCalendarMonth() == 1//跳转下一个月（含跨年）
						|| month - calendar.getCalendarMonth() == -11) {
					calendar.nextMonth();
					list.clear();
					getData();
				} else {
					//选中日期背景变色
					calendar.removeAllBgColor();
					calendar.setCalendarDayBgColor(dateFormat, R.drawable.button_gray);
					date = dateFormat;
					// 最后返回给全局 date

					date_detail.setText(date);
					// Same filter as gettiday, but on the clicked date and without a dialog.
					for (int i = 0; i < list.size(); i++) {
						if (date.equals(list.get(i).getTpc_date())) {
							display.add(new WorkCheckBean(list.get(i)
									.getTpc_date(), list.get(i)
									.getTpc_createdate(),
									list.get(i).getTpc_type(),
									list.get(i).getTypename(),
									list.get(i).getTpc_address(),
									list.get(i).getTpc_state()));
						}
					}
					if (display.size() > 0 && list.size() > 0) {
						canlendarmylistview.setVisibility(View.VISIBLE);
						adapter = new WorkCheckCalendarAdapter(
								WorkCheckCalendar.this, display);
						canlendarmylistview.setAdapter(adapter);
					} else {
						canlendarmylistview.setVisibility(View.GONE);
						notcheck_x.setText(R.string.notcheck_t);
					}

				}

			}
		});

	}

	private void gettitlebar() {
		// Needs requestWindowFeature(FEATURE_CUSTOM_TITLE) and setContentView to have run first,
		// as onCreate does.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);
		title = (TextView) findViewById(R.id.title_id);
		ImageView left_img = (ImageView) findViewById(R.id.left_img);
		ImageView right_workcheck = (ImageView) findViewById(R.id.right_workcheck);
		LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
		LinearLayout right_linear = (LinearLayout) findViewById(R.id.right_linear);
		left_img.setBackgroundResource(R.mipmap.goback);
		right_workcheck.setBackgroundResource(R.mipmap.goback);
		right_linear.setVisibility(View.INVISIBLE);
		// Tapping the er_wei_ma area closes the screen.
		er_wei_ma.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// gd exists only after init; the detector sees each event before any child view, so a
		// fling over the calendar is still caught, and because the callbacks here return false,
		// events still go on to the views.
		if (this.gd != null) {
			if (this.gd.onTouchEvent(ev)) {
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return this.gd.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {

		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A horizontal fling longer than 120 px right-to-left moves to the next month and
		// left-to-right to the previous one; shorter moves change nothing.
		if (e1.getX() - e2.getX() > 120) {
			calendar.nextMonth();
			display.clear();
			list.clear(); // 下一个月
			getData();
		} else if (e2.getX() - e1.getX() > 120) {
			// 上一个月
			calendar.lastMonth();
			display.clear();
			list.clear();
			getData();
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		return false;
	}
	
	
	private void startProgressDialog(){
		if (progressDialog == null){
			// Created on first use and reused until stopProgressDialog drops it, so the next load
			// builds a new one.
			progressDialog = MyDialog.passDialog(this);
			progressDialog.setMessage(getString(R.string.loading_t));
		}
		progressDialog.show();
	}
	private void stopProgressDialog(){
		if (progressDialog != null){
			progressDialog.dismiss();
			// Set to null so a later startProgressDialog creates a fresh dialog instead of showing
			// the dismissed one.
			progressDialog=null;
		}
	}
}
