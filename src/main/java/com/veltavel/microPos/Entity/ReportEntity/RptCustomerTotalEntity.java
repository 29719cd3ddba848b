/*
 * Holds only the total member count, as a string inside the data block.
 */
package com.veltavel.microPos.Entity.ReportEntity;

import com.veltavel.microPos.Entity.BaseEntity;

/**
 * 会员概述-会员统计(3.0)-会员总数
 */
public class RptCustomerTotalEntity extends BaseEntity{
    public DataEntity data;

    public class DataEntity {
        public String totalCustomer; //会员总数
    }
}
