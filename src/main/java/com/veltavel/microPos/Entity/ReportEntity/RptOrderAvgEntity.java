/*
 * Order volume summary: total orders and average orders per day as integers, and average order
 * value per day as a float.
 */
package com.veltavel.microPos.Entity.ReportEntity;

import com.veltavel.microPos.Entity.BaseEntity;

/**
 * 会员统计(3.0)-订单量概述
 */
public class RptOrderAvgEntity extends BaseEntity {
    public DataEntity data;

    public class DataEntity {

        public int orderNums;//总销售量
        public float avgOrderAmount;//平均每天客单价
        public int avgOrderNums; //平均每天销售量
    }
}
