/*
 * Maps each State that PullToRefreshBase sets on its footer to the footer's look: a spinner shown
 * only while refreshing, and one of four hint texts. Its views are built by createLoadingView, and
 * every later change arrives through onStateChanged.
 */
package com.hello.baby.view.refresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hello.baby.R;

/**
 * Footer for loading more: a hint to pull or scroll for more, a spinner while loading, and a
 * no-more-data line once the last page has come.
 */
public class FooterLoadingLayout extends LoadingLayout {
    /**
     * Set in createLoadingView, which the LoadingLayout constructor calls before this class's
     * fields would be initialized.
     */
    private ProgressBar mProgressBar;
    private TextView mHintView;

    public FooterLoadingLayout(Context context) {
        super(context);
        // This call skips setState, so the stored state stays NONE and a later setState(RESET)
        // still reaches onStateChanged. It gives the footer its starting text and hides the
        // spinner.
        onStateChanged(State.RESET, State.NONE);
    }

    @Override
    protected View createLoadingView(Context context) {
        View container = LayoutInflater.from(context).inflate(R.layout.pull_to_load_footer, null);
        mProgressBar = (ProgressBar) container.findViewById(R.id.pull_to_load_footer_progressbar);
        mHintView = (TextView) container.findViewById(R.id.pull_to_load_footer_hint_textview);
        return container;
    }

    @Override
    protected void onStateChanged(State curState, State oldState) {
        mProgressBar.setVisibility(curState == State.REFRESHING ? View.VISIBLE : View.GONE);
        if (curState == State.REFRESHING) {
            mHintView.setText(R.string.pull_to_refresh_refreshing_label);
        } else if (curState == State.NO_MORE_DATA) {
            mHintView.setText(R.string.pull_to_refresh_no_more_data);
        } else if (curState == State.RELEASE_TO_REFRESH) {
            mHintView.setText(R.string.pull_to_refresh_footer_hint_ready);
        } else {
            // Any other state, such as RESET or PULL_TO_REFRESH, shows the plain hint.
            mHintView.setText(R.string.pull_to_refresh_header_hint_normal2);
        }
    }
}
