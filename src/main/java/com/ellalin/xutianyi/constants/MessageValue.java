package com.ellalin.xutianyi.constants;

/**
 * 消息
 */
public class MessageValue {
	/**
	 * 从消息中区别从哪个定义的消息
	 */
	public static String MESSAGE_TYPE="messageType";
	/**
	 * ORDER消息
	 */
	public static int ORDER_MESSAGE=1;
}
