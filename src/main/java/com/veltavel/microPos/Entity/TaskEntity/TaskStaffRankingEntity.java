package com.veltavel.microPos.Entity.TaskEntity;

import com.veltavel.microPos.Entity.BaseEntity;

public class TaskStaffRankingEntity extends BaseEntity {

    public DataEntity data;

    /**
     * Static nested class, so it can be created without an outer instance.
     */
    public static class DataEntity{
        public int userRank;
        public int totalUserNum;
    }
}
