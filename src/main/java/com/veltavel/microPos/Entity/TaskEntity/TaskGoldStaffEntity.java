/*
 * Holds a list of staff gold entries with id, name, gold total and finished tasks. type is kept as
 * a String, so comparisons against 1 or 2 must use the text form.
 */
package com.veltavel.microPos.Entity.TaskEntity;

import com.veltavel.microPos.Entity.BaseEntity;

import java.util.List;

public class TaskGoldStaffEntity extends BaseEntity {

    public List<DataEntity> data;

    public static class DataEntity{

        public int userId;
        public int totalGold; //总金豆数
        public String type;  // 1商铺职工 2微笑之星
        public String title; //标题
        public String empName;  //名字
        public String finishTaskNums; //完成的任务数

    }
}
