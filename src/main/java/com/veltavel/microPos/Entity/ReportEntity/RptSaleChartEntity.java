/*
 * Sales chart data with an integer axis maximum and time-labelled points. Its layout matches
 * RptOrderChartEntity, including an integer value per point.
 */
package com.veltavel.microPos.Entity.ReportEntity;

import com.veltavel.microPos.Entity.BaseEntity;

import java.util.List;

/**
 * 销售额图表
 */
public class RptSaleChartEntity extends BaseEntity {
    public DataEntity data;

    public class DataEntity {
        public int maxData; //最大坐标
        public List<DatasEntity> datas;//数据源相关属性

        public class DatasEntity {
            public String data; //hh表示小时  mm：表示分钟  yyyy-mm-dd 一天  这样的格式
            public int value; //表示本次用户选择的底部条件收股的销售订单量
        }

    }
}
