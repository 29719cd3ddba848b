/*
 * Sales summary with the total, the average per person and the average per store per day, all as
 * floats.
 */
package com.veltavel.microPos.Entity.ReportEntity;

import com.veltavel.microPos.Entity.BaseEntity;

/**
 * 员工概述销售信息-排名分析(3.0)
 */
public class RptSaleAvgEntity extends BaseEntity{
    public DataEntity data;

    public class DataEntity {

        public float salesAmount;//总销售量
        public float avgAmount;//平均每人销售量
        public float avgStoreAmount;//平均每天门店销售量
    }
}
