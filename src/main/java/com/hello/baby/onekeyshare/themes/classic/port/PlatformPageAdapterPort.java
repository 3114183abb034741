/*
 * Subclass of PlatformPageAdapter that only fixes the column count at 4; the page and cell list go
 * unchanged to the parent constructor.
 */
package com.hello.baby.onekeyshare.themes.classic.port;

import com.hello.baby.onekeyshare.themes.classic.PlatformPage;
import com.hello.baby.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/**
 * Portrait cells: four to a row.
 */
public class PlatformPageAdapterPort extends PlatformPageAdapter {

	public PlatformPageAdapterPort(PlatformPage page, ArrayList<Object> cells) {
		super(page, cells);
	}

	@Override
	public int getColumnCount() {
		return 4;
	}
}
