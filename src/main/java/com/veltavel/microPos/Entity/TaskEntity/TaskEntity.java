/*
 * Holds a list of task summaries with name, type, reward, progress and status, each filled from a
 * response.
 */
package com.veltavel.microPos.Entity.TaskEntity;

import com.veltavel.microPos.Entity.BaseEntity;

import java.util.List;

public class TaskEntity  extends BaseEntity{
//返回的结果数组

    public List<DataEntity> data;
    public static class DataEntity {


        public String taskName; //任务名称
        public int taskType; //任务类型
        public int numOrMoney; // 是否是金豆
        public String finishNums; //完成任务数量
        public String finishTime; //完成任务时间
        public String targetSums; //  目标数量
        public int taskStatus; // 任务状态
        public int taskGold; //金豆数量
        public String endTime; // 结束时间
        /**
         * taskId is a String here but an int in TaskDetailEntity, so moving an id between the two
         * needs a conversion.
         */
        public String taskId;
        public float finishPer;

    }
}
