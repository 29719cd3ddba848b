/*
 * Carries a list of name and mobile pairs. DataEntity is a non-static inner class, so each element
 * needs an enclosing instance.
 */
package com.veltavel.microPos.Entity.StoreEntity;

import com.veltavel.microPos.Entity.BaseEntity;

import java.util.List;

public class ReconciliationScreenEntity extends BaseEntity{


    public List<DataEntity> data;

    public class DataEntity {

        public String name;
        public String mobile;

    }
}
