package com.hello.baby.view.refresh;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Base of the header and footer shown by PullToRefreshBase. It holds the content view that the
 * subclass builds and the current State; each change of state goes to onStateChanged.
 */
public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {
    private View mContainer;
    private State mCurState = State.NONE;

    public LoadingLayout(Context context) {
        super(context);
        // Called before the subclass constructor body runs, so subclasses set their view fields
        // here and give those fields no initializers.
        mContainer = createLoadingView(context);
        addView(mContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * @return the content view, inflated from the subclass's layout
     */
    protected abstract View createLoadingView(Context context);

    /**
     * Updates the views for a new state.
     */
    protected abstract void onStateChanged(State curState, State oldState);

    /**
     * @param show false hides the content, so the layout takes no height
     */
    public void show(boolean show) {
        mContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows when the data was last refreshed; only the header has a place for it.
     */
    public void setLastUpdatedLabel(CharSequence label) {
    }

    @Override
    public State getState() {
        return mCurState;
    }

    @Override
    public void setState(State state) {
        if (mCurState != state) {
            State oldState = mCurState;
            mCurState = state;
            onStateChanged(state, oldState);
        }
    }

    @Override
    public int getContentSize() {
        // The measured height is ready before PullToRefreshBase's onSizeChanged reads it.
        return mContainer.getVisibility() == View.GONE ? 0 : mContainer.getMeasuredHeight();
    }

    @Override
    public void onPull(float scale) {
    }
}
