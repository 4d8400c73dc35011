package com.zenmeza.android.sdk.model;

import android.content.Context;

import com.zenmeza.android.sdk.manager.PTChatManager;
import com.zenmeza.android.sdk.model.message.PTChatMessage;
import com.zenmeza.android.sdk.model.message.PTMessage;
import com.zenmeza.android.sdk.model.message.PTMessageDeliveryCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PTGroup object defines a group in zenmeza voip.<br>
 * It contains the group info, its contacts and its messages.
 */
public class PTGroup implements Serializable {

	/**
	 * Fixed so stored serialized groups still load. Changing it makes existing serialized data
	 * unreadable.
	 */
	private static final long serialVersionUID = -4343399337370362353L;
	private String groupId;
	private String groupName;
	private List<PTContact> contactList;
	private List<PTChatMessage> msgList;
	private String description;
	private String owner;
	private long lastModifiedTime;
	private boolean isPublic;
	private boolean allowInvites;
	private boolean membersOnly ;
	private int maxUsers = 0;
	/**
	 * -1 is the unset marker and differs from a real count of 0. It is sent as -1 if never
	 * assigned.
	 */
	private int affiliationsCount = -1;
	private boolean isMsgBlocked = false;

	public enum GroupEvent {
		Create, Invite, Delete
	}
	
