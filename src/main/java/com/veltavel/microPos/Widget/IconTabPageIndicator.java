/*
 * Builds a row of icon-and-text tabs from a list of IconTabEntity and reports clicks through an
 * OnTabSelectedListener. notifyDataSetChanged rebuilds every TabView and reselects the stored
 * index, and onMeasure splits the available width evenly between tabs, which each TabView then
 * applies to itself. A click restyles all tabs through setSelectedBG, which picks blue or gray
 * icons from fixed arrays chosen by the tab count, then calls the listener. setPageSize must be
 * given a nonzero size before tabs are built, since each TabView divides the screen width by it.
 */
package com.veltavel.microPos.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltavel.microPos.Entity.StoreEntity.IconTabEntity;
import com.veltavel.microPos.Interface.OnTabSelectedListener;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.ValuesUtil;

import java.util.List;

public class IconTabPageIndicator extends LinearLayout {

    /**
     * Stands in for a null entity title.
     */
    private static final CharSequence EMPTY_TITLE = "";
    private Runnable mTabSelector;
    private int mSelectedTabIndex;
    private int mTabWidth;
    private final LinearLayout mTabLayout;
    private OnTabSelectedListener mTabListener;
    /**
     * Static, so one page size is shared by every indicator in the process.
     */
    private static int viewSize;

    // 三个按钮的背景图资源
    int[] blue_three = {R.mipmap.report_blue, R.mipmap.store_blue, R.mipmap.mall_blue};
    /**
     * Each blue array pairs by index with the gray array of the same length; setSelectedBG picks
     * the pair whose length equals the tab count.
     */
    int[] gray_three = {R.mipmap.report_gray, R.mipmap.store_gray, R.mipmap.mall_gray};

    // 四个按钮的背景图资源
    int[] blue_four = {R.mipmap.store_blue, R.mipmap.mall_blue, R.mipmap.task_blue, R.mipmap.distribution_blue};
    int[] gray_four = {R.mipmap.store_gray, R.mipmap.mall_gray, R.mipmap.task_gray, R.mipmap.distribution_gray};

    // 五个按钮的背景图资源
    int[] blue_five = {R.mipmap.store_blue, R.mipmap.report_blue, R.mipmap.mall_blue,
            R.mipmap.distribution_blue, R.mipmap.purchase_blue};

    int[] gray_five = {R.mipmap.store_gray, R.mipmap.report_gray, R.mipmap.mall_gray,
            R.mipmap.distribution_gray, R.mipmap.purchase_gray};


    private int menu_count_three = 3;
    private int menu_count_four = 4;
    private int menu_count_five = 5;

    public IconTabPageIndicator(Context context) {
        this(context, null);
    }


    public IconTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);

        mTabLayout = new LinearLayout(context, null, R.attr.tabPageIndicator);
        addView(mTabLayout, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an exact width the row size is fixed, so a change in measured width triggers a
        // reselect below.
        final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
        final int childCount = mTabLayout.getChildCount();
        // E.g. four tabs in a 1080 px EXACTLY or AT_MOST width get 270 px each; a single tab or an
        // UNSPECIFIED width sets -1, leaving tabs at their natural size.
        if (childCount > 1 && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
            mTabWidth = MeasureSpec.getSize(widthMeasureSpec) / childCount;
        } else {
            mTabWidth = -1;
        }

        // Read before super.onMeasure so the old and new widths can be compared.
        final int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int newWidth = getMeasuredWidth();

        if (lockedExpanded && oldWidth != newWidth) {
            setCurrentItem(mSelectedTabIndex);
        }
    }


    private void animateToTab(final int position) {
        mTabLayout.getChildAt(position);
        // Any pending runnable is removed first so at most one is queued; the runnable only clears
        // mTabSelector when it runs.
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
        mTabSelector = new Runnable() {
            public void run() {
                mTabSelector = null;
            }
        };
        post(mTabSelector);
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A runnable still pending when the view was detached is posted again on reattach.
        if (mTabSelector != null) {
            post(mTabSelector);
        }
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
    }


    private void addTab(int index, CharSequence text, int iconResId, int textColor) {
        final TabView tabView = new TabView(getContext());
        tabView.mIndex = index;
        tabView.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                TabView tabView = (TabView) v;
                onClickIcon(tabView);
            }
        });
        tabView.setText(text);
        tabView.setTextColor(textColor);
        if (iconResId > 0) {
            tabView.setIcon(iconResId);
        }
        // Zero width with weight 1 gives every tab an equal share of the row.
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        tabView.setGravity(Gravity.CENTER_HORIZONTAL);
        mTabLayout.addView(tabView, layoutParams);
    }


    public void notifyDataSetChanged(List<IconTabEntity> icon_list) {
        mTabLayout.removeAllViews();
        int count = icon_list.size();
        // A null entry is skipped but its index is still used, so a TabView's index is its list
        // position, not its child position.
        for (int i = 0; i < count; i++) {
            IconTabEntity iconTabEntity = icon_list.get(i);
            if (iconTabEntity != null) {
                final CharSequence title = iconTabEntity.getTitle();
                CharSequence pageTitle = title;
                if (pageTitle == null) {
                    pageTitle = EMPTY_TITLE;
                }
                int iconResId = iconTabEntity.getIconId();
                int iconColor = iconTabEntity.getTextColor();
                addTab(i, pageTitle, iconResId, iconColor);
            }
        }
        // An index above the count is pulled back to count - 1; e.g. index 5 with 3 entries
        // becomes 2.
        if (mSelectedTabIndex > count) {
            mSelectedTabIndex = count - 1;
        }
        setCurrentItem(mSelectedTabIndex);
        requestLayout();
    }


    public void setCurrentItem(int item) {
        mSelectedTabIndex = item;
        final int tabCount = mTabLayout.getChildCount();
        // Only the child at item is marked selected; an out-of-range item leaves none selected but
        // is still stored.
        for (int i = 0; i < tabCount; i++) {
            final View child = mTabLayout.getChildAt(i);
            final boolean isSelected = (i == item);
            child.setSelected(isSelected);
            if (isSelected) {
                animateToTab(item);
            }
        }
    }

    // 设置每个分页的大小
    public void setPageSize(int size) {
        viewSize = size;
    }
	
