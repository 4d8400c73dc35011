/*
 * Runs one-to-one audio and video calls by pairing a WebRTC peer connection with signaling
 * messages exchanged over the MQTT connection that ClientManager manages. PTCallManager is a
 * singleton state machine: a caller moves through the A states (init, invite, waiting for SDP,
 * connecting, connected, disconnected) and a callee moves through the B states, which have no
 * invite step. Incoming signaling arrives through a receive callback that is installed when the
 * MQTT connection comes up. The callback hands each message to the state machine, whose states
 * forward it to mHandler, which calls receiveMessage; receiveMessage matches the message against
 * calledID and SipID. Outgoing INVITE, ACK, SDP, ICE, BUSY, CANCEL and BYE messages are published
 * to the peer's topic, and named timeout checkers end the call when an expected step never
 * arrives. Call and registration events reach the app through OnStateChangeListener callbacks,
 * which are posted on mHandler.
 */
package com.zenmeza.android.sdk.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.android.internal.telephony.ITelephony;
import com.zenmeza.android.sdk.model.message.PTMessage;
import com.zenmeza.android.sdk.model.message.PTMessageDeliveryCallback;
import com.zenmeza.android.sdk.model.message.PTSipMessage;
import com.zenmeza.android.sdk.network.ActionCallBack;
import com.zenmeza.android.sdk.network.ClientManager;
import com.zenmeza.android.sdk.network.Connection;
import com.zenmeza.android.sdk.rtc.AppRTCAudioManager;
import com.zenmeza.android.sdk.rtc.AppRTCClient;
import com.zenmeza.android.sdk.rtc.PeerConnectionClient;
import com.zenmeza.android.sdk.rtc.statemachine.IState;
import com.zenmeza.android.sdk.rtc.statemachine.State;
import com.zenmeza.android.sdk.rtc.statemachine.StateMachine;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.SurfaceViewRenderer;

/**
 * Process-wide call controller, obtained through getInstance. It also receives the peer connection
 * callbacks, because it passes itself to createPeerConnectionFactory in startCall.
 */
