/*
 * Starts StubServer, points the app at it through the hellobaby.server property, launches the main
 * screen and pumps its looper so replies arrive. It then renders the decor view to a PNG and
 * prints the visible texts by walking the view tree. The server URL must be set before launch,
 * because the app reads it once it starts.
 */
package com.hello.baby;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hello.baby.activity.MainActivity;
import com.hello.baby.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * README's start command: starts the stub backend on the port given by -Dport (8080 by default),
 * launches the app through its manifest's launcher intent under Robolectric, writes the first
 * screen to target/start.png and prints its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// The URL uses the port that start returns, not the requested one.
		int port = StubServer.start(Integer.getInteger("port", 8080));
		System.setProperty("hellobaby.server", "http://127.0.0.1:" + port + "/");
		AppTestBase.dropConnectionReadingSteps();
		MainActivity main = AppTestBase.launch().get();
		// About two seconds in all (100 × 20 ms). Each pass runs the queued main-thread work, and
		// the sleep lets replies from background threads arrive before the next pass.
		for (int i = 0; i < 100; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		View root = main.getWindow().getDecorView();
		// The bitmap is sized to the laid-out decor view; createBitmap throws if either size is
		// zero.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/start.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen written to target/start.png; its texts:");
		printTexts(root);
		StubServer.stop();
	}

	/**
	 * Walks the tree depth-first in child order. An invisible or gone view ends the walk of its
	 * whole subtree, and empty texts are skipped.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
