/*
 * Carries only a message type code and does not extend BaseEntity.
 */
package com.veltavel.microPos.Entity.MainEntity;

public class PushModel {

	public int type; // 消息类型

}
