/*
 * Feeds a ListView with a staff ranking: a fixed header row at position 0, then one row per
 * TaskStaffRankListEntity.DataEntity, reached through data.get(position - 1). getView creates
 * views by type, and only body views get a Holder, which is cached as the view's tag. Rows ranked
 * 1 to 3 show a medal image and all other rows show the rank number.
 */
package com.veltavel.microPos.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavel.microPos.Entity.TaskEntity.TaskStaffRankListEntity;
import com.veltavel.microPos.R;

import java.util.ArrayList;

public class TaskRankingAdapter extends BaseAdapter {
    /**
     * 上下文
     */
    private Context context;

    /**
     * Held by reference, never copied; it must be non-null because getCount calls size().
     */
    private ArrayList<TaskStaffRankListEntity.DataEntity> data;

    private final int RANK_TITLE = 0;
    private final int RANK_BODY = 1;
    public TaskRankingAdapter(Context context) {
        init(context, new ArrayList<TaskStaffRankListEntity.DataEntity>());
    }

    public TaskRankingAdapter(Context context, ArrayList<TaskStaffRankListEntity.DataEntity> data) {
        init(context, data);
    }

    /**
     * Swaps in the new list in place of appending to it, then notifies the ListView.
     */
    public void addList(ArrayList<TaskStaffRankListEntity.DataEntity> data) {
        this.data = data;
        notifyDataSetChanged();
    }
    public void init(Context context, ArrayList<TaskStaffRankListEntity.DataEntity> data) {
        this.context = context;
        this.data = data;
    }


    @Override
    public int getCount() {
        // One extra position for the header row: 5 entries give a count of 6.
        return data.size() + 1;
    }

    @Override
    public Object getItem(int position) {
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
        // With two view types, ListView only hands back a convertView of the same type, so a body
        // view always carries a Holder tag.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        final int itemViewType = getItemViewType(position);
        // A holder is created for both types, but only body views store it as their tag.
        if (convertView == null){
            holder = new Holder();
            // The header layout needs no binding, so it is just inflated.
            if (itemViewType == RANK_TITLE){
                convertView = LayoutInflater.from(context).inflate(R.layout.task_ranking_item_head,null);
            }else {
                convertView = LayoutInflater.from(context).inflate(R.layout.task_ranking_item,null);
                holder.iv_ranking_item = (ImageView) convertView.findViewById(R.id.iv_ranking_item);
                holder.tv_ranking_item_rank = (TextView)convertView.findViewById(R.id.tv_ranking_item_rank);
                holder.tv_ranking_item_name = (TextView)convertView.findViewById(R.id.tv_ranking_item_name);
                holder.tv_ranking_item_gold = (TextView)convertView.findViewById(R.id.tv_ranking_item_gold);
                holder.tv_ranking_item_task = (TextView)convertView.findViewById(R.id.tv_ranking_item_task);


                convertView.setTag(holder);
            }
        }else {
            // Header views have no tag, so the holder is read only for body rows and stays null
            // for the header.
            if (itemViewType == RANK_BODY){
                holder = (Holder) convertView.getTag();
            }
        }
        // Only body rows are bound; the header is returned as inflated.
        if (itemViewType == RANK_BODY){
            TaskStaffRankListEntity.DataEntity dataEntity = data.get(position-1);

            // Ranks 1 to 3 show the matching medal image and hide the number; any other rank shows
            // its number as text.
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
                default:
                    setDisplayImg(false,holder.iv_ranking_item,holder.tv_ranking_item_rank);
                    holder.tv_ranking_item_rank.setText(dataEntity.sort+"");
                    break;
            }
            // Name, gold and task count are passed to setText as they come from the entity.
            holder.tv_ranking_item_name.setText(dataEntity.empName);
            holder.tv_ranking_item_gold.setText(dataEntity.totalGold);
            holder.tv_ranking_item_task.setText(dataEntity.finishTaskNums);
        }

        return convertView;
    }

    /**
     * Shows either the medal image or the rank text; the hidden view is INVISIBLE, so it keeps its
     * layout space.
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
     * Widgets of one body row, looked up once when the row is inflated.
     */
    class Holder{
        public ImageView iv_ranking_item ;
        public TextView tv_ranking_item_rank  ,tv_ranking_item_name ,tv_ranking_item_gold ,tv_ranking_item_task;
    }
}
