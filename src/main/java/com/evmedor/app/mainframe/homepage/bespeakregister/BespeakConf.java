/*
 * Shows the booking-result screen under a custom title bar. onCreate must request
 * FEATURE_CUSTOM_TITLE, set the content layout and only then call gettitlebar to install the title
 * layout. In that title bar the back icon finishes this activity and the history icon opens
 * BespeakRecord. init is empty, so the content layout carries no behaviour of its own.
 */
package com.evmedor.app.mainframe.homepage.bespeakregister;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmedor.app.R;

/**
 * 预约完成
 */
public class BespeakConf  extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The feature request has to come before setContentView, because Android rejects window
		// features requested after content is added.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.bepeakconf);
		gettitlebar();
		init();
	}

	private void init() {
		
	}
	
	private void gettitlebar() {
		// The title views looked up below exist only after this call installs the titlebar layout
		// into the custom title area.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);
		TextView title = (TextView) findViewById(R.id.title_id);
		ImageView left_img = (ImageView) findViewById(R.id.left_img);
		ImageView right_img = (ImageView) findViewById(R.id.right_img);
		title.setText("预约结果");
		left_img.setBackgroundResource(R.mipmap.goback);
		right_img.setBackgroundResource(R.mipmap.history_record);
		// The history icon starts BespeakRecord without finishing this screen, so going back from
		// the record list returns here.
		right_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BespeakConf.this , BespeakRecord.class);
				startActivity(intent);
			}
		});
		left_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
