/*
 * Wraps a ScrollView inflated from the question detail layout in the pull-to-refresh base; its
 * pull-down readiness is the top of the scroll, and with scroll loading enabled, reaching the
 * bottom starts a load. createRefreshableView inflates the layout, caches its child views for the
 * getters and turns every scroll change into an idle scroll-state event. onScrollStateChanged then
 * starts loading if the footer is not in NO_MORE_DATA and the content is at its bottom, and
 * afterwards forwards to any listener the caller set. The footer added by setScrollLoadEnabled
 * carries the state that setHasMoreData, startLoading and onPullUpRefreshComplete write and
 * hasMoreData reads.
 */
package com.hello.baby.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hello.baby.R;
import com.hello.baby.view.refresh.FooterLoadingLayout;
import com.hello.baby.view.refresh.ILoadingLayout;
import com.hello.baby.view.refresh.LoadingLayout;
import com.hello.baby.view.refresh.PullToRefreshBase;
import com.hello.baby.view.refresh.RotateLoadingLayout;
import com.hello.baby.weight.ExpandGridView;
import com.hello.baby.weight.ExpandListView;

public class QuestionDetailView extends PullToRefreshBase<View> implements AbsListView.OnScrollListener {
    /**
     * Root of the refreshable content; the top and bottom tests read its scroll offset and its
     * first child's measured height.
     */
    private ScrollView scrollView;

    private TextView question_desc_text;
    private ExpandGridView question_photo_grid;
    private TextView question_time_text;
    private TextView answer_count_text;
    private ExpandListView comment_list;
    private TextView delete_text;
    private Button answer_btn;

    /**
     * Created by the first setScrollLoadEnabled(true) and null before it; the methods that touch
     * it check for null.
     */
    private LoadingLayout mLoadMoreFooterLayout;
    /**
     * The footer's container, looked up by id once and kept.
     */
    private LinearLayout footLayout;

    /**
     * 滚动监听器
     */
    private AbsListView.OnScrollListener mScrollListener;

    public QuestionDetailView(Context context) {
        this(context, null);
    }

