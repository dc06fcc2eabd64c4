/*
 * Edits one address-book text field for the user and saves it to the server. The launching intent
 * supplies the field's name as the title ("tadname"), its id ("tadid") and its current text
 * ("taidesc"), which is preloaded into the editor. The save button rejects empty text; otherwise
 * postmessage posts the user id, field id and new text, and on any HTTP success returns result
 * code 0 to the caller and closes.
 */
package com.evmedor.app.mainframe.my_center;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.evmedor.app.utils.Config;

/**
 * 个人中心修改个人信息
 */

public class Change_PersonalMessage extends Activity{
	private EditText changemessage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.change_personalmessage);
		gettitlebar();
		init();
	}
	
	private void init() {
		changemessage=(EditText)  findViewById(R.id.changemessage);
		changemessage.setText(getIntent().getStringExtra("taidesc"));
		// Puts the cursor after the preloaded text so that typing continues at the end.
		changemessage.setSelection(changemessage.getText().length());
		
	}
	
	//修改信息
	private void postmessage() {
			HttpUtils httpUtils=new HttpUtils();
			RequestParams params=new RequestParams();
		    params.addQueryStringParameter("sdid", Config.getCachedUserID(this));
		    params.addQueryStringParameter("tadid",getIntent().getStringExtra("tadid"));
		    params.addQueryStringParameter("taidesc",changemessage.getText().toString());
			httpUtils.send(HttpRequest.HttpMethod.POST, Config.getHttp(getApplicationContext())+"://"+Config.getCachedIP_Adress(getApplicationContext())+"/p/contacts/service/addressBookService/updaddress", params,new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					// On failure the screen stays open with the edited text kept.
					Toast.makeText(getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					// The caller receives result code 0 with an empty intent and is expected to
					// reload the data itself.
					Intent intent=new Intent(Change_PersonalMessage.this, PersonalData.class);
					setResult(0, intent);
					finish();
				}
			});
		
	}
	/**
	 * Sets up the title bar: the title comes from the "tadname" extra, "hold" saves and the back
	 * area closes without saving.
	 */
	private void gettitlebar() {
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);
		TextView title_id = (TextView) findViewById(R.id.title_id);
		TextView hold=(TextView) findViewById(R.id.hold);
		ImageView left_img = (ImageView) findViewById(R.id.left_img);
		LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
		findViewById(R.id.hold).setVisibility(View.VISIBLE);
		title_id.setText(getIntent().getStringExtra("tadname"));
		left_img.setBackgroundResource(R.mipmap.goback);
		hold.setText(R.string.hold);
		hold.setVisibility(View.VISIBLE);
		hold.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty text is refused locally and no request is sent.
				if(changemessage.getText().toString().equals("")){
					Toast.makeText(getApplicationContext(), R.string.content_null_t, Toast.LENGTH_SHORT).show();
				}else {
					postmessage();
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
