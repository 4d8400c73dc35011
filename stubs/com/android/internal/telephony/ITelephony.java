/*
 * Stand-in for the hidden platform interface as older Android releases had it, so that
 * PTCallManager's endCall() through reflection compiles: android-all 35 holds ITelephony without
 * endCall. At run time the platform's own class is the one loaded.
 */
package com.android.internal.telephony;

import android.os.RemoteException;

public interface ITelephony {
    boolean endCall() throws RemoteException;
}
