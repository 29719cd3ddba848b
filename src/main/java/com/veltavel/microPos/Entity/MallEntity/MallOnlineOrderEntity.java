/*
 * Paged online mall orders, where data holds the counts and the order items. Each order lists
 * promotion items with an image URL and a name.
 */
package com.veltavel.microPos.Entity.MallEntity;

import com.veltavel.microPos.Entity.BaseEntity;

import java.util.List;

public class MallOnlineOrderEntity extends BaseEntity {

    public DataEntity data;

    /**
     * totalCount and curPage are strings here, whereas OnlineOrders keeps the same counts as int.
     */
    public class DataEntity {
        public String totalCount;
        public String curPage;
        public List<OrderItemsEntity> orderItems;
    }

    /**
     * Declared as sibling inner classes of the outer entity rather than nested inside DataEntity.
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
