/*
 * Shows a process header and three tabbed pages. onCreate first fills in the extras that the form
 * fragment reads, so the fragments find them in this activity's intent. It then fills the header
 * and binds the form, step and attachment fragments.
 */
package com.evmedor.app.mainframe.homepage.Process.prcess_detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.evmedor.app.mainframe.homepage.Document.Document_Form;
import com.evmedor.app.mainframe.homepage.Document.Document_Step;

/**
 * 流程详情：流程表单、流程步骤、流程附件三页，都读本界面的 intent
 */
public class Process_Detail extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.process_detail);
		gettitlebar();
		Intent intent = getIntent();
		// Document_Form 读 state（"0" 待办表单，"1" 只读报表）、fkflow 和 pathurl；
		// 多数调用方把流程编号放在 url 里，推送不带 pathurl
		intent.putExtra("state", "wait_ex".equals(intent.getStringExtra("m_state")) ? "0" : "1");
		// fkflow is set only when it is absent, so a value sent by the caller is kept.
		if (intent.getStringExtra("fkflow") == null) {
			intent.putExtra("fkflow", intent.getStringExtra("url"));
		}
		// An empty string replaces null so readers always get a string. These puts must finish
		// before the fragments read the intent.
		if (intent.getStringExtra("pathurl") == null) {
			intent.putExtra("pathurl", "");
		}
		((TextView) findViewById(R.id.detail_title)).setText(intent.getStringExtra("title"));
		((TextView) findViewById(R.id.detail_name)).setText(intent.getStringExtra("username") + "  " + intent.getStringExtra("deptname"));
		((TextView) findViewById(R.id.detail_date)).setText(intent.getStringExtra("date"));
		setPages(new Fragment[] { new Document_Form(), new Document_Step(), new Process_Attachment() });
	}

	private void setPages(Fragment[] pages) {
		ViewPager vPager = (ViewPager) findViewById(R.id.detail_pager);
		Tools.bindTabs(this, vPager, (RadioGroup) findViewById(R.id.detail_tabs), pages);
		// With a limit of two pages offscreen on each side, all three fragments stay alive once
		// they are created.
		vPager.setOffscreenPageLimit(2);
	}

	private void gettitlebar() {
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		TextView title = (TextView) findViewById(R.id.title_id);
		ImageView left_img = (ImageView) findViewById(R.id.left_img);
		LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
		title.setText(R.string.process_detail_t);
		left_img.setBackgroundResource(R.mipmap.goback);
		er_wei_ma.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
