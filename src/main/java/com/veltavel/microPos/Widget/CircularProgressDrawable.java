/*
 * Draws a ring-shaped progress gauge inside its bounds. It paints a full background ring, then an
 * arc in ringColor starting at twelve o'clock whose sweep in degrees is the progress value, then a
 * filled centre disc and up to two centred lines of white text. Builder.create copies every
 * setting once, and only progress can change afterwards, through setProgress, which also redraws.
 * That setter and getter pair lets a property animator drive the arc. Both text lines shrink
 * together when either one is too wide for the disc.
 */
package com.veltavel.microPos.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * 任务进度的圆环：外圈是底色圆环，进度圆弧从顶部开始画，中间是实心圆，圆内显示金币和百分比两行文字
 * 属性"progress"（圆弧的角度，负数表示逆时针）可以用ObjectAnimator做动画
 */
public class CircularProgressDrawable extends Drawable {

    private static final float START_ANGLE = -90;   // 从12点方向开始

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private final int ringWidth;
    private final int outlineColor;
    private final int ringColor;
    private final int centerColor;
    private final String moneyStr;
    private final String contentStr;
    private final float textSize;   // 12sp，放不下时再缩小
    private int progress;   // 圆弧的角度

    /**
     * The builder's context must be set, because the text size is read from its display metrics
     * here.
     */
    private CircularProgressDrawable(Builder builder) {
        ringWidth = builder.ringWidth;
        outlineColor = builder.outlineColor;
        ringColor = builder.ringColor;
        centerColor = builder.centerColor;
        progress = builder.progress;
        moneyStr = builder.moneyStr;
        contentStr = builder.contentStr;
        // 12sp converted to pixels through scaledDensity, so the text follows the user's font-size
        // setting.
        textSize = 12 * builder.context.getResources().getDisplayMetrics().scaledDensity;
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidateSelf();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float size = Math.min(bounds.width(), bounds.height());
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        // The stroke is centred on this radius, so taking off half the ring width keeps the ring
        // inside the square. For example, size 200 and ringWidth 20 give radius 90, and the stroke
        // spans 80 to 100 from the centre.
        float ringRadius = (size - ringWidth) / 2f;

        // 底色圆环
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setColor(outlineColor);
        canvas.drawCircle(cx, cy, ringRadius, paint);

        // 进度圆弧
        paint.setColor(ringColor);
        arcRect.set(cx - ringRadius, cy - ringRadius, cx + ringRadius, cy + ringRadius);
        // Sweep is progress degrees measured from START_ANGLE. Positive values run clockwise on
        // screen, negative values run counter-clockwise, and 360 or more closes the circle.
        canvas.drawArc(arcRect, START_ANGLE, progress, false, paint);

        // 中间的实心圆
        float centerRadius = size / 2f - ringWidth * 1.5f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(centerColor);
        // The disc radius leaves a gap of half a ring width inside the ring. For example, size 200
        // and ringWidth 20 give 100 - 30 = 70, while the ring's inner edge is at 80.
        canvas.drawCircle(cx, cy, centerRadius, paint);

        // 两行文字：金币在上，百分比在下
        // 文字要放在中间的圆里
        textPaint.setTextSize(textSize);
        float textWidth = Math.max(measure(moneyStr), measure(contentStr));
        // A line may be 1.6 disc radii wide, which is inside the 2-radius diameter. For example,
        // radius 70 allows 112px, so a 140px line scales the text size by 112/140 = 0.8.
        float maxWidth = centerRadius * 1.6f;
        if (textWidth > maxWidth) {
            textPaint.setTextSize(textSize * maxWidth / textWidth);
        }
        // Metrics are read after any shrinking, so the line height matches the size actually
        // drawn.
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        // The first baseline sits one descent above the centre, so that line ends at the centre.
        // The second line is one line height lower, so its top starts at the centre, and the two
        // lines straddle it.
        if (moneyStr != null) {
            canvas.drawText(moneyStr, cx, cy - fm.descent, textPaint);
        }
        if (contentStr != null) {
            canvas.drawText(contentStr, cx, cy - fm.descent + lineHeight, textPaint);
        }
    }

    private float measure(String text) {
        return text == null ? 0 : textPaint.measureText(text);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the area outside the ring, including the corners of
        // non-square bounds, stays transparent.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Collects settings for create, and each setter returns the builder for chaining. Unset values
     * stay zero or null, so an unset colour is fully transparent and an unset text line is
     * skipped.
     */
    public static class Builder {
        private Context context;
        private int ringWidth;
        private int outlineColor;
        private int ringColor;
        private int centerColor;
        private int progress;
        private String moneyStr;
        private String contentStr;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setRingWidth(int ringWidth) {
            this.ringWidth = ringWidth;
            return this;
        }

        public Builder setOutlineColor(int outlineColor) {
            this.outlineColor = outlineColor;
            return this;
        }

        public Builder setRingColor(int ringColor) {
            this.ringColor = ringColor;
            return this;
        }

        public Builder setCenterColor(int centerColor) {
            this.centerColor = centerColor;
            return this;
        }

        /**
         * @param sweepDeg 圆弧的角度，负数表示逆时针，例如 -90 表示完成四分之一
         */
        public Builder setProgress(int sweepDeg) {
            this.progress = sweepDeg;
            return this;
        }

        public Builder setMoneyStr(String moneyStr) {
            this.moneyStr = moneyStr;
            return this;
        }

        public Builder setContentStr(String contentStr) {
            this.contentStr = contentStr;
            return this;
        }

        /**
         * Each call builds a new drawable from the builder's current values.
         */
        public CircularProgressDrawable create() {
            return new CircularProgressDrawable(this);
        }
    }
}
