/*
 * Details of a single task: identifiers, name, image URLs, end time, type and state, plus employee
 * progress counts. targetSums and finishNums are strings, whereas the employee counts and
 * finishPer are integers.
 */
package com.veltavel.microPos.Entity.ReportEntity;

import com.veltavel.microPos.Entity.BaseEntity;

/**
 * 员工列表数据全部字段
 */
public class RptTaskDetailsEntity extends BaseEntity{
    public DataEntity data;

    public class DataEntity {
        public int taskType;

        public int numOrMoney;
        public String goodsUrl;
        public String logoUrl;
        public int finishEmpNums;
        public int noFinishEmpNums;
        public int finishPer;
        public int taskEmpNums;
        public String endTime;
        public String taskName;
        public int taskId;
        public String targetSums;
        public String finishNums;
        public int taskState;
    }
}
