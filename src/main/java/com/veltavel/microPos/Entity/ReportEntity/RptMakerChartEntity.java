/*
 * Promoter sales chart: a private string axis maximum plus a list of points pairing a label string
 * with an integer value.
 */
package com.veltavel.microPos.Entity.ReportEntity;

import com.veltavel.microPos.Entity.BaseEntity;

import java.util.List;

/**
 * 推广人销售
 */
public class RptMakerChartEntity extends BaseEntity {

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
