/*
 * Draws a separate header view over the top of an ExpandableListView, so the group at the top
 * stays labeled while its children scroll. After each scroll and layout, configureHeaderView maps
 * the first visible row to a group and child, asks the adapter which of three header states
 * applies, lets the adapter fill the header, and shifts it up when the next group pushes it.
 * dispatchDraw paints the header after the rows, and onTouchEvent claims touches that begin on it,
 * turning a tap into a click on its group. The header only appears when the adapter also
 * implements HeaderAdapter.
 */
package com.evmedor.app.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 分组标题固定在顶部的ExpandableListView：展开的分组滚到顶部时，它的标题（setHeaderView给的视图）
 * 停在列表最上方，下一个分组上来时把它顶上去。标题的内容由适配器（实现HeaderAdapter）填写，
 * 点击固定标题等同于点击该分组。
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    /**
     * 适配器据分组和子项位置告诉列表固定标题怎样显示，并把分组内容填进标题。
     */
    public interface HeaderAdapter {
        // 不显示
        int PINNED_HEADER_GONE = 0;
        // 显示在顶部
        int PINNED_HEADER_VISIBLE = 1;
        // 分组最后一项，标题被下一个分组往上推
        int PINNED_HEADER_PUSHED_UP = 2;

        /**
         * Must return one of the three constants above; any other value leaves the header's
         * visibility and position unchanged.
         */
        int getHeaderState(int groupPosition, int childPosition);

        /**
         * Called every time the header is shown or moved, so it should set every field the header
         * displays.
         */
        void configureHeader(View header, int groupPosition, int childPosition);
    }

    /**
     * The list measures, lays out and draws this view itself rather than adding it as a child.
     */
    private View mHeaderView;
    private boolean mHeaderViewVisible;
    private int mHeaderViewWidth;
    private int mHeaderViewHeight;
    /**
     * The list's adapter when it implements HeaderAdapter, otherwise null, which keeps the header
     * hidden.
     */
    private HeaderAdapter mAdapter;
    // 固定标题当前对应的分组
    private int mHeaderGroup = -1;
    // 按下的位置是否在固定标题上
    private boolean mHeaderTouched;

    /**
     * Each constructor registers the list as its own scroll listener; a listener set later through
     * setOnScrollListener replaces it, and the header then stops following scrolls.
     */
    public PinnedHeaderExpandableListView(Context context) {
        super(context);
        setOnScrollListener(this);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnScrollListener(this);
    }

    public void setHeaderView(View view) {
        mHeaderView = view;
        if (mHeaderView != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof HeaderAdapter) {
            mAdapter = (HeaderAdapter) adapter;
        } else {
            mAdapter = null;
        }
    }

    /**
     * The header is measured with the list's own specs so it can match the list's width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderViewWidth = mHeaderView.getMeasuredWidth();
            mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        }
    }

    /**
     * Once the rows are placed, the header is reset to the top and then adjusted for the current
     * first row.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mHeaderView != null) {
            mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    /**
     * 按第一个可见条目决定固定标题显示、隐藏或被推上去的距离。
     */
    private void configureHeaderView(int position) {
        if (mHeaderView == null || mAdapter == null || getExpandableListAdapter() == null
                || getExpandableListAdapter().getGroupCount() == 0) {
            mHeaderViewVisible = false;
            return;
        }
        // A flat position that is neither a group nor a child, such as a list header view, unpacks
        // to group -1, which hides the pinned header.
        long packed = getExpandableListPosition(position);
        int groupPosition = ExpandableListView.getPackedPositionGroup(packed);
        int childPosition = ExpandableListView.getPackedPositionChild(packed);
        if (groupPosition < 0) {
            mHeaderViewVisible = false;
            return;
        }
        int state = mAdapter.getHeaderState(groupPosition, childPosition);
        switch (state) {
            case HeaderAdapter.PINNED_HEADER_GONE:
                mHeaderViewVisible = false;
                break;
            case HeaderAdapter.PINNED_HEADER_VISIBLE:
                mAdapter.configureHeader(mHeaderView, groupPosition, childPosition);
                // Re-laying out only when the header has moved avoids a layout call on every
                // scroll event.
                if (mHeaderView.getTop() != 0) {
                    mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
                }
                mHeaderGroup = groupPosition;
                mHeaderViewVisible = true;
                break;
            case HeaderAdapter.PINNED_HEADER_PUSHED_UP:
                View firstView = getChildAt(0);
                int bottom = firstView != null ? firstView.getBottom() : mHeaderViewHeight;
                // Example: header 60 high and first visible row ending at 40 gives y = -20, so the
                // header spans -20 to 40 and its bottom touches the next group's row. While that
                // row still ends at or below 60, y stays 0.
                int y = bottom < mHeaderViewHeight ? bottom - mHeaderViewHeight : 0;
                mAdapter.configureHeader(mHeaderView, groupPosition, childPosition);
                if (mHeaderView.getTop() != y) {
                    mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
                }
                mHeaderGroup = groupPosition;
                mHeaderViewVisible = true;
                break;
        }
    }

    /**
     * Drawn after the rows so it covers them.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderViewVisible) {
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only gestures that begin on the header are consumed; one starting elsewhere passes
        // through even if it moves over the header.
        if (mHeaderViewVisible) {
            boolean inHeader = ev.getX() >= mHeaderView.getLeft() && ev.getX() <= mHeaderView.getRight()
                    && ev.getY() >= mHeaderView.getTop() && ev.getY() <= mHeaderView.getBottom();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mHeaderTouched = inHeader;
                    if (inHeader) {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mHeaderTouched) {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (mHeaderTouched) {
                        mHeaderTouched = false;
                        // 点击固定标题等同于点击它对应的分组
                        if (inHeader) {
                            // The group's flat position goes to performItemClick, which the list
                            // handles like a tap on that group row, including the group click
                            // listener and expand or collapse.
                            int flatPosition = getFlatListPosition(
                                    ExpandableListView.getPackedPositionForGroup(mHeaderGroup));
                            performItemClick(mHeaderView, flatPosition,
                                    getExpandableListAdapter().getGroupId(mHeaderGroup));
                            // Expanding or collapsing changes which rows sit at the top, so the
                            // header is recomputed and redrawn at once.
                            configureHeaderView(getFirstVisiblePosition());
                            invalidate();
                        }
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    mHeaderTouched = false;
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Recomputed on every scroll so the header follows the first visible row.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        configureHeaderView(firstVisibleItem);
    }
}
