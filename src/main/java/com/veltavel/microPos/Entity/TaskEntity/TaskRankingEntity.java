/*
 * Plain holder for a single name; unlike the other task entities it does not extend BaseEntity.
 */
package com.veltavel.microPos.Entity.TaskEntity;

public class TaskRankingEntity {
    public String name;
}
