/*
 * Hosts a three-tab screen: a ViewPager backed by a FragmentStatePagerAdapter over the list field,
 * with a radio-button row above it and a custom title bar whose back area closes the activity.
 * Tabs and pages stay in step in both directions: checking a button moves the pager to the
 * matching page, and selecting a page checks the matching button through the array of ids. A
 * fourth button exists in the layout but is hidden.
 */
package com.evmedor.app.mainframe.homepage.online_examination;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evmedor.app.R;

import java.util.ArrayList;
import java.util.List;

public class Online_Examination extends FragmentActivity {
	private List<Fragment> list = new ArrayList<Fragment>();
	private RadioButton button1, button2, button3,button4;
	private MyFragmentAdapter adapter;
	/**
	 * Maps a page position to its button id for onPageSelected; it covers positions 0 to 2, one
	 * per visible button.
	 */
	private final int[] array = new int[] { R.id.my_ex_select_1,
			R.id.my_ex_select_2, R.id.my_ex_select_3 };
	private ViewPager vPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A custom title must be requested before setContentView; the title layout itself is set
		// in gettitlebar, after the content view exists.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.online_examination);
		gettitlebar();
		vPager = (ViewPager) findViewById(R.id.viewpager_my_ex);
		// The adapter holds this same list object, so fragments later added to it are what the
		// pager shows.
		adapter = new MyFragmentAdapter(getSupportFragmentManager(), list);
		vPager.setAdapter(adapter);
		//预加载2
		vPager.setOffscreenPageLimit(2);
		vPager.setCurrentItem(0);
		vPager.setOnPageChangeListener(pageChangeListener);

		button1 = (RadioButton) findViewById(R.id.my_ex_select_1);
		button2 =(RadioButton) findViewById(R.id.my_ex_select_2);
		button3 = (RadioButton) findViewById(R.id.my_ex_select_3);
		button4 = (RadioButton) findViewById(R.id.my_ex_select_4);
		button4.setVisibility(View.GONE);
		button1.setText("未考试");
		button2.setText("已进行");
		button3.setText("已结束");
		final RadioGroup mselect_title = (RadioGroup) findViewById(R.id.select_title);
		// Each side drives the other: a page change checks a button, which calls setCurrentItem
		// with the page that is already showing.
		mselect_title.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId){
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
	}

	ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// For example, swiping to position 1 looks up my_ex_select_2 and checks button2.
			change(array[position]);
		}
	};

	private void change(int id) {
		switch (id) {
			case R.id.my_ex_select_1:
				button1.setChecked(true);
				break;
			case R.id.my_ex_select_2:
				button2.setChecked(true);
				break;
			case R.id.my_ex_select_3:
				button3.setChecked(true);
				break;
			default:
				break;
		}
	}

	private void gettitlebar(){
		// Loads the title bar layout into the window, so the findViewById calls below can find its
		// views.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		TextView title = (TextView)findViewById(R.id.title_id);
		ImageView left_img = (ImageView)findViewById(R.id.left_img);
		ImageView right_workcheck = (ImageView)findViewById(R.id.right_workcheck);
		LinearLayout er_wei_ma = (LinearLayout)findViewById(R.id.er_wei_ma);
		title.setText(R.string.online_examination);
		left_img.setBackgroundResource(R.mipmap.goback);
		right_workcheck.setBackgroundResource(R.mipmap.goback);
		// INVISIBLE rather than GONE keeps its space, so the title stays where it is.
		right_workcheck.setVisibility(View.INVISIBLE);
		// The back area (left_img sits beside it) ends the activity.
		er_wei_ma.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Online_Examination.this.finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Serves pages straight from the given list: page n is list element n, and the page count is
	 * the list size.
	 */
	public class MyFragmentAdapter extends FragmentStatePagerAdapter {
		private List<Fragment> list;

		public MyFragmentAdapter(FragmentManager fm, List<Fragment> list) {
			super(fm);
			this.list = list;
		}

		public MyFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}
	}
}
