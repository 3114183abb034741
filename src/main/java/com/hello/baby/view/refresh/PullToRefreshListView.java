package com.hello.baby.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * Pull-to-refresh ListView. Pulling down refreshes through the rotating header; with scroll
 * loading on, the list stopping at its end loads more, shown in a footer at the end of the list.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {
    private ListView mListView;
    private LoadingLayout mLoadMoreFooterLayout;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPullLoadEnabled(false);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // The attributes stay with this view, so the list does not take its id.
        mListView = new ListView(context);
        mListView.setOnScrollListener(this);
        return mListView;
    }

    /**
     * @param hasMoreData 是否有下一页数据; false shows the no-more footer and stops scroll loading
     */
    public void setHasMoreData(boolean hasMoreData) {
        LoadingLayout footerLoadingLayout = getFooterLoadingLayout();
        if (null != footerLoadingLayout) {
            footerLoadingLayout.setState(hasMoreData ? ILoadingLayout.State.PULL_TO_REFRESH : ILoadingLayout.State.NO_MORE_DATA);
        }
    }

    @Override
    public void startLoading() {
        super.startLoading();
        if (mLoadMoreFooterLayout != null) {
            mLoadMoreFooterLayout.setState(ILoadingLayout.State.REFRESHING);
        }
    }

    @Override
    public void onPullUpRefreshComplete() {
        super.onPullUpRefreshComplete();
        // NO_MORE_DATA stays until setHasMoreData(true).
        if (mLoadMoreFooterLayout != null && mLoadMoreFooterLayout.getState() == ILoadingLayout.State.REFRESHING) {
            mLoadMoreFooterLayout.setState(ILoadingLayout.State.RESET);
        }
    }

    @Override
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        super.setScrollLoadEnabled(scrollLoadEnabled);
        if (scrollLoadEnabled) {
            if (null == mLoadMoreFooterLayout) {
                mLoadMoreFooterLayout = new FooterLoadingLayout(getContext());
                mListView.addFooterView(mLoadMoreFooterLayout, null, false);
            }
            mLoadMoreFooterLayout.show(true);
        } else if (mLoadMoreFooterLayout != null) {
            mLoadMoreFooterLayout.show(false);
        }
    }

    @Override
    public LoadingLayout getFooterLoadingLayout() {
        // While scroll loading is on, the footer in the list takes the base footer's place.
        return isScrollLoadEnabled() ? mLoadMoreFooterLayout : super.getFooterLoadingLayout();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (isScrollLoadEnabled() && hasMoreData()) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                if (isReadyForPullUp()) {
                    startLoading();
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    protected boolean isReadyForPullUp() {
        return isLastItemVisible();
    }

    @Override
    protected boolean isReadyForPullDown() {
        return isFirstItemVisible();
    }

    private boolean hasMoreData() {
        return null == mLoadMoreFooterLayout || mLoadMoreFooterLayout.getState() != ILoadingLayout.State.NO_MORE_DATA;
    }

    /**
     * @return true when the list is empty or its first row shows in full at the top
     */
    private boolean isFirstItemVisible() {
        Adapter adapter = mListView.getAdapter();
        if (null == adapter || adapter.isEmpty() || mListView.getChildCount() == 0) {
            return true;
        }
        return mListView.getFirstVisiblePosition() == 0 && mListView.getChildAt(0).getTop() >= 0;
    }

    /**
     * @return true when the list is empty or its last data row (the one before the footer) is
     * on screen in full
     */
    private boolean isLastItemVisible() {
        Adapter adapter = mListView.getAdapter();
        if (null == adapter || adapter.isEmpty() || mListView.getChildCount() == 0) {
            return true;
        }
        int lastDataPosition = adapter.getCount() - 1 - mListView.getFooterViewsCount();
        int index = lastDataPosition - mListView.getFirstVisiblePosition();
        if (index < 0) {
            return true;
        }
        return index < mListView.getChildCount() && mListView.getChildAt(index).getBottom() <= mListView.getHeight();
    }
}
