/*
 * Store ranking by member count, where each row pairs a store short name and member count with an
 * integer rank.
 */
package com.veltavel.microPos.Entity.ReportEntity;

import com.veltavel.microPos.Entity.BaseEntity;

import java.util.List;

/**
 * 会员概述-会员统计(3.0)-会员排名
 */
public class RptMemberSortEntity extends BaseEntity{
    public List<DataEntity> data;

    public class DataEntity {
        public String shortName;//门店名称 shortName
        public int customerNums;//会员数量 customerNums
        public int ranking;
    }
}
