/*
 * Hosts a two-tab voting screen: a ViewPager shows Vote_MyFragment and Vote_NewFragment, and two
 * visible radio buttons in the select_title group act as the tab headers. Checking a button moves
 * the pager, and swiping the pager checks the matching button through change, so the two stay in
 * step whichever side moves first. The launching intent's Jumplist extra picks the starting tab,
 * and a custom title bar carries the title and a close action.
 */
package com.evmedor.app.mainframe.my_center.vote;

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

public class Vote_Activity extends FragmentActivity{
	/**
	 * The four radio buttons come from a shared layout; only the first two are used here, and init
	 * hides the other two.
	 */
	private RadioButton button1 ;
	private RadioButton button2;
	private RadioButton button3;
	private RadioButton button4;
	private LinearLayout search_linear;
	/**
	 * Pager pages in position order; the adapter is given this same list, so index 0 is page 0.
	 */
	private List<Fragment> list = new ArrayList<Fragment>();
	private MyFragmentAdapter adapter;
	private ViewPager vPager;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, and the setFeatureInt call in
		// gettitlebar must come after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.my_ex_fragment);
		gettitlebar();//设置titlebar
		// init has to run before the switch below, because it assigns button1 and button2.
		init();//初始化视图
		//检测extra控制单选按钮的变化
		String Jumpstring=getIntent().getStringExtra("Jumplist");
		// Jumplist must be present and hold a decimal integer, or Integer.valueOf throws. For
		// example, "1" checks button2, and the group listener then moves the pager to page 1.
		int Jump=Integer.valueOf(Jumpstring);
		switch (Jump) {
			case 0:button1.setChecked(true);
				button1.setEnabled(false);
				button2.setEnabled(true);
				break;
			case 1:button2.setChecked(true);
				button2.setEnabled(false);
				button1.setEnabled(true);
				break;
			// Any other number leaves no button checked and the pager on page 0.
			default:
		}
	}
	/**
	 * 初始化视图
	 */
	private void init(){
		Vote_MyFragment myFragment= new Vote_MyFragment();//实例化fragment
		Vote_NewFragment newFragment=new Vote_NewFragment();//实例化fragment
		list.add(myFragment);//加入队列
		list.add(newFragment);//加入队列
		vPager = (ViewPager)findViewById(R.id.viewpager_my_ex);//实例化viewpager
		adapter = new MyFragmentAdapter(getSupportFragmentManager(), list);//初始化适配器
		vPager.setAdapter(adapter);//绑定适配器
		// With only two pages, a limit of 2 keeps both fragments alive when switching tabs.
		vPager.setOffscreenPageLimit(2);//设置缓存大小
		vPager.setCurrentItem(0);//设置初始显示项
		vPager.setOnPageChangeListener(pageChangeListener);//设置左右滑动的监听
		//查找控件id
		button1=(RadioButton) findViewById(R.id.my_ex_select_1);
		button2=(RadioButton) findViewById(R.id.my_ex_select_2);
		button3=(RadioButton) findViewById(R.id.my_ex_select_3);
		button4=(RadioButton) findViewById(R.id.my_ex_select_4);
		search_linear=(LinearLayout) findViewById(R.id.search_linear2);
		button1.setText(R.string.my_vote);
		button2.setText(R.string.new_vote);
		button3.setVisibility(View.GONE);
		button4.setVisibility(View.GONE);
		RadioGroup group=(RadioGroup) findViewById(R.id.select_title);
		//单选按钮的监听
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch(checkedId){
					case R.id.my_ex_select_1:
						vPager.setCurrentItem(0);
						break;
					case R.id.my_ex_select_2:
						vPager.setCurrentItem(1);
						break;
				}
			}
		});

	}
	/**
	 * Serves fragments straight from the list it is given, and getCount is its size. Only the
	 * two-argument constructor sets that list.
	 */
	public class MyFragmentAdapter extends FragmentStatePagerAdapter {
		private List<Fragment> list;
		//用构造方法表示适配器需要加载的fragment
		public MyFragmentAdapter(FragmentManager fm) {
			super(fm);
		}
		public MyFragmentAdapter(FragmentManager fm,List<Fragment> list ){
			super(fm);
			this.list=list;
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);//根据位置返回对应的视图
		}

		@Override
		public int getCount() {
			return list.size();//返回viewpager包含的view数量
		}
	}
	/**
	 * viewpager滑动事件监听器
	 */
	ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			change(array[position]);//当视图选择发生改变,调用改变界面的change方法。
		}
	};
	/**
	 * The index is the page position and the entry is that page's button id. A new page needs an
	 * entry here, or onPageSelected goes out of bounds.
	 */
	private final int[] array={R.id.my_ex_select_1,R.id.my_ex_select_2};
	/**
	 * 改变单选按钮的显示
	 */
	private void change(int i){
		switch(i){
			case R.id.my_ex_select_1:
				button1.setChecked(true);
				button1.setEnabled(false);
				button2.setEnabled(true);
				break;

			case R.id.my_ex_select_2:
				button2.setChecked(true);
				button1.setEnabled(true);
				button2.setEnabled(false);
				break;
		}
	}

	/**
	 * 自动定义titlebar
	 */
	private void gettitlebar(){
		// Installs the custom title layout, which must happen before the findViewById calls below
		// can find its views.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		TextView title = (TextView) findViewById(R.id.title_id);
		ImageView left_img = (ImageView) findViewById(R.id.left_img);
		ImageView view=(ImageView)findViewById(R.id.right_img);
		LinearLayout er_wei_ma=(LinearLayout)findViewById(R.id.er_wei_ma);
		LinearLayout right_linear=(LinearLayout)findViewById(R.id.right_linear);
		title.setText(R.string.my_vote_t);
		left_img.setBackgroundResource(R.mipmap.goback);
		right_linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});
		// Tapping the er_wei_ma container closes the activity.
		er_wei_ma.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
}
