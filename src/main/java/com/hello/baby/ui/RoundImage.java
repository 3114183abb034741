package com.hello.baby.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.hello.baby.R;
import com.hello.baby.imageloader.UrlImageViewHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Image view masked to an oval or rounded rectangle, inset by a border, that loads its picture
 * from a URL.
 */
public class RoundImage extends RoundImageMask{

    /** Default user type ratio */
    private static final float USER_TYPE_RATIO = 0.372f;
    /** Default image border ratio */
    private static final float BORDER_SIZE_RATIO = 0.0872f;
    /** All mask bitmaps */
    private static Map<String, Bitmap> maskBitmaps = new HashMap<String, Bitmap>();

    // ========================================================================
    // Members
    // ========================================================================
    /** The style context */
    private Context context = null;
    /** Whether the mask is an oval or a rounded rectangle */
    private boolean isOval = true;
    /** Border size */
    private int borderSize = 0;
    /** Border size ratio */
    private float borderSizeRatio = 0.0f;
    /** the url */
    private String url = null;
    

    // ========================================================================
    // Constructors
    // ========================================================================
    /**
     * Constructor
     * @param context The style context
     * @see android.widget.ImageView#ImageView(android.content.Context)
     */
    public RoundImage(Context context) {
        super(context);

        initialize(context, null);
    }

    /**
     * Constructor
     * @param context The style context
     * @param attributeSet The attribute set
     * @see android.widget.ImageView#ImageView(android.content.Context, android.util.AttributeSet)
     */
    public RoundImage(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        initialize(context, attributeSet);
    }

    /**
     * Constructor
     * @param context The style context
     * @param attributeSet The attribute set
     * @param defStyle The definition style
     * @see android.widget.ImageView#ImageView(android.content.Context, android.util.AttributeSet,
     *      int)
     */
    public RoundImage(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        initialize(context, attributeSet);
    }

    // ========================================================================
    // Getters and setters
    // ========================================================================
    /**
     * Whether the mask is an oval
     * @return whether the mask is an oval
     */
    public boolean isOval() {
        return isOval;
    }

    /**
     * Setting about whether the mask is an oval or a rounded rectangle
     * @param isOval
     */
    public void setOval(boolean isOval) {
        this.isOval = isOval;
    }

    @Override
    protected Bitmap createMask() {
        Bitmap ret = null;
        Rect paddingRect = createPadding();
        Rect maskRect = createMaskRect();
        // Masks are cached statically across all views, keyed by the padded width and height, the
        // shape and the mask rect, e.g. "120_80_true_[4,4][116,76]".
        String bitmapName = new StringBuilder(String.valueOf(paddingRect.width())).append("_")
                .append(paddingRect.height()).append("_").append(isOval).append("_")
                .append(maskRect.toShortString()).toString();
        /** Try to extract the bitmap from cache */
        ret = maskBitmaps.get(bitmapName);
        /** If not successfully, re-create it */
        if (ret == null || ret.isRecycled()) {
            // If allocation fails, nothing is cached and the error is only logged.
            try {
                ret = Bitmap.createBitmap(paddingRect.width(), paddingRect.height(),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(ret);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // Only alpha matters under DST_IN: opaque black keeps the image inside the shape
                // and everything outside it is cleared.
                paint.setColor(0xFF000000);
                if (isOval) {
                    canvas.drawOval(new RectF(maskRect), paint);
                } else {
                    // The corner radius is a fixed 10 px in both directions and is not scaled for
                    // density.
                    canvas.drawRoundRect(new RectF(maskRect), 10f, 10f, paint);
                }
                maskBitmaps.put(bitmapName, ret);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    @Override
    protected Rect createMaskRect() {
        Rect paddingRect = createPadding();
        int paddingWidth = paddingRect.width();
        int paddingHeight = paddingRect.height();
        int borderSize = 0;
        // A non-negative borderSize wins. A negative one switches to borderSizeRatio of the
        // shorter padded side, e.g. 0.1 × min(200, 150) = 15 px.
        if (this.borderSize >= 0) {
            borderSize = this.borderSize;
        } else {
            borderSize = Math.round(Math.min(paddingWidth, paddingHeight) * borderSizeRatio);
        }

        // These coordinates are relative to the padded area, not the view; onDraw offsets them by
        // the padding.
        return new Rect(borderSize, borderSize, paddingWidth - borderSize, paddingHeight
                - borderSize);
    }

    @Override
    protected void drawIcon(Canvas canvas) {
        if (context == null) {
            return;
        }
        

    }

    /**
     * Getter of border size.
     * @return The border size
     */
    public int getBorderSize() {
        return borderSize;
    }

    /**
     * Setter of border size.
     * @param borderSize The border size
     */
    public void setBorderSize(int borderSize) {
        // This takes effect only when the mask rect is rebuilt, which happens after a size change.
        this.borderSize = borderSize;
    }

    /**
     * Getter of border size ratio.
     * @return The border size ratio
     */
    public float getBorderSizeRatio() {
        return borderSizeRatio;
    }

    /**
     * Setter of border size ratio.
     * @param borderSizeRatio The border size ratio value
     */
    public void setBorderSizeRatio(float borderSizeRatio) {
        // This is used only while borderSize is negative, and takes effect after the next size
        // change.
        this.borderSizeRatio = borderSizeRatio;
    }

    /**
     * Getter of the url.
     * @return the url
     */
    public String getUrl() {
        return url;
    }

    /**
     * Setter of the url.
     * @param url The url of the resource
     */
    public void setUrl(String url) {
        // This compares references: an equal but distinct string still reloads, while the same
        // instance never does. Use resetUrl to force a reload.
        if (this.url != url) {
            this.url = url;

            this.loadUrl();
        }
    }

    /**
     * Reset the url without any check
     * @param url The url of the resource
     */
    public void resetUrl(String url) {
        this.url = url;

        this.loadUrl();
    }

    // ========================================================================
    // Methods
    // ========================================================================
    /**
     * Initialization
     * @param context The context interface
     * @param attributeSet The attributes
     */
    protected void initialize(Context context, AttributeSet attributeSet) {
        this.context = context;

        // With a null attributeSet (the code-only constructor), both values fall back to their
        // defaults of 0.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.AvatarImage);
        this.setBorderSize(typedArray.getDimensionPixelSize(R.styleable.AvatarImage_aiBorderSize, 0));
        this.setBorderSizeRatio(typedArray.getFloat(R.styleable.AvatarImage_aiBorderSizeRatio, 0.0f));
        // A TypedArray must be recycled once its values are read.
        typedArray.recycle();
    }

    private void loadUrl() {
        // Passes this view to UrlImageViewHelper to set the drawable for url.
        UrlImageViewHelper.setUrlDrawable(this, url);
    }
}
