/*
 * Drives the pull-down header's look from the refresh state. createLoadingView inflates the header
 * layout and keeps its five views; onStateChanged sets the arrow, spinner and hint from the new
 * state alone and ignores the old one; setLastUpdatedLabel fills the time line. Both read the
 * stored views, so they work only once createLoadingView has run.
 */
package com.hello.baby.view.refresh;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hello.baby.R;

/**
 * Pull-down header: an arrow that turns over once a release would refresh, a spinner while
 * refreshing, the hint text and the last update time.
 */
public class RotateLoadingLayout extends LoadingLayout {
    private ImageView mArrowImageView;
    private ProgressBar mProgressBar;
    private TextView mHintTextView;
    private TextView mHeaderTimeViewTitle;
    private TextView mHeaderTimeView;

    public RotateLoadingLayout(Context context) {
        super(context);
        // Gives the header its resting look before any state change: RESET shows the arrow at 0°,
        // hides the spinner and sets the normal hint.
        onStateChanged(State.RESET, State.NONE);
    }

    @Override
    protected View createLoadingView(Context context) {
        View container = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, null);
        mArrowImageView = (ImageView) container.findViewById(R.id.pull_to_refresh_header_arrow);
        mProgressBar = (ProgressBar) container.findViewById(R.id.pull_to_refresh_header_progressbar);
        mHintTextView = (TextView) container.findViewById(R.id.pull_to_refresh_header_hint_textview);
        mHeaderTimeViewTitle = (TextView) container.findViewById(R.id.pull_to_refresh_last_update_time_text);
        mHeaderTimeView = (TextView) container.findViewById(R.id.pull_to_refresh_header_time);
        return container;
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        // An empty label hides the time line's caption as well.
        mHeaderTimeViewTitle.setVisibility(TextUtils.isEmpty(label) ? View.INVISIBLE : View.VISIBLE);
        mHeaderTimeView.setText(label);
    }

    @Override
    protected void onStateChanged(State curState, State oldState) {
        boolean refreshing = curState == State.REFRESHING;
        // Arrow and spinner swap places; INVISIBLE keeps their space, so the header does not shift
        // between states.
        mArrowImageView.setVisibility(refreshing ? View.INVISIBLE : View.VISIBLE);
        mProgressBar.setVisibility(refreshing ? View.VISIBLE : View.INVISIBLE);
        // The arrow points down while pulling and up once releasing would refresh.
        mArrowImageView.setRotation(curState == State.RELEASE_TO_REFRESH ? 180 : 0);
        if (refreshing) {
            mHintTextView.setText(R.string.pull_to_refresh_header_hint_loading);
        } else if (curState == State.RELEASE_TO_REFRESH) {
            mHintTextView.setText(R.string.pull_to_refresh_header_hint_ready);
        } else {
            mHintTextView.setText(R.string.pull_to_refresh_header_hint_normal);
        }
    }
}
