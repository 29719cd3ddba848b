/*
 * Carries a list of per-user task progress rows, each pairing a user name with a sort position and
 * float completion figures.
 */
package com.veltavel.microPos.Entity.TaskEntity;

import com.veltavel.microPos.Entity.BaseEntity;

import java.util.ArrayList;

public class TaskDetailListEntity extends BaseEntity {


    public ArrayList<DataEntity> data;

    public static class DataEntity{
        public int sort;
        public float finishPer;
        public float finishNums;
        public String userName;
    }
}
