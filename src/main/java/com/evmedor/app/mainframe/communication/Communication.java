/*
 * Contacts screen fragment that hosts three child pages in a ViewPager and keeps them in step with
 * a three-button RadioGroup in both directions. Swiping calls onPageSelected, which maps the page
 * position through array to a button id, and change() checks that button. Tapping a button makes
 * the group listener move the pager to the matching page. A search bar opens Search_Page. When the
 * fragment is destroyed, it stores 6 in the static HomePageAnimation.type. The progress dialog
 * helpers create one MyDialog lazily and release it when it is stopped.
 */
package com.evmedor.app.mainframe.communication;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evmedor.app.R;
import com.evmedor.app.mainframe.communication.search.Search_Page;
import com.evmedor.app.mainframe.login.HomePageAnimation;
import com.evmedor.app.utils.MyDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *        通讯录界面
 */
public class Communication extends Fragment{

    private View view;
    private LinearLayout search_linear;
    private RadioButton button1,button2,button3;
    private ViewPager vPager;
    //碎片管理类
    private MyFragmentAdapter adapter;
    /**
     * This list lives as long as the fragment, not the view, so it survives repeated onCreateView
     * calls; the adapter holds the same list instance.
     */
    private List<Fragment> list = new ArrayList<Fragment>();
    //对话框对象
    private MyDialog progressDialog;
    //各页面位置对应的radiobutton id
    private final int[] array={R.id.com_select_1,R.id.com_select_2,R.id.com_select_3};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.communication,container,false);
        //引入Fragment
        Hospital_DeptName one = new Hospital_DeptName();
        Communication_Personal two = new Communication_Personal();
        Communication_Phone three = new Communication_Phone();
        // Cleared first so that rebuilding the view replaces the three pages instead of appending
        // another three.
        list.clear();
        list.add(one);
        list.add(two);
        list.add(three);

        vPager = (ViewPager)view.findViewById(R.id.viewpager_com);
        // The child fragment manager is used because the pages are nested inside this fragment.
        adapter = new MyFragmentAdapter(getChildFragmentManager(),list);
        vPager.setAdapter(adapter);
        //设置缓存
        vPager.setOffscreenPageLimit(2);
        //设置默认的
        vPager.setCurrentItem(0);
        //页面切换时同步radiobutton的选择状态
        vPager.setOnPageChangeListener(pageChangeListener);

        button1 = (RadioButton)view.findViewById(R.id.com_select_1);
        button2 = (RadioButton)view.findViewById(R.id.com_select_2);
        button3 = (RadioButton) view.findViewById(R.id.com_select_3);
        search_linear = (LinearLayout)view.findViewById(R.id.search_linear);
        button1.setText(R.string.com_select_1_t);
        button2.setText(R.string.com_select_2_t);
        button3.setText(R.string.com_select_3_t);

        //跳转查询界面
        search_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Search_Page.class);
                startActivity(intent);
            }
        });


        RadioGroup group = (RadioGroup) view.findViewById(R.id.select_title);
        // This handles the button-to-page direction. When change() checks a button after a swipe,
        // this listener also fires and asks the pager for the page it already shows.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id outside the three tab buttons is ignored.
                switch (checkedId) {
                    case R.id.com_select_1:
                        //实现了radiobutton与viewpage的对应联动
                        vPager.setCurrentItem(0);
                        break;
                    case R.id.com_select_2:
                        vPager.setCurrentItem(1);
                        break;
                    case R.id.com_select_3:
                        vPager.setCurrentItem(2);
                        break;

                }
            }
        });

        return view;
    }

    //fragment 碎片类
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
            // This returns the prebuilt instances in list rather than creating new fragments, so
            // the position order follows list.
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

    //滑动实现事件并且改变radiobutton的选择状态
    ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener(){
        @Override
        public void onPageSelected(int position) {
            // The position is translated to a button id and checked. For example, swiping to
            // position 2 gives R.id.com_select_3, so button3 becomes checked.
            change(array[position]);
        }
    };

    //创建方法解决viewpage与radiobutton的联动
    private void change(int checkedId){
        // Because the buttons share one RadioGroup, checking one unchecks the other two.
        switch (checkedId) {
            case R.id.com_select_1:
                button1.setChecked(true);
                break;
            case R.id.com_select_2:
                button2.setChecked(true);
                break;
            case R.id.com_select_3:
                button3.setChecked(true);
                break;
        }
    }
    //开启进度条
    private void startProgressDialog(){
        // The dialog is created once and reused across calls until stopProgressDialog clears it.
        if (progressDialog == null){
            progressDialog = MyDialog.passDialog(getActivity());
            progressDialog.setMessage(getString(R.string.loading_t));
        }
        progressDialog.show();
    }

    //停止进度条
    private void stopProgressDialog(){
        if (progressDialog != null){
            progressDialog.dismiss();
            // The field is cleared so the next start builds a fresh dialog instead of showing a
            // dismissed one.
            progressDialog =null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HomePageAnimation.type=6;
    }
}
