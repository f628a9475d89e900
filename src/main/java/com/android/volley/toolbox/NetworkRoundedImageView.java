/*
 * Replaces NetworkImageView's drawing with its own onDraw, leaving image loading to
 * NetworkImageView. onDraw fits a circle into the padded content area, fills it, paints the image
 * through a BitmapShader whose matrix centre-crops it, then strokes the border. getShaderBitmap
 * turns the current drawable into a bitmap and caches it until the drawable object changes. The
 * three Paints and the shader matrix are reused on every frame.
 */
package com.android.volley.toolbox;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.android.volley.R;

/**
 * A NetworkImageView drawn as a circle: the image is centre-cropped into the largest circle that
 * fits, over an optional background fill and under an optional border. The CircleImageView
 * attributes are read with defaults of no border (black), no overlay and a transparent fill.
 */
public class NetworkRoundedImageView extends NetworkImageView {

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    /**
     * The border width in pixels, rounded from the dimension attribute.
     */
    private int borderWidth;
    /**
     * When true, the image uses the full radius and the border is drawn over its rim; when false,
     * the image stops inside the border.
     */
    private boolean borderOverlay;
    /**
     * The drawable that shaderBitmap and the shader were built from, compared by identity.
     */
    private Drawable shaderDrawable;
    private Bitmap shaderBitmap;

    public NetworkRoundedImageView(Context context) {
        this(context, null);
    }

    public NetworkRoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetworkRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
        borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_civ_border_width, 0);
        borderOverlay = a.getBoolean(R.styleable.CircleImageView_civ_border_overlay, false);
        borderPaint.setColor(a.getColor(R.styleable.CircleImageView_civ_border_color, Color.BLACK));
        // civ_fill_color is the older name of civ_circle_background_color.
        fillPaint.setColor(a.getColor(R.styleable.CircleImageView_civ_circle_background_color,
                a.getColor(R.styleable.CircleImageView_civ_fill_color, Color.TRANSPARENT)));
        // The TypedArray must be recycled after its values are read.
        a.recycle();

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
    }

    /**
     * Shows the bitmap at once, e.g. a photo just taken, as well as keeping it as the default
     * image.
     */
    @Override
    public void setDefaultImageBitmap(Bitmap defaultImage) {
        super.setDefaultImageBitmap(defaultImage);
        setImageBitmap(defaultImage);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a 120x100 view with padding 10 on every side gives a 100x80 content area, a
        // centre at (60, 50) and a radius of 40.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float radius = Math.min(width, height) / 2f;
        // With radius 40 and borderWidth 4, the image radius is 36 without overlay and stays 40
        // with it.
        float imageRadius = borderOverlay ? radius : radius - borderWidth;

        // Only a fully transparent fill is skipped; any other colour, even a partly transparent
        // one, is drawn.
        if (fillPaint.getColor() != Color.TRANSPARENT) {
            canvas.drawCircle(cx, cy, imageRadius, fillPaint);
        }

        Bitmap bitmap = getShaderBitmap();
        if (bitmap != null) {
            // Centre-crop the bitmap into the circle's square.
            float scale = 2 * imageRadius / Math.min(bitmap.getWidth(), bitmap.getHeight());
            shaderMatrix.setScale(scale, scale);
            shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
            // The shader is never null here, because a non-null bitmap from getShaderBitmap means
            // it set a shader on bitmapPaint in the same call.
            bitmapPaint.getShader().setLocalMatrix(shaderMatrix);
            canvas.drawCircle(cx, cy, imageRadius, bitmapPaint);
        }

        if (borderWidth > 0) {
            // The stroke straddles its path, so a radius of radius - borderWidth / 2 keeps the
            // border's outer edge at radius: with radius 40 and width 4, the path is at 38 and the
            // border covers 36 to 40.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }

    /**
     * The current drawable as a bitmap, with the paint's shader built for it; rebuilt only when
     * the drawable changes. Null when there is nothing to draw.
     */
    private Bitmap getShaderBitmap() {
        Drawable drawable = getDrawable();
        // A drawable that changes in place keeps the old bitmap; only a different drawable object
        // rebuilds it.
        if (drawable != shaderDrawable) {
            shaderDrawable = drawable;
            shaderBitmap = toBitmap(drawable);
            bitmapPaint.setShader((shaderBitmap != null)
                    ? new BitmapShader(shaderBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP) : null);
        }
        return shaderBitmap;
    }

    private Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            // The drawable's own bitmap is used at full size without a copy; the shader matrix in
            // onDraw does the scaling.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without a size (colours, shapes) are rendered at the view's size.
        int width = (drawable.getIntrinsicWidth() > 0) ? drawable.getIntrinsicWidth() : getWidth();
        int height = (drawable.getIntrinsicHeight() > 0) ? drawable.getIntrinsicHeight() : getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        // Every distinct drawable that is not a BitmapDrawable allocates a new ARGB_8888 bitmap of
        // this size.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
