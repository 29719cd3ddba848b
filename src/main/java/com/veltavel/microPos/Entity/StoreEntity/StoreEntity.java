/*
 * Holds a list of entries, each with a logo URL, a description and a time, all as plain text.
 */
package com.veltavel.microPos.Entity.StoreEntity;

import com.veltavel.microPos.Entity.BaseEntity;

import java.util.List;

public class StoreEntity extends BaseEntity{
    public List<DataEntity> data;

    public static class DataEntity {

        public String logoUrl;

        public String desc;

        public String time;
    }
}
