/*
 * Holds the integer event codes shared across the program; one code is defined so far.
 */
package com.vellelia.myerp.common.event;

/**
 * EventDef
 * 
 * @description 事件定义
 * 
 */
public class EventDef {

	public static final int WORK_ITEM_COMMITTED = 0;
}
