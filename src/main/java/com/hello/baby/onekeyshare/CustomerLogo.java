package com.hello.baby.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Plain holder pairing a logo bitmap and label with a click listener.
 */
public class CustomerLogo {
    public Bitmap logo;
    public String label;
    public View.OnClickListener listener;
}
