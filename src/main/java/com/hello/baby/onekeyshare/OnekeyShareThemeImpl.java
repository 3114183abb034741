package com.hello.baby.onekeyshare;

import android.app.Activity;
import android.content.res.Configuration;

import com.hello.baby.onekeyshare.themes.classic.PlatformPage;
import com.hello.baby.onekeyshare.themes.classic.land.PlatformPageLand;
import com.hello.baby.onekeyshare.themes.classic.port.PlatformPagePort;

import java.util.ArrayList;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * One share: its params, the listener of the result, the per-platform customizing and the extra
 * CustomerLogo entries. show opens the classic platform page for the screen's orientation; a tap
 * on a platform there comes back to share.
 */
public class OnekeyShareThemeImpl {
	private Platform.ShareParams shareParams;
	private PlatformActionListener callback;
	private ShareContentCustomizeCallback customizeCallback;
	private ArrayList<CustomerLogo> customerLogos = new ArrayList<CustomerLogo>();

	public void setShareParams(Platform.ShareParams shareParams) {
		this.shareParams = shareParams;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void setCustomizeCallback(ShareContentCustomizeCallback customizeCallback) {
		this.customizeCallback = customizeCallback;
	}

	public void setCustomerLogos(ArrayList<CustomerLogo> customerLogos) {
		this.customerLogos = customerLogos;
	}

	public ArrayList<CustomerLogo> getCustomerLogos() {
		return customerLogos;
	}

	/**
	 * Opens the platform page, landscape or portrait as the activity shows now.
	 */
	public void show(Activity activity) {
		PlatformPage page;
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			page = new PlatformPageLand(this);
		} else {
			page = new PlatformPagePort(this);
		}
		page.show(activity);
	}

	/**
	 * Shares the params to the platform, after the customize callback has adapted them to it.
	 */
	public void share(Platform platform) {
		if (customizeCallback != null) {
			customizeCallback.onShare(platform, shareParams);
		}
		platform.setPlatformActionListener(callback);
		platform.share(shareParams);
	}
}
