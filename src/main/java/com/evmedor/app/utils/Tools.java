/*
 * Static helpers shared by the app's screens: string and version checks, date arithmetic and
 * formatting with SimpleDateFormat, an image-loader display setup, keyboard and toast shortcuts,
 * and a binder that keeps a ViewPager and a RadioGroup on the same index. The methods keep no
 * state between calls and do not call one another. The REQUEST_ constants are plain ints with no
 * behaviour of their own here.
 */
package com.evmedor.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 常用工具方法
 */
public class Tools {
    /** 选择图片 */
    public static final int REQUEST_IMG = 1;
    /** 选择音乐 */
    public static final int REQUEST_MUSIC = 2;
    /** 选择视频 */
    public static final int REQUEST_VEDIO = 3;
    /** 选择文本 */
    public static final int REQUEST_TEXT = 4;

    /**
     * 字符串不为null且不为空
     */
    public static boolean isNotEmpty(String str) {
        // Only null and the zero-length string count as empty, so a string of spaces passes.
        return str != null && str.length() > 0;
    }

    /**
     * 版本号version是否比than新：按点分段逐段比较数字，缺少的段为0（如"1.10.0"比"1.9"新，"1.0.0"与"1.0"相同）
     */
    public static boolean isNewerVersion(String version, String than) {
        // Splits on a literal dot, which the regex escape requires. A null argument throws
        // NullPointerException, and any segment that is not a decimal int makes parseInt throw
        // NumberFormatException out of this method.
        String[] parts = version.split("\\."), thanParts = than.split("\\.");
        // Runs to the longer of the two lengths, so a trailing segment on either side is compared
        // against 0.
        for (int i = 0; i < Math.max(parts.length, thanParts.length); i++) {
            int part = i < parts.length ? Integer.parseInt(parts[i]) : 0;
            int thanPart = i < thanParts.length ? Integer.parseInt(thanParts[i]) : 0;
            if (part != thanPart) {
                // The first differing segment decides and later ones are never read, so "2.0"
                // against "1.9.9" returns true at index 0.
                return part > thanPart;
            }
        }
        // Every segment is equal, padded zeros included, so equal versions are not newer.
        return false;
    }

    /**
     * 两个时间的时差，如"1天2小时30分钟"；时间格式不对时返回""
     *
     * @param format 两个时间的格式
     */
    public static String timeDiff(String startTime, String endTime, String format) {
        // Both strings are parsed with this one pattern, so they must share it; the default locale
        // and time zone apply.
        SimpleDateFormat sd = new SimpleDateFormat(format);
        // All three constants fit in int before they are widened: a day is 86,400,000 ms.
        long nd = 1000 * 24 * 60 * 60;// 一天的毫秒数
        long nh = 1000 * 60 * 60;// 一小时的毫秒数
        long nm = 1000 * 60;// 一分钟的毫秒数
        try {
            long diff = sd.parse(endTime).getTime() - sd.parse(startTime).getTime();
            // From 08:00 one day to 10:30 the next, diff is 95,400,000 ms. That gives 1 day, and
            // the 9,000,000 ms remainder gives 2 hours; the 1,800,000 ms left gives 30 minutes,
            // and seconds are dropped by integer division.
            long day = diff / nd;
            long hour = diff % nd / nh;
            long min = diff % nd % nh / nm;
            return day + "天" + hour + "小时" + min + "分钟";
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 当前日期，格式yyyy-MM-dd(与日期选择框写入的格式相同)
     */
    public static String getNowTime() {
        // A new formatter is created for each call, in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * 当前年份，格式yyyy
     */
    public static String getYear() {
        return new SimpleDateFormat("yyyy").format(new Date());
    }

    /**
     * 网络图片的显示配置：内存和磁盘缓存
     */
    public static DisplayImageOptions initImageOptions() {
        // RGB_565 stores two bytes per pixel instead of four and gives up alpha; each call builds
        // a fresh options object for the loader.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * 隐藏软键盘
     */
    public static void HideKeyboard(View v) {
        // The manager comes from the view's own context, and the view's window token picks the
        // window whose keyboard is closed.
        InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * 短时间显示Toast
     */
    public static void showShortToast(Context context, String msg) {
        // Toast needs a thread with a Looper, normally the main thread.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 页签与分页联动：第i个单选按钮对应第i页，翻页时选中对应的按钮
     */
    public static void bindTabs(FragmentActivity activity, final ViewPager pager, final RadioGroup group, final Fragment... pages) {
        // Pages are served straight from the varargs array, so position i returns the same
        // Fragment instance that was passed in.
        pager.setAdapter(new FragmentStatePagerAdapter(activity.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        // Pager to tabs: the child at the page's index is cast to RadioButton, so the group's
        // children must be RadioButtons in page order with no other views between them.
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            public void onPageSelected(int position) {
                ((RadioButton) group.getChildAt(position)).setChecked(true);
            }
        });
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Tabs to pager: the checked id is turned back into a child index, which is the
                // page index under the same ordering rule.
                pager.setCurrentItem(group.indexOfChild(group.findViewById(checkedId)));
            }
        });
    }
}
