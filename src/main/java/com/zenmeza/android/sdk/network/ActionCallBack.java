package com.zenmeza.android.sdk.network;

public abstract class ActionCallBack extends AbstractActionCallback {
	
	
	/**
     * onActionPerformed
     * called with the result of an action
     * 
     * @param isSuccess the result
     * @param result the object pass to you
     */
	public abstract void onActionPerformed(boolean isSuccess,Object result);
	
	
	/**
	 * These codes are boxed Integers above 127, so compare them with equals; == would compare
	 * references.
	 */
	public static final Integer Error_Timeout = 410;
	public static final Integer Error_Empty_UserInfo = 411;
	public static final Integer Error_No_Connection = 412;
	public static final Integer Error_No_Client = 413;
	public static final Integer Error_Empty_Target_ID = 414;
	public static final Integer Error_Empty_Message = 415;
	public static final Integer Error_Server_Unreachable = 416;
	public static final Integer Error_Network_Unreachable = 417;
}
