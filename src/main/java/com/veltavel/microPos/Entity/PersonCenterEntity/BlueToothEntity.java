/*
 * Describes a discovered Bluetooth printer by its address, name, printer model id and connection
 * state.
 */
package com.veltavel.microPos.Entity.PersonCenterEntity;

public class BlueToothEntity {
	public String address;
	public String blueName;

	// 用于标识打印机型，在确定连接前是从1开始，在确定要连接以后变成对应的打印机型1（爱宝稳） 2（易宝） 3（益贝）
	public int mPrinterId;

	// 用于标识未打印或正在打印的机器的stateCode
	// 0表示初始状态，1表示去连接，2表示正在连接，3表示已连接
	public int stateCode;
}
