/*
 * Hosts two tabs, the user's exams (OnMytest) and exam notices (Ontest_notice), in a ViewPager
 * under a custom title bar, kept in step with two radio buttons. The Jumplist intent extra picks
 * which button starts checked. Checking a button moves the pager, and swiping the pager checks the
 * matching button; each side then finds its target already selected, so the two listeners stop
 * after one round. The current tab's button is disabled and the other one enabled.
 */
package com.evmedor.app.mainframe.my_center.online_test;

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

public class Online_Test extends FragmentActivity {
    private ViewPager vPager;
    private MyFragmentAdapter adapter;
    private RadioButton button1, button2, button3, button4;
    private String type = "";
    private LinearLayout search_linear;
    private List<Fragment> list = new ArrayList<>();
    /**
     * Maps pager page index to its radio button id, page 0 to select_1 and page 1 to select_2; its
     * length matches the two fragments added in init.
     */
    private final int[] array = {R.id.my_ex_select_1, R.id.my_ex_select_2};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be requested before setContentView; gettitlebar then fills the custom title through
        // setFeatureInt.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.my_ex_fragment);
        gettitlebar();
        init();
        // Jumplist must be a numeric string, since a missing or non-numeric extra makes parseInt
        // throw. Values other than 0 and 1 leave no button checked and the pager on page 0. The
        // group listener is already attached by init, so checking button 2 also moves the pager to
        // page 1.
        switch (Integer.parseInt(getIntent().getStringExtra("Jumplist"))) {
            case 0:
                button1.setChecked(true);
                button1.setEnabled(false);
                button2.setEnabled(true);
                break;
            case 1:
                button2.setChecked(true);
                button1.setEnabled(true);
                button2.setEnabled(false);
                break;
        }
    }

    private void init() {
        OnMytest topFragment = new OnMytest();
        Ontest_notice hotFragment = new Ontest_notice();

        list.add(topFragment);
        list.add(hotFragment);

        vPager = (ViewPager) findViewById(R.id.viewpager_my_ex);
        adapter = new MyFragmentAdapter(getSupportFragmentManager(), list);
        vPager.setAdapter(adapter);
        // Keeps both fragments' views alive, so swiping back does not recreate OnMytest's view,
        // whose onCreateView would request page 0 again.
        vPager.setOffscreenPageLimit(2);
        vPager.setCurrentItem(0);
        vPager.setOnPageChangeListener(pageChangeListener);
        button1 = (RadioButton) findViewById(R.id.my_ex_select_1);
        button2 = (RadioButton) findViewById(R.id.my_ex_select_2);
        button3 = (RadioButton) findViewById(R.id.my_ex_select_3);
        button4 = (RadioButton) findViewById(R.id.my_ex_select_4);
        search_linear = (LinearLayout) findViewById(R.id.search_linear2);
        button1.setText(R.string.My_Test);
        button2.setText(R.string.Test_Notice);
        button3.setVisibility(View.GONE);
        button4.setVisibility(View.GONE);
        RadioGroup group = (RadioGroup) findViewById(R.id.select_title);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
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

    ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Runs for swipes and for setCurrentItem calls; change checks the matching button,
            // which fires the group listener with that page already current.
            change(array[position]);
        }
    };

    /**
     * Checks the button for the shown tab and disables it so it cannot be tapped again, enabling
     * the other one; ids outside the switch change nothing.
     */
    private void change(int checkedId) {
        switch (checkedId) {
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

    private void gettitlebar() {
        // The title views below are looked up after this call, once the titlebar layout is in
        // place.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
        TextView title = (TextView) findViewById(R.id.title_id);
        ImageView left_img = (ImageView) findViewById(R.id.left_img);
        ImageView right_img = (ImageView) findViewById(R.id.right_img);
        LinearLayout er_wei_ma = (LinearLayout) findViewById(R.id.er_wei_ma);
        LinearLayout layout = (LinearLayout) findViewById(R.id.right_linear);
        title.setText(R.string.onlinetest_t);
        left_img.setBackgroundResource(R.mipmap.goback);
        right_img.setBackgroundResource(R.mipmap.write_email);
        right_img.setVisibility(View.INVISIBLE);
        // Tapping the er_wei_ma area closes the activity, acting as the back control shown with
        // the goback image.
        er_wei_ma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Serves fragments straight from the list it is given, the same list object init fills, so
     * getCount is 2.
     */
    public class MyFragmentAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> list;

        public MyFragmentAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.list = list;
        }

        /**
         * Leaves list unset, though getItem and getCount read it; init uses the two-argument
         * constructor.
         */
        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return list.get(i);
        }

        @Override
        public int getCount() {
            return list.size();
        }

    }
}
