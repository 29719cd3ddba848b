/*
 * Order volume chart. Here maxData is an integer, unlike the string maximum in most other chart
 * entities, and each point pairs a time label with a count.
 */
package com.veltavel.microPos.Entity.ReportEntity;

import com.veltavel.microPos.Entity.BaseEntity;

import java.util.List;

/**
 * 订单量图表 (3.0)
 */
public class RptOrderChartEntity extends BaseEntity {
    public DataEntity data;

    public class DataEntity {
        public int maxData;//柱状图最大坐标
        public List<DatasEntity> datas;

        public class DatasEntity {
            public String data; //hh表示小时  mm：表示分钟  yyyy-mm-dd 一天  这样的格式
            public int value; //表示本次用户选择的底部条件收股的销售订单量
        }

    }
}
