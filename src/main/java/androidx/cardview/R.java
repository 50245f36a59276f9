package androidx.cardview;

public final class R {
    private R() {
    }
    public static final class attr {
        private attr() {}
        public static final int cardBackgroundColor = 0x7f040084;
        public static final int cardCornerRadius = 0x7f040085;
        public static final int cardElevation = 0x7f040086;
        public static final int cardMaxElevation = 0x7f040088;
        public static final int cardPreventCornerOverlap = 0x7f040089;
        public static final int cardUseCompatPadding = 0x7f04008a;
        public static final int cardViewStyle = 0x7f04008b;
        public static final int contentPadding = 0x7f040114;
        public static final int contentPaddingBottom = 0x7f040115;
        public static final int contentPaddingLeft = 0x7f040117;
        public static final int contentPaddingRight = 0x7f040118;
        public static final int contentPaddingTop = 0x7f04011a;
    }
    public static final class color {
        private color() {}
        public static final int cardview_dark_background = 0x7f060037;
        public static final int cardview_light_background = 0x7f060038;
        public static final int cardview_shadow_end_color = 0x7f060039;
        public static final int cardview_shadow_start_color = 0x7f06003a;
    }
    public static final class dimen {
        private dimen() {}
        /** Inset for the shadow. */
        public static final int cardview_compat_inset_shadow = 0x7f070058;
        /** Default CardView elevation */
        public static final int cardview_default_elevation = 0x7f070059;
        /** Default CardView radius */
        public static final int cardview_default_radius = 0x7f07005a;
    }
    public static final class style {
        private style() {}
        public static final int Base_CardView = 0x7f11002b;
        public static final int CardView = 0x7f11012b;
        public static final int CardView_Dark = 0x7f11012c;
        public static final int CardView_Light = 0x7f11012d;
    }
    public static final class styleable {
        private styleable() {}
        /**
         * Attributes that can be used with a CardView.
         * @see #CardView_android_minWidth
         * @see #CardView_android_minHeight
         * @see #CardView_cardBackgroundColor
         * @see #CardView_cardCornerRadius
         * @see #CardView_cardElevation
         * @see #CardView_cardMaxElevation
         * @see #CardView_cardPreventCornerOverlap
         * @see #CardView_cardUseCompatPadding
         * @see #CardView_contentPadding
         * @see #CardView_contentPaddingBottom
         * @see #CardView_contentPaddingLeft
         * @see #CardView_contentPaddingRight
         * @see #CardView_contentPaddingTop
         */
        public static final int[] CardView = {
            0x0101013f, 0x01010140, 0x7f040084, 0x7f040085,
            0x7f040086, 0x7f040088, 0x7f040089, 0x7f04008a,
            0x7f040114, 0x7f040115, 0x7f040117, 0x7f040118,
            0x7f04011a
        };
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#minHeight}
         * attribute's value can be found in the {@link #CardView} array.
         * @attr name android:minHeight
         */
        public static final int CardView_android_minHeight = 1;
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#minWidth}
         * attribute's value can be found in the {@link #CardView} array.
         * @attr name android:minWidth
         */
        public static final int CardView_android_minWidth = 0;
        /**
         * <p>This symbol is the offset where the {@link z14ui.client.R.attr#cardBackgroundColor}
         * attribute's value can be found in the {@link #CardView} array.
         * @attr name z14ui.client:cardBackgroundColor
         */
        public static final int CardView_cardBackgroundColor = 2;
        /**
         * <p>This symbol is the offset where the {@link z14ui.client.R.attr#cardCornerRadius}
         * attribute's value can be found in the {@link #CardView} array.
         * @attr name z14ui.client:cardCornerRadius
         */
        public static final int CardView_cardCornerRadius = 3;
        /**
         * <p>This symbol is the offset where the {@link z14ui.client.R.attr#cardElevation}
         * attribute's value can be found in the {@link #CardView} array.
         * @attr name z14ui.client:cardElevation
         */
        public static final int CardView_cardElevation = 4;
        /**
         * <p>This symbol is the offset where the {@link z14ui.client.R.attr#cardMaxElevation}
         * attribute's value can be found in the {@link #CardView} array.
         * @attr name z14ui.client:cardMaxElevation
         */
        public static final int CardView_cardMaxElevation = 5;
        /**
         * <p>This symbol is the offset where the {@link z14ui.client.R.attr#cardPreventCornerOverlap}
         * attribute's value can be found in the {@link #CardView} array.
         * @attr name z14ui.client:cardPreventCornerOverlap
         */
        public static final int CardView_cardPreventCornerOverlap = 6;
        /**
         * <p>This symbol is the offset where the {@link z14ui.client.R.attr#cardUseCompatPadding}
         * attribute's value can be found in the {@link #CardView} array.
         * @attr name z14ui.client:cardUseCompatPadding
         */
        public static final int CardView_cardUseCompatPadding = 7;
        /**
         * <p>This symbol is the offset where the {@link z14ui.client.R.attr#contentPadding}
         * attribute's value can be found in the {@link #CardView} array.
         * @attr name z14ui.client:contentPadding
         */
        public static final int CardView_contentPadding = 8;
        /**
         * <p>This symbol is the offset where the {@link z14ui.client.R.attr#contentPaddingBottom}
         * attribute's value can be found in the {@link #CardView} array.
         * @attr name z14ui.client:contentPaddingBottom
         */
        public static final int CardView_contentPaddingBottom = 9;
        /**
         * <p>This symbol is the offset where the {@link z14ui.client.R.attr#contentPaddingLeft}
         * attribute's value can be found in the {@link #CardView} array.
         * @attr name z14ui.client:contentPaddingLeft
         */
        public static final int CardView_contentPaddingLeft = 10;
        /**
         * <p>This symbol is the offset where the {@link z14ui.client.R.attr#contentPaddingRight}
         * attribute's value can be found in the {@link #CardView} array.
         * @attr name z14ui.client:contentPaddingRight
         */
        public static final int CardView_contentPaddingRight = 11;
        /**
         * <p>This symbol is the offset where the {@link z14ui.client.R.attr#contentPaddingTop}
         * attribute's value can be found in the {@link #CardView} array.
         * @attr name z14ui.client:contentPaddingTop
         */
        public static final int CardView_contentPaddingTop = 12;
    }
}
