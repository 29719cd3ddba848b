/*
 * Amount confirmation for a checkout: order money, deductible amount, points, available coupon
 * count, the give value and a VIP flag, all Serializable through the inner DataEntity.
 */
package com.veltavel.microPos.Entity.StoreEntity;

import com.veltavel.microPos.Entity.BaseEntity;

import java.io.Serializable;

public class StoreConfirmAmountEntity extends BaseEntity implements Serializable{

    public DataEntity data;

    public class DataEntity implements Serializable{
        public String phone;
        public String memberId;
        public float orderMoney;
        public float deductible;
        public int integral;
        public int couponCount;
        public float give;
        public boolean isMemberVip;
    }
}
