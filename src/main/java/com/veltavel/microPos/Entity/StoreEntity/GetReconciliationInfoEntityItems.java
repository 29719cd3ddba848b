/*
 * One reconciliation row. orderId and channel are boxed Integer and default to null, while the
 * float amounts default to 0.
 */
package com.veltavel.microPos.Entity.StoreEntity;

public class GetReconciliationInfoEntityItems {

    public String  mobile;

    public Integer orderId;

    public String     payDate;

    public float   payRefund;
    public float   price;
    
    public Integer channel;
}
