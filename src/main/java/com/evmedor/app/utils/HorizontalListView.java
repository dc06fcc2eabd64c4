/*
 * Shows adapter items side by side in one row and scrolls them horizontally under drag and fling.
 * Touch events go through a GestureDetector that either adds drag distance to mNextX or starts the
 * Scroller, and both then request a layout. onLayout clamps mNextX to 0..mMaxX, recycles children
 * that moved off screen, adds adapter views at both ends to fill the gaps, and lays the children
 * out from mDisplayOffset. Only on-screen children exist; mLeftViewIndex and mRightViewIndex
 * bracket their adapter positions, and removed views go into a queue that is handed back to the
 * adapter as convertView.
 */
package com.evmedor.app.utils;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 横向滚动的列表（如部门导航条）：条目从左到右排开，可拖动和快速滑动，点击条目回调
 * OnItemClickListener。只摆放屏幕内的条目，移出屏幕的条目回收后交给适配器复用。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    // 最左边已显示条目的前一个位置
    private int mLeftViewIndex = -1;
    // 最右边已显示条目的后一个位置
    private int mRightViewIndex = 0;
    // 当前滚动距离和下一次布局要滚动到的距离
    private int mCurrentX;
    private int mNextX;
    // 最大滚动距离，排到最后一个条目时才知道
    private int mMaxX = Integer.MAX_VALUE;
    // 第一个显示的条目左边相对控件左边的偏移（不大于0）
    private int mDisplayOffset = 0;
    /**
     * Computes fling positions; onLayout reads it and keeps requesting layouts until it finishes.
     */
    private Scroller mScroller;
    private GestureDetector mGesture;
    /**
     * Pool of detached item views, passed to getView as convertView and refilled whenever items
     * leave the screen; an empty pool yields null.
     */
    private Queue<View> mRemovedViewQueue = new LinkedList<View>();
    /**
     * Set by onChanged so the next onLayout rebuilds the row from position 0.
     */
    private boolean dataChanged = false;

    /**
     * onChanged defers the rebuild to onLayout and keeps the current children for reuse, while
     * onInvalidated resets at once and also empties the pool.
     */
    private DataSetObserver mDataObserver = new DataSetObserver() {

        @Override
        public void onChanged() {
            dataChanged = true;
            invalidate();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            reset();
            invalidate();
            requestLayout();
        }
    };

    public HorizontalListView(Context context) {
        super(context);
        initView();
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        mScroller = new Scroller(getContext());
        mGesture = new GestureDetector(getContext(), mOnGesture);
    }

    /**
     * Returns to an unscrolled, empty state with no known end; the pool is cleared too, so the
     * following getView calls receive no convertView until items are recycled again.
     */
    private void reset() {
        mLeftViewIndex = -1;
        mRightViewIndex = 0;
        mDisplayOffset = 0;
        mCurrentX = 0;
        mNextX = 0;
        mMaxX = Integer.MAX_VALUE;
        mScroller.forceFinished(true);
        removeAllViewsInLayout();
        mRemovedViewQueue.clear();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Moves the data observer from the old adapter to the new one and restarts at scroll 0; with a
     * null adapter onLayout returns early and the row stays empty.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        reset();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        // 横向列表没有选中项
        return null;
    }

    @Override
    public void setSelection(int position) {
        // 横向列表没有选中项
    }

    /**
     * When the height is not EXACTLY, it becomes the first item's natural height plus vertical
     * padding, capped only under AT_MOST. The probe view is borrowed from the pool and put back
     * afterwards, so the first layout can reuse it.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // 高度未定时取第一个条目的高度
        if (heightMode != MeasureSpec.EXACTLY && mAdapter != null && mAdapter.getCount() > 0) {
            View child = mAdapter.getView(0, mRemovedViewQueue.poll(), this);
            if (child.getLayoutParams() == null) {
                child.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
            child.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            mRemovedViewQueue.offer(child);
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null) {
            return;
        }
        // 数据变了从头重新排
        if (dataChanged) {
            // Children go to the pool before removal so the rebuilt row can reuse them.
            for (int i = 0; i < getChildCount(); i++) {
                mRemovedViewQueue.offer(getChildAt(i));
            }
            removeAllViewsInLayout();
            mLeftViewIndex = -1;
            mRightViewIndex = 0;
            mDisplayOffset = 0;
            mCurrentX = 0;
            mNextX = 0;
            mMaxX = Integer.MAX_VALUE;
            mScroller.forceFinished(true);
            dataChanged = false;
        }

        // During a fling, the Scroller's current position replaces any drag target.
        if (mScroller.computeScrollOffset()) {
            mNextX = mScroller.getCurrX();
        }
        // Clamping here stops a fling at either end. mMaxX stays Integer.MAX_VALUE until the last
        // item has been added, so until then only the left end limits scrolling.
        if (mNextX <= 0) {
            mNextX = 0;
            mScroller.forceFinished(true);
        }
        if (mNextX >= mMaxX) {
            mNextX = mMaxX;
            mScroller.forceFinished(true);
        }

        // dx is the shift applied to the existing children in this pass, and a negative value
        // moves them left. Example: width 300, five items 100 wide, items 0–2 shown, mNextX set to
        // 150: dx is -150, item 0 (right edge 100) is dropped and mDisplayOffset becomes 100,
        // items 3 and 4 are added with mMaxX = 0 + 500 - 300 = 200, and the row is laid out from
        // offset -50.
        int dx = mCurrentX - mNextX;
        // Removal runs first so that views leaving one end can be reused by fillList at the other.
        removeNonVisibleItems(dx);
        fillList(dx);
        positionItems(dx);
        mCurrentX = mNextX;

        // 惯性滑动未结束时继续布局
        if (!mScroller.isFinished()) {
            // Posting a new layout request keeps the fling moving, one pass at a time, until the
            // Scroller finishes.
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    /**
     * Adds the child without triggering another layout request and measures it against the view's
     * width and inner height; missing params default to wrap-content width and full height.
     */
    private void addAndMeasureChild(View child, int viewPos) {
        LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        addViewInLayout(child, viewPos, params, true);
        child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(getHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.AT_MOST));
    }

    /**
     * Both edges are read before dx is applied. With no children both start at 0, so an empty row
     * fills rightwards from the left edge, and the left fill does nothing while mLeftViewIndex is
     * -1.
     */
    private void fillList(int dx) {
        int edge = 0;
        View child = getChildAt(getChildCount() - 1);
        if (child != null) {
            edge = child.getRight();
        }
        fillListRight(edge, dx);

        edge = 0;
        child = getChildAt(0);
        if (child != null) {
            edge = child.getLeft();
        }
        fillListLeft(edge, dx);
    }

    /**
     * Appends items while their left edge would still be on screen after the shift. Adding the
     * last item fixes mMaxX as the total content width minus the view width, floored at 0, so a
     * row narrower than the view cannot scroll.
     */
    private void fillListRight(int rightEdge, int dx) {
        while (rightEdge + dx < getWidth() && mRightViewIndex < mAdapter.getCount()) {
            View child = mAdapter.getView(mRightViewIndex, mRemovedViewQueue.poll(), this);
            addAndMeasureChild(child, -1);
            rightEdge += child.getMeasuredWidth();
            // 排到最后一个条目时算出最大滚动距离
            if (mRightViewIndex == mAdapter.getCount() - 1) {
                mMaxX = mCurrentX + rightEdge - getWidth();
            }
            if (mMaxX < 0) {
                mMaxX = 0;
            }
            mRightViewIndex++;
        }
    }

    /**
     * Prepends the items before the leftmost one while a gap remains at the left, moving
     * mDisplayOffset left by each width so positionItems places the new first child correctly.
     */
    private void fillListLeft(int leftEdge, int dx) {
        while (leftEdge + dx > 0 && mLeftViewIndex >= 0) {
            View child = mAdapter.getView(mLeftViewIndex, mRemovedViewQueue.poll(), this);
            addAndMeasureChild(child, 0);
            leftEdge -= child.getMeasuredWidth();
            mLeftViewIndex--;
            mDisplayOffset -= child.getMeasuredWidth();
        }
    }

    /**
     * Drops children lying wholly past either edge after the shift. A child leaving on the left
     * adds its width to mDisplayOffset because the next child now starts the row, and both index
     * fields move inward so they keep bracketing the children.
     */
    private void removeNonVisibleItems(int dx) {
        View child = getChildAt(0);
        while (child != null && child.getRight() + dx <= 0) {
            mDisplayOffset += child.getMeasuredWidth();
            mRemovedViewQueue.offer(child);
            removeViewInLayout(child);
            mLeftViewIndex++;
            child = getChildAt(0);
        }

        child = getChildAt(getChildCount() - 1);
        while (child != null && child.getLeft() + dx >= getWidth()) {
            mRemovedViewQueue.offer(child);
            removeViewInLayout(child);
            mRightViewIndex--;
            child = getChildAt(getChildCount() - 1);
        }
    }

    /**
     * Lays children edge to edge from mDisplayOffset + dx, each at its measured size below the top
     * padding.
     */
    private void positionItems(int dx) {
        if (getChildCount() > 0) {
            mDisplayOffset += dx;
            int left = mDisplayOffset;
            int top = getPaddingTop();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int childWidth = child.getMeasuredWidth();
                child.layout(left, top, left + childWidth, top + child.getMeasuredHeight());
                left += childWidth;
            }
        }
    }

    /**
     * Children see the event first, and the gesture detector always sees it as well, so drags and
     * flings work even when a child handles touches.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        handled |= mGesture.onTouchEvent(ev);
        return handled;
    }

    private GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            // A new touch stops a running fling. Returning true marks the down as handled in
            // dispatchTouchEvent, so the rest of the gesture is delivered here.
            mScroller.forceFinished(true);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Velocity is negated because a leftward swipe (negative velocityX) scrolls toward
            // larger positions; the fling is bounded by 0 and mMaxX.
            mScroller.fling(mNextX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
            requestLayout();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // 横向拖动时不让外层滚动控件抢走事件
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            // distanceX is positive when the finger moves left, which advances the scroll;
            // onLayout clamps the result.
            mNextX += (int) distanceX;
            requestLayout();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
                        && e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
                    // The first child sits one past mLeftViewIndex, so child i holds that adapter
                    // position; a tap on no child returns false.
                    int position = mLeftViewIndex + 1 + i;
                    performItemClick(child, position, mAdapter.getItemId(position));
                    return true;
                }
            }
            return false;
        }
    };
}
