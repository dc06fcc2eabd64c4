/*
 * Hosts two registration pages behind radio tabs on a shared layout. onCreate requests the custom
 * title before setContentView, hides the search bar and the third and fourth tabs, labels the
 * first two tabs and passes the pager, the radio group and the two fragments to Tools.bindTabs.
 */
package com.evmedor.app.mainframe.homepage.Document;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.utils.Tools;

/**
 * 首页->公文：收文登记、发文登记两页
 */
public class Document_Admin extends FragmentActivity {

	/**
	 * Both fragments are built once per activity instance, when the field initializers run before
	 * onCreate.
	 */
	private final Fragment[] list = { new Receiving_registration(), new Send_registration() };
	private RadioButton button1;
	private RadioButton button2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.my_ex_fragment);
		gettitlebar();
		findViewById(R.id.search_linear2).setVisibility(View.GONE);
		findViewById(R.id.my_ex_select_3).setVisibility(View.GONE);
		findViewById(R.id.my_ex_select_4).setVisibility(View.GONE);
		button1 = (RadioButton) findViewById(R.id.my_ex_select_1);
		button2 = (RadioButton) findViewById(R.id.my_ex_select_2);
		button1.setText(R.string.receiving_t);
		button2.setText(R.string.sending_t);
		// The first button is checked before the tabs are bound, so it starts out selected.
		button1.setChecked(true);

		Tools.bindTabs(this, (ViewPager) findViewById(R.id.viewpager_my_ex), (RadioGroup) findViewById(R.id.select_title), list);
	}

	private void gettitlebar() {
		// This works only because onCreate requested FEATURE_CUSTOM_TITLE first; the title views
		// looked up next belong to the titlebar layout.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		TextView title = (TextView) findViewById(R.id.title_id);
		ImageView left_img = (ImageView) findViewById(R.id.left_img);
		LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
		title.setText(R.string.document_admin_t);
		left_img.setBackgroundResource(R.mipmap.goback);
		// The back area simply finishes the activity without setting a result.
		er_wei_ma.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
