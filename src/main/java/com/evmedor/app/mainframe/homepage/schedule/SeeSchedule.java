/*
 * Shows one schedule entry read-only and lets the user mark it as finished. The entry comes either
 * from intent extras or from a server lookup. onCreate builds the custom title bar first, then
 * binds and locks the views in init, then picks a data source from the "JumpSchedule" extra.
 * Tapping the status field opens a two-choice dialog that writes the label into state_x and the
 * code "0" or "1" into state01_x. The title bar's confirm area posts the entry's taiid and the
 * cached user ID to the server, and the screen closes when the reply's action is 0.
 */
package com.evmedor.app.mainframe.homepage.schedule;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evmedor.app.R;
import com.evmedor.app.utils.Config;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeeSchedule extends Activity{

	private EditText newscheduleteile;   //日程标题
	private TextView start_time;    //开始时间
	private TextView end_time;    //结束时间
	private TextView Completion_time;   //完成时间
	private TextView taskallocation;     //任务分配人员
	private TextView state_x;      //任务状态
	private TextView othersVisible;   //  对其他人可见
	private TextView seeschedulelin_tv;    // 提示框（显示出没有日程）
	private LinearLayout seeschedule_lin;   //提示框线性布局
	/**
	 * Created anew by each dialogShow call; the option click handlers in getState dismiss whatever
	 * this field holds at click time.
	 */
	private Dialog dialog;    
	private EditText schedule_content; //日程内容
	private RelativeLayout addtaskallocation;    //任务分配关联布局
	/**
	 * Holds the chosen status code, "0" or "1"; only the dialog built in getState sets it.
	 */
	private TextView state01_x;//status data
	private TextView others01_x;   // 是否可见  data
	private TextView schsdids_x;//日程接受人员id
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature has to be requested before setContentView, and gettitlebar must
		// run after both because it looks up views in the title layout.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.schedule);
		gettitlebar();
		init();
		// The two values are checked separately; any other value leaves every field at its layout
		// default.
		if (getIntent().getStringExtra("JumpSchedule").equals("ScheduleDetail")) {  //日程详情map传递的数据
			getPutExtra();
		}
		if (getIntent().getStringExtra("JumpSchedule").equals("SchedulePush")) {   //日程 下拉 推送的数据
			getdata();
		}
	}
	/**
	 * 从网络中获取数据
	 */

	private void getdata() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams paramsString =new RequestParams();
		// The server is queried with the cached user ID as sdid and with the taiid extra that
		// identifies this entry.
		paramsString.addQueryStringParameter("sdid",Config.getCachedUserID(getApplicationContext()));
		paramsString.addQueryStringParameter("taiid",getIntent().getStringExtra("taiid"));
		httpUtils.send(HttpRequest.HttpMethod.POST,Config.getHttp(getApplicationContext())+ "://"+ Config.getCachedIP_Adress(getApplicationContext())+ "/p/contacts/service/OAMobileService/getScheduleMonthById",paramsString,new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(SeeSchedule.this.getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject object = new JSONObject(arg0.result);
					JSONArray jsonArray = object.getJSONArray("datalist");
					int j = jsonArray.length();
					// An empty datalist hides the detail layout and shows the no-schedule notice
					// instead; the loop below then does nothing.
					if (j <= 0) {
						seeschedulelin_tv.setText(R.string.yournoscd_t);
						seeschedulelin_tv.setVisibility(View.VISIBLE);
						seeschedule_lin.setVisibility(View.GONE);
					}
					// Each element overwrites the same views, so with several elements only the
					// last one stays on screen.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject objects = jsonArray.getJSONObject(i);
						newscheduleteile.setText(objects.getString("taititle"));
						start_time.setText(objects.getString("taistartdate"));
						end_time.setText(objects.getString("taienddate"));
						Completion_time.setText(objects.getString("taidate1"));
						taskallocation.setText(objects.getString("sdidname"));
						// Status and visibility are coded as "0" or "1"; any other value leaves
						// the previous text in place.
						if (objects.getString("taistate").equals("0")) {
							state_x.setText(R.string.Notcompleted_t);
						}else if (objects.getString("taistate").equals("1")) {
							state_x.setText(R.string.completed_t);
						}
						if (objects.getString("taiispublic").equals("0")) {
							othersVisible.setText(R.string.invisible_t);
						}else if (objects.getString("taiispublic").equals("1")) {
							othersVisible.setText(R.string.so_t);
						}
						schedule_content.setText(objects.getString("taidesc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
		
	}
	/**
	 * 获取传递过来的数据
	 */

	private void getPutExtra() {
		     newscheduleteile.setText(getIntent().getStringExtra("title")); 
		     start_time.setText(getIntent().getStringExtra("start_time"));
		     end_time.setText(getIntent().getStringExtra("end_time"));
		     // When the completion time extra equals exactly this string, the field is cleared
		     // instead of showing that text.
		     if ("1753-01-01 00:00".equals(getIntent().getStringExtra("Completion_time"))){
		    	 Completion_time.setText("");
			}else {
				 Completion_time.setText(getIntent().getStringExtra("Completion_time"));
			}
		     taskallocation.setText(getIntent().getStringExtra("taskallocation"));
		     // Uses the same code mapping as getdata: "0" gives the not-completed label and "1"
		     // the completed label.
		     if (getIntent().getStringExtra("state").equals("0")) {
		    	 state_x.setText(R.string.Notcompleted_t); 
			}
		     if (getIntent().getStringExtra("state").equals("1")) {
		    	 state_x.setText(R.string.completed_t); 
			}
		     if (getIntent().getStringExtra("othersVisible_x").equals("0")) {
		    	 othersVisible.setText(R.string.invisible_t); 
			}
		     if (getIntent().getStringExtra("othersVisible_x").equals("1")) {
		    	 othersVisible.setText(R.string.so_t); 
			}
		     schedule_content.setText(getIntent().getStringExtra("schedule_content"));
	}
	/**
	 * 初始化控制
	 */

	private void init() {
		newscheduleteile = (EditText) findViewById(R.id.newscheduleteile);    //日程标题
		start_time = (TextView) findViewById(R.id.start_time);    //开始时间
		end_time = (TextView) findViewById(R.id.end_time);    //结束时间
		Completion_time = (TextView) findViewById(R.id.Completiontime);   //完成时间
		taskallocation = (TextView) findViewById(R.id.taskallocation);     //任务分配人员
		state_x = (TextView) findViewById(R.id.state_x);      //任务状态
		othersVisible = (TextView) findViewById(R.id.othersVisible);   //  对其他人可见
		seeschedulelin_tv = (TextView) findViewById(R.id.seeschedulelin_tv);    // 提示框（显示出没有日程）
		seeschedule_lin = (LinearLayout) findViewById(R.id.seeschedule_lin);   //提示框线性布局
		schedule_content = (EditText) findViewById(R.id.schedule_content_x); //日程内容
		addtaskallocation = (RelativeLayout) findViewById(R.id.addtaskallocation);    //任务分配关联布局
		state01_x = (TextView) findViewById(R.id.state01_x);//status data
		others01_x = (TextView) findViewById(R.id.others01_x);
		schsdids_x = (TextView) findViewById(R.id.schsdids_x);
		// Fields are disabled so the entry can't be edited here; only the status field stays
		// clickable.
		newscheduleteile.setEnabled(false);
		schedule_content.setEnabled(false);
		start_time.setEnabled(false);
		end_time.setEnabled(false);
		addtaskallocation.setEnabled(false);
		Completion_time.setEnabled(false);
		// The assignment row is hidden as well as disabled.
		addtaskallocation.setVisibility(View.GONE);
		state_x.setOnClickListener(new OnClickListener() {   //完成和未完成 点击事件触发dialog
			
			@Override
			public void onClick(View v) {
				getState();
			}
		});
		}

	/**
	 * 弹出是否完成
	 */

	public void getState() {
		View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.alertdialog, null);
		TextView adtv = (TextView) view.findViewById(R.id.adtv);
		final TextView adtv1 = (TextView) view.findViewById(R.id.adtv1);
		final TextView adtv2 = (TextView) view.findViewById(R.id.adtv2);
		adtv.setText(R.string.state_t);
		adtv1.setText(R.string.Notcompleted_t);
		adtv2.setText(R.string.completed_t);
		adtv1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Copies the visible label and stores its numeric code separately, so the shown
				// text and the stored code stay in step.
				state_x.setText(adtv1.getText().toString());
				state01_x.setText("0");
				dialog.dismiss();
				
			}
		});
		adtv2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				state_x.setText(adtv2.getText().toString());
				state01_x.setText("1");
				dialog.dismiss();
			}
		});
		// dialogShow assigns the dialog field before showing it, so the field is set by the time
		// either option can be tapped.
		dialogShow(view);
	}

	/****
	 * 展现dialog
	 * @param view
	 ***/
	private void dialogShow(View view) {
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		// The window's x is set to the display width and y to 0, with full width and content
		// height, and the changes are applied through onWindowAttributesChanged.
		wl.x = getWindowManager().getDefaultDisplay().getWidth();
		wl.y = 0;
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		// Tapping outside dismisses the dialog without changing the status.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	/**
	 * （提交）
	 */

	private void PostData() {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("taiid",getIntent().getStringExtra("taiid"));  // 日程排版ID
		params.addQueryStringParameter("sdid",Config.getCachedUserID(getApplicationContext()));  // 登录对象ID
		http.send(HttpRequest.HttpMethod.POST,Config.getHttp(getApplicationContext())+ "://"+ Config.getCachedIP_Adress(getApplicationContext())+ "/p/contacts/service/OAMobileService/FinishCalendarInfoByLogin",params,new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject object = new JSONObject(arg0.result);
					// An action of 0 closes the screen; any other value shows the server's message
					// and keeps the user here.
					if (object.getInt("action") == 0) {
						finish();
					}else {
						Toast.makeText(getApplicationContext(), object.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
}
	
	/**
	 * 引用titlebar
	 */
	private void gettitlebar() {
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
        TextView tvTitle=(TextView) findViewById(R.id.title_id);		
        TextView hold = (TextView) findViewById(R.id.hold);
        ImageView imageView =(ImageView)findViewById(R.id.left_img);
        LinearLayout linearLayoutER = (LinearLayout) findViewById(R.id.er_wei_ma);
        LinearLayout linearLayoutRight = (LinearLayout) findViewById(R.id.right_linear);
        
        tvTitle.setText(R.string.seeschedule_t);
        imageView.setBackgroundResource(R.mipmap.goback);
        hold.setVisibility(View.VISIBLE);
        // The right-hand text serves as the confirm button; the click on its container, set below,
        // starts PostData.
        hold.setText(R.string.sure_t);
		linearLayoutER.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();				
			}
			
		});
		linearLayoutRight.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PostData(); //提交到服务器
			}
		});
	}
}
