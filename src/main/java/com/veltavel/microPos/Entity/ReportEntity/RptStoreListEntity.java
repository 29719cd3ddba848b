/*
 * Store list with a totalRows count beside the rows, where each row is just a short name and an
 * integer id.
 */
package com.veltavel.microPos.Entity.ReportEntity;

import com.veltavel.microPos.Entity.BaseEntity;

import java.util.List;

/**
 * 门店列表全部数据
 */
public class RptStoreListEntity extends BaseEntity{
    public List<DataEntity> data;
    public int totalRows;
    public class DataEntity {
        public String shortName;
        public int id;

    }
}
