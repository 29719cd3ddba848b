// Stand-in for SwipeMenuListView's row layout: the adapter's row with its menu buttons to the right, both shifted left as the row is swiped.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

class SwipeMenuLayout extends ViewGroup {
    private View contentView;
    private final LinearLayout menuView;
    private final SwipeMenu menu;
    private int position;
    /** How far the row is shifted: 0 closed, -menu width fully open. */
    private float offset;

    SwipeMenuLayout(Context context, View contentView, SwipeMenu menu, final SwipeMenuListView listView) {
        super(context);
        this.menu = menu;
        setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        menuView = new LinearLayout(context);
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            SwipeMenuItem item = menu.getMenuItem(i);
            TextView itemView = new TextView(context);
            itemView.setBackgroundDrawable(item.getBackground());
            itemView.setText(item.getTitle());
            if (item.getTitleSize() > 0) {
                // Treats the size as pixels; the library passes it to TextView.setTextSize, which
                // reads it as scaled pixels (sp).
                itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, item.getTitleSize());
            }
            itemView.setTextColor(item.getTitleColor());
            itemView.setGravity(Gravity.CENTER);
            final int index = i;
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listView.onMenuItemClick(SwipeMenuLayout.this, index);
                }
            });
            menuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
        }
        setContentView(contentView);
        addView(menuView);
    }

    View getContentView() {
        return contentView;
    }

    void setContentView(View view) {
        if (view == contentView) {
            return;
        }
        if (contentView != null) {
            removeView(contentView);
        }
        contentView = view;
        addView(view, 0);
        view.setTranslationX(offset);
    }

    SwipeMenu getMenu() {
        return menu;
    }

    View getMenuItemView(int index) {
        return menuView.getChildAt(index);
    }

    int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }

    int getMenuWidth() {
        return menuView.getMeasuredWidth();
    }

    float getOffset() {
        return offset;
    }

    /** Shifts the row, kept between fully open and closed. */
    void setOffset(float newOffset) {
        offset = Math.max(-getMenuWidth(), Math.min(0f, newOffset));
        contentView.setTranslationX(offset);
        menuView.setTranslationX(offset);
    }

    boolean isOpen() {
        return offset != 0f;
    }

    /**
     * Jumps straight to the end offset, whereas the library's row slides there with a scroller
     * animation.
     */
    void open() {
        setOffset(-getMenuWidth());
    }

    /**
     * Also jumps at once, where the library animates the row shut.
     */
    void close() {
        setOffset(0f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LayoutParams lp = contentView.getLayoutParams();
        int contentHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0, lp != null ? lp.height : LayoutParams.WRAP_CONTENT);
        contentView.measure(widthMeasureSpec, contentHeightSpec);
        int height = contentView.getMeasuredHeight();
        menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(resolveSize(contentView.getMeasuredWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        contentView.layout(0, 0, width, height);
        menuView.layout(width, 0, width + menuView.getMeasuredWidth(), height);
    }
}
