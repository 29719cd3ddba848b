/*
 * Member summary record. Unlike its sibling detail entities it does not extend BaseEntity, and its
 * DataEntity is a non-static inner class that needs an enclosing instance.
 */
package com.veltavel.microPos.Entity.StoreEntity;

/**
 * Description：会员详情起动数据Entity
 */
public class StoreVipDetailsEntity {

    public DataEntity data;


    public class DataEntity {
        public String logoUrl;//logo
        public String customerPhone;//电话
        public String customerId;
        public String totalConsumeNums;//累计消费次数
        public float totalConsumeAmount;//累计消费金额
        public float avgOrderAmount;//平均消费金额
        public String newConsumeTime;//最新消费时间
        public String surplusCredit;//剩余量



    }

}
