// Stand-in for MPAndroidChart's value formatter interface: turns a drawn value into its label.
package com.github.mikephil.charting.formatter;

public interface ValueFormatter {
    String getFormattedValue(float value);
}
