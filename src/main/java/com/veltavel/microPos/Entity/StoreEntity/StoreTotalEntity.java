/*
 * Store summary totals: order, task, coupon and customer counts and the POS order amount, every
 * one a String, so parse them before summing or comparing.
 */
package com.veltavel.microPos.Entity.StoreEntity;

import com.veltavel.microPos.Entity.BaseEntity;

public class StoreTotalEntity extends  BaseEntity{


    public DataEntity data;

    public class DataEntity {

        public String payOrderNums;
        public String backOrderNums;
        public String finishTaskNums;
        public String haveTaskNums;
        public String couponNums;
        public String customerNums;
        public String posOrderAmount;

    }
}
