/*
 * Shows a month calendar of the user's shift schedule and lists the entries for a chosen day.
 * onCreate sets up the title bar first, because init writes the year-month into the title view and
 * getData sends that same text as the date parameter. getData fetches the month into list, and
 * getSign turns list into calendar marks and installs the day-click handler. gettiday then copies
 * the chosen day's entries into display for the list view. Moving to another month, by tapping a
 * day of a neighbouring month or by flinging sideways, clears list and display and fetches again.
 */
package com.evmedor.app.mainframe.homepage.scheduling;

import android.app.Activity;
import android.os.Bundle;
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
import com.lidroid.xutils.http.client.HttpRequest;
import com.evmedor.app.R;
import com.evmedor.app.bean.ScBean;
import com.evmedor.app.bean.SchedulingBean;
import com.evmedor.app.model.SchedulingAdapter;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;
import com.evmedor.app.view.SignCalendar;
import com.evmedor.app.view.SignCalendar.OnCalendarClickListener;
import com.evmedor.app.view.SignCalendar.OnCalendarDateChangedListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Scheduling extends Activity implements OnGestureListener{

	private SignCalendar calendar;
	private TextView date_detail;
	private String date = null;
	/**
	 * Marker data passed to the calendar; getSign appends to it on every fetch.
	 */
	private ArrayList<ScBean> scBeans = new ArrayList<ScBean>();
	private TextView title;
	private ImageView iv_left;
	private ImageView iv_right;
	private GestureDetector gd;
	private ListView canlendarmylistview;
	/**
	 * Filled by getData and cleared by the callers before each refetch.
	 */
	private ArrayList<SchedulingBean> list = new ArrayList<SchedulingBean>(); // 从服务器获取的排班内容
	/**
	 * Entries for the selected day; callers must clear it before gettiday runs, because gettiday
	 * only appends.
	 */
	private ArrayList<SchedulingBean> display = new ArrayList<SchedulingBean>(); // 显示选中日期的内容
	private String monthString="";
	private String dayString="";
	private MyDialog progressDialog;
	private SchedulingAdapter adapter;
	private TextView notcheck_x;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.workcheckcalendar);
		gettitlebar();
		init();
		getData();
	}

/***
 * 实例化控制
 */
	private void init() {
		// Touches on the list view and on the whole activity are fed to this detector so that
		// onFling can change the month.
		gd = new GestureDetector(this);
		calendar = (SignCalendar) findViewById(R.id.popupwindow_calendar);
		date_detail = (TextView) findViewById(R.id.date_detail);
		notcheck_x = (TextView) findViewById(R.id.notcheck_x);  //提示框
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		calendar = (SignCalendar) findViewById(R.id.popupwindow_calendar);
		canlendarmylistview = (ListView) findViewById(R.id.canlendarmylistview);
		// Months below 10 get a leading zero, so month 3 becomes "03" and the title reads year-03;
		// getData relies on this text.
		if (calendar.getCalendarMonth()<10) {
			title.setText(calendar.getCalendarYear()+ "-" +"0"+ calendar.getCalendarMonth());
		}else {
			title.setText(calendar.getCalendarYear()+ "-" + calendar.getCalendarMonth());
		}
		if (calendar.getCalendarMonth()<10) {
			monthString="0"+calendar.getCalendarMonth();
		}else {
			monthString=""+calendar.getCalendarMonth();
		}
		if (calendar.getCalendarDay()<10) {
			dayString="0"+calendar.getCalendarDay();
		}else {
			dayString=""+calendar.getCalendarDay();
		}
		// The day label starts as the calendar's current date in year-month-day form, padded the
		// same way.
		date_detail.setText(calendar.getCalendarYear()+"-"+monthString+"-"+dayString);
		if (date != null) {
			// The year is the text before the first dash and the month is the text between the
			// first and last dash, so a month field of "03" parses to 3.
			int years = Integer.parseInt(date.substring(0, date.indexOf("-")));	  
		    int month = Integer.parseInt(date.substring(date.indexOf("-") + 1, date.lastIndexOf("-")));
			String getmonthString;
		   	if (month<10) {
		   		getmonthString="0"+month;
			}else {
				getmonthString=""+month;
			}
			title.setText(years+"-"+getmonthString);
			calendar.showCalendar(years, month);
		}
		
		calendar.setOnCalendarDateChangedListener(new OnCalendarDateChangedListener() {
					/***
					 * 标题更新
					 */
					@Override
					public void onCalendarDateChanged(int year, int moth) {
						// Keeps the title in the same zero-padded year-month form that getData
						// sends.
						String gemoth;
						if (moth<10) {
							gemoth="0"+moth;
						}else {
							gemoth=""+moth;
						}
						title.setText(year+ "-" + gemoth);
					}
				});
        canlendarmylistview.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				  gd.onTouchEvent(event);
				// Returning false lets the list view still scroll and handle taps after the
				// detector has seen the event.
				return false;
			}
		});
		
    }
    
