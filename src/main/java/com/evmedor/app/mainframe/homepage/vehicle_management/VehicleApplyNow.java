/*
 * Runs the form for filing a vehicle-use request. It reads the chosen car and people from the
 * launching Intent and loads the driver list from the server. The user picks a driver from a
 * drop-down and start and end times, types route, mileage and reason, and the form is posted to
 * the BorrowCar service. Car id, brand and code are kept through Config.putVehicleDatil, so a
 * later launch without them still shows the last car. The driver list is shared by the drop-down,
 * which shows it, and the submit handler, which maps the chosen name back to an sdid. mHandler
 * gets message 17 from the end-time picker and fills in the duration.
 */
package com.evmedor.app.mainframe.homepage.vehicle_management;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evmedor.app.R;
import com.evmedor.app.bean.Select_PBean2;
import com.evmedor.app.bean.VehicleQueryCarStaffBean;
import com.evmedor.app.mainframe.homepage.mailbox.ChooseAddressee;
import com.evmedor.app.mainframe.homepage.mailbox.SendMail;
import com.evmedor.app.model.VehicleQueryCarStaffAdapter;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.DateTimePickDialogUtil;
import com.evmedor.app.utils.MyDialog;
import com.evmedor.app.utils.Tools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 马上申请界面
 */
public class VehicleApplyNow extends Activity
{

	/**
	 * The driver drop-down; showWindow builds a new one on each tap of the driver field, and
	 * picking an item dismisses it.
	 */
	private PopupWindow popupWindow;
	
	private TextView public_t;

	// 左边布局
	private LinearLayout left_linear_vehicle;
	// 左边的文字
	private TextView left_text_vehicle;

	// 右边的布局
	private LinearLayout right_linear_vehicle;
	// 右边的文字
	private TextView riht_text_vehicle;

	private TextView vehicle_man_s;// 用车人
	private TextView select_vehicle_s;// 选择车牌
	private TextView driver_s;// 司机姓名
	private TextView driver_phone_number_s;// 司机电话号码
	private TextView start_time_of_car_s;// 开始用车时间
	private TextView end_time_of_car_s;// 结束用车时间
	private TextView length_vehicle_s;// 用车时长
	private EditText route_s;// 用车路线
	private EditText estimated_mileage_s;// 预计里程
	private EditText vehicle_cause_s;// 事由

	private RadioGroup vehicle_state;

	/**
	 * Car id from the Intent; when non-empty it is saved through Config, and the request sends the
	 * saved value rather than this field.
	 */
	private String tci_id;
	private String tci_brand;
	private String tci_code;
	/**
	 * Ready-made text for the user field; when non-empty it takes precedence over select_vehicle.
	 */
	private String vehicle_pel;
	/**
	 * JSON text holding a select_pbean2 array of chosen people or departments, parsed in initView.
	 */
	private String select_vehicle;
	private int mYear;
	private int mMonth;
	private int mDay;
	private Calendar calendar;
	/**
	 * Handed to DateTimePickDialogUtil when the start-time picker opens; endtime plays the same
	 * role for the end picker.
	 */
	private String starttime;// 开始时间
	private String endtime;// 结束时间
	private VehicleQueryCarStaffAdapter nameAdapter;
	private LinearLayout layout;
	private Dialog dialog;
	private Intent intent;
	private LinearLayout getpople_lay;
	/**
	 * Gets one entry for each element of the select_pbean2 array, even elements with neither a
	 * name nor a department name.
	 */
	private ArrayList<Select_PBean2> select_PBeans2 = new ArrayList<Select_PBean2>();
	private List<String> list_PBeans2 = new ArrayList<String>();
	private List<String> arrayList = new ArrayList<String>();
	/**
	 * Drivers for the drop-down: index 0 is a placeholder named "全部" with empty sdid and phone,
	 * then one entry per server record.
	 */
	private ArrayList<VehicleQueryCarStaffBean> vehicleQueryCarStaffBean = new ArrayList<VehicleQueryCarStaffBean>();
	private String name;
	private String phone;
	/**
	 * Set on submit by matching the driver name; if nothing matches it keeps its previous value.
	 */
	private String tcb_sdid;  //司机sdid
	/**
	 * Comma-terminated sdids of the chosen people, e.g. "1,2,"; the trailing comma is removed when
	 * sent.
	 */
	private StringBuffer sdidListBufr = new StringBuffer("");

