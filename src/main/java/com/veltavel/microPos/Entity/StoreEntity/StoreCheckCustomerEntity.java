/*
 * Result of looking up a customer, returning the mobile number and member ID inside a non-static
 * inner DataEntity.
 */
package com.veltavel.microPos.Entity.StoreEntity;

import com.veltavel.microPos.Entity.BaseEntity;

public class StoreCheckCustomerEntity extends BaseEntity {

    public DataEntity data;//data字段

    public class DataEntity {
        public String mobile;//手机号
        public String memberId;//会员ID
    }
}
