/*
 * Serializable root of the message bodies, defining the bodyType key that subclasses write to tag
 * their JSON.
 */
package com.zenmeza.android.sdk.model.msgbody;

import java.io.Serializable;

/**
 * 消息中具体显示内容的抽象类。包含具体的文件、消息内容等。
 */
public abstract class PTMessageBody implements Serializable
{
	public static final String KeyBodyType = "bodyType";	
	
	private static final long serialVersionUID = -2528987129333226739L;

}
