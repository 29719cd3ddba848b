package com.veltavel.microPos.Entity.TaskEntity;

import com.veltavel.microPos.Entity.BaseEntity;

import java.util.ArrayList;

public class TaskDetailListEntity extends BaseEntity {


    /**
     * Holds one entry per ranked row; the field is null when not set.
     */
    public ArrayList<DataEntity> data;

    public static class DataEntity{
        public int sort;
        /**
         * Completion values are floats here, while other task entities use int or String for them.
         */
        public float finishPer;
        public float finishNums;
        public String userName;
    }
}
