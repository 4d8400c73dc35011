/*
 * Keeps one shared chat manager per process on top of ClientManager, the MQTT client layer. It
 * turns incoming messages into stored chats and listener calls, publishes outgoing messages, and
 * can report the device location on a timer. getInstance creates the manager and registers a
 * broadcast receiver that follows the server connection. login stores the credentials and installs
 * three receive callbacks. These build PTChatMessage objects, rewrite those whose subject is in
 * the push lists, and pass them through mHandler, which routes them to the invite, group-event or
 * plain message handlers. Those handlers store messages through the DAO classes, keep PTChat
 * objects cached in chatMap and notify listeners on the handler's thread. Most chat queries return
 * null until a current user ID is set by login or setCurrentUserID.
 */
package com.zenmeza.android.sdk.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.zenmeza.android.sdk.db.PTChatDao;
import com.zenmeza.android.sdk.db.PTChatMessageDao;
import com.zenmeza.android.sdk.model.PTChat;
import com.zenmeza.android.sdk.model.PTContact;
import com.zenmeza.android.sdk.model.PTContact.InviteEvent;
import com.zenmeza.android.sdk.model.PTGroup;
import com.zenmeza.android.sdk.model.PTGroup.GroupEvent;
import com.zenmeza.android.sdk.model.message.PTChatMessage;
import com.zenmeza.android.sdk.model.message.PTChatMessage.BodyType;
import com.zenmeza.android.sdk.model.message.PTMessage.MessageStatus;
import com.zenmeza.android.sdk.model.message.PTMessageDeliveryCallback;
import com.zenmeza.android.sdk.model.message.PTPushMessage;
import com.zenmeza.android.sdk.model.msgbody.PTTextMessageBody;
import com.zenmeza.android.sdk.network.ActionCallBack;
import com.zenmeza.android.sdk.network.ClientManager;
import com.zenmeza.android.sdk.network.ClientManager.OmniaegisReceivePushMessageCallback;
import com.zenmeza.android.sdk.network.ClientManager.ReceiveMessageCallback;
import com.zenmeza.android.sdk.network.ClientManager.ReceivePushMessageCallback;
import com.zenmeza.android.sdk.network.Connection;
import com.zenmeza.android.sdk.network.Connection.ConnectionStatus;
import com.zenmeza.android.sdk.receiver.PTRefreshLocationReceiver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * <p>This class manages chat functions, such as send or receive a message, get a message, get 
 * a message list, get a chat, get a chat list, manages connection status.</p> 
 * <p>
 * 该类实现聊天的功能，包括发送、接收消息，获取消息，获取消息列表、会话列表、管理连接状态。
 */
public class PTChatManager {
	public final static String TAG = "PTChatManager";
	
    /**This instance is private and static*/
	private static PTChatManager instance;

	/**
	 * Set once in getInstance to the application context, so the singleton never holds on to an
	 * Activity or other short-lived context.
	 */
	private Context mContext;
	
	/**Used to save the user ID of current user.*/
	private String userID;
	
	/**Used to save the password of current user.*/
	private String pwd;
	
    /**
     * Fetched lazily on the first getLocation call and reused after that.
     */
    protected LocationManager locationManager;
    
    private static Uri outGoingAssetUri;
    
    private static final long serialVersionUID = 5944807955352865951L;

    public static boolean isOmniaegisUsage = false;
    
	/**Real-time communication services manger*/
	private PTCallManager rtcManager;
	
    /**
     * Called from getLocation and from its passive listener, only when a fix differs from the last
     * coordinates reported.
     */
    public interface OnLocationChangeCallback{
    	void onLocationChanged(double lat, double lng);
    }
    
	/**
	 * state is State_Connected or State_Disconnected; errInfo is null, one of this class's Error_
	 * constants, or the raw error string carried by the connection broadcast.
	 */
	public interface OnConnectionStateChangeListener {
        void onConnectionStateChanged(int state, Object errInfo);
    }
	
	/**
	 * Client is disconnected from the server.<br>
	 * Perhaps the server is stoped, or user is logout, or network is not available.
	 * <p>
	 * SDK客户端和服务器断开连接，有可能是服务器停止、用户登出、网络不可用
	 */
	public static final int State_Disconnected = 1;
	/**
	 * Client is connected to the server
	 * <p>
	 * SDK客户端已经连接到服务器
	 */
	public static final int State_Connected = 2;
	/**
	 * The error info you may get in OnConnectionStateChangeListener.
	 */
    public static final Integer Error_Connection_Force_Logout = 420;
    public static final Integer Error_Connection_Login_On_Other_Place = 421;
    public static final Integer Error_Connection_Time_Out = 422;
    /**
     * Given in place of Error_Connection_Time_Out when, at the moment the listeners run, neither
     * the mobile nor the Wi-Fi network is connected.
     */
    public static final Integer Error_Network_Unreachable = 423;
    
	/**
	 * msg is null when only the chat list changed (see OnChatListChanged); isReceived is false for
	 * this user's own delivered messages and true for arrived ones.
	 */
	public interface OnChatMessageChangeListener {
        void OnChatMessageChanged(PTChatMessage msg, boolean isReceived);
    }
	
	/**
	 * Fed by onContactInviteEventReceived from non-group messages whose subject is contact_invite.
	 */
	public interface OnReceivedContactInviteEventListener {
        void receivedInviteEvent(InviteEvent event, PTContact contact, String reason);
    }
	
	/**
	 * Fed by onGroupEventReceived from group messages whose subject is group_event.
	 */
	public interface OnReceivedGroupEventListener {
        void receivedGroupEvent(GroupEvent event, String activeUser, String reason, PTGroup group);
    }
	
	/**
	 * Guards registerReceiver and unregisterReceiver, because the platform throws
	 * IllegalArgumentException when a receiver that is not registered is unregistered.
	 */
	private boolean isReceiverRegistered = false;
	
	/**
	 * In-memory cache of this user's chats, keyed by the ID from PTChat.buildChatID. Lookups fill
	 * it from the database on a miss, and login and logout clear it.
	 */
	private Hashtable<String, PTChat> chatMap = new Hashtable<String, PTChat>();
	
    /**
     * The add methods reject null and duplicate entries. Most dispatch happens inside runnables
     * posted to mHandler; handleMessageFromDataHub calls the listeners directly on the caller's
     * thread.
     */
    private List<OnConnectionStateChangeListener> stateChangedListeners = new ArrayList<OnConnectionStateChangeListener>();
    private List<OnChatMessageChangeListener> chatMessageChangedListeners = new ArrayList<OnChatMessageChangeListener>();
    private List<OnReceivedContactInviteEventListener> contactInviteEventReceivedListeners = new ArrayList<OnReceivedContactInviteEventListener>();
    private List<OnReceivedGroupEventListener> groupEventReceivedListeners = new ArrayList<OnReceivedGroupEventListener>();
    
    /**
	 * When received type is voice/video call, by adjust the media stream 
	 * volume, you can adjust the media stream volume. And when normal 
	 * message call,by adjust the ring tone,you can adjust the ring tone volume. 
	 */
	private static int callAlertStream = AudioManager.STREAM_NOTIFICATION;
    /**
     * Read by initManager, which runs once, so it must be set before the first getInstance for
     * rtcManager to be created; login also reads it to pass credentials to PTCallManager.
     */
    private static boolean rtcEnabled = false;
    /**
     * When false, onMessageArrived drops ordinary messages entirely: nothing is stored and no
     * listener is called. Contact-invite and group events are still delivered.
     */
    private static boolean isHandleChatMsg = true;
   	/**
   	 * 控制数据库存储消息开关，默认为开启数据库存储
   	 */
    private static boolean saveChatMessageEnabled = true;
    
	/**
	 * 对所接收到的消息进行主题Subject的过滤<br>
	 * 对在过滤列表里面的主题的消息不作为一般消息，而是作为系统Push消息，收到这些消息的时候，<br>
	 * 将原From字段记录在扩展属性中，把Message中的From字段置为原Subject字段。
	 */
	private final static List<String> pushSubjectList = new ArrayList<String>();
	/**
	 * 对所接收到的Push消息进行主题Subject的过滤<br>
	 * 对在过滤列表里面的主题的消息保留原From字段，消息体置为空文本。
	 */
	private final static List<String> pushSubjectKeepOriginList = new ArrayList<String>();
	
	/**
	 * 对所接收到的消息进行主题Subject的过滤<br>
	 * 对在过滤列表里面的主题的消息，收到这些消息的时候，不写到数据库中。
	 */
	private final static List<String> pushSubjectListNoSave = new ArrayList<String>();
	
