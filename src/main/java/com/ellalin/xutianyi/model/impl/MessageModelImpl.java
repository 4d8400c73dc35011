/*
 * Implements IMessageModel with a saveMessage that accepts a MessageInfo and performs no work on
 * it.
 */
package com.ellalin.xutianyi.model.impl;

import com.ellalin.xutianyi.model.IMessageModel;
import com.ellalin.xutianyi.model.bean.MessageInfo;

/**
 * description: 功能：提供有关推送消息的数据库操作
 *
 */
public class MessageModelImpl implements IMessageModel {
    @Override
    public void saveMessage(MessageInfo messageInfo) {
    }
}
