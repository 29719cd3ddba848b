package com.veltavel.microPos.Entity.DistributionEntity;

import com.veltavel.microPos.Entity.BaseEntity;

import java.util.List;

public class DistributionNoEntity extends BaseEntity{

    public List<DataEntity> data;
    /**
     * Not Serializable, unlike BaseEntity, so serializing a populated list fails at runtime.
     */
    public class DataEntity {
        public String goods_name;
        public int quantity;
        public int order_id;
        /**
         * goods_total is int while the profit and took totals are double, so only it drops a
         * fractional part.
         */
        public int goods_total;
        public double profit_ratio;
        public double profit_total;
        public double took_total;
    }
}
