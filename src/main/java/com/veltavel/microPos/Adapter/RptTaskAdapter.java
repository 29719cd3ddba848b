/*
 * Feeds a ListView with ranked employee task results, each row showing a medal image or position
 * number, the employee name, the finished count and a completion percentage. setListData stores
 * the caller's list by reference and getView reads it directly, so rows show that list as it is
 * when they are drawn; getCount reports 0 until a list has been supplied. getView inflates
 * task_detail_item only when no recycled view is offered and keeps its five views in a Holder
 * stored as the view's tag.
 */
package com.veltavel.microPos.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavel.microPos.Entity.ReportEntity.TaskEmpListEntity;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.ValuesUtil;

import java.util.List;

public class RptTaskAdapter extends BaseAdapter {
    private static final int TYPE = 0;
    private final int RANKING_ONE=1;
    private final int RANKING_TWO=2;
    private final int RANKING_THREE=3;
    private Context context;
     /**
      * Null until setListData runs; getItem and getView index it without a null check, so both
      * rely on a list having been set.
      */
     List<TaskEmpListEntity.DataEntity> dataEntity;

    public RptTaskAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return dataEntity == null ? 0 : dataEntity.size();
    }

    @Override
    public Object getItem(int position) {
        return dataEntity.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns its argument in every case, because 0 maps to TYPE, which is also 0.
     */
    public int getType(int type) {
        if (type == 0) {
            return TYPE;
        } else {
            return type;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      Holder holder;
        // A fresh view is built and its Holder attached as the tag; a recycled view gets its
        // Holder back from that tag, so views are looked up only once per row.
        if(convertView==null){
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.task_detail_item, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_ranking_item_name);
            holder.tv_ranking_item_gold = (TextView) convertView.findViewById(R.id.tv_ranking_item_gold);
            holder.tv_ranking_item_task = (TextView) convertView.findViewById(R.id.tv_ranking_item_task);
            holder.iv_ranking_item = (ImageView) convertView.findViewById(R.id.iv_ranking_item);
            holder.tv_ranking_item_rank = (TextView) convertView.findViewById(R.id.tv_ranking_item_rank);
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }

        TaskEmpListEntity.DataEntity data = dataEntity.get(position);
        int type = getType(data.ranking);
        // Restores the medal image and the text colours that a recycled row may have changed,
        // before the medal is chosen.
        if (type > 0) {
            holder.iv_ranking_item.setVisibility(View.VISIBLE);
            holder.tv_ranking_item_rank.setVisibility(View.GONE);
            holder.tv_ranking_item_gold.setTextColor(ValuesUtil.getColorResources(context, R.color.bg_color_ff8208));
            holder.tv_ranking_item_task.setTextColor(ValuesUtil.getColorResources(context, R.color.text_color_999999));
        }

        // Ranks 1 to 3 pick gold, silver and copper and keep the two text colours set just above.
        if (type == RANKING_ONE) {
            holder.iv_ranking_item.setBackgroundResource(R.mipmap.task_ranking_gold);
        } else if (type == RANKING_TWO) {
            holder.iv_ranking_item.setBackgroundResource(R.mipmap.task_ranking_silver);
        } else if (type == RANKING_THREE){
            holder.iv_ranking_item.setBackgroundResource(R.mipmap.task_ranking_copper);
        } else {
            holder.iv_ranking_item.setVisibility(View.GONE);
            holder.tv_ranking_item_rank.setVisibility(View.VISIBLE);
            holder.tv_ranking_item_rank.setText((position + 1) + "");
            // Rows outside ranks 1–3 show their figures in grey.
            int color = ValuesUtil.getColorResources(context, R.color.text_color_636363);
            holder.tv_ranking_item_gold.setTextColor(color);
            holder.tv_ranking_item_task.setTextColor(color);
        }

        holder.tv_name.setText(data.empName);
        holder.tv_ranking_item_gold.setText(data.finishNums + "");
        // The percent sign is appended to finishPer, e.g. 75 is shown as "75%".
        holder.tv_ranking_item_task.setText(data.finishPer + "%");
        return convertView;
    }


    /**
     * Keeps the given reference without copying and does not refresh the list itself.
     */
    public void setListData(List<TaskEmpListEntity.DataEntity> dataEntity) {
        this.dataEntity = dataEntity;
    }
    /**
     * Caches a row's views between calls to getView.
     */
    class Holder{
        public TextView tv_name;
        public TextView tv_ranking_item_gold;
        public TextView tv_ranking_item_task;
        public TextView tv_ranking_item_rank;
        public ImageView iv_ranking_item;
    }
}
