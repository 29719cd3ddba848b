/*
 * Per-employee task progress: name, finishNums as a String and finishPer as an int, inside a
 * non-static inner DataEntity.
 */
package com.veltavel.microPos.Entity.StoreEntity;

import com.veltavel.microPos.Entity.BaseEntity;

import java.util.List;

public class TaskEmpListEntity extends BaseEntity{
    public List<DataEntity> data;//data字段

    public class DataEntity {
        public String empName;
        public String finishNums;
        public int finishPer;
    }
}
