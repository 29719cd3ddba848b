/*
 * Store ranking list. Each static DataEntity row carries its own ranking number as a field, next
 * to order count, order money and the isSelf flag.
 */
package com.veltavel.microPos.Entity.StoreEntity;

import com.veltavel.microPos.Entity.BaseEntity;

import java.util.List;

public class StoreRankingEntity extends BaseEntity {
    public List<DataEntity> data;

    public static class DataEntity {
        public int     storeId;// 门店id
        public String    storeName;// 门店名称
        public int     ranking;// 排名
        public int     isSelf;// 是否属于自己的门店（0,非自己的门店；1属于自己的门店）
        public int     orderNum;// 订单数量(已经支付，支付成功的订单)
        public float   orderMoney;// 订单总金额(已经支付，支付成功的订单)


    }
}
