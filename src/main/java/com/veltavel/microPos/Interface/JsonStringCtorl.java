/*
 * Result listener for network requests; HttpAsyncTask passes its request index as type to both
 * callbacks.
 */
package com.veltavel.microPos.Interface;

/**
 * 
 * 网络请求回调接口
 * 
 */
public interface JsonStringCtorl {
	public void requestJsonObject(String result, int type);
	public void Error(String result, int type);
}
