/*
 * Contract for a touch-gesture detector: register a listener, feed motion events in, and query
 * whether scaling is under way.
 */
package com.hello.baby.image.gesture;

import android.view.MotionEvent;

public interface GestureDetector {
  public abstract void setOnGestureListener(final OnGestureListener listener);

  public abstract boolean onTouchEvent(final MotionEvent event);

  public abstract boolean isScaling();
}
