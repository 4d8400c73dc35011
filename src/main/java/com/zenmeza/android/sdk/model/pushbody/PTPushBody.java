/*
 * Abstract, serializable push message body: subclasses read themselves from JSON, produce JSON and
 * name their push type.
 */
package com.zenmeza.android.sdk.model.pushbody;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class PTPushBody implements Serializable {

	public abstract void parse(JSONObject bodyJsonObject);

	public abstract JSONObject getJsonObject();

	public abstract String getType();

}
