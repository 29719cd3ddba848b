/*
 * Member list rows: phone, total spend, latest channel and time, customer id and surplusCredit.
 * newConsumeChannel is a String, so compare it as "1" or "2", not as a number.
 */
package com.veltavel.microPos.Entity.StoreEntity;

import com.veltavel.microPos.Entity.BaseEntity;

import java.util.ArrayList;

public class StoreVipPondEntity extends BaseEntity {

    public ArrayList<DataEntity> data;

    public static class DataEntity{
        public String customerPhone;//用户帐号
        public float  totalConsumeAmount;//累计消费
        public String newConsumeChannel;//最新消费途径（1为POS机，2为O+）
        public String newConsumeTime;//最新消费时间
        public String customerId;//用户id
        public String surplusCredit;
    }
}