	/**
	 * Created while the singleton is constructed, so with the no-argument constructor it runs on
	 * the looper of the thread that first called getInstance. Every handler and listener dispatch
	 * below is serialised there.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Log.e(TAG, "handleMessage msg.what=" + msg.what);
			Log.e(TAG, "handleMessage msg.obj=" + msg.obj);
			
			// Routing is by subject: contact_invite only for non-group messages and group_event
			// only for group messages. Anything else, including a group message with subject
			// contact_invite, is treated as an ordinary chat message.
			if(msg.obj != null) {
				PTChatMessage chatMsg = (PTChatMessage)msg.obj;
				if(chatMsg != null) {
					String subject = chatMsg.getSubject();
					if("contact_invite".equals(subject) && !chatMsg.isGroup()) {
						onContactInviteEventReceived(chatMsg);
					} else if("group_event".equals(subject) && chatMsg.isGroup()) {
						onGroupEventReceived(chatMsg);
					} else {
						PTChatManager.this.onMessageArrived(chatMsg);
					}
				}
			}
			
			super.handleMessage(msg);
		}
	};
	
	/**
	 * 监听服务器连接状态变化的广播。
	 */
	private BroadcastReceiver connStatusReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			// Runs for the Notify_Server_Connection_Change action registered in initManager.
			String errorInfo = null;
			
