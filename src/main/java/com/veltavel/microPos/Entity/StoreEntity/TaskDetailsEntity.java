package com.veltavel.microPos.Entity.StoreEntity;

/**
 * Holds only a name and does not extend BaseEntity.
 */
public class TaskDetailsEntity {

    public String name;

}
