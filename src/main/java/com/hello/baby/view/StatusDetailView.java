/*
 * Hosts a ScrollView inflated from the status detail layout in the pull-to-refresh base: pull-down
 * is ready at the top, and with scroll loading enabled, reaching the bottom starts a load. The
 * constructor chain turns pull-up loading off; createRefreshableView inflates the layout, keeps
 * references to its avatar, text, photo grid, praise, comment and share views for the getters and
 * setters, and hooks the ViewTreeObserver so scroll changes reach onScrollStateChanged. A footer
 * created by setScrollLoadEnabled lives in a LinearLayout of that layout; setHasMoreData,
 * startLoading and onPullUpRefreshComplete write its state, and hasMoreData reads it to allow or
 * block the next load. A caller's OnScrollListener receives each event after this class has
 * handled it.
 */
package com.hello.baby.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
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
import com.hello.baby.weight.round.RoundedImageView;

public class StatusDetailView extends PullToRefreshBase<View> implements AbsListView.OnScrollListener {
    /**
     * Root of the refreshable content; isFirstItemVisible and isLastItemVisible read its offset
     * and its child's measured height.
     */
    private ScrollView scrollView;
    /**
     * The cached children below are plain references into the inflated layout; a setter swaps the
     * reference but does not touch the layout.
     */
    private RoundedImageView baby_icon_img;
    private TextView parent_name_text;
    private TextView publish_time_text;
    private TextView desc_text;
    private ExpandGridView group_photo_grid;
    private LinearLayout praise_count_layout;
    private TextView praise_count_text;
    private ImageView praise_img;
    private LinearLayout comment_count_layout;
    private TextView comment_count_text;
    private LinearLayout share_count_layout;
    private TextView share_count_text;
    private LinearLayout praise_detail_layout;
    private TextView praise_name_text;
    private LinearLayout praise_comment_layout;

    private ExpandListView comment_list;
    private TextView delete_text;
    /**
     * Found without a cast, so any View type works for this id.
     */
    private View line_view;

    /**
     * Null until setScrollLoadEnabled(true); while it exists, its state records whether more data
     * remains.
     */
    private LoadingLayout mLoadMoreFooterLayout;
    /**
     * Container for the footer, found once by id and reused.
     */
    private LinearLayout footLayout;

    /**
     * 滚动监听器
     */
    private AbsListView.OnScrollListener mScrollListener;

    public StatusDetailView(Context context) {
        this(context, null);
    }

