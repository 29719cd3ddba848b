/*
 * Feeds a ranking list for one of five report kinds, chosen once by the type given to the
 * constructor. Only the list that matches that type, supplied through its setter, is counted and
 * drawn. getCount returns that list's size, or 0 when it is unset or empty, and getView inflates a
 * fresh row for every position. Rows 0 to 2 get a gold, silver or copper badge and fill their name
 * and value through setDataView. Later rows hide the badge and print the rank number instead. Each
 * kind picks its own name field and shows either a money-formatted amount or a plain count.
 */
package com.veltavel.microPos.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavel.microPos.Entity.ReportEntity.RptMakerSortEntity;
import com.veltavel.microPos.Entity.ReportEntity.RptMemberSortEntity;
import com.veltavel.microPos.Entity.ReportEntity.RptOrderSortEntity;
import com.veltavel.microPos.Entity.ReportEntity.RptSaleSortEntity;
import com.veltavel.microPos.Entity.ReportEntity.RptStoreEmpSortTopEntity;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.Util;

import java.util.List;

public class OrderStatisticsAdapter extends BaseAdapter {

    private Context context;

    private List<RptSaleSortEntity.DataEntity> sale_list;
    private List<RptOrderSortEntity.DataEntity> order_list;
    private List<RptStoreEmpSortTopEntity.DataEntity> storeEmpData;

    private List<RptMakerSortEntity.DataEntity> makerList;

    private List<RptMemberSortEntity.DataEntity> memberList;

    /**
     * Zero-based positions that get a medal badge instead of a printed rank number.
     */
    private final int RANKING_ONE = 0;
    private final int RANKING_TWO = 1;
    private final int RANKING_THREE = 2;

    /**
     * Report kinds passed in as the constructor's type; a value outside 1 to 5 matches no branch,
     * so getCount returns 0 and the list shows nothing.
     */
    private final int ADAPTER_TYPE_ONE = 1;
    private final int ADAPTER_TYPE_TWO = 2;
    private final int ADAPTER_TYPE_THREE = 3;
    private final int ADAPTER_TYPE_FOUR = 4;
    private final int ADAPTER_TYPE_FIVE = 5;
    private int type;

    /**
     * The type has no setter, so one instance only ever shows one report kind; until the matching
     * data setter is called, getCount returns 0.
     */
    public OrderStatisticsAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    @Override
    public int getCount() {
        // Each branch reads only the list tied to the adapter's type; lists stored for other kinds
        // are ignored even when set.
        if (type == ADAPTER_TYPE_THREE) { //销售排行
            if (sale_list != null && sale_list.size() > 0)
                return sale_list.size();
        } else if (type == ADAPTER_TYPE_FOUR) {
            if (order_list != null && order_list.size() > 0)
                return order_list.size();
        } else if (type == ADAPTER_TYPE_ONE) { // 店内顾问销售排行
            if (storeEmpData != null && storeEmpData.size() > 0)
                return storeEmpData.size();
        } else if (type == ADAPTER_TYPE_TWO) { // 导购销售量排行
            if (makerList != null && makerList.size() > 0)
                return makerList.size();
        } else if (type == ADAPTER_TYPE_FIVE) {
            if (memberList != null && memberList.size() > 0)
                return memberList.size();
        }

        // Reached when the type matches no kind or when its list is null or empty.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the entity, so callers that need the data must
        // read the lists directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is not reused, so no row carries
        // badge or visibility state from an earlier position.
        convertView = LayoutInflater.from(context).inflate(R.layout.report_orderstatis_adapter, null);
        ImageView rankName_iamge_up = (ImageView) convertView.findViewById(R.id.rankName_iamge_up);
        TextView ranking_num = (TextView) convertView.findViewById(R.id.ranking_num);
        TextView ranking_Name = (TextView) convertView.findViewById(R.id.ranking_Name);
        TextView ranking_order_count = (TextView) convertView.findViewById(R.id.ranking_order_count);

        // Positions 0, 1 and 2 keep the badge and leave ranking_num as the layout defines it; for
        // example, position 1 draws the silver badge with the second entry's name and value.
        if (position == RANKING_ONE) {
            rankName_iamge_up.setBackgroundResource(R.mipmap.task_ranking_gold);
            setDataView(ranking_Name, ranking_order_count, position);
        } else if (position == RANKING_TWO) {
            rankName_iamge_up.setBackgroundResource(R.mipmap.task_ranking_silver);
            setDataView(ranking_Name, ranking_order_count, position);
        } else if (position == RANKING_THREE) {
            rankName_iamge_up.setBackgroundResource(R.mipmap.task_ranking_copper);
            setDataView(ranking_Name, ranking_order_count, position);
        } else {
            // From position 3 onward the badge is hidden and the rank number is shown instead.
            if (type == ADAPTER_TYPE_THREE) {  //销售排行列表
                RptSaleSortEntity.DataEntity dataEntity = sale_list.get(position);
                if (dataEntity != null) {
                    rankName_iamge_up.setVisibility(View.GONE);
                    ranking_num.setVisibility(View.VISIBLE);
                    // Evaluated left to right, this is integer addition and then string
                    // concatenation: position 3 gives 3 + 1 = 4, and then the text "4".
                    ranking_num.setText(position + 1 + "");
                    ranking_Name.setText(dataEntity.shortName);
                    // Sales rows show salesAmount money-formatted, while the order rows below show
                    // orderNums as a plain count.
                    ranking_order_count.setText(Util.formatMoneyStr(dataEntity.salesAmount) + "");
                }
            } else if (type == ADAPTER_TYPE_FOUR) {
                //订单排行列表
                RptOrderSortEntity.DataEntity orderData = order_list.get(position);
                if (orderData != null) {
                    rankName_iamge_up.setVisibility(View.GONE);
                    ranking_num.setVisibility(View.VISIBLE);
                    ranking_num.setText(position + 1 + "");
                    ranking_Name.setText(orderData.shortName);
                    ranking_order_count.setText(orderData.orderNums + "");
                }
            } else if (type == ADAPTER_TYPE_ONE) {
                //店内顾问
                RptStoreEmpSortTopEntity.DataEntity storeEmp = storeEmpData.get(position);
                if (storeEmp != null) {
                    rankName_iamge_up.setVisibility(View.GONE);
                    ranking_num.setVisibility(View.VISIBLE);
                    ranking_num.setText(position + 1 + "");
                    ranking_Name.setText(storeEmp.empName);
                    ranking_order_count.setText(Util.formatMoneyStr(storeEmp.salesAmount));
                }
            } else if (type == ADAPTER_TYPE_TWO) {
                //导购
                RptMakerSortEntity.DataEntity makerData = makerList.get(position);
                if (makerData != null) {
                    rankName_iamge_up.setVisibility(View.GONE);
                    ranking_num.setVisibility(View.VISIBLE);
                    ranking_num.setText(position + 1 + "");
                    ranking_Name.setText(makerData.empName);
                    ranking_order_count.setText(Util.formatMoneyStr(makerData.salesAmount));
                }
            } else if (type == ADAPTER_TYPE_FIVE) {
                //会员排行
                RptMemberSortEntity.DataEntity memberData = memberList.get(position);
                if (memberData != null) {
                    rankName_iamge_up.setVisibility(View.GONE);
                    ranking_num.setVisibility(View.VISIBLE);
                    ranking_num.setText(position + 1 + "");
                    ranking_Name.setText(memberData.shortName);
                    // Member rows show customerNums as a plain count rather than a money value.
                    ranking_order_count.setText(memberData.customerNums + "");
                }
            }
        }

        return convertView;
    }