	/**
	 * Builds a group-event chat message and returns it as a generated string. Any argument may be
	 * null. Null strings are left out, but the numeric and boolean group fields are always written
	 * whenever ptgroup is non-null.
	 */
	public static String getGroupEventMessageString(
			String sender_id, PTGroup ptgroup, GroupEvent e, String reason) {
		PTChatMessage msg = new PTChatMessage();
		msg.setFrom(sender_id);
		msg.setGroup(true);
		msg.setSubject("group_event");
		if (e != null){
			msg.addExtendAttribute("event", e.name());
		}
		if (reason != null){
			msg.addExtendAttribute("reason", reason);
		}
		if (ptgroup != null){
			if (ptgroup.getGroupId() != null){
				msg.addExtendAttribute("group_id", ptgroup.getGroupId());
			}				
			if (ptgroup.getGroupName() != null){
				msg.addExtendAttribute("group_name", ptgroup.getGroupName());
			}
			if (ptgroup.getDescription() != null){
				msg.addExtendAttribute("description", ptgroup.getDescription());
			}				
			if (ptgroup.getOwner() != null){
				msg.addExtendAttribute("owner", ptgroup.getOwner());
			}				
			// These fields go out even when never set, so an unset group sends last_modified_time
			// 0 and max_users 0.
			msg.addExtendAttribute("last_modified_time", ptgroup.getLastModifiedTime());		
			msg.addExtendAttribute("is_public", ptgroup.isPublic());
			msg.addExtendAttribute("allow_invites", ptgroup.isAllowInvites());
			msg.addExtendAttribute("members_only", ptgroup.isMembersOnly());
			msg.addExtendAttribute("max_users", ptgroup.getMaxUsers());
			msg.addExtendAttribute("affiliations_count", ptgroup.getAffiliationsCount());
			
			msg.addExtendAttribute("is_msg_blocked", ptgroup.isMsgBlocked());
			
			List<PTContact> contactList = ptgroup.getContactList();
			// Contacts travel as one "contact" attribute holding a JSON array string, e.g.
			// [{"contact_id":"a","nickname":"b","avator":"c"}]. A null or empty list omits the
			// attribute entirely rather than sending "[]".
			if (contactList != null && contactList.size() > 0) {
				JSONArray arrContacts = new JSONArray();
				for (PTContact contact : contactList) {
					JSONObject jsContact = new JSONObject();
					try {
						// With org.json, putting a null value removes the key, so a contact with
						// no nickname simply lacks "nickname".
						jsContact.put("contact_id", contact.getId());
						jsContact.put("nickname", contact.getNickname());
						jsContact.put("avator", contact.getAvator());
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					// The object is added even if a put threw, so an entry may hold only the keys
					// written before the failure.
					arrContacts.put(jsContact);
				}
				msg.addExtendAttribute("contact", arrContacts.toString());
			}
		}
		return msg.generateMessage();
	}
	
	public static void sendGroupEventMessage(Context context, PTGroup ptgroup, String sender_id, GroupEvent e, String reason, PTMessageDeliveryCallback deliverycb) {
		// Checks run in this order: a missing group, sender or group id reports
		// DeliveryFailedNoTargetID before the event is looked at. A null callback makes either
		// failure silent, and nothing is sent.
		if (ptgroup == null || (sender_id == null) || ptgroup.getGroupId() == null) {
			if (deliverycb != null)
				deliverycb.onActionPerformed(false, PTMessage.MessageStatus.DeliveryFailedNoTargetID);
		} else if (e == null){
			if (deliverycb != null)
				deliverycb.onActionPerformed(false, PTMessage.MessageStatus.DeliveryFailed);
		} else {
			// Keep the attribute keys in step with getGroupEventMessageString. Here sender_id is
			// placed in the recipient field, not in from.
			PTChatMessage msg = new PTChatMessage();
			msg.setGroup(true);
			msg.setSubject("group_event");
			msg.setTo(sender_id);
			msg.addExtendAttribute("event", e.name());
			if (reason != null){
				msg.addExtendAttribute("reason", reason);
			}
			if (ptgroup.getGroupId() != null){
				msg.addExtendAttribute("group_id", ptgroup.getGroupId());
			}				
			if (ptgroup.getGroupName() != null){
				msg.addExtendAttribute("group_name", ptgroup.getGroupName());
			}
			if (ptgroup.getDescription() != null){
				msg.addExtendAttribute("description", ptgroup.getDescription());
			}				
			if (ptgroup.getOwner() != null){
				msg.addExtendAttribute("owner", ptgroup.getOwner());
			}				
			msg.addExtendAttribute("last_modified_time", ptgroup.getLastModifiedTime());		
			msg.addExtendAttribute("is_public", ptgroup.isPublic());
			msg.addExtendAttribute("allow_invites", ptgroup.isAllowInvites());
			msg.addExtendAttribute("members_only", ptgroup.isMembersOnly());
			msg.addExtendAttribute("max_users", ptgroup.getMaxUsers());
			msg.addExtendAttribute("affiliations_count", ptgroup.getAffiliationsCount());

			msg.addExtendAttribute("is_msg_blocked", ptgroup.isMsgBlocked());
			
			List<PTContact> contactList = ptgroup.getContactList();
			if (contactList != null && contactList.size() > 0) {
				JSONArray arrContacts = new JSONArray();
				for (PTContact contact : contactList) {
					JSONObject jsContact = new JSONObject();
					try {
						jsContact.put("contact_id", contact.getId());
						jsContact.put("nickname", contact.getNickname());
						jsContact.put("avator", contact.getAvator());
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					arrContacts.put(jsContact);
				}
				msg.addExtendAttribute("contact", arrContacts.toString());
			}
					
			// context is dereferenced only on this path, so a null context goes unnoticed when
			// validation fails earlier.
			PTChatManager chatMgr = PTChatManager.getInstance(context.getApplicationContext());
			chatMgr.sendMessage(msg, deliverycb);
		}
	}

	/**
	 * @return group id of the group.
	 */
	public String getGroupId() {
		return groupId;
	}

	/**
	 * Set the group id of this group.
	 * @param groupId
	 */
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	/**
	 * @return group name of the group.
	 */
	public String getGroupName() {
		return groupName;
	}
	
	/**
	 * Set the group name of this group.
	 * @param groupName
	 */
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	
	/**
	 * @return message list containing all message in this group.
	 */
	public List<PTChatMessage> getMessageList() {
		return msgList;
	}

	/**
	 * Set chat message list of this group.
	 * @hide 
	 * @param msgList
	 */
	public void setMessageList(List<PTChatMessage> msgList) {
		// The given list is kept as is, not copied, so addMessage and removeMessage change the
		// caller's list too.
		this.msgList = msgList;
	}

	/**
	 * Adds a message to this group, creating the list if needed.
	 * @hide 
	 * @param message
	 */
	public void addMessage(PTChatMessage message) {
		// The list is created lazily, so getMessageList returns null until a message is added or a
		// list is set.
		if (this.msgList == null) {
			this.msgList = new ArrayList<PTChatMessage>();
		}
		this.msgList.add(message);
	}
	
	/**
	 * Removes a message from this group.
	 * @hide 
	 * @param message
	 */
	public void removeMessage(PTChatMessage message) {
		if (this.msgList != null) {
			// Removes only the first element equal to message. Does nothing if no list exists yet.
			this.msgList.remove(message);
		}
	}	
	
	/**
	 * @return contact list belonging to the group.
	 */
	public List<PTContact> getContactList() {
		return contactList;
	}

	/**
	 * Set user contacts for this group.
	 * @hide 
	 * @param contactList
	 */
	public void setContactList(List<PTContact> contactList) {
		// The given list is kept as is, not copied, so addContact and removeContact change the
		// caller's list too.
		this.contactList = contactList;
	}

	/**
	 * Adds a contact to this group, creating the list if needed.
	 * @hide
	 * @param message
	 */
	public void addContact(PTContact message) {
		if (this.contactList == null) {
			this.contactList = new ArrayList<PTContact>();
		}
		this.contactList.add(message);
	}
	
	/**
	 * Removes a contact from this group.
	 * @hide
	 * @param message
	 */
	public void removeContact(PTContact message) {
		if (this.contactList != null) {
			this.contactList.remove(message);
		}
	}	

	/**
	 * @return description of the group.
	 */
	public String getDescription() {
		return description;
	}
	
	/**
	 * Set group description.
	 * @param description
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	
	/**
	 * @return owner of the group.
	 */
	public String getOwner() {
		return owner;
	}
	
	/**
	 * Set owner of the group.
	 * @param owner
	 */
	public void setOwner(String owner) {
		this.owner = owner;
	}
	
	/**
	 * 
	 * @return time when the group was last modified.
	 */
	public long getLastModifiedTime() {
		return lastModifiedTime;
	}
	
	/**
	 * Set the time when the group was last modified.
	 * @param lastModifiedTime
	 */
	public void setLastModifiedTime(long lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}
	
	/**
	 * 
	 * @return is this group is published or not.
	 */
	public boolean isPublic() {
		return isPublic;
	}
	
	/**
	 * Set the group is published or not.
	 * @param isPublic
	 */
	public void setPublic(boolean isPublic) {
		this.isPublic = isPublic;
	}
	
	/**
	 * 
	 * @return is the group can be invited to.
	 */
	public boolean isAllowInvites() {
		return allowInvites;
	}
	
	/**
	 * Set the group can be invited to or not.
	 * @param allowInvites
	 */
	public void setAllowInvites(boolean allowInvites) {
		this.allowInvites = allowInvites;
	}
	
	/**
	 * 
	 * @return if current group contains members only.
	 */
	public boolean isMembersOnly() {
		return membersOnly;
	}
	
	/**
	 * Set if there are members only in this group.
	 * @param membersOnly
	 */
	public void setMembersOnly(boolean membersOnly) {
		this.membersOnly = membersOnly;
	}
	
	/**
	 * 
	 * @return maximum number of users in the group.
	 */
	public int getMaxUsers() {
		return maxUsers;
	}
	
	/**
	 * Set the maximium number of users of this group.
	 * @param maxUsers
	 */
	public void setMaxUsers(int maxUsers) {
		this.maxUsers = maxUsers;
	}
	
	/**
	 * @return get the affiliation count of the current group.
	 */
	public int getAffiliationsCount() {
		return affiliationsCount;
	}
	
	/**
	 * Set the affiliation count of the current group.
	 * @param affiliationsCount
	 */
	public void setAffiliationsCount(int affiliationsCount) {
		this.affiliationsCount = affiliationsCount;
	}
	
	/**
	 * @return if the group messgee is blocked.
	 */
	public boolean isMsgBlocked() {
		return isMsgBlocked;
	}
	
	/**
	 * Set group message is blocked or not.
	 * @param isMsgBlocked
	 */
	public void setMsgBlocked(boolean isMsgBlocked) {
		this.isMsgBlocked = isMsgBlocked;
	}

	/**
	 * Includes the full contact and message lists, so output grows with group size.
	 */
	@Override
	public String toString() {
		return "PTGroup [groupId=" + groupId + ", groupName=" + groupName
				+ ", contactList=" + contactList + ", msgList=" + msgList
				+ ", description=" + description + ", owner=" + owner
				+ ", lastModifiedTime=" + lastModifiedTime + ", isPublic="
				+ isPublic + ", allowInvites=" + allowInvites
				+ ", membersOnly=" + membersOnly + ", maxUsers=" + maxUsers
				+ ", affiliationsCount=" + affiliationsCount
				+ ", isMsgBlocked=" + isMsgBlocked + "]";
	}
}
