/*
 * Stacks a header built in code, the inflated content view and a footer built in code in a
 * vertical LinearLayout, and moves them all by changing the header's top margin. At rest the
 * margin is minus the header height; pulling down raises it toward 0, and pulling up drops it
 * below minus the header height, pushing the content up to reveal the footer.
 * onInterceptTouchEvent takes over a vertical drag once the content cannot scroll further that
 * way, and onTouchEvent applies half the finger movement to the margin and chooses refresh or
 * snap-back on release. While a refresh runs, no new pull can start until the matching complete
 * method is called.
 */
package com.evmedor.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、上拉加载的容器：包住一个可滚动的内容控件（ScrollView、ListView等），内容滚到顶部时
 * 再往下拉出现头部，松开后回调OnHeaderRefreshListener；内容滚到底部时再往上拉出现底部，松开后
 * 回调OnFooterRefreshListener。刷新完后由调用方调用onHeaderRefreshComplete/onFooterRefreshComplete
 * 收起头部或底部。头部显示上次刷新的时间，按setOnHeaderRefreshListener传入的id分别保存。
 */
public class PullToRefreshView extends LinearLayout {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    /**
     * Which pull the current gesture is making; PULL_NONE until a drag passes the slop at an edge.
     */
    private static final int PULL_DOWN_STATE = 1;
    private static final int PULL_UP_STATE = 0;
    private static final int PULL_NONE = -1;

    /**
     * States shared by header and footer, each of which tracks its own.
     */
    private static final int PULL_TO_REFRESH = 2;
    private static final int RELEASE_TO_REFRESH = 3;
    private static final int REFRESHING = 4;

    /**
     * Last refresh times live in this private preferences file under UPDATED_AT followed by mId.
     */
    private static final String PREFS_NAME = "pull_to_refresh";
    private static final String UPDATED_AT = "updated_at";

    private View mHeaderView;
    private View mFooterView;
    private View mContentView;
    private TextView mHeaderTextView;
    private TextView mHeaderUpdateTextView;
    private ProgressBar mHeaderProgressBar;
    private TextView mFooterTextView;
    private ProgressBar mFooterProgressBar;
    private int mHeaderViewHeight;
    private int mFooterViewHeight;
    private int mLastMotionY;
    private int mPullState = PULL_NONE;
    private int mHeaderState = PULL_TO_REFRESH;
    private int mFooterState = PULL_TO_REFRESH;
    /**
     * Minimum vertical movement before a drag counts as a pull.
     */
    private int mTouchSlop;
    // 区分不同界面上次刷新时间的id
    private int mId = -1;
    private OnHeaderRefreshListener mOnHeaderRefreshListener;
    private OnFooterRefreshListener mOnFooterRefreshListener;

