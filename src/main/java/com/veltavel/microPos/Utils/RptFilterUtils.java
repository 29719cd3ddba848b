/*
 * Fills report header labels that describe the scope of the figures: how many stores are counted
 * and which time range applies. A time code from 1 to 4 picks today's date or the seven-day,
 * thirty-day or widget range string. Each label is built by feeding a value into a format string
 * resource through getFormatData.
 */
package com.veltavel.microPos.Utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.veltavel.microPos.R;

public class RptFilterUtils {

    private TextView report_Orfloat_time,report_Orhovering_store;
    private Context context;

    /**
     * Both constructors look up the same two label ids, either in the activity window or inside an
     * inflated view; the context is used only to read string resources.
     */
    public RptFilterUtils(Activity activity, Context context){
        this.context = context;
        report_Orfloat_time = (TextView) activity.findViewById(R.id.report_Orfloat_time);
        report_Orhovering_store = (TextView) activity.findViewById(R.id.report_Orhovering_store);
    }

    public RptFilterUtils(View view, Context context){
        this.context = context;
        report_Orfloat_time = (TextView) view.findViewById(R.id.report_Orfloat_time);
        report_Orhovering_store = (TextView) view.findViewById(R.id.report_Orhovering_store);
    }

    public void initStatisticalCaliber(int storeSize, int timeType){
        // Sets the store count label and then the time label; both views must have been found,
        // since neither is null-checked.
        report_Orhovering_store.setText(getFormatData(R.string.report_hovering_store,storeSize));
        setStatisticalCaliber(timeType);
    }

    public void setStatisticalCaliber(int timeType){
        // Code 1 shows the current date as yyyy-MM-dd via TimeUtils.getOrderStatisTime, and codes
        // 2 to 4 use fixed range strings; any other code leaves the previous text.
        if (timeType == 1)
            report_Orfloat_time.setText(getFormatData(R.string.report_hovering_time,TimeUtils.getOrderStatisTime()));
        else if (timeType == 2)
            report_Orfloat_time.setText(getFormatData(R.string.report_hovering_time,
                    ValuesUtil.getStringResources(context,R.string.report_filter_seven)));
        else if (timeType == 3)
            report_Orfloat_time.setText(getFormatData(R.string.report_hovering_time,
                    ValuesUtil.getStringResources(context, R.string.report_filter_thiry)));
        else if (timeType == 4)
            report_Orfloat_time.setText(getFormatData(R.string.report_hovering_time,
                    ValuesUtil.getStringResources(context,R.string.report_filter_widget)));
    }

    /**
     * Uses the same codes with a different format resource, and code 1 shows the fixed today
     * string rather than the date; other codes leave the given label untouched.
     */
    public void setExtractionTime(TextView textView,int timeType){
        switch (timeType){
            case 1:
                textView.setText(getFormatData(R.string.report_filter_time,
                        ValuesUtil.getStringResources(context,R.string.report_filter_today)));
                break;
            case 2:
                textView.setText(getFormatData(R.string.report_filter_time,
                        ValuesUtil.getStringResources(context,R.string.report_filter_seven)));
                break;
            case 3:
                textView.setText(getFormatData(R.string.report_filter_time,
                        ValuesUtil.getStringResources(context,R.string.report_filter_thiry)));
                break;
            case 4:
                textView.setText(getFormatData(R.string.report_filter_time,
                        ValuesUtil.getStringResources(context,R.string.report_filter_widget)));
                break;
        }
    }

    public String getFormatData(int id,String text){
        return String.format(ValuesUtil.getStringResources(context, id), text);
    }

    /**
     * Passes a boxed Integer, so the resource's placeholder must accept an integer such as %d or
     * %s; a %f placeholder would throw.
     */
    public String getFormatData(int id,int text){
        return String.format(ValuesUtil.getStringResources(context, id), text);
    }


}
