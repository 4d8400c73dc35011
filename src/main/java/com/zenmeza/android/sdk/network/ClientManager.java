/*
 * Runs one Android MQTT session through the Paho client and routes its traffic to app listeners.
 * Connecting reads broker host, port and SSL settings from preferences, picks a client ID by the
 * chosen scheme, and reuses or registers a Connection keyed by URI plus client ID. Each
 * asynchronous call stores its caller's callback under a random request ID; when
 * handleActionResult is called with that ID, it reports the outcome, and checkTimeout reports a
 * timeout ten seconds later if the entry is still there. Whichever finds the entry first removes
 * it. Status changes are rebroadcast as an Intent, and incoming payloads are split into client ID,
 * JSON and timestamp before dispatch.
 */
package com.zenmeza.android.sdk.network;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;

import com.zenmeza.android.sdk.manager.PTChatManager;
import com.zenmeza.android.sdk.model.message.PTMessage;
import com.zenmeza.android.sdk.model.message.PTMessageDeliveryCallback;
import com.zenmeza.android.sdk.model.message.PTPushMessage;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttSecurityException;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Holds the current connection, the listener lists and the pending request callbacks. These are
 * shared between the connect, publish and receive paths.
 */
public class ClientManager {
	/**
	 * A message whose JSON has a "type" goes only to callbacks whose getType returns the same
	 * string. A message without a type goes to every callback.
	 */
	public interface ReceiveMessageCallback {
		public void receiveMessage(String id, String from, String subject, Object body, long timestamp, Object ext);

		public String getType();
	}

	public interface ReceivePushMessageCallback {
		public void receivePushMessage(PTPushMessage message);
	}

	public interface OmniaegisReceivePushMessageCallback {
		public void receivePushMessage(String topic, String payload);
	}

	public interface ReceivePubSubMessageCallback {
		public void receivePubSubMessage(String topic, String payload);
	}

	/**
	 * Run after a successful result for the most recent connect or reconnect request, and for no
	 * other request.
	 */
	public interface ConnectedAction {
		public void connectedAction();
	}

	/**
	 * Built lazily by getInstance as a non pub/sub manager. The public constructor can build
	 * separate instances, for example with isPubSub set to true.
	 */
	private static ClientManager instance;

	/**
	 * Set by connectServer. It is reset to null only by clearConnection, and only when that call
	 * is given this same object.
	 */
	private Connection connection;
	private Context mContext;
	/**
	 * Sent as an extra on every connection status broadcast, so it is assigned before any status
	 * change fires.
	 */
	private String currentClientId;
	private String currentUserName;

	public static final String TAG = "ClientManager";

	public static final String Error_Connection_Login_On_Other_Place = "Error_Connection_Login_On_Other_Place";
	public static final String Error_Connection_Force_Logout = "Error_Connection_Force_Logout";
	public static final String Error_Connection_Time_Out = "Error_Connection_Time_Out";
	public static final String Notify_Server_Connection_Change = "Zenmeza_Notify_Server_Connection_Change";
	public static final String Key_Server_Connection_Change_ClientID = "Key_Server_Connection_Change_ClientID";
	public static final String Key_Server_Connection_Change_Error = "Key_Server_Connection_Change_Error";

	public static boolean ConnectionPersistenceEnabled = false;
	public final static boolean enabled = true;
	/**
	 * Default host, used only while no "server" value is stored in the "Mqtt" preferences.
	 */
	private static final String Server = "mqtt-server.example";

	/**
	 * With no key path, connectServer installs no custom socket factory even when SSL is on.
	 */
	private static final String SSL_Key = null;
	private static final boolean isUsingSSL = false;
	private static final int Port = 1883;
	private static final boolean isCleanSession = false;

	/**
	 * Both the topic and the message are null, so the last-will block in connectServer is skipped.
	 */
	private static final String LastWillMessage = null;
	private static final String LastWillTopic = null;
	private static final Integer LastWillQos = 1;
	private static final Boolean LastWillRetained = false;

	/**
	 * Reset at the start of connectServer and set by server status messages. The next status
	 * broadcast sends it once and then clears it.
	 */
	private String lastConnError = null;

	/**
	 * Both values are in seconds, as Paho's keep-alive and connection-timeout options expect.
	 */
	private static final int keepalive = 180;
	private static final int timeout = 400;

	/**
	 * A pub/sub manager may connect without credentials. It forwards every well-formed payload
	 * unparsed to the pub/sub listeners, and clearAllConnection leaves its connections alone.
	 */
	private boolean isPubSub = false;

	private ClientIDType clientIDType = ClientIDType.ClientIDTypeSameUsername;
	private String clientIDOutside;

	/**
	 * Origin uses the username as is. SameUsername gives "alice_alice". DeviceMac gives the
	 * username plus a hardware address or UUID, cached per user. Outside uses the ID from
	 * setClientIDFromOutSide.
	 */
	public enum ClientIDType {
		ClientIDTypeOrigin, ClientIDTypeSameUsername, ClientIDTypeDeviceMac, ClientIDTypeOutside,
	}

	public void setClientIDType(ClientIDType type) {
		clientIDType = type;
	}

	/**
	 * Used only while the type is ClientIDTypeOutside. If it stays null, getClientID falls through
	 * to the cached device-address scheme.
	 */
	public void setClientIDFromOutSide(String clientID) {
		clientIDOutside = clientID;
	}

