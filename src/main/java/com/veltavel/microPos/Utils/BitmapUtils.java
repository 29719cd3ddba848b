package com.veltavel.microPos.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class BitmapUtils {

    /** 头像图标的边长(dp) */
    private static final int ICON_SIZE_DIP = 32;

    /**
     * 圆角头像: the centre square of the bitmap, scaled to the icon size and with corners rounded
     * into a circle. The source bitmap is left untouched, so the caller may recycle it.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, Context context) {
        // Pixel side of the icon, rounded to the nearest pixel: 32 dp at density 1.5 gives 48 px,
        // and at density 2 gives 64 px.
        int size = (int) (ICON_SIZE_DIP * context.getResources().getDisplayMetrics().density + 0.5f);
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        RectF target = new RectF(0, 0, size, size);
        // A corner radius of half the side turns the square into a circle. It is drawn first as
        // the mask the bitmap is clipped to.
        canvas.drawRoundRect(target, size / 2f, size / 2f, paint);
        // SRC_IN keeps the bitmap only where the circle has already been drawn.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // This takes the centre square: a 200x100 bitmap gives side 100, left 50 and top 0.
        int left = (bitmap.getWidth() - side) / 2;
        int top = (bitmap.getHeight() - side) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + side, top + side), target, paint);
        // Without a density, a BitmapDrawable built from it keeps the pixel size computed above.
        output.setDensity(Bitmap.DENSITY_NONE);
        return output;
    }
}
