/*
 * Display data for an order payment: serial and order numbers, type and discount type, coupon
 * details, price figures, payer mobile, and points given and used.
 */
package com.veltavel.microPos.Entity.StoreEntity;

import com.veltavel.microPos.Entity.BaseEntity;

public class StoreOrPayShowEntity extends BaseEntity {

    public DataEntity data;

    /**
     * Has the same fields as GetReconciliationInfoDetailEntity.DataEntity minus userName and
     * userMobile, but is a non-static inner class here.
     */
    public class DataEntity {
        public String         serialNo;
        public String         orderNo;
        public int            type;
        public int            disType;
        public float           payRefund;
        public String         couponName;
        public String         couponCode;
        public float          disCount;
        public float          orderPrice;
        public float          actualPrice;
        public String         payDate;
        public String          mobile;
        public int            giveIntegral;
        public int            useIntegral;
    }
}
