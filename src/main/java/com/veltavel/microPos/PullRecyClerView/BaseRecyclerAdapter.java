package com.veltavel.microPos.PullRecyClerView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.veltavel.microPos.Interface.OnItemClickListener;
import com.veltavel.microPos.Utils.ValuesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter with an optional header row at position 0. Subclasses create and bind the
 * data rows through onCreate and onBind, which get the row's index in the data list (the header
 * is not counted).
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType returns only these two values, so a subclass's onCreate always gets
     * TYPE_NORMAL (1).
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_NORMAL = 1;

    /**
     * The adapter's own copy of the rows: callers pass the whole list they have built up, so
     * keeping their reference would let their later changes show up here unannounced.
     */
    private ArrayList<T> mDatas = new ArrayList<>();

    private View mHeaderView;

    private OnItemClickListener<T> mListener;

    public void setOnItemClickListener(OnItemClickListener<T> li) {
        mListener = li;
    }

    public void setHeaderView(View headerView) {
        // A header inflated without a parent has no layout params; it is given the full width.
        if (headerView.getLayoutParams() == null) {
            headerView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mHeaderView = headerView;
        // The header takes position 0, so every data row's adapter position is its data index plus
        // one.
        notifyItemInserted(0);
    }

    /**
     * 替换数据
     */
    public void addDatas(List<T> datas) {
        mDatas.clear();
        // Unlike addReDatas(List), this throws on a null list.
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * 替换数据(第一页); a null list leaves the adapter empty.
     */
    public void addReDatas(List<T> datas) {
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /**
     * 追加一页数据
     *
     * @param datas    the rows of the new page, added after the rows already held
     * @param pageRows the page size the caller asked the server for; the page may hold fewer
     */
    public void addReDatas(List<T> datas, int pageRows) {
        int start = mDatas.size();
        mDatas.addAll(datas);
        // The range is given in adapter positions. For example, with a header and 10 rows, a page
        // of 5 is inserted at 11, count 5.
        notifyItemRangeInserted(start + getHeaderCount(), datas.size());
    }

    /**
     * 数据源是否为空
     */
    public boolean isDataEmpty() {
        return mDatas.isEmpty();
    }

    /**
     * Returns the live list, so a caller that clears it must notify the adapter itself.
     */
    public List<T> getListData() {
        return mDatas;
    }

    public String getFormatData(Context context, int stringId, String data) {
        // The string resource must hold one format specifier that fits a String, for example "%s".
        return String.format(ValuesUtil.getStringResources(context, stringId), data);
    }

    public String getFormatData(Context context, int stringId, String data, String data1) {
        return String.format(ValuesUtil.getStringResources(context, stringId), data, data1);
    }

    private int getHeaderCount() {
        return mHeaderView == null ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView != null && position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same header view is returned for every header holder, so only one header row can be
        // shown at a time.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new Holder(mHeaderView);
        }
        return onCreate(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        // The header is shown as it is; onBind is only called for data rows.
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        // This turns the adapter position into an index in mDatas.
        int pos = position - getHeaderCount();
        onBind(viewHolder, pos, mDatas.get(pos));

        if (mListener != null) {
            // A recycled view gets a new listener on every bind, replacing the one from its
            // previous row.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so rows shifted since binding still
                    // report their index in the data list.
                    int realPosition = getRealPosition(viewHolder);
                    // The click is ignored while the row is being removed (NO_POSITION).
                    if (realPosition >= 0) {
                        mListener.onItemClick(realPosition, mDatas.get(realPosition));
                    }
                }
            });
        }
    }

    /**
     * 数据在列表中的下标(不含头部); negative while the row is being removed
     */
    private int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION;
        }
        // The header row never gets a click listener, so it never comes through here as index -1.
        return position - getHeaderCount();
    }

    @Override
    public int getItemCount() {
        // The header counts as one extra row.
        return mDatas.size() + getHeaderCount();
    }

    public abstract RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType);

    public abstract void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, T data);

    public class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }
}
