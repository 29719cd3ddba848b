/*
 * Employee overview counts: the number of staff and the number of subordinate users, both
 * integers.
 */
package com.veltavel.microPos.Entity.ReportEntity;

import com.veltavel.microPos.Entity.BaseEntity;

/**
 * 员工概述-员工信息(3.0)
 */
public class RptEmployeeEntity extends BaseEntity {
    public DataEntity data;

    public class DataEntity {

        public int storeMakerNums;//员工数
        public int storePeopleNums;//下级用户数
    }

}
