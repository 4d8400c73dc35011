package com.zenmeza.android.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenmeza.android.sdk.manager.PTChatManager;

/**
 * The location tracker's alarm target: each time the alarm fires, the location is read again.
 */
public class PTRefreshLocationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PTChatManager.getInstance(context).getLocation();
    }
}
