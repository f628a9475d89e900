/*
 * Extends RecyclerView with generated empty, error and loading panels that sit in the same parent
 * container as the list and take its place. setupViews, or setupHandlers and setupDefaultHandlers,
 * which pass the list's own parent, builds the three panels hidden. After that, setAdapter,
 * showLoading, showError, setVisibility and adapter data changes set the state flags and rerun the
 * update methods, which decide which panel shows and whether the list stays visible. Texts,
 * colours, drawables and a bottom offset come from XML attributes read at construction. The nested
 * LoadMoreAdapter adds a footer row and requests more data as scrolling nears the end.
 */
package com.calbetra.recyclerextended;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class RecyclerViewExtended extends RecyclerView {
    /**
     * Side of the square empty-state image in dp; createEmptyView multiplies it by display
     * density, so 100 at density 2 gives 200 px.
     */
    private static final float emptyImageSize = 100;
    /**
     * Panel texts start empty, and readAttributes also maps a missing XML string to an empty
     * string.
     */
    String emptyTitleText = "", emptyDescText = "", emptyButtonText = "", loadingText = "";
    String errorTitleText = "", errorDescText = "";
    /**
     * These values are read only when a panel is built, so a later change affects only panels
     * built afterwards. layoutOffset is in pixels and becomes each panel's bottom margin.
     */
    int emptyButtonTextColor = Color.WHITE,
            loadingProgressBarColor = Color.BLUE,
            titleTextColor = Color.BLACK,
            descTextColor = Color.BLACK,
            layoutOffset = 0;
    Drawable emptyImageDrawable, emptyButtonBackground;
    /**
     * Read only by createEmptyView, so setShowEmptyButton must run before setupViews to make a
     * difference.
     */
    Boolean showEmptyButton = false;
    /**
     * Each panel is null until it is created or set, and a null panel counts as never active.
     */
    private View emptyView, errorView, loadingView;
    /**
     * Requested states. They take effect only when the matching panel exists; showLoading,
     * showError and setAdapter leave at most one of them true.
     */
    private boolean errorState, loadingState;
    private Context context;
    /**
     * Assigned by setupViews before the create methods add panels to it.
     */
    private RelativeLayout parentLayout;
    /**
     * setAdapter registers this on the current adapter, so inserts, removals and full data changes
     * re-evaluate the empty state.
     */
    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };
    /**
     * The visibility callers asked for, kept apart from the real one because updateEmptyView hides
     * the list through super.setVisibility; panels show only while this is VISIBLE.
     */
    private int currentVisibility;

    /**
     * Records the initial visibility so an XML visibility attribute is honoured by the panel
     * updates, then reads the custom attributes.
     */
    public RecyclerViewExtended(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        currentVisibility = getVisibility();
        readAttributes(attrs);
    }

    public RecyclerViewExtended(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        currentVisibility = getVisibility();
        readAttributes(attrs);
    }

    /**
     * No attribute set here, so every field keeps its declared default.
     */
    public RecyclerViewExtended(Context context) {
        super(context);
        this.context = context;
        currentVisibility = getVisibility();
    }

    /**
     * Sets both the empty panel and the list. Example: 0 items with no error or loading and a
     * VISIBLE request gives panel VISIBLE and list GONE; 5 items gives list VISIBLE and panel
     * GONE; during loading both are GONE. Without an empty panel or an adapter nothing changes,
     * and the list keeps its current visibility.
     */
    private void updateEmptyView() {
        if (emptyView != null && getAdapter() != null) {
            boolean isEmpty = getAdapter().getItemCount() == 0;
            emptyView.setVisibility((isEmpty && !isErrorState() && !isLoadingState() && currentVisibility == VISIBLE) ? VISIBLE : GONE);
            // Calling super keeps currentVisibility as the caller's request and avoids re-entering
            // the overriding setVisibility.
            super.setVisibility((isEmpty || isErrorState() || isLoadingState() || currentVisibility != VISIBLE) ? GONE : VISIBLE);
        }
    }

    /**
     * The error panel shows only in error state while the list is requested VISIBLE.
     */
    private void updateErrorView() {
        if (errorView != null)
            errorView.setVisibility((isErrorState() && currentVisibility == VISIBLE) ? VISIBLE : GONE);
    }

    private void updateLoadingView() {
        if (loadingView != null)
            loadingView.setVisibility((isLoadingState() && currentVisibility == VISIBLE) ? VISIBLE : GONE);
    }

    /**
     * A flag set while its panel is missing is ignored, so supplying the panel later through
     * setErrorView can reveal a pending error.
     */
    private boolean isErrorState() {
        return errorView != null && errorState;
    }

    private boolean isLoadingState() {
        return loadingView != null && loadingState;
    }

    /**
     * Replaces any previous loading panel in parentLayout with a centred column holding a large
     * spinner and the loading text.
     */
    private void createLoadingView() {
        if (loadingView != null)
            parentLayout.removeView(loadingView);

        int padding;
        float density = getResources().getDisplayMetrics().density;

        LinearLayout loadingLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.bottomMargin = layoutOffset;
        loadingLayout.setOrientation(LinearLayout.VERTICAL);
        loadingLayout.setLayoutParams(layoutParams);
        loadingLayout.setGravity(Gravity.CENTER);
        // Padding is 10 dp, with the bottom reduced by layoutOffset: density 2 and an offset of 8
        // px give 20 px on three sides and 12 px at the bottom.
        padding = (int) (density * 10.0F);
        loadingLayout.setPadding(padding, padding, padding, padding - layoutOffset);

        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
        LinearLayout.LayoutParams progressBarParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        progressBarParams.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(progressBarParams);
        loadingLayout.addView(progressBar);

        TextView loadingTV = new TextView(context);
        LinearLayout.LayoutParams loadingTVParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The 10 px top margin is raw pixels, not scaled by density.
        loadingTVParams.setMargins(0, 10, 0, 0);
        loadingTV.setLayoutParams(loadingTVParams);
        loadingTV.setText(loadingText);
        loadingTV.setTextColor(descTextColor);
        loadingTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0F);
        loadingLayout.addView(loadingTV);

        // New panels start hidden; only the update methods make them visible.
        loadingLayout.setVisibility(GONE);
        parentLayout.addView(loadingLayout);

        loadingView = loadingLayout;
    }

    /**
     * Same build pattern as the loading panel: removes the old error panel and adds a hidden,
     * centred column with a bold title and a description, each capped at two lines. Its bottom
     * padding is not reduced by layoutOffset.
     */
    private void createErrorView() {
        if (errorView != null)
            parentLayout.removeView(errorView);

        float density = getResources().getDisplayMetrics().density;

        LinearLayout errorLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.bottomMargin = layoutOffset;
        errorLayout.setLayoutParams(layoutParams);
        errorLayout.setOrientation(LinearLayout.VERTICAL);
        errorLayout.setGravity(Gravity.CENTER);
        int padding = (int) (10.0F * density);
        errorLayout.setPadding(padding, padding, padding, padding);

        TextView errorTitleTV = new TextView(context);
        LinearLayout.LayoutParams errorTitleTVParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        errorTitleTVParams.topMargin = (int) (10.0F * density);
        errorTitleTVParams.bottomMargin = (int) (10.0F * density);
        errorTitleTV.setLayoutParams(errorTitleTVParams);
        errorTitleTV.setMaxLines(2);
        errorTitleTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0F);
        errorTitleTV.setTypeface(errorTitleTV.getTypeface(), Typeface.BOLD);
        errorTitleTV.setGravity(Gravity.CENTER_HORIZONTAL);
        errorTitleTV.setTextColor(titleTextColor);
        errorTitleTV.setText(errorTitleText);
        errorLayout.addView(errorTitleTV);

        TextView errorDescTV = new TextView(context);
        LinearLayout.LayoutParams errorDescParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        errorDescParams.bottomMargin = (int) (density * 10.0F);
        errorDescTV.setLayoutParams(errorDescParams);
        errorDescTV.setMaxLines(2);
        errorDescTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        errorDescTV.setTypeface(errorDescTV.getTypeface(), Typeface.NORMAL);
        errorDescTV.setGravity(Gravity.CENTER_HORIZONTAL);
        errorDescTV.setTextColor(descTextColor);
        errorDescTV.setText(errorDescText);
        errorLayout.addView(errorDescTV);

        errorLayout.setVisibility(GONE);
        parentLayout.addView(errorLayout);

        errorView = errorLayout;
    }

    /**
     * Copies the bm_ attributes into the fields. Missing strings become empty strings, colours
     * fall back to the same defaults the fields declare, and drawables stay null. recycle in
     * finally releases the TypedArray even when a read throws.
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(
                attrs, R.styleable.RecyclerViewExtended, 0, 0);
        try {
            // getString runs twice per attribute, once for the null test and once for the value.
            emptyTitleText = attributes.getString(R.styleable.RecyclerViewExtended_bm_emptyTitleText) == null ?
                    "" : attributes.getString(R.styleable.RecyclerViewExtended_bm_emptyTitleText);
            emptyDescText = attributes.getString(R.styleable.RecyclerViewExtended_bm_emptyDescText) == null ?
                    "" : attributes.getString(R.styleable.RecyclerViewExtended_bm_emptyDescText);
            emptyButtonText = attributes.getString(R.styleable.RecyclerViewExtended_bm_emptyButtonText) == null ?
                    "" : attributes.getString(R.styleable.RecyclerViewExtended_bm_emptyButtonText);
            loadingText = attributes.getString(R.styleable.RecyclerViewExtended_bm_loadingText) == null ?
                    "" : attributes.getString(R.styleable.RecyclerViewExtended_bm_loadingText);
            errorTitleText = attributes.getString(R.styleable.RecyclerViewExtended_bm_errorTitleText) == null ?
                    "" : attributes.getString(R.styleable.RecyclerViewExtended_bm_errorTitleText);
            errorDescText = attributes.getString(R.styleable.RecyclerViewExtended_bm_errorDescText) == null ?
                    "" : attributes.getString(R.styleable.RecyclerViewExtended_bm_errorDescText);
            emptyButtonTextColor = attributes.getColor(R.styleable.RecyclerViewExtended_bm_emptyButtonTextColor, Color.WHITE);
            loadingProgressBarColor = attributes.getColor(R.styleable.RecyclerViewExtended_bm_loadingProgressBarColor, Color.BLUE);
            titleTextColor = attributes.getColor(R.styleable.RecyclerViewExtended_bm_titleTextColor, Color.BLACK);
            descTextColor = attributes.getColor(R.styleable.RecyclerViewExtended_bm_descTextColor, Color.BLACK);
            showEmptyButton = attributes.getBoolean(R.styleable.RecyclerViewExtended_bm_showEmptyButton, false);
            emptyImageDrawable = attributes.getDrawable(R.styleable.RecyclerViewExtended_bm_emptyImageDrawable);
            emptyButtonBackground = attributes.getDrawable(R.styleable.RecyclerViewExtended_bm_emptyButtonBackgroundDrawable);
            layoutOffset = attributes.getDimensionPixelSize(R.styleable.RecyclerViewExtended_bm_layoutOffset, 0);
        } finally {
            attributes.recycle();
        }
    }

    /**
     * Builds the empty panel: a square image, a title, a description and, only when
     * showEmptyButton is true, a button wired to retryHandler. Content is copied from the fields
     * at this moment, so setEmptyContent affects only panels built after it.
     */
    private void createEmptyView(View.OnClickListener retryHandler) {
        if (emptyView != null)
            parentLayout.removeView(emptyView);

        int padding;
        float density = getResources().getDisplayMetrics().density;

        LinearLayout emptyLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.bottomMargin = layoutOffset;
        emptyLayout.setLayoutParams(layoutParams);
        emptyLayout.setOrientation(LinearLayout.VERTICAL);
        padding = (int) (10.0F * density);
        emptyLayout.setGravity(Gravity.CENTER);
        emptyLayout.setPadding(padding, padding, padding, padding);
        ImageView emptyImageView = new ImageView(context);
        // At density 3 the image is 300 px square, and FIT_XY stretches the drawable to fill it.
        int imageViewSize = (int) (emptyImageSize * density);
        LinearLayout.LayoutParams emptyImageParams = new LinearLayout.LayoutParams(imageViewSize, imageViewSize);
        emptyImageParams.gravity = Gravity.CENTER_HORIZONTAL;
        emptyImageView.setLayoutParams(emptyImageParams);
        emptyImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        emptyImageView.setAdjustViewBounds(true);
        // A null drawable leaves the image view blank, but it still takes its fixed size.
        emptyImageView.setImageDrawable(emptyImageDrawable);
        emptyLayout.addView(emptyImageView);

        TextView emptyTitleTV = new TextView(context);
        LinearLayout.LayoutParams emptyTitleTVParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        emptyTitleTVParams.topMargin = (int) (20.0F * density);
        emptyTitleTVParams.bottomMargin = (int) (10.0F * density);
        emptyTitleTV.setLayoutParams(emptyTitleTVParams);
        emptyTitleTV.setMaxLines(2);
        emptyTitleTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0F);
        emptyTitleTV.setTypeface(emptyTitleTV.getTypeface(), Typeface.BOLD);
        emptyTitleTV.setGravity(Gravity.CENTER_HORIZONTAL);
        emptyTitleTV.setTextColor(titleTextColor);
        emptyTitleTV.setText(emptyTitleText);
        emptyLayout.addView(emptyTitleTV);

        TextView emptyDescTV = new TextView(context);
        LinearLayout.LayoutParams emptyDescParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        emptyDescParams.bottomMargin = (int) (20.0F * density);
        emptyDescTV.setLayoutParams(emptyDescParams);
        emptyDescTV.setMaxLines(2);
        emptyDescTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F);
        emptyDescTV.setTypeface(emptyDescTV.getTypeface(), Typeface.NORMAL);
        emptyDescTV.setGravity(Gravity.CENTER_HORIZONTAL);
        emptyDescTV.setTextColor(descTextColor);
        emptyDescTV.setText(emptyDescText);
        emptyLayout.addView(emptyDescTV);

        if (showEmptyButton) {
            Button btnRetry = new Button(context);
            LinearLayout.LayoutParams btnRetryParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            btnRetryParams.gravity = Gravity.CENTER_HORIZONTAL;
            btnRetry.setLayoutParams(btnRetryParams);
            // 25 dp of horizontal padding and none vertically.
            padding = (int) (density * 25.0F);
            btnRetry.setPadding(padding, 0, padding, 0);
            // setBackground exists from API 16 (JELLY_BEAN); older versions use
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                btnRetry.setBackground(emptyButtonBackground);
            else
                btnRetry.setBackgroundDrawable(emptyButtonBackground);
            btnRetry.setTextColor(emptyButtonTextColor);
            btnRetry.setText(emptyButtonText);
            btnRetry.setAllCaps(false);

            // Without a handler the button still shows but has no click listener.
            if (retryHandler != null)
                btnRetry.setOnClickListener(retryHandler);
            emptyLayout.addView(btnRetry);
        }

        emptyLayout.setVisibility(GONE);
        parentLayout.addView(emptyLayout);

        emptyView = emptyLayout;
    }

    /**
     * Builds the panels in the list's own parent, with no button listener.
     */
    public void setupDefaultHandlers() {
        setupHandlers(null);
    }

    /**
     * Clears any error so that only the loading panel can show, then hides the list and the empty
     * panel. Without a loading panel, isLoadingState is false and nothing visible changes.
     */
    public void showLoading() {
        loadingState = true;
        errorState = false;

        updateLoadingView();
        updateEmptyView();
        updateErrorView();
    }

    /**
     * Mirror of showLoading: clears loading, then lets the error panel replace the list and the
     * empty panel.
     */
    public void showError() {
        errorState = true;
        loadingState = false;

        updateErrorView();
        updateEmptyView();
        updateLoadingView();
    }

    /**
     * Uses the given container, or the list's parent when it is null; the parent must then be a
     * RelativeLayout or the cast throws. Each call rebuilds all three panels. They stay GONE until
     * the next update, such as setAdapter or showLoading, so call this first.
     */
    public void setupViews(View.OnClickListener retryHandler, RelativeLayout parentLayout) {
        if (parentLayout == null) {
            this.parentLayout = (RelativeLayout) getParent();
        } else {
            this.parentLayout = parentLayout;
        }
        createErrorView();
        createEmptyView(retryHandler);
        createLoadingView();
    }

    /**
     * Only stores the values; an empty panel that is already built keeps its old content until
     * setupViews rebuilds it.
     */
    public void setEmptyContent(String emptyTitleText, String emptyDescText, Drawable emptyImageDrawable) {
        this.emptyTitleText = emptyTitleText;
        this.emptyDescText = emptyDescText;
        this.emptyImageDrawable = emptyImageDrawable;
    }

    /**
     * Moves the data observer from the old adapter to the new one, so only the attached adapter
     * drives the empty state. Both flags are reset, so a new adapter starts out showing either the
     * list or the empty panel.
     */
    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }

        loadingState = false;
        errorState = false;

        updateErrorView();
        updateLoadingView();
        updateEmptyView();
    }

    /**
     * A caller-supplied view is then shown and hidden by updateEmptyView just like the generated
     * one.
     */
    public void setEmptyView(View view) {
        this.emptyView = view;
        updateEmptyView();
    }

    /**
     * All three updates run because a new or null panel changes isErrorState, which also decides
     * the empty panel and the list.
     */
    public void setErrorView(View errorView) {
        this.errorView = errorView;
        updateErrorView();
        updateEmptyView();
        updateLoadingView();
    }

    /**
     * Same reasoning as setErrorView, for the loading flag.
     */
    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
        updateErrorView();
        updateEmptyView();
        updateLoadingView();
    }

    /**
     * Takes effect only at the next createEmptyView.
     */
    public void setShowEmptyButton(Boolean showEmptyButton) {
        this.showEmptyButton = showEmptyButton;
    }

    /**
     * Records the request before the updates run, so hiding the list also hides whichever panel
     * stood in for it. updateEmptyView may then override the list's real visibility to GONE.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        currentVisibility = visibility;
        updateErrorView();
        updateEmptyView();
        updateLoadingView();
    }

    public void setupHandlers(View.OnClickListener retryHandler) {
        setupViews(retryHandler, null);
    }

    /**
     * Adapter base that reserves one footer row after itemCount data rows and asks its
     * OnLoadMoreListener for more when the last visible position reaches itemCount minus
     * visibleThreshold. Subclasses create and bind the rows and pass the footer holder to
     * bindFooter. Callers report growth through setItemCount and end each load with setLoaded or
     * showMessage. The RecyclerView needs a LinearLayoutManager.
     */
    public static abstract class LoadMoreAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter {
        /**
         * Per-instance constants; getItemViewType returns VIEW_TYPE_FOOTER for every position
         * after the data.
         */
        public final int VIEW_TYPE_ITEM = 0;
        public final int VIEW_TYPE_FOOTER = 1;
        /**
         * Footer states acted on by bindFooter; state holds one of them.
         */
        public final int STATE_IDLE = 0;
        public final int STATE_LOADING = 1;
        public final int STATE_MESSAGE = 2;
        public final int STATE_RETRY = 3;
        /**
         * Last footer holder bound, so a state change can redraw the footer without waiting for
         * the RecyclerView to rebind it.
         */
        private RecyclerView.ViewHolder footerHolder;
        /**
         * loading blocks repeat requests until setLoaded; hasMore becomes false only in
         * showMessage, and after that no request fires.
         */
        private boolean loading = false;
        private boolean hasMore = true;
        /**
         * Data rows as reported by the caller, without the footer.
         */
        private int itemCount;
        private int visibleThreshold = 1;
        private OnLoadMoreListener loadMoreListener;
        private RecyclerView recyclerView;
        private String message = "";
        private String errorMessage = "";
        private int state = 0;
        private View.OnClickListener retryListener;
        private Drawable retryBackground;

        /**
         * Uses a threshold of 1.
         */
        public LoadMoreAdapter(
                RecyclerView recyclerView,
                int itemCount,
                OnLoadMoreListener loadMoreListener) {
            this(recyclerView, itemCount, 1, loadMoreListener);
        }

        /**
         * Adds the scroll listener at construction. It reads itemCount and visibleThreshold at
         * each scroll, so later setItemCount calls move the trigger point.
         */
        public LoadMoreAdapter(
                RecyclerView recyclerView,
                int itemCount,
                int visibleThreshold,
                OnLoadMoreListener loadMoreListener) {
            this.loadMoreListener = loadMoreListener;
            this.visibleThreshold = visibleThreshold;
            this.itemCount = itemCount;
            this.hasMore = true;
            this.recyclerView = recyclerView;

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // The cast throws for any layout manager that is not a LinearLayoutManager;
                    // GridLayoutManager extends it and passes. With itemCount 0 and threshold 1
                    // the bound is -1, which even NO_POSITION (-1) meets.
                    int lastPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                    // At or past the threshold row, so a fling that jumps over it still asks. With
                    // itemCount 20 and threshold 1 this fires from 19 on. loading stays true until
                    // setLoaded, so further scrolling does not repeat the request. Once another
                    // adapter replaces this one, it no longer acts.
                    if (!loading
                            && recyclerView.getAdapter() == LoadMoreAdapter.this
                            && lastPosition >= (LoadMoreAdapter.this.itemCount - LoadMoreAdapter.this.visibleThreshold)
                            && hasMore) {
                        // Flag and state are set before the callback, so a listener that calls
                        // setLoaded or showMessage synchronously leaves the final state, and
                        // refreshFooter then draws that.
                        loading = true;
                        state = STATE_LOADING;
                        if (LoadMoreAdapter.this.loadMoreListener != null) {
                            LoadMoreAdapter.this.loadMoreListener.onLoadMore();
                        }
                        refreshFooter();
                    }
                }
            });
        }

        /**
         * Does nothing until a footer has been bound at least once.
         */
        private void refreshFooter() {
            if (footerHolder != null) {
                bindFooter(footerHolder);
            }
        }

        /**
         * Ends the current load and idles the footer. The Handler is created on the calling
         * thread's Looper, so this must be called from a Looper thread such as the main thread.
         */
        public void setLoaded() {
            loading = false;
            this.state = this.STATE_IDLE;
            refreshFooter();

            // re-check after layout settles, in case the list is still scrolled to the end
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    int totalItemCount = LoadMoreAdapter.this.itemCount;
                    int lastPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                    // Unlike onScrolled, this needs an exact match. With itemCount 20 and
                    // threshold 1, lastPosition must be 20 (the footer) or 19; 18 or lower does
                    // nothing.
                    if (!loading
                            && hasMore
                            && recyclerView.getAdapter() == LoadMoreAdapter.this
                            && (lastPosition == (totalItemCount) || lastPosition == (totalItemCount - visibleThreshold))) {
                        loading = true;
                        state = STATE_LOADING;
                        if (loadMoreListener != null)
                            loadMoreListener.onLoadMore();
                        refreshFooter();
                        System.out.println("Checking Page :: Loaded from setLoaded");
                    }
                }
            }, 500);
        }

        /**
         * The holder must be a FooterViewHolder or the cast throws. Every part is hidden first,
         * then the one matching state is shown: the spinner for LOADING, the message for MESSAGE,
         * the error row for RETRY, and nothing for IDLE. INVISIBLE rather than GONE keeps the
         * footer's height the same across states.
         */
        public void bindFooter(RecyclerView.ViewHolder footerHolder) {
            this.footerHolder = footerHolder;
            FooterViewHolder footerViewHolder = (FooterViewHolder) footerHolder;

            footerViewHolder.progressBar.setVisibility(View.INVISIBLE);
            footerViewHolder.noDataText.setVisibility(View.INVISIBLE);
            footerViewHolder.errorLayout.setVisibility(View.INVISIBLE);
            switch (state) {
                case STATE_IDLE:
                    break;
                case STATE_LOADING:
                    footerViewHolder.progressBar.setVisibility(View.VISIBLE);
                    break;
                case STATE_MESSAGE:
                    footerViewHolder.noDataText.setVisibility(View.VISIBLE);
                    footerViewHolder.noDataText.setText(message);
                    break;
                case STATE_RETRY:
                    footerViewHolder.errorLayout.setVisibility(View.VISIBLE);
                    footerViewHolder.errorText.setText(errorMessage);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        footerViewHolder.retryButton.setBackground(retryBackground);
                    else
                        footerViewHolder.retryButton.setBackgroundDrawable(retryBackground);
                    footerViewHolder.retryButton.setOnClickListener(retryListener);
                    break;
                default:
                    break;
            }
        }

        /**
         * Replaces the footer content with text and sets hasMore false, which stops every later
         * load-more request from this adapter.
         */
        public void showMessage(String message) {
            this.state = this.STATE_MESSAGE;
            this.message = message;
            this.hasMore = false;
            refreshFooter();
        }

        /**
         * Leaves the footer in MESSAGE state with empty text, so it also stops further loading.
         */
        public void clearMessage() {
            showMessage("");
        }

        /**
         * The trigger point and the footer position both derive from this count. On a
         * RecyclerViewExtended, notifyDataSetChanged also reaches its observer, which re-checks
         * the empty state.
         */
        public void setItemCount(int itemCount) {
            this.itemCount = itemCount;
            notifyDataSetChanged();
        }

        // one extra row for the footer when there are items
        @Override
        public int getItemCount() {
            // 20 data rows give 21 positions and 0 give none, so on an empty list the footer and
            // its messages cannot show.
            return itemCount > 0 ? itemCount + 1 : 0;
        }

        @Override
        public int getItemViewType(int position) {
            // With itemCount 20, positions 0 to 19 are items and position 20 is the footer.
            return (this.itemCount - 1 < position) ? VIEW_TYPE_FOOTER : VIEW_TYPE_ITEM;
        }

        /**
         * Finds the footer parts by fixed ids, so the row layout must contain progressBar1,
         * txtPendingNoData, txtError, btnError and lytError. lytError must be a RelativeLayout,
         * and bindFooter needs every one of them present.
         */
        public static class FooterViewHolder extends RecyclerView.ViewHolder {
            public ProgressBar progressBar;
            public TextView noDataText;
            private TextView errorText;
            private Button retryButton;
            private RelativeLayout errorLayout;

            public FooterViewHolder(View v) {
                super(v);
                progressBar = v.findViewById(R.id.progressBar1);

                noDataText = v.findViewById(R.id.txtPendingNoData);
                errorText = v.findViewById(R.id.txtError);
                retryButton = v.findViewById(R.id.btnError);
                errorLayout = v.findViewById(R.id.lytError);
            }
        }
    }
}
