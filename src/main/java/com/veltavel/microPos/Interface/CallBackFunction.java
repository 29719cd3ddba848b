/*
 * Single-method callback that receives a string result, used by WebViewJavascriptBridge.send for
 * replies.
 */
package com.veltavel.microPos.Interface;

/**
 * 
 * @ClassName: CallBackFunction.java
 * @Description: 供Java调用JavaScript代码使用的JavaScript接口,通过回调的方式进行调用
 */
public interface CallBackFunction {
	void onCallBack(String data);
}