/*
	设置选中背景
	*/

    public void setSelectedBG(int newSelected) {

        if (mTabLayout != null) {
            int count = mTabLayout.getChildCount();
            int blue_color = ValuesUtil.getColorResources(getContext(), R.color.bttommenu_olor_009bff);
            int grue_color = ValuesUtil.getColorResources(getContext(), R.color.text_color_969696);

            for (int i = 0; i < count; i++) {
                ImageView imageView = (ImageView) mTabLayout.getChildAt(i).findViewById(R.id.tab_image);
                TextView textView = (TextView) mTabLayout.getChildAt(i).findViewById(R.id.tab_text);
                // Stays 0 when the tab count is not 3, 4 or 5, and setBackgroundResource(0) then
                // clears the icon.
                int color_re = 0;
                int text_color = 0;
                // E.g. with four tabs and newSelected 2, tab 2 gets blue_four[2] and the blue text
                // color, while the others get their gray_four entries and gray text.
                if (newSelected == i) {
                    text_color = blue_color;
                    if (count == menu_count_three) {
                        // 加载蓝色背景图
                        color_re = blue_three[i];
                    } else if (count == menu_count_four) {
                        // 加载蓝色背景图
                        color_re = blue_four[i];
                    } else if (count == menu_count_five) {
                        color_re = blue_five[i];
                    }
                } else {
                    text_color = grue_color;
                    if (count == menu_count_three) {
                        // 加载灰色背景图
                        color_re = gray_three[i];
                    } else if (count == menu_count_four) {
                        // 加载灰色背景图
                        color_re = gray_four[i];
                    } else if (count == menu_count_five) {
                        // 加载灰色背景图
                        color_re = gray_five[i];
                    }
                }
                imageView.setBackgroundResource(color_re);
                textView.setTextColor(text_color);
            }
        }
    }

    /**
     * One tab: an inflated icon-and-text layout sized from the screen width and viewSize, plus the
     * list index it reports on click.
     */
    private class TabView extends LinearLayout {

        private int mIndex;
        private ImageView mImageView;
        private TextView mTextView;

        public TabView(Context context) {
            super(context, null, R.attr.tabView);
            View view = View.inflate(context, R.layout.tab_view, null);
            mImageView = (ImageView) view.findViewById(R.id.tab_image);
            mTextView = (TextView) view.findViewById(R.id.tab_text);
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            LinearLayout.LayoutParams _params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT);
            // 设置分页显示宽度
            _params.width = width / viewSize;
            view.setLayoutParams(_params);
            addView(view);
        }


        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The first pass measures normally; when the row has computed a tab width, the tab is
            // measured again at exactly that width, overriding the first result.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            if (mTabWidth > 0) {
                super.onMeasure(MeasureSpec.makeMeasureSpec(mTabWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        }


        public void setText(CharSequence text) {
            mTextView.setText(text);
        }


        public void setTextColor(int textColor) {
            mTextView.setTextColor(textColor);
        }


        public void setIcon(int resId) {
            // Zero or negative ids leave the current icon untouched.
            if (resId > 0) {
                mImageView.setBackgroundResource(resId);
            }
        }


        public int getIndex() {
            return mIndex;
        }
    }


    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mTabListener = listener;
    }


    /**
     * Clicks only restyle through setSelectedBG and do not change mSelectedTabIndex or the
     * selected state; the listener must be set before the first click, as it is called without a
     * check.
     */
    public void onClickIcon(TabView tabView) {
        final int tabIndex = tabView.getIndex();
        setSelectedBG(tabIndex);
        mTabListener.onTabSelected(tabIndex);
    }

}
