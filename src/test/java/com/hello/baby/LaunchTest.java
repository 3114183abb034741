/*
 * Launches the main screen with no one logged in, checks the message tab's label, and checks that
 * tapping the group tab starts the login screen.
 */
package com.hello.baby;

import android.content.Intent;

import com.hello.baby.activity.LoginActivity;
import com.hello.baby.activity.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestBase {

	@Test
	public void loggedOutShowsTabsAndATapOpensLogin() {
		MainActivity main = launch().get();
		assertEquals("消息", text(main, R.id.message_text));
		main.findViewById(R.id.group_layout).performClick();
		// Robolectric records started activities instead of running them, so the next one is read
		// from the shadow.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}
}
