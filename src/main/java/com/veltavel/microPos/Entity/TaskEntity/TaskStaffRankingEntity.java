/*
 * Holds one user's rank together with the total number of users that rank is counted against.
 */
package com.veltavel.microPos.Entity.TaskEntity;

import com.veltavel.microPos.Entity.BaseEntity;

public class TaskStaffRankingEntity extends BaseEntity {

    public DataEntity data;

    public static class DataEntity{
        public int userRank;
        public int totalUserNum;
    }
}
