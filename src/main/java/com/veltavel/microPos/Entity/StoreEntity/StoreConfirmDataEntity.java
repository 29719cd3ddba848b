/*
 * Standalone Serializable holder of the choices made during checkout, not a BaseEntity response.
 */
package com.veltavel.microPos.Entity.StoreEntity;

import java.io.Serializable;

public class StoreConfirmDataEntity implements Serializable{

    public int viewTag;

    public String couponsName;
    public String couponsId;
    public int couponsType;
    /**
     * Defaults to true while useCoupons defaults to false, so a new instance starts with
     * presenting on and coupons off.
     */
    public boolean presentExp   = true;//是否赠送体验次数
    public int presentExpNumber;
    public boolean useCoupons   = false;//是否使用优惠券
    public boolean isVip;
    public int useFreeType;
    public float totalMoney;//总金额
    public float orderMoney;
    public int   useIntegral;
    public float integralConvert;

    public String phone;
    public String memberId;



    public String cardId;

}
