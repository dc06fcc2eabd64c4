/*
 * Hosts two questionnaire fragments in a swipeable pager, with a two-button radio group above it
 * acting as tabs and a custom title bar whose back area closes the activity. The integer in the
 * "Jumplist" extra, 0 or 1, picks the starting tab. Checking a radio button moves the pager to the
 * matching page, and swiping to a page checks the matching button through change(), so the two
 * stay in step. The checked button is disabled and the other enabled, so the current tab can't be
 * tapped again.
 */
package com.evmedor.app.mainframe.my_center.question;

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

/**
 * 我的问卷
 */
public class Questionnaire extends FragmentActivity {
    private ViewPager vPager;
    private MyFragmentAdapter adapter;
    /**
     * Page order is tab order: index 0 is the my-questionnaire fragment and index 1 the
     * new-questionnaire one, and the adapter reads this same list.
     */
    private List<Fragment> list = new ArrayList<Fragment>();
    private RadioButton button1, button2, button3, button4;
    private LinearLayout search_linear;
    /**
     * Maps a pager position to its radio button id, so position 1 gives my_ex_select_2; it holds
     * one entry per page and must grow if pages are added.
     */
    private final int[] array = new int[]{R.id.my_ex_select_1,R.id.my_ex_select_2};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title feature must be requested before setContentView, and gettitlebar() can
        // only fill the title bar after it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.my_ex_fragment);
        gettitlebar();//顶部标题栏
        // init() must run before the switch below, because it assigns the buttons the switch uses.
        init();
        String intenturl = getIntent().getStringExtra("Jumplist");
        // Checking a button here also fires the group listener set in init(), so case 1 moves the
        // pager to page 1; any other value leaves the tabs as they are.
        switch (Integer.parseInt(intenturl)){
            case 0:
                button1.setChecked(true);
                button1.setEnabled(false);
                button2.setEnabled(true);
                break;
            case 1:
                button2.setChecked(true);
                button2.setEnabled(false);
                button1.setEnabled(true);
                break;
        }
    }

    private void init(){
        Question_MyFragment topFragment=new Question_MyFragment();
        Question_NewFragment  hotFragment=new Question_NewFragment();
        list.add(topFragment);
        list.add(hotFragment);
        /** 绑定ID*/
        vPager = (ViewPager) findViewById(R.id.viewpager_my_ex);
        adapter = new MyFragmentAdapter(getSupportFragmentManager(), list);
        /** 适配器*/
        vPager.setAdapter(adapter);
        // With only two pages, a limit of 2 keeps both fragments alive while the other is shown.
        vPager.setOffscreenPageLimit(2);
        /** 默认显示第一页*/
        vPager.setCurrentItem(0);
        vPager.setOnPageChangeListener(pageChangeListener);
        // 单选按钮
        button1 = (RadioButton) findViewById(R.id.my_ex_select_1);
        button2 = (RadioButton) findViewById(R.id.my_ex_select_2);
        button3 = (RadioButton) findViewById(R.id.my_ex_select_3);
        button4 = (RadioButton) findViewById(R.id.my_ex_select_4);
        search_linear=(LinearLayout)findViewById(R.id.search_linear2);
        button1.setText(R.string.my_question);
        button2.setText(R.string.question_new);
        // Only two tabs exist, so the layout's third and fourth buttons are hidden.
        button3.setVisibility(View.GONE);
        button4.setVisibility(View.GONE);
        //调用监听
        RadioGroup group = (RadioGroup) this.findViewById(R.id.select_title);
        // Maps each visible button id back to its page index, the reverse of array.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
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
     * Serves fragments straight from the list it is given, so getItem returns the same instances
     * each time it is asked.
     */
    public class MyFragmentAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> list;
        public MyFragmentAdapter(FragmentManager fm,List<Fragment> list) {
            super(fm);
            this.list = list;
        }
        /**
         * Leaves list null, so getItem and getCount only work with the two-argument constructor.
         */
        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int index) {
            return list.get(index);
        }
        @Override
        public int getCount() {
            return list.size();
        }
    }
    ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected (int position){
            // Swiping to page 1, for example, calls change(R.id.my_ex_select_2).
            change(array[position]);
        }
    };
    /**
     * Checking a button here also fires the group listener, which calls setCurrentItem for the
     * page already showing.
     */
    private void change(int resId){
        switch (resId){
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
     * 获得标题栏按钮
     */
    private void  gettitlebar() {
        // Fills the custom title layout requested in onCreate. Only the er_wei_ma area responds to
        // taps, and a tap closes this screen.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
        TextView title=(TextView)findViewById(R.id.title_id);
        ImageView left_img =(ImageView)findViewById(R.id.left_img);
        ImageView right_img=(ImageView)findViewById(R.id.right_img);
        LinearLayout er_wei_ma=(LinearLayout)findViewById(R.id.er_wei_ma);
        LinearLayout layout=(LinearLayout)findViewById(R.id.right_linear);
        title.setText(R.string.my_question_t);
        left_img.setBackgroundResource(R.mipmap.goback);
        right_img.setBackgroundResource(R.mipmap.write_email);
        right_img.setVisibility(View.INVISIBLE);
        er_wei_ma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Questionnaire.this.finish();//返回
            }
        });
    }
}
