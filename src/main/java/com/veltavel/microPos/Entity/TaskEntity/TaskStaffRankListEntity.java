/*
 * Holds a ranked staff list where each row has a sort position and name, with gold and
 * finished-task totals kept as Strings.
 */
package com.veltavel.microPos.Entity.TaskEntity;

import com.veltavel.microPos.Entity.BaseEntity;

import java.util.ArrayList;

public class TaskStaffRankListEntity extends BaseEntity {


    public ArrayList<DataEntity> data;

    public class DataEntity{
        public int sort;
        public String empName;
        public String totalGold;
        public String finishTaskNums;

    }


}
