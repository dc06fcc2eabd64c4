/*
 * Draws the image as a disc. The drawable is turned into a bitmap once and wrapped in a
 * BitmapShader on bitmapPaint; each onDraw then recomputes a scale-and-centre matrix and draws a
 * circle with that paint. Every image setter and every size change drop the cached bitmap, so the
 * next onDraw rebuilds it and the shader from the current drawable and content size.
 */
package com.evmedor.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：把图片按中心裁剪后画在一个圆里，圆的直径取控件内容区较短的一边。
 */
public class CircleImageView extends ImageView {

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    // 当前图片转成的位图，换图时清空，下次绘制时重新生成
    private Bitmap bitmap;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        bitmap = null;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = null;
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        bitmap = null;
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        bitmap = null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Drawables without an intrinsic size are rendered at the content size, so a new size
        // needs a new bitmap.
        bitmap = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Nothing is drawn without a drawable, or when padding leaves no content area.
        if (drawable == null || width <= 0 || height <= 0) {
            return;
        }
        if (bitmap == null) {
            bitmap = toBitmap(drawable, width, height);
            // toBitmap returns null only when a BitmapDrawable holds no bitmap, and drawing is
            // skipped then.
            if (bitmap == null) {
                return;
            }
            bitmapPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        float diameter = Math.min(width, height);
        float radius = diameter / 2f;
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;

        // 中心裁剪：位图按较大的比例缩放铺满圆的外接正方形
        float scale = Math.max(diameter / bitmap.getWidth(), diameter / bitmap.getHeight());
        // Example: a 100 by 80 content area gives a diameter of 80 and a radius of 40. A 200 by
        // 100 bitmap scales by max(0.4, 0.8) = 0.8 to 160 by 80 and is shifted so its middle sits
        // on (cx, cy); the circle clips the extra width.
        shaderMatrix.reset();
        shaderMatrix.setScale(scale, scale);
        shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
        bitmapPaint.getShader().setLocalMatrix(shaderMatrix);

        canvas.drawCircle(cx, cy, radius, bitmapPaint);
    }

    // 位图图片直接取其位图，其它图片（颜色等）按内容区大小画成位图
    private Bitmap toBitmap(Drawable drawable, int width, int height) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size, such as a plain colour, report -1 and fall back to the
        // content area.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(result);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(c);
        return result;
    }
}
