/*
 * Store ranking by order count, each row holding a rank, a store display name and a number of
 * orders.
 */
package com.veltavel.microPos.Entity.ReportEntity;

import com.veltavel.microPos.Entity.BaseEntity;

import java.util.List;

/**
 * 员订单排名 (3.0)
 */
public class RptOrderSortEntity extends BaseEntity {
    public List<DataEntity> data;

    public class DataEntity {
        public int ranking; //排名
        public String shortName; //门店显示名称
        public int orderNums; //销售数量
    }
}
