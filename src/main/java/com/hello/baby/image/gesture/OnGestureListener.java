/*
 * Callbacks for a drag offset, a fling's start point and velocity, and a scale factor around a
 * focus point.
 */
package com.hello.baby.image.gesture;

public interface OnGestureListener {
  public abstract void onDrag(final float dx, final float dy);

  public abstract void onFling(final float startX, final float startY, final float velocityX, final float velocityY);

  public abstract void onScale(final float scaleFactor, final float focusX, final float focusY);
}
