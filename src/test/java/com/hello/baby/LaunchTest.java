package com.hello.baby;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.hello.baby.activity.LoginActivity;
import com.hello.baby.activity.MainActivity;
import com.hello.baby.fragment.ParentsFragment;
import com.hello.baby.fragment.TeacherFragment;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestBase {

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
		MainActivity main = launch().get();
		assertEquals("消息", text(main, R.id.message_text));
		main.findViewById(R.id.group_layout).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void messageTabFollowsTheRoleWithItsChatList() {
		loginAs("2", "2");
		assertChatRows(launch().get(), ParentsFragment.class);
		loginAs("1", "1");
		assertChatRows(launch().get(), TeacherFragment.class);
	}

	private static void assertChatRows(MainActivity main, Class<?> fragment) {
		Fragment f = shown(main);
		assertTrue(fragment.isInstance(f));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rowCount(refreshableList(main)) >= 3;
			}
		});
	}
}
