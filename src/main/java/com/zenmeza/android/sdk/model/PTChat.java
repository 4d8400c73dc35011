package com.zenmeza.android.sdk.model;

import android.content.Context;
import android.util.Log;

import com.zenmeza.android.sdk.db.PTChatMessageDao;
import com.zenmeza.android.sdk.manager.PTChatManager;
import com.zenmeza.android.sdk.model.message.PTChatMessage;
import com.zenmeza.android.sdk.model.message.PTMessageDeliveryCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A chat between a user and an opposite party, holding its received and sent
 * messages.
 */
public class PTChat {

	private static final String TAG = "PTChat";
	/** default message size of one page */
	public static final int DefaultPageSize = 20;
	private Context mContext = null;

	/** list of messages */
	List<PTChatMessage> messages;

	// number of unread messages
	private int unreadMsgCount = 0;

	private String username = null;
	private String opposite = null;
	private String belonging = null;
	private boolean isGroup = false;

	public PTChat(Context ctx) {
		mContext = ctx;
		if (messages == null) {
			// The wrapper makes single calls such as add, remove and clear synchronized. Iterating
			// over the list, including the one returned by getMessages(), still needs a lock on
			// it.
			messages = Collections.synchronizedList(new ArrayList<PTChatMessage>());
		}
	}

	public PTChat(Context ctx, String userID, String oppositeID, String belonging) {
		mContext = ctx;
		this.username = userID;
		this.opposite = oppositeID;
		this.belonging = belonging;
		if (messages == null) {
			messages = Collections.synchronizedList(new ArrayList<PTChatMessage>());
		}
	}

	/**
	 * send a message to other user.
	 */
	public void sendMessage(PTChatMessage chatMessage, boolean addToChat, PTMessageDeliveryCallback callback) {

		// Sender, recipient and belonging are always overwritten with this chat's values, so any
		// set by the caller are replaced.
		chatMessage.setFrom(username);
		chatMessage.setTo(opposite);
		chatMessage.setBelonging(belonging);
		if (addToChat) {
			// Only the in-memory list changes. Nothing is written to the database by this method.
			this.addMessage(chatMessage);
		}

		PTChatManager chatManager = PTChatManager.getInstance(mContext);
		chatManager.sendMessage(chatMessage, callback);
	}

	/**
	 * clear all messages in this conversation from memory and database.
	 * 
	 */
	public void clearAllMessage() {

		// Memory is cleared first, then the stored messages are deleted, then the chat manager is
		// notified.
		messages.clear();
		PTChatMessageDao msgDao = new PTChatMessageDao(mContext);
		msgDao.open();
		msgDao.deleteMessages(username, opposite, belonging);
		msgDao.close();
		
		PTChatManager.getInstance(mContext).OnChatListChanged();
	}
	
	/**
	 * set all messages in this conversation as read.
	 * 
	 */
	public void resetAllUnreadMessage(){
		PTChatMessageDao msgDao = new PTChatMessageDao(mContext);
		msgDao.open();
		msgDao.setMessageRead(username,opposite,belonging);
		msgDao.close();
		// Set to zero directly instead of re-reading the count from the database.
		unreadMsgCount = 0;
	}

	/**
	 * replace the list with the latest page of messages from the database and
	 * refresh the unread message count.
	 */
	public void reloadMessages() {

		if (mContext == null) {
			Log.e(TAG, "load messages context is null");
			return;
		}
		// Cleared before loading, so a null result from the DAO leaves the list empty.
		messages.clear();
		PTChatMessageDao msgDao = new PTChatMessageDao(mContext);
		msgDao.open();

		// Offset 0 with DefaultPageSize gives one page of 20 messages.
		List<PTChatMessage> msgList = msgDao.getLatestMessageList(username, opposite, null, belonging, 0, DefaultPageSize);
		if (msgList != null) {
			messages.addAll(msgList);
		}
		unreadMsgCount = msgDao.getUnreadMessageCount(username,opposite,belonging);
		msgDao.close();
	}

	/**
	 * get more messages before timestamp
	 * 
	 * @param latestTimeStamp
	 *            the timestamp of the last message of the current list
	 * @param pageSize
	 *            not used, one page of {@link #DefaultPageSize} messages is loaded
	 * @return the loaded messages, or null if the context is null
	 */
	public List<PTChatMessage> loadMoreMessages(long latestTimeStamp, int pageSize) {

		if (mContext == null) {
			Log.e(TAG, "load messages context is null");
			return null;
		}
		PTChatMessageDao msgDao = new PTChatMessageDao(mContext);
		msgDao.open();

		// pageSize is ignored. One DefaultPageSize page is fetched with latestTimeStamp as the
		// bound.
		List<PTChatMessage> msgList = msgDao.getLatestMessageListBeforeTime(username, opposite, null, belonging, latestTimeStamp, DefaultPageSize);
		if (msgList != null) {
			// Inserted at the front, ahead of the messages already held.
			this.messages.addAll(0, msgList);
		}

		unreadMsgCount = msgDao.getUnreadMessageCount(username,opposite,belonging);
		msgDao.close();

		return msgList;
	}

