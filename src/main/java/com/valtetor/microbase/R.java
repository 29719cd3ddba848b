package com.valtetor.microbase;

public final class R {
    public static final class attr {
        public static final int gifViewStyle=0x7f010043;
        public static final int gif=0x7f010050;
        public static final int paused=0x7f010051;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f080339;
    }
    public static final class string {
        public static final int action_settings=0x7f070021;
        public static final int app_name=0x7f070024;
        public static final int hello_world=0x7f0700f2;
    }
    public static final class id {
        public static final int action_settings=0x7f0c0405;
    }
    public static final class menu {
        public static final int menu_main=0x7f0f0001;
    }
    public static final class styleable {
        /** Attributes that can be used with a CustomTheme.
           @see #CustomTheme_gifViewStyle
         */
        public static final int[] CustomTheme={
            0x7f010043
        };
        /**
          <p>This symbol is the offset where the {@link com.valtetor.microbase.R.attr#gifViewStyle}
          attribute's value can be found in the {@link #CustomTheme} array.
        */
        public static final int CustomTheme_gifViewStyle = 0;
        /** Attributes that can be used with a GifView.
           @see #GifView_gif
           @see #GifView_paused
         */
        public static final int[] GifView={
            0x7f010050, 0x7f010051
        };
        /**
          <p>This symbol is the offset where the {@link com.valtetor.microbase.R.attr#gif}
          attribute's value can be found in the {@link #GifView} array.
        */
        public static final int GifView_gif = 0;
        /**
          <p>This symbol is the offset where the {@link com.valtetor.microbase.R.attr#paused}
          attribute's value can be found in the {@link #GifView} array.
        */
        public static final int GifView_paused = 1;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f09007b;
        public static final int Widget_GifView=0x7f09013d;
    }
}
