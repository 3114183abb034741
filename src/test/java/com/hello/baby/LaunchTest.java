package com.hello.baby;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.hello.baby.activity.LoginActivity;
import com.hello.baby.activity.MainActivity;
import com.hello.baby.fragment.ParentsFragment;
import com.hello.baby.fragment.TeacherFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestBase {

	/** Starts the activity that the manifest names for the launcher intent. */
	static MainActivity launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.hello.baby");
		return (MainActivity) Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
	}

	static Fragment shown(MainActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f != null && f.isVisible()) {
				return f;
			}
		}
		return null;
	}

	@Test
	public void loggedOutShowsTabsAndATapOpensLogin() {
		MainActivity main = launch();
		assertEquals("消息", text(main.getWindow().getDecorView(), R.id.message_text));
		main.findViewById(R.id.group_layout).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void messageTabFollowsTheRoleWithItsChatList() {
		loginAs("2", "2");
		assertChatRows(launch(), ParentsFragment.class);
		loginAs("1", "1");
		assertChatRows(launch(), TeacherFragment.class);
	}

	private static void assertChatRows(MainActivity main, Class<?> fragment) {
		Fragment f = shown(main);
		assertTrue(fragment.isInstance(f));
		final Activity activity = main;
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ListView rows = chatList(activity);
				return rows.getAdapter() != null && rows.getAdapter().getCount()
						- rows.getHeaderViewsCount() - rows.getFooterViewsCount() >= 3;
			}
		});
	}

	static ListView chatList(Activity activity) {
		return ((com.hello.baby.view.refresh.PullToRefreshListView) activity
				.findViewById(R.id.refresh_listview)).getRefreshableView();
	}
}
