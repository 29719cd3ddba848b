package com.veltavel.microPos.Entity.MallEntity;

import com.veltavel.microPos.Entity.BaseEntity;

import java.util.List;

public class MallOnlineOrderEntity extends BaseEntity {

    public DataEntity data;

    public class DataEntity {
        /**
         * totalCount and curPage are Strings here, unlike the int paging fields in OnlineOrders;
         * parse before doing any arithmetic.
         */
        public String totalCount;
        public String curPage;
        public List<OrderItemsEntity> orderItems;
    }

    /**
     * Declared beside DataEntity rather than inside it, yet still non-static, so it belongs to
     * MallOnlineOrderEntity.
     */
    public class OrderItemsEntity {
        public String deliveryTime;
        public String finishTime;
        public String orderMobile;
        public float orderPrice;
        public String orderNumber;
        public String buyerName;
        public String orderTime;
        public String storeId;
        public int orderStatus;
        public List<PromotionItemsEntity> promotionItems;
    }

    public class PromotionItemsEntity {
        public String listUrl;
        public String masterName;
    }

}
