/*
 * Lets the user drag a count badge away from its place. On press the badge is snapshotted into a
 * bitmap, drawn on the root view's overlay and hidden, then the snapshot follows the finger.
 * Positions are kept in root-view coordinates by subtracting the root's screen offset from raw
 * touch coordinates. If released beyond the threshold distance from the start center, the snapshot
 * is removed and the badge stays hidden; otherwise, or on cancel, the snapshot is removed and the
 * badge is shown again. ACTION_DOWN must come first, since it sets the root, start center and
 * drawable that the other cases use.
 */
package com.evmedor.app.mainframe.homepage.message_centre;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 数字气泡的拖拽：按下时隐藏原来的气泡，在窗口最上层画一个跟随手指的气泡；
 * 松手时离原位置超过一定距离就消失(onDisappear)，否则恢复原来的气泡(onReset)。
 */
public class GooViewListener implements View.OnTouchListener, OnDisappearListener {
    /** 拖出这个距离(dp)松手，气泡消失 */
    private static final float FARTHEST_DISTANCE = 80;

    private Context mContext;
    private View pointLayout;
    private ViewGroup mRootView;
    /**
     * Screen position of the root view, refilled on each press and reused by getDragCenter for
     * every later event.
     */
    private int[] mRootLocation = new int[2];
    /** 跟随手指的气泡 */
    private BitmapDrawable mDragDrawable;
    /** 原气泡中心(根布局坐标) */
    private PointF mStartCenter;
    /**
     * Threshold in pixels, for example 80 dp at density 2.0 gives 160 px.
     */
    private float mFarthestDistance;
    /** 是否曾拖出范围 */
    private boolean isOutOfRange;

    public GooViewListener(Context mContext, View pointLayout) {
        this.mContext = mContext;
        this.pointLayout = pointLayout;
        mFarthestDistance = FARTHEST_DISTANCE * mContext.getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 拖动时不让列表滚动
                v.getParent().requestDisallowInterceptTouchEvent(true);
                mRootView = (ViewGroup) pointLayout.getRootView();
                mRootView.getLocationOnScreen(mRootLocation);
                int[] location = new int[2];
                pointLayout.getLocationOnScreen(location);
                // Badge center relative to the root: a badge at screen (300,500), root at (0,50),
                // size 40x20 gives (320,460).
                mStartCenter = new PointF(location[0] - mRootLocation[0] + pointLayout.getWidth() / 2f,
                        location[1] - mRootLocation[1] + pointLayout.getHeight() / 2f);
                Bitmap bitmap = Bitmap.createBitmap(pointLayout.getWidth(), pointLayout.getHeight(),
                        Bitmap.Config.ARGB_8888);
                // Copies the badge's current look into the bitmap so the hidden view can still be
                // seen while dragging.
                pointLayout.draw(new Canvas(bitmap));
                mDragDrawable = new BitmapDrawable(mContext.getResources(), bitmap);
                isOutOfRange = false;
                moveTo(mStartCenter);
                // The overlay draws above all children of the root, so the snapshot is not clipped
                // by the list row it came from.
                mRootView.getOverlay().add(mDragDrawable);
                pointLayout.setVisibility(View.INVISIBLE);
                break;
            case MotionEvent.ACTION_MOVE:
                PointF dragCenter = getDragCenter(event);
                moveTo(dragCenter);
                // Only records that the threshold was crossed; the decision on release uses the
                // release position alone.
                if (distance(dragCenter) > mFarthestDistance) {
                    isOutOfRange = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                PointF upCenter = getDragCenter(event);
                // With a 160 px threshold, release at 170 px gives onDisappear; dragging to 200 px
                // and back to 100 px gives onReset.
                if (distance(upCenter) > mFarthestDistance) {
                    onDisappear(upCenter);
                } else {
                    onReset(isOutOfRange);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                onReset(isOutOfRange);
                break;
        }
        // Returning true claims the whole gesture, so MOVE and UP events keep arriving here.
        return true;
    }

    /**
     * 去掉跟随手指的气泡，原气泡保持隐藏
     */
    @Override
    public void onDisappear(PointF mDragCenter) {
        mRootView.getOverlay().remove(mDragDrawable);
    }

    /**
     * 去掉跟随手指的气泡，原气泡重新显示
     */
    @Override
    public void onReset(boolean isOutOfRange) {
        mRootView.getOverlay().remove(mDragDrawable);
        pointLayout.setVisibility(View.VISIBLE);
    }

    private PointF getDragCenter(MotionEvent event) {
        return new PointF(event.getRawX() - mRootLocation[0], event.getRawY() - mRootLocation[1]);
    }

    private float distance(PointF p) {
        return (float) Math.hypot(p.x - mStartCenter.x, p.y - mStartCenter.y);
    }

    private void moveTo(PointF center) {
        // Bounds are centered on the point with the badge's own size: center (320,460) and 40x20
        // give left 300 and top 450.
        int left = Math.round(center.x - pointLayout.getWidth() / 2f);
        int top = Math.round(center.y - pointLayout.getHeight() / 2f);
        mDragDrawable.setBounds(left, top, left + pointLayout.getWidth(), top + pointLayout.getHeight());
        // Asks the overlay to redraw the drawable at its new bounds.
        mDragDrawable.invalidateSelf();
    }
}
