/*
 * Chart data for newly added members, where data holds a private axis maximum and a list of
 * points. Each point pairs a date string with an integer bar height.
 */
package com.veltavel.microPos.Entity.ReportEntity;

import com.veltavel.microPos.Entity.BaseEntity;

import java.util.List;

/**
 * 会员概述-会员统计(3.0)-新添加的会员图表
 */
public class RptCustomerChartEntity extends BaseEntity{
    public DataEntity data;

    public class DataEntity {
        private String maxData; //柱形图最大坐标 X
        public List<DatasEntity> datas;

        public class DatasEntity {
            public String data; //时间	date	格式yyyy-MM-dd
            public int value; // 柱形图上对应Y坐标的值

        }
    }
}