			if(intent != null && clientManager != null) {
				String clientID = intent.getStringExtra(ClientManager.Key_Server_Connection_Change_ClientID);
				// A broadcast that names a different client ID comes from a connection that is no
				// longer current and is ignored. One with no client ID extra is processed.
				if(clientID != null && !clientID.equals(clientManager.getCurrentClientId())) {
					return;
				}
			}
			// Reconnecting reinstalls the three receive callbacks, because
			// addMessageReceivedCallback replaces any it registered before.
			if(clientManager.isConnected()) {
				onStateChange(State_Connected, null);
				PTChatManager.this.addMessageReceivedCallback();
			} else {
				if(intent != null) {
					errorInfo = intent.getStringExtra(ClientManager.Key_Server_Connection_Change_Error);
				}
				onStateChange(State_Disconnected, errorInfo);
			}
		}
	};
	
	/**
	 * Set by enableLocationTracker and kept after disableLocationTracker.
	 */
	private OnLocationChangeCallback mOnLocationChangeCallback;
	/** Whether the tracker publishes each new fix through sendLocation. */
	private boolean isLocationUploading;
	/**
	 * Non-null exactly while the tracker is enabled; isLocationTrackerEnabled tests only this
	 * field.
	 */
	private PendingIntent refreshLocationIntent;
	/**
	 * The last one-shot listener getLocation registered, kept so the next call can unregister it
	 * if it never got a fix.
	 */
	private LocationListener passiveListener;
	
	/**
	 * Last coordinates reported. A real latitude lies within ±90 degrees, so after a reset to this
	 * value the next fix always counts as a change.
	 */
	private double lastLatitude = 99999;
	private double lastLongitude = 99999;
	
	/**
	 * Obtained in initManager and set to null only by releaseManager. Sending and the
	 * push-callback methods test it for null, while login, logout and isConnected use it directly.
	 */
	private ClientManager clientManager;

	/**
	 * One callback per ClientManager message type: "data", "chat" and "groupchat". They are kept
	 * so addMessageReceivedCallback can replace them and removeMessageReceivedCallback can remove
	 * them.
	 */
	private ReceiveMessageCallback messageDataTypeReceivedCallback;
	private ReceiveMessageCallback messageReceivedCallback;
	private ReceiveMessageCallback messageGroupReceivedCallback;

    /**
     * Usage:<br>
     * Used for a third-party apps can choose their own message volume according to the volume stream
     * .<br>
     * When received type is voice/video call message,the third-party apps can adjust the volume
     * control stream of voice/video call message playback to be volume control stream. When
     * received type is normal message call, the third-party apps can adjust the volume control
     * stream of normal message playback to be volume control stream.
     * <p>
     * 用法：<br>
     * 为第三方APP提供音量
     * 流选择，以便调用系统音量，当接收音视频通话消息Video/VideoCall的时候调整音视频播放时的音量控制流为传入的音量流
     * ；接收普通消息的时候调整普通提示音的音量控制流为传入的音量流
     */
    public static void setCallAlertStream(int callAlertStream){
        PTChatManager.callAlertStream = callAlertStream;
    }
    
    public static int getCallAlertStream(){
        return callAlertStream;
    }

	/**
	 * Takes effect for rtcManager only if called before the first getInstance.
	 */
	public static void setRTCEnabled(boolean enable) {
		rtcEnabled = enable;
	}
	
	public static boolean isRTCEnabled() {
		return rtcEnabled;
	}
	
	public static boolean isSaveChatMessageEnabled() {
		return saveChatMessageEnabled;
	}

	/**
	 * 设置为false后，消息将不会被存储到数据库中（默认是true）
	 * <ps>
	 * can be used to disable to save chat message to db
	 * @param saveChatMessageEnabled
	 */
	public static void setSaveChatMessageEnabled(boolean saveChatMessageEnabled) {
		PTChatManager.saveChatMessageEnabled = saveChatMessageEnabled;
	}

	/**
	 * 设置作为系统Push消息处理的消息Subject。<br>
	 * 收到这些主题的消息时，把原Message中的From字段记录到扩展属性中，并把From字段置为原Subject字段。
	 */
	public static void setPushSubjects(List<String> subjects) {
		// Replaces the whole list; null leaves it empty, so no subject is treated as push. The
		// list is static and shared by every caller in the process.
		pushSubjectList.clear();
		if(subjects != null) {
			pushSubjectList.addAll(subjects);
		}
	}
	
	/**
	 * 设置保留原From字段的Push消息Subject。
	 * @param subjects
	 */
	public static void setPushSubjectsToKeepOrigin(List<String> subjects) {
		// A subject here changes handling only if it is also in the push list, because
		// handlePushMessage checks isPushMessage first.
		pushSubjectKeepOriginList.clear();
		if(subjects != null) {
			pushSubjectKeepOriginList.addAll(subjects);
		}
	}

	/**
	 * 设置不用保存到数据库的消息的Subject
	 * @param skipDBPushSubjects
	 */
	public static void setSkipDBPushSubjects(List<String> skipDBPushSubjects) {
		// Consulted only in onMessageArrived: messages with these subjects still reach the
		// listeners but are neither stored nor added to a chat.
		pushSubjectListNoSave.clear();
		if(skipDBPushSubjects != null) {
			pushSubjectListNoSave.addAll(skipDBPushSubjects);
		}
	}
	
	/**
	 * The three getters return the live static lists, so changes a caller makes to the returned
	 * list change the filtering directly.
	 */
	public static List<String> getPushSubjects() {
		return pushSubjectList;
	}

	public static List<String> getKeepOriginPushSubject() {
		return pushSubjectKeepOriginList;
	}
	/**
	 * 设置的*不*需要被保存到数据库的消息Subject\
	 * 
	 * @return skipDBPushSubjects
	 */
	public static List<String> getSkipDBPushSubjects() {
		return pushSubjectListNoSave;
	}

    /**
     * @param context
     * @return the shared PTChatManager instance.
     */
	public static PTChatManager getInstance(Context context) {
		// Lazy singleton with a check inside a lock on the class, so only one instance is built
		// even if two threads race. Context arguments on later calls are ignored.
		if(instance==null){
			synchronized (PTChatManager.class) {
				if(instance==null){
					instance = new PTChatManager();
					instance.mContext = context.getApplicationContext();
					instance.initManager();
				}
			}
		}
		return instance;
	}
	
	public static void setOutgoingAssetUri(Uri uri) {
		outGoingAssetUri = uri;
	}
	/**
	 * @return->Uri
	 */
	public static Uri getOutGoingAssetUri() {
		return outGoingAssetUri;
	}
	
	/**
	 * Get userID of current user.
	 * <p>
	 * 
	 * */
	public String getCurrentUserID() {
		return userID;
	}
	
	/**
	 * Set userID of current user.
	 * <p>
	 * 
	 */
	public void setCurrentUserID(String userid) {
		this.userID = userid;
	}
	
	private PTChatManager() {
	}
	
	/**
	 * 判断rtc是否启用，如果启用则在此实例化
	 */
	private void initManager() {
		// Drops any connection left in ClientManager and registers the connection-status receiver
		// once. It is guarded so a repeated call does nothing while clientManager is set.
		if (clientManager==null) {
			clientManager = ClientManager.getInstance(mContext);
			clientManager.clearAllConnection();

			if(mContext != null && !isReceiverRegistered) {
				IntentFilter filter = new IntentFilter();
				filter.addAction(ClientManager.Notify_Server_Connection_Change);
				// From API 33 the receiver is registered as not exported, so only broadcasts sent
				// from inside this app reach it.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					mContext.registerReceiver(connStatusReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
				} else {
					mContext.registerReceiver(connStatusReceiver, filter);
				}
				
				isReceiverRegistered = true;
			}
		}
		// Creates rtcManager only if RTC was enabled before this point.
		if (rtcEnabled&&rtcManager==null) {
			rtcManager = PTCallManager.getInstance(mContext);
		}
	}
	
	/**
	 * Callbacks are removed while clientManager is still set, because
	 * removeMessageReceivedCallback calls it.
	 */
	private void releaseManager() {
		removeMessageReceivedCallback();
		if (clientManager!=null) {
			clientManager.clearAllConnection();
			clientManager = null;
			
			if(mContext != null && isReceiverRegistered) {
				mContext.unregisterReceiver(connStatusReceiver);
				isReceiverRegistered = false;
			}
		}
	}
	
	/**
	 * Add OnConnectionStateChangeListener to list.
	 */
	public void addConnectionStateChangeListener(OnConnectionStateChangeListener l) {
	    // Each listener is kept at most once; adding it again or adding null does nothing.
	    if(l != null && !stateChangedListeners.contains(l)) {
	    	stateChangedListeners.add(l);
	    }
    }
    
    public void removeConnectionStateChangeListener(OnConnectionStateChangeListener l) {
    	if(l != null) {
    		stateChangedListeners.remove(l);
    	}
    }
    
    private int connState = State_Disconnected;
    /**
     * Repeated reports of the current state are ignored. Because connState starts as
     * State_Disconnected, a first disconnect broadcast produces no callback. Each change reports
     * the state it was made with, even when a later change comes before the runnable runs.
     */
    private void onStateChange(final int state, final Object info) {
    	if(connState != state) {
    		connState = state;
    	} else {
    		return;
    	}
    	// The state and info captured here are what listeners receive; the listener list itself is
    	// read when the runnable runs.
    	mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				for(OnConnectionStateChangeListener l : stateChangedListeners) {
					if(info != null) {
						// Maps ClientManager's error values onto this class's public constants
						// using equals; any other non-null value is passed on unchanged.
						if(info.equals(ClientManager.Error_Connection_Force_Logout)) {
							l.onConnectionStateChanged(state, Error_Connection_Force_Logout);
						} else if(info.equals(ClientManager.Error_Connection_Login_On_Other_Place)) {
							l.onConnectionStateChanged(state, Error_Connection_Login_On_Other_Place);
						} else if(info.equals(ClientManager.Error_Connection_Time_Out)) {
							// Network state is checked when the runnable runs, not when the
							// broadcast arrived.
							if(isNetworkConnected(mContext)) {
								l.onConnectionStateChanged(state, Error_Connection_Time_Out);
							} else {
								l.onConnectionStateChanged(state, Error_Network_Unreachable);
							}
						} else {
							l.onConnectionStateChanged(state, info);
						}
					} else {
						l.onConnectionStateChanged(state, info);
					}
				}
			}
		});
    }
    
    public void addChatMessageChangedListener(OnChatMessageChangeListener l) {
    	if(l != null && !chatMessageChangedListeners.contains(l)) {
    		chatMessageChangedListeners.add(l);
    	}
    }
    
    public void removeChatMessageChangedListener(OnChatMessageChangeListener l) {
    	if(l != null) {
    		chatMessageChangedListeners.remove(l);
    	}
    }
    
    /**
     * @param isHandle
     */
    public static void enableHandleChatMsg(boolean isHandle) {
    	isHandleChatMsg = isHandle;
    }
    
    /**
     * Handler the messages which come from remote sever.<p>
     * 
     * *** Note *** Parameters:<pre>
     * <ol>
     * <li>List<PTChatMessage> listChatMsg : PTChatMessage List comes from remote server.</li>
     * <li>boolean isPromptNotify : There is a notification when ture. No notification when false.</li>
     * </ol>
     * </pre><p>
     * 
     * 处理来自远程服务器的消息列表，同时提供是否进行提示。<br>
     */
    public void handleMessageFromDataHub(List<PTChatMessage> listChatMsg, boolean isPromptNotify, boolean isReloadChatHistoryFromDiff) {
    	// A null or empty list does nothing; otherwise each message goes through the
    	// single-message overload in list order.
    	if(listChatMsg != null && listChatMsg.size() != 0) {
    		for(PTChatMessage msg : listChatMsg) {
    			handleMessageFromDataHub(msg, isPromptNotify, isReloadChatHistoryFromDiff);
    		}
    	}
    }
    
    /**
	 * Handler the message which comes from remote sever.<p>
	 * 
	 * *** Note *** Parameters:<pre>
	 * <ol>
	 * <li>PTChatMessage chatMsg : PTChatMessage comes from remote server.</li>
	 * <li>boolean isPromptNotify : There is a notification when ture. No notification when false.</li>
	 * </ol>
	 * </pre><p>
	 * 
	 * 处理来自远程服务器的消息，同时提供是否进行提示
	 */
    public void handleMessageFromDataHub(PTChatMessage chatMsg, boolean isPromptNotify, boolean isReloadChatHistoryFromDiff) {
    	// Nothing happens without a current user, because the chat ID and the other party both
    	// depend on it.
    	String userid = getCurrentUserID();
    	if(chatMsg != null && userid != null) {
    		PTChatMessageDao mDao = new PTChatMessageDao(mContext);
	    	mDao.open();
	    	PTChatMessage tempMsg = mDao.getMessageById(chatMsg.getMessageID());
	    	// The message is stored only if no row with its message ID exists, so feeding the same
	    	// message twice does not duplicate it in the database.
	    	if(tempMsg == null) {
	    		mDao.addMessage(chatMsg);
	    		mDao.close();
	    	} else {
	    		mDao.close();
	    	}
	    	
	    	String oppositeID = null;
	    	// The other party is the recipient when this user sent the message, otherwise the
	    	// sender. With user a, a message from a to b files under chat b, and one from b to a
	    	// files there too.
	    	if(userid.equals(chatMsg.getFrom())) {
	    		oppositeID = chatMsg.getTo();
	    	} else {
	    		oppositeID = chatMsg.getFrom();
	    	}
	    	
	    	// createNewChat finds or creates and stores the chat but does not fire
	    	// OnChatListChanged.
	    	PTChat chat = createNewChat(oppositeID, chatMsg.getBelonging());
	    	if(chat != null) {
	    		// The chat's messages are reloaded from the database only when asked and only if
	    		// the in-memory chat lacks this message.
	    		if(isReloadChatHistoryFromDiff && !chat.hasMessage(chatMsg)) {
	    			chat.reloadMessages();
	    		}
	    		
	    		if(!chatMsg.isRead()) {
		    		chat.refreshUnreadMsgCount();
	    		}
	    	}
	    	
	    	// Listeners are called synchronously on the caller's thread, with isReceived taken
	    	// from the message itself.
	    	if(isPromptNotify) {
		    	for(OnChatMessageChangeListener l : chatMessageChangedListeners) {
		        	l.OnChatMessageChanged(chatMsg, chatMsg.isReceived());
		        }
	    	}
    	}
    }
    
    private void onMessageArrived(final PTChatMessage chatMessage) {
    	// With handling turned off the message is dropped before anything is posted.
    	if(isHandleChatMsg) {
        	mHandler.post(new Runnable() {
    			@Override
    			public void run() {
    				
    				Log.e(TAG, "onMessageArrived msg=" + chatMessage);
    				
    				if(chatMessage != null) {
    					// Skip-DB subjects bypass both the database and the chat, yet the loop
    					// below still notifies listeners.
    					if(!isSkipDBPushMessage(chatMessage)) {
    						PTChatMessageDao mDao = new PTChatMessageDao(mContext);
    				    	mDao.open();
    				    	PTChatMessage tempMsg = mDao.getMessageById(chatMessage.getMessageID());
    				    	if(tempMsg == null) {
    				    		mDao.addMessage(chatMessage);
    				    	}
    				    	mDao.close();
    				    	
    				    	// The chat is keyed by the sender. Push messages were rewritten by
    				    	// handlePushMessage, so a message with push subject news files under a
    				    	// chat with news and a null belonging.
    				    	PTChat chat = createNewChat(chatMessage.getFrom(), chatMessage.getBelonging());
    				    	if(chat != null) {
    				    		if(!chat.hasMessage(chatMessage)) {
    				    			chat.addMessage(chatMessage);
    				    		}
    				    		chat.refreshUnreadMsgCount();
    				    	}
    					}
    				}
    				
    				for(OnChatMessageChangeListener l : chatMessageChangedListeners) {
    		        	l.OnChatMessageChanged(chatMessage, true);
    		        }
    			}
            });
    	}
    	
    }
    
    private void onMessageDelivered(final PTChatMessage msg) {
    	mHandler.post(new Runnable() {
			@Override
			public void run() {
				Log.e(TAG, "onMessageDelivered msg=" + msg);
				// Stored unconditionally, with no check for an existing row with the same ID as in
				// the receive paths.
				PTChatMessageDao mDao = new PTChatMessageDao(mContext);
				mDao.open();
				mDao.addMessage(msg);
				mDao.close();
				
				// The message's own chat ID is used first, loading the chat from the database if
				// it is not cached.
				PTChat chat = getchatByChatID(msg.getChatID());
				if(chat == null) {
					// A delivered message was sent by this user, so the chat is with its recipient.
					createChat(msg.getTo(), msg.getBelonging());
				}
				
				for(OnChatMessageChangeListener l : chatMessageChangedListeners) {
		        	l.OnChatMessageChanged(msg, false);
		        }
			}
		});
    }
    
    /**
     * The chat list is changed.
     *<p>
     */
    public void OnChatListChanged() {
    	// Listeners receive a null message and false, their signal to reload the chat list rather
    	// than a single message.
    	mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Log.e(TAG, "OnChatListChanged");
				for(OnChatMessageChangeListener l : chatMessageChangedListeners) {
		        	l.OnChatMessageChanged(null, false);
		        }
			}
		});
    }
    
    public void addContactInviteEventReceivedListener(OnReceivedContactInviteEventListener l) {
    	if(l != null && !contactInviteEventReceivedListeners.contains(l)) {
    		contactInviteEventReceivedListeners.add(l);
    	}
    }
    
    public void removeContactInviteEventReceivedListener(OnReceivedContactInviteEventListener l) {
    	if(l != null) {
    		contactInviteEventReceivedListeners.remove(l);
    	}
    }
    
    private void onContactInviteEventReceived(final PTChatMessage chatMessage) {
    	mHandler.post(new Runnable() {
			@Override
			public void run() {
				String eventStr = chatMessage.getExtendStringAttribute("event");
				// A missing "event", or one that is not an exact constant name, is logged and the
				// listeners are not called.
				InviteEvent event;
				try {
					event = InviteEvent.valueOf(eventStr);
				} catch (IllegalArgumentException | NullPointerException e) {
					Log.e(TAG, "unknown invite event " + eventStr);
					return;
				}
				String reason = chatMessage.getExtendStringAttribute("reason");
				// Contact fields come from the extended attributes contact_id, nickname and
				// avator; missing ones stay whatever the getters return.
				PTContact contact = new PTContact();
				//userid
				String userID = chatMessage.getExtendStringAttribute("contact_id");
				contact.setId(userID);
				//nickname
				String nickName = chatMessage.getExtendStringAttribute("nickname");
				contact.setNickname(nickName);
				//avatar
				String vCard = chatMessage.getExtendStringAttribute("avator");
				contact.setAvator(vCard);
		
				for(OnReceivedContactInviteEventListener l : contactInviteEventReceivedListeners) {
		        	l.receivedInviteEvent(event, contact, reason);
		        }
			}
		});
    }
    
    public void addGroupEventReceivedListener(OnReceivedGroupEventListener l) {
    	if(l != null && !groupEventReceivedListeners.contains(l)) {
    		groupEventReceivedListeners.add(l);
    	}
    }
    
    public void removeGroupEventReceivedListener(OnReceivedGroupEventListener l) {
    	if(l != null) {
    		groupEventReceivedListeners.remove(l);
    	}
    }
    
    private void onGroupEventReceived(final PTChatMessage chatMessage) {
    	mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Unlike the invite path, the acting user is the message's sender, and every group
				// field is copied from extended attributes.
				String eventStr = chatMessage.getExtendStringAttribute("event");
				GroupEvent event;
				try {
					event = GroupEvent.valueOf(eventStr);
				} catch (IllegalArgumentException | NullPointerException e) {
					Log.e(TAG, "unknown group event " + eventStr);
					return;
				}
		
				String reason = chatMessage.getExtendStringAttribute("reason");
				String activeUser = chatMessage.getFrom();
		
				PTGroup group = new PTGroup();
		
				String groupID = chatMessage.getExtendStringAttribute("group_id");
				group.setGroupId(groupID);
				//group name
				String groupName = chatMessage.getExtendStringAttribute("group_name");
				group.setGroupName(groupName);
		
				String groupDescription = chatMessage.getExtendStringAttribute("description");
				group.setDescription(groupDescription);
		
				String groupOwner = chatMessage.getExtendStringAttribute("owner");
				group.setOwner(groupOwner);
		
				long groupLastModified = chatMessage.getExtendLongAttribute("last_modified_time");
				group.setLastModifiedTime(groupLastModified);
		
				boolean isPub = chatMessage.getExtendBooleanAttribute("is_public");
				group.setPublic(isPub);
		
				boolean isAllowInvites = chatMessage.getExtendBooleanAttribute("allow_invites");
				group.setAllowInvites(isAllowInvites);
		
				boolean isOnlyAllowMembersInvites = chatMessage.getExtendBooleanAttribute("members_only");
				group.setMembersOnly(isOnlyAllowMembersInvites);
		
				int groupMaxUsers = chatMessage.getExtendIntAttribute("max_users");
				group.setMaxUsers(groupMaxUsers);
		
				int groupAffiliationsCount = chatMessage.getExtendIntAttribute("affiliations_count");
				group.setAffiliationsCount(groupAffiliationsCount);
		
				boolean isBlocked = chatMessage.getExtendBooleanAttribute("is_msg_blocked");
				group.setMsgBlocked(isBlocked);
		
				// Expects a JSON array of objects, each with contact_id, avator and nickname, for
				// example [{"contact_id":"u1","avator":"x","nickname":"n"}].
				String involvedContacts = chatMessage.getExtendStringAttribute("contact");
				if(involvedContacts != null && involvedContacts.length() > 0) {
					JSONTokener jsonParser = new JSONTokener(involvedContacts);
					try {
						JSONArray arry = (JSONArray)jsonParser.nextValue();
						PTContact contact = null;
						for( int j = 0 ; j < arry.length() ; j++ ) {
							JSONObject jsonBean=arry.getJSONObject(j);
							String userID = jsonBean.getString("contact_id");
							contact = new PTContact();
							contact.setId(userID);
			
							String vCard = jsonBean.getString("avator");
							contact.setAvator(vCard);
			
							String nickname = jsonBean.getString("nickname");
							contact.setNickname(nickname);
			
							group.addContact(contact);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				// Listeners get the group even when the contact list was empty or only partly
				// parsed.
				for(OnReceivedGroupEventListener l : groupEventReceivedListeners) {
		        	l.receivedGroupEvent(event, activeUser, reason, group);
		        }
			}
		});
    }
	
    public void addReceivePushMessageCallback(ReceivePushMessageCallback callback) {
		Log.e(TAG, "addReceivePushMessageCallback callback=" + callback);
    	// With no ClientManager the callback is dropped silently.
    	if(callback != null && clientManager != null) {
    		clientManager.addReceivePushMessageCallback(callback);
    	}
	}
    
    public void removeReceivePushMessageCallback(ReceivePushMessageCallback callback) {
		Log.e(TAG, "removeReceivePushMessageCallback callback=" + callback);
    	if(callback != null && clientManager != null) {
    		clientManager.removeReceivePushMessageCallback(callback);
    	}
	}
    
    public void addOmniaegisReceivePushMessageCallback(OmniaegisReceivePushMessageCallback callback) {
		Log.e(TAG, "addOmniaegisReceivePushMessageCallback callback=" + callback);
    	if(callback != null && clientManager != null) {
    		clientManager.addOmniaegisReceivePushMessageCallback(callback);
    	}
	}
    
    public void removeOmniaegisReceivePushMessageCallback(OmniaegisReceivePushMessageCallback callback) {
		Log.e(TAG, "removeOmniaegisReceivePushMessageCallback callback=" + callback);
    	if(callback != null && clientManager != null) {
    		clientManager.removeOmniaegisReceivePushMessageCallback(callback);
    	}
	}
	
    /**
     * 
     * login standing for connect IM server.
     * 
     */
	public void login(final String userID, final String pwd, final ActionCallBack callback) {
		// Credentials are saved before connecting so the receive callbacks (which read userID) and
		// the RTC setup use them.
		this.userID = userID;
		this.pwd = pwd;
		// Any existing connection is cleared first, then callbacks are reinstalled before
		// connecting so no early message is missed.
		clientManager.clearAllConnection();
		addMessageReceivedCallback();

		// Chats of a previous user are dropped from memory, and listeners are told to refresh
		// asynchronously.
		chatMap.clear();
		OnChatListChanged();
		
		// The connect is skipped if ClientManager still reports a connection, in which case the
		// supplied callback is never called.
		if(!clientManager.isConnected()) {
			clientManager.connectServer(userID, pwd, new ActionCallBack() {
				@Override
				public void onActionPerformed(boolean r, Object error) {
					Log.e(TAG, "mqttManager.connectServer r=" + r);
					Log.e(TAG, "mqttManager.connectServer error=" + error);
					
					// RTC credentials are set whether or not the connect succeeded.
					if(PTChatManager.isRTCEnabled()) {
						PTCallManager.getInstance(mContext).setUserID(userID);
						PTCallManager.getInstance(mContext).setTurnAccount(userID, pwd);
					}
					
					if(callback != null) {
						callback.onActionPerformed(r, error);
					}
				}
			});
		}
	}
	
    /**
     * logout standing for disconnect IM server and clean local data.
     * 
     */
	public void logout() {
		// Clears the in-memory chats only. userID and pwd are left as they are, so database-backed
		// queries keep working for the same user.
		chatMap.clear();
		OnChatListChanged();
		Connection connection = clientManager.getConnection();
		if(connection != null && connection.isConnectedOrConnecting() && connection.getClient() != null) {
			try {
				Log.d(TAG, "removeCurrentConnection run");
				
				// Exceptions from the MQTT disconnect are printed and ignored so the status change
				// and cleanup below still run.
				connection.getClient().disconnect();
				
			} catch (MqttException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			connection.changeConnectionStatus(ConnectionStatus.DISCONNECTED);
		}
		clientManager.clearAllConnection();
	}
	
	/**
	 * Is connected to the server?<p>
	 * 
	 * *** Note *** It is necessary to execute the message sending operation.<br>
	 * Only when connected to the network you can send the message.
	 */
	public boolean isConnected() {
		return clientManager.isConnected();
	}
    
	/**
	 * 
	 * clientManager add subscription message callback.
	 * 
	 */
	private void addMessageReceivedCallback() {
		// Each of the three callbacks first removes the one it replaces, so calling this again, as
		// on every reconnect, leaves exactly one of each registered.
		if(messageDataTypeReceivedCallback != null) {
			clientManager.removeReceiveMessageCallback(messageDataTypeReceivedCallback);
		}
		messageDataTypeReceivedCallback = new ReceiveMessageCallback() {
			
			@Override
			public void receiveMessage(String msgId, String from, String subject,
					Object body, long timstamp, Object extendObj) {
				
				Log.e(TAG, "receiveMessage from=" + from);
				Log.e(TAG, "receiveMessage body=" + body);
				Log.e(TAG, "receiveMessage timestamp=" + timstamp);
				
				PTChatMessage msg = new PTChatMessage();
				msg.setSubject(subject);
				msg.parseMessageFromServer(msgId, from, body, "chat", timstamp, extendObj);
				msg.setTo(userID);
				msg.setReceived(true);
				msg.setGroup(false);
				msg.setRead(false);

				// The data channel forwards only messages whose subject is in the push list; all
				// others are dropped here.
				boolean isPushMsg = isPushMessage(msg);
				if(isPushMsg) {
					handlePushMessage(msg);
					
					Message hMsg = mHandler.obtainMessage();
					hMsg.obj = msg;
					mHandler.sendMessage(hMsg);
				}
			}
			
			@Override
			public String getType() {
				return "data";
			}
		};
		clientManager.addReceiveMessageCallback(messageDataTypeReceivedCallback);
		/**
		 * 聊天消息
		 */
		if(messageReceivedCallback != null) {
			clientManager.removeReceiveMessageCallback(messageReceivedCallback);
		}
		messageReceivedCallback = new ReceiveMessageCallback() {
			
			@Override
			public void receiveMessage(String msgId, String from, String subject,
					Object body, long timstamp, Object extendObj) {
				
				Log.e(TAG, "receiveMessage from=" + from);
				Log.e(TAG, "receiveMessage body=" + body);
				Log.e(TAG, "receiveMessage timestamp=" + timstamp);
				
				PTChatMessage msg = new PTChatMessage();
				msg.setSubject(subject);
				msg.parseMessageFromServer(msgId, from, body, "chat", timstamp, extendObj);
				msg.setTo(userID);
				msg.setReceived(true);
				msg.setGroup(false);
				msg.setRead(false);
				
				// Chat messages are forwarded whatever their subject; handlePushMessage rewrites
				// them only if the subject is a push subject.
				handlePushMessage(msg);
				
				Message hMsg = mHandler.obtainMessage();
				hMsg.obj = msg;
				mHandler.sendMessage(hMsg);
			}
			
			@Override
			public String getType() {
				return "chat";
			}
		};
		clientManager.addReceiveMessageCallback(messageReceivedCallback);
		
		/**
		 * 群聊消息
		 */
		if(messageGroupReceivedCallback != null) {
			clientManager.removeReceiveMessageCallback(messageGroupReceivedCallback);
		}
		messageGroupReceivedCallback = new ReceiveMessageCallback() {
			
			@Override
			public void receiveMessage(String msgId, String from, String subject,
					Object body, long timstamp, Object extendObj) {
				Log.e(TAG, "receiveMessage from=" + from);
				Log.e(TAG, "receiveMessage body=" + body);
				Log.e(TAG, "receiveMessage timestamp=" + timstamp);
				
				PTChatMessage msg = new PTChatMessage();
				msg.setSubject(subject);
				// Group messages are parsed with the groupchat type and marked as group, which is
				// what lets handleMessage route group_event subjects.
				msg.parseMessageFromServer(msgId, from, body, "groupchat", timstamp, extendObj);
				msg.setTo(userID);
				msg.setReceived(true);
				msg.setGroup(true);
				msg.setRead(false);
				
				handlePushMessage(msg);
				
				Message hMsg = mHandler.obtainMessage();
				hMsg.obj = msg;
				mHandler.sendMessage(hMsg);
			}
			
			@Override
			public String getType() {
				return "groupchat";
			}
		};
		clientManager.addReceiveMessageCallback(messageGroupReceivedCallback);
	}
	
	/**
	 * 
	 * Remove message callback
	 * 
	 */
	private void removeMessageReceivedCallback() {
		// Each removal also clears the field, so a later addMessageReceivedCallback has nothing
		// stale to remove.
		if(messageDataTypeReceivedCallback != null) {
			clientManager.removeReceiveMessageCallback(messageDataTypeReceivedCallback);
			messageDataTypeReceivedCallback = null;
		}
		if(messageReceivedCallback != null) {
			clientManager.removeReceiveMessageCallback(messageReceivedCallback);
			messageReceivedCallback = null;
		}
		if(messageGroupReceivedCallback != null) {
			clientManager.removeReceiveMessageCallback(messageGroupReceivedCallback);
			messageGroupReceivedCallback = null;
		}
	}
	
	/**
	 * Rewrites the message in place. Keep-origin subjects keep their sender and get an empty text
	 * body. Other push subjects move the sender to the %$#PushFrom attribute and the belonging to
	 * %$#ServiceID, then use the subject as sender and clear the belonging.
	 */
	public void handlePushMessage(PTChatMessage msg) {
		boolean isPushMsg = isPushMessage(msg);
		Log.e(TAG, "handlePushMessage isPushMessage=" + isPushMsg);
		
		if(isPushMsg) {
			boolean keepOrigin = isKeepOriginPushMessage(msg);
			if(keepOrigin) {
				PTTextMessageBody body = new PTTextMessageBody("");
				msg.setBody(body);
				msg.setBodyType(BodyType.TXT);
			} else {
				// Example: subject news from svc1 becomes a message from news with %$#PushFrom set
				// to svc1, so it files under a chat with news.
				msg.addExtendAttribute("%$#PushFrom", msg.getFrom());
				msg.setFrom(msg.getSubject());
				
				msg.addExtendAttribute("%$#ServiceID", msg.getBelonging());
				msg.setBelonging(null);
				Log.e(TAG, "handlePushMessage new msg=" + msg);
			}
		}
	}
	
	/**
	 * True only for a non-null message whose non-null subject is an exact, case-sensitive entry in
	 * the push list.
	 */
	public boolean isPushMessage(PTChatMessage msg) {
		boolean ret = false;
		
		Log.e(TAG, "isPushMessage msg=" + msg);
		
		if(msg != null) {
    		List<String> subList = getPushSubjects();
    		Log.e(TAG, "isPushMessage pushSubjects=" + subList);
    	    if(subList != null){
    	    	String subject = msg.getSubject();
    	    	Log.e(TAG, "isPushMessage subject=" + subject);
    			if(subject != null && subList.contains(subject)) {
    				ret = true;
    			}
    		}
    	}
		
		return ret;
	}
	/**
	 * Same membership test as isPushMessage, against the keep-origin list.
	 */
	public boolean isKeepOriginPushMessage(PTChatMessage msg) {
		boolean ret = false;
		
		Log.e(TAG, "isPushMessage msg=" + msg);
		
		if(msg != null) {
    		List<String> subList = getKeepOriginPushSubject();
    		Log.e(TAG, "isPushMessage pushSubjects=" + subList);
    	    if(subList != null){
    	    	String subject = msg.getSubject();
    	    	Log.e(TAG, "isPushMessage subject=" + subject);
    			if(subject != null && subList.contains(subject)) {
    				ret = true;
    			}
    		}
    	}
		
		return ret;
	}
	/**
	 * Same membership test, against the skip-database list.
	 */
	public boolean isSkipDBPushMessage(PTChatMessage msg) {
		boolean ret = false;
		
		Log.e(TAG, "isPushMessage msg=" + msg);
		
		if(msg != null) {
    		List<String> subList = getSkipDBPushSubjects();
    		Log.e(TAG, "isPushMessage pushSubjects=" + subList);
    	    if(subList != null){
    	    	String subject = msg.getSubject();
    	    	Log.e(TAG, "isPushMessage subject=" + subject);
    			if(subject != null && subList.contains(subject)) {
    				ret = true;
    			}
    		}
    	}
		
		return ret;
	}
	
	/**
	 * After complete the command represented by the status, it will return the 
	 * result to caller through the delegate of the caller.<p>
	 * 
	 * *** Format *** sendMessage(PTChatMessage,PTMessageDeliveryCallback);
	 * <p>
	 * 发送消息，在完成操作后通过PTMessageDeliveryCallback把结果回调给调用方
	 * 
	 * */
	public void sendMessage(final PTChatMessage msg, final PTMessageDeliveryCallback messageDeliveryCallback) {
		
		// Checks run in this order: null message, missing target, no manager, not connected, no
		// connection. Each failure reports its status once and returns before anything is
		// published.
		if(msg == null) {
			// if the msg is nil, return "delivery failed".  Because calling the delegate method, the request is responded.
			if(messageDeliveryCallback != null) {
				messageDeliveryCallback.onActionPerformed(false, MessageStatus.DeliveryFailedEmptyMessage);
			}
			return;
		}

		// Set before the checks, so a message that fails a check ends with that failure status
		// instead of Sending.
		msg.setStatus(MessageStatus.Sending);

		final String target = msg.getTo();
		if(target == null || target.length() == 0) {
			// you do not select a person to sendMessage to
			msg.setStatus(MessageStatus.DeliveryFailedNoTargetID);
			if(messageDeliveryCallback != null) {
				messageDeliveryCallback.onActionPerformed(false, MessageStatus.DeliveryFailedNoTargetID);
			}
			return;
		}
		
		if(clientManager == null) {
			msg.setStatus(MessageStatus.DeliveryFailedNoConnection);
			//manager is not initialized, perform the callback failure;
			if(messageDeliveryCallback != null) {
				messageDeliveryCallback.onActionPerformed(false, MessageStatus.DeliveryFailedNoConnection);
			}
			return;
		}
		
		if(!clientManager.isConnected()) {
			msg.setStatus(MessageStatus.DeliveryFailedNoConnection);
			//not connected, perform the callback failure;
			if(messageDeliveryCallback != null) {
				messageDeliveryCallback.onActionPerformed(false, MessageStatus.DeliveryFailedNoConnection);
			}
			return;
		}
		
		Connection xmpp = clientManager.getConnection();
		if(xmpp == null) {
			msg.setStatus(MessageStatus.DeliveryFailedNoConnection);
			//no connection, perform the callback failure;
			if(messageDeliveryCallback != null) {
				messageDeliveryCallback.onActionPerformed(false, MessageStatus.DeliveryFailedNoConnection);
			}
			return;
		}
		
		// The sender is always overwritten with the current user when there is one.
		if(userID != null) {
			msg.setFrom(userID);
		}
		
		// Marked read and not received so the stored copy counts as this user's own outgoing
		// message and not as unread.
		msg.setRead(true);
		msg.setReceived(false);
		
		PTMessageDeliveryCallback sendMessageCallBack = new PTMessageDeliveryCallback() {
			
			@Override
			public void onActionPerformed(boolean isDelivery, MessageStatus errCode) {
				// Only a successful delivery is stored and announced to listeners, through
				// onMessageDelivered; failures only update the status.
				if(isDelivery) {
					msg.setStatus(MessageStatus.Delivered);
					onMessageDelivered(msg);
				} else {
					msg.setStatus(errCode);
				}
				
				if(messageDeliveryCallback != null) {
					messageDeliveryCallback.onActionPerformed(isDelivery, errCode);
				}
			}
		};
		// The wrapper carries the message so the delivery result can be matched to it.
		sendMessageCallBack.setMessage(msg);
		
		String strPublicTopic;
		// A group message is published to its target as given; a direct message goes to the topic
		// ClientManager derives from the recipient's name.
		if(msg.isGroup()) {
			strPublicTopic = target;
		}else{
			strPublicTopic = ClientManager.getSubByUserName(msg.getTo());
		}
		clientManager.publish(xmpp, strPublicTopic, msg.generateMessage(), 2, false, sendMessageCallBack);
		return;
	}

	/**
	 * 用于服务器和客户端设备之间发送透传消息。
	 */
	public void sendPushMessage(final PTPushMessage pushMsg, final PTMessageDeliveryCallback messageDeliveryCallback) {
		if(pushMsg == null) {
			// if the msg is nil, return "delivery failed".  Because calling the delegate method, the request is responded.
			if(messageDeliveryCallback != null) {
				messageDeliveryCallback.onActionPerformed(false, MessageStatus.DeliveryFailedEmptyMessage);
			}
			return;
		}

		pushMsg.setStatus(MessageStatus.Sending);

		final String target = pushMsg.getTo();
		if(target == null || target.length() == 0) {
			// you do not select a person to sendMessage to
			pushMsg.setStatus(MessageStatus.DeliveryFailedNoTargetID);
			if(messageDeliveryCallback != null) {
				messageDeliveryCallback.onActionPerformed(false, MessageStatus.DeliveryFailedNoTargetID);
			}
			return;
		}
		
		if(clientManager == null) {
			pushMsg.setStatus(MessageStatus.DeliveryFailedNoConnection);
			//manager is not initialized, perform the callback failure;
			if(messageDeliveryCallback != null) {
				messageDeliveryCallback.onActionPerformed(false, MessageStatus.DeliveryFailedNoConnection);
			}
			return;
		}
		
		if(!clientManager.isConnected()) {
			pushMsg.setStatus(MessageStatus.DeliveryFailedNoConnection);
			//not connected, perform the callback failure;
			if(messageDeliveryCallback != null) {
				messageDeliveryCallback.onActionPerformed(false, MessageStatus.DeliveryFailedNoConnection);
			}
			return;
		}
		
		Connection xmpp = clientManager.getConnection();
		if(xmpp == null) {
			pushMsg.setStatus(MessageStatus.DeliveryFailedNoConnection);
			//no connection, perform the callback failure;
			if(messageDeliveryCallback != null) {
				messageDeliveryCallback.onActionPerformed(false, MessageStatus.DeliveryFailedNoConnection);
			}
			return;
		}
		
		if(userID != null) {
			pushMsg.setFrom(userID);
		}
		
		// Unlike sendMessage, a push message is published straight to the target, is not stored
		// and is not reported to chat listeners.
		PTMessageDeliveryCallback sendMessageCallBack = new PTMessageDeliveryCallback() {
			
			@Override
			public void onActionPerformed(boolean isDelivery, MessageStatus errCode) {
				if(isDelivery) {
					pushMsg.setStatus(MessageStatus.Delivered);
				} else {
					pushMsg.setStatus(errCode);
				}
				
				if(messageDeliveryCallback != null) {
					messageDeliveryCallback.onActionPerformed(isDelivery, errCode);
				}
			}
		};
		
		clientManager.publish(xmpp, target, pushMsg.generateMessage(), 2, false, sendMessageCallBack);
		return;
	}
	
	/**
	 * Publish the given location to the location topic of the current user.
	 * <p>
	 * 发送当前的地理位置，格式为"[纬度,经度]"
	 * */
	public void sendLocation(double latitude,double longitude,final PTMessageDeliveryCallback callback) {
		
		// Performs the same connection checks as sendMessage, but with no message object to carry
		// a status.
		if(clientManager == null) {
			if(callback != null) {
				//manager is not initialized, perform the callback failure;
				callback.onActionPerformed(false, MessageStatus.DeliveryFailedNoConnection);
			}
			return;
		}
		
		if(!clientManager.isConnected()) {
			if(callback != null) {
				//not connected, perform the callback failure;
				callback.onActionPerformed(false, MessageStatus.DeliveryFailedNoConnection);
			}
			return;
		}
		
		Connection xmpp = clientManager.getConnection();
		if(xmpp == null) {
			if(callback != null) {
				//no connection, perform the callback failure;
				callback.onActionPerformed(false, MessageStatus.DeliveryFailedNoConnection);
			}
			return;
		}
		
		// Example: latitude 31.2 and longitude 121.5 give the payload [31.2,121.5].
		String content = "["+latitude+","+longitude+"]";
		
		PTMessageDeliveryCallback sendMessageCallBack = new PTMessageDeliveryCallback() {
			
			@Override
			public void onActionPerformed(boolean isDelivery, MessageStatus errCode) {
				Log.d(TAG, "sendLocation r="+isDelivery+"| status="+errCode);
				
				if(callback != null) {
					callback.onActionPerformed(isDelivery, errCode);
				}
			}
		};
		
		// The topic is built from the current user ID as text, so it is only meaningful after a
		// user has been set.
		String strPublicTopic = "$LBS/user/"+getCurrentUserID();
		clientManager.publish(xmpp, strPublicTopic, content, 2, false, sendMessageCallBack);
	}
	
	/**
	 * Determines whether the mobile or the Wifi network is connected.
	 * <p>
	 * 判断用户是否连接到Wifi或者Mobile网络
	 * */
	public static boolean isNetworkConnected(Context ctx) {
		// Only the mobile and Wi-Fi network types are checked; a null context or any other
		// transport gives false.
		boolean ret = false;
		
	    if (ctx != null) {
	    	ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
	    	NetworkInfo moInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	    	NetworkInfo wifiInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

	    	if ((moInfo != null && moInfo.isConnected()) || (wifiInfo != null && wifiInfo.isConnected())) {
	    		ret = true;
	    	} else {
	    		ret = false;
	    	}
	    }
	    
	    return ret;
	}
	
	/**
	 * Get all chat table.<p>
	 * 
	 * *** Note *** This method is to get all chat list from database always when 
	 * local device has no chat list and it will feed back the structure of 
	 * extension class PTChatMessage list.
	 * <p>
	 * 获取会话Chat列表。在该类中进行获取，如果没有会话列表，则进行获取并进行返回会话列表的Hashtable，该方法返回的对象为存储在数据
	 * 库中的消息对象（map结构对象）
	 * */
	public Hashtable<String, PTChat> getAllChatTable() {
		// Returns null without a current user, otherwise the live chatMap itself, so callers see
		// later changes and can alter the cache.
		Hashtable<String, PTChat> ret = null;
		
		if(userID == null) {
			return ret;
		}
		
		PTChatDao dao = new PTChatDao(mContext);
		dao.open();
		List<PTChat> lst = dao.getAllChat(userID);
		dao.close();
		boolean isNewChat = false;
		if(lst != null && !lst.isEmpty()) {
			for(PTChat chat : lst) {
				// Chats already cached are kept as they are, not replaced by the fresh database
				// copy; only new IDs are added and trigger one list-changed notice.
				if(!chatMap.containsKey(chat.getChatID())) {
					chatMap.put(chat.getChatID(), chat);
					isNewChat = true;
				}
			}
		}
		if(isNewChat) {
			OnChatListChanged();
		}
		
		ret = chatMap;
		
		return ret;
	}
	
	/**
	 * Get messages of the given body type.
	 * 
	 */
	public List<PTChatMessage> getMessageListByBodyType(BodyType type, int startIndex, int pageSize) {
		// Null for a null type or when no user is set; otherwise one page of this user's messages
		// from the DAO.
		List<PTChatMessage> ret = null;
		if(type == null || userID == null) {
			return ret;
		}
		PTChatMessageDao dao = new PTChatMessageDao(mContext);
		dao.open();
		ret = dao.getMessageListByBodyType(userID, type, null, startIndex, pageSize, true);
		dao.close();
		
		return ret;
	}
	
	/**
	 * Get all chat list.<p>
	 * 
	 * *** Note *** This method is to get all chat list from memory at first 
	 * when local device has no chat list and it will feed back the structure 
	 * of extension class PTChat list.
	 * <p>
	 * 获取会话Chat列表。在该类中进行获取，如果没有会话列表，则进行获取并进行返回会话列表对象，该方法返回的对象为可操作的消息列表（list结构对象）
	 * */
	public List<PTChat> getAllChatList() {
		List<PTChat> ret = null;
		
		if(userID == null) {
			return ret;
		}
		
		PTChatDao dao = new PTChatDao(mContext);
		dao.open();
		List<PTChat> lst = dao.getAllChat(userID);
		dao.close();
		boolean isNewChat = false;
		// getAllChat gives null when this user has no chat stored.
		for(PTChat chat : lst == null ? new ArrayList<PTChat>() : lst) {
			if(!chatMap.containsKey(chat.getChatID())) {
				chatMap.put(chat.getChatID(), chat);
				isNewChat = true;
			}
		}
		if(isNewChat) {
			OnChatListChanged();
		}
		
		// An empty result is null, not an empty list.
		if (chatMap.size() == 0) {
			return null;
		} else {
			ret = new ArrayList<PTChat>();
			ret.addAll(chatMap.values());
			// Newest last message first; a chat with no last message counts as time 0 and sorts
			// last. Times 100 and 200 give the 200 chat first.
			Collections.sort(ret, new Comparator<PTChat>() {

				@Override
				public int compare(PTChat lhs, PTChat rhs) {
					PTChatMessage lastMessage1 = lhs.getLastMessage();
					PTChatMessage lastMessage2 = rhs.getLastMessage();
					
					long time1 = 0;
					if(lastMessage1 != null) {
						time1 = lastMessage1.getTime();
					}
					long time2 = 0;
					if(lastMessage2 != null) {
						time2 = lastMessage2.getTime();
					}
					return Long.valueOf(time2).compareTo( Long.valueOf(time1) );
				}
			});
			return ret;
		}
	}

	/**
	 * 获取和对方用户的会话，内存中没有时从数据库加载。<br>
	 * 
	 * @param oppositeAccountID 对方用户的id<br>
	 * @return chat
	 */
	public PTChat getchat(String oppositeAccountID, String belonging) {
		Log.d(TAG, "getchat oppositeID=" + oppositeAccountID);
		Log.d(TAG, "getchat belonging=" + belonging);
		Log.d(TAG, "getchat userID=" + userID);
		if(userID == null) {
			return null;
		}
		
		// The cache key is built from the user, the other party and the belonging, so the same
		// party under two belongings gives two chats.
		String chatID = PTChat.buildChatID(userID, oppositeAccountID, belonging);
		PTChat chat = chatMap.get(chatID);
		if(chat == null) {
			PTChatDao dao = new PTChatDao(mContext);
			dao.open();
			// A chat found only in the database has its messages reloaded before it is cached;
			// when none exists null is returned and nothing is created.
			chat = dao.getChat(userID, oppositeAccountID, belonging);
			if(chat != null) {
				chat.reloadMessages();
				chatMap.put(chat.getChatID(), chat);
			}
			dao.close();
		}
		
		return chat;
	}
	
	/**
	 * 根据会话id获取会话，内存中没有时从数据库加载。<br>
	 * 
	 * @param chatID 会话id<br>
	 * @return chat
	 */
	public PTChat getchatByChatID(String chatID) {
		Log.d(TAG, "getchatByChatID chatID=" + chatID);
		if(userID == null) {
			return null;
		}
		
		// Same lookup as getchat but by a ready-made chat ID.
		PTChat chat = chatMap.get(chatID);
		if(chat == null) {
			PTChatDao dao = new PTChatDao(mContext);
			dao.open();
			chat = dao.getChatByID(chatID);
			if(chat != null) {
				chat.reloadMessages();
				chatMap.put(chat.getChatID(), chat);
			}
			dao.close();
		}
		
		return chat;
	}
	
	/**
	 * Create a new chat which is used to chat with oppositeAccountID .
	 * <p>
	 * @param oppositeAccountID this is the username of opposite user.
	 * @return chat
	 */
	private PTChat createNewChat(String oppositeAccountID, String belonging) {
		Log.d(TAG, "createNewChat oppositeID=" + oppositeAccountID);
		Log.d(TAG, "createNewChat belonging=" + belonging);
		Log.d(TAG, "createNewChat userID=" + userID);
		if(userID == null) {
			return null;
		}
		
		// Finds or creates without calling OnChatListChanged; createChat is the same but notifies
		// listeners when it creates.
		PTChat chat = getchat(oppositeAccountID, belonging);
		if(chat != null) {
			return chat;
		}
		
		chat = new PTChat(mContext, userID, oppositeAccountID, belonging);
		PTChatDao dao = new PTChatDao(mContext);
		dao.open();
		dao.addChat(chat);
		dao.close();
		
		chatMap.put(chat.getChatID(), chat);
		
		return chat;
	}
	
	/**
	 * Create a new chat which is used to chat with oppositeAccountID .
	 * <p>
	 * @param oppositeAccountID this is the username of opposite user.
	 * out 该方法创建一个Chat对象，表示该对象维护了一个消息记录，用于和oppositeAccountID用户进行打开一个会话的动作，返回一个PTChat对象
	 */
	public PTChat createChat(String oppositeAccountID, String belonging) {
		Log.d(TAG, "createChat oppositeID=" + oppositeAccountID);
		Log.d(TAG, "createChat belonging=" + belonging);
		Log.d(TAG, "createChat userID=" + userID);
		if(userID == null) {
			return null;
		}
		
		// An existing chat, cached or stored, is returned unchanged and no list-changed notice is
		// sent.
		PTChat chat = getchat(oppositeAccountID, belonging);
		if(chat != null) {
			return chat;
		}
		
		if(chat == null) {
			// A new chat is stored, cached and announced to listeners with a null message.
			chat = new PTChat(mContext, userID, oppositeAccountID, belonging);
			
			PTChatDao dao = new PTChatDao(mContext);
			dao.open();
			dao.addChat(chat);
			dao.close();
			
			chatMap.put(chat.getChatID(), chat);
			
			OnChatListChanged();
		}
		
		return chat;
	}
	
	/**
	 * Remove the given chat from the database and the chat list.
	 * <p>
	 * @param chat 
	 * out 删除该chat对象
	 */
	public void removeChat(PTChat chat) {
		Log.d(TAG, "removeChat chat=" + chat);
		if(userID == null) {
			return;
		}
		
		// The chat is removed from the database and the cache by its own ID, and listeners are
		// notified.
		if(chat == null) {
			return;
		}
		
		PTChatDao dao = new PTChatDao(mContext);
		dao.open();
		dao.deleteChat(chat);
		dao.close();
		
		chatMap.remove(chat.getChatID());
		
		OnChatListChanged();
	}
	
	/**
	 * Remove the chat with oppositeAccountID from the database and the chat list.
	 * <p>
	 * @param oppositeAccountID
	 * out 删除和oppositeAccountID的会话
	 */
	public void removeChat(String oppositeAccountID, String belonging) {
		Log.d(TAG, "removeChat oppositeID=" + oppositeAccountID);
		Log.d(TAG, "removeChat belonging=" + belonging);
		Log.d(TAG, "removeChat userID=" + userID);
		if(userID == null) {
			return;
		}
		
		// The chat is looked up first, which can load it and its messages from the database just
		// before it is deleted; if none exists nothing happens.
		PTChat chat = getchat(oppositeAccountID, belonging);
		if(chat == null) {
			return;
		}
		
		PTChatDao dao = new PTChatDao(mContext);
		dao.open();
		dao.deleteChat(chat);
		dao.close();
		
		chatMap.remove(chat.getChatID());
		
		OnChatListChanged();
	}
	
	public void setMessageListened(PTChatMessage msg) {
		if(msg != null) {
			// The flag is set on the given object and written to the database.
			msg.setListened(true);
			
			PTChatMessageDao dao = new PTChatMessageDao(mContext);
			dao.open();
			dao.updateMessage(msg);
			dao.close();
			
			PTChat chat = getchatByChatID(msg.getChatID());
			if(chat != null) {
				// The chat may hold a different object with the same message ID, so its copy is
				// updated too.
				PTChatMessage hisMsg = chat.getMessageByID(msg.getMessageID());
				if(hisMsg != null) {
					hisMsg.setListened(true);
				}
			}
			
			OnChatListChanged();
		}
	}
	
	/**
	 * *** Desc *** This is used to judge whether the position monitor service 
	 * has been start up. 
	 * @return 监听状态当前是否监听中，如果活动中，返回True<br>
	 * 
	 */
	public boolean isLocationTrackerEnabled() {
		
		// The tracker counts as enabled while the repeating alarm's PendingIntent is held.
		return (refreshLocationIntent != null);
	}
	
	/**
	 * *** Desc *** Enable location tracker.<p>
	 * <ol>
	 * <li>param long 监听点监听的时间间隔</li>
	 * <li>param boolean 是否允许后台监听上报给服务器</li>
	 * <li>param OnLocationChangeCallback 监听器回调，在callback中处理获取的位置信息.</li>
	 * <li><b>onLocationChanged(double lat, double lng);</b></li>
	 * </ol>
	 * @return 返回是否成功开启
	 * 
	 */
	public boolean enableLocationTracker(long refreshPeriod, boolean enableUploading, OnLocationChangeCallback callback) {
		boolean ret = false;
		
		// When already enabled this returns false and leaves the earlier callback, upload flag and
		// period in place.
		if(!isLocationTrackerEnabled()) {
			ret = true;
			
			lastLatitude = 99999;
			lastLongitude = 99999;
			
			mOnLocationChangeCallback = callback;
			isLocationUploading = enableUploading;
			Intent intent = new Intent(mContext,PTRefreshLocationReceiver.class);
			// Request code 0 with an explicit receiver component; FLAG_IMMUTABLE is passed from
			// API 23 on.
			refreshLocationIntent = PendingIntent.getBroadcast(mContext, 0, intent,
					Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
	    	AlarmManager manager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
	    	// The first alarm fires refreshPeriod milliseconds after now and then every
	    	// refreshPeriod; with 60000 it fires after one minute and each minute after that. The
	    	// wakeup type wakes the device for it.
	    	manager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + refreshPeriod, refreshPeriod, refreshLocationIntent);
		}
		
		return ret;
	}
	
	/**
	 * *** Desc *** Disable location tracker.
	 * 
	 */
	public void disableLocationTracker() {
		// Cancels the alarm if one is held and resets the last coordinates so the next enable
		// reports its first fix. The location callback and upload flag are kept.
		AlarmManager manager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		if (refreshLocationIntent != null) {
			manager.cancel(refreshLocationIntent);
		}
		refreshLocationIntent = null;
		
		lastLatitude = 99999;
		lastLongitude = 99999;
	}
	
	public void getLocation() {
		if (locationManager == null) {
	        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
	    }
		// Reads the passive provider's last known fix, which needs location permission at runtime;
		// without it the platform throws SecurityException.
		Location location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
		
		Log.d(TAG, "getLocation " + location);
		if(location != null) {
			// Reported only when the fix differs from the last one, so repeated alarms at the same
			// spot cause no callback or upload.
			if(lastLatitude != location.getLatitude() || lastLongitude != location.getLongitude()) {
				lastLatitude = location.getLatitude();
				lastLongitude = location.getLongitude();
				
				if(mOnLocationChangeCallback != null) {
					mOnLocationChangeCallback.onLocationChanged(lastLatitude, lastLongitude);
				}
				if(isLocationUploading) {
					sendLocation(lastLatitude, lastLongitude, null);
				}
			}
		}
		
		if (passiveListener != null) {
			locationManager.removeUpdates(passiveListener);// the last call's listener got no fix
		}
		// A passive listener with zero time and distance limits receives the next fix any app
		// obtains; it is replaced on each call.
		locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0L, 0.0F, passiveListener = new LocationListener() {
			
			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}
			
			@Override
			public void onProviderEnabled(String provider) {
			}
			
			@Override
			public void onProviderDisabled(String provider) {
			}
			
			@Override
			public void onLocationChanged(Location location) {
				Log.d(TAG, "onLocationChanged " + location);
				
				// single update: stop listening after the first fix
				locationManager.removeUpdates(this);
				
				if(location != null) {
					// Same change test as above, so a fix equal to the one just read from the last
					// known location is not reported twice.
					if(lastLatitude != location.getLatitude() || lastLongitude != location.getLongitude()) {
						lastLatitude = location.getLatitude();
						lastLongitude = location.getLongitude();
						
						if(mOnLocationChangeCallback != null) {
							mOnLocationChangeCallback.onLocationChanged(lastLatitude, lastLongitude);
						}
						if(isLocationUploading) {
							sendLocation(lastLatitude, lastLongitude, null);
						}
					}
				}
			}
		});
	}
	
}
