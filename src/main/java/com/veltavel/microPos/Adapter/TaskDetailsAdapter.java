/*
 * Feeds a ListView showing a task's details: one header row carrying a title, followed by one
 * ranked row per TaskDetailListEntity.DataEntity. getCount adds one to the data size, and
 * getItemViewType marks position 0 as the header. getView then maps every later position p to
 * data.get(p - 1). Rank 1 to 3 rows show a medal image; all other rows show the rank number.
 */
package com.veltavel.microPos.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavel.microPos.Entity.TaskEntity.TaskDetailListEntity;
import com.veltavel.microPos.R;

import java.util.ArrayList;

public class TaskDetailsAdapter extends BaseAdapter {
    /**
     * 上下文
     */
    private Context context;

    /**
     * Held by reference and never copied; it must be non-null because getCount calls size() on it.
     */
    private ArrayList<TaskDetailListEntity.DataEntity> data;

    /**
     * Title shown in the header row; it is read each time the header is bound.
     */
    private String titleName ;

    /**
     * View type ids returned by getItemViewType; they must stay within 0 and getViewTypeCount() -
     * 1.
     */
    private final int RANK_TITLE = 0;
    private final int RANK_BODY = 1;

    public TaskDetailsAdapter(Context context) {
        init(context, new ArrayList<TaskDetailListEntity.DataEntity>());
    }

    public TaskDetailsAdapter(Context context, ArrayList<TaskDetailListEntity.DataEntity> data) {
        init(context, data);
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up after a notify.
     */
    public void init(Context context, ArrayList<TaskDetailListEntity.DataEntity> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Replaces the list rather than appending to it, then asks the ListView to rebind.
     */
    public void addList(ArrayList<TaskDetailListEntity.DataEntity> data) {
        this.data = data;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // One extra slot for the header: 3 entries give a count of 4, with entries at positions 1
        // to 3.
        return data.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return placeholders, so callers cannot look up entries or ids
        // through the adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public int getItemViewType(int position) {
        return position == 0 ? RANK_TITLE : RANK_BODY;
    }

    @Override
    public int getViewTypeCount() {
        // Declaring two types makes ListView recycle header and body views separately, so the
        // convertView passed in always matches the position's type.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        final int itemViewType = getItemViewType(position);
        // The header inflates its layout without a holder and looks up its TextView on every bind.
        if (itemViewType == RANK_TITLE){
            // The header title is set on every bind, so a recycled header view shows the latest
            // setTitleName.
            if (convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.task_details_item_head,null);
            }
            TextView tv_state = (TextView) convertView.findViewById(R.id.tv_task_state);
            tv_state.setText(titleName);

        }else {
            // Body views cache their widgets in a Holder stored as the view's tag, and recycled
            // views read it back.
            if(convertView  == null){
                holder = new Holder();
                convertView = LayoutInflater.from(context).inflate(R.layout.task_detail_item,null);
                holder.iv_ranking_item = (ImageView) convertView.findViewById(R.id.iv_ranking_item);
                holder.tv_ranking_item_rank = (TextView)convertView.findViewById(R.id.tv_ranking_item_rank);
                holder.tv_ranking_item_name = (TextView)convertView.findViewById(R.id.tv_ranking_item_name);
                holder.tv_ranking_item_gold = (TextView)convertView.findViewById(R.id.tv_ranking_item_gold);
                holder.tv_ranking_item_task = (TextView)convertView.findViewById(R.id.tv_ranking_item_task);


                convertView.setTag(holder);

            }else {
                holder = (Holder) convertView.getTag();
            }

            // Position 0 is the header, so body position 1 maps to entry 0.
            TaskDetailListEntity.DataEntity dataEntity = data.get(position-1);

            // Ranks 1, 2 and 3 show the gold, silver or copper medal image and hide the rank text.
            switch (dataEntity.sort){
                case 1:
                    holder.iv_ranking_item.setImageResource(R.mipmap.task_ranking_gold);
                    setDisplayImg(true,holder.iv_ranking_item,holder.tv_ranking_item_rank);
                    break;

                case 2:
                    holder.iv_ranking_item.setImageResource(R.mipmap.task_ranking_silver);
                    setDisplayImg(true,holder.iv_ranking_item,holder.tv_ranking_item_rank);
                    break;

                case 3:
                    holder.iv_ranking_item.setImageResource(R.mipmap.task_ranking_copper);
                    setDisplayImg(true,holder.iv_ranking_item,holder.tv_ranking_item_rank);
                    break;
                // Any other rank shows its number as text in place of an image.
                default:
                    setDisplayImg(false,holder.iv_ranking_item,holder.tv_ranking_item_rank);
                    holder.tv_ranking_item_rank.setText(dataEntity.sort+"");
                    break;
            }

            holder.tv_ranking_item_name.setText(dataEntity.userName);
            // finishNums is converted with string concatenation, and finishPer gets a "%" suffix.
            holder.tv_ranking_item_gold.setText(dataEntity.finishNums+"");
            holder.tv_ranking_item_task.setText(dataEntity.finishPer+"%");

        }

        return convertView;
    }

    /**
     * Shows exactly one of the image and the text; the hidden one is INVISIBLE, so it still keeps
     * its layout space.
     */
    public void setDisplayImg(boolean isDisplay,ImageView iv,TextView tv){
        if (isDisplay){
            iv.setVisibility(View.VISIBLE);
            tv.setVisibility(View.INVISIBLE);
        }else {
            iv.setVisibility(View.INVISIBLE);
            tv.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Does not notify the adapter, so the new title appears only the next time the header row is
     * bound.
     */
    public void setTitleName(String text){
        titleName = text ;
    }
    class Holder{
        public ImageView iv_ranking_item ;
        public TextView tv_ranking_item_rank  ,tv_ranking_item_name ,tv_ranking_item_gold ,tv_ranking_item_task;
    }
}
