package com.melriza.nkgjj.common.Util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.melriza.nkgjj.common.Net.NetApi;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Service evaluation (好差评): asks the fund's server for the evaluation page of a finished
 * business (message 99) or for the history page (message 100). obj is the reply, or "" on
 * failure. The page URL arrives AES-encrypted; getGmPwd(url, "jiemi") decodes it.
 */
public class HcpUtil {

    private final Context context;
    private final Handler handler;
    private final AES aes = new AES();

    public HcpUtil(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /** flag 1: the user agreed to evaluate, 0: declined. */
    public void httpRequestGetPageUrl(String md5Type, String loginName, String tranSeq, int flag) {
        RequestParams params = NetApi.publicParams(null, "hcpPageUrl", "", null);
        params.addBodyParameter("md5Type", md5Type);
        params.addBodyParameter("loginName", loginName);
        params.addBodyParameter("tranSeq", tranSeq == null ? "" : tranSeq);
        params.addBodyParameter("flag", String.valueOf(flag));
        post(params, 99);
    }

    public void httpRequestGetHistoryPageurl() {
        post(NetApi.publicParams(null, "hcpHistoryPageUrl", "", null), 100);
    }

    /** "jiemi" decodes an encoded page URL; any other mode encodes one. */
    public String getGmPwd(String text, String mode) throws Exception {
        String out = "jiemi".equals(mode) ? aes.decrypt(text) : aes.encrypt(text);
        if (text != null && text.length() > 0 && out.length() == 0) {
            throw new Exception("cannot decode " + text);
        }
        return out;
    }

    private void post(RequestParams params, final int what) {
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                send(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.i("HcpUtil", String.valueOf(ex));
                send("");
            }

            @Override
            public void onCancelled(CancelledException cex) {
                send("");
            }

            @Override
            public void onFinished() {
            }

            private void send(String reply) {
                Message msg = handler.obtainMessage(what, reply);
                handler.sendMessage(msg);
            }
        });
    }
}
