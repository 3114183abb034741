/*
 * Subclass of PlatformPageAdapter that only fixes the column count at 6; the page and cell list go
 * unchanged to the parent constructor.
 */
package com.hello.baby.onekeyshare.themes.classic.land;

import com.hello.baby.onekeyshare.themes.classic.PlatformPage;
import com.hello.baby.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/**
 * Landscape cells: six to a row.
 */
public class PlatformPageAdapterLand extends PlatformPageAdapter {

	public PlatformPageAdapterLand(PlatformPage page, ArrayList<Object> cells) {
		super(page, cells);
	}

	@Override
	public int getColumnCount() {
		return 6;
	}
}