    public QuestionDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuestionDetailView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        // Pull-up loading is switched off; in this class loading is started from
        // onScrollStateChanged instead.
        setPullLoadEnabled(false);
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        // Inflated with no parent; the cast needs the layout's root element to be a ScrollView.
        scrollView = (ScrollView) LayoutInflater.from(context).inflate(R.layout.question_detail_view_layout, null);
        // A ScrollView has no OnScrollListener: reaching its bottom goes through the idle-state check.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Fires on every offset change, so the bottom test runs each time the content
                // moves; the view argument passed on is null.
                onScrollStateChanged(null, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            }
        });
        // Each child is found once here; a setter below changes only the cached reference, not the
        // view in the layout.
        question_desc_text = (TextView) scrollView.findViewById(R.id.question_desc_text);
        question_photo_grid = (ExpandGridView) scrollView.findViewById(R.id.question_photo_grid);
        question_time_text = (TextView) scrollView.findViewById(R.id.question_time_text);
        answer_count_text = (TextView) scrollView.findViewById(R.id.answer_count_text);
        comment_list = (ExpandListView) scrollView.findViewById(R.id.comment_list);
        delete_text = (TextView) scrollView.findViewById(R.id.delete_text);
        answer_btn = (Button) scrollView.findViewById(R.id.answer_btn);

        return scrollView;
    }

    public void setAnswer_btn(Button answer_btn) {
        this.answer_btn = answer_btn;
    }

    public Button getAnswer_btn() {
        return answer_btn;
    }

    public TextView getQuestion_desc_text() {
        return question_desc_text;
    }

    public void setQuestion_desc_text(TextView question_desc_text) {
        this.question_desc_text = question_desc_text;
    }

    public ExpandGridView getQuestion_photo_grid() {
        return question_photo_grid;
    }

    public void setQuestion_photo_grid(ExpandGridView question_photo_grid) {
        this.question_photo_grid = question_photo_grid;
    }

    public TextView getQuestion_time_text() {
        return question_time_text;
    }

    public void setQuestion_time_text(TextView question_time_text) {
        this.question_time_text = question_time_text;
    }

    public TextView getAnswer_count_text() {
        return answer_count_text;
    }

    public void setAnswer_count_text(TextView answer_count_text) {
        this.answer_count_text = answer_count_text;
    }

    public ExpandListView getComment_list() {
        return comment_list;
    }

    public void setComment_list(ExpandListView comment_list) {
        this.comment_list = comment_list;
    }

    public TextView getDelete_text() {
        return delete_text;
    }

    public void setDelete_text(TextView delete_text) {
        this.delete_text = delete_text;
    }

    /**
     * @param hasMoreData 是否有下一页数据
     */
    public void setHasMoreData(boolean hasMoreData) {
        // The state goes to the scroll footer and to getFooterLoadingLayout's result, which is
        // that same footer while scroll loading is on. NO_MORE_DATA is what hasMoreData reads to
        // stop automatic loads; true returns both to PULL_TO_REFRESH.
        if (!hasMoreData) {
            if (mLoadMoreFooterLayout != null) {
                mLoadMoreFooterLayout.setState(ILoadingLayout.State.NO_MORE_DATA);
            }

            LoadingLayout footerLoadingLayout = getFooterLoadingLayout();
            if (null != footerLoadingLayout) {
                footerLoadingLayout.setState(ILoadingLayout.State.NO_MORE_DATA);
            }
        } else {
            if (mLoadMoreFooterLayout != null) {
                mLoadMoreFooterLayout.setState(ILoadingLayout.State.PULL_TO_REFRESH);
            }

            LoadingLayout footerLoadingLayout = getFooterLoadingLayout();
            if (null != footerLoadingLayout) {
                footerLoadingLayout.setState(ILoadingLayout.State.PULL_TO_REFRESH);
            }
        }
    }

    /**
     * 设置滚动监听器
     *
     * @param l OnScrollListener
     */
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        // A single listener is kept; a later call replaces it, and null stops forwarding.
        mScrollListener = l;
    }

    @Override
    protected boolean isReadyForPullUp() {
        return isLastItemVisible();
    }

    @Override
    protected boolean isReadyForPullDown() {
        return isFirstItemVisible();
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
        // RESET overwrites any NO_MORE_DATA, so setHasMoreData(false) must come after this call to
        // keep further loads stopped.
        super.onPullUpRefreshComplete();
        if (mLoadMoreFooterLayout != null) {
            mLoadMoreFooterLayout.setState(ILoadingLayout.State.RESET);
        }
    }

    @Override
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        super.setScrollLoadEnabled(scrollLoadEnabled);
        if (scrollLoadEnabled) {
            // Reused across toggles, so its state survives being disabled and enabled again.
            if (null == mLoadMoreFooterLayout) {
                mLoadMoreFooterLayout = new FooterLoadingLayout(getContext());
            }

            // The parent check keeps a second enable from adding the footer twice; the layout must
            // contain a LinearLayout with id scroll_view_foot.
            if (mLoadMoreFooterLayout.getParent() == null) {
                if (footLayout == null) {
                    footLayout = (LinearLayout) findViewById(R.id.scroll_view_foot);
                }
                footLayout.addView(mLoadMoreFooterLayout);
            }
            mLoadMoreFooterLayout.show(true);
        } else {
            // Disabling only hides the footer; it stays in place.
            if (mLoadMoreFooterLayout != null) {
                mLoadMoreFooterLayout.show(false);
            }
        }
    }

    @Override
    public LoadingLayout getFooterLoadingLayout() {
        // With scroll loading on, the footer inside the scroll content replaces the base footer
        // for every state change made through this method.
        return isScrollLoadEnabled() ? mLoadMoreFooterLayout : super.getFooterLoadingLayout();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Example: scroll loading on, footer in PULL_TO_REFRESH, content scrolled to its bottom:
        // loading starts. After setHasMoreData(false) the same scroll only reaches the listener.
        if (isScrollLoadEnabled() && hasMoreData()) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                if (isReadyForPullUp()) {
                    startLoading();
                }
            }
        }

        // Forwarded whether or not loading began.
        if (null != mScrollListener) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (null != mScrollListener) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    protected LoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs) {
        return new RotateLoadingLayout(context);
    }

    /**
     * @return true 还有更多数据 false 没有更多数据
     */
    private boolean hasMoreData() {
        // Only the footer's state decides; with no footer yet, more data is assumed.
        if (null != mLoadMoreFooterLayout && mLoadMoreFooterLayout.getState() == ILoadingLayout.State.NO_MORE_DATA) {
            return false;
        }

        return true;
    }

    /**
     * @return true ScrollView滚动到顶部 false ScrollView没有滚动到顶部
     */
    private boolean isFirstItemVisible() {
        // Offset 0 means the top, which is when pull-down counts as ready.
        return scrollView.getScrollY() == 0;
    }

    /**
     * @return true ScrollView滚动到底部 false ScrollView没有滚动到底部
     */
    private boolean isLastItemVisible() {
        // Bottom needs an exact match of the offset with content height minus viewport height: a
        // 2400 px child in a 1000 px ScrollView counts only at scrollY 1400, while content shorter
        // than the viewport (800 in 1000 gives -200) does not match at offset 0. The ScrollView
        // must hold a child.
        int scrollY = scrollView.getScrollY();
        int viewHeight = scrollView.getChildAt(0).getMeasuredHeight();
        int visibleHeight = scrollView.getHeight();
        return (scrollY == (viewHeight - visibleHeight));
    }
}
