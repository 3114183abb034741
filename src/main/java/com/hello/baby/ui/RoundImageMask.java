package com.hello.baby.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image view with a mask
 * 
 */
public class RoundImageMask extends ImageView {

	/**
	 * A size change drops the mask and both rects so onDraw rebuilds them for the new dimensions.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		/** If size changed, make the mask and drawings to re-creation */
		if (mask != null && !mask.isRecycled()) {
			// The mask may be the same bitmap held in RoundImage's shared cache, so createMask
			// there must treat recycled entries as missing.
			mask.recycle();
		}

		maskRect = null;
		padding = null;
	}

	// ========================================================================
	// Constants
	// ========================================================================
	/** The transfer mode to draw the bitmap */
	private static final Xfermode MASK_XFERMODE = new PorterDuffXfermode(
			PorterDuff.Mode.DST_IN);

	// ========================================================================
	// Members
	// ========================================================================
	/** The paint */
	private Paint paint = null;
	/** The mask to erase the image */
	private Bitmap mask = null;
	/** The mask rectangle */
	private Rect maskRect = null;
	/** The padding for the mask */
	private Rect padding = null;

	// ========================================================================
	// Constructors
	// ========================================================================
	/**
	 * Constructor
	 * 
	 * @param context
	 *            The style context
	 * @see android.widget.ImageView#ImageView(android.content.Context)
	 */
	public RoundImageMask(Context context) {
		super(context);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *            The style context
	 * @param attributeSet
	 *            The attribute set
	 * @see android.widget.ImageView#ImageView(android.content.Context,
	 *      android.util.AttributeSet)
	 */
	public RoundImageMask(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *            The style context
	 * @param attributeSet
	 *            The attribute set
	 * @param defStyle
	 *            The definition style
	 * @see android.widget.ImageView#ImageView(android.content.Context,
	 *      android.util.AttributeSet, int)
	 */
	public RoundImageMask(Context context, AttributeSet attributeSet,
			int defStyle) {
		super(context, attributeSet, defStyle);
	}

	// ========================================================================
	// Methods for Override
	// ========================================================================
	/**
	 * Draw the image with mask. If the mask not ready, generated.
	 * 
	 * @param canva
	 *            The canvas
	 * @see android.widget.ImageView#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canva) {
		Drawable drawable = getDrawable();

		if (drawable != null) {
			// A null mask, the base default, makes the drawable draw without masking.
			if (mask == null || mask.isRecycled()) mask = createMask();
			if (maskRect == null) maskRect = createMaskRect();

			if (mask == null) {
				drawable.draw(canva);
			} else {
				if (padding == null) padding = createPadding();

				if (paint == null) {
					paint = new Paint();
					paint.setFilterBitmap(false);
					// With DST_IN, layer pixels survive only where the mask is opaque.
					paint.setXfermode(MASK_XFERMODE);
				}

				// An offscreen layer confines DST_IN to this view's pixels, leaving whatever lies
				// beneath on the canvas untouched.
				int saveCount = canva.saveLayer(0, 0, getWidth(),
						getHeight(), null, Canvas.MATRIX_SAVE_FLAG
								| Canvas.CLIP_SAVE_FLAG
								| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
								| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
								| Canvas.CLIP_TO_LAYER_SAVE_FLAG);

				/** Draw the background */
				drawBackground(canva);

				if (maskRect == null) {
					drawable.setBounds(padding);
				} else {
					// The mask rect is shifted into view coordinates. For example, padding
					// (10,10,210,210) and maskRect (5,5,195,195) give bounds (15,15,205,205).
					drawable.setBounds(padding.left + maskRect.left, padding.top
							+ maskRect.top,
							padding.right - (padding.width() - maskRect.right),
							padding.bottom
									- (padding.height() - maskRect.bottom));
				}

				/** Draw the drawable */
				drawable.draw(canva);

				/** Draw the bitmap with mask */
				canva.drawBitmap(mask, padding.left, padding.top, paint);

				/** Draw the icon */
				drawIcon(canva);

				// The masked layer is composited onto the real canvas here.
				canva.restoreToCount(saveCount);
			}
		}
	}

	// ========================================================================
	// Methods
	// ========================================================================
	/**
	 * Create a mask
	 * 
	 * @return The mask bitmap
	 */
	protected Bitmap createMask() {
		// Returning null disables masking; subclasses supply the shape.
		return null;
	}

	/**
	 * Create a mask rectangle
	 * 
	 * @return The mask rectangle
	 */
	protected Rect createMaskRect() {
		// Returning null sizes the drawable to the whole padded area.
		return null;
	}

	/**
	 * Draw a background below the drawable; does nothing by default
	 * 
	 * @param canva
	 *            The canvas
	 */
	protected void drawBackground(Canvas canva) {
	}

	/**
	 * Draw icons onto the canvas
	 * 
	 * @param canva
	 *            The canvas
	 */
	protected void drawIcon(Canvas canva) {
	}

	/**
	 * Create the padding
	 * 
	 * @return The rectangle shown the padding
	 */
	protected Rect createPadding() {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int right = getPaddingRight();
		int bottom = getPaddingBottom();
		int width = getWidth();
		int height = getHeight();

		// This is the area inside the padding in view coordinates; before layout its width and
		// height are 0 or negative.
		return new Rect(left, top, width - right, height - bottom);
	}
}
