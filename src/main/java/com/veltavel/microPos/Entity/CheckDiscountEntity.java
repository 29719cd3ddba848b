/*
 * Holds the result of a coupon lookup: one Coupons record plus paging counts, a result code and
 * message fields.
 */
package com.veltavel.microPos.Entity;

import java.io.Serializable;

public class CheckDiscountEntity implements Serializable{
    /**
     * 获取优惠券后返回的实体类
     */
    public Coupons coupons;
    public int curPage;
    public int totalCount;
    public String message;
    public int result;
    public String messageCode;

    /**
     * Coupons is a non-static inner class, so each instance keeps a reference to its enclosing
     * CheckDiscountEntity. Serializing a Coupons therefore also writes that outer object.
     */
    public class Coupons implements Serializable {
        public String name;
        public int status;
        public String useTime;
        public int type;
        public String subStore;
        public int uniformPrice;//抵用券现金价值
        public String startTime;
        public String endTime;
        public String cardId;
        public String applicableStore;
        public int fullCut;
        public String remark;
        public String couponsId;//优惠券id
        public int priceType;
        public int useType;
        public int percentage;//折扣率
    }
}
