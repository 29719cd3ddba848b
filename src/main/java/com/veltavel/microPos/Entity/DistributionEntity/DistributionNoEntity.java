/*
 * Inherits code and msg from BaseEntity and adds a list of per-goods lines, each with quantity,
 * totals and a profit ratio.
 */
package com.veltavel.microPos.Entity.DistributionEntity;

import com.veltavel.microPos.Entity.BaseEntity;

import java.util.List;

public class DistributionNoEntity extends BaseEntity{

    public List<DataEntity> data;
    public class DataEntity {
        public String goods_name;
        public int quantity;
        public int order_id;
        public int goods_total;
        public double profit_ratio;
        public double profit_total;
        public double took_total;
    }
}
