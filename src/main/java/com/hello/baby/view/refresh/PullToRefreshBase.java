package com.hello.baby.view.refresh;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A vertical layout of header, refreshable view and footer. The header and footer sit just
 * outside the visible area (negative padding); pulling scrolls this layout to show them. A pull
 * down past the header's height and a release calls onPullDownToRefresh; with pull loading on,
 * the same at the bottom calls onPullUpToRefresh. Subclasses with scroll loading call
 * startLoading when their content reaches its end.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Receives the refresh (pull down) and load-more (pull up or scroll to the end) requests.
     */
    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
    }

    /** Duration of the scroll back, and the delay before the listener hears of a refresh */
    private static final int SCROLL_DURATION = 150;
    /** A finger move of 2.5 px moves the header 1 px */
    private static final float OFFSET_RADIO = 2.5f;

    private OnRefreshListener<T> mRefreshListener;
    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;
    private int mHeaderHeight;
    private int mFooterHeight;
    private boolean mPullRefreshEnabled = true;
    private boolean mPullLoadEnabled = false;
    private boolean mScrollLoadEnabled = false;
    private ILoadingLayout.State mPullDownState = ILoadingLayout.State.NONE;
    private ILoadingLayout.State mPullUpState = ILoadingLayout.State.NONE;
    private T mRefreshableView;
    private FrameLayout mRefreshableViewWrapper;
    private int mTouchSlop;
    private float mLastMotionY = -1;
    private boolean mIsHandledTouchEvent = false;
    private Runnable mSmoothScroll;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderLayout = createHeaderLoadingLayout(context, attrs);
        mFooterLayout = createFooterLoadingLayout(context, attrs);
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mHeaderLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mRefreshableViewWrapper, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        addView(mFooterLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mFooterLayout.show(mPullLoadEnabled);
    }

    /**
     * @return the view that scrolls and is wrapped by this layout
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * @return true when the content is at its top, so a pull down shows the header
     */
    protected abstract boolean isReadyForPullDown();

    /**
     * @return true when the content is at its end, so a pull up shows the footer
     */
    protected abstract boolean isReadyForPullUp();

    protected LoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs) {
        return new RotateLoadingLayout(context);
    }

    protected LoadingLayout createFooterLoadingLayout(Context context, AttributeSet attrs) {
        return new FooterLoadingLayout(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The negative padding puts the header above and the footer below the visible area, and
        // the refreshable view gets exactly this layout's height.
        mHeaderHeight = mHeaderLayout.getContentSize();
        mFooterHeight = mFooterLayout.getContentSize();
        setPadding(getPaddingLeft(), -mHeaderHeight, getPaddingRight(), -mFooterHeight);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRefreshableViewWrapper.getLayoutParams();
        if (lp.height != h) {
            lp.height = h;
            lp.weight = 0;
        }
        // A layout request from inside a layout pass is dropped, so it is posted.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        mPullRefreshEnabled = pullRefreshEnabled;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        mPullLoadEnabled = pullLoadEnabled;
        mFooterLayout.show(pullLoadEnabled);
    }

    /**
     * Loading more when the content is scrolled to its end; the subclass places its own footer.
     */
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        mScrollLoadEnabled = scrollLoadEnabled;
    }

    public boolean isScrollLoadEnabled() {
        return mScrollLoadEnabled;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        mRefreshListener = refreshListener;
    }

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public LoadingLayout getFooterLoadingLayout() {
        return mFooterLayout;
    }

    /**
     * Shows the label as the header's last update time.
     */
    public void setLastUpdatedLabel(CharSequence label) {
        mHeaderLayout.setLastUpdatedLabel(label);
    }

    /**
     * Ends the refresh started by a pull down and hides the header.
     */
    public void onPullDownRefreshComplete() {
        if (mPullDownState == ILoadingLayout.State.REFRESHING) {
            mPullDownState = ILoadingLayout.State.RESET;
            mHeaderLayout.setState(ILoadingLayout.State.RESET);
            smoothScrollTo(0);
        }
    }

    /**
     * Ends the loading started by a pull up or a scroll to the end; loading can start again.
     */
    public void onPullUpRefreshComplete() {
        if (mPullUpState == ILoadingLayout.State.REFRESHING) {
            mPullUpState = ILoadingLayout.State.RESET;
            mFooterLayout.setState(ILoadingLayout.State.RESET);
            smoothScrollTo(0);
        }
    }

    /**
     * Starts loading more, once: it does nothing while the last loading has not been completed.
     * The listener hears of it on the next turn of the main loop.
     */
    public void startLoading() {
        if (mPullUpState == ILoadingLayout.State.REFRESHING) {
            return;
        }
        mPullUpState = ILoadingLayout.State.REFRESHING;
        mFooterLayout.setState(ILoadingLayout.State.REFRESHING);
        if (null != mRefreshListener) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRefreshListener.onPullUpToRefresh(PullToRefreshBase.this);
                }
            }, SCROLL_DURATION);
        }
    }

    private void startRefreshing() {
        if (mPullDownState == ILoadingLayout.State.REFRESHING) {
            return;
        }
        mPullDownState = ILoadingLayout.State.REFRESHING;
        mHeaderLayout.setState(ILoadingLayout.State.REFRESHING);
        if (null != mRefreshListener) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRefreshListener.onPullDownToRefresh(PullToRefreshBase.this);
                }
            }, SCROLL_DURATION);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mPullRefreshEnabled && !mPullLoadEnabled) {
            return false;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLastMotionY = event.getY();
            mIsHandledTouchEvent = false;
            break;
        case MotionEvent.ACTION_MOVE:
            float deltaY = event.getY() - mLastMotionY;
            if (Math.abs(deltaY) > mTouchSlop) {
                // Taken over when pulling down at the top, pulling up at the end, or while the
                // header or footer is already out.
                mIsHandledTouchEvent = getScrollY() != 0
                        || (mPullRefreshEnabled && deltaY > 0 && isReadyForPullDown())
                        || (mPullLoadEnabled && deltaY < 0 && isReadyForPullUp());
                if (mIsHandledTouchEvent) {
                    mLastMotionY = event.getY();
                }
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mIsHandledTouchEvent = false;
            break;
        }
        return mIsHandledTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLastMotionY = event.getY();
            mIsHandledTouchEvent = false;
            return false;
        case MotionEvent.ACTION_MOVE:
            float deltaY = event.getY() - mLastMotionY;
            mLastMotionY = event.getY();
            if (mPullRefreshEnabled && getScrollY() <= 0 && isReadyForPullDown() && (deltaY > 0 || getScrollY() < 0)) {
                pullHeaderLayout(deltaY / OFFSET_RADIO);
                mIsHandledTouchEvent = true;
            } else if (mPullLoadEnabled && getScrollY() >= 0 && isReadyForPullUp() && (deltaY < 0 || getScrollY() > 0)) {
                pullFooterLayout(deltaY / OFFSET_RADIO);
                mIsHandledTouchEvent = true;
            } else {
                mIsHandledTouchEvent = false;
            }
            return mIsHandledTouchEvent;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (!mIsHandledTouchEvent) {
                return false;
            }
            mIsHandledTouchEvent = false;
            if (getScrollY() < 0) {
                if (mPullDownState == ILoadingLayout.State.RELEASE_TO_REFRESH) {
                    startRefreshing();
                }
                resetHeaderLayout();
            } else if (getScrollY() > 0) {
                if (mPullUpState == ILoadingLayout.State.RELEASE_TO_REFRESH) {
                    startLoading();
                }
                resetFooterLayout();
            }
            return true;
        }
        return false;
    }

    private void pullHeaderLayout(float delta) {
        int scrollY = Math.min(0, getScrollY() - Math.round(delta));
        scrollTo(0, scrollY);
        if (mPullDownState != ILoadingLayout.State.REFRESHING) {
            mPullDownState = -scrollY > mHeaderHeight ? ILoadingLayout.State.RELEASE_TO_REFRESH : ILoadingLayout.State.PULL_TO_REFRESH;
            mHeaderLayout.setState(mPullDownState);
        }
    }

    private void pullFooterLayout(float delta) {
        int scrollY = Math.max(0, getScrollY() - Math.round(delta));
        scrollTo(0, scrollY);
        if (mPullUpState != ILoadingLayout.State.REFRESHING) {
            mPullUpState = scrollY > mFooterHeight ? ILoadingLayout.State.RELEASE_TO_REFRESH : ILoadingLayout.State.PULL_TO_REFRESH;
            mFooterLayout.setState(mPullUpState);
        }
    }

    /**
     * While refreshing the header stays out at its full height; otherwise it goes back.
     */
    private void resetHeaderLayout() {
        if (mPullDownState == ILoadingLayout.State.REFRESHING) {
            smoothScrollTo(-mHeaderHeight);
        } else {
            mPullDownState = ILoadingLayout.State.RESET;
            mHeaderLayout.setState(ILoadingLayout.State.RESET);
            smoothScrollTo(0);
        }
    }

    private void resetFooterLayout() {
        if (mPullUpState == ILoadingLayout.State.REFRESHING) {
            smoothScrollTo(mFooterHeight);
        } else {
            mPullUpState = ILoadingLayout.State.RESET;
            mFooterLayout.setState(ILoadingLayout.State.RESET);
            smoothScrollTo(0);
        }
    }

    private void smoothScrollTo(final int newScrollY) {
        if (null != mSmoothScroll) {
            removeCallbacks(mSmoothScroll);
        }
        final int fromY = getScrollY();
        if (fromY == newScrollY) {
            return;
        }
        final long start = SystemClock.uptimeMillis();
        final DecelerateInterpolator interpolator = new DecelerateInterpolator();
        mSmoothScroll = new Runnable() {
            @Override
            public void run() {
                float t = Math.min(1f, (SystemClock.uptimeMillis() - start) / (float) SCROLL_DURATION);
                scrollTo(0, fromY + Math.round((newScrollY - fromY) * interpolator.getInterpolation(t)));
                if (t < 1f) {
                    postDelayed(this, 16);
                }
            }
        };
        post(mSmoothScroll);
    }
}
