package com.zenmeza.android.sdk.model;

import android.content.Context;

import com.zenmeza.android.sdk.manager.PTChatManager;
import com.zenmeza.android.sdk.model.message.PTChatMessage;
import com.zenmeza.android.sdk.model.message.PTMessage;
import com.zenmeza.android.sdk.model.message.PTMessageDeliveryCallback;

import java.io.Serializable;

/**
 * Contact data define an individual user.
 */
public class PTContact implements Serializable {

	/**
	 * Fixed so serialized contacts stay readable after compatible class changes. Change it only
	 * when old serialized forms must be rejected.
	 */
	private static final long serialVersionUID = -3960405631322870006L;

	/**
	 * Contact event which can be delivered through the client
	 */
	public enum InviteEvent {
		/**
		 * event.name() is what gets sent, so renaming a constant changes the value other clients
		 * receive.
		 */
		Invite, Ack, Delete
	};

	/**
	 * build a invite event message which can be sent to other user
	 * 
	 * @param contact
	 *            the contact data which add to the message(can be null)
	 * @param event
	 *            the invite event(can't be null)
	 * @param reason
	 *            the reason (can be null) <br>
	 *            if is not null, suggest put the zenmeza id in the information
	 * 
	 * @return the build message
	 */
	public static String getInviteEventMessageString(PTContact contact, InviteEvent event, String reason) {

		// Only builds the string; nothing is sent. Unlike sendInviteEventMessage, From is the
		// contact's id, no recipient is set, and a null event just omits the "event" attribute.
		PTChatMessage message = new PTChatMessage();
		message.setSubject("contact_invite");
		if (event != null) {
			message.addExtendAttribute("event", event.name());
		}
		if (reason != null) {
			message.addExtendAttribute("reason", reason);
		}

		if (contact != null) {
			message.setFrom(contact.getId());
			if (contact.getId() != null) {
				message.addExtendAttribute("contact_id", contact.getId());
			}
			if (contact.getNickname() != null) {
				message.addExtendAttribute("nickname", contact.getNickname());
			}
			if (contact.getAvator() != null) {
				message.addExtendAttribute("avator", contact.getAvator());
			}
		}
		return message.generateMessage();
	}

	/**
	 * send a invite event message to specific user
	 * 
	 * @param ctx
	 *            the context, suggested to use application context
	 * @param contactID
	 *            the user who should receive this invite event
	 * @param contact
	 *            the contact(can be null)
	 * @param event
	 *            the invite event (can't be null)
	 * @param reason
	 *            the reason (can be null) <br>
	 *            if is not null, suggest put the zenmeza id in the information
	 * @param callback
	 *            the delivery report callback
	 */
	public static void sendInviteEventMessage(Context ctx, String contactID, PTContact contact, InviteEvent event,
			String reason, PTMessageDeliveryCallback callback) {
		// A missing target is checked before a missing event, so with both null the callback gets
		// DeliveryFailedNoTargetID. With a null callback, the failure is silent.
		if (contactID == null) {
			if (callback != null) {
				callback.onActionPerformed(false, PTMessage.MessageStatus.DeliveryFailedNoTargetID);
			}
			return;
		}
		if (event == null) {
			if (callback != null) {
				callback.onActionPerformed(false, PTMessage.MessageStatus.DeliveryFailed);
			}
			return;
		}
		PTChatMessage message = new PTChatMessage();
		message.setSubject("contact_invite");
		message.setTo(contactID);
		message.addExtendAttribute("event", event.name());
		if (reason != null) {
			message.addExtendAttribute("reason", reason);
		}
		if (contact != null) {
			if (contact.getId() != null) {
				message.addExtendAttribute("contact_id", contact.getId());
			}
			if (contact.getNickname() != null) {
				message.addExtendAttribute("nickname", contact.getNickname());
			}
			if (contact.getAvator() != null) {
				message.addExtendAttribute("avator", contact.getAvator());
			}
		}
		// ctx must not be null. The manager is fetched with the application context rather than
		// ctx itself.
		PTChatManager chatManager = PTChatManager.getInstance(ctx.getApplicationContext());
		chatManager.sendMessage(message, callback);
	}

	// id of the contact
	private String id;
	private String nickname;
	private String avator;

	public PTContact() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvator() {
		return avator;
	}

	public void setAvator(String avator) {
		this.avator = avator;
	}

	@Override
	public String toString() {
		return "PTContact [id=" + id + ", nickname=" + nickname + ", avator=" + avator + "]";
	}

}
