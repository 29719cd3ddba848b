/*
 * Holds only a string id and does not extend BaseEntity.
 */
package com.veltavel.microPos.Entity.ReportEntity;

/**
 * 销售图表的数据实体
 */
public class ReportMemberEntity {
    public String id;
}
