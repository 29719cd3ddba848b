/*
 * A same-named subclass of the support library FragmentTabHost that adds nothing, with both
 * constructors passing straight through.
 */
package com.veltavel.microPos.Widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 主页底部的Tab，每个Tab对应一个Fragment（tag为Tab的标签）
 */
public class FragmentTabHost extends android.support.v4.app.FragmentTabHost {

    public FragmentTabHost(Context context) {
        super(context);
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
