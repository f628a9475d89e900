/*
 * Positions the image with one Matrix plus a zoom factor kept in step with it. Pinches go through
 * a ScaleGestureDetector, and double-taps and drags through a GestureDetector; both end in zoomBy
 * or a direct translate. Every change passes through applyMatrix, which clamps the image back into
 * view before the matrix is handed to the ImageView. resetZoom rebuilds the fit-to-view matrix and
 * sets zoom back to 1 whenever the image or the view size changes.
 */
package com.android.volley.Model;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its image to the view and lets the user zoom it by pinching (1x to 4x),
 * pan it while zoomed, and zoom in or back out by double-tapping. A new image (setImageBitmap,
 * which passes through setImageDrawable, or setImageResource; null included) resets the zoom.
 */
public class TouchImageView extends ImageView {

    /**
     * Zoom is measured against the fitted size, so 1 means the whole image fits the view; zoomBy
     * clamps every change to the range 1 to 4.
     */
    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 4f;
    private static final float DOUBLE_TAP_ZOOM = 2.5f;

    /**
     * Holds the fit scale and centring from resetZoom, with the user's zoom and pan applied on
     * top.
     */
    private Matrix imageMatrix;
    private float zoom = MIN_ZOOM;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        imageMatrix = new Matrix();
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // At zoom 1 the factor is 2.5 / 1, which zooms to 2.5x about the tap; at zoom 3 it
                // is 1 / 3, which returns to 1x.
                zoomBy(((zoom > MIN_ZOOM) ? MIN_ZOOM : DOUBLE_TAP_ZOOM) / zoom, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Dragging at 1x is ignored, since applyMatrix would centre the image straight
                // back. The distances are negated because GestureDetector reports the previous
                // position minus the current one.
                if (zoom > MIN_ZOOM) {
                    imageMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }
        });
        resetZoom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed, a pan must not be taken over by a parent such as a ViewPager.
        if (getParent() != null) {
            // Two pointers also block interception, so a parent cannot take over a pinch started
            // at 1x.
            getParent().requestDisallowInterceptTouchEvent(zoom > MIN_ZOOM || event.getPointerCount() > 1);
        }
        // Always consuming the event keeps the rest of each gesture coming to this view.
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetZoom();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        resetZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view's size, so a relayout or rotation drops any zoom and pan.
        resetZoom();
    }

    /**
     * Fits the whole image in the view, centred. Does nothing before the constructor has run,
     * since ImageView sets its drawable from the constructor of its own.
     */
    private void resetZoom() {
        if (imageMatrix == null) {
            return;
        }
        Drawable drawable = getDrawable();
        zoom = MIN_ZOOM;
        imageMatrix.reset();
        // With no drawable, an image without size, or a view not yet measured, the matrix stays
        // the identity, so the image draws at its own size from the top left until a later reset.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && getWidth() > 0 && getHeight() > 0) {
            // Example: a 1000x500 view and a 2000x2000 image give min(0.5, 0.25) = 0.25, so the
            // image is 500x500 and is moved 250 right and 0 down.
            float scale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(),
                    (float) getHeight() / drawable.getIntrinsicHeight());
            imageMatrix.setScale(scale, scale);
            imageMatrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * scale) / 2f,
                    (getHeight() - drawable.getIntrinsicHeight() * scale) / 2f);
        }
        setImageMatrix(imageMatrix);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // At zoom 3, a factor of 2 clamps to 4, and the matrix then scales by only 4 / 3, so the
        // matrix and zoom stay in step.
        float newZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom * factor));
        // Scaling about the focus point keeps the spot under the fingers or the tap where it is.
        imageMatrix.postScale(newZoom / zoom, newZoom / zoom, focusX, focusY);
        zoom = newZoom;
        applyMatrix();
    }

    /**
     * Keeps the image on screen: centred along an axis where it is smaller than the view, and
     * with no gap at the edges where it is larger.
     */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        // With no drawable, the matrix is applied without clamping.
        if (drawable != null) {
            RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // mapRect turns the image's own bounds into its current rectangle in view coordinates.
            imageMatrix.mapRect(bounds);
            imageMatrix.postTranslate(getCorrection(bounds.left, bounds.right, getWidth()),
                    getCorrection(bounds.top, bounds.bottom, getHeight()));
        }
        setImageMatrix(imageMatrix);
    }

    private static float getCorrection(float start, float end, float viewSize) {
        // Example: in a 1000-wide view, an image spanning 100 to 700 is 600 wide, so the shift is
        // (1000 - 600) / 2 - 100 = 100, moving it to 200..800, centred.
        if (end - start <= viewSize) {
            return (viewSize - (end - start)) / 2f - start;
        }
        // Example: a larger image whose left edge is at 50 gets -50, closing the gap; one whose
        // right edge is at 900 in a 1000-wide view gets +100.
        if (start > 0) {
            return -start;
        }
        if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }
}
