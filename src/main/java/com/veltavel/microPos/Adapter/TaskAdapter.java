/*
 * Renders the task list in a RecyclerView, one card per TaskEntity.DataEntity. onBind sets the
 * name and a type title, then builds a progress sentence from targetSums and finishNums. It shows
 * the end date, and draws a freshly built CircularProgressDrawable ring, starting its animation
 * each time a row is bound. getType picks a string resource by task type and by the count-or-money
 * flag, and getItemTitle maps the task type to a fixed label.
 */
package com.veltavel.microPos.Adapter;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavel.microPos.Animation.AnimationUtils;
import com.veltavel.microPos.Entity.TaskEntity.TaskEntity;
import com.veltavel.microPos.PullRecyClerView.BaseRecyclerAdapter;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.ScreenUtils;
import com.veltavel.microPos.Utils.Util;
import com.veltavel.microPos.Widget.CircularProgressDrawable;

public class TaskAdapter extends BaseRecyclerAdapter<TaskEntity.DataEntity>{

    private Context context ;
    private Resources resources ;
    /**
     * Task type codes compared with data.taskType; getType and getItemTitle switch on these three
     * values.
     */
    private final int TYPE_YINGXIAO = 1;
    private final int TYPE_CUXIAO = 2;
    private final int TYPE_ZHAOMU = 3;

    /**
     * Values of data.numOrMoney: 0 means a count target and 1 means a money target; only
     * TYPE_CUXIAO tells them apart.
     */
    private final int TYPE_NUM = 0;
    private final int TYPE_MONEY = 1;
    public TaskAdapter(Context context) {
        this.context = context ;
        resources = context.getResources();
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(context).inflate(R.layout.task_home_item,parent,false);
        return new TaskHolder(layout);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, TaskEntity.DataEntity data) {
        if (viewHolder instanceof TaskHolder){
            TaskHolder holser = (TaskHolder) viewHolder ;
            holser.tv_name.setText(data.taskName);
            holser.tv_task_item_promotion.setText(getItemTitle(data.taskType));

            try{
                // Both fields are numeric strings, and a null or non-numeric value throws here,
                // which sends control to the catch below.
                float targetSums = Float.parseFloat(data.targetSums);
                float finishNums = Float.parseFloat(data.finishNums);
                float count = targetSums - finishNums ;
                // The remaining amount is clamped at zero, so over-achieving shows nothing left: a
                // target of "10" with "12" finished gives -2, which becomes 0.
                if (count < 0){
                    count = 0;
                }

                // Money promotions format both numbers with Util.formatMoneyStr; every other case
                // shows finishNums as received and the remainder truncated to an int, e.g. 10 -
                // 3.5 = 6.5 shows "6".
                if (data.taskType == TYPE_CUXIAO && data.numOrMoney == TYPE_MONEY){
                    holser.tv_task_item_sell.setText(getType(data.taskType,data.numOrMoney, Util.formatMoneyStr(finishNums),""+ Util.formatMoneyStr(count)));
                }else {
                    holser.tv_task_item_sell.setText(getType(data.taskType, data.numOrMoney, data.finishNums, "" + (int) count));
                }
            }catch (Exception e){
                // If parsing failed, the raw strings are shown instead, so the second value is the
                // target rather than the remainder.
                holser.tv_task_item_sell.setText(getType(data.taskType, data.numOrMoney, data.finishNums, data.targetSums));
            }



            try{
                // Only the first 10 characters of endTime are shown; when endTime is null the time
                // text is left unchanged.
                if (data.endTime != null){
                    holser.tv_task_item_time.setText(getFormatData(context, R.string.task_item_time, data.endTime.substring(0, 10)));
                }
            }catch (Exception e){
                // A string shorter than 10 characters makes substring throw, and the full endTime
                // is then shown instead.
                holser.tv_task_item_time.setText(getFormatData(context,R.string.task_item_time,data.endTime));
            }

            float progress= 0;
            try{
                // finishPer is a percentage scaled to a fraction; values above 100 are capped at a
                // full ring and negative values at an empty one.
                progress= data.finishPer/100;
                if (progress > 1) {
                    progress = 1;
                }else if (progress < 0){
                    progress = 0 ;
                }
            }catch (NumberFormatException e){

            }

            // The progress is passed to the drawable as a negative sweep angle. For example,
            // progress = 0.25 gives -90.
            int sweep = -(int) (progress*360);

            // A new drawable is built on every bind, with the gold amount plus a fixed suffix and
            // the raw finishPer with "%" as its texts.
            CircularProgressDrawable drawable = new CircularProgressDrawable.Builder()
                    .setContext(context)
                    .setRingWidth(ScreenUtils.getDip2x(context))
                    .setOutlineColor(resources.getColor(R.color.radian))
                    .setRingColor(resources.getColor(android.R.color.holo_green_light))
                    .setCenterColor(resources.getColor(android.R.color.holo_blue_dark))
                    .setProgress(sweep)
                    .setMoneyStr(data.taskGold + "金币")
                    .setContentStr(data.finishPer+"%")
                    .create();
            holser.iv_schedule.setImageDrawable(drawable);
            // The animation is prepared for this row's new drawable and started each time the row
            // is bound, including when it is recycled.
            Animator currentAnimation = AnimationUtils.prepareStyle2Animation(context, drawable);
            currentAnimation.start();
        }
    }

    /**
     * Picks the format resource by task type and fills in curNum and targetSums through
     * getFormatData; for TYPE_CUXIAO, numOrMoney chooses the count or the money resource.
     */
    public String getType(int type,int numOrMoney,String curNum,String targetSums){

        String format = "";
        switch (type){
            case TYPE_YINGXIAO:
                format = getFormatData(context,R.string.task_item_yue,curNum,targetSums);
                break;
            case TYPE_CUXIAO:
                if (numOrMoney == TYPE_NUM){
                    format = getFormatData(context,R.string.task_item_sell,curNum,targetSums);
                }else {
                    format = getFormatData(context,R.string.task_item_sell_money,curNum,targetSums);
                }
                break;
            case TYPE_ZHAOMU:
                format = getFormatData(context,R.string.task_item_zhao,curNum,targetSums);
                break;

        }
        // An unknown task type falls through the switch and yields an empty string.
        return format;
    }

    /**
     * Returns a fixed label for each of the three task types.
     */
    public String getItemTitle(int type){
        switch (type){
            case TYPE_YINGXIAO:
                return "营销" ;
            case TYPE_CUXIAO:
                return "促销" ;
            case TYPE_ZHAOMU:
                return "招募" ;
        }
        // Any other type gets the same label as TYPE_CUXIAO.
        return "促销" ;
    }
    /**
     * Caches the ring ImageView and the four TextViews of a task card, looked up once when the
     * card is created.
     */
    class TaskHolder extends BaseRecyclerAdapter<TaskEntity.DataEntity>.Holder{

        public ImageView iv_schedule ;
        public TextView tv_name ,tv_task_item_sell ,tv_task_item_time ,tv_task_item_promotion;
        public TaskHolder(View itemView) {
            super(itemView);

            tv_name = (TextView) itemView.findViewById(R.id.tv_task_item_name);
            iv_schedule = (ImageView) itemView.findViewById(R.id.iv_task_item_schedule);
            tv_task_item_sell = (TextView) itemView.findViewById(R.id.tv_task_item_sell);
            tv_task_item_time = (TextView) itemView.findViewById(R.id.tv_task_item_time);
            tv_task_item_promotion = (TextView) itemView.findViewById(R.id.tv_task_item_promotion);

        }
    }
}
