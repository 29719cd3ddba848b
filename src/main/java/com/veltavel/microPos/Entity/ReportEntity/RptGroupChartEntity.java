/*
 * Employee-group chart data in the same shape as the other chart entities: a private string
 * maximum and label-value points.
 */
package com.veltavel.microPos.Entity.ReportEntity;

import com.veltavel.microPos.Entity.BaseEntity;

import java.util.List;

/**
 * 员工组概述 图表分析
 */
public class RptGroupChartEntity extends BaseEntity {
    public DataEntity data;

    public class DataEntity {
        private String maxData;
        public List<DatasEntity> datas;

        public class DatasEntity {
            public String data;
            public int value;
        }
    }
}
