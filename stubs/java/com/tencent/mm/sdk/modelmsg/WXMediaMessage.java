// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), not the real SDK: no registry serves it,
// and a sign-in/share service is not rebuilt. WeChat is never installed here: isWXAppInstalled()
// is false and sendReq sends nothing.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {
    public Object mediaObject;
    public String title;
    public String description;
    public Bitmap thumb;

    public WXMediaMessage(Object mediaObject) {
        this.mediaObject = mediaObject;
    }

    public void setThumbImage(Bitmap bitmap) {
        this.thumb = bitmap;
    }
}
