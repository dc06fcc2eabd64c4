/*
 * Shows a document's header, then two tabbed pages. onCreate fills the title, a starter-and-node
 * line and a flow-and-date line from intent extras joined by two spaces. It then hides the third
 * tab of the shared process_detail layout and binds the form and step fragments through
 * Tools.bindTabs.
 */
package com.evmedor.app.mainframe.homepage.Document;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.utils.Tools;

/**
 * 公文登记详情：流程表单、流程步骤两页，都读本界面的 intent
 */
public class Document_Detail extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.process_detail);
		gettitlebar();
		Intent intent = getIntent();
		((TextView) findViewById(R.id.detail_title)).setText(intent.getStringExtra("biaoti"));
		((TextView) findViewById(R.id.detail_name)).setText(intent.getStringExtra("startername") + "  " + intent.getStringExtra("nodename"));
		((TextView) findViewById(R.id.detail_date)).setText(intent.getStringExtra("flowname") + "  " + intent.getStringExtra("rdt"));
		// The shared layout has a third tab, and this screen has no page for it.
		findViewById(R.id.detail_tab3).setVisibility(View.GONE);
		Tools.bindTabs(this, (ViewPager) findViewById(R.id.detail_pager), (RadioGroup) findViewById(R.id.detail_tabs),
				new Document_Form(), new Document_Step());
	}

	private void gettitlebar() {
		// Must run after requestWindowFeature and setContentView, in the order onCreate calls
		// them.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		TextView title = (TextView) findViewById(R.id.title_id);
		ImageView left_img = (ImageView) findViewById(R.id.left_img);
		LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
		title.setText(R.string.registration_t);
		left_img.setBackgroundResource(R.mipmap.goback);
		er_wei_ma.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
