/*
 * Member counts for the chosen period, total and newly added, both delivered as strings rather
 * than numbers.
 */
package com.veltavel.microPos.Entity.ReportEntity;

import com.veltavel.microPos.Entity.BaseEntity;

/**
 * 会员概述-会员统计(3.0)-新添加的会员信息
 */
public class RptCustomerEntity extends BaseEntity{
    public DataEntity data;

    public class DataEntity {
        public String totalCustomerNums; //会员总数  totalCustomerNums
        public String newCustomerNums;//新增会员数量newCustomerNums
    }
}
