/*
 * Loads one text template from a gateway URL and shows it in a single TextView. initParams starts
 * the request after a connectivity check and shows a progress HUD. onSuccess parses the JSON
 * reply. On recode "000000" it stores the first result element's "templates" string in textContent
 * and sends message 1, and the handler then writes that string into the view. Any other recode
 * puts the reply's msg into the view and shows it as a toast. The text field must already be bound
 * by findView before any reply is handled, because both paths write to it.
 */
package com.melriza.nkgjj.ui.wkf;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.ConnectionChecker;
import com.melriza.nkgjj.utils.Utils;
import com.melriza.nkgjj.view.ProgressHUD;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.x;

public class ZysxActivity extends BaseActivity{
    public static final String TAG = "ZysxActivity";

    private TextView text;
    /**
     * The Handler is built while the activity object is constructed, so it runs its callback on
     * that thread's looper. Returning false lets the Handler's own handleMessage run too.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                text.setText(textContent);
            }
            return false;
        }
    });
    /**
     * Only onSuccess assigns this, and the handler reads it for message 1.
     */
    private String textContent;


    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(false);
        setTitle(R.string.wkf_zysx);

        String url="https://weixin.service.example/miapp/APPNK.A0608./gateway?state=app";

        httpRequest(url);
    }

    @Override
    protected void findView() {
        text=(TextView) findViewById(R.id.messages);
    }

    public void httpRequest(String url){
        final ConnectionChecker checker = new ConnectionChecker(this);
        // With no connection the method returns before the HUD or the request, so the text view
        // stays unfilled.
        if(!checker.Check()) return;
        // The HUD is dismissed through dialogdismiss in onSuccess, onError and onFinished, so a
        // successful call can dismiss it twice.
        mprogressHUD = ProgressHUD.show(ZysxActivity.this, "加载中...", false, false, null);

        api.getNoYbmsg(url, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String json) {
                Log.i(TAG,"response = "+json);
                dialogdismiss();
                try {
                    JSONObject jobject = new JSONObject(json);
                    // A reply without "recode" is dropped without any message to the user.
                    if (jobject.has("recode")) {
                        String recode = jobject.getString("recode");
                        String msg = null;
                        if (jobject.has("msg")) {
                            msg = jobject.getString("msg");
                        }
                        // If the reply has no "msg", msg stays null and that null goes to both the
                        // view and the toast.
                        if (recode.equals("000000")) {
                            if (jobject.has("result")) {
                                JSONArray result=jobject.getJSONArray("result");
                                // Only the first array element is read; an empty array throws here
                                // and ends in the catch below.
                                JSONObject res=result.getJSONObject(0);
                                textContent=res.getString("templates");
                            }
                            // The message is sent even when "result" is absent, in which case the
                            // handler writes whatever textContent already holds.
                            handler.sendEmptyMessage(1);
                        }else {
                            text.setText(msg);
                            Utils.showMyToast(ZysxActivity.this,msg,5000);
                        }
                    }
                } catch (Exception e) {
                    // Any JSON failure lands here, including a missing "templates" key or a
                    // wrongly typed field.
                    Toast.makeText(ZysxActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                }

                super.onSuccess(json);
            }
            /**
             * 无论请求成功与否都会执行这个方法
             */
            @Override
            public void onFinished() {
                dialogdismiss();
                super.onFinished();
            }

            /**
             * 当请求失败时执行的方法
             * @param ex 异常
             * @param isOnCallback 是否回到了，即传输完毕
             */
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                // Errors are told apart by the exception's string form; errors matching neither
                // name dismiss the HUD without a toast.
                if(ex.toString().contains("ConnectException")){
                    Toast.makeText(x.app(), "请检查网络设置!", Toast.LENGTH_LONG).show();
                }else if(ex.toString().contains("SocketTimeoutException")){
                    Toast.makeText(x.app(), "请求服务器超时!", Toast.LENGTH_LONG).show();
                }
                super.onError(ex, isOnCallback);
            }

        });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_zysx;
    }


}
