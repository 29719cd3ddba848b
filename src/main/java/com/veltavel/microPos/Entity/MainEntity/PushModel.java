package com.veltavel.microPos.Entity.MainEntity;

public class PushModel {

	/**
	 * Default 0 when the push payload has no type field, so 0 should not be a meaningful type.
	 */
	public int type; // 消息类型

}
