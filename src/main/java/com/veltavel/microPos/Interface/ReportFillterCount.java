/*
 * Callback delivering a filtered data list together with the report type.
 */
package com.veltavel.microPos.Interface;

import java.util.ArrayList;

public interface ReportFillterCount
{
	public void onFilterCount(ArrayList setDataList, int reportType);

}
