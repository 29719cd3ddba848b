/*
 * Coupons held by a member, as an ArrayList of static DataEntity rows with name, description,
 * logo, and a fromTime to endTime window.
 */
package com.veltavel.microPos.Entity.StoreEntity;

import com.veltavel.microPos.Entity.BaseEntity;

import java.util.ArrayList;

public class StoreVipDetailsCouponEntity extends BaseEntity {

    public ArrayList<DataEntity> data;

    public static class DataEntity {
        public String couponDesc;//优惠券描述
        public String couponName;
        public String logoUrl;
        public String endTime;
        public String fromTime;
    }
}