    public StatusDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusDetailView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        // Switches off pull-up loading, leaving onScrollStateChanged as the place in this class
        // that starts loading.
        setPullLoadEnabled(false);
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        // Inflated with a null parent and cast, so the layout's root element must be a ScrollView.
        scrollView = (ScrollView) LayoutInflater.from(context).inflate(R.layout.status_detail_view_layout, null);
        // A ScrollView has no OnScrollListener: reaching its bottom goes through the idle-state check.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Every small movement arrives here, so isLastItemVisible runs on each one; a null
                // view goes on to the listener.
                onScrollStateChanged(null, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            }
        });
        // A missing id leaves its field null, and the cast fails if the found view has another
        // type.
        baby_icon_img = (RoundedImageView) scrollView.findViewById(R.id.baby_icon_img);
        parent_name_text = (TextView) scrollView.findViewById(R.id.parent_name_text);
        publish_time_text = (TextView) scrollView.findViewById(R.id.publish_time_text);
        desc_text = (TextView) scrollView.findViewById(R.id.desc_text);
        group_photo_grid = (ExpandGridView) scrollView.findViewById(R.id.group_photo_grid);
        praise_count_layout = (LinearLayout) scrollView.findViewById(R.id.praise_count_layout);
        praise_count_text = (TextView) scrollView.findViewById(R.id.praise_count_text);
        praise_img = (ImageView) scrollView.findViewById(R.id.praise_img);
        comment_count_layout = (LinearLayout) scrollView.findViewById(R.id.comment_count_layout);
        comment_count_text = (TextView) scrollView.findViewById(R.id.comment_count_text);
        share_count_layout = (LinearLayout) scrollView.findViewById(R.id.share_count_layout);
        share_count_text = (TextView) scrollView.findViewById(R.id.share_count_text);
        praise_detail_layout = (LinearLayout) scrollView.findViewById(R.id.praise_detail_layout);
        praise_name_text = (TextView) scrollView.findViewById(R.id.praise_name_text);
        praise_comment_layout = (LinearLayout) scrollView.findViewById(R.id.praise_comment_layout);
        comment_list = (ExpandListView) scrollView.findViewById(R.id.comment_list);
        delete_text = (TextView) scrollView.findViewById(R.id.delete_text);
        line_view = scrollView.findViewById(R.id.line_view);
        return scrollView;
    }

    public View getLine_view() {
        return line_view;
    }

    public void setLine_view(View line_view) {
        this.line_view = line_view;
    }

    public LinearLayout getPraise_comment_layout() {
        return praise_comment_layout;
    }

    public void setPraise_comment_layout(LinearLayout praise_comment_layout) {
        this.praise_comment_layout = praise_comment_layout;
    }

    public ExpandListView getComment_list() {
        return comment_list;
    }

    public void setComment_list(ExpandListView comment_list) {
        this.comment_list = comment_list;
    }

    public RoundedImageView getBaby_icon_img() {
        return baby_icon_img;
    }

    public void setBaby_icon_img(RoundedImageView baby_icon_img) {
        this.baby_icon_img = baby_icon_img;
    }

    public TextView getDelete_text() {
        return delete_text;
    }

    public void setDelete_text(TextView delete_text) {
        this.delete_text = delete_text;
    }

    public TextView getParent_name_text() {
        return parent_name_text;
    }

    public void setParent_name_text(TextView parent_name_text) {
        this.parent_name_text = parent_name_text;
    }

    public TextView getPublish_time_text() {
        return publish_time_text;
    }

    public void setPublish_time_text(TextView publish_time_text) {
        this.publish_time_text = publish_time_text;
    }

    public TextView getDesc_text() {
        return desc_text;
    }

    public void setDesc_text(TextView desc_text) {
        this.desc_text = desc_text;
    }

    public ExpandGridView getGroup_photo_grid() {
        return group_photo_grid;
    }

    public void setGroup_photo_grid(ExpandGridView group_photo_grid) {
        this.group_photo_grid = group_photo_grid;
    }

    public LinearLayout getPraise_count_layout() {
        return praise_count_layout;
    }

    public void setPraise_count_layout(LinearLayout praise_count_layout) {
        this.praise_count_layout = praise_count_layout;
    }

    public TextView getPraise_count_text() {
        return praise_count_text;
    }

    public void setPraise_count_text(TextView praise_count_text) {
        this.praise_count_text = praise_count_text;
    }

    public ImageView getPraise_img() {
        return praise_img;
    }

    public void setPraise_img(ImageView praise_img) {
        this.praise_img = praise_img;
    }

    public LinearLayout getComment_count_layout() {
        return comment_count_layout;
    }

    public void setComment_count_layout(LinearLayout comment_count_layout) {
        this.comment_count_layout = comment_count_layout;
    }

    public TextView getComment_count_text() {
        return comment_count_text;
    }

    public void setComment_count_text(TextView comment_count_text) {
        this.comment_count_text = comment_count_text;
    }

    public LinearLayout getShare_count_layout() {
        return share_count_layout;
    }

    public void setShare_count_layout(LinearLayout share_count_layout) {
        this.share_count_layout = share_count_layout;
    }

    public TextView getShare_count_text() {
        return share_count_text;
    }

    public void setShare_count_text(TextView share_count_text) {
        this.share_count_text = share_count_text;
    }

    public LinearLayout getPraise_detail_layout() {
        return praise_detail_layout;
    }

    public void setPraise_detail_layout(LinearLayout praise_detail_layout) {
        this.praise_detail_layout = praise_detail_layout;
    }

    public TextView getPraise_name_text() {
        return praise_name_text;
    }

    public void setPraise_name_text(TextView praise_name_text) {
        this.praise_name_text = praise_name_text;
    }

    /**
     * @param hasMoreData 是否有下一页数据
     */
    public void setHasMoreData(boolean hasMoreData) {
        // Both the scroll footer and whatever getFooterLoadingLayout returns are updated; with
        // scroll loading on they are one object, set twice with the same state. false marks
        // NO_MORE_DATA, which blocks later automatic loads; true resets to PULL_TO_REFRESH so
        // loading can resume.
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
        // Holds one listener, replaced on each call; passing null turns forwarding off.
        mScrollListener = l;
    }

    @Override
    protected boolean isReadyForPullUp() {
        // Ready for pull-up exactly when the content's bottom edge is shown.
        return isLastItemVisible();
    }

    @Override
    protected boolean isReadyForPullDown() {
        // Ready for pull-down only at scroll offset 0.
        return isFirstItemVisible();
    }

    @Override
    public void startLoading() {
        // After the base starts loading, the footer shows REFRESHING; without a footer only the
        // base reacts.
        super.startLoading();
        if (mLoadMoreFooterLayout != null) {
            mLoadMoreFooterLayout.setState(ILoadingLayout.State.REFRESHING);
        }
    }

    @Override
    public void onPullUpRefreshComplete() {
        // The footer returns to RESET, which clears NO_MORE_DATA; a setHasMoreData(false) made
        // before this call would be undone, so it belongs after.
        super.onPullUpRefreshComplete();
        if (mLoadMoreFooterLayout != null) {
            mLoadMoreFooterLayout.setState(ILoadingLayout.State.RESET);
        }
    }

    @Override
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        super.setScrollLoadEnabled(scrollLoadEnabled);
        // Enabling creates the footer once, adds it if it has no parent, then shows it.
        if (scrollLoadEnabled) {
            if (null == mLoadMoreFooterLayout) {
                mLoadMoreFooterLayout = new FooterLoadingLayout(getContext());
            }

            // The parent check stops repeated enabling from adding the footer twice; the layout
            // needs a LinearLayout with id scroll_view_foot for addView to succeed.
            if (mLoadMoreFooterLayout.getParent() == null) {
                if (footLayout == null) {
                    footLayout = (LinearLayout) findViewById(R.id.scroll_view_foot);
                }
                footLayout.addView(mLoadMoreFooterLayout);
            }
            mLoadMoreFooterLayout.show(true);
        } else {
            // Disabling hides but keeps the footer and its state, so a later enable shows the same
            // state again.
            if (mLoadMoreFooterLayout != null) {
                mLoadMoreFooterLayout.show(false);
            }
        }
    }

    @Override
    public LoadingLayout getFooterLoadingLayout() {
        // While scroll loading is on, callers reach the footer inside the scroll content instead
        // of the base footer.
        return isScrollLoadEnabled() ? mLoadMoreFooterLayout : super.getFooterLoadingLayout();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loading starts only when all of these hold: scroll loading is on, the footer is not
        // NO_MORE_DATA, the scroll state is idle or fling, and the bottom has been reached. A touch
        // scroll state alone never starts it; the ScrollView's scrolls come in as idle.
        if (isScrollLoadEnabled() && hasMoreData()) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                // With a 2000 px child in an 800 px ScrollView, this is true only at scrollY 1200.
                if (isReadyForPullUp()) {
                    startLoading();
                }
            }
        }

        if (null != mScrollListener) {
            // The listener sees every state, including the idle events made up from ScrollView
            // scrolls.
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (null != mScrollListener) {
            // Only passes through; none of these counts feed the loading logic here.
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    protected LoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs) {
        // The header used for pull-down is a RotateLoadingLayout.
        return new RotateLoadingLayout(context);
    }

    /**
     * @return true 还有更多数据 false 没有更多数据
     */
    private boolean hasMoreData() {
        // A missing footer counts as more data; only NO_MORE_DATA returns false, while RESET,
        // PULL_TO_REFRESH and REFRESHING all return true.
        if (null != mLoadMoreFooterLayout && mLoadMoreFooterLayout.getState() == ILoadingLayout.State.NO_MORE_DATA) {
            return false;
        }

        return true;
    }

    /**
     * @return true ScrollView滚动到顶部 false ScrollView没有滚动到顶部
     */
    private boolean isFirstItemVisible() {
        // The top is offset 0; at any other offset pull-down is not ready.
        return scrollView.getScrollY() == 0;
    }

    /**
     * @return true ScrollView滚动到底部 false ScrollView没有滚动到底部
     */
    private boolean isLastItemVisible() {
        // Exact equality with child height minus viewport height; content shorter than the
        // viewport gives a negative target, such as 800 - 1000 = -200, which a resting offset of 0
        // does not equal. getChildAt(0) needs the ScrollView to have a child.
        int scrollY = scrollView.getScrollY();
        int viewHeight = scrollView.getChildAt(0).getMeasuredHeight();
        int visibleHeight = scrollView.getHeight();
        return (scrollY == (viewHeight - visibleHeight));
    }
}
