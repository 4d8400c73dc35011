/* Stand-in for the WeChat SDK (old com.tencent.mm.sdk package; billing, not served): see WXAPIFactory. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public abstract int getType();
}
