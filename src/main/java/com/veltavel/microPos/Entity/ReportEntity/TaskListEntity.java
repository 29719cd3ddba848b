/*
 * Task list result, where data holds a total row count and the task rows. Unlike
 * RptTaskDetailsEntity, finishPer, taskType and taskId are strings here, so values from the two
 * classes need converting before they can be compared.
 */
package com.veltavel.microPos.Entity.ReportEntity;

import com.veltavel.microPos.Entity.BaseEntity;

import java.util.List;

/**
 * 任务列表的信息
 */
public class TaskListEntity extends BaseEntity {

    public TaskDataEntity data;

    public class TaskDataEntity {
        public int totalRows;
        public List<DataEntity> taskList;

        public class DataEntity {
            public String logoUrl;
            public String finishNums;
            public String endTime;
            public String finishPer;
            public String taskName;
            public int numOrMoney;
            public String taskType;
            public String taskId;
        }
    }
}
