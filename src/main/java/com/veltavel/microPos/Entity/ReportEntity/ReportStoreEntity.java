/*
 * Store list kept as an ArrayList of rows. Each row has a short name, a store id, and customer,
 * order and sales figures held as strings.
 */
package com.veltavel.microPos.Entity.ReportEntity;

import com.veltavel.microPos.Entity.BaseEntity;

import java.util.ArrayList;

/**
 * 查询门店列表实体类entity
 */
public class ReportStoreEntity extends BaseEntity{
    public ArrayList<DataEntity> data;

    public class DataEntity {
        public String customerNums;
        public String orderNums;
        public String shortName;
        public String salesAmount;
        public String storeId;
    }
}
