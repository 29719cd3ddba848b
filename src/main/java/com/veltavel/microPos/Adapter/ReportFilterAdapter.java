/*
 * Backs a store picker in the report filter, where each row shows a store name and a check mark,
 * and the ids of checked stores are kept in list. Each selection change is reported to the
 * ReportFillterCount callback with the current id list, tagged 1 for a click and 0 for a reset or
 * preload. A choose-all flag makes every row add its id to the selection as it is drawn. The first
 * click on any row after that clears the flag and the selection before toggling that row. Loading
 * a new store list or calling cleanChooseArray empties the selection.
 */
package com.veltavel.microPos.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavel.microPos.Entity.ReportEntity.RptStoreListEntity;
import com.veltavel.microPos.Entity.ReportEntity.RptTimeChooseEntity;
import com.veltavel.microPos.Interface.ReportFillterCount;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.ValuesUtil;

import java.util.ArrayList;
import java.util.List;

public class ReportFilterAdapter extends BaseAdapter {
    private Context context;
    /**
     * Holds store ids, not positions; matching relies on Integer boxing in contains and
     * remove(Object).
     */
    private ArrayList<Integer> list = new ArrayList<>();//存储选择的id

    private boolean chooseall = false;
    private List<RptStoreListEntity.DataEntity> dataEntityList;
    private ReportFillterCount fillterCount;


    /**
     * Passed as the second argument of onFilterCount for clicks, while resets and preloads pass 0.
     */
    private final int clickTag = 1;

    public ReportFilterAdapter(Context context, ReportFillterCount fillterCount) {
        this.context = context;
        this.fillterCount = fillterCount;
    }

    @Override
    public int getCount() {
        if (dataEntityList != null && dataEntityList.size() > 0)
            return dataEntityList.size();
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int positions, View convertView, ViewGroup parent) {
        // Rows are inflated anew each time, so the tag and listener set below belong to this
        // position only.
        convertView = LayoutInflater.from(context).inflate(R.layout.report_filter_adapter, null);

        final TextView tv_reposrt_store_name = (TextView) convertView.findViewById(R.id.tv_reposrt_store_name);
        final ImageView img_report_choose = (ImageView) convertView.findViewById(R.id.img_report_choose);

        final RptStoreListEntity.DataEntity dataEntity = dataEntityList.get(positions);
        // Checked rows get the check image and the highlight color; unchecked rows get only the
        // plain image, with text color left as the layout sets it.
        if (list.contains(dataEntity.id)) {
            img_report_choose.setBackgroundResource(R.mipmap.check_box);
            tv_reposrt_store_name.setTextColor(ValuesUtil.getColorResources(context, R.color.color_0b9fff));
        } else {
            img_report_choose.setBackgroundResource(R.mipmap.choose_normal);
        }
        if (dataEntity != null)
            tv_reposrt_store_name.setText(dataEntity.shortName);

        // The tag holds the store id as a boxed Integer; the click handler compares it with
        // dataEntity.id and removes it by object, so the id leaves the list rather than the
        // element at that index.
        convertView.setTag(dataEntity.id);
        final View finalConvertView = convertView;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((int) finalConvertView.getTag() == dataEntity.id) {
                    // Leaving choose-all empties the selection first, so clicking one row right
                    // after choose-all leaves only that row checked, and the other rows redraw
                    // unchecked.
                    if (chooseall) {

                        setchooseAll(false);
                        notifyDataSetChanged();
                    }

                    if (list.contains(dataEntity.id)) {
                        list.remove(finalConvertView.getTag());
                        img_report_choose.setBackgroundResource(R.mipmap.choose_normal);
                        tv_reposrt_store_name.setTextColor(ValuesUtil.getColorResources(context, R.color.text_color_black));
                        fillterCount.onFilterCount(list, clickTag);
                    } else {
                        list.add((int) finalConvertView.getTag());
                        img_report_choose.setBackgroundResource(R.mipmap.check_box);
                        tv_reposrt_store_name.setTextColor(ValuesUtil.getColorResources(context, R.color.color_0b9fff));
                        fillterCount.onFilterCount(list, clickTag);
                    }
                }
            }
        });
        // In choose-all mode each row adds its id once as it is drawn, so the selection grows only
        // as rows are bound, and the callback is not told of these additions.
        if (chooseall) {
            if ((int) finalConvertView.getTag() == dataEntity.id) {
                if (!list.contains(dataEntity.id))
                    list.add((int) finalConvertView.getTag());
                img_report_choose.setBackgroundResource(R.mipmap.check_box);
                tv_reposrt_store_name.setTextColor(ValuesUtil.getColorResources(context, R.color.color_0b9fff));

            }
        }
        return convertView;
    }

    /**
     * 清空选择数组
     */
    public void cleanChooseArray() {
        // Calling removeAll with the list itself empties it, and the callback then gets the empty
        // list with tag 0.
        list.removeAll(list);
        fillterCount.onFilterCount(list, 0);
    }

    /**
     * Switching choose-all on or off both empty the selection without notifying the callback;
     * while the flag is on, getView refills the ids row by row.
     */
    public void setchooseAll(boolean result) {
        this.chooseall = result;
        list.removeAll(list);
    }

    /**
     * A new store list drops the old selection and reports the empty list; redrawing is left to
     * the caller.
     */
    public void setListStore(List<RptStoreListEntity.DataEntity> dataEntityList) {
        this.dataEntityList = dataEntityList;
        list.removeAll(list);
        fillterCount.onFilterCount(list, 0);
    }

    public List<RptStoreListEntity.DataEntity> getListStore() {
        return dataEntityList;
    }

    /**
     * Parses a comma-separated id string, so "3,7" appends 3 and 7 to the current selection and
     * reports after each id, giving two callbacks. A piece that is not a number makes parseInt
     * throw NumberFormatException.
     */
    public void setListStoreIntent(RptTimeChooseEntity chooseEntity) {
        String storeIds = chooseEntity.storeIds;
        if (storeIds != null && !storeIds.equals("")) {
            String[] splitList = storeIds.split(",");
            for (int i = 0; i < splitList.length; i++) {
                list.add(Integer.parseInt(splitList[i]));
                fillterCount.onFilterCount(list, 0);
            }
        }
    }
}
