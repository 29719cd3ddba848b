/*
 * Holds a task's detail response: the fields inherited from BaseEntity plus one nested DataEntity.
 * That DataEntity carries the task's progress, target, reward, share and logo links, and end time.
 */
package com.veltavel.microPos.Entity.TaskEntity;

import com.veltavel.microPos.Entity.BaseEntity;

public class TaskDetailEntity extends BaseEntity {

    public DataEntity data;

    /**
     * Non-static inner class, so creating an instance directly needs an enclosing
     * TaskDetailEntity.
     */
    public class DataEntity{
        public String contentId;
        public int finishPer;
        public int numOrMoney;
        public int status;

        public String finishNums;
        public String targetSums;
        public String shareUrl;
        public String logoUrl;
        public String endTime;
        public int taskType;
        public String taskName;
        public String taskIntroduction;
        public int taskGold;
        public int taskId;


    }
}
