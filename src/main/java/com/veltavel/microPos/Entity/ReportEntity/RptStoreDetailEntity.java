/*
 * Overview of one store: identity, logo, contact details, and its sales, employee, member and
 * order figures. Every field, numeric ones included, is a string, so any arithmetic needs parsing
 * first.
 */
package com.veltavel.microPos.Entity.ReportEntity;

import com.veltavel.microPos.Entity.BaseEntity;

/**
 * 门店概述信息
 */
public class RptStoreDetailEntity extends BaseEntity{
    public DataEntity data;

    public class DataEntity {

        public String id;
        public String shortName;//门店简称
        public String logoUrl;   //门店LOGO图片
        public String salesAmount;//销售额
        public String employeeNums;//员工数量
        public String linkMan;//联系人
        public String linkPhone;//联系电话
        public String linkAddress ;//联系地址
        public String customerNums; //会员总数
        public String orderNums;//订单量
    }
}
