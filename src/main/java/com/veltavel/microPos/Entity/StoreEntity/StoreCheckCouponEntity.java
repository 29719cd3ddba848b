/*
 * Result of checking one coupon: type, use rules, discount values, validity window, and the stores
 * it applies to.
 */
package com.veltavel.microPos.Entity.StoreEntity;

import com.veltavel.microPos.Entity.BaseEntity;

import java.io.Serializable;

public class StoreCheckCouponEntity extends BaseEntity implements Serializable{

    public DataEntity data;

    /**
     * Non-static inner and Serializable, so serializing a DataEntity also writes its enclosing
     * StoreCheckCouponEntity, which must stay Serializable.
     */
    public class DataEntity implements Serializable{
        public String cardId;
        public int type;//卡券类型 0=现金券，1=减免券，2=店内兑换券
        public int useType;//使用类型 0=无门槛（通用），1 =有门槛（通用），2=指定门店通用卡
        public int fullCut;//使用条件(减满)
        public int percentage;//折扣 百分比（9折，就是90）
        public int uniformPrice;//统一价格（精确到分）
        public int status;
        public String name;//卡券名称
        public String remark;
        public int priceType;
        public String startTime;//开始时间
        public String endTime;//结束时间
        public String applicableStore;
        public String subStore;

        public String useTime;

    }
}
