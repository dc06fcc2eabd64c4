/*
 * Splash activity that holds an image for a short timed animation, logs in again with the cached
 * username and password, and then decides where to go next. When the login response is accepted,
 * each returned entry registers a JPush tag and alias through the handler, which also retries
 * after a timeout. VPN_Connent then sends the user to HomePageFragment or Login depending on
 * whether notifications are enabled. If VPN auto-connect is "1", it first goes through external
 * mobileconnect URIs, using the static HomePageFragment.typevpn to track whether the next launch
 * should check the status or read a returned result.
 */
package com.evmedor.app.mainframe.login;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evmedor.app.R;
import com.evmedor.app.bean.SearchBean;
import com.evmedor.app.mainframe.homepage.HomePageFragment;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.ExampleUtil;
import com.evmedor.app.utils.MyDialog;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageAnimation extends Activity {
	private ImageView img;
	private String path = "";
	/**
	 * Callback URL passed inside the connect URI built in the "fail" branch of VPN_Connent.
	 */
	private String path2 = "cundong://splash";
	/**
	 * Status-check URI opened when typevpn is 1; its callbackurl carries a status value that a
	 * later launch reads back from getIntent().getData().
	 */
	private String path3 = "mobileconnect://status/?callbackurl=cundong://splash%3Fstatus=$STATUS$";
	public static int type = 1;
	/**
	 * Filled with the package name in init so other code can read it statically.
	 */
	public static String pkName = "";
	private AlphaAnimation animation;
	private MyDialog progressDialog;
	private ArrayList<SearchBean> bean = new ArrayList<SearchBean>();
	/**
	 * Read once in onCreate and not refreshed, so every routing decision in VPN_Connent uses this
	 * snapshot.
	 */
	private boolean isOpened; // 判断通知栏是否打开
	@Override
	@TargetApi(Build.VERSION_CODES.M)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.homepageanimation);
		NotificationManagerCompat manager = NotificationManagerCompat.from(getApplicationContext());
		isOpened = manager.areNotificationsEnabled();
		init();
	}

	private void init() {
		img = (ImageView) findViewById(R.id.home_animation);
		// Alpha stays at 1.0 from start to end, so nothing fades; the animation only works as a
		// timer whose end starts loginjudge.
		animation = new AlphaAnimation(1.0f, 1.0f);

		// Without auto-connect (null or anything but "1") the splash waits 1000 ms plus 100 ms.
		// With "1" the offset and duration keep their default of 0, so the animation ends almost
		// at once.
		if (Config.getVPNAuto_Connect(getApplicationContext()) == null) {
			animation.setStartOffset(1000);
			animation.setDuration(100);
		} else if (!Config.getVPNAuto_Connect(getApplicationContext()).equals("1")) {
			animation.setStartOffset(1000);
			animation.setDuration(100);
		}
		animation.setFillAfter(true);
		img.startAnimation(animation);
		pkName = getPackageName();
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				loginjudge();
			}
		});
	}
	/**
	 * The what codes that mHandler switches on; each carries the alias String or the tag Set in
	 * msg.obj.
	 */
	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_TAGS = 1002;
	/**
	 * Result of an alias registration. Code 6002 re-posts the same alias after 60 s, but only
	 * while the network is up; every code also shows a toast.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs ;
			switch (code) {
				case 0:
					logs = "Set tag and alias success";
					Log.i("tag", logs);
					break;
				case 6002:
					logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
					Log.i("tag", logs);
					if (ExampleUtil.isConnected(getApplicationContext())) {
						mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
					} else {
						Log.i("tag", "No network");
					}
					break;

				default:
					logs = "Failed with errorCode = " + code;
					Log.e("tag", logs);
					break;
			}

			ExampleUtil.showToast(logs, getApplicationContext());
		}

	};
	/**
	 * Same handling as mAliasCallback, but a 6002 timeout re-queues the tag Set as MSG_SET_TAGS.
	 */
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs ;
			switch (code) {
				case 0:
					logs = "Set tag and tag success";
					Log.i("tag", logs);
					break;
				case 6002:
					logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
					Log.i("tag", logs);
					if (ExampleUtil.isConnected(getApplicationContext())) {
						mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
					} else {
						Log.i("tag", "No network");
					}

					break;

				default:
					logs = "Failed with errorCode = " + code;
					Log.e("tag", logs);
			}

			ExampleUtil.showToast(logs, getApplicationContext());
		}

	};
	/**
	 * Both the first registration and every 60-second retry go through here, so each JPush call
	 * starts from the main thread's message queue.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_SET_ALIAS:
					JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
					break;

				case MSG_SET_TAGS:
					JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
					break;

				default:
					Log.i("tag", "Unhandled msg - " + msg.what);
			}
		}
	};
	/**
	 * An empty tag registers nothing. A single invalid item aborts the whole set with a toast. The
	 * LinkedHashSet drops duplicates in order, so "a,b,a" becomes {a, b}.
	 */
	private void setTag(String jptag) {
		String tag = jptag;
		// 检查 tag 的有效性
		if (TextUtils.isEmpty(tag)) {
			return;
		}
		// ","隔开的多个 转换成 Set
		String[] sArray = tag.split(",");
		Set<String> tagSet = new LinkedHashSet<String>();
		for (String sTagItme : sArray) {
			if (!ExampleUtil.isValidTagAndAlias(sTagItme)) {
				Toast.makeText(this,"格式不对",Toast.LENGTH_SHORT).show();
				return;
			}
			tagSet.add(sTagItme);
		}
		//调用JPush API设置Tag
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));
	}
	/**
	 * An empty alias posts nothing; an invalid one only shows the format toast.
	 */
	private void setAlias(String jpalias) {
		String alias = jpalias;
		if (TextUtils.isEmpty(alias)) {

		} else {
			if (!ExampleUtil.isValidTagAndAlias(alias)) {
				Toast.makeText(this,"格式不对",Toast.LENGTH_SHORT).show();
				return;
			}

			//调用JPush API设置Alias
			mHandler.sendMessage(
					mHandler.obtainMessage(MSG_SET_ALIAS, alias));
		}
	}


	private void loginjudge() {
		startProgressDialog("识别账号信息...");
		HttpUtils httpUtils = new HttpUtils();
		String url = "/p/account/actmgr/login";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("usrname",
				Config.getCachedUserName(getApplicationContext()));
		params.addQueryStringParameter("usrpws",
				Config.getCachedUserPSW(getApplicationContext()));
		httpUtils.send(HttpRequest.HttpMethod.POST,
				Config.getHttp(getApplicationContext())
						+ "://"+ Config.getCachedIP_Adress(getApplicationContext()) + url,
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Intent intent = new Intent(getApplicationContext(),
								Login.class);
						startActivity(intent);
						finish();
						stopProgressDialog();
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject mobile = new JSONObject(responseInfo.result);
							if (mobile.getInt("action") == 0) {
								JSONArray data = mobile.getJSONArray("datalist");
								// Each entry posts its own tag and alias messages. For example,
								// jPushTag "t1" and sdid "42" give tag "t1" and alias "t1_42".
								for (int i = 0; i < data.length(); i++) {
									JSONObject object = data.getJSONObject(i);
									setTag(object.getString("jPushTag"));
									setAlias(object.getString("jPushTag") + "_" + object.getString("sdid"));
									String alias = object.getString("jPushTag") + "_" + object.getString("sdid");
									Log.i("tag", "setTag获取:" + object.getString("jPushTag"));
									Log.i("tag", "setAlias获取:" + object.getString("jPushTag") + "_" + object.getString("sdid"));
								}
								// The dialog is closed before VPN_Connent, which may open its own
								// dialog with a different message.
								stopProgressDialog();
								VPN_Connent();
							} else {
								stopProgressDialog();
								Intent intent = new Intent(
										getApplicationContext(), Login.class);
								startActivity(intent);
								finish();
								Toast.makeText(
										getApplicationContext(),
										mobile.getString("message"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							stopProgressDialog();
							Intent intent = new Intent(getApplicationContext(), Login.class);
							startActivity(intent);
							finish();
						}
					}
				});
	}
	/**
	 * 如果开启VPN自动连接配置则执行VPN连接
	 */
	private void VPN_Connent() {

		// With no auto-connect setting, routing depends only on notifications: enabled opens
		// HomePageFragment with toupdata=updata, disabled opens Login.
		if (Config.getVPNAuto_Connect(getApplicationContext()) == null) {

			if (isOpened==true){
				Intent intent = new Intent(HomePageAnimation.this,
						HomePageFragment.class);
				intent.putExtra("toupdata", "updata");
				startActivity(intent);
				finish();
			}else if (isOpened==false){
				Intent intent = new Intent(HomePageAnimation.this, Login.class);
				startActivity(intent);
				finish();

			}

		} else if (Config.getVPNAuto_Connect(getApplicationContext()).equals("1") ) {
			// VPN steps run only when the IP, name, username and password settings are all
			// non-empty; otherwise the user is sent to Login with a prompt.
			if (Config.getVPNIp(getApplicationContext()) != null
					&& !Config.getVPNIp(getApplicationContext()).equals("") &&
					!Config.getVPNName(getApplicationContext()).equals("") &&
					!Config.getVPNUserName(getApplicationContext()).equals("") &&
					!Config.getVPNPassWord(getApplicationContext()).equals("")) {

				// Step one: open the status-check URI and set typevpn to 2, so the next launch
				// that carries data is handled as a returned result.
				if (HomePageFragment.typevpn == 1) {
					stopProgressDialog();
					// Stopped first because startProgressDialog only sets the message when it
					// creates a dialog, so an open one would keep its old text.
					startProgressDialog("检测当前VPN连接状态");
					Uri uri = Uri.parse(path3);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
					finish();
					HomePageFragment.typevpn = 2;
				} else if (getIntent().getData() != null) {
					Uri uri = getIntent().getData();
					Log.i("tag", "VPN返回值：" + uri);
					// The result is everything after the first '=' in the URI, lowercased; for
					// example "...?status=Fail" gives "fail". Without any '=', indexOf is -1 and
					// the whole URI is compared instead.
					int separatorIndex = uri.toString().indexOf('=');
					int length = uri.toString().length();
					String q_Returnvalue = uri.toString().substring(separatorIndex + 1, length).toLowerCase();
					if (q_Returnvalue.equals("success")) {
						if (isOpened==true){
							Intent intent = new Intent(HomePageAnimation.this,
									HomePageFragment.class);
							intent.putExtra("toupdata", "updata");
							startActivity(intent);
							finish();
						}else if (isOpened==false){
							Intent intent = new Intent(HomePageAnimation.this, Login.class);
							startActivity(intent);
							finish();

						}

					} else if (q_Returnvalue.equals("fail")) {
						stopProgressDialog();
						startProgressDialog("VPN未连接，正在连接VPN");
						Toast.makeText(getApplicationContext(), "VPN未连接，正在连接VPN", Toast.LENGTH_SHORT).show();
						// Builds the connect URI from the stored VPN settings with path2 as the
						// callback, then sets typevpn back to 1 so the next launch checks the
						// status again.
						path = "mobileconnect://connect?name=" + Config.getVPNName(getApplicationContext()) +
								"&server=" + Config.getVPNIp(getApplicationContext()) + "&username=" +
								Config.getVPNUserName(getApplicationContext()) + "&password=" +
								Config.getVPNPassWord(getApplicationContext()) +
								"&domain=xtyy&connect=1&callbackurl=" + path2;

						Uri uri2 = Uri.parse(path);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri2);
						startActivity(intent);
						finish();
						HomePageFragment.typevpn = 1;
					} else {
						stopProgressDialog();
						Toast.makeText(getApplicationContext(), "VPN连接错误！重新登录", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(HomePageAnimation.this, Login.class);
						startActivity(intent);
						finish();
					}
				} else {
					if (isOpened==true){
						Intent intent = new Intent(HomePageAnimation.this,
								HomePageFragment.class);
						intent.putExtra("toupdata", "updata");
						startActivity(intent);
						finish();
					}else if (isOpened==false){
						Intent intent = new Intent(HomePageAnimation.this, Login.class);
						startActivity(intent);
						finish();

					}

				}
			} else {
				Intent intent = new Intent(HomePageAnimation.this, Login.class);
				startActivity(intent);
				finish();
				Toast.makeText(getApplicationContext(), "请完善VPN设置", Toast.LENGTH_SHORT).show();
			}
		}else {
			if (isOpened==true){
				Intent intent = new Intent(HomePageAnimation.this,
						HomePageFragment.class);
				intent.putExtra("toupdata", "updata");
				startActivity(intent);
				finish();
			}else if (isOpened==false){
				Intent intent = new Intent(HomePageAnimation.this, Login.class);
				startActivity(intent);
				finish();

			}

		}

	}

	@Override
	protected void onResume() {
		// JPush's resume and pause hooks are paired with the activity lifecycle.
		JPushInterface.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		JPushInterface.onPause(this);
		super.onPause();
	}

	/**
	 * Reuses an existing dialog and leaves its message unchanged; a new message takes effect only
	 * after stopProgressDialog has cleared the field.
	 */
	private void startProgressDialog(String message) {
		if (progressDialog == null) {
			progressDialog = MyDialog.passDialog(this);
			progressDialog.setMessage(message);
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Cleared so the next start builds a fresh dialog with its own message.
			progressDialog = null;
		}
	}

}
