/*
 * Lists coupons as an ArrayList of static DataEntity rows. count, receiv and use are Strings, and
 * status is the only int field.
 */
package com.veltavel.microPos.Entity.StoreEntity;

import com.veltavel.microPos.Entity.BaseEntity;

import java.util.ArrayList;

public class StoreCouponEntity extends BaseEntity {


    public ArrayList<DataEntity> data;

    public static class DataEntity {

        public String couponsId;

        public String name;

        public String remark;

        public String picUrl;

        public String count;

        public String receiv;

        public int status;

        public String use;

    }
}
