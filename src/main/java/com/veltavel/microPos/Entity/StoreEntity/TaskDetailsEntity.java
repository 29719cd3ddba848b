/*
 * Minimal task detail that holds only a name, outside BaseEntity.
 */
package com.veltavel.microPos.Entity.StoreEntity;

public class TaskDetailsEntity {

    public String name;

}
