// Stand-in for MPAndroidChart's LineChart: draws each line data set as a polyline with its values.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends BarLineChartBase<LineData> {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawDataSets(Canvas canvas, LineData data, RectF content, int xCount, float yMin, float yMax) {
        textPaint.setTextSize(dp(data.getValueTextSize()));
        textPaint.setColor(data.getValueTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (LineDataSet set : data.getDataSets()) {
            Path path = new Path();
            for (int i = 0; i < set.getEntries().size(); i++) {
                Entry entry = set.getEntries().get(i);
                float x = xPosition(content, entry.getXIndex(), xCount);
                float y = yPosition(content, entry.getVal(), yMin, yMax);
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(dp(set.getLineWidth()));
            linePaint.setColor(set.getColor(0));
            canvas.drawPath(path, linePaint);

            linePaint.setStyle(Paint.Style.FILL);
            linePaint.setColor(set.getCircleColor());
            for (Entry entry : set.getEntries()) {
                float x = xPosition(content, entry.getXIndex(), xCount);
                float y = yPosition(content, entry.getVal(), yMin, yMax);
                if (set.getCircleRadius() > 0f) {
                    canvas.drawCircle(x, y, dp(set.getCircleRadius()), linePaint);
                }
                // Each entry's value is always written above it, with no way to turn this off,
                // unlike the library, whose data sets have setDrawValues.
                canvas.drawText(format(data.getValueFormatter(), entry.getVal()), x, y - dp(set.getCircleRadius()) - dp(3f), textPaint);
            }
        }
    }
}
