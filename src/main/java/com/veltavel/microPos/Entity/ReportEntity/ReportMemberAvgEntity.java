/*
 * Member averages: customer count, store average and overall average, all as integers.
 */
package com.veltavel.microPos.Entity.ReportEntity;

import com.veltavel.microPos.Entity.BaseEntity;

public class ReportMemberAvgEntity extends BaseEntity {
    public DataEntity data;

    public class DataEntity {
        public int customerNums;
        public int storeAvgNums;
        public int avgNums;
    }
}
