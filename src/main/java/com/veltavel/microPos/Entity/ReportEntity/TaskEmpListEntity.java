/*
 * Per-employee task progress rows: employee name, integer rank, integer finishPer, and the
 * finished amount as a string.
 */
package com.veltavel.microPos.Entity.ReportEntity;

import com.veltavel.microPos.Entity.BaseEntity;

import java.util.List;

public class TaskEmpListEntity extends BaseEntity {

    public List<DataEntity> data;

    public class DataEntity {
        public String finishNums;
        public int ranking;
        public int finishPer;
        public String empName;
    }
}
