/*
 * Builds a RoundImage from an attribute set and checks the border size it reads. It then draws the
 * view, filled with a solid red bitmap, into an offscreen 40x40 bitmap and samples pixels to see
 * where its mask lets the image through. Native graphics mode makes those pixels real.
 */
package com.hello.baby.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

/** An example run of RoundImage, which no screen uses: its border attribute and its round mask. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundImageTest {

	@Test
	public void readsItsBorderAndDrawsInsideTheMask() {
		// A set-up activity supplies the context that the view's constructors take.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A px value needs no density conversion, so the 4 checked below holds on any screen.
		AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(com.hello.baby.R.attr.aiBorderSize, "4px").build();
		RoundImage image = new RoundImage(activity, attrs);
		assertEquals(4, image.getBorderSize());

		Bitmap drawn = draw(image);
		// (20,20) is the centre; (20,1) lies 19 px from it, inside a full 40 px circle, yet is
		// expected transparent, so the bordered mask stops short of the edge.
		assertEquals(Color.RED, drawn.getPixel(20, 20));
		assertEquals(0, Color.alpha(drawn.getPixel(1, 1)));
		assertEquals(0, Color.alpha(drawn.getPixel(20, 1)));

		// A rounded rectangle with no border, of the same size, has a mask of its own.
		RoundImage square = new RoundImage(activity);
		square.setOval(false);
		// With no border and oval off, the top edge's midpoint shows the image; the corners are
		// not checked.
		assertEquals(Color.RED, draw(square).getPixel(20, 1));
	}

	/**
	 * Measuring with EXACTLY specs and laying out give the view the 40x40 size that the sampled
	 * positions assume.
	 */
	private static Bitmap draw(RoundImage image) {
		image.setImageBitmap(solid(40, 40));
		image.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
		image.layout(0, 0, 40, 40);
		Bitmap drawn = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		image.draw(new Canvas(drawn));
		return drawn;
	}

	/**
	 * A single opaque colour, so any pixel that is drawn reads exactly Color.RED.
	 */
	private static Bitmap solid(int w, int h) {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		return bitmap;
	}
}
