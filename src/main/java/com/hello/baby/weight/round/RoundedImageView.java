package com.hello.baby.weight.round;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.hello.baby.R;

/**
 * ImageView that shows its picture with rounded corners (riv_corner_radius, or one radius per
 * corner) or as an oval (riv_oval), with an optional border (riv_border_width, riv_border_color).
 * The picture is laid out by the scale type as usual, then drawn through a BitmapShader into the
 * rounded shape.
 */
public class RoundedImageView extends ImageView {
    /** Radius of each corner, indexed by the Corner constants */
    private final float[] mCornerRadii = new float[4];
    private final float mBorderWidth;
    private final boolean mOval;
    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final Path mPath = new Path();
    private Bitmap mBitmap;
    private Canvas mBitmapCanvas;

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
        float radius = a.getDimension(R.styleable.RoundedImageView_riv_corner_radius, 0);
        mCornerRadii[Corner.TOP_LEFT] = a.getDimension(R.styleable.RoundedImageView_riv_corner_radius_top_left, radius);
        mCornerRadii[Corner.TOP_RIGHT] = a.getDimension(R.styleable.RoundedImageView_riv_corner_radius_top_right, radius);
        mCornerRadii[Corner.BOTTOM_RIGHT] = a.getDimension(R.styleable.RoundedImageView_riv_corner_radius_bottom_right, radius);
        mCornerRadii[Corner.BOTTOM_LEFT] = a.getDimension(R.styleable.RoundedImageView_riv_corner_radius_bottom_left, radius);
        mBorderWidth = a.getDimension(R.styleable.RoundedImageView_riv_border_width, 0);
        mBorderPaint.setColor(a.getColor(R.styleable.RoundedImageView_riv_border_color, Color.BLACK));
        mOval = a.getBoolean(R.styleable.RoundedImageView_riv_oval, false);
        a.recycle();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorderWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (getDrawable() == null || w == 0 || h == 0) {
            super.onDraw(canvas);
            return;
        }
        if (mBitmap == null || mBitmap.getWidth() != w || mBitmap.getHeight() != h) {
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mBitmapCanvas = new Canvas(mBitmap);
            mBitmapPaint.setShader(new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        // The picture is drawn as a plain ImageView would draw it, then fills the shape.
        mBitmap.eraseColor(Color.TRANSPARENT);
        super.onDraw(mBitmapCanvas);
        float inset = mBorderWidth / 2;
        mRect.set(getPaddingLeft() + inset, getPaddingTop() + inset, w - getPaddingRight() - inset, h - getPaddingBottom() - inset);
        mPath.reset();
        if (mOval) {
            mPath.addOval(mRect, Path.Direction.CW);
        } else {
            // Path takes the radii clockwise from top-left, the order of the Corner values.
            float[] radii = new float[8];
            for (int i = 0; i < 4; i++) {
                radii[2 * i] = mCornerRadii[i];
                radii[2 * i + 1] = mCornerRadii[i];
            }
            mPath.addRoundRect(mRect, radii, Path.Direction.CW);
        }
        canvas.drawPath(mPath, mBitmapPaint);
        if (mBorderWidth > 0) {
            canvas.drawPath(mPath, mBorderPaint);
        }
    }
}
