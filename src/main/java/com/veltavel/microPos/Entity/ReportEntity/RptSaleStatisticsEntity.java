/*
 * Wraps the total sales amount, kept as a string, in a nested Data block.
 */
package com.veltavel.microPos.Entity.ReportEntity;

import com.veltavel.microPos.Entity.BaseEntity;

/**
 * 销售额总和
 */
public class RptSaleStatisticsEntity extends BaseEntity {
    public Data data;
    public class Data{
        public String salesAmount;
    }
}
