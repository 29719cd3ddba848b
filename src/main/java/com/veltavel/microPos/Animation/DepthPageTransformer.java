package com.veltavel.microPos.Animation;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 景深翻页效果: the page on the left slides away as usual, while the page coming from the right
 * stays in place beneath it, growing and fading in. The pager is set with reverse drawing order,
 * so the left page is drawn on top.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

    /**
     * At position 1 the incoming page is drawn at 75% of its size, and it reaches full size at 0.
     */
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        if (position <= -1 || position >= 1) {
            // off screen
            page.setAlpha(0f);
        } else if (position <= 0) {
            // the current page, or the one sliding out to the left: moved by the pager as usual
            page.setAlpha(1f);
            // These resets are needed because the same view arrives here after being shrunk and
            // shifted while it was on the right.
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            // the page coming from the right: held in place against the pager's scroll, growing
            // and fading in as it comes closer to 0
            page.setAlpha(1f - position);
            // This cancels the pager's own offset of width times position, so the incoming page
            // stays in place under the outgoing one.
            page.setTranslationX(page.getWidth() * -position);
            // For example, position 0.5 gives 0.75 + 0.25 * 0.5 = 0.875.
            float scale = MIN_SCALE + (1f - MIN_SCALE) * (1f - position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
