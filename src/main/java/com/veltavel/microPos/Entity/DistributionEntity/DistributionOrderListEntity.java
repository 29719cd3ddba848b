/*
 * Paged list of distribution orders, where the data block holds the total count, current page and
 * row count beside the order list.
 */
package com.veltavel.microPos.Entity.DistributionEntity;

import com.veltavel.microPos.Entity.BaseEntity;

import java.util.List;

public class DistributionOrderListEntity extends BaseEntity{

    public DataEntity data;

    public class DataEntity {
        public int totalCount;
        public int currPage;
        public int currRows;
        public List<OrderListEntity> orderList;

        /**
         * Amounts here are floats, while DistributionNoEntity uses doubles for the same kinds of
         * totals.
         */
        public class OrderListEntity {
            public int quantityCount;
            public String supplier_name;
            public float took_total;
            public float profit_total;
            public String order_no;
            public float freight_paid;
            public float total_fee;
        }
    }
}
