/*
 * Employee chart series: a private maximum axis value stored as text, and a list of points that
 * each pair a label string with an integer value.
 */
package com.veltavel.microPos.Entity.ReportEntity;

import com.veltavel.microPos.Entity.BaseEntity;

import java.util.List;

/**
 * 员工概述-员工图表
 */
public class RptEmpStoreChartEntity extends BaseEntity {
    public DataEntity data;

    public class DataEntity {
        private String maxData;//最大坐标
        public List<DatasEntity> datas;

        public class DatasEntity {
            public String data;
            public int value;
        }
    }

}
