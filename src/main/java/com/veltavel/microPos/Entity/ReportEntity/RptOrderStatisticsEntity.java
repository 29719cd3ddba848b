/*
 * Wraps a single integer order count in a nested Data block.
 */
package com.veltavel.microPos.Entity.ReportEntity;

import com.veltavel.microPos.Entity.BaseEntity;

/**
 * 订单量总数
 */
public class RptOrderStatisticsEntity extends BaseEntity {
    public Data data;
    public class Data{
        public int orderNums;
    }
}
