/*
 * A serializable push-notification model that parallels PTMessage without extending it. Its body
 * is a PTPushBody subclass chosen by the push type. parseMessageFromServer first takes the id and
 * timestamp from the transport arguments, then reads a JSON payload for id, sender and type. The
 * type string decides which body class parses the nested body object. generateMessage writes the
 * fields, a positive time and the body's own JSON under the same key names. Delivery status reuses
 * PTMessage.MessageStatus.
 */
package com.zenmeza.android.sdk.model.message;

import android.util.Log;

import com.zenmeza.android.sdk.model.pushbody.PTPushBody;
import com.zenmeza.android.sdk.model.pushbody.PTPushContactBody;
import com.zenmeza.android.sdk.model.pushbody.PTPushPayBody;
import com.zenmeza.android.sdk.model.pushbody.PTPushServiceBody;
import com.zenmeza.android.sdk.model.pushbody.PTPushSystemBody;
import com.zenmeza.android.sdk.model.pushbody.PTPushWalletBody;
import com.zenmeza.android.sdk.network.ClientManager;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PTPushMessage implements Serializable {
	public static final String TAG = "PTPushMessage";

	/**
	 * Value written under the "data" key, so push messages are marked "push" where PTMessage
	 * writes "message".
	 */
	public static final String data_push = "push";

	public static final String KeyMessageID = "id";
	public static final String KeyData = "data";
	public static final String KeyType = "type";
	public static final String KeyFrom = "from";
	public static final String KeyTo = "to";
	public static final String KeyBody = "body";
	public static final String KeyTime = "time";

	/**
	 * Each constant's toString gives the exact string compared with the parsed "type", e.g.
	 * "WALLET".
	 */
	public enum PushType {
		SYSTEM("SYSTEM"), WALLET("WALLET"), PAY("PAY"), SERVICE("SERVICE"), CONTACT(
				"CONTACT");

		private String name;

		PushType(String name) {
			this.name = name;
		}

		public String toString() {
			return (name == null) ? "" : name;
		}
	}

	private String messageID;

	private String type;
	private String from;
	private String to;
	private PTPushBody body;
	private long time;

	private PTMessage.MessageStatus msgStatus = PTMessage.MessageStatus.None;

	public PTPushMessage() {
		if (getMessageID() == null)
			setMessageID(ClientManager.generateUUID());
		setTime(System.currentTimeMillis());
	}

	public void parseMessageFromServer(String messageID, String topic,
			String jsonstring, long timestamp) {
		Log.e(TAG, "parseMessageFromServer payload=" + jsonstring);

		// An empty or null transport id falls back to the timestamp; a later "id" in the payload
		// still overrides either.
		if (messageID != null && messageID.length() != 0)
			setMessageID(messageID);
		else {
			// fall back to the timestamp without its last three digits
			String messageId = timestamp + "";
			// Example: timestamp 12345678 gives "12345"; a timestamp of fewer than three digits
			// makes substring throw StringIndexOutOfBoundsException.
			messageId = messageId.substring(0, messageId.length() - 3);
			setMessageID(messageId);
		}

		setTime(timestamp);

		try {
			JSONTokener jsonParser = new JSONTokener(jsonstring);

			// The payload must be a JSON object at its top level for this cast to succeed.
			JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
			JSONObject jsonTmp;

			if (jsonObj.has(KeyMessageID))
				setMessageID(jsonObj.getString(KeyMessageID));

			if (jsonObj.has(KeyFrom))
				setFrom(jsonObj.getString(KeyFrom));

			// The type must be read before the body below, because it selects the body class.
			if (jsonObj.has(KeyType))
				setType(jsonObj.getString(KeyType));

			// A missing or unrecognized type leaves the body unset; a "body" value that is not an
			// object throws JSONException and ends parsing.
			if (jsonObj.has(KeyBody)) {
				jsonTmp = jsonObj.getJSONObject(KeyBody);
				String type = getType();

				if (type != null) {
					// Matching is exact and case-sensitive, so "wallet" selects no body class.
					if (PushType.SYSTEM.toString().equals(type)) {
						PTPushSystemBody body = new PTPushSystemBody();

						body.parse(jsonTmp);

						setBody(body);
					} else if (PushType.WALLET.toString().equals(type)) {
						PTPushWalletBody body = new PTPushWalletBody();

						body.parse(jsonTmp);

						setBody(body);
					} else if (PushType.PAY.toString().equals(type)) {
						PTPushPayBody body = new PTPushPayBody();

						body.parse(jsonTmp);

						setBody(body);
					} else if (PushType.SERVICE.toString().equals(type)) {
						PTPushServiceBody body = new PTPushServiceBody();

						body.parse(jsonTmp);

						setBody(body);
					} else if (PushType.CONTACT.toString().equals(type)) {
						PTPushContactBody body = new PTPushContactBody();

						body.parse(jsonTmp);

						setBody(body);
					}
				}
			}
		} catch (JSONException e) {
			// Fields set before the failing key keep their values; later ones are skipped.
			e.printStackTrace();
		}
	}

	/*
	 * get Message string for sending
	 */
	public String generateMessage() {
		// Unlike PTMessage, time is written, and there are no subject or ext entries.
		JSONObject jsonObject = new JSONObject();

		String value;

		if ((value = getMessageID()) != null) {
			try {
				jsonObject.put(KeyMessageID, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if ((value = getData()) != null) {
			try {
				jsonObject.put(KeyData, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// A zero or negative time is left out of the JSON.
		if (getTime() > 0) {
			try {
				jsonObject.put(KeyTime, getTime());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if ((value = getType()) != null) {
			try {
				jsonObject.put(KeyType, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if ((value = getFrom()) != null) {
			try {
				jsonObject.put(KeyFrom, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if ((value = getTo()) != null) {
			try {
				jsonObject.put(KeyTo, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		PTPushBody body;

		if ((body = getBody()) != null) {
			try {
				// The body serializes itself through getJsonObject and is nested as an object.
				jsonObject.put(KeyBody, body.getJsonObject());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		Log.e(TAG, "generateMessage=" + jsonObject.toString());
		return jsonObject.toString();
	}

	/**
	 * Get message data type.
	 */
	public String getData() {
		return data_push;
	}

	/**
	 * Get the push type of Message.
	 * 
	 * @return the name of a {@link PushType}
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	/**
	 * Get the receiver of message
	 */
	public String getTo() {
		return to;
	}

	/**
	 * Set receiver
	 */
	public void setTo(String to) {
		this.to = to;
	}

	/**
	 * Get body of message
	 */
	public PTPushBody getBody() {
		return body;
	}

	/**
	 * Set body of message
	 */
	public void setBody(PTPushBody body) {
		this.body = body;
	}

	/**
	 * Gets timestamp of message
	 */
	public long getTime() {
		return time;
	}

	/**
	 * Set timestamp of message
	 */
	public void setTime(long time) {
		this.time = time;
	}

	/**
	 * Gets messageID of message
	 */
	public String getMessageID() {
		return messageID;
	}

	/**
	 * Set messageID of message
	 */
	public void setMessageID(String messageID) {
		this.messageID = messageID;
	}

	public PTMessage.MessageStatus getStatus() {
		return msgStatus;
	}

	public void setStatus(PTMessage.MessageStatus status) {
		msgStatus = status;
	}

}
