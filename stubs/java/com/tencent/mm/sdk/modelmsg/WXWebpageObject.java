// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), not the real SDK: no registry serves it,
// and a sign-in/share service is not rebuilt. WeChat is never installed here: isWXAppInstalled()
// is false and sendReq sends nothing.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
    public String webpageUrl;
}
