/*
 * Source-only int constants checked by lint; the values run clockwise: top-left 0, top-right 1,
 * bottom-right 2, bottom-left 3.
 */
package com.hello.baby.weight.round;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({
        Corner.TOP_LEFT, Corner.TOP_RIGHT, Corner.BOTTOM_LEFT, Corner.BOTTOM_RIGHT
})
@Retention(RetentionPolicy.SOURCE)
public @interface Corner {
    int TOP_LEFT = 0;
    int TOP_RIGHT = 1;
    int BOTTOM_LEFT = 3;
    int BOTTOM_RIGHT = 2;
}
