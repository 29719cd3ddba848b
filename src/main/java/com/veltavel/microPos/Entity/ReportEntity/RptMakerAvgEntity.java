/*
 * Per-employee sales ranking summary: daily total, per-person average and per-person maximum, all
 * as floats.
 */
package com.veltavel.microPos.Entity.ReportEntity;

import com.veltavel.microPos.Entity.BaseEntity;

/**
 * 员工概述销售信息-排名分析(3.0)
 */
public class RptMakerAvgEntity extends BaseEntity {
    public DataEntity data;

    public class DataEntity {

        public float salesAmount;//员工每天系统销售总和
        public float avgPeopleAmount;//平均一个人销售额
        public float maxPeopleAmount;//一个人销售额最大值
    }
}
