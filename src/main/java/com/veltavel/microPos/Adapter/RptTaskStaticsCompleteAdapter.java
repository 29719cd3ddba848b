/*
 * Lists completed tasks in a ListView; each row shows the task image, name, a title and progress
 * figure chosen by task type, the end day and the completion percentage, and opens the task's
 * details screen when tapped. setcompleteTaskList copies the given items into a list the adapter
 * owns, so later changes to the caller's list do not reach the rows. getView inflates
 * report_task_adapter only when no recycled view is supplied, caches its views in ViewHolder, and
 * rebinds the text and the click listener on every call.
 */
package com.veltavel.microPos.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavel.microPos.Activity.RptTaskDetailsActivity;
import com.veltavel.microPos.Entity.ReportEntity.TaskListEntity;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.ImageLoaderUtil;
import com.veltavel.microPos.Utils.Util;
import com.veltavel.microPos.Utils.ValuesUtil;

import java.util.ArrayList;
import java.util.List;

public class RptTaskStaticsCompleteAdapter extends BaseAdapter {

    private Context context;

    /**
     * Never reassigned; setcompleteTaskList only clears and refills it, so it is never null.
     */
    private List<TaskListEntity.TaskDataEntity.DataEntity> completetaskList =  new ArrayList<>();
    /**
     * Compared as strings against taskType; each value picks a different title and unit string in
     * getView.
     */
    private final String TAG_ONE = "1";
    private final String TAG_TWO = "2";
    private final String TAG_THREE = "3";

    /**
     * numOrMoney values: 0 shows finishNums as a count, and 1, checked only for taskType "2",
     * parses it as money.
     */
    private final int NUMORMONEYZERO = 0;
    private final int NUMORMONEYONE = 1;

    public RptTaskStaticsCompleteAdapter(Context context){
        this.context = context;

    }


    @Override
    public int getCount() {
        // Returns the list size, and 0 for an empty list.
        if(completetaskList!=null&&completetaskList.size()>0){
            return completetaskList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Always null; rows read their data from completetaskList by position instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new view is inflated and its ViewHolder stored as the tag; a recycled view reuses the
        // ViewHolder from its tag.
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.report_task_adapter,null);
            viewHolder = new ViewHolder();
            viewHolder.im_report_task_picture = (ImageView) convertView.findViewById(R.id.im_report_task_picture);
            viewHolder.tv_report_task_goods = (TextView) convertView.findViewById(R.id.tv_report_task_goods);
            viewHolder.tv_report_task_endTime = (TextView) convertView.findViewById(R.id.tv_report_task_endTime);
            viewHolder.tv_report_task_letter = (TextView) convertView.findViewById(R.id.tv_report_task_letter);
            viewHolder.tv_latter_title = (TextView) convertView.findViewById(R.id.tv_latter_title);
            viewHolder.tv_report_task_finish = (TextView) convertView.findViewById(R.id.tv_report_task_finish);
            convertView.setTag(viewHolder);
        }else{
            viewHolder  = (ViewHolder) convertView.getTag();
        }
        final TaskListEntity.TaskDataEntity.DataEntity dataEntity = completetaskList.get(position);
        if(dataEntity!=null){
            ImageLoaderUtil.displayImage(dataEntity.logoUrl,viewHolder.im_report_task_picture,R.mipmap.icon120);
            viewHolder.tv_report_task_goods.setText(dataEntity.taskName);
            // taskType "1", "2" and "3" each set a title, and the progress text is set only for
            // the numOrMoney cases handled in each branch; any other taskType sets neither field.
            if(dataEntity.taskType.equals(TAG_ONE)){
                viewHolder.tv_latter_title.setText(ValuesUtil.getStringResources(context,R.string.report_task_yiyue));
                if(dataEntity.numOrMoney==NUMORMONEYZERO){
                    viewHolder.tv_report_task_letter.setText(String.format(ValuesUtil.getStringResources(context, R.string.report_task_ci),dataEntity.finishNums));
                }
            }else if(dataEntity.taskType.equals(TAG_TWO)){
                viewHolder.tv_latter_title.setText(ValuesUtil.getStringResources(context,R.string.report_task_Sold));
                if(dataEntity.numOrMoney==NUMORMONEYZERO){
                    viewHolder.tv_report_task_letter.setText(String.format(ValuesUtil.getStringResources(context, R.string.report_task_letter),dataEntity.finishNums));
                }else if(dataEntity.numOrMoney==NUMORMONEYONE){
                    // Starts at 0.00, so a finishNums that does not parse, such as an empty or
                    // non-numeric string, is printed as a stack trace and shown as zero money;
                    // "12.5" instead parses to 12.5 and is formatted by Util.formatMoneyStr.
                    float money = 0.00f;
                    try{
                        money = Float.parseFloat(dataEntity.finishNums);
                    }catch (NumberFormatException e){
                     e.printStackTrace();
                    }
                    viewHolder.tv_report_task_letter.setText(String.format(ValuesUtil.getStringResources(context, R.string.report_task_yuan), Util.formatMoneyStr(money)));
                }
            }else if(dataEntity.taskType.equals(TAG_THREE)){
                viewHolder.tv_latter_title.setText(ValuesUtil.getStringResources(context,R.string.report_task_zhao));
                if(dataEntity.numOrMoney==NUMORMONEYZERO){
                    viewHolder.tv_report_task_letter.setText(String.format(ValuesUtil.getStringResources(context, R.string.report_task_ren),dataEntity.finishNums));
                }
            }
            // Keeps the first ten characters of endTime, so a value shaped like "YYYY-MM-DD
            // hh:mm:ss" is shown as "YYYY-MM-DD"; endTime must be non-null and at least ten
            // characters long, or substring throws.
            viewHolder.tv_report_task_endTime.setText(String.format(ValuesUtil.getStringResources(context, R.string.report_task_endTime),dataEntity.endTime.substring(0,10)));
            viewHolder.tv_report_task_finish.setText(dataEntity.finishPer+"%");

            // A new listener is set on every bind and captures this row's dataEntity, so a
            // recycled view opens the task it currently shows, not one it showed earlier.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,RptTaskDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    // The task id travels in the intent extras under the key "taskId".
                    bundle.putString("taskId",dataEntity.taskId);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });

        }
        return convertView;
    }

    /**
     * Clears first and then copies; a null argument leaves the adapter empty. Nothing here
     * refreshes the list view.
     */
    public void setcompleteTaskList(List<TaskListEntity.TaskDataEntity.DataEntity>completeTaskList){
        completetaskList.clear();
        if(completeTaskList!=null){
            completetaskList.addAll(completeTaskList);

        }
    }

   /**
    * Caches the six views of a row so findViewById runs only when a row is first inflated.
    */
   private class ViewHolder{
        ImageView im_report_task_picture;
        TextView tv_report_task_goods;
        TextView tv_report_task_endTime;
        TextView tv_report_task_letter;
        TextView tv_latter_title;
        TextView tv_report_task_finish;

    }

}
