/*
 * Carries the full detail of one coupon in a static nested DataEntity. fullCut, percentage,
 * uniformPrice, count and integral are typed as String here, so callers must parse them before any
 * arithmetic.
 */
package com.veltavel.microPos.Entity.StoreEntity;

import com.veltavel.microPos.Entity.BaseEntity;

public class CouponsDetailEntity extends BaseEntity {

    public DataEntity data;

    public static class DataEntity {

        public String couponsId;

        public String picUrl;

        public String name;

        public String description;

        public String startTime;

        public String endTime;

        public int type;

        public int useType;

        public String fullCut;

        public String percentage;

        public String uniformPrice;

        public int status;

        public String count;

        public String remark;

        public String integral;

    }
}
