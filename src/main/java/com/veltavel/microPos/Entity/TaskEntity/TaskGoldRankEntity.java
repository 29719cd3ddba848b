/*
 * Holds one gold ranking result: the position, gold and finished-task totals, and the total
 * employee count.
 */
package com.veltavel.microPos.Entity.TaskEntity;

import com.veltavel.microPos.Entity.BaseEntity;

public class TaskGoldRankEntity extends BaseEntity {
    public DataEntity data;

    public class DataEntity{
        public int sort;
        public int totalGold;
        public int totalFinishTaskNums;
        public int allEmpNums;

    }
}
