package com.veltavel.microPos.Entity.ReportEntity;

import java.io.Serializable;

/**
 * Report界面传递给非部分的参数
 */
public class RptTimeChooseEntity implements Serializable {
    /*
       StartTime：表示一段时间内的开始  格式为  YYYY-mm-dd
       EndTime： 表示一段时间内的结束  格式为 YYYY-mm-dd
       ChooseAll：是否是选择时间段的全部
       StoreSize：门店的长度
    */
    public String startTime;
    public String endTime;
    public String storeIds;
    public int timeType;
    public int successState;
    public boolean chooseAll;
    public int storeSize;
}
