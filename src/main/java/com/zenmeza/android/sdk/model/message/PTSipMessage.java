/*
 * A SIP signalling variant of PTMessage whose type is always reported as "sip" and whose body is
 * kept as JSON text. Parsing runs the base parse, then, for type "sip", unpacks a wrapper object
 * holding an inner body, a subject and a sip id, and replaces the base body with the inner body's
 * text. generateMessage does the reverse, nesting body, subject and sip id in one "body" object,
 * and appends ext as the base class does.
 */
package com.zenmeza.android.sdk.model.message;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PTSipMessage extends PTMessage {

	public static final String MessageType = "sip";
	public static final String MessageSubjectInvite = "INVITE";
	public static final String MessageSubjectCancel = "CANCEL";
	public static final String MessageSubjectBusy = "BUSY";
	public static final String MessageSubjectAck = "ACK";
	public static final String MessageSubjectBye = "BYE";
	public static final String MessageSubjectSdp = "SDP";
	public static final String MessageSubjectIce = "ICE";

	/**
	 * Key of the sip id inside the wrapper object, next to its "body" and "subject".
	 */
	public static final String KeySipID = "sip_id";

	public static final String TAG = "PTSipMessage";
	private static final long serialVersionUID = 8513393590193567178L;

	private String sipID;

	/**
	 * Kept only in memory: neither the parse nor generateMessage reads or writes it.
	 */
	private String userID;

	@Override
	public void parseMessageFromServer(String messageID, String from,
			Object body, String type, long time, Object ext) {
		super.parseMessageFromServer(messageID, from, body, type, time, ext);

		// Tests the type argument, not getType (which is always "sip"), so non-sip payloads keep
		// only the base parse result.
		if (MessageType.equals(type)) {
			try {

				JSONObject jsonobject = null;
				if (body instanceof JSONObject) {
					jsonobject = (JSONObject) body;
				} else {
					// A body that is neither a JSONObject nor a String throws ClassCastException,
					// caught by the generic handler below.
					JSONTokener jsonParser = new JSONTokener((String) body);

					jsonobject = (JSONObject) jsonParser.nextValue();
				}
				// Without an inner body the base body, possibly the whole wrapper JSONObject,
				// stays in place, so getBody's String cast would throw for it.
				if (jsonobject.has(PTMessage.KeyBody)) {
					JSONObject subBodyObject = jsonobject.getJSONObject(PTMessage.KeyBody);
					// The inner object is stored as text so getBody's String cast succeeds.
					setBody(subBodyObject.toString());
				}
				if (jsonobject.has(PTMessage.KeySubject)) {
					setSubject(jsonobject.getString(PTMessage.KeySubject));
				}
				if (jsonobject.has(KeySipID)) {
					setSipID(jsonobject.getString(KeySipID));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public String getSipID() {
		return sipID;
	}

	public void setSipID(String sipID) {
		this.sipID = sipID;
	}

	/**
	 * Fixed regardless of the parsed type, so generateMessage always writes "type":"sip" and takes
	 * the nested-body branch.
	 */
	public String getType() {
		return MessageType;
	}

	/**
	 * Throws ClassCastException if the stored body is not a String.
	 */
	public String getBody() {
		return (String) super.getBody();
	}

	public void setBody(String string) {
		super.setBody(string);
	}

	public PTSipMessage() {
		super();

	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	/**
	 * Output example:
	 * {"id":"…","data":"message","type":"sip","from":"a","to":"b","body":{"body":{…},"subject":"INVITE","sip_id":"s1"},"ext":{…}}.
	 */
	public String generateMessage() {
		JSONObject jsonObject = new JSONObject();

		String value;

		if ((value = getMessageID()) != null) {
			try {
				jsonObject.put(PTMessage.KeyMessageID, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if ((value = getData()) != null) {
			try {
				jsonObject.put(PTMessage.KeyData, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if ((value = getType()) != null) {
			try {
				jsonObject.put(PTMessage.KeyType, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if ((value = getFrom()) != null) {
			try {
				jsonObject.put(PTMessage.KeyFrom, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if ((value = getTo()) != null) {
			try {
				jsonObject.put(PTMessage.KeyTo, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (MessageType.equals(this.getType())) {
			JSONObject jsonObjectTmp = new JSONObject();

			Object object;

			// read the raw body: it may still be a JSONObject from parsing
			if ((object = super.getBody()) != null) {

				if (object instanceof JSONObject) {
					try {
						jsonObjectTmp
								.put(PTMessage.KeyBody, (JSONObject) object);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (object instanceof String) {
					try {
						// The string is parsed again so the inner body is emitted as a nested
						// object, not quoted text; invalid JSON throws JSONException and the inner
						// body is dropped.
						JSONTokener jsonParser = new JSONTokener(getBody());
						JSONObject jsonObj = (JSONObject) jsonParser
								.nextValue();
						jsonObjectTmp.put(PTMessage.KeyBody, jsonObj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}

			if ((value = getSubject()) != null) {
				try {
					jsonObjectTmp.put(PTMessage.KeySubject, value);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			if ((value = getSipID()) != null) {
				try {
					jsonObjectTmp.put(PTSipMessage.KeySipID, value);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			try {
				jsonObject.put(PTMessage.KeyBody, jsonObjectTmp);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			if ((value = getBody()) != null) {
				try {
					jsonObject.put(PTMessage.KeyBody, value);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			if ((value = getSubject()) != null) {
				try {
					jsonObject.put(PTMessage.KeySubject, value);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		// Extension attributes sit at the top level next to the wrapper, not inside it.
		generateExtendAttributes(jsonObject);
		Log.e(TAG, "generateMessage=" + jsonObject.toString());
		return jsonObject.toString();
	}
}