/**
 * 获取网络数据
 */
	
	public void  getData(){
		startProgressDialog();
		// The 10000 argument sets the connection timeout in milliseconds.
		HttpUtils httpUtils = new HttpUtils(10000);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("sdid", Config.getCachedUserID(getApplicationContext()));   //登陆对象ID
		// The title text, a zero-padded year-month, selects which month the server returns.
		params.addQueryStringParameter("date", title.getText().toString());   //日期
		httpUtils.send(HttpRequest.HttpMethod.POST,Config.getHttp(getApplicationContext())+ "://"+ Config.getCachedIP_Adress(getApplicationContext())+ "/p/contacts/service/OAMobileService/myScheduling",params,new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(Scheduling.this.getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
				// On failure the dialog is stopped here, because getSign and gettiday, which
				// normally stop it, are not reached.
				stopProgressDialog();
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				   try {
					JSONObject jsonObjectScheduling = new JSONObject(arg0.result);		   
					JSONArray arrayScheduling = jsonObjectScheduling.getJSONArray("datalist");
				for (int i = 0; i < arrayScheduling.length(); i++) {
					   JSONObject jsonObjectZj = arrayScheduling.getJSONObject(i);
					   list.add(new SchedulingBean(jsonObjectZj.getString("twpname"), 
							                   jsonObjectZj.getString("abbreviation"), 
							                   jsonObjectZj.getString("startdate"), 
							                   jsonObjectZj.getString("starttime"), 
							                   jsonObjectZj.getString("enddate"), 
							                   jsonObjectZj.getString("endtime"), 
							                   jsonObjectZj.getString("swplocation"), 
							                   jsonObjectZj.getString("swpremark")
							                   ));
				   	}
			} catch (JSONException e) {
				e.printStackTrace();
			}   
				
				// Runs after the catch, so a parse error still marks and lists whatever entries
				// were read before it.
				getSign();    
				}
		});
		
	}
	/***
	 * 判断日期
	 * @param today  获取日期
	 */
	public void gettiday(String today){
		for (int t = 0; t < list.size(); t++) {
			// Only the start date is compared, so an entry spanning several days appears only on
			// its first day.
			if (list.get(t).getStartdate().equals(today)) {
				display.add(new SchedulingBean(list.get(t).getTwpname(), 
                           list.get(t).getAbbreviation(), 
                           list.get(t).getStartdate(), 
                           list.get(t).getStarttime(), 
                           list.get(t).getEnddate(), 
                           list.get(t).getEndtime(), 
                           list.get(t).getSwplocation(), 
                           list.get(t).getSwpremark()
                           ));
			}
		}
		// An empty result hides the list and sets the no-scheduling notice text; a new adapter is
		// built on each call.
		if (display.size() >0 && list.size() > 0) {
			canlendarmylistview.setVisibility(View.VISIBLE);
			adapter = new SchedulingAdapter(Scheduling.this, display);
			canlendarmylistview.setAdapter(adapter);
		}else {
			canlendarmylistview.setVisibility(View.GONE);
			notcheck_x.setText(R.string.notScheduling_t);
		}
		// On the success path, the loading dialog started in getData ends here.
		stopProgressDialog();  //取消显示
	}
	/***
	 * 添加样式
	 */
	private void getSign() {
		String today =  date_detail.getText().toString();
		SignCalendar.type = 2;
		for (int i = 0; i < list.size(); i++) {
			ScBean scBean = new ScBean();
			scBean.setStartdate(list.get(i).getStartdate());
			scBean.setAbbreviation(list.get(i).getAbbreviation());
			scBeans.add(scBean);
		}
		calendar.addsMarks(scBeans, 0);
		gettiday(today);
		/**
		 * 日历点击
		 */
		calendar.setOnCalendarClickListener(new OnCalendarClickListener() {
					
					@Override
					public void onCalendarClick(int row, int col, String dateFormat) {
						display.clear();     //清除点击日期的内容
						int month = Integer.parseInt(dateFormat.substring(dateFormat.indexOf("-") + 1, dateFormat.lastIndexOf("-")));
						// The clicked cell belongs to the previous month when the shown month
						// minus the clicked month is 1, or -11 across a year; for example, shown 1
						// and clicked 12 gives -11. That month is loaded instead of selecting the
						// day.
						if (calendar.getCalendarMonth()- month ==1 || calendar.getCalendarMonth() - month== -11) {
							calendar.lastMonth();
							list.clear();
						   getData();
						}else if (month - calendar.getCalendarMonth()==1 || month - calendar.getCalendarMonth() == -11) {
							calendar.nextMonth();
							list.clear();
						    getData();
						}else {
							// For a day in the shown month, only that cell keeps the gray
							// background, and date and the day label are updated before filtering.
							calendar.removeAllBgColor();
							calendar.setCalendarDayBgColor(dateFormat,R.drawable.button_gray);
							date = dateFormat;
							date_detail.setText(dateFormat);
							gettiday(dateFormat);
						}
					}
				});
	}
	
	/**
	 * 引用titlebar
	 */
	private void gettitlebar() {
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
        title=(TextView) findViewById(R.id.title_id);		
        ImageView imageView =(ImageView)findViewById(R.id.left_img);
        ImageView right_img = (ImageView) findViewById(R.id.right_workcheck);
        LinearLayout linearLayoutER = (LinearLayout) findViewById(R.id.er_wei_ma);
        LinearLayout linearLayoutRight = (LinearLayout) findViewById(R.id.right_linear);
        imageView.setBackgroundResource(R.mipmap.goback);
        right_img.setBackgroundResource(R.mipmap.goback);
        linearLayoutRight.setVisibility(View.INVISIBLE);
		linearLayoutER.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();				
			}
			
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {//这里要用这个方法，因为如果对整个activity做手势处理，子控件会将事件拦截，手势检测不到
		if (gd != null) {
			if (gd.onTouchEvent(ev))
				// 如果捕获得到滑动动作，则返回true
				return true;
		}
		// 处理除滑动动作以外的其他触摸事件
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
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}
	/**
	 * 手势滑动监听
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
		// A horizontal travel of more than 120 pixels counts as a swipe: right-to-left shows the
		// next month and left-to-right the previous one, and both refetch.
		if (e1.getX() - e2.getX() > 120) { //向左
			calendar.nextMonth();
			list.clear();
			display.clear();
		    getData();
		} else if (e2.getX() - e1.getX() > 120) { //向右
			calendar.lastMonth();
			list.clear();
			display.clear();
		    getData();
		}
		
		return false;
	}
	    
	    private void startProgressDialog() {
			// The dialog is created lazily and set to null on dismiss, so each load gets a fresh
			// instance.
			if (progressDialog == null) {
				progressDialog = MyDialog.passDialog(this);
				progressDialog.setMessage(getString(R.string.loading_t));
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
