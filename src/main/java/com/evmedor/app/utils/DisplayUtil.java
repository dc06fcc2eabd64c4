/*
 * Converts pixels to sp by dividing by the font scale and rounding, so 30px at scale 1.5 gives 20.
 */
package com.evmedor.app.utils;

import android.content.Context;

/**
 * 单位换算
 */
public class DisplayUtil {

    /**
     * 将px值转换为sp值，保证文字大小不变
     */
    public static int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }
}
