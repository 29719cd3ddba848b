/*
 * Employee sales ranking as a list of names and float sales amounts, with no explicit ranking
 * field, unlike the store ranking entities.
 */
package com.veltavel.microPos.Entity.ReportEntity;

import com.veltavel.microPos.Entity.BaseEntity;

import java.util.List;

/**
 * 员工概述下的员工销售排名
 */
public class RptMakerSortEntity extends BaseEntity{
    public List<DataEntity> data;

    public class DataEntity {
        public String empName; //员工名称
        public float salesAmount; //销售额
    }
}
