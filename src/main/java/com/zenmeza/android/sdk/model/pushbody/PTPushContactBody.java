/*
 * Push body for the CONTACT push type; getType returns the string form of PushType.CONTACT, which
 * identifies this subclass among PTPushBody bodies.
 */
package com.zenmeza.android.sdk.model.pushbody;

import com.zenmeza.android.sdk.model.message.PTPushMessage;

import org.json.JSONObject;

public class PTPushContactBody extends PTPushBody {

	@Override
	public void parse(JSONObject bodyJsonObject) {

	}

	@Override
	public JSONObject getJsonObject() {
		return null;
	}

	@Override
	public String getType() {
		return PTPushMessage.PushType.CONTACT.toString();
	}

}
