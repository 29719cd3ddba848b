/*
 * Full detail of one mall order: buyer, payment, logistics, fees and the promoted goods lines.
 * Every class in the tree is serializable, so the whole order can be passed as one object.
 */
package com.veltavel.microPos.Entity.MallEntity;

import com.veltavel.microPos.Entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

public class OrderDetailsEntity extends BaseEntity implements Serializable {
    public OrderItem data;

    /**
     * These are non-static inner classes, so serializing a PromotionItems also writes its
     * OrderItem and the outer entity. Each enclosing class must stay Serializable for that to
     * work.
     */
    public class OrderItem implements Serializable {
        public String buyerPhone;
        public String buyerName;
        public String develiverTime;
        public String barCode;
        public String orderNumber;
        public String develiverMark;
        public int orderStatus;
        /**
         * Fee fields mix types: feeExchange and exchangeTiket are floats, while totalFee and
         * freightPaid are ints.
         */
        public float feeExchange;
        public int canBeShipped;
        public String expireTime;
        public float exchangeTiket;
        public String logisticsName;
        public int storeId;
        public String logisticsCompany;
        public String recevieTime;
        public int totalFee;
        public String logisticsNo;
        public int exchangeCredits;
        public String payTime;
        public String buyerAccount;
        public String address;
        public String remark;
        public int freightPaid;
        public String orderTime;
        public String useTime;
        public List<PromotionItems> promotionItems;

        public class PromotionItems implements Serializable {
            public String listUrl;
            public String strSpecName;
            public int couponFee;
            public String masterName;
            public int totalCount;
            public float singlePrice;
        }
    }
}
