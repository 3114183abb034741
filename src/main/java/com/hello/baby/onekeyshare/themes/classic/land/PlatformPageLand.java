/*
 * Landscape variant of PlatformPage: it requests landscape orientation on creation and supplies a
 * landscape adapter, inheriting all other page behaviour.
 */
package com.hello.baby.onekeyshare.themes.classic.land;

import com.hello.baby.onekeyshare.OnekeyShareThemeImpl;
import com.hello.baby.onekeyshare.themes.classic.PlatformPage;
import com.hello.baby.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

public class PlatformPageLand extends PlatformPage {
	public PlatformPageLand(OnekeyShareThemeImpl impl) {
		super(impl);
	}
	
	public void onCreate() {
		// Orientation is requested before the inherited onCreate setup runs.
		requestLandscapeOrientation();
		super.onCreate();
	}
	
	/**
	 * Factory hook that gives the base page its landscape-specific adapter.
	 */
	protected PlatformPageAdapter newAdapter(ArrayList<Object> platformList) {
		return new PlatformPageAdapterLand(this, platformList);
	}
	
}
