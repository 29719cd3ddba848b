/*
 * Hosts an inflated report panel the user can drag vertically between two limits, and shows three
 * text values set by the caller. The first touch fixes the lower limit at the layout's current Y
 * and the upper limit at a dimension resource. Each move of more than 10 px shifts the view by the
 * finger's offset from the down point, and lifting the finger snaps it back inside the limits;
 * horizontal swipes are only logged.
 */
package com.veltavel.microPos.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.LogUtils;
import com.veltavel.microPos.Utils.ScreenUtils;
import com.veltavel.microPos.Utils.ValuesUtil;

public class HoveringRelativelayout extends RelativeLayout {

    /**
     * Y the view had at its first touch; the lowest position the panel may rest at.
     */
    private float start_Y = 0;
    /**
     * Upper limit in pixels, read from a dimension resource at the first touch.
     */
    private float start_up_Y = 0;
    // where the touch went down, kept for the moves that follow
    private float down_y = 0;
    private float down_x = 0;
    private View view;
    private boolean isfirst = true;
    private TextView tv_hovering_time;
    private TextView report_hovering_store;
    private TextView report_hovering_dataTime;
    private Context context;


    public HoveringRelativelayout(Context context) {
        this(context, null);

    }


    public HoveringRelativelayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public HoveringRelativelayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.report_hovering_main, null);
        tv_hovering_time = (TextView) view.findViewById(R.id.report_float_time);
        report_hovering_store = (TextView) view.findViewById(R.id.report_hovering_store);
        report_hovering_dataTime = (TextView) view.findViewById(R.id.report_hovering_dataTime);

        addView(view);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Limits are taken once, on the first event, so start_Y is wherever layout placed the view
        // at that moment.
        if (isfirst) {
            start_Y = getY();
            start_up_Y = ValuesUtil.getDimensResources(getContext(), R.dimen.common_measure_66dp);
            isfirst = false;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            down_x = event.getX();
            down_y = event.getY();
        }
        if (action == MotionEvent.ACTION_MOVE) {
            float move_x = event.getX();
            float move_y = event.getY();
            // Vertical checks come first, so a diagonal move counts as up or down once its
            // vertical part passes 10 px; e.g. down at y=50 and a move to y=30 shifts the view up
            // by 20.
            if (down_y - move_y > 10) {
                // 向上滑动
                if (this.getY() > start_up_Y) {
                    this.setY(this.getY() - (down_y - move_y));
                    LogUtils.e("TAG", "向上滑动" + (down_y - move_y));
                }
            } else if (move_y - down_y > 10) {
                // 向下滑
                if (this.getY() < start_Y) {
                    this.setY(this.getY() + (move_y - down_y));
                    LogUtils.e("TAG", "向下滑");
                }
            } else if (down_x - move_x > 10) {
                // 向左滑
                LogUtils.e("TAG", "向左滑");
            } else if (move_x - down_x > 10) {
                // 向右滑
                LogUtils.e("TAG", "向右滑");
            }
        }
        // Clamps the final position into the range start_up_Y to start_Y.
        if (action == MotionEvent.ACTION_UP) {
            if (this.getY() < start_up_Y) {
                this.setY(start_up_Y);
            }
            if (this.getY() > start_Y) {
                this.setY(start_Y);
            }
        }

        return super.onTouchEvent(event);
    }


    public void setHovering_Time(String str) {
        tv_hovering_time.setText(str);
    }


    public void setHovering_Store(String str) {
        report_hovering_store.setText(str);
    }


    public void setHovering_DataTime(String str) {
        report_hovering_dataTime.setText(str);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int mHeight = MeasureSpec.getSize(heightMeasureSpec);
        // 获取子View宽度
        int mWidth = Math.min(view.getMeasuredWidth(), ScreenUtils.getScreenWidth(context));
        // 设置当前布局宽度
        setMeasuredDimension(mWidth, mHeight);
    }

}
