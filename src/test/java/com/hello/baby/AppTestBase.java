package com.hello.baby;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.hello.baby.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh stub backend on a free loopback port, which the app reaches
 * through the hellobaby.server setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@Before
	public void startServer() {
		int port = StubServer.start(0);
		System.setProperty("hellobaby.server", "http://127.0.0.1:" + port + "/");
	}

	@After
	public void stopServer() {
		StubServer.stop();
	}

	/** Stores a user as LoginActivity does after a login. */
	protected static void loginAs(String uid, String role) {
		HApplication.setUserID(uid);
		HApplication.setRoleStatus(role);
	}

	/** Runs the main looper until the condition holds; replies arrive from background threads. */
	protected static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				Thread.sleep(10);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		fail("condition not met in 10 s");
	}

	/** Waits until a toast shows this text. */
	protected static void waitForToast(final String text) {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.showedToast(text);
			}
		});
	}

	/** Runs queued main-thread work, such as a click's follow-up. */
	protected static void idle() {
		ShadowLooper.idleMainLooper();
	}

	/** Creates, starts and resumes the next activity that from started, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Hands the result that a finished activity set back to the activity that started it for one. */
	protected static void returnResult(Activity finished, Activity caller) {
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
