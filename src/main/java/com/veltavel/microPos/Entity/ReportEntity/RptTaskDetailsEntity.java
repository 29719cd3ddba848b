package com.veltavel.microPos.Entity.ReportEntity;

import com.veltavel.microPos.Entity.BaseEntity;

/**
 * 员工列表数据全部字段
 */
public class RptTaskDetailsEntity extends BaseEntity{
    public DataEntity data;

    public class DataEntity {
        public int taskType;

        /**
         * An int flag whose meaning is not defined here; finishPer is an int percentage, while
         * TaskListEntity keeps finishPer as a String.
         */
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
        /**
         * targetSums and finishNums are Strings; parse them before comparing.
         */
        public String targetSums;
        public String finishNums;
        public int taskState;
    }
}
