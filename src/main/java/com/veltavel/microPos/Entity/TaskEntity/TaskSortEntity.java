package com.veltavel.microPos.Entity.TaskEntity;

import com.veltavel.microPos.Entity.BaseEntity;

public class TaskSortEntity extends BaseEntity {

    public DataEntity data;

    public class DataEntity{
        public int currStoreSort;
        /**
         * totalGold is a String here but an int in TaskGoldRankEntity.
         */
        public String totalGold;
        public int allStoreSort;
    }
}
