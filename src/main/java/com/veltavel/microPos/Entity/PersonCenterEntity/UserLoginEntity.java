/*
 * Login result whose data carries the customer, user and store identifiers and names, a return
 * URL, and a list of FuncEntity code-name pairs.
 */
package com.veltavel.microPos.Entity.PersonCenterEntity;

import com.veltavel.microPos.Entity.BaseEntity;

import java.util.List;

public class UserLoginEntity extends BaseEntity {

    public DataEntity data;

    public class DataEntity {
        public String customerId;
        public String userName;
        public String userId;
        public String storeName;
        public String storeId;
        public String returnMainUrl;
        public List<FuncEntity> funcList;
    }
}
