package com.ellalin.xutianyi.listeners;

import com.zenmeza.android.sdk.model.msgbody.PTMessageBody;

/**
 * Description:  消息体
 */
public class MyPTMessageBody extends PTMessageBody {
}
