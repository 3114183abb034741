/*
 * Snapshots the default display's metrics once in the constructor for the width, height and
 * density getters, and offers static dip and pixel conversions that take the density as an
 * argument.
 */
package com.hello.baby.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class SysInfoUtil {
	private DisplayMetrics mMetrics;
	
	public SysInfoUtil(Context context) {
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		mMetrics = new DisplayMetrics();
		display.getMetrics(mMetrics);
	}
	
	/**
	 * 
	 * @param dip 需要转换的dip值
	 * @param density dencity值
	 * @return dip对应的像素值
	 */
	public static int dip2pix(float dip, float density)
	{
		// Rounded to nearest: 3 dip at density 1.5 is 4.5, which gives 5.
		return Math.round(dip * density);
	}
	
	/**
	 * 
	 * @param pix 需要转换的像素值
	 * @param density dencity值
	 * @return 像素值对应的dip数值
	 */
	public static float pix2dip(int pix, float density)
	{
		// Plain float division with no rounding: 15 px at 1.5 gives 10.0.
		return (pix / density);
	}

	public int getWidth() {
		return mMetrics.widthPixels;
	}

	public int getHeight() {
		return mMetrics.heightPixels;
	}

	public float getDensity() {
		return mMetrics.density;
	}
}
