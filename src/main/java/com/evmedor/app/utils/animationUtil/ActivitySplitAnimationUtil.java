/*
 * Starts an activity with the platform fade animations; overridePendingTransition follows
 * startActivity so the fade applies to that launch.
 */
package com.evmedor.app.utils.animationUtil;

import android.app.Activity;
import android.content.Intent;

/**
 * 打开界面时的过渡动画
 */
public class ActivitySplitAnimationUtil {

    /**
     * 打开intent指定的界面，新界面淡入、当前界面淡出
     */
    public static void startActivity(Activity context, Intent intent) {
        context.startActivity(intent);
        context.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
