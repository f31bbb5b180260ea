/*
 * Lets a logged-in user submit an SMS signing or cancellation request for their account, proving
 * identity by an SMS code or by face verification through the Alipay verify SDK. Pickers and the
 * shared BaseApp session fill the form, and getRequestParams validates it and builds the request
 * map that the params field holds. The SMS path runs obtainMsgCode, then checkCode, then
 * HttpRequest. The face path runs brushFace, then handler message 1 starts doVerify, then
 * checkBrushFace runs from the SDK callback or from onNewIntent, and message 2 calls HttpRequest.
 * Both paths rebuild params before any network call, because HttpRequest only sends whatever that
 * field holds when it runs.
 */
package com.melriza.nkgjj.ui.zhcx;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.mobile.android.verify.sdk.ServiceFactory;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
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
import com.melriza.nkgjj.view.ProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：短信签约
 */
public class SMSSigningActivity extends BaseActivity {

    public static final String TAG = "SMSSigningActivity";
    private EditText signTypeEdit,verificationTypeEdit;
    /**
     * Option lists for the three pickers. showSelectItems indexes into the list it was given, so
     * the order here is the order shown on screen.
     */
    private List<String> signTypeLists,verificationTypeLists,businessTypeLists;
    private ImageView signTypeImg,verificationTypeImg,business_types_img;
    private EditText phoneEdit,confirmPhoneEdit,messageEdit,business_types_edit;
    private TextView sendTxt;
    private Button submitBtn;
    /**
     * Holds the last map built by getRequestParams and is read later by HttpRequest. It becomes
     * null when validation fails, and HttpRequest then sends nothing. signTypeMap turns a
     * sign-type label into the code sent as apprtype.
     */
    private Map<String, String> params=new HashMap<>(),signTypeMap;
    private LinearLayout messageLy;
    private View line;
    private TextView  nameTxt, numberTxt, codeTxt,unit_num_txt,unit_name_txt;
    /**
     * businessState stays empty until the business-type picker sets it to "1" or "2". bizCode,
     * metaInfo, alipayurl and bizNo are written by the face flow and read again by doVerify and
     * checkBrushFace.
     */
    private String bizCode,metaInfo,alipayurl,bizNo,businessState="";
    /**
     * Set only after the send-code request succeeds, and cleared once a code passes checkCode. An
     * SMS submission therefore needs a fresh code each time.
     */
    private boolean hasgotedsmscode = false;

    @Override
    protected int getLayout() {
        return R.layout.activity_sms_signing;
    }

