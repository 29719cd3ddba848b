/*
 * User profile result whose data block holds store and employee logo URLs, gold as text, a picture
 * URL and a store URL.
 */
package com.veltavel.microPos.Entity.PersonCenterEntity;

import com.veltavel.microPos.Entity.BaseEntity;

public class UserInfoEntity extends BaseEntity {

    public DataEntity data;

    public class DataEntity {
        public String storeLogo;
        public String employeeLogo;
        public String gold;
        public String customerH5PicUrl;
        public String storeUrl;
    }
}
