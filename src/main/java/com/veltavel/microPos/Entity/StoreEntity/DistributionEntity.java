package com.veltavel.microPos.Entity.StoreEntity;

/**
 * Holds only an id and does not extend BaseEntity.
 */
public class DistributionEntity {
    public String  id;
}
