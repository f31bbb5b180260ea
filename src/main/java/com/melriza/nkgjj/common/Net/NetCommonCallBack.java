package com.melriza.nkgjj.common.Net;

import com.melriza.nkgjj.common.Util.LogUtils;

import org.xutils.common.Callback;

/**
 * Base of every request callback. The defaults only log; callers show their own messages.
 * onError receives the original exception (ConnectException, SocketTimeoutException …).
 */
public class NetCommonCallBack<T> implements Callback.CommonCallback<T> {

    private static final String TAG = "NetCommonCallBack";

    @Override
    public void onSuccess(T result) {
        LogUtils.i(TAG, "onSuccess " + result);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        LogUtils.i(TAG, "onError " + ex);
    }

    @Override
    public void onCancelled(CancelledException cex) {
        LogUtils.i(TAG, "onCancelled " + cex);
    }

    @Override
    public void onFinished() {
        LogUtils.i(TAG, "onFinished");
    }
}
