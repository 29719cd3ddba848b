/*
 * Response for a coupon exchange: a messageCode plus the coupon involved, nested two levels deep
 * as inner classes.
 */
package com.veltavel.microPos.Entity.StoreEntity;

import com.veltavel.microPos.Entity.BaseEntity;

import java.io.Serializable;

public class StoreCouponChangeEntity extends BaseEntity implements Serializable{

    public DataEntity data;

    public class DataEntity implements Serializable{
        public int messageCode;
        public CouponsEntity coupons;

        /**
         * An inner class of the inner DataEntity, so building one by hand takes both enclosing
         * objects, as in outer.new DataEntity().new CouponsEntity(), and serializing it writes
         * both. couponsId is a long here, not a String.
         */
        public class CouponsEntity implements Serializable{
            public long couponsId;
            public String picUrl;
            public String startTime;
            public String endTime;
            public String description;
            public int count;
            public int type;
            public int useType;
            public int fullCut;
            public int percentage;
            public int uniformPrice;
            public int status;
            public String name;
            public String remark;
            public int priceType;
            public int integral;
        }

    }
}
