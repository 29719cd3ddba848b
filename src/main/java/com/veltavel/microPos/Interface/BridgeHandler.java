package com.veltavel.microPos.Interface;

/**
 * 
 * @ClassName: BridgeHandler.java
 * @Description: 供 JavaScript 调用 Java 代码使用的 Java 接口
 */
public interface BridgeHandler {
	/**
	 * Called with the data string from the page; any reply goes back through function.
	 */
	void handler(String data, CallBackFunction function);
}