	/**
	 * Written synchronously with commit. It takes effect at the next connectServer and does not
	 * move an existing connection.
	 */
	public void setServer(String server) {
		SharedPreferences sp = mContext.getSharedPreferences("Mqtt", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("server", server);
		editor.commit();
	}

	public String getServer() {
		SharedPreferences sp = mContext.getSharedPreferences("Mqtt", Context.MODE_PRIVATE);
		return sp.getString("server", Server);
	}

	public void setPort(int port) {
		SharedPreferences sp = mContext.getSharedPreferences("Mqtt", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("port", port);
		editor.commit();
	}

	public int getPort() {
		SharedPreferences sp = mContext.getSharedPreferences("Mqtt", Context.MODE_PRIVATE);
		return sp.getInt("port", Port);
	}

	public void setSSL(boolean usingSSL) {
		SharedPreferences sp = mContext.getSharedPreferences("Mqtt", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("usingSSL", usingSSL);
		editor.commit();
	}

	/**
	 * Defaults to false when nothing is stored, reading a literal rather than the isUsingSSL
	 * constant.
	 */
	public boolean isSSL() {
		SharedPreferences sp = mContext.getSharedPreferences("Mqtt", Context.MODE_PRIVATE);
		return sp.getBoolean("usingSSL", false);
	}

	/**
	 * The value is a file path that connectServer opens as the key store stream.
	 */
	public void setSSLKey(String sslKey) {
		SharedPreferences sp = mContext.getSharedPreferences("Mqtt", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("sslKey", sslKey);
		editor.commit();
	}

	public String getSSLKey() {
		SharedPreferences sp = mContext.getSharedPreferences("Mqtt", Context.MODE_PRIVATE);
		return sp.getString("sslKey", SSL_Key);
	}

	public String getLastConnError() {
		return lastConnError;
	}

	protected void setLastConnError(String error) {
		this.lastConnError = error;
	}

	/**
	 * Only the context from the first call is kept; contexts passed to later calls are ignored.
	 */
	public static ClientManager getInstance(Context context) {
		if (instance == null) {
			synchronized (ClientManager.class) {
				if (instance == null) {
					instance = new ClientManager(context, false);
				}
			}
		}
		return instance;
	}

	public ClientManager(Context ctx, boolean isPubSub) {
		this.mContext = ctx;
		this.isPubSub = isPubSub;
	}

	/**
	 * A random UUID has 36 characters; removing its four hyphens leaves 32 hex digits.
	 */
	public static String generateUUID() {
		UUID uuid = UUID.randomUUID();
		return uuid.toString().replace("-", "");
	}

	/**
	 * Stores per-user IDs in the "mtqq_clientID" preferences keyed by username. A null ID removes
	 * the entry. Nothing happens if the context or username is missing.
	 */
	private void setClientID(String userName, String clientID) {
		if (mContext == null || userName == null) {

		} else {
			SharedPreferences mySharedPreferences = mContext.getSharedPreferences("mtqq_clientID", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			if (clientID == null) {
				editor.remove(userName);
			} else {
				editor.putString(userName, clientID);
			}
			editor.commit();
		}
	}

	/**
	 * Returns null when there is no context or username, unless an outside ID applies. For user
	 * "alice" with address AA:BB:CC:11:22:33, the device scheme yields "alice_AABBCC112233".
	 */
	private String getClientID(String userName) {
		// Checked first, so an outside ID is returned even when userName is null.
		if (clientIDType == ClientIDType.ClientIDTypeOutside && clientIDOutside != null) {
			return clientIDOutside;
		} else if (mContext == null || userName == null) {
			return null;
		} else {
			if (clientIDType == ClientIDType.ClientIDTypeOrigin) {
				return userName;
			} else if (clientIDType == ClientIDType.ClientIDTypeSameUsername) {
				return userName + "_" + userName;
			} else {
				// The first ID built for a user is saved and read back here, so it stays the same
				// across launches.
				SharedPreferences mySharedPreferences = mContext.getSharedPreferences("mtqq_clientID", Context.MODE_PRIVATE);
				String clientID = mySharedPreferences.getString(userName, null);
				if (clientID == null) {

					WifiManager wifiMgr = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
					WifiInfo info = null;
					if (wifiMgr == null) {

					} else {
						info = wifiMgr.getConnectionInfo();
					}
					String macAddress = null;
					if (info != null) {
						macAddress = info.getMacAddress();
					}
					// Tries Wi-Fi first, then Bluetooth, then a random UUID. Even the UUID result
					// is cached below, so it is generated only once per user.
					if (macAddress == null) {
						BluetoothAdapter m_BluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
						if (m_BluetoothAdapter != null) {
							macAddress = m_BluetoothAdapter.getAddress();
						}
					}
					if (macAddress == null) {
						macAddress = generateUUID();
					} else {
						macAddress = macAddress.replace(":", "");
					}
					clientID = userName + "_" + macAddress;
					setClientID(userName, clientID);
				}
				return clientID;
			}
		}
	}

	public String getCurrentClientId() {
		return currentClientId;
	}

	public void setCurrentClientId(String currentClientId) {
		this.currentClientId = currentClientId;
	}

	public String getCurrentUserName() {
		return currentUserName;
	}

	public void setCurrentUserName(String currentUserName) {
		this.currentUserName = currentUserName;
	}

	public Connection getConnection() {
		return connection;
	}

	public boolean isConnected() {
		return connection == null ? false : connection.isConnected();
	}

	/**
	 * Needs a non-empty username and password unless this is a pub/sub manager; otherwise it
	 * reports Error_Empty_UserInfo. If a registered connection with the same handle is already
	 * connected or connecting, nothing is done and the callback is never invoked.
	 */
	public void connectServer(String username, String pwd, ActionCallBack callBack) {
		// Cleared so that broadcasts from this attempt carry no error from an earlier session.
		lastConnError = null;

		if (isPubSub || ((username != null && pwd != null && username.length() != 0 && pwd.length() != 0))) {
			MqttConnectOptions conOpt = new MqttConnectOptions();
			String clientId = getClientID(username);
			Log.e(TAG, "connectServer clientId=" + clientId);
			// Stored before any status change so the CONNECTING broadcast already carries the new
			// ID.
			setCurrentClientId(clientId);
			setCurrentUserName(username);

			// Passed to the connect ActionListener as its argument list, holding the client ID.
			String[] actionArgs = new String[1];
			actionArgs[0] = clientId;

			boolean isSSL = isSSL();

			String uri = null;

			if (isSSL) {
				Log.e("SSLConnection", "Doing an SSL Connect");
				uri = "ssl://";
			} else {
				uri = "tcp://";
			}

			String server = getServer();
			int port = getPort();

			Log.d(TAG, "server=" + server);
			uri = uri + server + ":" + port;

			MqttAndroidClient client;

			client = Connections.getInstance(mContext).createClient(mContext, uri, clientId);

			if (isSSL) {
				try {
					String sslKey = getSSLKey();
					// A key file that is missing or rejected is only logged, and the connect goes
					// ahead without a custom socket factory.
					if (sslKey != null && !sslKey.equalsIgnoreCase("")) {
						FileInputStream key = new FileInputStream(sslKey);
						conOpt.setSocketFactory(client.getSSLSocketFactory(key, "KEYSTORE_PASSWORD"));
					}
				} catch (MqttSecurityException e) {
					Log.e(TAG, "MqttException Occured: ", e);
				} catch (FileNotFoundException e) {
					Log.e(TAG, "MqttException Occured: SSL Key file not found", e);
				}
			}

			String clientHandle = uri + clientId;
			connection = Connections.getInstance(mContext).getConnection(clientHandle);

			if (connection != null) {
				if (connection.isConnectedOrConnecting()) {

				} else {
					// Removing before registering leaves exactly one registration of this
					// manager's listener on a reused connection.
					connection.removeChangeListener(changeListener);
					connection.registerChangeListener(changeListener);
					reconnect(connection, callBack);
				}
			} else {
				connection = new Connection(clientHandle, clientId, server, port, mContext, client, isSSL, this, isPubSub);
				connection.registerChangeListener(changeListener);

				// Fires the change listener, so a status broadcast goes out before the connect
				// starts.
				connection.changeConnectionStatus(Connection.ConnectionStatus.CONNECTING);

				// isCleanSession is false, which asks the broker to keep the session and its
				// subscriptions across reconnects.
				conOpt.setCleanSession(isCleanSession);
				conOpt.setConnectionTimeout(timeout);
				conOpt.setKeepAliveInterval(keepalive);

				if (username != null && !username.equals(Constants.empty))
					conOpt.setUserName(username);

				if (pwd != null && !pwd.equals(Constants.empty))
					conOpt.setPassword(pwd.toCharArray());

				// Yields a null ID when callBack is null. Recording it as tryConnectRequestID lets
				// handleActionResult run connectedAction on success.
				String requestID = addActionCallback(callBack);

				tryConnectRequestID = requestID;

				ActionListener callback = new ActionListener(mContext, ActionListener.Action.CONNECT, clientHandle, requestID, this, actionArgs);
				boolean doConnect = true;

				// Adds a last will only when a topic or message is configured. If setting it
				// throws, the failure goes to the listener and no connect is attempted, but the
				// connection is still registered below.
				if (((LastWillMessage != null) && !LastWillMessage.equals(Constants.empty)) || ((LastWillTopic != null) && !LastWillTopic.equals(Constants.empty))) {

					try {
						conOpt.setWill(LastWillTopic, LastWillMessage.getBytes(), LastWillQos.intValue(), LastWillRetained.booleanValue());
					} catch (Exception e) {
						Log.e(TAG, "Exception Occured", e);
						doConnect = false;
						callback.onFailure(null, e);
					}
				}

				// Installed before connect so the client's message and event callbacks are in
				// place from the start.
				client.setCallback(new MqttCallbackHandler(mContext, clientHandle, this));
				client.setTraceCallback(new MqttTraceCallback());

				// The options are kept on the Connection so reconnect can reuse them. Registering
				// the connection lets a later connectServer find it by handle.
				connection.addConnectionOptions(conOpt);
				Connections.getInstance(mContext).addConnection(connection);

				if (doConnect) {
					try {
						// Asynchronous: the ActionListener receives the outcome under requestID,
						// while checkTimeout already counts down from addActionCallback.
						client.connect(conOpt, null, callback);
					} catch (MqttException e) {
						Log.e(TAG, "MqttException Occured", e);
						callback.onFailure(null, e);
					}
				}
			}
		} else {
			if (callBack != null) {
				callBack.onActionPerformed(false, ActionCallBack.Error_Empty_UserInfo);
			}
		}
	}

	/**
	 * A live connection is disconnected and marked DISCONNECTED but stays registered. An idle one
	 * is removed from the registry and detached.
	 */
	public void removeCurrentConnection() {
		Log.d(TAG, "removeCurrentConnection");
		if (connection != null) {
			if (connection.isConnectedOrConnecting()) {

				try {
					Log.d(TAG, "removeCurrentConnection run");
					connection.getClient().disconnect();
					connection.changeConnectionStatus(Connection.ConnectionStatus.DISCONNECTED);
				} catch (MqttException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				clearConnection(connection);
			}
		}
	}

	/**
	 * Stops this manager's broadcasts for the connection and drops it from Connections. The
	 * current reference is cleared only if it is the same object.
	 */
	public void clearConnection(Connection c) {
		Log.d(TAG, "clearConnection");
		if (c != null) {
			c.removeChangeListener(changeListener);
			Connections.getInstance(mContext).removeConnection(c);
			if (c == connection) {
				Log.d(TAG, "clearConnection c is current connection");
				connection = null;
			}
		}
	}

	/**
	 * Copies the map values first so clearConnection can remove entries without disturbing
	 * iteration. Pub/sub connections are skipped, and a failed disconnect still marks the status
	 * DISCONNECTED.
	 */
	public void clearAllConnection() {
		Map<String, Connection> map = Connections.getInstance(mContext).getConnections();
		if (map != null) {
			List<Connection> connections = new ArrayList<Connection>();
			connections.addAll(map.values());
			for (int i = connections.size() - 1; i >= 0; i--) {
				Connection c = connections.get(i);
				if (!c.isPubSub()) {
					if (c == null || !c.isConnectedOrConnecting() || c.getClient() == null) {
						clearConnection(c);
					} else {
						try {
							Log.d(TAG, "removeCurrentConnection run");
							c.getClient().disconnect();
						} catch (MqttException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
						c.changeConnectionStatus(Connection.ConnectionStatus.DISCONNECTED);
					}
				}
			}
			connections.clear();
		}
	}

	/**
	 * Reuses the options saved by connectServer. It also registers the callback as the current
	 * connect request, so its timeout runs as for a first connect.
	 */
	public void reconnect(Connection c, ActionCallBack callBack) {
		if (c != null) {
			String requestID = addActionCallback(callBack);
			tryConnectRequestID = requestID;
			try {
				c.getClient().connect(c.getConnectionOptions(), null, new ActionListener(mContext, ActionListener.Action.CONNECT, c.handle(), requestID, null));
			} catch (MqttSecurityException e) {
				Log.e(TAG, "Failed to reconnect the client with the handle " + c.handle(), e);
				c.addAction("Client failed to connect");
			} catch (MqttException e) {
				Log.e(TAG, "Failed to reconnect the client with the handle " + c.handle(), e);
				c.addAction("Client failed to connect");
			}
		}
	}

	/**
	 * Does nothing unless the connection is connected. The status changes to DISCONNECTING before
	 * the listener is removed, so that one broadcast still goes out, carrying any pending error
	 * such as a forced logout.
	 */
	public void disconnect(Connection c, ActionCallBack callBack) {
		if (c != null && c.isConnected()) {
			String requestID = addActionCallback(callBack);
			try {
				c.getClient().disconnect(null, new ActionListener(mContext, ActionListener.Action.DISCONNECT, c.handle(), requestID, null));
				c.changeConnectionStatus(Connection.ConnectionStatus.DISCONNECTING);
				c.removeChangeListener(changeListener);
			} catch (MqttException e) {
				Log.e(TAG, "Failed to disconnect the client with the handle " + c.handle(), e);
				c.addAction("Client failed to disconnect");
			}
		}
	}

	/**
	 * A missing connection or topic is reported right away. An exception from the client is only
	 * logged, and the registered callback then gets Error_Timeout after ten seconds.
	 */
	public void subscribe(Connection c, String topic, int qos, ActionCallBack callBack) {
		if (c == null) {
			if (callBack != null) {
				callBack.onActionPerformed(false, PTMessage.MessageStatus.DeliveryFailedNoConnection);
			}
		} else if (topic == null) {
			if (callBack != null) {
				callBack.onActionPerformed(false, PTMessage.MessageStatus.DeliveryFailedNoTargetID);
			}
		} else {
			String requestID = addActionCallback(callBack);
			try {
				String[] topics = { topic };
				MqttAndroidClient client = c.getClient();
				client.subscribe(topic, qos, null, new ActionListener(mContext, ActionListener.Action.SUBSCRIBE, c.handle(), requestID, this, topics));
			} catch (MqttSecurityException e) {
				Log.e(TAG, "Failed to subscribe to" + topic + " the client with the handle " + c.handle(), e);
			} catch (MqttException e) {
				Log.e(TAG, "Failed to subscribe to" + topic + " the client with the handle " + c.handle(), e);
			} catch (Exception e) {
				Log.e(TAG, "Failed to publish a messged from the client with the handle " + c.handle(), e);
			}
		}
	}

	public void unsubscribe(Connection c, String topic, ActionCallBack callBack) {
		if (c == null) {
			if (callBack != null) {
				callBack.onActionPerformed(false, PTMessage.MessageStatus.DeliveryFailedNoConnection);
			}
		} else if (topic == null) {
			if (callBack != null) {
				callBack.onActionPerformed(false, PTMessage.MessageStatus.DeliveryFailedNoTargetID);
			}
		} else {
			String requestID = addActionCallback(callBack);
			try {
				String[] topics = { topic };
				MqttAndroidClient client = c.getClient();
				client.unsubscribe(topic, null, new ActionListener(mContext, ActionListener.Action.UNSUBSCRIBE, c.handle(), requestID, this, topics));
			} catch (MqttSecurityException e) {
				Log.e(TAG, "Failed to subscribe to" + topic + " the client with the handle " + c.handle(), e);
			} catch (MqttException e) {
				Log.e(TAG, "Failed to subscribe to" + topic + " the client with the handle " + c.handle(), e);
			} catch (Exception e) {
				Log.e(TAG, "Failed to publish a messged from the client with the handle " + c.handle(), e);
			}
		}
	}

	/**
	 * Failed checks set the message status and report it right away. Client exceptions are only
	 * logged, and the callback then ends in DeliveryFailedTimeout.
	 */
	public void publish(Connection c, String topic, String message, int qos, boolean retained, PTMessageDeliveryCallback callBack) {
		Log.e(TAG, "publish c=" + c);
		Log.e(TAG, "publish topic=" + topic);
		Log.e(TAG, "publish message=" + message);
		if (c == null) {
			PTMessage msg = callBack != null ? callBack.getMessage() : null;
			if (msg != null) {
				msg.setStatus(PTMessage.MessageStatus.DeliveryFailedNoConnection);
			}
			if (callBack != null) {
				callBack.onActionPerformed(false, PTMessage.MessageStatus.DeliveryFailedNoConnection);
			}
		} else if (topic == null) {
			PTMessage msg = callBack != null ? callBack.getMessage() : null;
			if (msg != null) {
				msg.setStatus(PTMessage.MessageStatus.DeliveryFailedNoTargetID);
			}
			if (callBack != null) {
				callBack.onActionPerformed(false, PTMessage.MessageStatus.DeliveryFailedNoTargetID);
			}
		} else {
			String[] args = new String[2];
			args[0] = message;
			// Describes the publish for the listener, e.g. "chat/1;qos:1;retained:false".
			args[1] = topic + ";qos:" + qos + ";retained:" + retained;
			String requestID = addActionCallback(callBack);
			try {
				// The payload is encoded with the platform default charset.
				c.getClient().publish(topic, message.getBytes(), qos, retained, null, new ActionListener(mContext, ActionListener.Action.PUBLISH, c.handle(), requestID, this, args));
			} catch (MqttSecurityException e) {
				Log.e(TAG, "Failed to publish a messged from the client with the handle " + c.handle(), e);
			} catch (MqttException e) {
				Log.e(TAG, "Failed to publish a messged from the client with the handle " + c.handle(), e);
			} catch (Exception e) {
				Log.e(TAG, "Failed to publish a messged from the client with the handle " + c.handle(), e);
			}
		}
	}

	/**
	 * Pending callbacks keyed by request ID. An entry lives until a result or the timeout removes
	 * it.
	 */
	private Map<String, AbstractActionCallback> actionCallbacks = new HashMap<String, AbstractActionCallback>();

	private String tryConnectRequestID;

	/**
	 * A null callback gets no ID and no timeout, so that operation reports nothing.
	 */
	private String addActionCallback(AbstractActionCallback cb) {
		String requestID = null;
		if (cb != null) {
			requestID = generateUUID();
			actionCallbacks.put(requestID, cb);
			checkTimeout(requestID);
		}
		return requestID;
	}

	private AbstractActionCallback getActionCallback(String requestID) {
		return requestID == null ? null : actionCallbacks.get(requestID);
	}

	private void removeActionCallback(String requestID) {
		if (requestID != null) {
			actionCallbacks.remove(requestID);
		}
	}

	/**
	 * Looks up and removes the callback, then translates the result. Any Exception becomes
	 * server-unreachable if the network is up, otherwise network-unreachable. Other error values
	 * go through unchanged, or for delivery callbacks through getStatusByError.
	 */
	public void handleActionResult(String requestID, boolean r, Object error) {
		AbstractActionCallback cb = getActionCallback(requestID);
		if (cb != null) {
			removeActionCallback(requestID);
			if (cb instanceof ActionCallBack) {
				ActionCallBack acb = (ActionCallBack) cb;
				if (error != null && error instanceof Exception) {
					if (PTChatManager.isNetworkConnected(mContext)) {
						acb.onActionPerformed(r, ActionCallBack.Error_Server_Unreachable);
					} else {
						acb.onActionPerformed(r, ActionCallBack.Error_Network_Unreachable);
					}
				} else {
					acb.onActionPerformed(r, error);
				}
			} else if (cb instanceof PTMessageDeliveryCallback) {
				PTMessageDeliveryCallback mcb = (PTMessageDeliveryCallback) cb;
				PTMessage msg = mcb.getMessage();
				PTMessage.MessageStatus status = null;
				// A success marks the message Delivered first. If a non-exception error also
				// arrives with success, the reported status comes from getStatusByError, but the
				// message keeps Delivered.
				if (r) {
					status = PTMessage.MessageStatus.Delivered;
					if (msg != null) {
						msg.setStatus(PTMessage.MessageStatus.Delivered);
					}
				}
				if (error != null && error instanceof Exception) {
					if (PTChatManager.isNetworkConnected(mContext)) {
						if (msg != null) {
							msg.setStatus(PTMessage.MessageStatus.DeliveryFailedServerUnreachable);
						}
						mcb.onActionPerformed(r, PTMessage.MessageStatus.DeliveryFailedServerUnreachable);
					} else {
						if (msg != null) {
							msg.setStatus(PTMessage.MessageStatus.DeliveryFailedNetworkUnreachable);
						}
						mcb.onActionPerformed(r, PTMessage.MessageStatus.DeliveryFailedNetworkUnreachable);
					}
				} else {
					if (error != null) {
						status = PTMessageDeliveryCallback.getStatusByError(error);
					} else if (!r) {
						status = PTMessage.MessageStatus.DeliveryFailed;
					}
					if (!r) {
						if (msg != null) {
							msg.setStatus(status);
						}
					}
					mcb.onActionPerformed(r, status);
				}
			}

			// requestID is not null here because a callback was found for it. Only the latest
			// connect request triggers connectedAction.
			if (r && requestID.equals(tryConnectRequestID)) {
				if (connectedAction != null) {
					connectedAction.connectedAction();
				}
			}
		}

	}

	/**
	 * Initialised once, when the class loads, from PTChatManager.isOmniaegisUsage; the setter can
	 * override it later.
	 */
	private static boolean isTopicWithUpperCaseStart = !PTChatManager.isOmniaegisUsage;

	public static void setIsTopicWithUpperCaseStart(boolean isTopicWithUpperCaseStart) {
		ClientManager.isTopicWithUpperCaseStart = isTopicWithUpperCaseStart;
	}

	/**
	 * For "alice" this gives "$USER/alice/sub", or "user/alice/sub" when upper-case topics are
	 * off. Null or empty names give null.
	 */
	public static String getSubByUserName(String username) {
		Log.e(TAG, "getSubByUserName username=" + username);
		return (username == null || username.length() == 0) ? null : (isTopicWithUpperCaseStart ? ("$USER/" + username + "/sub") : ("user/" + username + "/sub"));
	}

	/**
	 * For "alice" this gives "$CALL/user/alice". Null or empty names give null.
	 */
	public static String getSipTurnTopicByUsername(String username) {
		Log.e(TAG, "getSipTurnTopicByUsername username=" + username);
		return (username == null || username.length() == 0) ? null : ("$CALL/user/" + username);
	}

	public static String getPubByUserName(String username) {
		Log.e(TAG, "getPubByUserName username=" + username);
		return (username == null || username.length() == 0) ? null : (isTopicWithUpperCaseStart ? ("$USER/" + username + "/pub") : ("user/" + username + "/pub"));
	}

	private ConnectedAction connectedAction;

	public void setConnectedAction(ConnectedAction action) {
		this.connectedAction = action;
	}

	/**
	 * Reacts only to "connectionStatus" events. It broadcasts Notify_Server_Connection_Change with
	 * the client ID and any pending error as extras.
	 */
	private class ChangeListener implements PropertyChangeListener {

		@Override
		public void propertyChange(PropertyChangeEvent event) {

			if (event.getPropertyName().equals("connectionStatus")) {
				if (connection != null) {
					Log.d(TAG, "connection isConnected =" + connection.isConnected());
					Log.d(TAG, "connection noError =" + connection.noError());
				}

				Log.d(TAG, "currentClientId =" + currentClientId);
				if (mContext != null) {
					Intent intent = new Intent(Notify_Server_Connection_Change);
					if (currentClientId != null) {
						intent.putExtra(Key_Server_Connection_Change_ClientID, currentClientId);
					}
					if (lastConnError != null) {
						intent.putExtra(Key_Server_Connection_Change_Error, lastConnError);
						// Clearing it means only one broadcast carries a given error.
						lastConnError = null;
					}
					mContext.sendBroadcast(intent);
				}
			}
		}
	}

	private ChangeListener changeListener = new ChangeListener();

	/**
	 * Every add method below ignores null and duplicate listeners, so each listener is called once
	 * per message.
	 */
	private List<ReceivePushMessageCallback> receivePushMessageCallbacks = new ArrayList<ReceivePushMessageCallback>();
	private List<OmniaegisReceivePushMessageCallback> omniaegisReceivePushMessageCallbacks = new ArrayList<OmniaegisReceivePushMessageCallback>();
	private List<ReceivePubSubMessageCallback> receivePubSubMessageCallbacks = new ArrayList<ReceivePubSubMessageCallback>();
	private List<ReceiveMessageCallback> receiveMessageCallbacks = new ArrayList<ReceiveMessageCallback>();

	public void addReceivePushMessageCallback(ReceivePushMessageCallback callback) {
		Log.e(TAG, "addReceivePushMessageCallback callback=" + callback);
		if (callback != null) {
			if (!receivePushMessageCallbacks.contains(callback)) {
				receivePushMessageCallbacks.add(callback);
			}
		}
	}

	public void removeReceivePushMessageCallback(ReceivePushMessageCallback callback) {
		Log.e(TAG, "removeReceivePushMessageCallback callback=" + callback);
		if (callback != null) {
			receivePushMessageCallbacks.remove(callback);
		}
	}

	public void addOmniaegisReceivePushMessageCallback(OmniaegisReceivePushMessageCallback callback) {
		Log.e(TAG, "addOmniaegisReceivePushMessageCallback callback=" + callback);
		if (callback != null) {
			if (!omniaegisReceivePushMessageCallbacks.contains(callback)) {
				omniaegisReceivePushMessageCallbacks.add(callback);
			}
		}
	}

	public void removeOmniaegisReceivePushMessageCallback(OmniaegisReceivePushMessageCallback callback) {
		Log.e(TAG, "removeReceivePushMessageCallback callback=" + callback);
		if (callback != null) {
			omniaegisReceivePushMessageCallbacks.remove(callback);
		}
	}

	public void addReceivePubSubMessageCallback(ReceivePubSubMessageCallback callback) {
		Log.e(TAG, "addReceiveMessageCallback callback=" + callback);
		if (callback != null) {
			if (!receivePubSubMessageCallbacks.contains(callback)) {
				receivePubSubMessageCallbacks.add(callback);
			}
		}
	}

	public void removeReceivePubSubMessageCallback(ReceivePubSubMessageCallback callback) {
		Log.e(TAG, "removeReceiveMessageCallback callback=" + callback);
		if (callback != null) {
			receivePubSubMessageCallbacks.remove(callback);
		}
	}

	public void addReceiveMessageCallback(ReceiveMessageCallback callback) {
		Log.e(TAG, "addReceiveMessageCallback callback=" + callback);
		if (callback != null) {
			if (!receiveMessageCallbacks.contains(callback)) {
				receiveMessageCallbacks.add(callback);
			}
		}
	}

	public void removeReceiveMessageCallback(ReceiveMessageCallback callback) {
		Log.e(TAG, "removeReceiveMessageCallback callback=" + callback);
		if (callback != null) {
			receiveMessageCallbacks.remove(callback);
		}
	}

	/**
	 * Clears only the chat message listeners; the push and pub/sub lists are left as they are.
	 */
	public void removeAllReceiveMessageCallback() {
		Log.e(TAG, "removeAllReceiveMessageCallback");
		receiveMessageCallbacks.clear();
	}

	/**
	 * Bound to the Looper of the thread that constructs this manager, which must have one. Posted
	 * message handling and timeouts run on that thread.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Payloads starting with "status" are handled at once on the calling thread. All others are
	 * posted to mHandler, so listeners run on its thread.
	 */
	public void onReceiveMessage(final String topic, final MqttMessage message) {

		Log.e(TAG, "onReceiveMessage topic=" + topic);
		Log.e(TAG, "onReceiveMessage message=" + message);

		String payload = new String(message.getPayload());

		Log.e(TAG, "receiveMqttMessage topic=" + topic);
		Log.e(TAG, "receiveMqttMessage payload=" + payload);

		if (payload != null && payload.startsWith("status")) {
			handleSystemMessage(payload);

		} else {

			mHandler.post(new Runnable() {
				@Override
				public void run() {
					onReceiveMessageInternal(topic, message);
				}
			});
		}
	}

	public void onReceiveMessageInternal(String topic, MqttMessage message) {

		Log.e(TAG, "onReceiveMessageInternal topic=" + topic);
		Log.e(TAG, "onReceiveMessageInternal message=" + message);
		Log.e(TAG, "onReceiveMessageInternal receiveMessageCallbacks.size()=" + receiveMessageCallbacks.size());

		// When there is no chat listener and this is not a pub/sub manager, the message is dropped
		// unparsed.
		if (isPubSub || receiveMessageCallbacks.size() != 0) {

			String payload = new String(message.getPayload());

			Log.e(TAG, "receiveMqttMessage topic=" + topic);
			Log.e(TAG, "receiveMqttMessage payload=" + payload);
			Log.e(TAG, "receiveMqttMessage qos=" + message.getQos());

			// Payload layout: <clientID>.<json>.<timestamp>
			String dividerBegin = ".";
			String dividerEnd = ".";

			// Splits at the first and last dot, so dots inside the JSON are kept. For
			// "c1.{\"body\":\"hi\"}.1234567890" the parts are "c1", the JSON, and "1234567890". A
			// dot in the client ID would shift the split.
			int beginIndex = payload.indexOf(dividerBegin);
			int endIndex = payload.lastIndexOf(dividerEnd);

			// At least two separate dots are required; otherwise the message is logged and
			// dropped.
			if (beginIndex < 0 || endIndex <= beginIndex) {
				Log.e(TAG, "Received Message is illegal ( no client id and timestamp");
			} else {

				// Pub/sub listeners get the whole payload, including the client ID and timestamp.
				if (isPubSub) {
					handlePubSubMessage(topic, payload);
				} else {
					String clientID = payload.substring(0, beginIndex);
					String timestampStr = payload.substring(endIndex + dividerEnd.length());
					payload = payload.substring(beginIndex + 1, endIndex);

					Log.e(TAG, "receiveMqttMessage clientID=" + clientID);
					Log.e(TAG, "receiveMqttMessage timestampStr=" + timestampStr);
					Log.e(TAG, "receiveMqttMessage payload=" + payload);

					long timeStamp;

					// Treats the timestamp as seconds: "1234567890" becomes 1234567890000 ms. If
					// that fails, for example by overflowing a long, the raw value is parsed as
					// milliseconds, and failing that the current time is used.
					String newTimestamp = timestampStr + "000";
					try {
						timeStamp = Long.parseLong(newTimestamp);
					} catch (Exception e) {
						Log.e(TAG, e.toString());
						try {
							timeStamp = Long.parseLong(timestampStr);
						} catch (Exception e2) {
							Log.e(TAG, e2.toString());
							timeStamp = System.currentTimeMillis();
						}
					}

					try {
						// A payload that is not a JSON object fails the cast. The generic catch
						// below drops it.
						JSONObject jsonObject = (JSONObject) new JSONTokener(payload).nextValue();
						String data = null;
						if (jsonObject.has("data")) {
							data = jsonObject.getString("data");
						}

						String messageID = null;
						if (jsonObject.has("id")) {
							messageID = jsonObject.getString("id");
						} else {
							// Without an "id", the message gets a random 32-digit hex ID.
							messageID = generateUUID();
						}

						// A "data" value of "push" sends the JSON to the push listeners instead of
						// the chat listeners.
						if (data != null && ("push".equals(data))) {
							handlePushMessage(messageID, topic, payload, timeStamp);
						} else {
							String type = null;
							if (jsonObject.has("type")) {
								type = jsonObject.getString("type");
							}

							String from = null;
							if (jsonObject.has("from")) {
								from = jsonObject.getString("from");
							}
							// With no "from" field, the sender is the client ID up to its first
							// underscore, e.g. "alice_AABB" gives "alice".
							if (from == null) {
								int index = clientID.indexOf("_");
								if (index >= 0) {
									from = clientID.substring(0, index);
								} else {
									from = clientID;
								}
							}

							String subject = null;
							if (jsonObject.has("subject")) {
								subject = jsonObject.getString("subject");
							}

							Object body = null;
							if (jsonObject.has("body")) {
								body = jsonObject.get("body");
							}

							Object ext = null;
							if (jsonObject.has("ext")) {
								ext = jsonObject.get("ext");
							}

							// For "sip" messages, any top-level url, username and password are
							// copied into ext. ext is replaced only when the result is non-empty.
							if (type != null && type.equals("sip")) {
								JSONObject jsonExt;
								if (ext != null && ext instanceof JSONObject) {
									jsonExt = (JSONObject) ext;
								} else {
									jsonExt = new JSONObject();
								}
								if (jsonObject.has("url")) {
									String value = jsonObject.getString("url");
									jsonExt.put("url", value);
								}

								if (jsonObject.has("username")) {
									String value = jsonObject.getString("username");
									jsonExt.put("username", value);
								}
								if (jsonObject.has("password")) {
									String value = jsonObject.getString("password");
									jsonExt.put("password", value);
								}
								if (jsonExt.length() > 0) {
									ext = jsonExt;
								}
							}

							for (ReceiveMessageCallback callback : receiveMessageCallbacks) {
								if (type == null) {
									callback.receiveMessage(messageID, from, subject, body, timeStamp, ext);
								} else if (type.equals(callback.getType())) {
									callback.receiveMessage(messageID, from, subject, body, timeStamp, ext);
								}
							}
						}
					} catch (JSONException e) {

						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Strips every "status:" from the payload. "status:403" records a forced logout and
	 * "status:409" a login elsewhere; either one disconnects a live connection, so the
	 * DISCONNECTING broadcast carries the error. Any other code is only stored for the next
	 * broadcast.
	 */
	private void handleSystemMessage(String payload) {
		String code = payload.replace("status:", "");

		if (code.equals("403")) {
			lastConnError = ClientManager.Error_Connection_Force_Logout;

			Connection conn = getConnection();
			if (conn != null && conn.isConnectedOrConnecting()) {
				disconnect(conn, new ActionCallBack() {
					@Override
					public void onActionPerformed(boolean r, Object error) {
						Log.d(TAG, "payload force logout r=" + r);
					}
				});
			}

		} else if (code.equals("409")) {
			lastConnError = ClientManager.Error_Connection_Login_On_Other_Place;

			Connection conn = getConnection();
			if (conn != null && conn.isConnectedOrConnecting()) {
				disconnect(conn, new ActionCallBack() {
					@Override
					public void onActionPerformed(boolean r, Object error) {
						Log.d(TAG, "payload force logout r=" + r);
					}
				});
			}
		} else {
			lastConnError = "error " + payload;
		}
	}

	public void handlePubSubMessage(String topic, String payload) {
		for (ReceivePubSubMessageCallback callback : receivePubSubMessageCallbacks) {
			callback.receivePubSubMessage(topic, payload);
		}
	}

	/**
	 * Omniaegis listeners get the raw topic and JSON. The other path parses one PTPushMessage and
	 * hands that same object to every push listener.
	 */
	public void handlePushMessage(String msgID, String topic, String payload, long timestamp) {
		Log.i(TAG, "handlePushMessage topic=" + topic);
		Log.i(TAG, "handlePushMessage payload=" + payload);

		if (payload != null) {
			if (PTChatManager.isOmniaegisUsage) {
				for (OmniaegisReceivePushMessageCallback callback : omniaegisReceivePushMessageCallbacks) {
					callback.receivePushMessage(topic, payload);
				}
			} else {
				PTPushMessage pushMessage = new PTPushMessage();
				pushMessage.parseMessageFromServer(msgID, topic, payload, timestamp);
				for (ReceivePushMessageCallback callback : receivePushMessageCallbacks) {
					callback.receivePushMessage(pushMessage);
				}
			}
		}
	}

	/**
	 * After 10000 ms, a callback still pending gets a timeout failure. If a result already removed
	 * the entry, this does nothing.
	 */
	public void checkTimeout(final String callBackRequestID) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				AbstractActionCallback cb = getActionCallback(callBackRequestID);
				if (cb != null) {
					removeActionCallback(callBackRequestID);
					if (cb instanceof ActionCallBack) {
						ActionCallBack acb = (ActionCallBack) cb;
						acb.onActionPerformed(false, ActionCallBack.Error_Timeout);
					} else if (cb instanceof PTMessageDeliveryCallback) {
						PTMessageDeliveryCallback mcb = (PTMessageDeliveryCallback) cb;
						PTMessage msg = mcb.getMessage();
						if (msg != null) {
							msg.setStatus(PTMessage.MessageStatus.DeliveryFailedTimeout);
						}
						mcb.onActionPerformed(false, PTMessage.MessageStatus.DeliveryFailedTimeout);
					}
				}
			}
		}, 10000);
	}
}
