/*
 * Result of a code lookup: status, quantity, code, price, promotion name and validity window.
 */
package com.veltavel.microPos.Entity.StoreEntity;

import com.veltavel.microPos.Entity.BaseEntity;

public class StoreDZCodeEntity extends BaseEntity{


    public DataEntity data;


    /**
     * price is held as a String, so it must be parsed before any arithmetic.
     */
    public class DataEntity {
        public int    status;// 状态：0,未使用；1,已使用；2,已失效。
        public int    quantity;// 数量（多张）
        public String barCode;// 兑换码
        public String price;// 价格
        public String promotionName;// 推广名称
        public String startTimeStr;// 开始时间
        public String expireTimeStr;// 结束时间

    }
}
