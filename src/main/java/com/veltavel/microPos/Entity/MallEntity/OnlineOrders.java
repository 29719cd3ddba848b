package com.veltavel.microPos.Entity.MallEntity;

import com.veltavel.microPos.Entity.BaseEntity;

import java.util.List;

public class OnlineOrders extends BaseEntity {

    /**
     * Paging fields sit at the top level beside code and msg, not inside data.
     */
    public int totalCount;
    public int curPage;
    public List<OrderItems> data;

    /**
     * Not Serializable, so these items cannot be passed in an Intent extra through Serializable.
     */
    public class OrderItems {
        public String orderTime;
        public float orderPrice;
        public String expireTime;
        public String orderNumber;
        /**
         * A float; OrderDetailsEntity also has an exchangeTiket field, also a float.
         */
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
