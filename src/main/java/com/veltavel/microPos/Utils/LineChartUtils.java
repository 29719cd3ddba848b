package com.veltavel.microPos.Utils;

import android.content.Context;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.veltavel.microPos.R;

import java.util.ArrayList;

/**
 * Line charts of the report screens: one style for every chart and one blue line per series.
 */
public class LineChartUtils {

    private Context context;

    public LineChartUtils(Context context) {
        this.context = context;
    }

    /**
     * Styles the chart and returns it: no description or grid background, labels below the
     * chart, values on the left axis only, dragging on and zooming off.
     */
    public LineChart initLineChart(LineChart lineChart) {
        int textColor = ValuesUtil.getColorResources(context, R.color.text_color_636363);
        // An empty description hides the chart's default description text.
        lineChart.setDescription("");
        lineChart.setTouchEnabled(true);
        lineChart.setDrawGridBackground(false);
        lineChart.setDragEnabled(true);
        // Both scaling and pinch zoom are off, so touching the chart can drag it but never resize
        // it.
        lineChart.setScaleEnabled(false);
        lineChart.setPinchZoom(false);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(8f);
        xAxis.setTextColor(textColor);

        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setTextSize(8f);
        leftAxis.setTextColor(textColor);
        // With the right axis off, the values are labelled only once, on the left.
        lineChart.getAxisRight().setEnabled(false);
        return lineChart;
    }

    /**
     * One line through the entries, labelled with xVals along the x axis. Each entry keeps its own
     * x index, so an index may point past the last label when the caller skipped an item.
     */
    public LineData getLineData(ArrayList<String> xVals, ArrayList<Entry> yVals) {
        int lineColor = ValuesUtil.getColorResources(context, R.color.text_color_009bff);
        // The empty label leaves the series without a name in the legend.
        LineDataSet dataSet = new LineDataSet(yVals, "");
        dataSet.setColor(lineColor);
        dataSet.setCircleColor(lineColor);
        dataSet.setLineWidth(1.5f);
        dataSet.setCircleRadius(3f);

        // Labels go by index: an entry with x index i is shown under xVals.get(i).
        LineData lineData = new LineData(xVals, dataSet);
        lineData.setValueTextSize(8f);
        // This is the same grey as the axis labels.
        lineData.setValueTextColor(ValuesUtil.getColorResources(context, R.color.text_color_636363));
        return lineData;
    }
}
