/*
 * Employee ranking rows, each with an integer rank, a float sales amount and the employee name.
 */
package com.veltavel.microPos.Entity.ReportEntity;

import com.veltavel.microPos.Entity.BaseEntity;

import java.util.List;

/**
 * 员工DI会员数量排名top5
 */
public class RptStoreEmpSortTopEntity extends BaseEntity{
    public List<DataEntity> data;

    public class DataEntity {
        public int ranking;//排名
        public float salesAmount; //销售额
        public String empName;//员工名称
    }
}
