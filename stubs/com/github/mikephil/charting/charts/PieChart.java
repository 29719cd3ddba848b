// Stand-in for MPAndroidChart's PieChart: draws one slice per entry around a hole that shows the center text.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

public class PieChart extends Chart<PieData> {
    private CharSequence centerText = "";
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint centerTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCenterText(CharSequence centerText) {
        this.centerText = centerText;
        invalidate();
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    @Override
    protected void drawData(Canvas canvas, PieData data) {
        PieDataSet set = data.getDataSet();
        float total = 0f;
        for (Entry entry : set.getEntries()) {
            total += entry.getVal();
        }
        float cx = (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f;
        float cy = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f - dp(4f);
        if (radius <= 0f) {
            return;
        }
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        // The slice space is a gap of that length at the rim, taken from both slices around it.
        float gapAngle = set.getEntries().size() > 1 ? (float) Math.toDegrees(dp(set.getSliceSpace()) / radius) : 0f;

        float angle = 270f;
        for (int i = 0; i < set.getEntries().size(); i++) {
            float sweep = total > 0f ? set.getEntries().get(i).getVal() / total * 360f * phaseY : 0f;
            if (sweep > gapAngle) {
                slicePaint.setColor(set.getColor(i));
                canvas.drawArc(oval, angle + gapAngle / 2f, sweep - gapAngle, true, slicePaint);
            }
            angle += sweep;
        }

        // Each value is written in the middle of its slice, outside the hole.
        textPaint.setTextSize(dp(data.getValueTextSize()));
        textPaint.setColor(data.getValueTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        angle = 270f;
        for (Entry entry : set.getEntries()) {
            float sweep = total > 0f ? entry.getVal() / total * 360f * phaseY : 0f;
            if (sweep > gapAngle) {
                double middle = Math.toRadians(angle + sweep / 2f);
                canvas.drawText(format(data.getValueFormatter(), entry.getVal()),
                        cx + (float) Math.cos(middle) * radius * 0.75f,
                        cy + (float) Math.sin(middle) * radius * 0.75f + textPaint.getTextSize() / 3f, textPaint);
            }
            angle += sweep;
        }

        // The hole is always drawn white at half the radius, with no switch or size for it, unlike
        // the library's setDrawHoleEnabled and setHoleRadius.
        float holeRadius = radius * 0.5f;
        slicePaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, holeRadius, slicePaint);
        if (centerText != null && centerText.length() > 0) {
            centerTextPaint.setTextSize(dp(12f));
            centerTextPaint.setColor(Color.BLACK);
            int width = (int) (holeRadius * 1.6f);
            StaticLayout layout = new StaticLayout(centerText, centerTextPaint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            canvas.save();
            canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
            layout.draw(canvas);
            canvas.restore();
        }
    }
}