	/**
	 * check this message whether exist in the conversation list
	 * 
	 * @param chatMessage
	 * @return true if the message or one with the same ID is in the list
	 */
	public boolean hasMessage(PTChatMessage chatMessage) {
		// Starts true, so both a contains() hit and an ID match return true. A null ID in
		// chatMessage matches no entry by ID.
		boolean ret = true;  
		if (!messages.contains(chatMessage)) {
			String mId = null;
			for (int idx = messages.size() - 1; idx >= 0; idx--) {
				// The try lets the loop go on if the list shrinks on another thread between size()
				// and get().
				try {
					mId = messages.get(idx).getMessageID();
					if (mId != null && mId.equals(chatMessage.getMessageID())) {
						return ret;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			ret = false;
		}
		return ret;
	}

	/**
	 * get a message by messageID
	 * 
	 * @param messageID
	 * @return the message, or null if not found
	 */
	public PTChatMessage getMessageByID(String messageID) {
		PTChatMessage cMessage = null;
		String mId = null;
		// A null ID returns null at once. Searching from the end returns the last matching entry
		// in the list.
		if (messageID == null)
			return cMessage;

		for (int idx = messages.size() - 1; idx >= 0; idx--) {
			try {
				cMessage = messages.get(idx);
				mId = cMessage.getMessageID();
				if (mId != null && mId.equals(messageID)) {
					return cMessage;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * add a message to the list, this operation will not save the message to
	 * the database
	 * 
	 * @param chatMessage
	 */
	public void addMessage(PTChatMessage chatMessage) {
		if (chatMessage != null) {
			messages.add(chatMessage);
		}
	}

	/**
	 * add a set of messages to the list, this operation will not save the
	 * messages to the database
	 * 
	 * @param msgList
	 */
	public void addMessages(List<PTChatMessage> msgList) {
		if (msgList != null) {
			messages.addAll(msgList);
		}
	}

	/**
	 * remove a message from the list , this operation will not remove the
	 * message from the database
	 * 
	 * @param chatMessage
	 */
	public void removeMessage(PTChatMessage chatMessage) {
		if (chatMessage != null) {
			messages.remove(chatMessage);
		}
	}

	/**
	 * get the current message count in the conversation
	 */
	public int getMsgCount() {
		return messages.size();
	}

	/**
	 * get all messages in the current conversation
	 */
	public List<PTChatMessage> getMessages() {
		return messages;
	}

	/**
	 * get the last message in the current conversation
	 */
	public PTChatMessage getLastMessage() {
		return messages.size() == 0 ? null : messages.get(messages.size() - 1);
	}

	/**
	 * Unlike clearAllMessage(), this leaves the database and the chat manager untouched.
	 */
	public void clear() {
		messages.clear();
		unreadMsgCount = 0;
	}

	public PTChatMessage getMessage(int position) {
		// A position past the end gives null. A negative one reaches get() and throws
		// IndexOutOfBoundsException.
		return messages.size() == 0 ? null : (position < messages.size() ? messages.get(position) : null);
	}

	public void refreshUnreadMsgCount() {
		PTChatMessageDao msgDao = new PTChatMessageDao(mContext);
		msgDao.open();
		unreadMsgCount = msgDao.getUnreadMessageCount(username, opposite, belonging);
		msgDao.close();
	}

	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public void setUnreadMsgCount(int unreadMsgCount) {
		this.unreadMsgCount = unreadMsgCount;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getOpposite() {
		return opposite;
	}

	public void setOpposite(String opposite) {
		this.opposite = opposite;
	}

	public String getBelonging() {
		return belonging;
	}

	public void setBelonging(String belonging) {
		this.belonging = belonging;
	}

	public boolean isGroup() {
		return isGroup;
	}

	public void setGroup(boolean isGroup) {
		this.isGroup = isGroup;
	}

	/**
	 * get the chat ID.
	 * <p>
	 * a chat ID is a composition of username,oppsite and belonging.
	 * 
	 * @return the chat ID
	 */
	public String getChatID() {
		return buildChatID(username, opposite, belonging);
	}

	/**
	 * build the chat ID.
	 * 
	 * @param username
	 * @param opposite
	 * @param belonging
	 * @return the chat ID
	 */
	public static String buildChatID(String username, String opposite, String belonging) {
		// Null parts become empty, e.g. ("u1", "u2", null) gives "u1|u2|", the same ID as with ""
		// for belonging.
		String ChatID = (username == null ? "" : username) + "|" + (opposite == null ? "" : opposite) + "|"
				+ (belonging == null ? "" : belonging);

		return ChatID;
	}

}
