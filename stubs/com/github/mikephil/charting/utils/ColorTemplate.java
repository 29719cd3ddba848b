// Stand-in for MPAndroidChart's ColorTemplate (the app's modified copy): the colours the report screens use.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {
    /** Pie slices: finished (blue), then not finished (orange). */
    public static final int[] VORDIPLOM_COLORS_widget = {
            Color.rgb(0x00, 0x9B, 0xFF), Color.rgb(0xFF, 0x82, 0x08)
    };

    public static int getGry() {
        return Color.rgb(0x96, 0x96, 0x96);
    }

    public static int getBlack() {
        return Color.rgb(0x33, 0x33, 0x33);
    }
}
