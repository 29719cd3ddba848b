package com.veltavel.microPos.Entity.PersonCenterEntity;

import com.veltavel.microPos.Entity.BaseEntity;

public class UserInfoEntity extends BaseEntity {

    public DataEntity data;

    public class DataEntity {
        public String storeLogo;
        public String employeeLogo;
        /**
         * gold is a String, so parse it before any arithmetic.
         */
        public String gold;
        public String customerH5PicUrl;
        public String storeUrl;
    }
}
