/*
 * Task counts for an employee view: tasks taken and total related tasks, both integers.
 */
package com.veltavel.microPos.Entity.ReportEntity;

import com.veltavel.microPos.Entity.BaseEntity;

/**
 * 员工列表数据
 */
public class RptTaskEntity extends BaseEntity {
    public DataEntity data;

    public class DataEntity {
        public int carriedTaskNums;//已接任务数
        public int relevantTaskNums;//接关联任务总数
    }
}
