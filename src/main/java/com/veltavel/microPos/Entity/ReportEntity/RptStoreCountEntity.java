/*
 * Holds the number of stores, as a string, inside the data block.
 */
package com.veltavel.microPos.Entity.ReportEntity;

import com.veltavel.microPos.Entity.BaseEntity;

/**
 * 门店数量
 */
public class RptStoreCountEntity extends BaseEntity{
    public DataEntity data;

    public class DataEntity {

        public String storeNums;//门店数量

    }
}