public class PTCallManager extends StateMachine
		implements
			PeerConnectionClient.PeerConnectionEvents
{
	/**
	 * Message codes for the state machine. MSG_Receive_Message carries a PTSipMessage in obj.
	 * MSG_TIMEOUT and MSG_NETWORK_UNREACHABLE are acted on only by IDLEState, where each one ends
	 * the call with an error.
	 */
	private static final int MSG_TIMEOUT = 1;
	private static final int MSG_NETWORK_UNREACHABLE = 2;
	private static final int MSG_Receive_Message = 3;

	public static final String TAG = "PTRTCManager";

	// MQTT
	private Context mContext;
	/**
	 * Extra key/value pairs added to every outgoing signaling message while non-null. init
	 * replaces it on each call: it is null for the two-argument overload, and for a callee it
	 * holds the String entries of the INVITE's extension map.
	 */
	private Map<String, String> sipMessageExtendAttribute;

	// PeerConnection
	private EglBase rootEglBase;
	private PeerConnectionClient.PeerConnectionParameters peerConnectionParameters;
	private AppRTCClient.SignalingParameters signalingParameters;
	private PeerConnectionClient peerConnectionClient = null;
	private AppRTCAudioManager audioManager = null;
	private SurfaceViewRenderer localRender = null;
	private SurfaceViewRenderer remoteRender = null;
	/**
	 * Set in startCall. It is the base for the "delay" values logged at each negotiation step.
	 */
	private long callStartedTimeMs = 0;
	/**
	 * True from onIceConnected until onIceDisconnected. isCallConnected returns it, and the
	 * MQTT-drop handler uses it to decide whether to end the call.
	 */
	private boolean iceConnected;
	/**
	 * Latches the first error of a call so that disconnectWithErrorMessage runs its teardown only
	 * once. Only initInternal resets it.
	 */
	private boolean isError;
	private boolean videoCallEnabled;

	// Flag of initiative instance
	private boolean bInitiator = false;
	/**
	 * Session identifier carried by every signaling message of one call. The caller generates it
	 * in initInternal; the callee copies it from the INVITE. Messages whose SIP ID does not match
	 * are treated as unrelated to the current call.
	 */
	private String SipID = null;
	/**
	 * User ID of the other party, used as the publish target. disconnectFromRoom clears it after
	 * sending BYE, and release clears it again.
	 */
	private String calledID;
	private String userID;

	/**
	 * These two flags let the answer be created whichever comes first, the user's accept or the
	 * remote offer. acceptCall records the accept. allowUserCreateAnswer is set when the offer was
	 * applied before the accept, so acceptCall must create the answer itself.
	 */
	private boolean acceptCall = false;
	private boolean allowUserCreateAnswer = false;
	private String turnAccount;
	private String turnCredential;

	// Settings
	private String keyprefVideoCallEnabled;
	private String keyprefResolution;
	private String keyprefFps;
	private String keyprefVideoCodec;
	private String keyprefHwCodecAcceleration;
	private String keyprefVideoBitrateType;
	private String keyprefVideoBitrateValue;
	private String keyprefAudioCodec;
	private String keyprefAudioBitrateType;
	private String keyprefAudioBitrateValue;
	private String keyprefNoAudioProcessingPipeline;
	private String keyprefCpuUsageDetection;
	private String keyprefDisplayHud;

	/**
	 * Leaves mContext null and builds no states. getInstance uses only the Context constructor.
	 */
	private PTCallManager()
	{
		super(PTCallManager.class.getSimpleName());
	}

	/**
	 * Builds the state tree, starts the state machine in idle, and starts listening for MQTT
	 * connection changes and phone call state. Because getInstance keeps the instance for the life
	 * of the process, the receiver and phone listener registered here stay active for that long
	 * too.
	 */
	private PTCallManager(Context context)
	{
		super(PTCallManager.class.getSimpleName());
		mContext = context;
		// Each state is registered under the state passed as second argument. Idle is the root,
		// the caller chain runs init A to invite to waiting SDP A to connecting A to connected A
		// to disconnected A, and the callee chain runs from init B in the same way without invite.
		addState(idleState, null);
		addState(initStateA, idleState);
		addState(inviteState, initStateA);
		addState(waitingSdpStateA, inviteState);
		addState(connectingStateA, waitingSdpStateA);
		addState(connectedStateA, connectingStateA);
		addState(disconnectedStateA, connectedStateA);
		addState(initStateB, idleState);
		addState(waitingSdpStateB, initStateB);
		addState(connectingStateB, waitingSdpStateB);
		addState(connectedStateB, connectingStateB);
		addState(disconnectedStateB, connectedStateB);
		setInitialState(idleState);
		// Set directly because getCurrentState is overridden to return this field. setState
		// compares the new state against it, so leaving it null would make the first setState
		// fail.
		mCurrentState = idleState;
		start();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ClientManager.Notify_Server_Connection_Change);
		// The receiver installs or removes the signaling message callback whenever the MQTT
		// connection status changes, so calls cannot be signaled until a connection broadcast
		// arrives.
		mContext.registerReceiver(mqttStatusReceiver, filter);
		loadSettings();
		initPhoneMonitor();
	}

	/**
	 * A random UUID with its four hyphens removed, which gives 32 hexadecimal characters. It is
	 * used for message IDs, caller SIP IDs and timeout checker IDs.
	 */
	public static String generateUUID()
	{
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static PTCallManager instance;

	/**
	 * Returns null whenever PTChatManager reports RTC as disabled, even if an instance already
	 * exists, so callers must null-check. The check, lock and second check build the instance at
	 * most once; the context given on that first call is kept for good.
	 */
	public static PTCallManager getInstance(Context context)
	{

		if (!PTChatManager.isRTCEnabled())
		{
			return null;
		}

		if (instance == null)
		{
			synchronized (PTCallManager.class)
			{
				if (instance == null)
				{
					instance = new PTCallManager(context);
				}
			}
		}
		return instance;
	}

	/**
	 * The password is stored as the lowercase hexadecimal MD5 of its text, and a null password
	 * clears it. getIceServers builds its server from turnUrl, turnUsername and turnPassword,
	 * which come from received messages, not from these two fields.
	 */
	public void setTurnAccount(String account, String pwd)
	{
		turnAccount = account;
		if (pwd == null)
		{
			turnCredential = null;
		}
		else
		{
			turnCredential = MD5(pwd);
		}
	}

	public String getCurrentSipID()
	{
		return SipID;
	}

	/**
	 * Builds a one-element list from the TURN values last received in a message's ext data. Before
	 * any such message arrives, all three values are still null. The password is logged only as a
	 * mask.
	 */
	public LinkedList<PeerConnection.IceServer> getIceServers()
	{
		LinkedList<PeerConnection.IceServer> ret = new LinkedList<PeerConnection.IceServer>();
		Log.e(TAG, "ice turnUrl=" + turnUrl);
		Log.e(TAG, "ice turnUsername=" + turnUsername);
		Log.e(TAG, "ice turnPassword=" + (turnPassword != null ? "***" : null));
		ret.add(new PeerConnection.IceServer(turnUrl, turnUsername, turnPassword));
		return ret;
	}

	public void setUserID(String userID)
	{
		this.userID = userID;
	}

	public String getUserID()
	{
		return userID;
	}

	public PeerConnectionClient getPeerConnectionClient()
	{
		return peerConnectionClient;
	}

	public boolean isCallConnected()
	{
		return iceConnected;
	}

	/**
	 * Compares against the idle state object by identity, since State does not override equals in
	 * the shown code.
	 */
	public boolean isIdleState()
	{
		return getCurrentState().equals(idleState);
	}

	public boolean isError()
	{
		return isError;
	}

	public EglBase getEglBase()
	{
		return rootEglBase;
	}

	public boolean isVideoEnabled()
	{
		return videoCallEnabled;
	}

	/**
	 * Persists the choice and updates the flag. initInternal reads the preference again, so the
	 * new value shapes the peer connection parameters from the next call on.
	 */
	public void setVideoEnabled(boolean enabled)
	{
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor edit = sharedPref.edit();
		edit.putBoolean(keyprefVideoCallEnabled, enabled);
		edit.commit();
		videoCallEnabled = enabled;
	}

	public String getCalledID()
	{
		return calledID;
	}

	/**
	 * Drops every existing connection before logging in, so a register with new credentials does
	 * not reuse an old session. Success is reported later by mqttStatusReceiver as
	 * State_Registered.
	 */
	public void register(String userID, String pwd)
	{
		ClientManager mqttManager = ClientManager.getInstance(mContext);
		this.userID = userID;
		mqttManager.clearAllConnection();
		mqttLogin(userID, pwd);
	}

	/**
	 * Disconnect errors are only printed. The connection is still marked DISCONNECTED and all
	 * connections are cleared, so local state always ends up unregistered.
	 */
	public void unregister()
	{
		ClientManager mqttManager = ClientManager.getInstance(mContext);
		Connection c = mqttManager.getConnection();
		if (c != null && c.isConnectedOrConnecting() && c.getClient() != null)
		{
			try
			{
				Log.d(TAG, "removeCurrentConnection run");
				c.getClient().disconnect();
			}
			catch (MqttException e)
			{
				e.printStackTrace();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			c.changeConnectionStatus(Connection.ConnectionStatus.DISCONNECTED);
		}
		mqttManager.clearAllConnection();
	}

	public boolean isRegistered()
	{
		ClientManager mqttManager = ClientManager.getInstance(mContext.getApplicationContext());
		return mqttManager.isConnected();
	}

	/**
	 * Does nothing while already connected; in that case no State_Registering event is sent. The
	 * callback only logs the result, because registration success is reported by the
	 * connection-change broadcast instead.
	 */
	private void mqttLogin(String userID, String pwd)
	{
		ClientManager mqttManager = ClientManager.getInstance(mContext);

		if (mqttManager.isConnected() == false)
		{
			onStateChange(State_Registering, null);
			mqttManager.connectServer(userID, pwd, new ActionCallBack()
			{
				@Override
				public void onActionPerformed(boolean r, Object object)
				{
					Log.e(TAG, "mqttManager.connectServer r=" + r);
				}
			});
		}
	}

	/**
	 * Stops the ringtone at once. If the remote offer has already been applied, the answer is
	 * created here; otherwise acceptCall stays true, and onRemoteDescription or
	 * onConnectedToRoomInternal creates the answer as soon as the offer arrives.
	 */
	public void acceptCall()
	{
		stopAlram();

		acceptCall = true;
		if (allowUserCreateAnswer)
		{
			if (peerConnectionClient != null)
			{
				peerConnectionClient.createAnswer();
			}
		}
	}

	public void startVideoSource()
	{
		if (peerConnectionClient != null)
		{
			peerConnectionClient.startVideoSource();
		}
	}

	public void stopVideoSource()
	{
		if (peerConnectionClient != null)
		{
			peerConnectionClient.stopVideoSource();
		}
	}

	public boolean isVideoSourceStopped()
	{
		// Reports stopped when no call is set up, because there is then no video source at all.
		return peerConnectionClient != null ? peerConnectionClient.isVideoSourceStopped() : true;
	}

	public void switchCamera()
	{
		if (peerConnectionClient == null)
		{
			return;
		}
		peerConnectionClient.switchCamera();
	}

	public void setInCallVideoEnable(boolean enable)
	{
		if (peerConnectionClient == null)
		{
			return;
		}
		peerConnectionClient.setVideoEnabled(enable);
	}

	public boolean isInCallVideoEnable()
	{
		// Outside a call, falls back to the saved video-call preference, so the UI can show what
		// the next call will use.
		return peerConnectionClient != null ? peerConnectionClient.isVideoEnabled() : isVideoEnabled();
	}

	public void setMicrophoneMute(boolean mute)
	{
		if (audioManager != null)
		{
			audioManager.setMicrophoneMute(mute);
		}
	}

	public boolean isMicrophoneMute()
	{
		if (audioManager != null)
		{
			return audioManager.isMicrophoneMute();
		}
		return false;
	}

	public boolean isSpeakerOn()
	{
		if (audioManager != null)
		{
			return audioManager.isSpeakerOn();
		}
		return false;
	}

	public void setSpeakerOn(boolean isOn)
	{
		if (audioManager != null)
		{
			audioManager.setSpeakerOn(isOn);
		}
	}


	public Map<String, String> getSipExtendAttributes()
	{
		return sipMessageExtendAttribute;
	}

	/**
	 * Starts a call as caller (isInitiator true) or prepares the answering side (false) with no
	 * extra message attributes. For a callee, receiveMessage sets SipID before calling this.
	 */
	public void init(boolean isInitiator, String calledID)
	{
		sipMessageExtendAttribute = null;
		initInternal(isInitiator, calledID);
	}

	public void init(boolean isInitiator, String calledID, Map<String, String> sipExtendMap)
	{
		this.sipMessageExtendAttribute = sipExtendMap;
		initInternal(isInitiator, calledID);
	}

	/**
	 * Shared setup for both init overloads. It enters the matching init state, starts the
	 * ringtone, resets the flags of the previous call, reads the media preferences into
	 * peerConnectionParameters, makes a fresh EglBase, and then calls startCall, which sends the
	 * first signaling message.
	 */
	private void initInternal(boolean isInitiator, String calledID)
	{
		bInitiator = isInitiator;
		if (bInitiator)
		{
			setState(initStateA);
		}
		else
		{
			setState(initStateB);
		}
		// Runs after setState so that bInitiator is already set; startAlarm uses it to choose
		// between the outgoing tone and the system ringtone.
		startAlarm();

		acceptCall = false;
		allowUserCreateAnswer = false;
		// A fresh ID for each checker means any delayed runnable still pending from an earlier
		// call looks up an ID that is no longer in checkMap, so it cannot end the new call.
		TimeoutChecker_WaitingAck = generateUUID();
		TimeoutChecker_WaitingSdpAndIce = generateUUID();
		TimeoutChecker_WaitingConnected = generateUUID();
		this.calledID = calledID;

		if (bInitiator)
		{
			// Only the caller creates the session ID. A callee keeps the SipID that receiveMessage
			// copied from the INVITE.
			SipID = generateUUID();
		}

		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
		iceConnected = false;
		isError = false;
		// Cleared so that a late remote description cannot read the previous call's initiator flag
		// before onConnectedToRoomInternal stores the new parameters.
		signalingParameters = null;

		boolean loopback = false;
		// Video call enabled flag.
		videoCallEnabled =
				sharedPref.getBoolean(keyprefVideoCallEnabled,
						Boolean.valueOf("false"));

		// Get default codecs.
		String videoCodec =
				sharedPref.getString(keyprefVideoCodec,
						"VP8");
		String audioCodec =
				sharedPref.getString(keyprefAudioCodec,
						"OPUS");

		// Check HW codec flag.
		boolean hwCodec =
				sharedPref.getBoolean(keyprefHwCodecAcceleration,
						Boolean.valueOf("true"));

		// Check disable audio processing flag.
		boolean noAudioProcessing =
				sharedPref.getBoolean(keyprefNoAudioProcessingPipeline,
						Boolean.valueOf("false"));

		// Get camera resolution
		String resolution =
				sharedPref.getString(keyprefResolution,
						"Default");
		// The regex splits on any run of spaces and 'x'. For example "1280 x 720" gives
		// ["1280","720"], so width is 1280 and height is 720. The default "Default" gives one
		// element and leaves both at 0.
		String[] dimensions = resolution.split("[ x]+");


		int videoWidth = 0;
		int videoHeight = 0;
		if (dimensions.length == 2)
		{
			try
			{
				videoWidth = Integer.parseInt(dimensions[0]);
				videoHeight = Integer.parseInt(dimensions[1]);
			}
			catch (NumberFormatException e)
			{
				videoWidth = 0;
				videoHeight = 0;
				Log.e(TAG, "Wrong video resolution setting: " + resolution);
			}
		}

		int cameraFps = 0;
		String fps =
				sharedPref.getString(keyprefFps,
						"Default");
		// Only the first token is read. For example "30 fps" splits into ["30","fps"], giving 30
		// fps; "Default" gives one token and leaves cameraFps at 0.
		String[] fpsValues = fps.split("[ x]+");
		if (fpsValues.length == 2)
		{
			try
			{
				cameraFps = Integer.parseInt(fpsValues[0]);
			}
			catch (NumberFormatException e)
			{
				Log.e(TAG, "Wrong camera fps setting: " + fps);
			}
		}

		// Get video and audio start bitrate.
		int videoStartBitrate = 0;
		String bitrateTypeDefault = "Default";
		String bitrateType =
				sharedPref.getString(keyprefVideoBitrateType, bitrateTypeDefault);
		// Any bitrate type other than "Default" switches to the stored value, 1000 if none is
		// stored. That value is parsed without a guard, so a non-numeric value throws out of
		// initInternal before startCall runs.
		if (!bitrateType.equals(bitrateTypeDefault))
		{
			String bitrateValue =
					sharedPref.getString(keyprefVideoBitrateValue,
							"1000");
			videoStartBitrate = Integer.parseInt(bitrateValue);
		}
		int audioStartBitrate = 0;
		bitrateTypeDefault = "Default";
		bitrateType =
				sharedPref.getString(keyprefAudioBitrateType, bitrateTypeDefault);
		// Same rule for audio: a non-default type reads the stored value, 32 by default. A
		// non-numeric value throws out of initInternal as well.
		if (!bitrateType.equals(bitrateTypeDefault))
		{
			String bitrateValue =
					sharedPref.getString(keyprefAudioBitrateValue,
							"32");
			audioStartBitrate = Integer.parseInt(bitrateValue);
		}

		// Check CPU overuse detection option.
		boolean cpuOveruseDetection =
				sharedPref.getBoolean(keyprefCpuUsageDetection,
						Boolean.valueOf("true"));

		peerConnectionParameters = new PeerConnectionClient.PeerConnectionParameters(
				videoCallEnabled, loopback,
				videoWidth, videoHeight, cameraFps, videoStartBitrate, videoCodec,
				hwCodec, audioStartBitrate, audioCodec,
				noAudioProcessing, cpuOveruseDetection);

		// Releases the EglBase of the previous call, or one made early by setRenderViews, before
		// making a new one, so only one lives at a time.
		if(rootEglBase != null)
		{
			rootEglBase.release();
		}
		rootEglBase = new EglBase();

		// Must come last, because startCall reads peerConnectionParameters, bInitiator, SipID and
		// calledID, all of which are set above.
		startCall();
	}

	/**
	 * Both renderers are initialized on the shared EglBase context, which is created here if init
	 * has not run yet. Init errors are logged and do not stop the other view. If a peer connection
	 * client already exists, it is handed the new views.
	 */
	public void setRenderViews(SurfaceViewRenderer local, SurfaceViewRenderer remote)
	{
		localRender = local;
		remoteRender = remote;

		if(rootEglBase == null)
		{
			rootEglBase = new EglBase();
		}
		if(localRender != null)
		{
			try
			{
				localRender.init(rootEglBase.getContext(), null);
			}
			catch (Exception e)
			{
				Log.e(TAG, e.toString());
			}
		}
		if(remoteRender != null)
		{
			try
			{
				remoteRender.init(rootEglBase.getContext(), null);
			}
			catch (Exception e)
			{
				Log.e(TAG, e.toString());
			}
		}
		if(localRender != null)
		{
			// Places the local view's surface above other media surfaces, so it can draw as an
			// overlay on the remote view.
			localRender.setZOrderMediaOverlay(true);
		}
		if (peerConnectionClient != null)
		{
			peerConnectionClient.setLocalRender(localRender);
			peerConnectionClient.setRemoteRender(remoteRender);
		}
	}

	/**
	 * Pass isInit true when the renderer has already been initialized; init is then skipped and
	 * the view is only stored and handed to the client.
	 */
	public void setRemoteRenderView(SurfaceViewRenderer remote, boolean isInit)
	{
		remoteRender = remote;

		if(rootEglBase == null)
		{
			rootEglBase = new EglBase();
		}
		if(remoteRender != null && !isInit)
		{
			try
			{
				remoteRender.init(rootEglBase.getContext(), null);
			}
			catch (Exception e)
			{
				Log.e(TAG, e.toString());
			}
		}

		if (peerConnectionClient != null)
		{
			peerConnectionClient.setRemoteRender(remoteRender);
		}
	}

	/**
	 * Does nothing in idle, which makes repeated calls harmless. Otherwise it stops the ringtone,
	 * drops the pending timeouts, closes the peer connection and audio manager, frees the EglBase,
	 * forgets the views, and returns to idle. Entering idle sends State_Idle.
	 */
	public void release()
	{
		if (getCurrentState().equals(idleState) == false)
		{
			stopAlram();
			clearCheckers();
			calledID = null;
			SipID = null;
			if (peerConnectionClient != null)
			{
				peerConnectionClient.close();
				peerConnectionClient = null;
			}
			if (audioManager != null)
			{
				audioManager.close();
				audioManager = null;
			}
			if (rootEglBase != null)
			{
				rootEglBase.release();
				rootEglBase = null;
			}
			localRender = null;
			remoteRender = null;

			setState(idleState);
		}
	}

	/**
	 * Sets up audio and the peer connection factory, then sends the opening message. The caller
	 * sends INVITE and waits for ACK; the callee sets up its peer connection side, replies ACK and
	 * waits for SDP. Without a live MQTT connection the call fails straight away.
	 */
	private void startCall()
	{
		Log.i(TAG, "startCall()");

		if(bInitiator)
		{
			// Only the caller opens its call screen here. The callee's screen is opened in
			// onRemoteDescription, once the offer has arrived.
			startCallActivity(true);
		}

		callStartedTimeMs = System.currentTimeMillis();
		// Create the audio manager.
		audioManager = AppRTCAudioManager.create(mContext, new Runnable()
		{
					// Called each time the audio state has been changed.
					@Override
					public void run()
					{
						onAudioManagerChangedState();
					}
				}
		);
		Log.d(TAG, "Initializing the audio manager...");
		// The audio manager is created and started before the peer connection factory, and
		// endCallInternal closes it again.
		audioManager.init();
		// Create peer connection client.
		peerConnectionClient = PeerConnectionClient.getInstance();


		Log.i(TAG, "createPeerConnectionFactory peerConnectionParameters=" + peerConnectionParameters);
		peerConnectionClient.createPeerConnectionFactory(mContext, peerConnectionParameters, PTCallManager.this);

		ClientManager mqttManager = ClientManager.getInstance(mContext);
		Connection connection = mqttManager.getConnection();
		if(mqttManager.isConnected() && connection != null)
		{
			PTSipMessage mqttMessage = new PTSipMessage();
			if(bInitiator)
			{
				mqttMessage.setMessageID(generateUUID());
				mqttMessage.setSipID(SipID);
				mqttMessage.setBody(null);
				mqttMessage.setFrom(userID);
				mqttMessage.setSubject(MessageSubjectRequest);
				mqttMessage.setReceived(false);
				mqttMessage.setTime(System.currentTimeMillis());
				mqttMessage.setTo(calledID);
				mqttMessage.setUserID(userID);
				// The state is set before publishing, so an ACK that comes back quickly is checked
				// against inviteState and accepted.
				setState(inviteState);
			}
			else
			{
				// The callee moves to waiting for SDP here, before its ACK is sent. Its signaling
				// parameters carry only the ICE servers, because the offer arrives later as an SDP
				// message.
				onConnectedToRoom(new AppRTCClient.SignalingParameters(getIceServers(), bInitiator, null, null, null, null, null));
				mqttMessage.setSipID(SipID);
				mqttMessage.setMessageID(generateUUID());
				mqttMessage.setBody(null);
				mqttMessage.setFrom(userID);
				mqttMessage.setSubject(MessageSubjectAck);
				mqttMessage.setReceived(false);
				mqttMessage.setTime(System.currentTimeMillis());
				mqttMessage.setTo(calledID);
				mqttMessage.setUserID(userID);
			}
			if(sipMessageExtendAttribute != null)
			{
				mqttMessage.addExtendAttribute(sipMessageExtendAttribute);
			}

			// The INVITE or ACK goes to the topic derived from the peer's user ID. If the publish
			// fails, the call ends with an error; if it succeeds, the first timeout is armed.
			mqttManager.publish(connection, ClientManager.getSipTurnTopicByUsername(calledID), mqttMessage.generateMessage(), 2, false, new PTMessageDeliveryCallback()
			{
				@Override
				public void onActionPerformed(boolean r, PTMessage.MessageStatus status)
				{
					Log.e(TAG, "publish r=" + r);

					if(!r)
					{
						disconnectWithErrorMessage("Failed to establish the connection, please try it again later. (3021)");
					}
					else
					{
						// The caller waits 10 s for ACK and the callee waits 10 s for the offer
						// SDP. When the timer runs out, it ends the call with an error.
						addTimeoutChecker(bInitiator ? TimeoutChecker_WaitingAck : TimeoutChecker_WaitingSdpAndIce, bInitiator ? TIMEOUT_WAITING_ACK : TIMEOUT_WAITING_SDP, new TimeoutAction()
						{
							@Override
							public void timeout()
							{
								if(bInitiator)
								{
									disconnectWithErrorMessage("The user is offline, please try it again later. (3022)");
								}
								else
								{
									disconnectWithErrorMessage("Failed to establish the connection, please try it again later. (3023)");
								}
							}
						});
					}
				}
			});
		}
		else
		{
			disconnectWithErrorMessage("Failed to establish the connection, please try it again later. (3024)");
		}
	}

	private void onAudioManagerChangedState()
	{
		Log.i(TAG, "onAudioManagerChangedState()");
	}

	/**
	 * Runs on mHandler after ICE connects. It stops the ringtone and the timeouts and marks the
	 * call connected, then starts one-second stats reports. It returns before notifying listeners
	 * if the call was already closed or failed meanwhile.
	 */
	private void callConnected()
	{
		Log.i(TAG, "callConnected()");
		stopAlram();
		clearCheckers();
		// onIceConnected has already set this state, so setState finds it current and skips the
		// transition.
		setState(bInitiator ? connectedStateA : connectedStateB);
		final long delta = System.currentTimeMillis() - callStartedTimeMs;
		Log.i(TAG, "Call connected: delay=" + delta + "ms");
		if (peerConnectionClient == null || isError())
		{
			Log.w(TAG, "Call is connected in closed or error state");
			return;
		}
		onStateChange(State_Connected, null);
		// Enable statistics callback.
		peerConnectionClient.enableStatsEvents(true, STAT_CALLBACK_PERIOD);
	}

	public void endCall()
	{
		endCallInternal(true);
	}

	/**
	 * Hangs up by sending BYE, then frees the media, passes through the disconnected state and
	 * returns to idle through release. callListener is false when disconnectWithErrorMessage does
	 * the teardown, because that method sends its own State_Disconnected with the error text.
	 */
	private void endCallInternal(boolean callListener)
	{
		Log.i(TAG, "endCall()=" + getCurrentState());
		// Returns early in idle, so a hangup that arrives again, for example both BYE and ICE
		// loss, does nothing the second time.
		if (getCurrentState().equals(idleState))
		{
			// already end
			return;
		}
		stopAlram();
		clearCheckers();
		// Must come before SipID is cleared, because the BYE message carries the current SipID.
		// disconnectFromRoom also clears calledID.
		disconnectFromRoom();
		SipID = null;
		if (peerConnectionClient != null)
		{
			peerConnectionClient.close();
			peerConnectionClient = null;
		}
		if (audioManager != null)
		{
			audioManager.close();
			audioManager = null;
		}

		setState(bInitiator ? disconnectedStateA : disconnectedStateB);
		if(callListener)
		{
			onStateChange(State_Disconnected, null);
		}

		release();
		Log.i(TAG, "endCall finish");
	}

	/**
	 * Ends the call once and reports State_Disconnected with the error text as info. Later errors
	 * in the same call only clear the timeouts, because isError stays true until the next init.
	 */
	private void disconnectWithErrorMessage(final String errorMessage)
	{
		Log.i(TAG, "disconnectWithErrorMessage() errorMessage="+errorMessage);
		Log.i(TAG, "disconnectWithErrorMessage() isError="+isError());
		clearCheckers();
		if (!isError())
		{
			isError = true;

			endCallInternal(false);

			onStateChange(State_Disconnected, errorMessage);
		}
	}

	private Toast logToast;

	private void logAndToast(String msg)
	{
		Log.i(TAG, "logAndToast() msg="+msg);
	}

	/**
	 * Runs on mHandler after the caller's ACK or the callee's start. The ICE servers are replaced
	 * with the current TURN values. If creating the peer connection throws, the call ends with an
	 * error. The caller then starts the offer; the callee applies any offer and candidates carried
	 * in params.
	 */
	private void onConnectedToRoomInternal(final AppRTCClient.SignalingParameters params)
	{
		Log.i(TAG, "onConnectedToRoomInternal() params="+params);
		params.iceServers = getIceServers();
		final long delta = System.currentTimeMillis() - callStartedTimeMs;

		signalingParameters = params;
		logAndToast("Creating peer connection, delay=" + delta + "ms");

		try
		{
			peerConnectionClient.createPeerConnection(rootEglBase.getContext(), localRender, remoteRender, signalingParameters);
		}
		catch (Exception e1)
		{
			disconnectWithErrorMessage("The user is busy, please try it again later. (30592)");
			return;
		}

		// The caller arms a 60 s timeout under the SDP checker ID. An SDP message that arrives
		// removes it again.
		if (signalingParameters.initiator)
		{
			logAndToast("Creating OFFER...");
			addTimeoutChecker(TimeoutChecker_WaitingSdpAndIce, TIMEOUT_WAITING_CONNECTING, new TimeoutAction()
			{
				@Override
				public void timeout()
				{
					disconnectWithErrorMessage("The user is busy, please try it again later. (3059)");
				}
			});

			// Create offer. Offer SDP will be sent to answering client in
			// PeerConnectionEvents.onLocalDescription event.
			peerConnectionClient.createOffer();
		}
		else
		{
			// For the callee params.offerSdp is null when called from startCall, so this branch
			// runs only when an offer comes with the parameters. The answer is created at once if
			// the user has already accepted; otherwise it waits for acceptCall.
			if (params.offerSdp != null)
			{
				peerConnectionClient.setRemoteDescription(params.offerSdp);
				logAndToast("Creating ANSWER...");
				// Create answer. Answer SDP will be sent to offering client in
				// PeerConnectionEvents.onLocalDescription event.
				if(acceptCall)
				{
					allowUserCreateAnswer = false;
					peerConnectionClient.createAnswer();
				}
				else
				{
					allowUserCreateAnswer = true;
				}
			}
			if (params.iceCandidates != null)
			{
				// Add remote ICE candidates from room.
				for (IceCandidate iceCandidate : params.iceCandidates)
				{
					peerConnectionClient.addRemoteIceCandidate(iceCandidate);
				}
			}
		}
	}

	// ----- Signaling callbacks ---------------------------------------------
	public void onConnectedToRoom(final AppRTCClient.SignalingParameters params)
	{
		// Moves to waiting for SDP before the peer connection exists. The setup itself is posted
		// to mHandler, so it runs after any message being handled now.
		Log.i(TAG, "onConnectedToRoom() params=" + params);
		setState(bInitiator ? waitingSdpStateA : waitingSdpStateB);
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				onConnectedToRoomInternal(params);
			}
		});
	}

	/**
	 * Called by receiveMessage with a parsed SDP message. The caller applies the answer and waits
	 * up to 60 s for ICE to connect. The callee applies the offer, creates the answer only if the
	 * user has already accepted, and then announces the incoming call and opens the call screen.
	 */
	public void onRemoteDescription(final SessionDescription sdp)
	{
		Log.i(TAG, "onRemoteDescription() sdp.description=" + sdp.description);
		Log.i(TAG, "onRemoteDescription() sdp.type=" + sdp.type);
		setState(bInitiator ? connectingStateA : connectingStateB);

		final long delta = System.currentTimeMillis() - callStartedTimeMs;
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{

				// After teardown the client is null, so a late SDP is logged and dropped.
				if (peerConnectionClient == null)
				{
					Log.e(TAG, "Received remote SDP for non-initialized peer connection.");
					return;
				}
				logAndToast("Received remote " + sdp.type + ", delay=" + delta + "ms");
				peerConnectionClient.setRemoteDescription(sdp);
				// Reads the parameters stored by onConnectedToRoomInternal. Both run on mHandler,
				// and the callee's setup was posted in startCall before its ACK went out.
				if (!signalingParameters.initiator)
				{
					logAndToast("Creating ANSWER...");
					// Create answer. Answer SDP will be sent to offering client in
					// PeerConnectionEvents.onLocalDescription event.
					if(acceptCall)
					{
						allowUserCreateAnswer = false;
						peerConnectionClient.createAnswer();
					}
					else
					{
						allowUserCreateAnswer = true;
					}

					onStateChange(State_IncomingCall, null);

					startCallActivity(false);

				}
				else
				{
					addTimeoutChecker(TimeoutChecker_WaitingConnected, TIMEOUT_WAITING_CONNECTING, new TimeoutAction()
					{
						@Override
						public void timeout()
						{
							disconnectWithErrorMessage("Failed to establish the connection, please try it again later. (3025)");
						}
					});
				}
			}
		});
	}

	/**
	 * Remote candidates are applied on mHandler, in arrival order. Any candidate that arrives
	 * after teardown is dropped.
	 */
	public void onRemoteIceCandidate(final IceCandidate candidate)
	{
		Log.i(TAG, "onRemoteIceCandidate() candidate.sdpMid=" + candidate.sdpMid);
		Log.i(TAG, "onRemoteIceCandidate() candidate.sdp=" + candidate.sdp);
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (peerConnectionClient == null)
				{
					Log.e(TAG, "Received ICE candidate for non-initialized peer connection.");
					return;
				}
				peerConnectionClient.addRemoteIceCandidate(candidate);
			}
		});
	}

	/**
	 * Sets the disconnected state right away, then hangs up on mHandler without an error message.
	 */
	public void onChannelClose()
	{
		Log.i(TAG, "onChannelClose()");
		setState(bInitiator ? disconnectedStateA : disconnectedStateB);
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				logAndToast("Remote end hung up; dropping PeerConnection");
				endCall();
			}
		});
	}

	/**
	 * The error teardown runs on mHandler, and the description text is appended to the message
	 * that listeners receive.
	 */
	public void onChannelError(final String description)
	{
		Log.i(TAG, "onChannelError() description=" + description);
		clearCheckers();
		setState(bInitiator ? disconnectedStateA : disconnectedStateB);
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				disconnectWithErrorMessage("Connection error. (3026)\n" + description);
			}
		});
	}

	// -----Implementation of PeerConnectionClient.PeerConnectionEvents.---------
	// Send local peer connection SDP and ICE candidates to remote party.
	@Override
	public void onLocalDescription(final SessionDescription sdp)
	{
		// Called when the local offer or answer is ready. The caller sends it as the offer, and
		// the callee sends it as the answer, which also arms the final timeout.
		setState(bInitiator ? connectingStateA : connectingStateB);
		Log.i(TAG, "onLocalDescription() sdp.description=" + sdp.description);
		Log.i(TAG, "onLocalDescription() sdp.type=" + sdp.type);
		final long delta = System.currentTimeMillis() - callStartedTimeMs;
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				logAndToast("Sending " + sdp.type + ", delay=" + delta + "ms");
				if (bInitiator)
				{
					sendOfferSdp(sdp);
				}
				else
				{
					sendAnswerSdp(sdp);
				}
			}
		});
	}

	/**
	 * Each local candidate is published as its own ICE message. Publish failures are only logged
	 * and do not end the call.
	 */
	@Override
	public void onIceCandidate(final IceCandidate candidate)
	{
		Log.i(TAG, "onIceCandidate() candidate.sdpMid=" + candidate.sdpMid);
		Log.i(TAG, "onIceCandidate() candidate.sdp=" + candidate.sdp);
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				sendLocalIceCandidate(candidate);
			}
		});
	}

	/**
	 * Drops all pending timeouts at once, so no stale timeout can end the call that has just
	 * connected.
	 */
	@Override
	public void onIceConnected()
	{
		Log.i(TAG, "onIceConnected()");
		clearCheckers();
		setState(bInitiator ? connectedStateA : connectedStateB);
		final long delta = System.currentTimeMillis() - callStartedTimeMs;
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				logAndToast("ICE connected, delay=" + delta + "ms");
				iceConnected = true;
				callConnected();
			}
		});
	}

	/**
	 * Loss of ICE ends the call as a normal hangup, with no error text, and BYE is sent to the
	 * peer.
	 */
	@Override
	public void onIceDisconnected()
	{
		Log.i(TAG, "onIceDisconnected()");
		clearCheckers();
		setState(bInitiator ? disconnectedStateA : disconnectedStateB);
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				logAndToast("ICE disconnected");
				iceConnected = false;
				endCall();
			}
		});
	}

	/**
	 * Only clears the timeouts; the teardown itself is done by whichever path closed the
	 * connection.
	 */
	@Override
	public void onPeerConnectionClosed()
	{
		Log.i(TAG, "onPeerConnectionClosed()");
		clearCheckers();
	}

	/**
	 * Reports are passed on only while connected and error-free; the info object is the
	 * StatsReport array.
	 */
	@Override
	public void onPeerConnectionStatsReady(final StatsReport[] reports)
	{
		Log.i(TAG, "onPeerConnectionStatsReady()");
		if (!isError && iceConnected)
		{
			onStateChange(State_UpdateEncodeStatistic, reports);
		}
	}

	/**
	 * Unlike onChannelError, this runs the teardown at once and does not post it to mHandler.
	 */
	@Override
	public void onPeerConnectionError(final String description)
	{
		Log.i(TAG, "onPeerConnectionError() description=" + description);
		clearCheckers();
		setState(bInitiator ? disconnectedStateA : disconnectedStateB);
		disconnectWithErrorMessage("Connection error. (3027)\n" + description);
	}

	/**
	 * No screen is opened until setStartCallingActivityCallback has been called.
	 */
	public void startCallActivity(boolean isInitiator)
	{
		if(mStartCallingActivityCallback != null)
		{
			mStartCallingActivityCallback.startCallingActivity(isInitiator);
		}
	}

	/**
	 * Ringing and off-hook both count as in use. An INVITE that arrives while the phone is in use
	 * gets a BUSY reply.
	 */
	public boolean isPhoneInUse()
	{
		TelephonyManager mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		int state = mTelephonyManager.getCallState();
		Log.e(TAG, "isPhoneInUse state=" + state);
		if(state == TelephonyManager.CALL_STATE_IDLE)
		{
			return false;
		}
		return true;

	}

	private TelephonyManager mTelephonyManager;
	private PhoneCallListener mPhoneCallListener;
	private AudioManager mAudioManager;
	private int lastRingerMode;

	/**
	 * Watches only call state changes, so of the listener's methods only onCallStateChanged is
	 * called.
	 */
	private void initPhoneMonitor()
	{
		mPhoneCallListener = new PhoneCallListener();
		mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		mTelephonyManager.listen(mPhoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	/**
	 * Hangs up the phone's own call through the hidden getITelephony method, using reflection. Any
	 * failure is only logged.
	 */
	private void endRealCall()
	{
		try {
			Method getITelephonyMethod = TelephonyManager.class.getDeclaredMethod("getITelephony",	(Class[])null);
			getITelephonyMethod.setAccessible(true);
			ITelephony iTelephony = (ITelephony) getITelephonyMethod.invoke(mTelephonyManager, (Object[])null);
			iTelephony.endCall();
			Log.v(this.getClass().getName(), "endCall......");
		} catch (Exception e) {
			Log.e(this.getClass().getName(), "endCallError", e);
		}
	}



	/**
	 * Lets a telephone call interrupt nothing while an app call is active: on ringing, it hangs up
	 * the phone call and then restores the ringer mode.
	 */
	public class PhoneCallListener extends PhoneStateListener //继承PhoneStateListener用于listen话路状态
	{
		@Override
		public void onCallStateChanged(int state, String incomingNumber)
		{
			// The ringer is silenced before the state is examined, and every handled state
			// restores the mode saved here. A state value outside the three cases would leave it
			// silent.
			lastRingerMode = mAudioManager.getRingerMode();
			mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			Log.v(this.getClass().getName(), "onCallStateChanged-state: " + state); //state为最新状态
			Log.v(this.getClass().getName(), "onCallStateChanged-incomingNumber: " + incomingNumber);//incomingNumber为来电号码
			switch(state)
			{

				case TelephonyManager.CALL_STATE_IDLE:
					mAudioManager.setRingerMode(lastRingerMode);
					break;
				case TelephonyManager.CALL_STATE_RINGING:
					// An incoming phone call is ended only when this manager is not idle, that is,
					// while an app call is being set up or is in progress.
					if(!getCurrentState().equals(idleState))
					{
						endRealCall();
					}
					mAudioManager.setRingerMode(lastRingerMode);
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					mAudioManager.setRingerMode(lastRingerMode);
					break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}

		/**
		 * These overrides only log and pass through; they are not called, because only call state
		 * is subscribed.
		 */
		@Override
		public void onDataConnectionStateChanged(int state)
		{
			Log.v(this.getClass().getName(), "onDataConnectionStateChanged-state: " + state);
			super.onDataConnectionStateChanged(state);
		}


		@Override
		public void onDataConnectionStateChanged(int state, int networkType)
		{
			Log.v(this.getClass().getName(), "onDataConnectionStateChanged-state: " + state);
			Log.v(this.getClass().getName(), "onDataConnectionStateChanged-networkType: " + networkType);
			super.onDataConnectionStateChanged(state, networkType);
		}
		@Override
		public void onServiceStateChanged(ServiceState serviceState)
		{
			Log.v(this.getClass().getName(), "onServiceStateChanged-ServiceState: " + serviceState);
			super.onServiceStateChanged(serviceState);
		}
		@Override
		public void onSignalStrengthChanged(int asu)
		{
			Log.v(this.getClass().getName(), "onSignalStrengthChanged-asu: " + asu);
			super.onSignalStrengthChanged(asu);
		}

		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength)
		{
			Log.v(this.getClass().getName(), "onSignalStrengthsChanged-signalStrength: " + signalStrength);
			super.onSignalStrengthsChanged(signalStrength);
		}
	}

	/**
	 * Reacts to MQTT connection changes. On connect, it reports Registered and installs a fresh
	 * message callback; on disconnect, it reports Unregistered, removes the callback, and ends any
	 * call whose media is not yet connected.
	 */
	private BroadcastReceiver mqttStatusReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			Log.e(TAG, "mqttStatusReceiver onReceive");

			ClientManager clientManager = ClientManager.getInstance(mContext);

			if(intent != null && clientManager != null)
			{
				String clientID = intent.getStringExtra(ClientManager.Key_Server_Connection_Change_ClientID);

				Log.e(TAG, "mqttStatusReceiver clientID=" + clientID);
				// Broadcasts for another client ID are ignored, so a stale connection cannot
				// change this manager's state. A broadcast without a client ID is still handled.
				if(clientID != null && !clientID.equals(clientManager.getCurrentClientId()))
				{
					Log.e(TAG, "mqttStatusReceiver return");
					return;
				}
			}

			if(clientManager.isConnected())
			{
				onStateChange(State_Registered, null);
				// The old callback is removed first, so that after a reconnect each message is
				// delivered once and not once per callback.
				if(messageReceivedCallback != null)
				{
					Log.e(TAG, "mqttStatusReceiver removeReceiveMessageCallback");
					clientManager.removeReceiveMessageCallback(messageReceivedCallback);
				}
				messageReceivedCallback = new ClientManager.ReceiveMessageCallback()
				{
					@Override
					public void receiveMessage(final String msgID, final String from, String subject, final Object body, final long timestamp, final Object ext)
					{
						Log.e(TAG, "receiveMessage from=" + from);
						Log.e(TAG, "receiveMessage body=" + body);
						Log.e(TAG, "receiveMessage timestamp=" + timestamp);
						Log.e(TAG, "receiveMessage ext=" + ext);
						// The ext data may carry TURN server details; any url, username or
						// password found there replaces the stored value used by getIceServers.
						if(ext != null && ext instanceof HashMap)
						{
							@SuppressWarnings("unchecked")
							HashMap<String, String> map = (HashMap<String, String>)ext;
							if(map.containsKey("url"))
							{
								turnUrl = map.get("url");
							}
							if(map.containsKey("username"))
							{
								turnUsername = map.get("username");
							}
							if(map.containsKey("password"))
							{
								turnPassword = map.get("password");
							}
							Log.e(TAG, "ice turnUrl=" + turnUrl);
							Log.e(TAG, "ice turnUsername=" + turnUsername);
							Log.e(TAG, "ice turnPassword=" + (turnPassword != null ? "***" : null));
						}
						else if(ext != null && ext instanceof JSONObject)
						{
							// The TURN keys are removed from the JSONObject, so they are no longer
							// in ext when it is handed to parseMessageFromServer below.
							JSONObject json = (JSONObject)ext;
							if(json.has("url"))
							{
								try
								{
									turnUrl = json.getString("url");
									json.remove("url");
								}
								catch (JSONException e)
								{
									e.printStackTrace();
								}
							}
							if(json.has("username"))
							{
								try
								{
									turnUsername = json.getString("username");
									json.remove("username");
								}
								catch (JSONException e)
								{
									e.printStackTrace();
								}
							}
							if(json.has("password"))
							{
								try
								{
									turnPassword = json.getString("password");
									json.remove("password");
								}
								catch (JSONException e)
								{
									e.printStackTrace();
								}
							}
							Log.e(TAG, "ice turnUrl=" + turnUrl);
							Log.e(TAG, "ice turnUsername=" + turnUsername);
							Log.e(TAG, "ice turnPassword=" + (turnPassword != null ? "***" : null));
						}


						final PTSipMessage mqttMessage = new PTSipMessage();
						mqttMessage.parseMessageFromServer(msgID, from, body, "sip", timestamp, ext);

						// The message is handed to the state machine with MSG_Receive_Message.
						// Each state class forwards it to mHandler, which calls receiveMessage.
						Message msg = obtainMessage();
						msg.what = MSG_Receive_Message;
						msg.obj = mqttMessage;
						sendMessage(msg);
					}

					@Override
					public String getType()
					{
						return "sip";
					}
				};
				clientManager.addReceiveMessageCallback(messageReceivedCallback);
				Log.e(TAG, "mqttStatusReceiver addReceiveMessageCallback");
			}
			else
			{
				// A call whose media is already connected survives the loss of signaling; a call
				// still being set up is ended.
				if (getCurrentState().equals(idleState) == false && isCallConnected() == false)
				{
					endCall();
				}
				onStateChange(State_Unregistered, null);
				if(messageReceivedCallback != null)
				{
					clientManager.removeReceiveMessageCallback(messageReceivedCallback);
					messageReceivedCallback = null;
				}
			}
		}
	};

	/**
	 * Routes one signaling message. An INVITE starts a callee call if the manager is idle and the
	 * phone is free; otherwise it gets a BUSY reply. Other subjects are acted on only when both
	 * sender and SIP ID match the current call. Unmatched CANCEL, BUSY or BYE from the current
	 * peer ends the call, and any other unmatched message gets a CANCEL reply.
	 */
	private void receiveMessage(PTSipMessage mqttMessage)
	{

		Log.e(TAG, "receiveMessage current state=" + getCurrentState());

		if (MessageSubjectRequest.equals(mqttMessage.getSubject()))
		{
			boolean isPhoneUse = isPhoneInUse();
			if (!isPhoneUse && getCurrentState().equals(idleState))
			{

				calledID = mqttMessage.getFrom();
				SipID = mqttMessage.getSipID();
				// An INVITE without sender or SIP ID is logged and ignored, and the manager stays
				// idle.
				if (calledID == null)
				{
					Log.e(TAG, "MessageSubjectRequest calledID=" + calledID);
				}
				else if (SipID == null)
				{
					Log.e(TAG, "MessageSubjectRequest SipID=" + SipID);
				}
				else
				{
					Map<String, Object> extMap = mqttMessage.getExtMap();
					Log.e(TAG, "getExtMap="+ extMap);
					if(extMap != null && extMap.size() != 0)
					{
						Map<String, String> sipMsgExt = new HashMap<String, String>();
						Set<String> keySet = extMap.keySet();
						for(String key : keySet)
						{
							Object value = extMap.get(key);
							// Only String values are kept. For example {"room":"a","n":5} gives
							// {"room":"a"}, and a map with no String values gives an empty result,
							// which falls back to init without attributes.
							if(value instanceof String)
							{
								sipMsgExt.put(key, (String)value);
							}
						}
						Log.e(TAG, "sipMsgExt="+ sipMsgExt);
						if(sipMsgExt != null && sipMsgExt.size() != 0)
						{
							init(false, calledID, sipMsgExt);
						}
						else
						{
							init(false, calledID);
						}
					}
					else
					{
						init(false, calledID);
					}
				}
			}
			else
			{
				// Busy reply: it is sent to the INVITE's sender and echoes the INVITE's SIP ID, so
				// the sender can match it to its own call.
				ClientManager mqttManager = ClientManager.getInstance(mContext);
				Connection connection = mqttManager.getConnection();
				if (mqttManager.isConnected() && connection != null)
				{
					String from = mqttMessage.getFrom();
					String targetSipID = mqttMessage.getSipID();

					PTSipMessage mqttMessage1 = new PTSipMessage();
					mqttMessage1.setSipID(targetSipID);
					mqttMessage1.setMessageID(generateUUID());
					mqttMessage1.setBody(null);
					mqttMessage1.setFrom(userID);
					mqttMessage1.setSubject(MessageSubjectBusy);
					mqttMessage1.setReceived(false);
					mqttMessage1.setTime(System.currentTimeMillis());
					mqttMessage1.setTo(from);
					mqttMessage1.setUserID(userID);
					if(sipMessageExtendAttribute != null)
					{
						mqttMessage1.addExtendAttribute(sipMessageExtendAttribute);
					}

					mqttManager.publish(connection, ClientManager.getSipTurnTopicByUsername(from), mqttMessage1.generateMessage(), 2, false, new PTMessageDeliveryCallback()
					{
						@Override
						public void onActionPerformed(boolean r, PTMessage.MessageStatus status)
						{
							Log.e(TAG, "publish r=" + r);
							if (!r)
							{
								Log.e(TAG, "Failed to send connection message 106");
							}
						}
					});
				}
			}
		}
		else
		{
			// Both the peer ID and the SIP ID must match; a message from the same peer about
			// another session falls to the else branch.
			if (calledID != null && calledID.equals(mqttMessage.getFrom()) && SipID != null && SipID.equals(mqttMessage.getSipID()))
			{
				// CANCEL and BUSY from the peer both end the call with a busy error.
				if (MessageSubjectCancel.equals(mqttMessage.getSubject()))
				{
					clearCheckers();
					if (getCurrentState().equals(idleState) == false)
					{
						disconnectWithErrorMessage("The user is busy, please try it again later. (3030)");
					}
				}
				else if (MessageSubjectBusy.equals(mqttMessage.getSubject()))
				{
					clearCheckers();
					if (getCurrentState().equals(idleState) == false)
					{
						disconnectWithErrorMessage("The user is busy, please try it again later. (3031)");
					}
				}
				else if (MessageSubjectAck.equals(mqttMessage.getSubject()))
				{
					// ACK is accepted only in inviteState, that is, when this side sent INVITE and
					// has not yet moved on. In any other state the call fails.
					removeTimeoutChecker(TimeoutChecker_WaitingAck);
					IState currentState = getCurrentState();
					if (currentState.equals(inviteState))
					{
						onConnectedToRoom(new AppRTCClient.SignalingParameters(getIceServers(), bInitiator, null, null, null, null, null));
					}
					else
					{
						Log.e(TAG, "RTC is not initialized or not sent INVITE getCurrentState()=" + currentState + "| inviteState=" + inviteState);
						disconnectWithErrorMessage("Failed to establish the connection, please try it again later. (3033)");
					}
				}
				else if (MessageSubjectSDP.equals(mqttMessage.getSubject()))
				{
					// The SDP timeout is removed before the state check, so an SDP that arrives in
					// a wrong state still cancels that timeout.
					removeTimeoutChecker(TimeoutChecker_WaitingSdpAndIce);
					State state = (State) getCurrentState();
					if (state.equals(waitingSdpStateA) || state.equals(connectingStateA) || state.equals(waitingSdpStateB) || state.equals(connectingStateB))
					{
						String body = mqttMessage.getBody();
						if (body == null)
						{
							Log.e(TAG, "Sdp is null");
							disconnectWithErrorMessage("Failed to establish the connection, please try it again later. (3034)");
						}
						else
						{
							// The body is expected to be JSON holding "type" and "description", in
							// the form sendOfferSdp and sendAnswerSdp produce. A parse error is
							// only printed and the message is dropped.
							JSONTokener tokener = new JSONTokener(body);
							try
							{
								JSONObject object = (JSONObject) tokener.nextValue();
								String type = object.getString("type");
								String desc = object.getString("description");
								SessionDescription sdp = new SessionDescription(SessionDescription.Type.fromCanonicalForm(type), desc);
								onRemoteDescription(sdp);
							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}
						}
					}
				}
				else if (MessageSubjectICE.equals(mqttMessage.getSubject()))
				{
					// ICE messages are accepted only while waiting for SDP or connecting.
					// Candidates that arrive earlier or later are ignored.
					State state = (State) getCurrentState();
					if (state.equals(waitingSdpStateA) || state.equals(connectingStateA) || state.equals(waitingSdpStateB) || state.equals(connectingStateB))
					{
						String body = mqttMessage.getBody();
						if (body == null)
						{
							Log.e(TAG, "iceCandidate is null");
						}
						else
						{
							JSONTokener tokener = new JSONTokener(body);
							try
							{
								JSONObject object = (JSONObject) tokener.nextValue();
								// The body is expected to be JSON holding "sdp", "sdpMid" and
								// "sdpMLineIndex", in the form sendLocalIceCandidate produces.
								String sdp = object.getString("sdp");
								String sdpMid = object.getString("sdpMid");
								int sdpMLineIndex = object.getInt("sdpMLineIndex");
								IceCandidate iceCandidate = new IceCandidate(sdpMid, sdpMLineIndex, sdp);
								onRemoteIceCandidate(iceCandidate);
							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}
						}

					}
				}
				else if (MessageSubjectBYE.equals(mqttMessage.getSubject()))
				{
					// BYE ends the call without an error message, and endCall sends a BYE back.
					clearCheckers();
					if (getCurrentState().equals(idleState) == false)
					{
						endCall();
					}
				}
			}
			else
			{
				Log.e(TAG, "No action after receiving message (calledID=" + calledID + " | SipID =" + SipID + " )");
				if (MessageSubjectCancel.equals(mqttMessage.getSubject()) || MessageSubjectBusy.equals(mqttMessage.getSubject()) || MessageSubjectBYE.equals(mqttMessage.getSubject()))
				{
					Log.e(TAG, "No action after receiving message (subject=" + mqttMessage.getSubject() + " | state =" + getCurrentState() + " )");
					// Here the SIP ID did not match, but a CANCEL, BUSY or BYE from the current
					// peer still ends a call that is not idle.
					if (calledID != null && calledID.equals(mqttMessage.getFrom()) && getCurrentState().equals(idleState) == false)
					{
						endCall();
					}
				}
				else
				{
					// Any other unmatched message is answered with CANCEL, using the sender's own
					// SIP ID, so the sender can drop its session.
					ClientManager mqttManager = ClientManager.getInstance(mContext);
					Connection connection = mqttManager.getConnection();
					if (mqttManager.isConnected() && connection != null)
					{
						String from = mqttMessage.getFrom();
						String targetSipID = mqttMessage.getSipID();

						PTSipMessage mqttMessage1 = new PTSipMessage();
						mqttMessage1.setSipID(targetSipID);
						mqttMessage1.setMessageID(generateUUID());
						mqttMessage1.setBody(null);
						mqttMessage1.setFrom(userID);
						mqttMessage1.setSubject(MessageSubjectCancel);
						mqttMessage1.setReceived(false);
						mqttMessage1.setTime(System.currentTimeMillis());
						mqttMessage1.setTo(from);
						mqttMessage1.setUserID(userID);
						if(sipMessageExtendAttribute != null)
						{
							mqttMessage1.addExtendAttribute(sipMessageExtendAttribute);
						}

						mqttManager.publish(connection, ClientManager.getSipTurnTopicByUsername(from), mqttMessage1.generateMessage(), 2, false, new PTMessageDeliveryCallback()
						{
							@Override
							public void onActionPerformed(boolean r, PTMessage.MessageStatus status)
							{
								Log.e(TAG, "publish r=" + r);
								if (!r)
								{
									Log.e(TAG, "Failed to send connection message 108");
								}
							}
						});
					}
				}
			}
		}
	}


	/**
	 * Subject strings of the signaling messages. Both sides compare them exactly, so changing one
	 * breaks interoperation with the peer.
	 */
	private static final String MessageSubjectRequest = "INVITE";
	private static final String MessageSubjectAck = "ACK";
	private static final String MessageSubjectBusy = "BUSY";
	private static final String MessageSubjectCancel = "CANCEL";
	private static final String MessageSubjectSDP = "SDP";
	private static final String MessageSubjectICE = "ICE";
	private static final String MessageSubjectBYE = "BYE";
	/**
	 * TURN server details, filled only from the ext data of received messages and read by
	 * getIceServers.
	 */
	private String turnUrl;
	private String turnUsername;
	private String turnPassword;
	/**
	 * Returns the MD5 digest as 32 lowercase hexadecimal characters. Each char is cast to one
	 * byte, so only its low eight bits enter the digest.
	 */
	public static String MD5(String str)
	{        // 生成一个MD5加密计算摘要
		MessageDigest md;
		try
		{
			md = MessageDigest.getInstance("MD5");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return "";
		}

		char[] charArray = str.toCharArray();
		byte[] byteArray = new byte[charArray.length];

		for (int i = 0; i < charArray.length; i++) byteArray[i] = (byte) charArray[i];
		byte[] md5Bytes = md.digest(byteArray);// 计算md5函数

		StringBuffer hexValue = new StringBuffer();
		for (int i = 0; i < md5Bytes.length; i++)        // 把每个byte做一次 & 运算
		{
			// Masking with 0xff turns a negative byte into 0..255, and single-digit values get a
			// leading zero. For example 0x0a becomes "0a", and a byte of -1 becomes "ff".
			int val = md5Bytes[i] & 0xff;
			if (val < 16)
			{
				hexValue.append("0");
			}
			hexValue.append(Integer.toHexString(val));
		}
		return hexValue.toString();
	}

	/**
	 * Timeouts in milliseconds: 10 s each for ACK, the first SDP and, after sending the answer,
	 * the connection; 60 s for the caller's wait for the answer and for ICE.
	 */
	private static final int TIMEOUT_WAITING_ACK = 10 * 1000;
	private static final int TIMEOUT_WAITING_SDP = 10 * 1000;
	private static final int TIMEOUT_WAITING_ICE = 10 * 1000;
	private static final int TIMEOUT_WAITING_CONNECTING = 60 * 1000;

	/**
	 * Replaced with random IDs on each initInternal; these initial values are only used before the
	 * first call.
	 */
	private String TimeoutChecker_WaitingAck = "TimeoutChecker_WaitingAck";
	private String TimeoutChecker_WaitingSdpAndIce = "TimeoutChecker_WaitingSdpAndIce";
	private String TimeoutChecker_WaitingConnected = "TimeoutChecker_WaitingConnected";

	/**
	 * Interval in milliseconds for the stats reports turned on in callConnected.
	 */
	private static final int STAT_CALLBACK_PERIOD = 1000;

	/**
	 * Sends the local offer as an SDP message, whose body is JSON with the canonical type and
	 * description. A failed publish or a missing connection ends the call.
	 */
	public void sendOfferSdp(SessionDescription sdp)
	{
		ClientManager mqttManager = ClientManager.getInstance(mContext);
		Connection connection = mqttManager.getConnection();

		if (mqttManager.isConnected() && connection != null)
		{

			PTSipMessage mqttMessage = new PTSipMessage();
			mqttMessage.setSipID(SipID);
			mqttMessage.setMessageID(generateUUID());
			JSONObject object = new JSONObject();
			try
			{
				object.put("type", sdp.type.canonicalForm());
				object.put("description", sdp.description);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			mqttMessage.setBody(object.toString());
			mqttMessage.setFrom(userID);
			mqttMessage.setSubject(MessageSubjectSDP);
			mqttMessage.setReceived(false);
			mqttMessage.setTime(System.currentTimeMillis());
			mqttMessage.setTo(calledID);
			mqttMessage.setUserID(userID);
			if(sipMessageExtendAttribute != null)
			{
				mqttMessage.addExtendAttribute(sipMessageExtendAttribute);
			}

			mqttManager.publish(connection, ClientManager.getSipTurnTopicByUsername(calledID), mqttMessage.generateMessage(), 2, false, new PTMessageDeliveryCallback()
			{
				@Override
				public void onActionPerformed(boolean r, PTMessage.MessageStatus status)
				{
					Log.e(TAG, "publish r=" + r);
					if (!r)
					{
						disconnectWithErrorMessage("Failed to establish the connection, please try it again later. (3035)");
					}
				}
			});
		}
		else
		{
			disconnectWithErrorMessage("Failed to establish the connection, please try it again later. (3037)");
		}
	}

	/**
	 * Same message as sendOfferSdp, but after a successful publish it gives the caller 10 s to
	 * complete the connection; onIceConnected clears that timeout.
	 */
	public void sendAnswerSdp(SessionDescription sdp)
	{
		ClientManager mqttManager = ClientManager.getInstance(mContext);
		Connection connection = mqttManager.getConnection();

		if (mqttManager.isConnected() && connection != null)
		{
			PTSipMessage mqttMessage = new PTSipMessage();
			mqttMessage.setSipID(SipID);
			mqttMessage.setMessageID(generateUUID());
			JSONObject object = new JSONObject();
			try
			{
				object.put("type", sdp.type.canonicalForm());
				object.put("description", sdp.description);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			mqttMessage.setBody(object.toString());
			mqttMessage.setFrom(userID);
			mqttMessage.setSubject(MessageSubjectSDP);
			mqttMessage.setReceived(false);
			mqttMessage.setTime(System.currentTimeMillis());
			mqttMessage.setTo(calledID);
			mqttMessage.setUserID(userID);
			if(sipMessageExtendAttribute != null)
			{
				mqttMessage.addExtendAttribute(sipMessageExtendAttribute);
			}

			mqttManager.publish(connection, ClientManager.getSipTurnTopicByUsername(calledID), mqttMessage.generateMessage(), 2, false, new PTMessageDeliveryCallback()
			{
				@Override
				public void onActionPerformed(boolean r, PTMessage.MessageStatus status)
				{
					Log.e(TAG, "publish r=" + r);
					if (!r)
					{
						disconnectWithErrorMessage("Failed to establish the connection, please try it again later. (3038)");
					}
					else
					{
						addTimeoutChecker(TimeoutChecker_WaitingConnected, TIMEOUT_WAITING_ICE, new TimeoutAction()
						{
							@Override
							public void timeout()
							{
								disconnectWithErrorMessage("Failed to establish the connection, please try it again later. (3039)");
							}
						});
					}
				}
			});
		}
		else
		{
			disconnectWithErrorMessage("Failed to establish the connection, please try it again later. (3040)");
		}
	}

	/**
	 * Failures are only logged, because losing one candidate does not by itself stop negotiation.
	 */
	public void sendLocalIceCandidate(IceCandidate candidate)
	{
		ClientManager mqttManager = ClientManager.getInstance(mContext);
		Connection connection = mqttManager.getConnection();

		if (mqttManager.isConnected() && connection != null)
		{
			PTSipMessage mqttMessage = new PTSipMessage();
			mqttMessage.setSipID(SipID);
			mqttMessage.setMessageID(generateUUID());
			JSONObject object = new JSONObject();
			try
			{
				object.put("sdp", candidate.sdp);
				object.put("sdpMid", candidate.sdpMid);
				object.put("sdpMLineIndex", candidate.sdpMLineIndex);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			mqttMessage.setBody(object.toString());
			mqttMessage.setFrom(userID);
			mqttMessage.setSubject(MessageSubjectICE);
			mqttMessage.setReceived(false);
			mqttMessage.setTime(System.currentTimeMillis());
			mqttMessage.setTo(calledID);
			mqttMessage.setUserID(userID);
			if(sipMessageExtendAttribute != null)
			{
				mqttMessage.addExtendAttribute(sipMessageExtendAttribute);
			}

			mqttManager.publish(connection, ClientManager.getSipTurnTopicByUsername(calledID), mqttMessage.generateMessage(), 2, false, new PTMessageDeliveryCallback()
			{
				@Override
				public void onActionPerformed(boolean r, PTMessage.MessageStatus status)
				{
					Log.e(TAG, "publish r=" + r);
					if (!r)
					{
						Log.e(TAG, "Failed to send connection message when sendLocalIceCandidate");
					}
				}
			});
		}
		else
		{
			Log.e(TAG, "Failed to send connection message when sendLocalIceCandidate, no mqtt connection");

		}
	}

	/**
	 * Sends BYE to the current peer, if there is one and the connection is up, then forgets the
	 * peer either way. A second call therefore sends nothing.
	 */
	public void disconnectFromRoom()
	{
		ClientManager mqttManager = ClientManager.getInstance(mContext);
		Connection connection = mqttManager.getConnection();

		if (mqttManager.isConnected() && connection != null && calledID != null)
		{
			PTSipMessage mqttMessage = new PTSipMessage();
			mqttMessage.setSipID(SipID);
			mqttMessage.setMessageID(generateUUID());
			mqttMessage.setBody(null);
			mqttMessage.setFrom(userID);
			mqttMessage.setSubject(MessageSubjectBYE);
			mqttMessage.setReceived(false);
			mqttMessage.setTime(System.currentTimeMillis());
			mqttMessage.setTo(calledID);
			mqttMessage.setUserID(userID);
			if(sipMessageExtendAttribute != null)
			{
				mqttMessage.addExtendAttribute(sipMessageExtendAttribute);
			}

			mqttManager.publish(connection, ClientManager.getSipTurnTopicByUsername(calledID), mqttMessage.generateMessage(), 2, false, new PTMessageDeliveryCallback()
			{
				@Override
				public void onActionPerformed(boolean r, PTMessage.MessageStatus status)
				{
					Log.e(TAG, "publish r=" + r);
					if (!r)
					{
						Log.e(TAG, "Failed to send connection message (disconnectFromRoom)");
					}
				}
			});
		}
		else
		{
			Log.e(TAG, "disconnectFromRoom mqttManager.isConnected()=" + mqttManager.isConnected());
			Log.e(TAG, "disconnectFromRoom connection=" + connection);
			Log.e(TAG, "disconnectFromRoom calledID=" + calledID);
		}
		calledID = null;

	}

	/**
	 * Removes every pending timeout action. The delayed runnables stay posted, but they find no
	 * entry and do nothing.
	 */
	private void clearCheckers()
	{
		checkMap.clear();
	}

	/**
	 * Registers a named timeout. After time ms it removes its entry and runs the action, unless
	 * removeTimeoutChecker or clearCheckers removed the entry first. A null action is replaced by
	 * noAction.
	 */
	private void addTimeoutChecker(final String checkerID, final long time, TimeoutAction action)
	{
		final TimeoutAction action1 = action == null ? noAction : action;
		checkMap.put(checkerID, action1);
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				// The action is read by ID when the timer fires, so removing the ID beforehand is
				// what cancels it.
				TimeoutAction action = checkMap.get(checkerID);
				removeTimeoutChecker(checkerID);
				if (action != null)
				{
					action.timeout();
				}
			}
		}, time);
	}

	private void removeTimeoutChecker(String checkerID)
	{
		if (checkerID != null)
		{
			checkMap.remove(checkerID);
		}
	}

	interface TimeoutAction
	{
		void timeout();
	}

	private TimeoutAction noAction = new TimeoutAction()
	{
		@Override
		public void timeout()
		{

		}
	};

	/**
	 * Pending timeouts by checker ID. It is read and changed from the posted runnables and from
	 * the signaling paths.
	 */
	private HashMap<String, TimeoutAction> checkMap = new HashMap<String, TimeoutAction>();

	/**
	 * Created with no Looper argument, so it runs on the Looper of the thread that built the
	 * manager. Timeouts, posted callbacks, listener notifications and received signaling messages
	 * all run here, one after another.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			Log.e(TAG, "handleMessage msg.what=" + msg.what);
			Log.e(TAG, "handleMessage msg.obj=" + msg.obj);
			// Only forwarded signaling messages are handled; other message codes pass on to the
			// base handler.
			if (msg.what == MSG_Receive_Message && msg.obj != null)
			{
				PTSipMessage mqttMessage = (PTSipMessage) msg.obj;
				PTCallManager.this.receiveMessage(mqttMessage);
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Applies the defaults from the given preferences resource and reloads settings. With
	 * readAgain false, Android applies those defaults only once, so values the user has already
	 * set are kept.
	 */
	public void initPreference(int preferencesResourceID)
	{
		PreferenceManager.setDefaultValues(mContext, preferencesResourceID, false);
		loadSettings();
	}

	/**
	 * Sets the preference keys that initInternal reads, then loads only the video-call flag; the
	 * other settings are read afresh on each init.
	 */
	private void loadSettings()
	{
		Context context = mContext;
		keyprefVideoCallEnabled = "videocall_preference";
		keyprefResolution ="resolution_preference";
		keyprefFps = "fps_preference";
		keyprefVideoBitrateType = "startvideobitrate_preference";
		keyprefVideoBitrateValue = "startvideobitratevalue_preference";
		keyprefVideoCodec = "videocodec_preference";
		keyprefHwCodecAcceleration = "hwcodec_preference";
		keyprefAudioBitrateType = "startaudiobitrate_preference";
		keyprefAudioBitrateValue = "startaudiobitratevalue_preference";
		keyprefAudioCodec = "audiocodec_preference";
		keyprefNoAudioProcessingPipeline = "audioprocessing_preference";
		keyprefCpuUsageDetection = "cpu_usage_detection";

		keyprefDisplayHud = "displayhud_preference";
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		videoCallEnabled = sharedPref.getBoolean(keyprefVideoCallEnabled, Boolean.valueOf("false"));
	}


	/**
	 * Backs the overridden getCurrentState; setState keeps it in step with transitionTo.
	 */
	private State mCurrentState;
	/**
	 * Caller and callee use separate instances of the same state classes, so each path has its own
	 * chain in the state tree. Only idle and invite are shared.
	 */
	private State idleState = new IDLEState();
	private State initStateA = new InitState();
	private State initStateB = new InitState();
	private State inviteState = new InviteState();
	private State waitingSdpStateA = new WaitingSdpState();
	private State waitingSdpStateB = new WaitingSdpState();
	private State connectingStateA = new ConnectingState();
	private State connectingStateB = new ConnectingState();
	private State connectedStateA = new ConnectedState();
	private State connectedStateB = new ConnectedState();
	private State disconnectedStateA = new DisconnectedState();
	private State disconnectedStateB = new DisconnectedState();

	/**
	 * Does nothing when the target is already current, so repeated events do not re-enter a state
	 * or repeat the listener event its enter sends.
	 */
	private void setState(State newState)
	{
		Log.e(TAG, "currentState-" + getCurrentState());
		Log.e(TAG, "setState-" + newState);
		if(getCurrentState().equals(newState) == false)
		{
			mCurrentState = newState;
			transitionTo(newState);
		}
	}

	@Override
	public IState getCurrentState()
	{
		return mCurrentState;
	}

	/**
	 * Root state. Entering it sends State_Idle; an INVITE received here starts a callee call
	 * through receiveMessage.
	 */
	class IDLEState extends State
	{
		@Override
		public void enter()
		{
			super.enter();
			Log.d(TAG, "IDLEState enter");
			onStateChange(State_Idle, null);
		}

		@Override
		public boolean processMessage(Message msg)
		{
			boolean r = false;
			Log.d(TAG, "IDLEState processMessage msg.what=" + msg.what);

			// Re-sends the signaling message on mHandler, so receiveMessage runs on that thread.
			// Returning true marks the message as handled.
			if (msg.what == MSG_Receive_Message && msg.obj != null)
			{
				Message newMsg = mHandler.obtainMessage();
				newMsg.what = msg.what;
				newMsg.obj = msg.obj;
				mHandler.sendMessage(newMsg);
				r = true;
			}
			else if (msg.what == MSG_NETWORK_UNREACHABLE)
			{
				// The error teardown is posted, so it runs on mHandler like the other teardown
				// paths.
				mHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						disconnectWithErrorMessage("Failed to establish the connection, please try it again later. (3050)");
					}
				});
				r = true;
			}
			else if (msg.what == MSG_TIMEOUT)
			{
				mHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						disconnectWithErrorMessage("The user is busy, please try it again later. (3051)");
					}
				});
				r = true;
			}
			return r;
		}
	}

	/**
	 * Active from initInternal until startCall moves on, or until the call fails. It only forwards
	 * signaling messages.
	 */
	class InitState extends State
	{
		@Override
		public void enter()
		{
			super.enter();
			Log.d(TAG, "InitState enter");
		}

		@Override
		public boolean processMessage(Message msg)
		{
			boolean r = false;
			Log.d(TAG, "InitState processMessage msg.what=" + msg.what);
			if (msg.what == MSG_Receive_Message && msg.obj != null)
			{
				Message newMsg = mHandler.obtainMessage();
				newMsg.what = msg.what;
				newMsg.obj = msg.obj;
				mHandler.sendMessage(newMsg);
				r = true;
			}
			return r;
		}
	}

	/**
	 * The caller waits here for ACK. Entering it sends State_Calling.
	 */
	class InviteState extends State
	{
		@Override
		public void enter()
		{
			super.enter();
			Log.d(TAG, "InviteState enter");
			onStateChange(State_Calling, null);
		}

		@Override
		public boolean processMessage(Message msg)
		{
			boolean r = false;
			Log.d(TAG, "InviteState processMessage msg.what=" + msg.what);

			if (msg.what == MSG_Receive_Message && msg.obj != null)
			{
				Message newMsg = mHandler.obtainMessage();
				newMsg.what = msg.what;
				newMsg.obj = msg.obj;
				mHandler.sendMessage(newMsg);
				r = true;
			}
			return r;
		}
	}

	/**
	 * Forwards signaling messages. receiveMessage accepts SDP and ICE messages in this state.
	 */
	class WaitingSdpState extends State
	{
		@Override
		public void enter()
		{
			super.enter();
			Log.d(TAG, "WaitingSdpState enter");
		}

		@Override
		public boolean processMessage(Message msg)
		{
			boolean r = false;
			Log.d(TAG, "WaitingSdpState processMessage msg.what=" + msg.what);

			if (msg.what == MSG_Receive_Message && msg.obj != null)
			{
				Message newMsg = mHandler.obtainMessage();
				newMsg.what = msg.what;
				newMsg.obj = msg.obj;
				mHandler.sendMessage(newMsg);
				r = true;
			}
			return r;
		}
	}

	/**
	 * Entering it sends State_Connecting. Because setState skips a transition to the state already
	 * current, this happens once per call even though both onLocalDescription and
	 * onRemoteDescription move here.
	 */
	class ConnectingState extends State
	{
		@Override
		public void enter()
		{
			super.enter();
			Log.d(TAG, "ConnectingState enter");
			onStateChange(State_Connecting, null);
		}

		@Override
		public boolean processMessage(Message msg)
		{
			boolean r = false;
			Log.d(TAG, "ConnectingState processMessage msg.what=" + msg.what);

			if (msg.what == MSG_Receive_Message && msg.obj != null)
			{
				Message newMsg = mHandler.obtainMessage();
				newMsg.what = msg.what;
				newMsg.obj = msg.obj;
				mHandler.sendMessage(newMsg);
				r = true;
			}
			return r;
		}
	}

	/**
	 * Entered from onIceConnected; listeners get State_Connected from callConnected, not from this
	 * enter.
	 */
	class ConnectedState extends State
	{
		@Override
		public void enter()
		{
			super.enter();
			Log.d(TAG, "ConnectedState enter");
		}

		@Override
		public boolean processMessage(Message msg)
		{
			boolean r = false;
			Log.d(TAG, "ConnectedState processMessage msg.what=" + msg.what);

			if (msg.what == MSG_Receive_Message && msg.obj != null)
			{
				Message newMsg = mHandler.obtainMessage();
				newMsg.what = msg.what;
				newMsg.obj = msg.obj;
				mHandler.sendMessage(newMsg);
				r = true;
			}
			return r;
		}
	}

	/**
	 * Passed through during teardown before release moves to idle; no listener event is sent on
	 * entry.
	 */
	class DisconnectedState extends State
	{
		@Override
		public void enter()
		{
			super.enter();
			Log.d(TAG, "DisconnectedState enter");
		}

		@Override
		public boolean processMessage(Message msg)
		{
			boolean r = false;
			Log.d(TAG, "DisconnectedState processMessage msg.what=" + msg.what);

			if (msg.what == MSG_Receive_Message && msg.obj != null)
			{
				Message newMsg = mHandler.obtainMessage();
				newMsg.what = msg.what;
				newMsg.obj = msg.obj;
				mHandler.sendMessage(newMsg);
				r = true;
			}
			return r;
		}
	}

	/**
	 * Registration events. State_Registering comes from mqttLogin; Registered and Unregistered
	 * come from mqttStatusReceiver.
	 */
	public static final int State_None = 0;
	public static final int State_Unregistered = 1;
	public static final int State_Registering = 2;
	public static final int State_Registered = 3;

	/**
	 * Call events. For State_Disconnected, info is the error text, or null for a normal hangup;
	 * for the others, info is null.
	 */
	public static final int State_Idle = 10;
	public static final int State_Calling = 11;
	public static final int State_IncomingCall = 12;
	public static final int State_Connecting = 13;
	public static final int State_Connected = 14;
	public static final int State_Disconnected = 15;

	/**
	 * Sent about once a second while connected; info is a StatsReport array.
	 */
	public static final int State_UpdateEncodeStatistic = 20;

	/**
	 * Receives the State_ codes above, always on mHandler's thread.
	 */
	public interface OnStateChangeListener
	{
		void onCallStateChanged(int state, Object info);
	}

	/**
	 * Lets the app open its call screen: for the caller this happens in startCall, and for the
	 * callee when the offer arrives.
	 */
	public interface StartCallingActivityCallback
	{
		void startCallingActivity(boolean isInitiator);
	}

	private List<OnStateChangeListener> stateChangedListeners = new ArrayList<OnStateChangeListener>();

	/**
	 * Null listeners and duplicates are ignored, so each listener is called at most once per
	 * event.
	 */
	public void addCallStateChangeListener(OnStateChangeListener listener)
	{
		if(listener != null && stateChangedListeners.contains(listener) == false)
		{
			stateChangedListeners.add(listener);
		}
	}

	public void removeCallStateChangeListener(OnStateChangeListener listener)
	{
		if(listener != null)
		{
			stateChangedListeners.remove(listener);
		}
	}

	private int lastState = -1;
	private String lastStateInfo = null;

	/**
	 * Posts the notification, so listeners run later on mHandler and never inside the calling
	 * method. Events reach them in the order they were posted.
	 */
	private void onStateChange(final int state, final Object info)
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				for (OnStateChangeListener listener : stateChangedListeners)
				{
					listener.onCallStateChanged(state, info);
				}
			}
		});
	}

	/**
	 * Plays a looping alert on the stream PTChatManager names, but only if that stream's volume is
	 * above zero. The caller uses the outgoing asset and plays nothing if none is set; the callee
	 * uses the system default ringtone. Nothing happens while a player already exists.
	 */
	public void startAlarm()
	{
		Uri alertUri = null;
		if(bInitiator)
		{
			alertUri = PTChatManager.getOutGoingAssetUri();
			if(alertUri == null)
			{
				return;
			}
		}
		Log.i(TAG, "startAlarm");
		if (mMediaPlayer == null)
		{
			mMediaPlayer = new MediaPlayer();
			Log.i(TAG, "startAlarm 111");
			try
			{
				if(alertUri == null)
				{
					alertUri = getSystemDefaultRingtoneUri();
				}
				Log.i(TAG, "startAlarm uri="+alertUri);

				// If setting the source fails, the error is printed and prepare below fails as
				// well, so no sound plays. The player is kept until stopAlram.
				mMediaPlayer.setDataSource(mContext, alertUri);
				Log.i(TAG, "startAlarm 222");
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Log.i(TAG, "startAlarm 333");
			}
			AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
			Log.i(TAG, "startAlarm 444");
			int stream = PTChatManager.getCallAlertStream();
			if (audioManager.getStreamVolume(stream) != 0)
			{
				Log.i(TAG, "startAlarm 555");
				mMediaPlayer.setAudioStreamType(stream);
				mMediaPlayer.setLooping(true);
				try
				{
					mMediaPlayer.prepare();
					Log.i(TAG, "startAlarm 666");
					mMediaPlayer.start();
					Log.i(TAG, "startAlarm 888");
				}
				catch (Exception e)
				{
					e.printStackTrace();
					Log.i(TAG, "startAlarm 777");
				}
			}
		}
	}

	private MediaPlayer mMediaPlayer;

	/**
	 * Stops and frees the alert player if one exists, so the next startAlarm creates a new one.
	 * Safe to call when nothing is playing.
	 */
	public void stopAlram()
	{
		Log.i(TAG, "stopAlram 111");
		if (mMediaPlayer != null)
		{
			if (mMediaPlayer.isPlaying())
			{
				mMediaPlayer.stop();
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
			Log.i(TAG, "stopAlram 222");
		}
	}

	//获取系统默认铃声
	private Uri getSystemDefaultRingtoneUri()
	{
		return RingtoneManager.getActualDefaultRingtoneUri(mContext, RingtoneManager.TYPE_RINGTONE);
	}

	private PTCallManager.StartCallingActivityCallback mStartCallingActivityCallback;

	/**
	 * Stores the callback that startCallActivity calls; passing null turns opening the call screen
	 * off.
	 */
	public void setStartCallingActivityCallback(StartCallingActivityCallback callback)
	{
		mStartCallingActivityCallback = callback;
	}

	/**
	 * The current receive callback registered with ClientManager. mqttStatusReceiver replaces it
	 * on each connect and clears it on disconnect.
	 */
	ClientManager.ReceiveMessageCallback messageReceivedCallback;
}
