package com.hello.baby;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.hello.baby.activity.MainActivity;
import com.hello.baby.http.HttpUtils;
import com.hello.baby.server.StubServer;
import com.hello.baby.view.refresh.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;

import org.apache.http.client.protocol.RequestProxyAuthentication;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.NoopUserTokenHandler;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh copy of the stub backend's seed, on a free loopback port that
 * the app reaches through the hellobaby.server setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@Before
	public void startServer() {
		// One server for the run, with a fresh copy of the seed for each test, so that a request
		// that a former test left open still finds it.
		if (StubServer.getPort() < 0) {
			StubServer.start(0);
		} else {
			StubServer.reset();
		}
		System.setProperty("hellobaby.server", "http://127.0.0.1:" + StubServer.getPort() + "/");
		dropConnectionReadingSteps();
	}

	/**
	 * The HTTP library shares one context among its concurrent requests, and httpclient 4.5, which
	 * stands in for Android's here, has its proxy-authentication and user-token steps read the
	 * connection that the context holds: at times another request's, already released, and the
	 * request fails. There is no proxy, login or TLS here, so both steps go from the app's client.
	 */
	static void dropConnectionReadingSteps() {
		try {
			Field client = HttpUtils.class.getDeclaredField("client");
			client.setAccessible(true);
			DefaultHttpClient http = (DefaultHttpClient) ((AsyncHttpClient) client.get(null)).getHttpClient();
			http.removeRequestInterceptorByClass(RequestProxyAuthentication.class);
			http.setUserTokenHandler(NoopUserTokenHandler.INSTANCE);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@After
	public void settle() throws InterruptedException {
		// Replies to the test's last requests arrive while its screens are still there.
		for (int i = 0; i < 20; i++) {
			idle();
			Thread.sleep(10);
		}
	}

	/** Stores a user and logs into the chat as LoginActivity does after a login. */
	protected static void loginAs(String uid, String role) {
		HApplication.setUserID(uid);
		HApplication.setRoleStatus(role);
		EMChatManager.getInstance().login("koala" + uid, "", new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, String message) {
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/** The stub backend of this test: it answers no request while a test holds its lock. */
	protected static Object backend() {
		return ReflectionHelpers.getStaticField(StubServer.class, "backend");
	}

	/** Logs in as this user and opens the main screen. */
	protected static MainActivity home(String uid, String role) {
		loginAs(uid, role);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Starts the app through the manifest's launcher intent, as the launcher does. */
	protected static ActivityController<MainActivity> launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.hello.baby");
		return Robolectric.buildActivity(MainActivity.class, launcher).setup();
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

	/** Waits until the view with this id below root shows this text. */
	protected static void waitForText(View root, int id, String text) {
		waitFor(() -> text.equals(text(root, id)));
	}

	protected static void waitForText(Activity screen, int id, String text) {
		waitForText(screen.getWindow().getDecorView(), id, text);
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

	/** Taps a view of the screen and opens the screen that the tap starts. */
	protected static <T extends Activity> T tapToOpen(Activity from, int viewId) {
		from.findViewById(viewId).performClick();
		return follow(from);
	}

	/** Hands the result that a finished activity set back to the activity that started it for one. */
	protected static void returnResult(Activity finished, Activity caller) {
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	protected static String title(Activity screen) {
		return text(screen, R.id.title);
	}

	protected static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** The button of the showing dialog, checked to carry this label. */
	protected static Button dialogButton(int which, String label) {
		Button button = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which);
		assertEquals(label, button.getText().toString());
		return button;
	}

	/** Confirms the showing dialog: 确定 sits on the negative button of the app's dialogs. */
	protected static void confirm() {
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
	}

	/** The list inside the screen's pull-to-refresh list. */
	protected static ListView refreshableList(Activity screen) {
		return ((PullToRefreshListView) screen.findViewById(R.id.refresh_listview)).getRefreshableView();
	}

	/** The rows of the list's data, besides its header and footer rows. */
	protected static int rowCount(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount()
				- list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Drags a finger over the view from y to y, then lets pull and fling play out. */
	protected static void drag(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++) {
			float y = fromY + (toY - fromY) * Math.min(i, 2) / 2;
			MotionEvent e = MotionEvent.obtain(t, t + 100 * i, actions[i], 50, y, 0);
			view.dispatchTouchEvent(e);
			e.recycle();
		}
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
	}

	/** Scrolls to the end of the content, as a user does to load more: a fling for a list. */
	protected static void scrollToEnd(View v) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		looper.idleFor(100, TimeUnit.MILLISECONDS);
		if (v instanceof ScrollView) {
			v.scrollTo(0, 0);
			v.scrollTo(0, ((ScrollView) v).getChildAt(0).getHeight() - v.getHeight());
			// On a device the next frame tells the tree observer of the scroll; Robolectric draws none.
			ReflectionHelpers.callInstanceMethod(v.getViewTreeObserver(), "dispatchOnScrollChanged");
		}
		for (int i = 0; i < 10 && v.canScrollVertically(1); i++) {
			((AbsListView) v).fling(30000);
			looper.idleFor(3, TimeUnit.SECONDS);
		}
		looper.idleFor(1, TimeUnit.SECONDS);
	}

	/** Pulls the list down by touch, as a user reloads it. */
	protected static void pullDown(ListView list) {
		drag((View) list.getParent().getParent(), 100, 900);
	}

	/**
	 * Another user's request straight to the stub backend, to set up what the test needs: form fields
	 * as name, value, name, value… Answers the backend's reply.
	 */
	protected static String postToServer(String path, String... fields) {
		try {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < fields.length; i += 2) {
				body.append(i > 0 ? "&" : "").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("hellobaby.server") + "index.php/" + path).openConnection();
			c.setDoOutput(true);
			OutputStream out = c.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			assertEquals(200, c.getResponseCode());
			return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** postToServer for a request that the backend must accept ({"s":200,…}). */
	protected static void postAcceptedByServer(String path, String... fields) {
		String reply = postToServer(path, fields);
		if (!reply.contains("\"s\":200")) {
			throw new AssertionError(reply);
		}
	}
}
