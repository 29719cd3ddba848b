/*
 * Payment status query result that holds a result flag, a message and the isNotPay indicator in a
 * non-static inner DataEntity.
 */
package com.veltavel.microPos.Entity.StoreEntity;

import com.veltavel.microPos.Entity.BaseEntity;

public class StoreIsNotPayEntity  extends BaseEntity {
    public DataEntity data;
    public class DataEntity {
        public int result;//是否成功
        public String message;//状态信息
        public int isNotPay;//是否未支付（0-已支付，1-未支付）
    }
}
