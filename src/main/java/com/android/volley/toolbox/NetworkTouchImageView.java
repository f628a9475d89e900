/*
 * Shows a network image in the parent image view by asking a Volley ImageLoader for the URL given
 * to setImageUrl, and falls back to a default or error image set through the setters. A load is
 * tried from setImageUrl and again on every layout pass, because the view's size is only known
 * after layout. loadImageIfNecessary waits while the view has no size, keeps the pending container
 * when the URL is unchanged, and cancels it when the URL changes. The current ImageContainer is
 * the shared state; it is cancelled and cleared on detach, so a later attach and layout start a
 * new request.
 */
package com.android.volley.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;

import com.android.volley.Model.TouchImageView;
import com.android.volley.VolleyError;

public class NetworkTouchImageView
        extends TouchImageView {
    /**
     * Placeholder bitmap, used only when mDefaultImageId is 0; each default setter clears the
     * other field of the pair.
     */
    @Nullable
    Bitmap mDefaultImageBitmap;
    /**
     * Network image loader to request or cache networked images.
     */
    private ImageLoader mImageLoader;
    /**
     * The URL of the network image to load
     */
    private String mUrl;
    /**
     * Resource ID of the image to be used as a placeholder until the network image is loaded.
     */
    private int mDefaultImageId;
    /**
     * Resource ID of the image to be used if the network response fails
     */
    private int mErrorImageId;
    /**
     * Error bitmap, used only when mErrorImageId is 0; each error setter clears the other field of
     * the pair.
     */
    @Nullable
    private Bitmap mErrorImageBitmap;
    /**
     * Local copy of the ImageContainer.
     */
    private ImageLoader.ImageContainer mImageContainer;

    public NetworkTouchImageView(Context context) {
        this(context, null);
    }

    public NetworkTouchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetworkTouchImageView(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Prefers the resource ID over the bitmap; with neither set the image is cleared, so an old
     * network bitmap does not stay after the URL is emptied or changed.
     */
    private void setDefaultImageOrNull() {
        if (mDefaultImageId != 0) {
            setImageResource(mDefaultImageId);
            return;
        }
        if (mDefaultImageBitmap != null) {
            setImageBitmap(mDefaultImageBitmap);
        }
        else {
            setImageBitmap(null);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    /**
     * Starts, keeps or cancels the request for mUrl from the view's size and the current
     * container; isInLayoutPass is true only from onLayout and makes immediate responses be posted
     * instead of applied at once.
     */
    void loadImageIfNecessary(final boolean isInLayoutPass) {
        int width = getWidth();
        int height = getHeight();
        ImageView.ScaleType scaleType = getScaleType();
        boolean wrapWidth = false;
        boolean wrapHeight = false;
        if (getLayoutParams() != null) {
            wrapWidth =
                    (getLayoutParams().width == FrameLayout.LayoutParams.WRAP_CONTENT);
            wrapHeight =
                    (getLayoutParams().height == FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        // With a 0x0 size the load waits for layout unless both sides wrap content. E.g. 0x0 with
        // width MATCH_PARENT returns here, while 0x0 with both WRAP_CONTENT goes on.
        if ((width == 0) && (height == 0) && (!wrapWidth || !wrapHeight)) {
            return;
        }
        if (TextUtils.isEmpty(mUrl)) {
            if (mImageContainer != null) {
                mImageContainer.cancelRequest();
                mImageContainer = null;
            }
            setDefaultImageOrNull();
            return;
        }
        // The same URL is already requested or loaded, so repeated layout passes do not refetch; a
        // different URL cancels the old request and shows the placeholder meanwhile.
        if (mImageContainer != null && mImageContainer.getRequestUrl() != null) {
            if (mImageContainer.getRequestUrl().equals(mUrl)) {
                return;
            }
            mImageContainer.cancelRequest();
            setDefaultImageOrNull();
        }
        // A wrapped side passes 0, which Volley's ImageLoader treats as no limit on that side;
        // e.g. a 300x0 view wrapping its height asks for maxWidth 300 and maxHeight 0.
        int maxWidth = wrapWidth ? 0 : width;
        int maxHeight = wrapHeight ? 0 : height;
        mImageContainer = mImageLoader.get(mUrl,
                new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Resource ID first, then bitmap; with neither set the current image stays
                        // as it is.
                        if (mErrorImageId != 0) {
                            setImageResource(mErrorImageId);
                            return;
                        }
                        if (mErrorImageBitmap != null) {
                            setImageBitmap(mErrorImageBitmap);
                            return;
                        }
                    }

                    @Override
                    public void onResponse(final ImageLoader.ImageContainer response,
                                           boolean isImmediate) {
                        // Defer immediate responses during layout so the bitmap is not set mid-layout
                        if ((isImmediate) && (isInLayoutPass)) {
                            // The posted call re-enters onResponse with isImmediate false, so the
                            // bitmap is set after the layout pass ends.
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    onResponse(response, false);
                                }
                            });
                            return;
                        }
                        // A null bitmap here is Volley's immediate response for an image not yet
                        // cached, so the default image is shown until the real response arrives.
                        if (response.getBitmap() != null) {
                            setImageBitmap(response.getBitmap());
                            return;
                        }
                        if (mDefaultImageId != 0) {
                            setImageResource(mDefaultImageId);
                            return;
                        }
                        if (mDefaultImageBitmap != null) {
                            setImageBitmap(mDefaultImageBitmap);
                            return;
                        }
                    }
                }, maxWidth, maxHeight, scaleType);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Because mImageContainer is null afterwards, the next layout after reattaching starts a
        // fresh load instead of hitting the same-URL check.
        if (mImageContainer != null) {
            mImageContainer.cancelRequest();
            setImageBitmap(null);
            mImageContainer = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Each layout pass rechecks the load now that the size is known; the same-URL check keeps
        // this cheap.
        loadImageIfNecessary(true);
    }

    /**
     * Clearing the resource ID lets the bitmap win, since the ID is checked first; it shows on the
     * next load decision, not at once.
     */
    public void setDefaultImageBitmap(Bitmap defaultImageBitmap) {
        mDefaultImageId = 0;
        mDefaultImageBitmap = defaultImageBitmap;
    }

    public void setDefaultImageResId(int defaultImage) {
        mDefaultImageBitmap = null;
        mDefaultImageId = defaultImage;
    }

    public void setErrorImageBitmap(Bitmap errorImageBitmap) {
        mErrorImageId = 0;
        mErrorImageBitmap = errorImageBitmap;
    }

    public void setErrorImageResId(int errorImage) {
        mErrorImageBitmap = null;
        mErrorImageId = errorImage;
    }

    /**
     * Stores the URL and loader, then tries a load right away, which does nothing yet if the view
     * has no size.
     */
    @MainThread
    public void setImageUrl(String url, ImageLoader imageLoader) {
        Threads.throwIfNotOnMainThread();

        mUrl = url;
        mImageLoader = imageLoader;

        loadImageIfNecessary(false);
    }
}
