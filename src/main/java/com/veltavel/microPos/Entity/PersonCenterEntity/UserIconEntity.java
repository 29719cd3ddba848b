/*
 * Adds a single photo URL to the inherited code and message.
 */
package com.veltavel.microPos.Entity.PersonCenterEntity;

import com.veltavel.microPos.Entity.BaseEntity;

public class UserIconEntity extends BaseEntity {

    public String photoUrl;
}
