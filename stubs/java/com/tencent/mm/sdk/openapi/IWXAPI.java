// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), not the real SDK: no registry serves it,
// and a sign-in/share service is not rebuilt. WeChat is never installed here: isWXAppInstalled()
// is false and sendReq sends nothing.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(SendMessageToWX.Req req);
}
