/*
 * Scales a bitmap down, keeping its aspect ratio, to fit within 480×800, or 800×480 for landscape.
 */
package com.evmedor.app.utils;

import android.graphics.Bitmap;

/**
 * 图片处理
 */
public class ImageTools {

    /**
     * 上传前缩小图片：按比例缩到480*800(横图800*480)以内，本来就不大的图片原样返回
     */
    public static Bitmap comp(Bitmap image) {
        int w = image.getWidth();
        int h = image.getHeight();
        float ww = w > h ? 800f : 480f;// 宽度上限
        float hh = w > h ? 480f : 800f;// 高度上限
        // Example: 1600×1200 gives min(0.5, 0.4) = 0.4, so the result is 640×480; square images
        // use the portrait limits.
        float scale = Math.min(ww / w, hh / h);
        if (scale >= 1f) {
            return image;
        }
        return Bitmap.createScaledBitmap(image, Math.round(w * scale),
                Math.round(h * scale), true);
    }
}
