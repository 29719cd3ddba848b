package com.veltavel.microPos.Interface;

/**
 * 支付回调接口
 */
public interface PayImpl {

	/**支付结果*/
	public void payResult(String result, String message);
}
