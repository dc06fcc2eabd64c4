/*
 * Lets the user change their login password. The save button in the custom title bar checks the
 * entries locally in a fixed order: the old password must be filled in and match the cached
 * password, the new one must be non-empty, free of special characters and different from the
 * cached one, and the confirmation must match it. Only when every check passes does postpsw send
 * the request; on success the Login screen is opened.
 */
package com.evmedor.app.mainframe.my_center;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evmedor.app.R;
import com.evmedor.app.mainframe.login.Login;
import com.evmedor.app.utils.Config;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Change_Password extends Activity {
	/**
	 * Old, new and confirmation password fields, bound in init and read by the save handler and
	 * postpsw.
	 */
	private EditText oldEditText, neweEditText, sureEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.change_psw);
		gettitlebar();
		init();
	}

	private void init() {
		oldEditText = (EditText) findViewById(R.id.old_psw);
		neweEditText = (EditText) findViewById(R.id.new_psw);
		sureEditText = (EditText) findViewById(R.id.sure_psw);

	}

	// 提交修改
	private void postpsw() {
		// Sends the confirmation value as the new password; by the time this runs it equals the
		// new-password field.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("sdid",
				Config.getCachedUserID(getApplicationContext()));
		params.addQueryStringParameter("oldpassword", oldEditText.getText()
				.toString());
		params.addQueryStringParameter("password", sureEditText.getText()
				.toString());
		httpUtils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getApplicationContext())
						+ "://" + Config.getCachedIP_Adress(getApplicationContext())
						+ "/p/contacts/service/OAMobileService/updPassword",
				params, new RequestCallBack<String>() {
					// A network failure only shows a toast; the screen stays open with the entries
					// kept.
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(getApplicationContext(),
								R.string.connect_failed, Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// The server reports its outcome in "action", where 0 means success; any
						// other value shows the server's "message" text.
						try {
							JSONObject oj = new JSONObject(arg0.result);
							Log.i("taga", "action：" + oj.getString("action"));
							if (oj.getInt("action") == 0) {
								Intent intent = new Intent(Change_Password.this,
										Login.class);
								Toast.makeText(getApplicationContext(), "修改成功",
										Toast.LENGTH_SHORT).show();
								// Login is started on top of this screen, which itself is not
								// finished here.
								startActivity(intent);
							} else {
								Toast.makeText(getApplicationContext(),
										oj.getString("message"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				});
	}

	/**
	 * Fills the custom title bar; the "hold" button acts as the save action and runs the checks
	 * before anything is sent.
	 */
	private void gettitlebar() {
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);
		TextView title_id = (TextView) findViewById(R.id.title_id);
		TextView hold = (TextView) findViewById(R.id.hold);
		ImageView left_img = (ImageView) findViewById(R.id.left_img);
		LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
		title_id.setText(R.string.Change_Password_t);
		left_img.setBackgroundResource(R.mipmap.goback);
		hold.setVisibility(View.VISIBLE);
		hold.setText(R.string.hold);
		hold.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Character class matching any one of the nine characters listed; find() is true
				// if any of them appears anywhere, e.g. "abc$1" is rejected.
				String regEx = "[\"*$^/|'<>]"; // 无效的特殊字符
				Pattern p = Pattern.compile(regEx);
				// The matcher is built from the new-password text as it was at the moment the
				// button was pressed.
				Matcher m = p.matcher(neweEditText.getText().toString());
				// 校验
				if (oldEditText.getText().toString().equals("")) {
					Toast.makeText(getApplicationContext(), R.string.psw1,
							Toast.LENGTH_SHORT).show();
				} else if (!Config.getCachedUserPSW(getApplicationContext()).equals(oldEditText
						.getText().toString())) {
					Toast.makeText(getApplicationContext(), R.string.psw2,
							Toast.LENGTH_SHORT).show();
				} else if (neweEditText.getText().toString().equals("")) {
					Toast.makeText(getApplicationContext(), R.string.psw3,
							Toast.LENGTH_SHORT).show();
				} else if (m.find()) {
					Toast.makeText(Change_Password.this, R.string.psw4,
							Toast.LENGTH_LONG).show();
				} else if (neweEditText.getText().toString()
						.equals(Config.getCachedUserPSW(getApplicationContext()))) {
					Toast.makeText(Change_Password.this, R.string.psw5,
							Toast.LENGTH_LONG).show();
				} else if (sureEditText.getText().toString().equals("")) {
					Toast.makeText(getApplicationContext(), R.string.psw6,
							Toast.LENGTH_SHORT).show();
				} else if (!sureEditText.getText().toString()
						.equals(neweEditText.getText().toString())) {
					Toast.makeText(getApplicationContext(), R.string.psw7,
							Toast.LENGTH_SHORT).show();
				} else {
					// All checks passed, so the request goes out.
					postpsw();
				}
			}
		});
		er_wei_ma.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
}
