/*
 * Holds the response code values and the page-not-found text that HttpAsyncTask compares against.
 */
package com.veltavel.microPos.Network;

/**
 * 系列错误状态码
 */
public class ErrorCode {
	/**
	 * 成功状态码
	 */
	public static long SUCCESS = 0;
	
	/**
	 * 错误状态码
	 */
	public static long FAILED = -1;
	
	public static final String error_address = "页面不存在";
	
}
