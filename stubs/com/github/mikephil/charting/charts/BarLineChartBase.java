// Stand-in for MPAndroidChart's BarLineChartBase: a chart with x and y axes, drawn inside the area the axis labels leave.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    private boolean drawGridBackground = true;
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final XAxis xAxis = new XAxis();
    private final Paint gridPaint = new Paint();

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawGridBackground(boolean drawGridBackground) {
        this.drawGridBackground = drawGridBackground;
        invalidate();
    }

    /**
     * Ignored here; in MPAndroidChart it turns dragging of the chart on or off.
     */
    public void setDragEnabled(boolean dragEnabled) {
    }

    /**
     * Ignored here; MPAndroidChart uses it to allow zooming by gestures on both axes.
     */
    public void setScaleEnabled(boolean scaleEnabled) {
    }

    /**
     * Ignored here; in MPAndroidChart, when true, a pinch scales both axes together.
     */
    public void setPinchZoom(boolean pinchZoom) {
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    /**
     * Draws the axis labels (the lowest and highest value on each enabled y axis, every x label on
     * the x axis), then the data sets inside the space left over.
     */
    @Override
    protected void drawData(Canvas canvas, T data) {
        float yMin = 0f;
        float yMax = 0f;
        int xCount = data.getXVals().size();
        for (DataSet set : data.getDataSets()) {
            for (Entry entry : set.getEntries()) {
                yMin = Math.min(yMin, entry.getVal());
                yMax = Math.max(yMax, entry.getVal());
                xCount = Math.max(xCount, entry.getXIndex() + 1);
            }
        }
        if (yMax == yMin) {
            yMax = yMin + 1f;
        }

        // Room above the top point for its value, and half a label on each side for the x labels.
        RectF content = new RectF(getPaddingLeft() + dp(8f), getPaddingTop() + dp(8f) + dp(data.getValueTextSize()),
                getWidth() - getPaddingRight() - dp(8f), getHeight() - getPaddingBottom() - dp(8f));
        if (axisLeft.isEnabled()) {
            content.left += labelWidth(axisLeft, yMin, yMax) + dp(4f);
        }
        if (axisRight.isEnabled()) {
            content.right -= labelWidth(axisRight, yMin, yMax) + dp(4f);
        }
        if (xAxis.isEnabled()) {
            textPaint.setTextSize(dp(xAxis.getTextSize()));
            float halfLabel = 0f;
            for (String xVal : data.getXVals()) {
                halfLabel = Math.max(halfLabel, textPaint.measureText(xVal == null ? "" : xVal) / 2f);
            }
            content.left = Math.max(content.left, getPaddingLeft() + halfLabel);
            content.right = Math.min(content.right, getWidth() - getPaddingRight() - halfLabel);
            float labelHeight = dp(xAxis.getTextSize()) + dp(4f);
            if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                content.bottom -= labelHeight;
            } else {
                content.top += labelHeight;
            }
        }

        if (drawGridBackground) {
            gridPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, gridPaint);
        }
        // Each enabled y axis gets only two labels, the bottom and top values, and no grid lines,
        // whereas MPAndroidChart spaces several labels along the axis with grid lines behind.
        drawYLabels(canvas, axisLeft, content, content.left - dp(4f), Paint.Align.RIGHT, yMin, yMax);
        drawYLabels(canvas, axisRight, content, content.right + dp(4f), Paint.Align.LEFT, yMin, yMax);
        if (xAxis.isEnabled()) {
            textPaint.setTextSize(dp(xAxis.getTextSize()));
            textPaint.setColor(xAxis.getTextColor());
            textPaint.setTextAlign(Paint.Align.CENTER);
            float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                    ? content.bottom + dp(xAxis.getTextSize()) + dp(2f) : content.top - dp(4f);
            List<String> xVals = data.getXVals();
            for (int i = 0; i < xVals.size(); i++) {
                canvas.drawText(xVals.get(i) == null ? "" : xVals.get(i), xPosition(content, i, xCount), y, textPaint);
            }
        }
        drawDataSets(canvas, data, content, xCount, yMin, yMax);
    }

    private float labelWidth(YAxis axis, float yMin, float yMax) {
        textPaint.setTextSize(dp(axis.getTextSize()));
        return Math.max(textPaint.measureText(format(axis.getValueFormatter(), yMin)),
                textPaint.measureText(format(axis.getValueFormatter(), yMax)));
    }

    private void drawYLabels(Canvas canvas, YAxis axis, RectF content, float x, Paint.Align align, float yMin, float yMax) {
        if (!axis.isEnabled()) {
            return;
        }
        textPaint.setTextSize(dp(axis.getTextSize()));
        textPaint.setColor(axis.getTextColor());
        textPaint.setTextAlign(align);
        canvas.drawText(format(axis.getValueFormatter(), yMax), x, content.top + dp(axis.getTextSize()), textPaint);
        canvas.drawText(format(axis.getValueFormatter(), yMin), x, content.bottom, textPaint);
    }

    protected abstract void drawDataSets(Canvas canvas, T data, RectF content, int xCount, float yMin, float yMax);

    protected float xPosition(RectF content, int xIndex, int xCount) {
        return xCount < 2 ? content.centerX() : content.left + content.width() * xIndex / (xCount - 1);
    }

    protected float yPosition(RectF content, float value, float yMin, float yMax) {
        return content.bottom - (value - yMin) / (yMax - yMin) * content.height() * phaseY;
    }
}
