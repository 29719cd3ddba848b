/*
 * Shows its image cropped to a circle. onDraw first lets ImageView draw the drawable into an
 * offscreen bitmap, scaled with the CENTER_CROP that every constructor sets. It then paints a
 * circle whose shader samples that bitmap, so only the inscribed circle reaches the screen.
 */
package com.veltavel.microPos.Widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像，把图片裁剪成圆形显示
 */
public class CircleImageView extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap buffer;
    private Canvas bufferCanvas;

    public CircleImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Nothing is drawn without a drawable or before layout gives a size, because createBitmap
        // rejects a zero width or height.
        if (getDrawable() == null || width == 0 || height == 0) {
            return;
        }
        // The buffer, its canvas and its shader are rebuilt only when the view size changes.
        // Between rebuilds the shader keeps sampling the same buffer, so redrawing into the buffer
        // changes what the circle shows.
        if (buffer == null || buffer.getWidth() != width || buffer.getHeight() != height) {
            buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bufferCanvas = new Canvas(buffer);
            paint.setShader(new BitmapShader(buffer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        // 先按ImageView的缩放方式画到缓存里，再用圆形画出来
        buffer.eraseColor(Color.TRANSPARENT);
        super.onDraw(bufferCanvas);
        // The radius is half the shorter side. For example, a 120x80 view gets radius 40 centred
        // at (60, 40), leaving the sides transparent.
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
    }
}
