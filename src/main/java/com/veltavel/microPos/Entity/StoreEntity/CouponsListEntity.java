/*
 * Pairs a coupon list with a separate totalCount that nothing here ties to coupons.size().
 * CouponsEntity is a non-static Serializable inner class, so serializing one coupon also writes
 * its enclosing list object.
 */
package com.veltavel.microPos.Entity.StoreEntity;

import com.veltavel.microPos.Entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

public class CouponsListEntity extends BaseEntity implements Serializable{

    public int totalCount;

    public List<CouponsEntity> coupons;

    public class CouponsEntity implements Serializable{

        public String endTime;

        public int type;

        public int useType;

        public int fullCut;
        public int percentage;

        public int price;
        public String name;
        public String remark;
        public int priceType;

        public String cardId;

    }
}
