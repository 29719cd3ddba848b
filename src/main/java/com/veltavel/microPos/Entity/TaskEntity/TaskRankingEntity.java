package com.veltavel.microPos.Entity.TaskEntity;

/**
 * Unlike the other task entities, this does not extend BaseEntity.
 */
public class TaskRankingEntity {
    public String name;
}
