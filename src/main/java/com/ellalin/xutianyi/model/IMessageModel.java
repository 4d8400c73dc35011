/*
 * Declares saving a single MessageInfo, with no callback and no result returned.
 */
package com.ellalin.xutianyi.model;

import com.ellalin.xutianyi.model.bean.MessageInfo;

public interface IMessageModel {

    void saveMessage(MessageInfo info);
}
