/*
 * Holds back and pay order counts, both as Strings, in a non-static inner DataEntity.
 */
package com.veltavel.microPos.Entity.StoreEntity;

import com.veltavel.microPos.Entity.BaseEntity;

public class StoreOrderEntity extends BaseEntity {


    public DataEntity data;

    public class DataEntity {
        public String backOrderNums;
        public String payOrderNums;

    }
}
