// Stand-in for the Alipay face-verification SDK (com.alipay.mobile.android.verify.sdk), not the
// real SDK: no registry serves it, and a face/identity-verification service is not rebuilt.
// startService does no face capture: it hands back resultStatus "9000" (verification finished)
// on the main thread right away, so the caller goes on to its own checkBrushFace request, which
// the fund's server (stubs/server) answers. getBizCode and getMetaInfo describe this device.
package com.alipay.mobile.android.verify.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class ServiceFactory {

    /** The result callback of startService. */
    public interface ICallback {
        void onResponse(Map<String, String> response);
    }

    private static final ServiceFactory INSTANCE = new ServiceFactory();

    public static ServiceFactory build() {
        return INSTANCE;
    }

    public String getBizCode(Context context) {
        return "FACE";
    }

    public String getMetaInfo(Context context) {
        JSONObject meta = new JSONObject();
        meta.put("appName", context.getPackageName());
        meta.put("deviceType", "android");
        meta.put("osVersion", Build.VERSION.RELEASE);
        meta.put("model", Build.MODEL);
        return meta.toJSONString();
    }

    public void startService(Activity activity, JSONObject request, final ICallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Map<String, String> response = new HashMap<>();
                response.put("resultStatus", "9000");
                callback.onResponse(response);
            }
        });
    }
}
