package com.hello.baby.onekeyshare.themes.classic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.hello.baby.R;
import com.hello.baby.onekeyshare.CustomerLogo;
import com.hello.baby.onekeyshare.OnekeyShareThemeImpl;

import java.util.ArrayList;
import java.util.Collections;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/**
 * The page of share targets: a grid of the SDK's platforms followed by the CustomerLogo entries,
 * in a dialog at the bottom of the activity. A platform shares through the impl; a logo runs its
 * own listener. The subclass picks the orientation and the adapter.
 */
public abstract class PlatformPage {
	protected final OnekeyShareThemeImpl impl;
	private Activity activity;
	private Dialog dialog;
	/** The activity's orientation request before the page locked it */
	private int oldOrientation;

	public PlatformPage(OnekeyShareThemeImpl impl) {
		this.impl = impl;
	}

	public void show(Activity activity) {
		this.activity = activity;
		oldOrientation = activity.getRequestedOrientation();
		onCreate();
	}

	public void onCreate() {
		ArrayList<Object> cells = new ArrayList<Object>();
		Collections.addAll(cells, ShareSDK.getPlatformList());
		cells.addAll(impl.getCustomerLogos());
		PlatformPageAdapter adapter = newAdapter(cells);
		dialog = new Dialog(activity);
		// The cells take the dialog's theme, so their labels read on its background.
		GridView grid = new GridView(dialog.getContext());
		grid.setNumColumns(adapter.getColumnCount());
		grid.setAdapter(adapter);
		dialog.setTitle(R.string.ssdk_oks_share);
		dialog.setContentView(grid);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				activity.setRequestedOrientation(oldOrientation);
			}
		});
		dialog.show();
	}

	protected void requestPortraitOrientation() {
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	protected void requestLandscapeOrientation() {
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	protected abstract PlatformPageAdapter newAdapter(ArrayList<Object> platformList);

	public Context getContext() {
		return activity;
	}

	/**
	 * Closes the page and shares to the tapped platform or runs the tapped logo's listener.
	 */
	public void performCellClick(View cell, Object item) {
		dialog.dismiss();
		if (item instanceof Platform) {
			impl.share((Platform) item);
		} else {
			((CustomerLogo) item).listener.onClick(cell);
		}
	}
}
