/*
 * Response after creating an order: ID, pay type, total, a qrCode string and the VIP flag, all
 * Serializable through the inner DataEntity.
 */
package com.veltavel.microPos.Entity.StoreEntity;

import com.veltavel.microPos.Entity.BaseEntity;

import java.io.Serializable;

/**
 * 确认订单/微信支付实体
 */
public class StoreInsertOrderEntity extends BaseEntity implements Serializable{

    public DataEntity data;

    public class DataEntity implements Serializable{
        public int    orderId;//订单ID
        public int    payType;//支付类型
        public float  totalMoney;//总金额
        public String qrCode;
        public boolean isMemberVip;
    }


}
