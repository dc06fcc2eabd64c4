/*
 * Shows a grid of ten locally generated TeNameBean entries under a custom title bar, and any tap
 * on the grid opens Binding_Card. onCreate requests the custom title feature and sets the content
 * layout. gettitlebar then fills the title views, and init finds the content views and builds the
 * adapter over teNameBeen. The grid and the adapter share the same list, so it is filled before
 * setAdapter.
 */
package com.evmedor.app.mainframe.homepage.bespeakregister;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.TeNameBean;
import com.evmedor.app.model.BespeakDetailAdapter;

import java.util.ArrayList;

/**
 * 预约详细
 */
public class BespeakDetail extends Activity {
	private GridView bespeakGridView;
	private BespeakDetailAdapter adapter;
	/**
	 * Backing list read by BespeakDetailAdapter; init fills it once per activity instance, before
	 * the adapter is attached.
	 */
	private ArrayList<TeNameBean> teNameBeen =new ArrayList<TeNameBean>();
	private TextView bespeak_name, bespeak_post, bespeak_deptname;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.bespeakdetail);
		gettitlebar();
		init();
	}

	private void init() {
		bespeak_name = (TextView) findViewById(R.id.bespeak_name);
		bespeak_post = (TextView) findViewById(R.id.bespeak_post);
		bespeak_deptname = (TextView) findViewById(R.id.bespeak_deptname);
		bespeakGridView = (GridView) findViewById(R.id.bespeakGridView);
		// Builds ten entries with ids "0" to "9" and second values "12/20" to "12/29"; for example
		// i = 3 gives ("3", "12/23").
		for (int i = 0; i < 10; i++) {
			teNameBeen.add(new TeNameBean(""+i,"12/2"+i));
		}
		adapter =new BespeakDetailAdapter(BespeakDetail.this,teNameBeen);
		bespeakGridView.setAdapter(adapter);
		// Every tap opens the same screen; neither position nor id is passed on to Binding_Card.
		bespeakGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(BespeakDetail.this , Binding_Card.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Must run after setContentView, because setFeatureInt needs the custom title feature that
	 * onCreate requested earlier.
	 */
	private void gettitlebar() {
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);
		TextView title = (TextView) findViewById(R.id.title_id);
		ImageView left_img = (ImageView) findViewById(R.id.left_img);
		ImageView right_img = (ImageView) findViewById(R.id.right_img);
		title.setText("医生");
		left_img.setBackgroundResource(R.mipmap.goback);
		right_img.setBackgroundResource(R.mipmap.history_record);
		// The history icon opens BespeakRecord on top of this screen, and the back icon below
		// finishes this screen only.
		right_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BespeakDetail.this , BespeakRecord.class);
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
