/*
 * Distribution summary with the order total and profit total as floats and the order count as an
 * integer.
 */
package com.veltavel.microPos.Entity.DistributionEntity;

import com.veltavel.microPos.Entity.BaseEntity;

public class DistributionStatisEntity extends BaseEntity {

    public DataEntity data;

    public class DataEntity {
        public float order_total;
        public float profit_total;
        public int order_nums;
    }
}
