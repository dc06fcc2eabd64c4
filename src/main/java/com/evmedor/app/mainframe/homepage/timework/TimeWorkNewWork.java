/*
 * Lets a user file a daily work report for one period of the day. The content, project and address
 * are entered in fields, a radio group picks the period, and the submit button in the custom title
 * bar posts them to the DailyInsert service. The views and the location client are created only
 * once storage permission is held, either directly in onCreate or later from the permission
 * result. The location listener fills the address field from the first fix, and the period
 * listener sets the two strings that both the validation and the request read.
 */
package com.evmedor.app.mainframe.homepage.timework;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evmedor.app.R;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeWorkNewWork extends Activity {
	private static final String TAG = "TimeWorkNewWork";
	private EditText timework_centent, timework_project;
	private TextView timework_address;
	private RadioGroup date_group;// 时段
	private String tiem;
	private RadioButton timework_am, timework_noon, timework_pm, timework_night;
	/**
	 * handle holds the display label of the chosen period and stays null until one is picked,
	 * which is how submit knows a period was chosen.
	 */
	private String handle, handleend;

	private MyDialog progressDialog;

	private LocationClient mLocationClient; // 定位用的类
	private MyLocationListener mLocationListener;
	private double mLatitude; // 纬度
	private double mLongtitude;// 经度
	/**
	 * Ensures that only the first location fix writes the address field, so later fixes leave it
	 * as it is.
	 */
	private boolean isFirstIn = true;// 是否是第一次定位
	
	/**
	 * The same value is matched in onRequestPermissionsResult to recognise the answer to this
	 * request.
	 */
	private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0;
	/**
	 * The query parameter name under which the report content is sent, set together with handle by
	 * the period listener and empty until then.
	 */
	private String time="";
	private String IS_HANDLE;
	@Override
	@TargetApi(23)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature has to be requested before setContentView, and gettitlebar can
		// only install the title layout after both calls.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.newtimework);
		gettitlebar();
		// 设置布局全屏
		setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
		// Views and location are set up here only when storage permission is already granted. The
		// request branch leaves both to the permission result.
		if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {
			  //先判断有没有权限 ，没有就在这里进行权限的申请
				requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
							WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
		} else {
				//已经获取到存储权限
			init();
	        	//初始化定位
			initLocation();
		}
	}
	/**
	 * Binds the form views and the period listener; the location callback and the submit handler
	 * both dereference these fields, so this must run before either can fire.
	 */
	private void init() {
		timework_centent = (EditText) findViewById(R.id.timework_centent);
		timework_project = (EditText) findViewById(R.id.timework_project);
		timework_address = (TextView) findViewById(R.id.timework_address);
		date_group = (RadioGroup) findViewById(R.id.date_group);
		timework_am = (RadioButton) findViewById(R.id.timework_am);
		timework_noon = (RadioButton) findViewById(R.id.timework_noon);
		timework_pm = (RadioButton) findViewById(R.id.timework_pm);
		timework_night = (RadioButton) findViewById(R.id.timework_night);
		date_group.setOnCheckedChangeListener(new MyRadioGroupOnCheckedChangedListener1());

	}

	class MyRadioGroupOnCheckedChangedListener1 implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (group == date_group) {
				// Each branch sets a display label and a parameter key as a pair; for example,
				// checking the noon button gives handle "中午" and time "TDS_NOON".
				if (checkedId == timework_am.getId()) {
					handle = "上午";
					time="TDS_AM";
				}
				if (checkedId == timework_noon.getId()) {
					handle = "中午";
					time="TDS_NOON";
				}
				if (checkedId == timework_pm.getId()) {
					handle = "下午";
					time="TDS_PM";
				}
				if (checkedId == timework_night.getId()) {
					handle = "晚上";
					time="TDS_NIGHT";
				}

			}
			// Before any choice, time is still empty and handle is null.
			Log.i("tag", "选中状态：" + time + handle);
		}
	}

	/**
	 * 发送请求
	 */

	private void getdata() {
		// Sends the user, report and period fields as query parameters. The content goes under the
		// key held in time, so picking the afternoon button sends TDS_PM=<content>. Submit only
		// calls this after a period is set, and time is set with handle, so the key is not empty
		// here.
		final HttpUtils httputils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("SDID", Config.getCachedUserID(getApplicationContext()));
		params.addQueryStringParameter("TDID", Config.getCachedTDID(getApplicationContext()));
		params.addQueryStringParameter("NAME", Config.getRealName(getApplicationContext()));
		params.addQueryStringParameter("TDS_PROJECT", timework_project.getText().toString());
		params.addQueryStringParameter("TDS_POSITION", timework_address.getText().toString());
		params.addQueryStringParameter(time, timework_centent.getText().toString());

		httputils.send(HttpRequest.HttpMethod.POST,
				Config.getHttp(getApplicationContext()) + "://"
						+ Config.getCachedIP_Adress(getApplicationContext())
						+ "/p/contacts/service/OAMobileService/DailyInsert", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg) {
						try {
							JSONObject jsonobj = new JSONObject(arg.result);
							// Action 0 means the report was stored, so the screen closes. Action 4
							// means this period already has a report and the screen stays open.
							// Any other action, or a body that is not JSON, shows nothing.
							if (jsonobj.getInt("action") == 0) {
								Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_SHORT).show();
								finish();
							} else if (jsonobj.getInt("action") == 4) {
								Toast.makeText(getApplicationContext(), "此时段工作日报已经提交，请勿重复提交", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
		stopProgressDialog();
	}

	private class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			mLatitude = location.getLatitude();
			mLongtitude = location.getLongitude();
			// Later fixes still refresh the latitude and longitude fields but no longer touch the
			// address text.
			if (isFirstIn) {
				isFirstIn = false;
				timework_address.setText(location.getAddrStr());
			}
		}
	}

	/**
	 * The client is only configured here; it is started in onStart or, after a late permission
	 * grant, in onRequestPermissionsResult. It asks for bd09ll coordinates with an address string,
	 * with GPS on and an update every 1000 ms.
	 */
	private void initLocation() {
		// 创建定位的客户端
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mLocationListener);

		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		// 更新频率
		option.setScanSpan(1000);// 表示1条/秒, 目前设置为1秒钟更新1次
		mLocationClient.setLocOption(option);
	}

	@Override
	public void onStart() {

		super.onStart();
		// On a first launch that is still waiting for permission, the client is null here, so
		// starting it is left to onRequestPermissionsResult.
		if (mLocationClient != null) {
			mLocationClient.start();
		}
	}

	@Override
	public void onStop() {

		super.onStop();
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Setup happens only on a grant for this request code. The null check stops a second init
		// and a second location client if the result arrives after they already exist. A denial
		// leaves the views unbound.
		if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED && mLocationClient == null) {
			init();
			initLocation();
			// onStart has already run by this point, so the new client has to be started here.
			mLocationClient.start();
		}
	}

	private void gettitlebar() {// 标题栏
		// The title views only exist once the title layout is installed, so the findViewById calls
		// must follow this line.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		TextView title = (TextView) findViewById(R.id.title_id);
		ImageView left_img = (ImageView) findViewById(R.id.left_img);
		TextView hold = (TextView) findViewById(R.id.hold);
		LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
		title.setText(R.string.timeworknew);
		left_img.setBackgroundResource(R.mipmap.goback);
		hold.setText(R.string.vote_submit_t);
		hold.setOnClickListener(new View.OnClickListener() {// 提交
					@Override
					public void onClick(View v) {
						// All four parts are required: content, a chosen period, an address and a
						// project. The single | operators evaluate every check, and calling equals
						// on the literal keeps a null handle from throwing.
						if ("".equals(timework_centent.getText().toString()) | handle == null | "".equals(handle)
								| "".equals(timework_address.getText().toString())
								| "".equals(timework_project.getText().toString())) {
							Toast.makeText(getApplicationContext(), "请完善日报内容", Toast.LENGTH_SHORT).show();
						} else {
							getdata();
						}
					}
				});
		// The er_wei_ma area acts as the back control and simply closes the screen.
		er_wei_ma.setOnClickListener(new View.OnClickListener() { // 返回
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	// 为了提升用户体验要显示loading标志 ----start---转圈
	private void startProgressDialog() {
		// The dialog is built lazily; stopProgressDialog sets the field back to null, so every
		// later start builds a new one.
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