    @Override
    protected void initParams() {
        setTitle(R.string.smsqy);
        showBackwardView(true);
        showForwardView(true);

        // initDatas writes to the text views, so findView must already have bound them before this
        // runs, or those calls hit null fields.
        initDatas();
        //签约类型
        signTypeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every picker handler hides the keyboard using signTypeImg as the anchor view,
                // whichever control was tapped.
                SoftInputUtil.hideSoftInput(SMSSigningActivity.this,signTypeImg);
                showSelectItems(0, signTypeLists);
            }
        });
        signTypeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(SMSSigningActivity.this,signTypeImg);
                showSelectItems(0, signTypeLists);
            }
        });
        //验证方式
        verificationTypeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(SMSSigningActivity.this,signTypeImg);
                showSelectItems(1, verificationTypeLists);
            }
        });
        verificationTypeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(SMSSigningActivity.this,signTypeImg);
                showSelectItems(1, verificationTypeLists);
            }
        });
        //业务类型
        business_types_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(SMSSigningActivity.this,signTypeImg);
                showSelectItems(2, businessTypeLists);
            }
        });
        business_types_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(SMSSigningActivity.this,signTypeImg);
                showSelectItems(2, businessTypeLists);
            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is chosen by the text the verification picker put in the field. While
                // nothing is picked, the field matches neither label and only the toast appears.
                if ("短信验证".equals(verificationTypeEdit.getText().toString())){
                    checkCode();
                }else if ("刷脸验证".equals(verificationTypeEdit.getText().toString())){
                    brushFace();
                }else {
                    ToastUtils.showShort(SMSSigningActivity.this,"请选择验证方式！");
                }
            }
        });
        sendTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a code only after checkPhone accepts both typed numbers.
                obtainMsgCode();
            }
        });
    }

    @Override
    protected void findView() {
        signTypeEdit=(EditText) findViewById(R.id.sms_signing_types);
        verificationTypeEdit=(EditText) findViewById(R.id.sms_signing_verification_type);
        signTypeImg=(ImageView) findViewById(R.id.select_sms_types);
        verificationTypeImg=(ImageView) findViewById(R.id.select_sms_verification_type);
        phoneEdit=(EditText) findViewById(R.id.sms_signing_phone);
        confirmPhoneEdit=(EditText) findViewById(R.id.sms_signing_phone_confirm);
        messageEdit=(EditText) findViewById(R.id.sms_signing_message);
        sendTxt =(TextView) findViewById(R.id.sms_signing_send);
        submitBtn=(Button) findViewById(R.id.sms_signing_submit);
        messageLy=(LinearLayout) findViewById(R.id.sms_signing_message_ly);
        line=findViewById(R.id.sms_signing_message_line);

        numberTxt = findViewById(R.id.sms_signing_number);
        codeTxt =findViewById(R.id.sms_signing_code);
        nameTxt =findViewById(R.id.sms_signing_name);
        unit_name_txt =findViewById(R.id.sms_signing_unit_name);
        unit_num_txt =findViewById(R.id.sms_signing_unit_num);

        business_types_img=(ImageView) findViewById(R.id.select_business_types);
        business_types_edit=(EditText) findViewById(R.id.sms_business_types);

    }

    /**
     * 初始化数据
     */
    private void initDatas(){
        signTypeLists=new ArrayList<>();
        signTypeMap=new HashMap<>();
        // Each label is paired with its code, e.g. choosing "贷款" (loan) makes getRequestParams
        // send apprtype "2". Both SMS flows also read the label back out of signTypeEdit.
        signTypeLists.add("归集提取");signTypeMap.put("归集提取","1");
        signTypeLists.add("贷款");signTypeMap.put("贷款","2");
        signTypeLists.add("归集提取+贷款");signTypeMap.put("归集提取+贷款","3");

        verificationTypeLists=new ArrayList<>();
        verificationTypeLists.add("短信验证");
        verificationTypeLists.add("刷脸验证");

        businessTypeLists=new ArrayList<>();
        businessTypeLists.add("签约");
        businessTypeLists.add("解除");

        // Shows the logged-in user's account, ID number, name and employer details from the
        // BaseApp session. None of these are edited on this screen.
        numberTxt.setText(BaseApp.getInstance().getSurplusAccount());
        codeTxt.setText(BaseApp.getInstance().getUserId_2());
        nameTxt.setText(BaseApp.getInstance().getAccname());
        unit_name_txt.setText(BaseApp.getInstance().getUnitaccname());
        unit_num_txt.setText(BaseApp.getInstance().getUnitaccnum());

    }
    /**
     * 选择菜单
     * @param type
     * @param lists
     */
    private void showSelectItems(final int type, final List<String> lists){
        OptionsPickerView pickerView = new OptionsPickerBuilder(SMSSigningActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 is the row index the user picked in lists. type says which field to
                // update: 0 for sign type, 1 for verification method, 2 for business type.
                String text = lists.get(options1);
                switch (type){
                    case 0:
                        signTypeEdit.setText(text);
                        break;
                    case 1:
                        // Choosing SMS shows the code input row and cancels any running countdown
                        // on sendTxt. Choosing face verification hides the row, since no code is
                        // collected on that path.
                        if ("短信验证".equals(text)){
                            messageLy.setVisibility(View.VISIBLE);
                            line.setVisibility(View.VISIBLE);
                            SmsTimeUtils.cancel();
                        }else {
                            messageLy.setVisibility(View.GONE);
                            line.setVisibility(View.GONE);
                        }
                        verificationTypeEdit.setText(text);
                        break;
                    case 2:
                        // Maps the label to the agrttype code: "签约" (sign) gives "1" and "解除"
                        // (cancel) gives "2". Any other text would leave the previous value in
                        // place.
                        if ("签约".equals(text)){
                            businessState="1";
                        }else if ("解除".equals(text)){
                            businessState="2";
                        }
                        business_types_edit.setText(text);
                        break;
                }
            }
        })
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setOutSideCancelable(false)
                .build();
        pickerView.setPicker(lists);
        pickerView.show();
    }

    /**
     * 获取参数请求
     * */
    private Map<String, String> getRequestParams() {
        // Checks run in a fixed order and stop at the first failure: login, business type, sign
        // type, both phone numbers and their match, then the SMS code. A failure shows a toast and
        // returns null, and callers treat null as an abort.
        JSONObject jObject = new JSONObject();
        try {
            if (StringUtils.isEmpty(BaseApp.getInstance().getSurplusAccount())) {
                ToastUtils.showShort(this, "用户未登录");
                return null;
            } else {
                jObject.put("accnum",BaseApp.getInstance().getSurplusAccount());
            }
            if (StringUtils.isEmpty(business_types_edit.getText().toString())) {
                ToastUtils.showShort(this, "业务类型不能为空！");
                return null;
            } else {
                // Sends the code held in businessState, not the visible label. The emptiness check
                // above only guards the label field.
                jObject.put("agrttype", businessState);
            }
            // An unpicked or unknown label gives a null lookup, which counts as empty here.
            if (StringUtils.isEmpty(signTypeMap.get(signTypeEdit.getText().toString()))) {
                ToastUtils.showShort(this, "签约类型不能为空！");
                return null;
            } else {
                jObject.put("apprtype", signTypeMap.get(signTypeEdit.getText().toString()));
            }
            String phone = phoneEdit.getText().toString();
            String confirmPhone = confirmPhoneEdit.getText().toString();
            if (!StringUtils.isPhoneNumber(phone)) {
                ToastUtils.showShort(this, "签约手机号格式不正确！");
                return null;
            } else {
                jObject.put("handset",phone);
            }
            if (!StringUtils.isPhoneNumber(confirmPhone)) {
                ToastUtils.showShort(this, "确认手机号格式不正确！");
                return null;
            } else {
                jObject.put("phone",confirmPhone);
            }
            // The two numbers must match exactly as typed. Each has already passed the phone
            // format check.
            if (!phone.equals(confirmPhone)){
                ToastUtils.showShort(this,"手机号输入不一致！");
                return null;
            }

            // Only the SMS method needs a code that has already been requested and is numeric. For
            // face verification, validcode is sent as an empty string.
            if ("短信验证".equals(verificationTypeEdit.getText().toString())){
                if (!hasgotedsmscode) {
                    ToastUtils.showShort(this,"请获取短信验证码！");
                    return null;
                }
                if (!StringUtils.isInteger(messageEdit.getText().toString())) {
                    ToastUtils.showShort(this, "验证码格式不正确！");
                    return null;
                } else {
                    jObject.put("validcode", messageEdit.getText().toString());
                }
            }else {
                jObject.put("validcode", "");
            }
        } catch (org.json.JSONException e) {
            // A JSON error is only logged. The map is still built from whatever keys were added
            // before it.
            e.printStackTrace();
        }
        Map<String, String> p = new HashMap<String, String>();
        if (StringUtils.isEmpty(jObject.toString())) {
            return null;
        } else {
            // The server gets one form entry holding the whole JSON. For a loan cancellation with
            // face verification it looks like
            // {"accnum":…,"agrttype":"2","apprtype":"2","handset":p,"phone":p,"validcode":""}.
            p.put("ybmapMessage", jObject.toString());
        }
        return p;
    }

    /**
     * 短信签约请求
     */
    private void HttpRequest() {
        // Guards calls that arrive after a failed rebuild, e.g. when message 2 fires but params
        // was later set to null.
        if (params==null){
            return;
        }
        api.smsSign(params,"5702",new NetCommonCallBack<String>(){
            @Override
            public void onSuccess(String respose) {
                // Success stops the code countdown. A "000000" recode is treated as success and
                // shows a dialog through showMsgDialogFinish; any other recode shows the server's
                // msg in a dismissable dialog.
                SmsTimeUtils.cancel();
                dialogdismiss();
                LogUtils.i("respose--onSuccess",respose);
                try {
                    JSONObject js=new JSONObject(respose);
                    if ("000000".equals(js.getString("recode"))){
                        showMsgDialogFinish(SMSSigningActivity.this, "操作成功");
                    }else{
                        showMsgDialogDismiss(SMSSigningActivity.this, js.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
                ToastUtils.showShort(SMSSigningActivity.this,"网络请求失败！");
            }
        });
    }

    /**
     * 检测手机号
     * @return
     */
    private boolean checkPhone(){
        // Repeats the phone checks from getRequestParams so a code can be requested before the
        // rest of the form is filled.
        String phone = phoneEdit.getText().toString();
        String confirmPhone = confirmPhoneEdit.getText().toString();
        if (!StringUtils.isPhoneNumber(phone)) {
            ToastUtils.showShort(this, "签约手机号格式不正确！");
            return false;
        }
        if (!StringUtils.isPhoneNumber(confirmPhone)) {
            ToastUtils.showShort(this, "确认手机号格式不正确！");
            return false;
        }
        if (!phone.equals(confirmPhone)){
            ToastUtils.showShort(this,"手机号输入不一致！");
            return false;
        }
        return true;
    }

    private void obtainMsgCode(){
        if (!checkPhone()){
            return;
        }
        LogUtils.i("response-tel", BaseApp.getInstance().getMobile());
        Map<String, String> params = new HashMap<>();
        // The code goes to the mobile number stored in BaseApp, not the number typed on screen.
        // Each value is encrypted with the app's shared aes helper before sending.
        params.put("bodyCardNumber", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getUserId_2()));
        params.put("tel", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getMobile()));
        params.put("ischeck", BaseApp.getInstance().aes.encrypt("3"));
        // The progress dialog is dismissed in onFinished and onError too, so it closes whatever
        // the outcome.
        mprogressHUD = ProgressHUD.show(this, "发送中...", false, false, null);
        api.obtainMsgCode(params, "5088", new NetCommonCallBack<String>() {
            @Override
            public void onFinished() {
                super.onFinished();
                dialogdismiss();
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.i("response", result);
                try {
                    JSONObject js = new JSONObject(result);
                    // Only a "000000" recode marks the code as obtained. Message 3 makes the
                    // handler show a toast and start the resend countdown on sendTxt.
                    if ("000000".equals(js.getString("recode"))) {
                        dialogdismiss();
                        hasgotedsmscode = true;
                        handler.sendEmptyMessage(3);

                    } else {
                        showMsgDialogDismiss(SMSSigningActivity.this, js.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }
        });
    }

    /**
     * 校验短信验证码
     */
    private void checkCode(){
        // Empties the previous map before replacing it with a new build, so fields from an earlier
        // attempt never reach HttpRequest.
        if (params!=null){
            params.clear();
        }
        params=getRequestParams();
        // Stops before contacting the server when validation failed.
        if (params==null || params.size()==0){
            return;
        }

        Map<String,String> map=new HashMap<>();
        // The typed code is checked against the same stored mobile number that obtainMsgCode sent
        // it to.
        map.put("tel",BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getMobile()));
        map.put("checkcode",BaseApp.getInstance().aes.encrypt(messageEdit.getText().toString()));

        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        api.checkMsgCode(map, "5112", new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.i("response--checkCode",result);
                try {
                    JSONObject js = new JSONObject(result);
                    if ("000000".equals(js.getString("recode"))) {
                        // Clearing the flag before submitting means a retry after a failed
                        // submission must request a new code.
                        hasgotedsmscode =false;
                        HttpRequest();
                    } else {
                        showMsgDialogDismiss(SMSSigningActivity.this, js.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response that cannot be parsed is reported to the user as a network
                    // failure.
                    ToastUtils.showShort(SMSSigningActivity.this,"网络请求失败！");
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
     * 刷脸验证
     */
    private void brushFace(){
        // Validates and stores the submission payload first, so a passed face check can submit
        // through message 2 without reading the form again.
        if (params!=null){
            params.clear();
        }
        params=getRequestParams();
        if (params==null || params.size()==0){
            return;
        }
        Map<String,String> map=new HashMap<>();
        // 获取初始化阶段提交的bizCode
        bizCode = ServiceFactory.build().getBizCode(SMSSigningActivity.this);
        if (bizCode.contains("ALIPAY")){
            bizCode="FACE_SDK";
        }
        //获取端侧采集的数据
        metaInfo = ServiceFactory.build().getMetaInfo(SMSSigningActivity.this);
        map.put("bizCode",bizCode);
        map.put("metaInfo",metaInfo);
        // The name is encrypted but the card number is sent as stored.
        map.put("name",BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getUserName()));
        map.put("cardno",BaseApp.getInstance().getUserId_2());

        mprogressHUD = ProgressHUD.show(SMSSigningActivity.this, "加载中...", false, false, null);
        api.brushFace(map, "",new NetCommonCallBack<String>(){
            @Override
            public void onSuccess(String result) {
                mprogressHUD.dismiss();
                LogUtils.i("response", result);
                try {
                    JSONObject object=new JSONObject(result);
                    if ("000000".equals(object.getString("recode"))){
                        // The certify URL and bizNo are kept in fields for doVerify and
                        // checkBrushFace. bizNo is also saved on BaseApp. Message 1 starts the
                        // verification only when the URL is non-empty.
                        alipayurl=object.getString("certifyUrl");
                        bizNo=object.getString("bizNo");
                        BaseApp.getInstance().setBizNo(bizNo);
                        handler.sendEmptyMessage(1);
                    }else {
                        showMsgDialogDismiss(SMSSigningActivity.this, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                mprogressHUD.dismiss();
            }
        });
    }

    /**
     * 刷脸查询验证结果
     */
    private void checkBrushFace(){
        Map<String,String> map=new HashMap<>();
        // An empty bizNo is left out, so the query goes out with no bizno key.
        if (!StringUtils.isEmpty(bizNo)){
            map.put("bizno",bizNo);
        }
        mprogressHUD = ProgressHUD.show(SMSSigningActivity.this, "加载中...", false, false, null);
        api.checkBrushFace(map, "", new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                mprogressHUD.dismiss();
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.i("response",result);
                mprogressHUD.dismiss();
                try {
                    JSONObject object=new JSONObject(result);
                    if ("000000".equals(object.getString("recode"))){
                        // parseBoolean yields true only for the text "true" in any letter case.
                        // Any other value, or a missing one, counts as not passed.
                        if (Boolean.parseBoolean(object.getString("passed"))){
                            // 认证通过
                            handler.sendEmptyMessage(2);
                        }else {
                            // A passed check posts message 2, which submits the params built in
                            // brushFace. A failed check shows the server's failed_reason.
                            showMsgDialogDismiss(SMSSigningActivity.this,object.getString("failed_reason"));
                        }
                    }else {
                        showMsgDialogDismiss(SMSSigningActivity.this,"认证失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                mprogressHUD.dismiss();
            }
        });
    }

    /**
     * Set by the doVerify callback when the SDK reports that the result will arrive later.
     */
    private boolean waitForResult = false;
    // 1：启动刷脸服务；2：刷脸通过后提交签约；3：验证码发送成功
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The handler is created on the activity's thread, so each step it triggers runs on
            // the UI thread. Code 1 needs alipayurl, code 2 needs params, and code 3 needs
            // sendTxt.
            switch (msg.what) {
                case 1:
                    if (alipayurl!=null && !"".equals(alipayurl)){
                        doVerify(alipayurl);
                    }
                    break;
                case 2:
                    HttpRequest();
                    break;
                case 3:
                    ToastUtils.showShort(SMSSigningActivity.this,"发送成功！");
                    SmsTimeUtils.startCountdown(sendTxt);
                    break;
            }
            // Returning false lets the Handler carry on with its own handling after the callback.
            return false;
        }
    });
    /**
     * 启动支付宝刷脸服务
     * @param url
     */
    private void doVerify(String url){
        com.alibaba.fastjson.JSONObject data = new com.alibaba.fastjson.JSONObject();
        try {
            // The request reads the alipayurl and bizNo fields that brushFace stored, rather than
            // the url argument.
            data.put("url", alipayurl);
            data.put("certifyId", bizNo);
            // 获取初始化阶段提交的bizCode
            bizCode = ServiceFactory.build().getBizCode(this);
            if (bizCode.contains("ALIPAY")){
                bizCode="FACE_SDK";
            }
            data.put("bizCode", bizCode);
        } catch (com.alibaba.fastjson.JSONException e) {
            e.printStackTrace();
        }

        LogUtils.i("启动刷脸服务=====","url===="+alipayurl+"\nbizNo====="+bizNo+"\nbizCode====="+bizCode);

        // 9001 means the result comes later, through onNewIntent when the user returns from
        // Alipay. 9000 queries the result right away. Every other status is treated as a cancel.
        // CertResultActivity routes the return link back here by this value.
        SPUtils.save(getApplicationContext(), "schme", "smsqy");
        // The SDK reports back through this callback. Its resultStatus decides whether the result
        // is queried now or later.
        ServiceFactory.build().startService(SMSSigningActivity.this, data, result -> {
            String resultStatus = result.get("resultStatus");
            // 在这里处理认证结果
            if ("9001".equals(resultStatus)) {
                // 等待认证结果
                waitForResult = true;
            } else if ("9000".equals(resultStatus)) {
                // 刷脸环节完成，查询认证结果
                checkBrushFace();
            } else {
                // 用户取消认证
                ToastUtils.showShort(SMSSigningActivity.this,"取消认证");
            }
        });
    }



    private boolean hasApplication() {
        final PackageManager packageManager = getPackageManager();//获取packagemanager
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("alipays://"));
        // Returns true when at least one installed activity can handle a VIEW intent for the
        // alipays scheme.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.GET_RESOLVED_FILTER);
        return list != null && list.size() > 0;
    }


    /**
     * 支付宝：返回客户端，查看认证结果
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // The saved scheme marker is cleared before the query, so a later return link is not
        // routed here again.
        SPUtils.save(getApplicationContext(), "schme", "");
        checkBrushFace();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the resend countdown that obtainMsgCode may have started on sendTxt.
        SmsTimeUtils.cancel();
    }

}
