/*
 * Consumption history for a member. Each static DataEntity row gives order total and paid fee as
 * floats, plus order number, time, channel and pay mode as Strings.
 */
package com.veltavel.microPos.Entity.StoreEntity;

import com.veltavel.microPos.Entity.BaseEntity;

import java.util.List;

public class StoreVipDetailsIntentEntity  extends BaseEntity {

    public List<DataEntity> data;

    public static class DataEntity {

        public float  orderTotalFee;//订单总额
        public float  orderPaidFee;//实付金额
        public String orderNo;
        public String   operTime;//操作时间
        public String   consumeChannel;//消费途径
        public String payMode;
    }
}
