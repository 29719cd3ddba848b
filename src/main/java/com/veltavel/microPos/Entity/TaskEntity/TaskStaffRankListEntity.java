package com.veltavel.microPos.Entity.TaskEntity;

import com.veltavel.microPos.Entity.BaseEntity;

import java.util.ArrayList;

public class TaskStaffRankListEntity extends BaseEntity {


    public ArrayList<DataEntity> data;

    /**
     * Non-static inner class; creating it needs an outer TaskStaffRankListEntity instance.
     */
    public class DataEntity{
        public int sort;
        public String empName;
        public String totalGold;
        public String finishTaskNums;

    }


}
