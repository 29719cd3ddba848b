/*
 * Builds each guide page as a full-screen, centre-cropped image from a list of drawable ids, one
 * page per id.
 */
package com.veltavel.microPos.Adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 引导页适配器: one full-screen image page per drawable id.
 */
public class GuideAdapter extends PagerAdapter {

    private Context context;
    private List<Integer> drawableIds;

    public GuideAdapter(Context context, List<Integer> drawableIds) {
        this.context = context;
        this.drawableIds = drawableIds;
    }

    @Override
    public int getCount() {
        // One page per image, so the last position is the last guide page.
        return drawableIds.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the ImageView itself as the page key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The position indexes the id list directly, with no wrap-around.
        imageView.setImageResource(drawableIds.get(position));
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page the pager drops is removed from the container; a page that comes back is built
        // again by instantiateItem.
        container.removeView((View) object);
    }
}
