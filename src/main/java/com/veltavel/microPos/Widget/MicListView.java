/*
 * A ListView that measures itself as tall as all its rows together, so an enclosing scroll
 * container scrolls it as one block.
 */
package com.veltavel.microPos.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 显示全部行的ListView，可以嵌套在ScrollView中使用
 */
public class MicListView extends ListView {

    public MicListView(Context context) {
        super(context);
    }

    public MicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MicListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度不受限制，把所有的行都测量出来
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // A MeasureSpec keeps its size in the low 30 bits, so Integer.MAX_VALUE >> 2 is the
        // largest size that fits. Passing it with AT_MOST lets ListView add up every row's height.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
