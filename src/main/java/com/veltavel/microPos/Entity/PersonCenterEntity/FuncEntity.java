/*
 * Serializable code-and-name pair, used as the element type of the login function list.
 */
package com.veltavel.microPos.Entity.PersonCenterEntity;

import java.io.Serializable;

public class FuncEntity implements Serializable {

    public String code;
    public String name;
}
