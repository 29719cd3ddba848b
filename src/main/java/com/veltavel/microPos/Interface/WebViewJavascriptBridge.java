/*
 * Sends a string to the web side, with or without a response callback.
 */
package com.veltavel.microPos.Interface;

/**
 * 
 * @ClassName: WebViewJavascriptBridge
 */
public interface WebViewJavascriptBridge {
	void send(String data);
	void send(String data, CallBackFunction responseCallback);
}
