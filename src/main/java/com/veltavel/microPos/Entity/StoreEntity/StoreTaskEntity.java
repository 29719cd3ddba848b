/*
 * List of tasks, each with a time, a description, and a taskType kept as a String rather than a
 * number.
 */
package com.veltavel.microPos.Entity.StoreEntity;

import com.veltavel.microPos.Entity.BaseEntity;

import java.util.List;

public class StoreTaskEntity extends BaseEntity {

    public List<DataEntity> data;

    public class DataEntity {
        public String time;// 时间
        public String desc;// 任务描述
        public String taskType;



    }
}