	/** 进度条 **/
	private MyDialog progressDialog;
	/**
	 * Set to 5 just before ChooseAddressee opens; static, so it can be read without a reference to
	 * this activity.
	 */
	public static int state = 0;
	
	/**
	 * Runs on the main thread, so it may update the duration TextView directly.
	 */
	public Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            
            // 结束时间已选择，计算用车时长
            case 17:
                String startString = start_time_of_car_s.getText().toString();
                String endString = end_time_of_car_s.getText().toString();
                
                // Skips the calculation while either time is still blank, e.g. when the end time
                // is picked before the start time.
                if (Tools.isNotEmpty(startString) && Tools.isNotEmpty(endString)) {
                    // Both texts must follow the yyyy-MM-dd HH:mm pattern the pickers write.
                    String data = Tools.timeDiff(startString, endString, "yyyy-MM-dd HH:mm"); // 时差
                    length_vehicle_s.setText(data); // 用车时长
                }
                break;
            
            default:
                break;
            }
        }

    };

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
		setContentView(R.layout.vehicle_applynow);

		// Any extra may be null; initView tests each one with Tools.isNotEmpty before using it.
		tci_id = getIntent().getStringExtra("tci_id");
		tci_brand = getIntent().getStringExtra("tci_brand");
		tci_code = getIntent().getStringExtra("tci_code");
		vehicle_pel = getIntent().getStringExtra("vehicle_pel");
		select_vehicle = getIntent().getStringExtra("select_vehicle");
		initView();
		// Called after initView, so the list exists before the drop-down can be opened; until the
		// reply arrives the drop-down is empty.
		getQueryCarStaff();// 获取用车申请司机信息
	}

    // 获取用车申请司机信息
	private void getQueryCarStaff()
	{
		// Sends a POST with no parameters; the URL is built from the scheme and cached host kept
		// in Config.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress(getApplicationContext()) + "/p/contacts/service/OAMobileService/QueryCarStaff", params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo)
					{
						try
						{
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							int action = jsonObject.getInt("action");
							// Only action 0 fills the list; any other value leaves it as it was.
							if (action == 0)
							{
								JSONArray datalist = jsonObject.getJSONArray("datalist");
								// The placeholder is added first so ListView positions line up
								// with list indexes.
								vehicleQueryCarStaffBean.add(new VehicleQueryCarStaffBean("", "全部", ""));
								for (int i = 0; i < datalist.length(); i++)
								{
									JSONObject jsonObject2 = datalist.getJSONObject(i);
									// getString throws if sdid, name or phone is missing, which
									// ends the loop with the records added so far kept.
									vehicleQueryCarStaffBean.add(new VehicleQueryCarStaffBean(jsonObject2.getString("sdid"), jsonObject2
											.getString("name"), jsonObject2.getString("phone")));
								}
								vehicleQueryCarStaffBean.size();
							}
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
						
						// The progress dialog is dismissed on success, on a parse error and,
						// below, on failure.
						stopProgressDialog(); // 停止进度条调用
					}

					@Override
					public void onFailure(HttpException e, String s)
					{
						Toast.makeText(getApplicationContext(), R.string.connect_failed, 0).show();
						stopProgressDialog(); // 停止进度条调用
					}
				});
	}

	private void initView()
	{
		// Stored only when non-empty, so a launch without a car id keeps the previously stored
		// one.
		if (Tools.isNotEmpty(tci_id)) {
			Config.putVehicleDatil(VehicleApplyNow.this, "tci_id", tci_id);
		}
		
		public_t = (TextView) findViewById(R.id.public_t);
		driver_phone_number_s = (TextView) findViewById(R.id.driver_phone_number_s);

		driver_s = (TextView) findViewById(R.id.driver_s); // 司机姓名
		driver_s.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				showWindow(driver_s, driver_s);
			}
		});
		driver_s.getContext().toString().trim();

		length_vehicle_s = (TextView) findViewById(R.id.length_vehicle_s);

		route_s = (EditText) findViewById(R.id.route_s);// 用车路线
		route_s.getText().toString().trim();

		estimated_mileage_s = (EditText) findViewById(R.id.estimated_mileage_s);// 预计里程
		estimated_mileage_s.getText().toString().trim();

		vehicle_cause_s = (EditText) findViewById(R.id.vehicle_cause_s);
		vehicle_cause_s.getText().toString().trim();

		select_vehicle_s = (TextView) findViewById(R.id.select_vehicle_s);
		if (Tools.isNotEmpty(tci_brand) && Tools.isNotEmpty(tci_code)) {
		    Config.putVehicleDatil(VehicleApplyNow.this, "tci_brand", tci_brand);
		    Config.putVehicleDatil(VehicleApplyNow.this, "tci_code", tci_code);
		}
		// Brand and code are read back from Config, not the extras, so the field shows the last
		// stored car even when this launch carried none.
		select_vehicle_s.setText(Config.getVehicleDatil(VehicleApplyNow.this, "tci_brand") + "-" + Config.getVehicleDatil(VehicleApplyNow.this, "tci_code"));
		vehicle_man_s = (TextView) findViewById(R.id.vehicle_man_s);

		getpople_lay = (LinearLayout) findViewById(R.id.getpople_lay);
		getpople_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// The flags are set before ChooseAddressee starts; this activity then finishes, so
				// anything typed into the form so far is lost.
				state = 5;
				SendMail.state = 0;
				intent = new Intent(VehicleApplyNow.this, ChooseAddressee.class);
				startActivity(intent);
				finish();
			}

		});

		start_time_of_car_s = (TextView) findViewById(R.id.start_time_of_car_s);
		start_time_of_car_s.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// The picker writes the chosen time into start_time_of_car_s.
				DateTimePickDialogUtil util = new DateTimePickDialogUtil(VehicleApplyNow.this, starttime);
				util.dateTimePicKDialog(start_time_of_car_s);
			}
		});
		start_time_of_car_s.getContext().toString().trim();

		end_time_of_car_s = (TextView) findViewById(R.id.end_time_of_car_s);
		end_time_of_car_s.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				DateTimePickDialogUtil util = new DateTimePickDialogUtil(VehicleApplyNow.this, endtime);
				// The end picker also gets mHandler, whose case 17 fills in the duration once both
				// times are set.
				util.vehicledateTimePicKDialog(mHandler, end_time_of_car_s);
			}
		});
		end_time_of_car_s.getContext().toString().trim();

		
		// 关闭
		left_linear_vehicle = (LinearLayout) findViewById(R.id.left_linear_vehicle);
		// Closes the screen without sending anything.
		left_linear_vehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

		riht_text_vehicle = (TextView) findViewById(R.id.riht_text_vehicle);
		left_text_vehicle = (TextView) findViewById(R.id.left_text_vehicle);
		riht_text_vehicle.setText(R.string.vehicle_apply_now);
		left_text_vehicle.setText(R.string.vehicle_close);

		// 提交
		right_linear_vehicle = (LinearLayout) findViewById(R.id.right_linear_vehicle);
		right_linear_vehicle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// The driver is found by name; with two drivers of the same name the last match
				// wins, and "全部" gives an empty sdid.
				String driver = driver_s.getText().toString().trim(); // 司机的姓名
				for (int i = 0; i < vehicleQueryCarStaffBean.size(); i++) {
				    if (driver.equals(vehicleQueryCarStaffBean.get(i).getName())) {
				        tcb_sdid = vehicleQueryCarStaffBean.get(i).getSdid(); // 司机的sdid
				    }
				}
				
				// 判断输入的内容是否为空
				if ("".equals(vehicle_man_s.getText().toString()) || "".equals(select_vehicle_s.getText().toString()) || "".equals(driver_s.getText().toString()) || "".equals(driver_phone_number_s.getText().toString()) || "".equals(start_time_of_car_s.getText().toString())
						|| "".equals(end_time_of_car_s.getText().toString()) || "".equals(length_vehicle_s.getText().toString()) || "".equals(route_s.getText().toString())
						|| "".equals(estimated_mileage_s.getText().toString()) || "".equals(vehicle_cause_s.getText().toString()))
				{
					Toast.makeText(getApplicationContext(), R.string.vhicle_please_content, 0).show();
				}
				else
				{
					// Reached only when all ten fields are non-empty; the duration field becomes
					// non-empty only after message 17 has been handled.
					getVehicleApplyNow();
				}
			}
		});
		
		
		// vehicle_pel and select_vehicle are alternatives; with both present the JSON is not
		// parsed and sdidListBufr stays empty.
		if (Tools.isNotEmpty(vehicle_pel))  //已有用车人
		{
			vehicle_man_s.setText(vehicle_pel.trim());
		}else {
		    
		    if (Tools.isNotEmpty(select_vehicle))  //从选择页面带回的人员
	        {
		        try
	            {
	                StringBuffer bufr = new StringBuffer("");
	                JSONObject jsonObject = new JSONObject(select_vehicle);
	                JSONArray jsonArray = jsonObject.getJSONArray("select_pbean2");
	                for (int i = 0; i < jsonArray.length(); i++)
	                {           
	                    jsonObject = jsonArray.getJSONObject(i);  
	                    // A name wins over a department name, e.g.
	                    // [{name:"A",sdid:"1"},{name:"",dept_name:"D",sdid:"2"}] gives "A,D," and
	                    // "1,2,"; an entry with neither adds to neither buffer.
	                    if (Tools.isNotEmpty(jsonObject.getString("name")))  //判断有没有人员
	                 	{   
	                           bufr.append(jsonObject.getString("name") + ",");
	                           sdidListBufr.append(jsonObject.getString("sdid") + ",");
	                  	}else if (Tools.isNotEmpty(jsonObject.getString("dept_name")))  //判断有没有部门
	                  	{
	                  		   bufr.append(jsonObject.getString("dept_name") + ",");
	                  		   sdidListBufr.append(jsonObject.getString("sdid") + ",");
	                  	}
	                   
	                    // All five keys must exist in every element, or getString throws and
	                    // parsing stops at that element.
	                    select_PBeans2.add(new Select_PBean2(jsonObject.getString("sdid"),
	                            jsonObject.getString("name"),
	                            jsonObject.getString("dept_name"),
	                            jsonObject.getString("tdid"),
	                            jsonObject.getString("type")));
	                }
	                // trim removes only whitespace, so the text keeps its trailing comma, e.g.
	                // "A,D,".
	                vehicle_man_s.setText(bufr.toString().trim());
	                start_time_of_car_s.getContext().toString().trim();
	            }
	            catch (JSONException e)
	            {
	                e.printStackTrace();
	            }
	        }
		}
		
	}

	// 用车申请请求接口
	private void getVehicleApplyNow()
	{
		// The request uses a 10-second timeout.
		HttpUtils httpUtils = new HttpUtils(10 * 1000);
		RequestParams params = new RequestParams();
		// The car id comes from Config, so it is the one stored most recently, not necessarily
		// this launch's extra.
		params.addQueryStringParameter("tci_id", Config.getVehicleDatil(VehicleApplyNow.this, "tci_id"));// 车辆Id
		params.addQueryStringParameter("tcb_sdid", tcb_sdid);// 司机Id
		// Use type is always sent as "0".
		params.addQueryStringParameter("tcb_type", "0");// 用车类型
		params.addQueryStringParameter("tcb_line", route_s.getText().toString().trim());// 用车路线
		params.addQueryStringParameter("tcb_mileage", estimated_mileage_s.getText().toString().trim());// 用车里程
		params.addQueryStringParameter("tcb_reason", vehicle_cause_s.getText().toString().trim());// 事由
		params.addQueryStringParameter("tcb_startdate", start_time_of_car_s.getText().toString().trim());// 开始时间
		params.addQueryStringParameter("tcb_enddate", end_time_of_car_s.getText().toString().trim());// 结束时间
		// 所有人员，去掉末尾的逗号
		params.addQueryStringParameter("userlist", sdidListBufr.length() > 0 ? sdidListBufr.toString().trim().substring(0,sdidListBufr.length()-1) : "");
		// With sdidListBufr "1,2," the userlist sent is "1,2"; an empty buffer sends an empty
		// string.
		httpUtils.send(HttpRequest.HttpMethod.POST,
				Config.getHttp(getApplicationContext()) + "://" + Config.getCachedIP_Adress(getApplicationContext()) + "/p/contacts/service/OAMobileService/BorrowCar", params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String s)
					{
						Toast.makeText(getApplicationContext(), R.string.connect_failed, 0).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo)
					{
						try
						{
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							Log.i("tag", "车辆：" + jsonObject);
							int action = jsonObject.getInt("action");

							// After success all ten fields are cleared, so another tap on submit
							// fails the empty check until the form is filled again.
							if (action == 0)
							{
								jsonObject.getJSONArray("datalist");
								Toast.makeText(getApplicationContext(), R.string.vehicle_apply_now_a, 0).show();
								vehicle_man_s.setText("");
								select_vehicle_s.setText("");
								driver_s.setText("");
								driver_phone_number_s.setText("");
								start_time_of_car_s.setText("");
								end_time_of_car_s.setText("");
								length_vehicle_s.setText("");
								route_s.setText("");
								estimated_mileage_s.setText("");
								vehicle_cause_s.setText("");
							}
							else
								Toast.makeText(getApplicationContext(), jsonObject.getString("message"), 0).show();
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
				});
		stopProgressDialog(); // 停止进度条调用
	}

	/**
	 * 把某个View显示在最下面
	 * 
	 * @param v
	 */
	public void getPosition(View v)
	{
		// Wraps v in a dialog as wide as the screen and 60% of the display height, e.g. 1920 px
		// gives 1152 px; a tap outside cancels it.
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(v, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = getWindowManager().getDefaultDisplay().getWidth();
		wl.y = 0;
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.6);
		// 设置显示位置
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	private void showWindow(View parent, final TextView txt)
	{
		name = "";
		layout = (LinearLayout) LayoutInflater.from(VehicleApplyNow.this).inflate(R.layout.process_step, null);
		ListView lv_group = (ListView) layout.findViewById(R.id.process_steplist);
		// 设置ListView的分割线
		lv_group.setDivider(new ColorDrawable(Color.GRAY));
		lv_group.setDividerHeight(1);
		lv_group.setVerticalScrollBarEnabled(false);// 不显示滚动条
		// 适配器
		nameAdapter = new VehicleQueryCarStaffAdapter(VehicleApplyNow.this, vehicleQueryCarStaffBean);
		lv_group.setAdapter(nameAdapter);
		// 创建弹出窗口
		popupWindow = new PopupWindow(parent);
		// The drop-down is as wide as the driver field it hangs under.
		popupWindow.setWidth(driver_s.getWidth());
		popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);// 触摸弹窗外消失
		// A background drawable is set so that, together with setOutsideTouchable, a tap outside
		// closes the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		popupWindow.setContentView(layout);
		popupWindow.showAsDropDown(parent, 0, 0);
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// position indexes the list directly because the adapter wraps that same list;
				// picking "全部" leaves the phone empty, which blocks submit.
				name = vehicleQueryCarStaffBean.get(position).getName();
				phone = vehicleQueryCarStaffBean.get(position).getPhone();
				driver_s.setText(name);
				driver_phone_number_s.setText("" + phone);

				if (popupWindow != null)
				{
					popupWindow.dismiss();
				}
			}
		});
	}

	/**
	 * 启动进度条
	 */
	private void startProgressDialog()
	{
		// The dialog is created once and reused until stopProgressDialog clears it.
		if (progressDialog == null)
		{
			progressDialog = MyDialog.passDialog(this);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}

	/**
	 * 停止进度条
	 */
	private void stopProgressDialog()
	{
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			// Cleared so the next start creates a fresh dialog.
			progressDialog = null;
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Logs each lifecycle step under the "VehicleApplyNow" tag.
		Log.i("VehicleApplyNow", "onStart -------");
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Log.i("VehicleApplyNow", "onResume -------");
	}

	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

}
