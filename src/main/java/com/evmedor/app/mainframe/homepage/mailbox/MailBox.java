/*
 * Shows a mailbox screen whose three pages (inbox, sent and trash fragments) sit in a ViewPager
 * kept in step with a radio-button tab row in both directions. onCreate requests the custom title
 * feature, sets the layout, fills the title bar, then builds the pages and tabs in init. Checking
 * a tab moves the pager, and swiping a page checks the matching tab through the array of button
 * ids indexed by page position. Closing via the er_wei_ma view or the back key first sets the
 * shared static HomePageFragment.type to 1.
 */
package com.evmedor.app.mainframe.homepage.mailbox;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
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
import com.evmedor.app.mainframe.communication.HomeSearch;
import com.evmedor.app.mainframe.homepage.HomePageFragment;

import java.util.ArrayList;
import java.util.List;

/**
 *  邮箱主页面
 */
public class MailBox extends FragmentActivity {
	
	private ViewPager vPager;

	private List<Fragment> list = new ArrayList<Fragment>();

	private MyFragmentAdapter adapter;
	
	private RadioButton button1;
	
	private RadioButton button2;
	
	private RadioButton button3;
	
	private RadioButton button4;
	
	private LinearLayout search_linear;
	
	/**
	 * Maps page position to tab id in the same order the fragments are added, so position 1 yields
	 * my_ex_select_2.
	 */
	private final int[] array = new int[] { R.id.my_ex_select_1,
			R.id.my_ex_select_2, R.id.my_ex_select_3};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, which Android enforces by throwing;
		// the custom title layout itself is applied later in gettitlebar.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.my_ex_fragment);
		gettitlebar();
		init();
	}
	
	/**
	 * 初始化.
	 */
	private void init(){
		
		Mail_Inbox topFragment = new Mail_Inbox(); /** 收件箱 */
		Mail_SendingBox hotFragment = new Mail_SendingBox(); /** 已发送 */
		Mail_Dustbin  locationFragment = new Mail_Dustbin(); /** 垃圾箱 */

		// The add order fixes the page indices 0, 1, 2 that the tab switch and array rely on.
		list.add(topFragment);
		list.add(hotFragment);
		list.add(locationFragment);

		vPager = (ViewPager) findViewById(R.id.viewpager_my_ex);
		adapter = new MyFragmentAdapter(getSupportFragmentManager(), list);

		vPager.setAdapter(adapter);
		// A limit of 2 with three pages keeps every page alive while swiping between them.
		vPager.setOffscreenPageLimit(2);
		vPager.setCurrentItem(0);

		vPager.setOnPageChangeListener(pageChangeListener);
		
		button1 = (RadioButton) findViewById(R.id.my_ex_select_1);
		button2 = (RadioButton) findViewById(R.id.my_ex_select_2);
		button3 = (RadioButton) findViewById(R.id.my_ex_select_3);
		button4 = (RadioButton) findViewById(R.id.my_ex_select_4);
		
		search_linear= (LinearLayout) findViewById(R.id.search_linear2);

		button1.setText(R.string.Inbox_t);  /** 收件箱 */
		button2.setText(R.string.SendingBox_t); /** 发件箱 */
		button3.setText(R.string.Dustbin_t); /** 垃圾箱 */
		button4.setText(R.string.Drafts_t); /** 草稿箱 */
		
		// Only three tabs are shown; the fourth has no page, and the checked-change switch ignores
		// its id.
		button4.setVisibility(View.GONE);
		search_linear.setVisibility(View.GONE);
		
		search_linear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MailBox.this,HomeSearch.class);
				startActivity(intent);
			}
		});
		RadioGroup group = (RadioGroup) findViewById(R.id.select_title);
		group.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// setCurrentItem fires onPageSelected, which re-checks the same button; checking
				// an already checked button raises no new change, so the two listeners do not
				// loop.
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
	}
	
	ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// The adapter holds three pages, so position stays within 0 to 2 and the array lookup
			// is in bounds.
			change(array[position]);
		}
	};
	
	/**
	 * 切换fragment事件
	 */
	private void change(int checkedId) {
		// Ids not listed leave the tabs unchanged.
		switch (checkedId) {
		case R.id.my_ex_select_1:
			button1.setChecked(true);
			break;
		case R.id.my_ex_select_2:
			button2.setChecked(true);
			break;
		case R.id.my_ex_select_3:
			button3.setChecked(true);
			break;
		}
	}
	
	/**
	 * Serves pages straight from the list it is given, so getCount is that list's size, three
	 * here; init uses the two-argument constructor.
	 */
	public class MyFragmentAdapter extends FragmentStatePagerAdapter {
		
		private List<Fragment> list;

		public MyFragmentAdapter(FragmentManager fm, List<Fragment> list) {
			super(fm);
			this.list = list;
		}

		public MyFragmentAdapter(FragmentManager supportFragmentManager) {
			super(supportFragmentManager);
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
	
	/**
	 * 标题栏设置
	 */
	private void gettitlebar() {
		// Puts the titlebar layout into the custom title area requested in onCreate; the views
		// looked up below come from that layout.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		TextView title = (TextView) findViewById(R.id.title_id);
		ImageView left_img = (ImageView) findViewById(R.id.left_img);
		ImageView right_img = (ImageView) findViewById(R.id.right_img);
		LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
		LinearLayout right_linear = (LinearLayout) findViewById(R.id.right_linear);
		title.setText(R.string.mailbox_t); /** 邮箱 */
		left_img.setBackgroundResource(R.mipmap.goback);
		right_img.setBackgroundResource(R.mipmap.write_email);
		
		right_linear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MailBox.this,SendMail.class);
				startActivity(intent);
			}
		});
		er_wei_ma.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same exit as the back key in dispatchKeyEvent: flag the home page, then close.
				HomePageFragment.type = 1;
				MailBox.this.finish();
			}
		});
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the back key's down action closes the screen; every event is still passed on to
		// super afterwards.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			HomePageFragment.type = 1;
			MailBox.this.finish();
		}
		return super.dispatchKeyEvent(event);
	}
}
