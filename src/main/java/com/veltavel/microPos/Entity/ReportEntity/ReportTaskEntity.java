/*
 * Holds only an integer id, with no base code or message.
 */
package com.veltavel.microPos.Entity.ReportEntity;

/**
 * 报表中详情实体标类
 */
public class ReportTaskEntity {
    public int id;
}
