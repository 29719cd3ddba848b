/*
 * Holds a single id string and, unlike most classes here, does not extend BaseEntity.
 */
package com.veltavel.microPos.Entity.StoreEntity;

public class DistributionEntity {
    public String  id;
}
