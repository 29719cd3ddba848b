/*
 * Common serializable base holding a numeric status code and a message text.
 */
package com.veltavel.microPos.Entity;

import java.io.Serializable;

public class BaseEntity implements Serializable {
    public int code;
    public String msg;
}