    public PullToRefreshView(Context context) {
        super(context);
        init();
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The header is measured here, before any layout, because its natural height sets the negative
     * margin that hides it.
     */
    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        int padding = dp(10);

        // 头部：进度条 + 状态文字 + 上次更新时间
        LinearLayout header = new LinearLayout(getContext());
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER);
        header.setPadding(padding, padding, padding, padding);
        mHeaderProgressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
        mHeaderProgressBar.setVisibility(View.GONE);
        header.addView(mHeaderProgressBar);
        LinearLayout headerText = new LinearLayout(getContext());
        headerText.setOrientation(LinearLayout.VERTICAL);
        headerText.setGravity(Gravity.CENTER_HORIZONTAL);
        headerText.setPadding(padding, 0, 0, 0);
        mHeaderTextView = new TextView(getContext());
        mHeaderTextView.setText("下拉刷新");
        headerText.addView(mHeaderTextView);
        mHeaderUpdateTextView = new TextView(getContext());
        mHeaderUpdateTextView.setTextSize(12);
        mHeaderUpdateTextView.setText("暂未更新过");
        headerText.addView(mHeaderUpdateTextView);
        header.addView(headerText);
        mHeaderView = header;
        mHeaderView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
        // 头部藏在控件上边之外
        params.topMargin = -mHeaderViewHeight;
        addView(mHeaderView, params);
    }

    /**
     * Child 0 is the header added in init, so the first inflated child sits at index 1. This runs
     * only after inflation; a view built in code keeps a null content view and never takes over
     * drags.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 布局里写的第一个子控件是内容
        mContentView = getChildAt(1);
        addFooterView();
    }

    /**
     * The footer is appended after the inflated children and measured at its natural height, which
     * sets how far a pull up must travel.
     */
    private void addFooterView() {
        int padding = dp(10);
        LinearLayout footer = new LinearLayout(getContext());
        footer.setOrientation(LinearLayout.HORIZONTAL);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(padding, padding, padding, padding);
        mFooterProgressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
        mFooterProgressBar.setVisibility(View.GONE);
        footer.addView(mFooterProgressBar);
        mFooterTextView = new TextView(getContext());
        mFooterTextView.setPadding(padding, 0, 0, 0);
        mFooterTextView.setText("上拉加载更多");
        footer.addView(mFooterTextView);
        mFooterView = footer;
        mFooterView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mFooterViewHeight = mFooterView.getMeasuredHeight();
        // 底部排在内容下面，内容撑满本控件，所以平时看不到
        addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight));
    }

    /**
     * Only watches the gesture: it records the start on down and takes the event stream on a move
     * that isRefreshViewScroll accepts, after which onTouchEvent receives the rest.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int y = (int) e.getRawY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = y;
                mPullState = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaY = y - mLastMotionY;
                if (isRefreshViewScroll(deltaY)) {
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * 内容在顶部还往下拉，或在底部还往上拉，并且没有正在刷新时，由本控件接管拖动。
     */
    private boolean isRefreshViewScroll(int deltaY) {
        // No pull starts while either end is refreshing or when there is no content view.
        if (mHeaderState == REFRESHING || mFooterState == REFRESHING || mContentView == null) {
            return false;
        }
        if (Math.abs(deltaY) < mTouchSlop) {
            return false;
        }
        // canScrollVertically(-1) being false means the content is already at its top; a pull also
        // needs a listener for that end.
        if (deltaY > 0 && mOnHeaderRefreshListener != null && !mContentView.canScrollVertically(-1)) {
            mPullState = PULL_DOWN_STATE;
            return true;
        }
        if (deltaY < 0 && mOnFooterRefreshListener != null && !mContentView.canScrollVertically(1)) {
            mPullState = PULL_UP_STATE;
            return true;
        }
        return false;
    }

    /**
     * Always returns true, so once a gesture reaches this view, all of it keeps coming here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = y;
                mPullState = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaY = y - mLastMotionY;
                if (mPullState == PULL_NONE) {
                    // 按在内容外的空白处时，拉过一定距离才算开始下拉或上拉
                    if (isRefreshViewScroll(deltaY)) {
                        // mLastMotionY stays at the down point until the slop is passed, so
                        // movement accumulates from there.
                        mLastMotionY = y;
                    }
                    break;
                }
                if (mPullState == PULL_DOWN_STATE) {
                    headerPrepareToRefresh(deltaY);
                } else if (mPullState == PULL_UP_STATE) {
                    footerPrepareToRefresh(deltaY);
                }
                mLastMotionY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The header margin encodes both kinds of pull, so release is judged from it.
                // Cancel is treated like release, so an interrupted pull past the threshold still
                // refreshes.
                int topMargin = getHeaderTopMargin();
                if (mPullState == PULL_DOWN_STATE) {
                    // Example: a header 80 high resting at -80 needs 160 px of finger travel to
                    // reach 0, since only half of each move is applied.
                    if (topMargin >= 0) {
                        headerRefreshing();
                    } else {
                        setHeaderTopMargin(-mHeaderViewHeight);
                        mHeaderState = PULL_TO_REFRESH;
                        mHeaderTextView.setText("下拉刷新");
                    }
                } else if (mPullState == PULL_UP_STATE) {
                    // A pull up counts once the margin reaches -(header + footer height), where
                    // the footer is fully exposed; heights 80 and 60 need -140.
                    if (Math.abs(topMargin) >= mHeaderViewHeight + mFooterViewHeight) {
                        footerRefreshing();
                    } else {
                        setHeaderTopMargin(-mHeaderViewHeight);
                        mFooterState = PULL_TO_REFRESH;
                        mFooterTextView.setText("上拉加载更多");
                    }
                }
                mPullState = PULL_NONE;
                break;
        }
        return true;
    }

    // 拉动距离按一半算，头部完全露出后提示松开刷新
    private void headerPrepareToRefresh(int deltaY) {
        // At or above 0 the header is fully visible and the label switches once to the release
        // prompt. Between -height and 0 it returns to the pull prompt, and at exactly -height
        // nothing changes.
        int newTopMargin = changingHeaderViewTopMargin(deltaY);
        if (newTopMargin >= 0 && mHeaderState != RELEASE_TO_REFRESH) {
            mHeaderTextView.setText("释放立即刷新");
            mHeaderState = RELEASE_TO_REFRESH;
        } else if (newTopMargin < 0 && newTopMargin > -mHeaderViewHeight) {
            mHeaderTextView.setText("下拉刷新");
            mHeaderState = PULL_TO_REFRESH;
        }
    }

    // 底部完全露出后提示松开加载
    private void footerPrepareToRefresh(int deltaY) {
        // Same rule for the footer: the release prompt appears once the footer is fully exposed
        // and reverts when it is partly hidden again.
        int newTopMargin = changingHeaderViewTopMargin(deltaY);
        if (Math.abs(newTopMargin) >= mHeaderViewHeight + mFooterViewHeight && mFooterState != RELEASE_TO_REFRESH) {
            mFooterTextView.setText("松开加载更多");
            mFooterState = RELEASE_TO_REFRESH;
        } else if (Math.abs(newTopMargin) < mHeaderViewHeight + mFooterViewHeight) {
            mFooterTextView.setText("上拉加载更多");
            mFooterState = PULL_TO_REFRESH;
        }
    }

    /**
     * Applies half of deltaY, truncated toward zero, to the margin, so deltaY 30 moves it by 15.
     * The clamp stops a pull down from hiding the header beyond its rest position and stops a pull
     * up from showing any of it. The new margin is returned for the caller's state check.
     */
    private int changingHeaderViewTopMargin(int deltaY) {
        LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
        int newTopMargin = params.topMargin + (int) (deltaY * 0.5f);
        // 下拉时头部最多收回到原处，上拉时头部不会被拉下来
        if (mPullState == PULL_DOWN_STATE && newTopMargin < -mHeaderViewHeight) {
            newTopMargin = -mHeaderViewHeight;
        } else if (mPullState == PULL_UP_STATE && newTopMargin > -mHeaderViewHeight) {
            newTopMargin = -mHeaderViewHeight;
        }
        params.topMargin = newTopMargin;
        mHeaderView.setLayoutParams(params);
        invalidate();
        return newTopMargin;
    }

    /**
     * Pins the header fully open and calls the listener synchronously inside the release event.
     * The header stays open and new pulls are refused until onHeaderRefreshComplete runs.
     */
    private void headerRefreshing() {
        mHeaderState = REFRESHING;
        setHeaderTopMargin(0);
        mHeaderProgressBar.setVisibility(View.VISIBLE);
        mHeaderTextView.setText("正在刷新...");
        if (mOnHeaderRefreshListener != null) {
            mOnHeaderRefreshListener.onHeaderRefresh(this);
        }
    }

    /**
     * Holds the margin at -(header + footer height) so the footer stays fully visible while
     * loading.
     */
    private void footerRefreshing() {
        mFooterState = REFRESHING;
        setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
        mFooterProgressBar.setVisibility(View.VISIBLE);
        mFooterTextView.setText("正在加载...");
        if (mOnFooterRefreshListener != null) {
            mOnFooterRefreshListener.onFooterRefresh(this);
        }
    }

    /**
     * Setting the header's layout params requests a layout, which shifts every child below the
     * header.
     */
    private void setHeaderTopMargin(int topMargin) {
        LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
        params.topMargin = topMargin;
        mHeaderView.setLayoutParams(params);
        invalidate();
    }

    private int getHeaderTopMargin() {
        LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
        return params.topMargin;
    }

    /**
     * 头部刷新完成：收起头部，记下这次刷新的时间。
     */
    public void onHeaderRefreshComplete() {
        // Back to rest; the state is reset so the next pull can start.
        setHeaderTopMargin(-mHeaderViewHeight);
        mHeaderProgressBar.setVisibility(View.GONE);
        mHeaderTextView.setText("下拉刷新");
        mHeaderState = PULL_TO_REFRESH;
        // Stores the completion time under a key joining UPDATED_AT and mId, for example
        // updated_at5 for id 5; commit writes it synchronously before the label is refreshed.
        getPreferences().edit().putLong(UPDATED_AT + mId, System.currentTimeMillis()).commit();
        showLastUpdateTime();
    }

    /**
     * 底部加载完成：收起底部。
     */
    public void onFooterRefreshComplete() {
        // Uses the same rest margin as the header, which brings the content back down and hides
        // the footer; loads record no time.
        setHeaderTopMargin(-mHeaderViewHeight);
        mFooterProgressBar.setVisibility(View.GONE);
        mFooterTextView.setText("上拉加载更多");
        mFooterState = PULL_TO_REFRESH;
    }

    /**
     * @param id 区分不同界面上次刷新时间的id，一般传本控件的id
     */
    public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener, int id) {
        // The id chooses which stored time the header shows, so screens passing different ids keep
        // separate times.
        mOnHeaderRefreshListener = headerRefreshListener;
        mId = id;
        showLastUpdateTime();
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
        mOnFooterRefreshListener = footerRefreshListener;
    }

    private void showLastUpdateTime() {
        // -1 is the default for a missing key and means no refresh has completed under this id.
        long updatedAt = getPreferences().getLong(UPDATED_AT + mId, -1);
        if (updatedAt == -1) {
            mHeaderUpdateTextView.setText("暂未更新过");
        } else {
            mHeaderUpdateTextView.setText("上次更新于："
                    + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(updatedAt)));
        }
    }

    private SharedPreferences getPreferences() {
        return getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Converts dp to pixels, rounding to the nearest whole pixel: 10 dp at density 1.5 gives 15.5,
     * then 15.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
