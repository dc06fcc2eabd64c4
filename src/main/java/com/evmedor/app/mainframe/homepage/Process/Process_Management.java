/*
 * Hosts a tabbed screen of approval lists, with a ViewPager of fragments under a RadioGroup of tab
 * buttons, where each side drives the other. onCreate requests the custom title feature, inflates
 * the layout, reads the CcAddition extra, fills the title bar and then calls list(), which picks
 * three or four pages based on that extra. Tab clicks move the pager through a listener set in
 * each branch. Page swipes check the matching button through change(), using the array of button
 * ids. The fragment list is shared by reference with the adapter.
 */
package com.evmedor.app.mainframe.homepage.Process;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.SimpleOnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.mainframe.homepage.cc.CcList;
import com.evmedor.app.mainframe.wait_handle.Wait_Examination;

import java.util.ArrayList;
import java.util.List;

public class Process_Management extends FragmentActivity {

	/**
	 * Pages in pager order; the adapter holds this same list, so list index and page index are the
	 * same.
	 */
	private List<Fragment> list = new ArrayList<Fragment>();
	private RadioButton button1;
	private RadioButton button2;
	private RadioButton button3;
	private RadioButton button4;
	private MyFragmentAdapter adapter;
	private ViewPager vPager;
	/**
	 * Maps page index to tab button id for the four-page layout: page 2 is the extra tab
	 * (select_4) and page 3 is select_3, which is why the last two ids are swapped. Example:
	 * swiping to page 3 gives array[3] = select_3, checking button3.
	 */
	private final int[] array = { R.id.my_ex_select_1, R.id.my_ex_select_2,
			R.id.my_ex_select_4, R.id.my_ex_select_3 };
	/**
	 * Intent extra that selects the layout in list(): null gives three pages, and either of the
	 * two recognised labels gives four.
	 */
	private String CcAddition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content is set; gettitlebar depends on this feature being present.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.my_ex_fragment);
		CcAddition = getIntent().getStringExtra("CcAddition");
		gettitlebar();
		list();

	}

	/**
	 * Builds the pages, adapter and tab wiring for one of three cases. A non-null CcAddition that
	 * matches neither label enters no branch, so no adapter or tab listener is set and the button
	 * fields stay null.
	 */
	public void list() {
		if (CcAddition == null) {

			Fragment topFragment = new Wait_Examination();
			Fragment hotFragment = new After_me();
			Fragment locationFragment = new My_Apply();

			this.list.add(topFragment);
			this.list.add(hotFragment);
			this.list.add(locationFragment);

			this.vPager = (ViewPager) findViewById(R.id.viewpager_my_ex);
			this.adapter = new MyFragmentAdapter(
					getSupportFragmentManager(), this.list);
			this.vPager.setAdapter(this.adapter);
			// With three pages, a limit of 3 keeps every page alive, so switching tabs does not
			// rebuild fragment views.
			this.vPager.setOffscreenPageLimit(3);
			this.vPager.setCurrentItem(0);
			// Uses the listener that special-cases page 2, because array[2] points at the fourth
			// button, which is hidden here.
			this.vPager.setOnPageChangeListener(pageChangeListener);
			button1 = (RadioButton) findViewById(R.id.my_ex_select_1);
			button2 = (RadioButton) findViewById(R.id.my_ex_select_2);
			button3 = (RadioButton) findViewById(R.id.my_ex_select_3);
			button4 = (RadioButton) findViewById(R.id.my_ex_select_4);
			// GONE removes the fourth tab from the layout, so the three visible tabs share the
			// row.
			button4.setVisibility(View.GONE);
			button1.setText(R.string.wait_examination);
			button2.setText(R.string.after_examination);
			button3.setText(R.string.myapply_t);

			RadioGroup group = (RadioGroup) findViewById(R.id.select_title);
			group.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {

					switch (checkedId) {
					case R.id.my_ex_select_1:
						vPager.setCurrentItem(0);
						break;
					case R.id.my_ex_select_2:
						vPager.setCurrentItem(1);
						break;
					case R.id.my_ex_select_3:
						vPager.setCurrentItem(2);
						break;
					}
				}
			});

		} else if (CcAddition.equals("传阅")
				) {

			Fragment topFragment = new Wait_Examination();
			Fragment hotFragment = new After_me();
			Fragment ccList = new CcList();
			Fragment locationFragment = new My_Apply();

			this.list.add(topFragment);
			this.list.add(hotFragment);
			this.list.add(ccList);
			this.list.add(locationFragment);

			this.vPager = (ViewPager) findViewById(R.id.viewpager_my_ex);
			this.adapter = new MyFragmentAdapter(
					getSupportFragmentManager(), this.list);
			this.vPager.setAdapter(this.adapter);
			this.vPager.setOffscreenPageLimit(3);
			this.vPager.setCurrentItem(0);
			// Four pages here, so array maps every page index directly to its button.
			this.vPager.setOnPageChangeListener(pageChangeListener2);
			button1 = (RadioButton) findViewById(R.id.my_ex_select_1);
			button2 = (RadioButton) findViewById(R.id.my_ex_select_2);
			button4 = (RadioButton) findViewById(R.id.my_ex_select_4);
			button3 = (RadioButton) findViewById(R.id.my_ex_select_3);
			button4.setVisibility(View.VISIBLE);
			button1.setText(R.string.wait_examination);
			button2.setText(R.string.after_examination);
			button4.setText("传阅");
			button3.setText(R.string.myapply_t);

			RadioGroup group = (RadioGroup) findViewById(R.id.select_title);
			group.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {

					switch (checkedId) {
					case R.id.my_ex_select_1:
						vPager.setCurrentItem(0);
						break;
					case R.id.my_ex_select_2:
						vPager.setCurrentItem(1);
						break;
					case R.id.my_ex_select_3:
						// Tab select_3 shows My_Apply, which is page 3 here, and select_4 shows
						// the list at page 2; this is the inverse of array.
						vPager.setCurrentItem(3);
						break;
					case R.id.my_ex_select_4:
						vPager.setCurrentItem(2);
						break;
					}
				}
			});

		} else if (CcAddition.equals("抄送")
				) {

			// Same four pages, listener and tab mapping as the previous branch; only the fourth
			// tab's label differs.
			Fragment topFragment = new Wait_Examination();
			Fragment hotFragment = new After_me();
			Fragment ccList = new CcList();
			Fragment locationFragment = new My_Apply();

			this.list.add(topFragment);
			this.list.add(hotFragment);
			this.list.add(ccList);
			this.list.add(locationFragment);

			this.vPager = (ViewPager) findViewById(R.id.viewpager_my_ex);
			this.adapter = new MyFragmentAdapter(
					getSupportFragmentManager(), this.list);
			this.vPager.setAdapter(this.adapter);
			this.vPager.setOffscreenPageLimit(3);
			this.vPager.setCurrentItem(0);
			this.vPager.setOnPageChangeListener(pageChangeListener2);
			button1 = (RadioButton) findViewById(R.id.my_ex_select_1);
			button2 = (RadioButton) findViewById(R.id.my_ex_select_2);
			button3 = (RadioButton) findViewById(R.id.my_ex_select_3);
			button4 = (RadioButton) findViewById(R.id.my_ex_select_4);
			button4.setVisibility(View.VISIBLE);
			button1.setText(R.string.wait_examination);
			button2.setText(R.string.after_examination);
			button3.setText(R.string.myapply_t);
			button4.setText("抄送");

			RadioGroup group = (RadioGroup) findViewById(R.id.select_title);
			group.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {

					switch (checkedId) {
					case R.id.my_ex_select_1:
						vPager.setCurrentItem(0);
						break;
					case R.id.my_ex_select_2:
						vPager.setCurrentItem(1);
						break;
					case R.id.my_ex_select_3:
						vPager.setCurrentItem(3);
						break;
					case R.id.my_ex_select_4:
						vPager.setCurrentItem(2);
						break;
					}
				}
			});
		}
	}

	/**
	 * Serves the pre-built fragments in list order instead of creating them in getItem;
	 * FragmentStatePagerAdapter may remove and later re-add these same instances as pages leave
	 * and enter range.
	 */
	public class MyFragmentAdapter extends FragmentStatePagerAdapter {
		private List<Fragment> list;

		public MyFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		public MyFragmentAdapter(FragmentManager fm, List<Fragment> list) {
			super(fm);
			// Keeps the caller's list reference, so later additions to the activity's list change
			// getCount.
			this.list = list;
		}

		@Override
		public Fragment getItem(int position) {
			return this.list.get(position);
		}

		@Override
		public int getCount() {
			return this.list.size();
		}

	}

	SimpleOnPageChangeListener pageChangeListener = new SimpleOnPageChangeListener() {
		public void onPageSelected(int position) {
			// the fourth tab is hidden here, so the third page belongs to button3
			change(position == 2 ? R.id.my_ex_select_3 : array[position]);
		}
	};
	SimpleOnPageChangeListener pageChangeListener2 = new SimpleOnPageChangeListener() {
		public void onPageSelected(int position) {
			// Example: page 2 gives array[2] = select_4, checking the fourth tab.
			change(array[position]);
		}
	};

	/**
	 * Checks the button for a tab id. The RadioGroup then fires its change listener, which sets
	 * the pager to the page already shown, so no loop forms. Ids not listed are ignored.
	 */
	private void change(int key) {
		switch (key) {
		case R.id.my_ex_select_1:
			this.button1.setChecked(true);
			break;
		case R.id.my_ex_select_2:
			this.button2.setChecked(true);
			break;
		case R.id.my_ex_select_3:
			this.button3.setChecked(true);
			break;
		case R.id.my_ex_select_4:
			this.button4.setChecked(true);
			break;
		}
	}

	/**
	 * Fills the custom title layout requested in onCreate. The er_wei_ma area closes the activity,
	 * and the right icon is INVISIBLE rather than GONE, so it still takes up its space.
	 */
	private void gettitlebar() {
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);
		TextView title = (TextView) findViewById(R.id.title_id);
		ImageView left_img = (ImageView) findViewById(R.id.left_img);
		ImageView right_workcheck = (ImageView) findViewById(R.id.right_workcheck);
		LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
		title.setText(R.string.examination_content);
		left_img.setBackgroundResource(R.mipmap.goback);
		right_workcheck.setBackgroundResource(R.mipmap.goback);
		right_workcheck.setVisibility(View.INVISIBLE);
		er_wei_ma.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
