/*
 * Holds only a string id and, unlike most report entities, has no base code or message.
 */
package com.veltavel.microPos.Entity.ReportEntity;

/**
 * 查询Calendar图标是否需要提醒实体类
 */
public class ReportEmployeeEntity {
    public String id;
}
