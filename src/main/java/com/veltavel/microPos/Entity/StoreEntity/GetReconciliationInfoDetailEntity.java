/*
 * Holds the detail of one reconciliation record: the price figures orderPrice, disCount,
 * actualPrice and payRefund, the coupon name and code, points given and used, and payer contacts.
 */
package com.veltavel.microPos.Entity.StoreEntity;

import com.veltavel.microPos.Entity.BaseEntity;

public class GetReconciliationInfoDetailEntity extends BaseEntity {

    public DataEntity data;

    /**
     * Static nested, unlike several sibling DataEntity classes, so it can be created without an
     * enclosing instance.
     */
    public static class DataEntity {
        public String  orderNo;
        public int     type;
        public String  serialNo;   
        public int     disType;
        public float   payRefund;
        public String  couponName;
        public String  couponCode;
        public float   disCount;
        public float   orderPrice;
        public float   actualPrice;
        public String  payDate;
        public int     giveIntegral;
        public String  mobile;
        public int     useIntegral;
        public String  userName;
        public String  userMobile;
       
    }
}
