/*
 * Points history for a member. Each static DataEntity row has an order number, an operation time
 * and credit values, all kept as Strings.
 */
package com.veltavel.microPos.Entity.StoreEntity;

import com.veltavel.microPos.Entity.BaseEntity;

import java.util.List;

public class StoreVipDetailsIntegralEntity extends BaseEntity {
    public List<DataEntity> data;

    public static class DataEntity {
        public String  orderNo;//订单编号
        public String  operTime;//操作时间
        public String  credit;
        public String  creditOperFormat;//积分
    }
}
