package com.veltavel.microPos.Entity.PersonCenterEntity;

import com.veltavel.microPos.Entity.BaseEntity;

public class UserIconEntity extends BaseEntity {

    /**
     * Top-level field, not wrapped in data like the other PersonCenter responses.
     */
    public String photoUrl;
}
