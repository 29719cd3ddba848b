package com.veltavel.microPos.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

/**
 * 侧滑菜单毛玻璃背景: each time the drawer starts to open, the screen behind it is drawn small,
 * blurred with RenderScript and set as the drawer's background, under its own colour made
 * translucent. Where blurring fails the drawer keeps its plain background.
 */
public class RSBlurUtils {

    /** the snapshot is blurred at a quarter size, then stretched back */
    private static final float SCALE = 0.25f;
    /**
     * The blur radius applies to the quarter-size image. ScriptIntrinsicBlur only accepts radii
     * above 0 and up to 25.
     */
    private static final float BLUR_RADIUS = 15f;
    /**
     * 0xD0 is 208 of 255, which makes the drawer's own colour about 82% opaque over the blur.
     */
    private static final int TINT_ALPHA = 0xD0;

    /** the drawer layout that already has the listener (both the store and report tabs call this) */
    private static WeakReference<DrawerLayout> registered = new WeakReference<>(null);

    public static void setViewTree(final RelativeLayout drawer, final Context context) {
        // Only a drawer that is a direct child of a DrawerLayout gets the blur.
        if (!(drawer.getParent() instanceof DrawerLayout)) {
            return;
        }
        final DrawerLayout drawerLayout = (DrawerLayout) drawer.getParent();
        // Calling this again for the same layout adds no second listener.
        if (registered.get() == drawerLayout) {
            return;
        }
        registered = new WeakReference<>(drawerLayout);
        // Child 0 is used as the content behind the drawer.
        final View content = drawerLayout.getChildAt(0);
        // mutate keeps the alpha change from reaching other views that share this drawable's
        // state.
        final Drawable tint = drawer.getBackground() == null ? null : drawer.getBackground().mutate();
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                // Only a drawer that is about to appear is blurred again, not one being closed.
                if (newState == DrawerLayout.STATE_IDLE || drawerLayout.isDrawerVisible(drawer) || content == drawer) {
                    return;
                }
                // The snapshot is sized to the drawer, so the content is drawn from its top-left
                // corner.
                Bitmap blurred = blur(context, content, drawer.getWidth(), drawer.getHeight());
                if (blurred == null) {
                    return;
                }
                Drawable image = new BitmapDrawable(context.getResources(), blurred);
                if (tint == null) {
                    drawer.setBackgroundDrawable(image);
                } else {
                    tint.setAlpha(TINT_ALPHA);
                    drawer.setBackgroundDrawable(new LayerDrawable(new Drawable[]{image, tint}));
                }
            }
        });
    }

    /** the part of content under the drawer (its start side), blurred; null if that fails */
    private static Bitmap blur(Context context, View content, int width, int height) {
        int w = Math.round(width * SCALE);
        int h = Math.round(height * SCALE);
        // Drawers narrower or shorter than 2 px round to 0, and createBitmap does not accept a
        // zero size. This also covers a drawer that has not been laid out yet.
        if (w == 0 || h == 0) {
            return null;
        }
        RenderScript rs = null;
        try {
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // For example, a 720x1280 drawer gives a 180x320 snapshot of the content.
            canvas.scale(SCALE, SCALE);
            content.draw(canvas);
            rs = RenderScript.create(context);
            Allocation input = Allocation.createFromBitmap(rs, bitmap);
            // The blur writes into a separate allocation of the same type as its input.
            Allocation output = Allocation.createTyped(rs, input.getType());
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            script.setRadius(BLUR_RADIUS);
            script.setInput(input);
            script.forEach(output);
            // The blurred pixels overwrite the snapshot bitmap, which is returned.
            output.copyTo(bitmap);
            return bitmap;
        } catch (RuntimeException | LinkageError e) {
            // no RenderScript on this device (or it failed): keep the plain background
            LogUtils.e("RSBlurUtils", "blur failed: " + e);
            return null;
        } finally {
            if (rs != null) {
                // A RenderScript context is created for every blur and always destroyed here, on
                // failure as well.
                rs.destroy();
            }
        }
    }
}
