/*
 * Lets a logged-in user change their password after proving identity with either an SMS code or
 * face verification through a verification SDK. The user picks a method in a selection dialog. The
 * modify button then runs the SMS path (checkCode, after getPhone and obtainMsgCode have fetched
 * the bound phone and sent a code) or the face path (brushFace, doVerify, checkBrushFace). Both
 * paths end in httpRequest, which validates the three password fields, posts the change and, on
 * success, clears the stored login and opens the login screen. The steps share state through the
 * fields handset, bizNo and alipayurl, and the face path hands control back through a Handler.
 */
package com.melriza.nkgjj.ui.mine;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.mobile.android.verify.sdk.ServiceFactory;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.LogUtils;
import com.melriza.nkgjj.common.Util.SPUtils;
import com.melriza.nkgjj.common.Util.SmsTimeUtils;
import com.melriza.nkgjj.common.Util.SoftInputUtil;
import com.melriza.nkgjj.common.Util.StringUtils;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.ui.more.LoginActivity;
import com.melriza.nkgjj.view.ProgressHUD;
import com.melriza.nkgjj.view.SelectView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity {
    private LinearLayout layout;
    private View line;
    private EditText verificationTypeEdit;
    private ImageView verificationTypeImg;
    /**
     * Labels offered in the selection dialog. The modify button and both dialog callbacks compare
     * the type field against these exact strings, so changing a label here means changing those
     * comparisons too. Index 0 is the SMS option that reveals the code row.
     */
    private String[] signTypeArrays = {"短信验证", "刷脸验证"};
    /**
     * Phone number returned by getPhone. It stays empty until that lookup succeeds, and checkCode
     * refuses to run while it is empty.
     */
    private String handset = "";
    /**
     * Login user type, replaced in initParams from BaseApp. A value starting with 2 adds flag and
     * certinum to the change request, and one starting with 1 selects the first getPhone endpoint.
     */
    private String localtype = "1";
    private EditText codeEdit;
    private TextView codeSendTxt;
    private EditText surePswEdit;
    private EditText oldPswEdit;
    private EditText newPswEdit;
    private Button modifyBtn;
    @Override
    protected int getLayout() {
        return R.layout.activity_change_password;
    }

    @Override
    protected void findView() {
        layout = findViewById(R.id.change_layout);
        line = findViewById(R.id.change_line);
        verificationTypeEdit = (EditText) findViewById(R.id.change_verification_type);
        verificationTypeImg = (ImageView) findViewById(R.id.select_change_verification_type);

        codeEdit = (EditText) findViewById(R.id.change_code);
        surePswEdit = (EditText) findViewById(R.id.change_sure_new_password);
        oldPswEdit = (EditText) findViewById(R.id.change_old_password);
        newPswEdit = (EditText) findViewById(R.id.change_new_password);
        modifyBtn = (Button) findViewById(R.id.change_modify);

        codeSendTxt = (TextView) findViewById(R.id.change_code_send);
    }

    @Override
    protected void initParams() {
        setTitle("修改密码");
        showBackwardView(true);
        showForwardView(true);
        localtype=BaseApp.getInstance().getLoginedUserType();
        // Tapping the send text starts the SMS chain: getPhone looks up the bound number and, on
        // success, calls obtainMsgCode with it.
        codeSendTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPhone();
            }
        });
        modifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The method is decided by the text currently in the type field, which only the
                // selection callbacks write; an empty field means no choice has been made yet.
                if ("短信验证".equals(verificationTypeEdit.getText().toString())) {
                    checkCode();
                } else if ("刷脸验证".equals(verificationTypeEdit.getText().toString())) {
                    brushFace();
                } else {
                    ToastUtils.showShort(ChangePasswordActivity.this, "请选择验证方式！");
                }
            }
        });
        verificationTypeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picking the SMS option cancels any running countdown and shows the code row and
                // its divider, and any other pick hides them. The picked label is then written
                // into the type field that the modify button reads.
                SelectView selectView = new SelectView(ChangePasswordActivity.this, new SelectView.SelectCallBack() {
                    @Override
                    public void getInfo(String info) {
                        if ("短信验证".equals(info)) {
                            SmsTimeUtils.cancel();
                            line.setVisibility(View.VISIBLE);
                            layout.setVisibility(View.VISIBLE);
                        }else {
                            line.setVisibility(View.GONE);
                            layout.setVisibility(View.GONE);
                        }
                        verificationTypeEdit.setText(info);
                    }
                });
                selectView.setList(Arrays.asList(signTypeArrays));
                selectView.show();
            }
        });
        // Opens the same selection dialog as the arrow icon, but hides the soft keyboard first
        // because the tap lands on an EditText.
        verificationTypeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(ChangePasswordActivity.this, verificationTypeEdit);
                SelectView.SelectCallBack selectCallBack = new SelectView.SelectCallBack() {
                    @Override
                    public void getInfo(String info) {
                        if ("短信验证".equals(info)) {
                            SmsTimeUtils.cancel();
                            line.setVisibility(View.VISIBLE);
                            layout.setVisibility(View.VISIBLE);
                        }else {
                            line.setVisibility(View.GONE);
                            layout.setVisibility(View.GONE);
                        }
                        verificationTypeEdit.setText(info);
                    }
                };
                SelectView selectView = new SelectView(ChangePasswordActivity.this, selectCallBack);
                selectView.setList(Arrays.asList(signTypeArrays));
                selectView.show();
            }
        });
    }

    /**
     * Checks the fields in the order old, new, confirm; each must pass StringUtils.isInteger, and
     * the first failure shows its own toast and returns false. Only then are new and confirm
     * compared, so new 123456 with confirm 123465 passes the format checks and fails on the
     * mismatch.
     */
    private boolean checkParams(){
        if (!StringUtils.isInteger(oldPswEdit.getText().toString())){
            ToastUtils.showShort(this,"原密码输入格式不正确！");
            return false;
        }else if (!StringUtils.isInteger(newPswEdit.getText().toString())){
            ToastUtils.showShort(this,"新密码输入格式不正确！");
            return false;
        }else if (!StringUtils.isInteger(surePswEdit.getText().toString())){
            ToastUtils.showShort(this,"确认密码输入格式不正确！");
            return false;
        }else if (!newPswEdit.getText().toString().equals(surePswEdit.getText().toString())){
            ToastUtils.showShort(this,"新密码两次输入不一致！");
            return false;
        }
        return true;
    }

    /**
     * Final step of both verification paths. It returns without sending a request when no user id
     * is stored or checkParams fails.
     */
    private void httpRequest() {
        if (BaseApp.getInstance().hasNoUserId()) {
            ToastUtils.showShort(this, "用户未登录!");
            return;
        }
        if (!checkParams()){
            return;
        }
        JSONObject object = new JSONObject();
        try {
            // Keys are used as the server expects them: the old password goes under password, the
            // new one under accnames and the confirmation under accnums.
            object.put("accnum", BaseApp.getInstance().getSurplusAccount());
            object.put("password", oldPswEdit.getText().toString());
            object.put("accnames", newPswEdit.getText().toString());
            object.put("accnums", surePswEdit.getText().toString());
            if (localtype.startsWith("2")){
                object.put("flag","1");
                object.put("certinum",BaseApp.getInstance().getUserId_2());
            }
        } catch (JSONException e) {
            // A JSONException from put is only logged, so the request still goes out with whatever
            // keys were added before it.
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        // The whole JSON body is sent as one string value under ybmapMessage.
        map.put("ybmapMessage", object.toString());
        // Reuses the progress dialog if an earlier step created one, changing only its message
        // instead of opening a second dialog.
        if (mprogressHUD == null) {
            mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        } else {
            mprogressHUD.setMessage("正在修改..");
            mprogressHUD.show();
        }
        api.changePsw(map, "5448", new NetCommonCallBack<String>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A network error closes the dialog and shows a failure toast; nothing is retried.
                dialogdismiss();
                ToastUtils.showShort(ChangePasswordActivity.this, "网络连接失败！");
            }

            @Override
            public void onSuccess(String s) {
                dialogdismiss();
                // Any running SMS countdown is stopped once the server answers, whatever the
                // result.
                SmsTimeUtils.cancel();
                LogUtils.i("response", s);
                try {
                    JSONObject object = new JSONObject(s);
                    // Only recode 000000 counts as success. Any other code shows the server's msg,
                    // and a body without recode or with unparsable JSON lands in the catch.
                    if ("000000".equals(object.getString("recode"))) {
                        ToastUtils.showShort(ChangePasswordActivity.this, "操作成功！");
                        // The session is cleared before the login screen opens and this screen
                        // finishes, so the user must sign in again with the new password.
                        afterLogout();
                        startActivity(new Intent(ChangePasswordActivity.this, LoginActivity.class));
                        finish();
                    } else {
                        showMsgDialogDismiss(ChangePasswordActivity.this, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShort(ChangePasswordActivity.this, "数据获取失败！");
                }
            }
        });
    }
    //退出登录执行的操作
    private void afterLogout() {
        BaseApp.getInstance().setAccname("");
        BaseApp.getInstance().setSurplusAccount("");
        BaseApp.getInstance().setMobile("");
        BaseApp.getInstance().setUserId("");
        BaseApp.getInstance().setIsLogined(false);
        BaseApp.getInstance().setLoginedUserType("");
        // Broadcasts the loginsuccess action with login set to false, so receivers registered for
        // that action can react to the logout.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.loginsuccess");
        intent.putExtra("login", false);
        this.sendBroadcast(intent);
    }
    /**
     * Values read from the SDK in brushFace; bizCode is read again in doVerify before it is passed
     * to the SDK.
     */
    String bizCode;
    String metaInfo;
    /**
     * certifyUrl and bizNo from the brushFace response. doVerify passes them to the SDK, and
     * checkBrushFace sends bizNo back to confirm the result.
     */
    private String alipayurl;
    private String bizNo;
    // 1: start face verification, 2: submit the password change
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (alipayurl != null && !"".equals(alipayurl)) {
                        doVerify(alipayurl);
                    }
                    break;
                case 2:
                    httpRequest();
                    break;
            }
            return false;
        }
    });
    /**
     * Asks the server to open a face verification session. The SDK's biz code becomes FACE_SDK
     * when it contains the marker checked here, and it is sent with the SDK meta info, the
     * encrypted user name and the plain card number.
     */
    private void brushFace() {
        Map<String, String> mapparams = new HashMap<>();
        bizCode = ServiceFactory.build().getBizCode(this);
        if (bizCode.contains("ALIPAY")) {
            bizCode = "FACE_SDK";
        }
        metaInfo = ServiceFactory.build().getMetaInfo(this);
        mapparams.put("bizCode", bizCode);
        mapparams.put("metaInfo", metaInfo);
        // Encrypt correlation parameters
        mapparams.put("name", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getUserName()));
        mapparams.put("cardno",BaseApp.getInstance().getUserId_2());
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);

        api.brushFace(mapparams, "", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                dialogdismiss();
                LogUtils.i("response", s);
                try {
                    JSONObject object = new JSONObject(s);
                    if ("000000".equals(object.getString("recode"))) {
                        // Both keys must be present in a 000000 reply; a missing key throws into
                        // the catch, so message 1 is never posted. bizNo is also stored in
                        // BaseApp.
                        alipayurl = object.getString("certifyUrl");
                        bizNo = object.getString("bizNo");
                        BaseApp.getInstance().setBizNo(bizNo);
                        handler.sendEmptyMessage(1);
                    } else {
                        showMsgDialogDismiss(ChangePasswordActivity.this, object.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShort(ChangePasswordActivity.this, "数据获取失败！");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }
        });

    }

    boolean waitForResult = false;

    /**
     * Authentication method
     **/
    private void doVerify(String url) {
        // The url argument is the same alipayurl the handler passes in. The request object carries
        // alipayurl as url, bizNo as certifyId and the adjusted biz code.
        com.alibaba.fastjson.JSONObject jsonObject1 = new com.alibaba.fastjson.JSONObject();
        try {
            jsonObject1.put("url", alipayurl);
            jsonObject1.put("certifyId", bizNo);
            bizCode = ServiceFactory.build().getBizCode(this);
            if (bizCode.contains("ALIPAY")) {
                bizCode = "FACE_SDK";
            }
            jsonObject1.put("bizCode", bizCode);
        } catch (com.alibaba.fastjson.JSONException e) {
            e.printStackTrace();
        }
        LogUtils.i("启动刷脸服务=====", "url====" + alipayurl + "\n"+"bizNo=====" + bizNo + "\n"+"bizCode=====" + bizCode);
        // CertResultActivity routes the return link back here by this value.
        SPUtils.save(getApplicationContext(), "schme", "xgmm");
        // The SDK callback decides the next step. Status 9000 goes straight to checkBrushFace,
        // 9001 only sets waitForResult and starts no check here, and any other status shows a
        // cancel toast.
        ServiceFactory.build().startService(this, jsonObject1, response -> {
            String resultStatus = response.get("resultStatus");
            if ("9001".equals(resultStatus)) {
                waitForResult = true;
            } else if ("9000".equals(resultStatus)) {
                checkBrushFace();
            } else {
                ToastUtils.showShort(ChangePasswordActivity.this,"取消认证");
            }
        });
    }

    /**
     * Confirms the face result with the server, adding bizno only when bizNo is non-empty. A
     * 000000 reply whose passed parses as true posts message 2 to submit the change. passed false
     * shows failed_reason, and any other recode shows a failure toast.
     */
    private void checkBrushFace() {
        Map<String, String> mapparams = new HashMap<>();
        if (!StringUtils.isEmpty(bizNo)) {
            mapparams.put("bizno", bizNo);
        }

        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);

        api.checkBrushFace(mapparams, "", new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }

            @Override
            public void onSuccess(String s) {
                LogUtils.i("response", s);
                dialogdismiss();
                try {
                    JSONObject object = new JSONObject(s);
                    if ("000000".equals(object.getString("recode"))) {
                        // Boolean.parseBoolean accepts only true in any letter case; every other
                        // string, including an empty one, counts as not passed.
                        if (Boolean.parseBoolean(object.getString("passed"))) {
                            handler.sendEmptyMessage(2);
                        } else {
                            showMsgDialogDismiss(ChangePasswordActivity.this, object.getString("failed_reason"));
                        }
                    } else {
                        Toast.makeText(ChangePasswordActivity.this, "认证失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShort(ChangePasswordActivity.this, "数据获取失败！");
                }
            }

            @Override
            public void onFinished() {
                // The dialog is dismissed here as well as in onSuccess and onError, so it closes
                // on every outcome.
                super.onFinished();
                dialogdismiss();
            }
        });
    }

    /**
     * Checks whether an app handling the alipays:// scheme is installed
     */
    private boolean hasApplication() {
        PackageManager manager = getPackageManager();
        Intent action = new Intent(Intent.ACTION_VIEW);
        action.setData(Uri.parse("alipays://"));
        // Returns true when at least one activity resolves a VIEW intent for that scheme; a null
        // or empty result gives false.
        List<ResolveInfo> list = manager.queryIntentActivities(action, PackageManager.GET_RESOLVED_FILTER);
        return list != null && list.size() > 0;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Clears the scheme marker saved in doVerify, then asks the server for the face result of
        // the stored bizNo.
        SPUtils.save(getApplicationContext(), "schme", "");
        checkBrushFace();
    }

    /**
     * Send verification code
     */
    private void obtainMsgCode(String tel){
        // The card number, the phone and the check flag 3 are all encrypted with BaseApp's aes
        // object before sending.
        Map<String, String> map = new HashMap<>();
        map.put("bodyCardNumber",BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getUserId_2()));
        map.put("tel",BaseApp.getInstance().aes.encrypt(tel));
        map.put("ischeck",BaseApp.getInstance().aes.encrypt("3"));
        api.obtainMsgCode(map, "5088", new NetCommonCallBack<String>() {
            @Override
            public void onFinished() {
                super.onFinished();
                dialogdismiss();
            }

            @Override
            public void onSuccess(String response) {
                dialogdismiss();
                LogUtils.i("response",response);
                try {
                    JSONObject obj = new JSONObject(response);
                    if ("000000".equals(obj.getString("recode"))){
                        // The countdown on the send text starts only after the server accepts the
                        // request. Choosing the SMS option again cancels it.
                        SmsTimeUtils.startCountdown(codeSendTxt);
                        ToastUtils.showShort(ChangePasswordActivity.this,"发送成功");
                    }else {
                        showMsgDialogDismiss(ChangePasswordActivity.this,obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(response);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }
        });
    }

    /**
     * Determine whether the SMS is correct
     */

    private void checkCode() {
        // handset is set only by a successful getPhone, so this blocks submitting before a code
        // has been requested.
        if (StringUtils.isEmpty(handset)) {
            ToastUtils.showShort(ChangePasswordActivity.this, "请先获取短信验证码！");
            return;
        }
        String code = codeEdit.getText().toString().trim();
        // The trimmed code must pass StringUtils.isInteger before any request is made.
        if (!StringUtils.isInteger(code)) {
            ToastUtils.showShort(ChangePasswordActivity.this, "短信验证码格式不正确！");
            return;
        }
        Map<String, String> mapparams = new HashMap<>();
        // Encryption correlation parameters
        mapparams.put("tel", BaseApp.getInstance().aes.encrypt(handset));
        mapparams.put("checkcode", BaseApp.getInstance().aes.encrypt(code));
        LogUtils.i("response--checkCode", BaseApp.getInstance().aes.encrypt(handset));
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        api.checkMsgCode(mapparams, "5112", new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }

            @Override
            public void onSuccess(String s) {
                LogUtils.i("response--checkCode", s);
                try {
                    JSONObject object = new JSONObject(s);
                    // A 000000 reply goes straight into httpRequest, which runs its own checks and
                    // can still stop on bad password fields after the code has been accepted.
                    if ("000000".equals(object.getString("recode"))) {
                        httpRequest();
                    } else {
                        showMsgDialogDismiss(ChangePasswordActivity.this, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShort(ChangePasswordActivity.this, "网络请求失败！");
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dialogdismiss();
            }
        });
    }
    /**
     * Picks one of two gateway URLs by whether localtype starts with 1, then sends the card number
     * as ybmapMessage to look up the bound phone.
     */
    private void getPhone(){
        String api_id="";
        if (localtype.startsWith("1")){
            api_id="https://gateway.example/miapp/APPNK.A0210./gateway?state=app";
        }else {
            api_id="https://gateway.example/miapp/APPNK.A082A./gateway?state=app";
        }
        JSONObject object = new JSONObject();
        try {
            object.put("certinum",BaseApp.getInstance().getUserId_2());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> mapparams = new HashMap<>();
        mapparams.put("ybmapMessage", object.toString());
        mprogressHUD = ProgressHUD.show(ChangePasswordActivity.this, "发送中...", false, false, null);
        api.getPhone(mapparams, "6020", api_id,new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("response",result);
                try {
                    JSONObject obj =new JSONObject(result);
                    if (!obj.has("recode")){
                        dialogdismiss();
                        Toast.makeText(ChangePasswordActivity.this,"数据获取失败！",Toast.LENGTH_SHORT).show();
                    }
                    // On success the phone is stored in handset for checkCode and passed on to
                    // obtainMsgCode. The progress dialog stays up here and is closed by
                    // obtainMsgCode's callbacks.
                    if("000000".equals(obj.getString("recode"))){
                        handset=obj.getString("handset");
                        obtainMsgCode(handset);
                    }else {
                        dialogdismiss();
                        showMsgDialogDismiss(ChangePasswordActivity.this,obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a network error only the dialog is closed, and handset keeps its earlier
                // value.
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }
        });
    }
}
