/*
 * Small helpers used around push notifications: they check tag or alias text, show a toast from
 * any thread, and report whether the device has a connected network.
 */
package com.evmedor.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 极光推送用到的工具方法
 */
public class ExampleUtil {

    /**
     * 校验Tag Alias 只能是数字,英文字母和中文,以及 _!@#$&*+=.|
     */
    public static boolean isValidTagAndAlias(String s) {
        // Each character must be a CJK ideograph in U+4E00–U+9FA5, an ASCII letter or digit, or
        // one of the listed symbols; the + quantifier rejects the empty string.
        Pattern p = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");
        Matcher m = p.matcher(s);
        return m.matches();
    }

    /**
     * 可能在推送回调的线程里调用，所以切到主线程显示
     */
    public static void showToast(final String toast, final Context context) {
        // Posting to the main looper lets callers on any thread show the toast.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 当前是否有可用的网络连接
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn.getActiveNetworkInfo();
        // With no active network the info is null, which counts as not connected.
        return (info != null && info.isConnected());
    }
}
