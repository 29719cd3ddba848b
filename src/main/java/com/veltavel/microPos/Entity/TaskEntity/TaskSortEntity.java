/*
 * Holds store sort results: the current and overall store positions as ints, with the gold total
 * as a String.
 */
package com.veltavel.microPos.Entity.TaskEntity;

import com.veltavel.microPos.Entity.BaseEntity;

public class TaskSortEntity extends BaseEntity {

    public DataEntity data;

    public class DataEntity{
        public int currStoreSort;
        public String totalGold;
        public int allStoreSort;
    }
}
