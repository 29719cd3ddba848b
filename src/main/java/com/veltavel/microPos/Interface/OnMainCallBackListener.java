/*
 * Callback carrying a JSON string between an activity and its fragments.
 */
package com.veltavel.microPos.Interface;

/**
 * activity与Fragment之间的回调
 */ 
public interface OnMainCallBackListener {
	void mainCallBack(String json);
}
