/*
 * Holds one cashier's payment summary: money totals for each pay method, a matching count for
 * each, and the order rows behind them. Both nested classes are non-static inner classes, so
 * building one by hand needs an enclosing instance, as in outer.new DataEntity().
 */
package com.veltavel.microPos.Entity.StoreEntity;

import com.veltavel.microPos.Entity.BaseEntity;

import java.util.List;

public class CashierEntity extends BaseEntity {

    public DataEntity data;

    public class DataEntity {
        public String userName;
        public float  payRefund;
        public float  payPaid;
        public float  payCard;
        public float  payWechat;
        public float  payAlipay;
        public float  payMent;
        public int    payRefundNum;
        public int    payPaidNum;
        public int    payCardNum;
        public int    payWechatNum;
        public int    payAlipayNum;
        public int    payMentNum;
        public List<ItemsEntity> items;
        
    }
    /**
     * Declared beside DataEntity, not inside it, although DataEntity.items holds these rows.
     */
    public class ItemsEntity {
        public String orderId;
        public String mobile;
        public int channel;
        public String payDate;
        public float  payRefund;
        public float  price;
    }
}
