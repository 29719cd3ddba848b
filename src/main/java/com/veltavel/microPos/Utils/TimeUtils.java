/*
 * Formats the current time for headers, refresh labels and reports, turns past timestamps into
 * relative "ago" text, and opens date-picker dialogs that write the chosen date into a text view.
 * The picker methods parse the field's current text to preset the dialog. chooseDisTime compares
 * the pick with today through compareTime and replaces any future date with today. Most formatters
 * build a new SimpleDateFormat per call, while date2CurrentDistance uses the per-thread instance;
 * all read the device clock and the default locale unless Locale.CHINA is passed.
 */
package com.veltavel.microPos.Utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltavel.microPos.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {


    /** 获取今天的时间 */
    public static String getTodayTime(Context context){
        long time = System.currentTimeMillis();
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(time);
        // Calendar.MONTH is zero-based, hence +1. Month and day are then padded to two digits, so
        // the fifth of March gives "03" and "05" for the two placeholders of store_head_time.
        int month = mCalendar.get(Calendar.MONTH)+1;
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);
        String m_tr;
        if(month<10){
            m_tr= "0"+month;
        }else{
            m_tr=""+month;
        }
        String d_tr;
        if(day<10){
            d_tr= "0"+day;
        }else{
            d_tr=""+day;
        }
        String time_t = ValuesUtil.getStringResources(context,R.string.store_head_time);
        return String.format(time_t, m_tr,d_tr);
    }
    /**
     * 获取最后刷新时间
     * */
    public static String getRefreshTime(Context context){
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());// 设置日期格式
       String str = df.format(new Date());

       // Characters 10 to 15 of "yyyy-MM-dd HH:mm:ss" are the separating space plus HH:mm, so at
       // 09:05:30 the placeholder receives " 09:05" with a leading space.
       return String.format(ValuesUtil.getStringResources(context, R.string.store_member_refresh), str.substring(10,16));
    }

    /**
     * 获取统计时间
    */
    public static String getOrderStatisTime(){
        // RptFilterUtils uses this as the today label for time code 1.
        SimpleDateFormat df = new SimpleDateFormat ("yyyy-MM-dd", Locale.getDefault());
        return df.format(new Date());
    }
    /**
     * 获取报表frgTime时间
     */
    public static String getReportFrgTime(){
        // Gives month and day joined by a dot, for example "03.05".
        SimpleDateFormat df = new SimpleDateFormat ("MM.dd", Locale.getDefault());
        return df.format(new Date());
    }
    /**
     * 获取报表数据对应的时间
     */
    public static String getReportDataTime(){
        // Gives hours and minutes in 24-hour form, for example "09:05".
        SimpleDateFormat df = new SimpleDateFormat ("HH:mm", Locale.getDefault());
        return df.format(new Date());
    }
    /** 选择时间 */
    public static void chooseTime(Context context,final View view){
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());

        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            // Makes sure the field is written at most once per dialog, even if onDateSet is
            // delivered more than once.
            boolean mFired = false;
            @Override
            public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                if (!mFired) {
                    // The callback's month is zero-based, hence +1; month and day are not padded
                    // here, giving for example year-3-5.
                    String chooseTime = year + "-" + (month + 1) + "-" + dayOfMonth;
                    if (view instanceof TextView) {
                        ((TextView) view).setText(chooseTime);
                    }
                    if (view instanceof EditText) {
                        ((EditText) view).setText(chooseTime);
                    }
                    mFired = true;
                }
            }
        }
                , c.get(Calendar.YEAR), c.get(Calendar.MONTH) , c.get(Calendar.DAY_OF_MONTH)
        );
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
    /** 返回日期选择器选择的日期 */
    public static void chooseDisTime(final TextView textView, final Context context, final RelativeLayout relativeLayout, final int index){
        Calendar c = Calendar.getInstance();
        // When the field's text is not empty, it is parsed as yyyy-MM-dd so the dialog opens on
        // that date; on a parse error the calendar stays on today.
        String userBirthday = textView.getText().toString();
        final Date date = new Date();
        final SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd", Locale.CHINA);
        // Today's date is captured once when the dialog is built. It is the upper limit for the
        // pick and the value written back when the limit is exceeded.
        final String currentTime = dateFormat.format(date);
        if ("".equals(userBirthday)) {
            c.setTimeInMillis(System.currentTimeMillis());
        } else {
            try {
                c.setTime(dateFormat.parse(userBirthday));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            boolean mFired = false;
            @Override
            public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                if (!mFired) {
                    String chooseTime = year + "-" + (month + 1) + "-" + dayOfMonth;
                   // The unpadded pick still parses, because SimpleDateFormat accepts one-digit
                   // month and day fields; a positive result means the pick is after today.
                   int compareResult = compareTime(chooseTime, currentTime);
                    if (compareResult >0){
                        WinToast.toast(context, ValuesUtil.getStringResources(context, R.string.dis_again_time));
                        textView.setText(currentTime);
                    }else{
                        // Pads month and day separately: month index 2 with day 7 ends as
                        // year-03-07, and month index 10 with day 7 ends as year-11-07.
                        if ((month + 1) < 10) {
                            textView.setText(year + "-0" + (month + 1) + "-" + dayOfMonth);
                            if (dayOfMonth < 10) {
                                textView.setText(year + "-0" + (month + 1) + "-0"+ dayOfMonth);
                            }
                        }else if (dayOfMonth<10){
                            textView.setText(year + "-" + (month + 1) + "-0" + dayOfMonth);
                        }else{
                            textView.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                        }
                    }
                    mFired = true;
                }
            }
        }
                , c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)
        );
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // If the field is still empty when the dialog closes, the surrounding box gets its
                // normal background back: index 1 is the left box and index 2 the right one, and
                // other indices change nothing.
                if (textView.getText().equals("")) {
                    if (index == 1) {
                        relativeLayout.setBackgroundResource(R.drawable.report_filter_textview_left_normal);
                    } else if (index == 2) {
                        relativeLayout.setBackgroundResource(R.drawable.report_filter_textview_right_normal);
                    }
                }
            }
        });
        dialog.show();
    }
    /** 返回日期选择器选择的日期 */
    public static void chooseDisTime(final TextView textView, final Context context){
        // Follows the same flow as the overload above, including the limit to today and the
        // padding, but without the background reset on dismiss.
        Calendar c = Calendar.getInstance();
        String userBirthday = textView.getText().toString();
        final Date date = new Date();
        final SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd", Locale.CHINA);
        final String currentTime = dateFormat.format(date);
        if ("".equals(userBirthday)) {
            c.setTimeInMillis(System.currentTimeMillis());
        } else {
            try {
                c.setTime(dateFormat.parse(userBirthday));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            boolean mFired = false;
            @Override
            public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                if (!mFired) {
                    String chooseTime = year + "-" + (month + 1) + "-" + dayOfMonth;
                    int compareResult = compareTime(chooseTime, currentTime);
                    if (compareResult >0){
                        WinToast.toast(context, ValuesUtil.getStringResources(context, R.string.dis_again_time));
                        textView.setText(currentTime);
                    }else{
                        if ((month + 1) < 10) {
                            textView.setText(year + "-0" + (month + 1) + "-" + dayOfMonth);
                            if (dayOfMonth < 10) {
                                textView.setText(year + "-0" + (month + 1) + "-0"+ dayOfMonth);
                            }
                        }else if (dayOfMonth<10){
                            textView.setText(year + "-" + (month + 1) + "-0" + dayOfMonth);
                        }else{
                            textView.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                        }
                    }
                    mFired = true;
                }
            }
        }
                , c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)
        );
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
    /**
     * 比较时间大小
     * */
    public static int compareTime(String startTime, String endTime) {
        // Parses both strings as yyyy-MM-dd and returns Calendar.compareTo: negative when
        // startTime is the earlier day, 0 on the same day, positive when it is later. A string
        // that fails to parse leaves its calendar at the current moment, time of day included.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        try {
            c1.setTime(df.parse(startTime));
            c2.setTime(df.parse(endTime));
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        return c1.compareTo(c2);
    }

    /**------------当前时间(yyyy-MM-dd'T'HH:mm:ss格式的字符串)--------------------------*/
    public static String getDateString() {
        // Gives local time with no zone offset, for example yyyy-MM-ddT09:05:30.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss");
        return sdf.format(calendar.getTime());
    }

    // SimpleDateFormat非线程安全，每个线程各用一个实例
    private static final ThreadLocal<SimpleDateFormat> dateFormater = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
    };

    /**
     * 把时间转为到“距离当前”
     *
     * @param pTime 待转化为的时间
     */
    public static String date2CurrentDistance(String pTime) {
        Date date;
        try {
            // Expects yyyy-MM-dd HH:mm:ss after trimming; unparseable text is reported as "刚刚"
            // instead of throwing.
            date = dateFormater.get().parse(pTime.trim());
        } catch (ParseException ex) {
            ex.printStackTrace();
            return "刚刚";
        }

        return diffTime(date.getTime(), System.currentTimeMillis());
    }

    /**
     * 计算两个时间差，返回的是的什么***前
     *
     * @param start 较早的时间
     * @param end 较晚的时间
     */
    public static String diffTime(long start, long end) {
        Date date1 = new Date(start);
        Date date2 = new Date(end);
        // Counts whole elapsed seconds. If start is later than end the difference is negative,
        // every unit comes out zero or less, and the result falls through to "刚刚".
        long diff = date2.getTime() - date1.getTime();
        long diffseconds = diff / 1000;
        long days = diffseconds / (60 * 60 * 24);
        long hours = (diffseconds % (60 * 60 * 24)) / (60 * 60);
        long minutus = (diffseconds % (60 * 60)) / 60;
        long ms = (diffseconds % (60)) / 60;
        // Picks the largest unit. From 7 days up it gives weeks rounded up (7 gives 1, 8 gives 2,
        // 14 gives 2); 1 to 6 days give days; then hours, then minutes; under a minute gives "刚刚".
        // For example, 5400 seconds gives 0 days and 1 hour, so "1小时前".
        return days > 0 ? (days >= 7 ? (days % 7 != 0 ? (days / 7 + 1 + "周前")
                : (days / 7 + "周前")) : days + "天前") : (hours > 0 ? (hours
                + "小时前") : (minutus > 0 ? (minutus + "分钟前") : (ms > 0 ? "刚刚"
                : "刚刚")));
    }

    public static String timeFormat(long timeStamp) {
        // Turns milliseconds since the epoch into yyyy-MM-dd in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date d = new Date(timeStamp);
        return sdf.format(d);
    }
}
