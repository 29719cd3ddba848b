/*
 * Store sales ranking rows, each with a rank, a float sales amount and a store name. A row whose
 * rank was never set reads 0.
 */
package com.veltavel.microPos.Entity.ReportEntity;

import com.veltavel.microPos.Entity.BaseEntity;

import java.util.List;

/**
 * 门店销售排名
 */
public class RptSaleSortEntity extends BaseEntity{
    public List<DataEntity> data;

    public class DataEntity {
        public int ranking=0 ;
        public float salesAmount; //销售额
        public String shortName; //门店名字
    }
}
