/*
 * Portrait variant of PlatformPage: it requests portrait orientation on creation and supplies a
 * portrait adapter, inheriting all other page behaviour.
 */
package com.hello.baby.onekeyshare.themes.classic.port;

import com.hello.baby.onekeyshare.OnekeyShareThemeImpl;
import com.hello.baby.onekeyshare.themes.classic.PlatformPage;
import com.hello.baby.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

public class PlatformPagePort extends PlatformPage {
	public PlatformPagePort(OnekeyShareThemeImpl impl) {
		super(impl);
	}
	
	public void onCreate() {
		// Orientation is requested before the inherited onCreate setup runs.
		requestPortraitOrientation();
		super.onCreate();
	}
	
	/**
	 * Factory hook that gives the base page its portrait-specific adapter.
	 */
	protected PlatformPageAdapter newAdapter(ArrayList<Object> platformList) {
		return new PlatformPageAdapterPort(this, platformList);
	}
	
}
