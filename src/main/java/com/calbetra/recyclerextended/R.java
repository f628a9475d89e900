package com.calbetra.recyclerextended;

/**
 * Resources of RecyclerViewExtended. The app declares them (styleable "RecyclerViewExtended" and
 * the footer ids), so each name here is the app's own value.
 */
public final class R {

    public static final class RecyclerViewAttrs {
        public static final int[] RecyclerViewExtended = com.brisazo.professional.R.styleable.RecyclerViewExtended;
        public static final int RecyclerViewExtended_bm_emptyTitleText = com.brisazo.professional.R.styleable.RecyclerViewExtended_bm_emptyTitleText;
        public static final int RecyclerViewExtended_bm_emptyDescText = com.brisazo.professional.R.styleable.RecyclerViewExtended_bm_emptyDescText;
        public static final int RecyclerViewExtended_bm_emptyButtonText = com.brisazo.professional.R.styleable.RecyclerViewExtended_bm_emptyButtonText;
        public static final int RecyclerViewExtended_bm_loadingText = com.brisazo.professional.R.styleable.RecyclerViewExtended_bm_loadingText;
        public static final int RecyclerViewExtended_bm_errorTitleText = com.brisazo.professional.R.styleable.RecyclerViewExtended_bm_errorTitleText;
        public static final int RecyclerViewExtended_bm_errorDescText = com.brisazo.professional.R.styleable.RecyclerViewExtended_bm_errorDescText;
        public static final int RecyclerViewExtended_bm_emptyButtonTextColor = com.brisazo.professional.R.styleable.RecyclerViewExtended_bm_emptyButtonTextColor;
        public static final int RecyclerViewExtended_bm_loadingProgressBarColor = com.brisazo.professional.R.styleable.RecyclerViewExtended_bm_loadingProgressBarColor;
        public static final int RecyclerViewExtended_bm_titleTextColor = com.brisazo.professional.R.styleable.RecyclerViewExtended_bm_titleTextColor;
        public static final int RecyclerViewExtended_bm_descTextColor = com.brisazo.professional.R.styleable.RecyclerViewExtended_bm_descTextColor;
        public static final int RecyclerViewExtended_bm_showEmptyButton = com.brisazo.professional.R.styleable.RecyclerViewExtended_bm_showEmptyButton;
        public static final int RecyclerViewExtended_bm_emptyImageDrawable = com.brisazo.professional.R.styleable.RecyclerViewExtended_bm_emptyImageDrawable;
        public static final int RecyclerViewExtended_bm_emptyButtonBackgroundDrawable = com.brisazo.professional.R.styleable.RecyclerViewExtended_bm_emptyButtonBackgroundDrawable;
        public static final int RecyclerViewExtended_bm_layoutOffset = com.brisazo.professional.R.styleable.RecyclerViewExtended_bm_layoutOffset;
    }

    public static final class ViewIds {
        public static final int progressBar1 = com.brisazo.professional.R.id.progressBar1;
        public static final int txtPendingNoData = com.brisazo.professional.R.id.txtPendingNoData;
        public static final int txtError = com.brisazo.professional.R.id.txtError;
        public static final int btnError = com.brisazo.professional.R.id.btnError;
        public static final int lytError = com.brisazo.professional.R.id.lytError;
    }
}
