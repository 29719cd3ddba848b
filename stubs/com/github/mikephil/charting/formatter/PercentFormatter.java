// Stand-in for MPAndroidChart's PercentFormatter: labels a value that already is a percentage, e.g. 75 -> "75.0 %".
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public class PercentFormatter implements ValueFormatter {
    /**
     * MPAndroidChart's also groups thousands.
     */
    private final DecimalFormat format = new DecimalFormat("0.0");

    @Override
    public String getFormattedValue(float value) {
        return format.format(value) + " %";
    }
}
