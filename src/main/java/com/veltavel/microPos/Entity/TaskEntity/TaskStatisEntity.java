/*
 * Holds task statistics: tasks received, tasks finished today and tasks finished overall, inside
 * one nested object.
 */
package com.veltavel.microPos.Entity.TaskEntity;

import com.veltavel.microPos.Entity.BaseEntity;

public class TaskStatisEntity extends BaseEntity {
    public DataEntity data;

    public class DataEntity{

        public int haveTaskNums; // 得到的任务数量
        public int todayFinishTaskNums; //今天完成的总任务数
        public int allFinishTaskNums;  // 历史完成总任务数

    }
}
