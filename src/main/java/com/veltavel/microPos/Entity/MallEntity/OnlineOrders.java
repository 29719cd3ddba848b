/*
 * Paged online orders, with the counts at top level beside the inherited code and msg, and the
 * order list in data.
 */
package com.veltavel.microPos.Entity.MallEntity;

import com.veltavel.microPos.Entity.BaseEntity;

import java.util.List;

public class OnlineOrders extends BaseEntity {

    public int totalCount;
    public int curPage;
    public List<OrderItems> data;

    /**
     * Each order nests its own PromotionItems inner class, so every PromotionItems instance is
     * bound to the OrderItems that created it.
     */
    public class OrderItems {
        public String orderTime;
        public float orderPrice;
        public String expireTime;
        public String orderNumber;
        public float exchangeTiket;
        public String buyerName;
        public int storeId;
        public String orderMobile;
        public int orderType;
        public int orderStatus;
        public List<PromotionItems> promotionItems;
        public class PromotionItems{
            public String listUrl;
            public String masterName;
        }

    }


}