    /**
     * Fills only the name and value of a row for the current type and never touches badge or
     * rank-number visibility; getView calls it for the first three positions. The position must
     * lie inside the list that matches the type, which getCount ensures as long as that list is
     * not replaced between counting and drawing.
     */
    public void setDataView(TextView ranking_Name, TextView ranking_order_count, int position) {
        if (type == ADAPTER_TYPE_THREE) {
            RptSaleSortEntity.DataEntity dataEntity = sale_list.get(position);
            if (dataEntity != null) {
                ranking_Name.setText(dataEntity.shortName);
                ranking_order_count.setText(Util.formatMoneyStr(dataEntity.salesAmount) + "");
            }
        } else if (type == ADAPTER_TYPE_FOUR) {
            //订单排行列表
            RptOrderSortEntity.DataEntity orderData = order_list.get(position);
            if (orderData != null) {
                ranking_Name.setText(orderData.shortName);
                ranking_order_count.setText(orderData.orderNums + "");
            }
        } else if (type == ADAPTER_TYPE_ONE) {
            //店内顾问
            RptStoreEmpSortTopEntity.DataEntity storeEmp = storeEmpData.get(position);
            if (storeEmp != null) {
                ranking_Name.setText(storeEmp.empName);
                ranking_order_count.setText(Util.formatMoneyStr(storeEmp.salesAmount));
            }
        } else if (type == ADAPTER_TYPE_TWO) {
            //导购
            RptMakerSortEntity.DataEntity makerData = makerList.get(position);
            if (makerData != null) {
                ranking_Name.setText(makerData.empName);
                ranking_order_count.setText(Util.formatMoneyStr(makerData.salesAmount));
            }
        } else if (type == ADAPTER_TYPE_FIVE) {
            //会员排行
            RptMemberSortEntity.DataEntity memberData = memberList.get(position);
            if (memberData != null) {
                ranking_Name.setText(memberData.shortName);
                ranking_order_count.setText(memberData.customerNums + "");
            }
        }
    }

    /**
     * Each setter only stores the reference, so the caller must call notifyDataSetChanged to
     * redraw; later changes made to the same list object appear on the next redraw.
     */
    public void setSaleData(List<RptSaleSortEntity.DataEntity> list) {
        sale_list = list;
    }

    public void setOrderData(List<RptOrderSortEntity.DataEntity> listdata) {
        order_list = listdata;
    }

    public void setStoreEmpData(List<RptStoreEmpSortTopEntity.DataEntity> storeEmpData) {
        this.storeEmpData = storeEmpData;
    }

    public void setMakerEmpData(List<RptMakerSortEntity.DataEntity> data) {
        this.makerList = data;
    }

    public void setMemberData(List<RptMemberSortEntity.DataEntity> dataEntity) {
        this.memberList = dataEntity;
    }

    /**
     * Returns the stored reference, or null if the setter was never called.
     */
    public List<RptStoreEmpSortTopEntity.DataEntity> getStoreEmpData() {
        return storeEmpData;
    }

    public List<RptMakerSortEntity.DataEntity> getMakerEmpData() {
        return makerList;
    }
}
