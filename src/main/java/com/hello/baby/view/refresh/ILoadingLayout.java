package com.hello.baby.view.refresh;

/**
 * A loading view whose appearance follows the current State; setState moves it between states.
 */
public interface ILoadingLayout {
    State getState();
    void setState(State state);
    int getContentSize();
    void onPull(float scale);

    /**
     * NONE is the initial value, before any reset or pull has happened.
     */
    static enum State {
        /** Initial state */
        NONE,
        /** When the UI is in a state which means that user is not interacting with the Pull-to-Refresh function. */
        RESET,
        /** When the UI is currently displaying the Pull-to-Refresh UI. */
        PULL_TO_REFRESH,
        /** When the UI is currently displaying the Release-to-Refresh UI. */
        RELEASE_TO_REFRESH,
        /** When the UI is currently refreshing, caused by a pull gesture. */
        REFRESHING,
        /** When the UI is currently loading. */
        @Deprecated
        LOADING,
        /** When there is no more data to load. */
        NO_MORE_DATA,

    }
}
