/*
 * Result of a member registration check, reduced to a single int isMember inside an inner
 * DataEntity.
 */
package com.veltavel.microPos.Entity.StoreEntity;

import com.veltavel.microPos.Entity.BaseEntity;

public class StoreRegisterMemberEntity extends BaseEntity {

    public DataEntity data;

    public class DataEntity {
        public int isMember;
    }
}
