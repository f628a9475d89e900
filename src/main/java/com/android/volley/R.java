package com.android.volley;

public final class R {
    public final static class attr {
        public static final int civ_border_color = 2130968688;
        public static final int civ_border_overlay = 2130968689;
        public static final int civ_border_width = 2130968690;
        public static final int civ_circle_background_color = 2130968691;
        public static final int civ_fill_color = 2130968692;
    }

    public final static class string {
        public static final int app_name = 2131689531;
    }

    public final static class styleable {
        public static final int CircleImageView_civ_border_color;
        public static final int CircleImageView_civ_border_overlay;
        public static final int CircleImageView_civ_border_width;
        public static final int CircleImageView_civ_circle_background_color;
        public static final int CircleImageView_civ_fill_color;
        public static final int[] CircleImageView;

        static {
            CircleImageView_civ_border_color = 0;
            CircleImageView_civ_border_overlay = 1;
            CircleImageView_civ_border_width = 2;
            CircleImageView_civ_circle_background_color = 3;
            CircleImageView_civ_fill_color = 4;
            CircleImageView = new int[]{2130968688, 2130968689, 2130968690, 2130968691, 2130968692};
        }
    }
}
