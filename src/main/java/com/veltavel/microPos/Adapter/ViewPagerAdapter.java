package com.veltavel.microPos.Adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Endless pager over a few views: the count is far larger than the list, and position p shows
 * views.get(p % size), so paging forward never reaches an end.
 */
public class ViewPagerAdapter extends PagerAdapter {

    private List<View> views;

    public ViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        // This makes the pager effectively endless: with 3 views, position 7 shows views.get(1).
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // views must not be empty, because a size of 0 makes the modulo throw.
        View view = views.get(position % views.size());
        // The same few views serve every position, so a view may still sit in the pager for an
        // older position; it is detached before being added again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Nothing is removed here: the view may already have been re-added for a newer position,
        // and instantiateItem detaches it when it is reused.
    }
}
