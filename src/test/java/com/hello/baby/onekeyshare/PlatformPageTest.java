/*
 * Shows the portrait platform page of the one-key share theme over a bare Activity and taps the
 * first cell of its grid. The test sets share params, a customize callback that prefixes the text
 * with the platform name, and an action listener. Tapping the cell must close the page, call
 * onComplete, and leave the customized text on the platform's share params. grid finds the page's
 * GridView by walking the dialog's view tree.
 */
package com.hello.baby.onekeyshare;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.hello.baby.onekeyshare.themes.classic.port.PlatformPagePort;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlatformPageTest {

	@Test
	public void tappingWechatSharesTheCustomizedParams() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		OnekeyShareThemeImpl impl = new OnekeyShareThemeImpl();
		Platform.ShareParams params = new Platform.ShareParams();
		params.setText("一起来关注小熊吧");
		impl.setShareParams(params);
		impl.setCustomizeCallback(new ShareContentCustomizeCallback() {
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				paramsToShare.setText(platform.getName() + "：" + paramsToShare.getText());
			}
		});
		// A one-element array lets the anonymous listener record the call, since a local boolean
		// captured by the listener cannot be reassigned.
		final boolean[] completed = { false };
		impl.setCallback(new PlatformActionListener() {
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				completed[0] = true;
			}

			public void onError(Platform platform, int action, Throwable t) {
			}

			public void onCancel(Platform platform, int action) {
			}
		});
		new PlatformPagePort(impl).show(activity);
		// Showing the portrait page fixes the host Activity's orientation to portrait.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		Dialog page = ShadowDialog.getLatestDialog();
		GridView grid = grid(page.getWindow().getDecorView());
		// getView builds cell 0 without laying out the grid. The label is taken as the cell's
		// second child.
		ViewGroup wechat = (ViewGroup) grid.getAdapter().getView(0, null, grid);
		assertEquals("微信", ((TextView) wechat.getChildAt(1)).getText().toString());
		wechat.performClick();
		assertFalse(page.isShowing());
		assertTrue(completed[0]);
		// With the callback applied, "Wechat" from getName is prefixed to the original text,
		// giving "Wechat：" followed by that text.
		assertEquals("Wechat：一起来关注小熊吧", ShareSDK.getPlatform(Wechat.NAME).getShareParams().getText());
	}

	/**
	 * Depth-first search in child order. It returns the first GridView met, or null when there is
	 * none. The instanceof test in the loop condition stops the search at leaf views.
	 */
	private static GridView grid(View view) {
		if (view instanceof GridView) {
			return (GridView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			GridView found = grid(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
