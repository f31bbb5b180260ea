/*
 * Drives one screen that either signs or cancels an entrusted loan repayment deduction, based on
 * the intent's "flag" extra: "1" signs and anything else cancels. On start it loads the agreement
 * title and the user's contract numbers, then fetches and shows basic loan details for the
 * selected contract. Submitting needs a verification type, a ticked agreement and a confirmed
 * dialog. The SMS path checks the code in checkCode, while the face path goes through brushFace,
 * doVerify and checkBrushFace. Both paths end in httpRequest, whose success opens an evaluation
 * dialog, and the Handler then moves on to the evaluation page or back to MainActivity.
 */
package com.melriza.nkgjj.ui.ywbl;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.mobile.android.verify.sdk.ServiceFactory;
import com.google.gson.reflect.TypeToken;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.adapter.TitleInfoAdapter;
import com.melriza.nkgjj.bean.FwpjUrlBean;
import com.melriza.nkgjj.bean.more.CommonBean;
import com.melriza.nkgjj.bean.ywbl.WthkqyInfoBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.CommomDialog;
import com.melriza.nkgjj.common.Util.HcpUtil;
import com.melriza.nkgjj.common.Util.LogUtils;
import com.melriza.nkgjj.common.Util.SPUtils;
import com.melriza.nkgjj.common.Util.SmsTimeUtils;
import com.melriza.nkgjj.common.Util.StringUtils;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.ui.FwpjXqActivity;
import com.melriza.nkgjj.ui.MainActivity;
import com.melriza.nkgjj.ui.more.LoginActivity;
import com.melriza.nkgjj.ui.zccx.AdvisoryWebActivity;
import com.melriza.nkgjj.common.Util.GsonUtils;
import com.melriza.nkgjj.view.ProgressHUD;
import com.melriza.nkgjj.view.SelectView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*委托还款签约-委托还款撤销*/
public class WthkqyActivity extends BaseActivity {

    /**
     * Agreement tick box; while it is unticked, the submit button stops with a toast that names
     * the current title.
     */
    private CheckBox cb_xy;
    private TextView tv_xy;
    private TextView tv_prompt1, tv_prompt2;
    private List<CommonBean> lists;
    private TitleInfoAdapter adapter;
    /**
     * Id of the agreement article. It stays null until httpRequestGetTitle gets at least one
     * result, and while it is null, tapping the agreement text only shows a toast.
     */
    private String titleId;
    /**
     * Text shown between 《 》 in the agreement line and in the unticked-box toast; a server title
     * replaces this default when one loads.
     */
    private String title = "注册协议";
    private ListView listView;
    private TextView lookEdit; //查看贷款信息
    /**
     * Contract-number row, made visible by getLoanNum once the server returns contract numbers.
     */
    private LinearLayout layout;
    private EditText contractNoEdit; //选择贷款账号
    private View lineView;
    private ImageView selectImg; //选择合同号
    private Button submitBtn;
    private SelectView selectView;
    /**
     * Options for the contract picker, rebuilt by getContractNoList; null until the
     * contract-number request succeeds.
     */
    private List<String> contractNoList; //选择列表信息
    /**
     * The contract that later requests use. It is set to the first contract on load, replaced when
     * the user picks another, and httpRequest refuses to run while it is empty.
     */
    private String jkhtbhStr; //当前贷款合同号
    /**
     * Detail panel; it is shown only after a loan-info response parses to a non-null bean, and
     * hidden on a failed recode.
     */
    private LinearLayout lineView2; //底下展示基本信息界面

    // 贷款基本信息
    private TextView jkrxm; //借款人姓名
    private TextView bankaccnm, bankaccnum; //银行账户名称 账号
    private TextView bankname; //银行名称
    private TextView xybglx; //协议变更类型
    private TextView jkrzjhm; //借款人证件号码
    private TextView dkffrq; //贷款发放日期
    private TextView yddqrq; // 约定到期日期
    private TextView ydhkr; //约定每月还款日
    private TextView htdkje; //合同贷款金额
    private TextView dkqs; //贷款期数
    private TextView dkye; //贷款余额 剩余本金
    private TextView remainterm; //剩余期数
    private TextView hsbjze; //回收本金总额
    private TextView hslxze; //回收利息总额
    private TextView fxze; //罚息总额
    private TextView fwzl; //房屋坐落
    private TextView gtjkrxm; //共同借款人姓名

    /**
     * Last parsed loan info; initData reads it without a null check, so it must be set first.
     */
    private WthkqyInfoBean infoBean;

    private ImageView signTypeImg;//选择验证方式

    //短信验证、刷脸验证
    private EditText signTypeEdit;
    private LinearLayout messageLy;
    private EditText messageEdit;
    private View  line;
    private TextView sendTxt;
    /**
     * Filled by brushFace from the verification SDK and sent with the face request.
     */
    private String metaInfo;//设备指纹
    /**
     * Set from the SDK in both brushFace and doVerify; any value containing "ALIPAY" is replaced
     * by "FACE_SDK".
     */
    private String bizCode;//验证类型
    /**
     * Exact labels offered by both verification pickers. The submit checks and the confirm
     * dispatch compare signTypeEdit's text against these same literals, so the labels and the
     * comparisons must stay in step.
     */
    private String[] signTypeArrays = {"短信验证", "刷脸验证"};

    /**
     * certifyUrl from a successful brushFace response; handler message 1 launches verification
     * only when this is non-empty.
     */
    private String alipayurl;//返回的URL地址
    /**
     * Id from brushFace, also stored on BaseApp; checkBrushFace sends it as bizno only when it is
     * non-empty.
     */
    private String bizNo;//支付宝刷脸验证id编码
    private HcpUtil hcpUtil;
    /**
     * True once an SMS code send succeeds. SMS submission requires it, and checkCode clears it
     * after a successful check, so each submission needs a newly sent code.
     */
    private boolean hasgetsms = false;

    @Override
    protected void initParams() {
        // Read first because the title, prompts, initData and both submit routes depend on it; a
        // missing extra counts as cancel mode.
        flag = getIntent().getStringExtra("flag");//1签约 2撤销
        if ("1".equals(flag)) {
            setTitle(R.string.wtkhqy);
        } else {
            setTitle(R.string.wtkhcx);
            // Cancel mode rewrites the first prompt and hides the second. tv_prompt1 must already
            // be bound by findView, or this line throws NullPointerException.
            tv_prompt1.setText("    1.您的委托扣划签约撤销后，系统将使次序在您之后的扣划签约顺次前移。");
            tv_prompt2.setVisibility(View.GONE);
        }

        showBackwardView(true);
        showForwardView(true);
        // Both loads start together and may finish in either order. The title request only changes
        // the agreement text, while getLoanNum goes on to the loan-detail request.
        httpRequestGetTitle();
        getLoanNum();

        tv_xy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the agreement page only after a title id has loaded; until then the user
                // gets a toast.
                if (!StringUtils.isEmpty(titleId)) {
                    Intent intent = new Intent(WthkqyActivity.this, AdvisoryWebActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("titleId", titleId);
                    startActivity(intent);
                } else {
                    ToastUtils.showShort(WthkqyActivity.this, "暂无注册协议！");
                }
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes a contract picker that is still open before validation and the
                // confirmation dialog.
                if (selectView != null) {
                    selectView.dismiss();
                }
                // Checks stop at the first failure, in this order: a verification type; then, for
                // SMS only, a sent code, a non-empty code and an integer code; then the agreement
                // tick. The face path skips the SMS checks.
                if (StringUtils.isEmpty(signTypeEdit.getText().toString())) {
                    ToastUtils.showShort(WthkqyActivity.this, "请选择验证方式！");
                    return;
                }
                //短信验证
                if ("短信验证".equals(signTypeEdit.getText().toString())) {
                    if (!hasgetsms) {
                        ToastUtils.showShort(WthkqyActivity.this, "请获取短信验证码！");
                        return;
                    }
                    String verifycodeOne = messageEdit.getText().toString().trim();
                    if ("".equals(verifycodeOne)) {
                        ToastUtils.showShort(WthkqyActivity.this, "请输入短信验证码！");
                        return;
                    } else if (!StringUtils.isInteger(verifycodeOne)) {
                        ToastUtils.showShort(WthkqyActivity.this, "短信验证码格式不正确！");
                        return;
                    }
                }
                if (!cb_xy.isChecked()) {
                    Toast.makeText(WthkqyActivity.this, "请阅读并同意《" + title + "》！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Nothing is sent unless the dialog is confirmed. The type text is read again at
                // that point and routed to checkCode or brushFace, and any other text falls back
                // to the type toast.
                new CommomDialog(WthkqyActivity.this, R.style.dialog, "本人承诺，所提交的全部信息（包括但不限于录入的数据、影像文件等）真实、准确。请确认是否同意以上内容并继续提交？", new
                        CommomDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                dialog.dismiss();
                                if (confirm) {
                                    if ("短信验证".equals(signTypeEdit.getText().toString())) {
                                        checkCode();
                                    } else if ("刷脸验证".equals(signTypeEdit.getText().toString())) {
                                        brushFace();
                                    } else {
                                        ToastUtils.showShort(WthkqyActivity.this, "请选择验证方式！");
                                    }
                                }
                            }
                        }).setTitle("确认提示:").show();
            }
        });

        //选择合同号
        selectImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A pick updates the shown number and jkhtbhStr, then shows a progress HUD that
                // getLoanBasicInfo's callbacks dismiss.
                selectView = new SelectView(WthkqyActivity.this, new SelectView.SelectCallBack() {
                    @Override
                    public void getInfo(String info) {
                        contractNoEdit.setText(info);
                        jkhtbhStr = info;
                        mprogressHUD = ProgressHUD
                                .show(WthkqyActivity.this, "加载中...", false, false, null);
                        getLoanBasicInfo(info);
                    }
                });
                // contractNoList is still null if the contract-number request has not succeeded
                // yet.
                selectView.setList(contractNoList);
                selectView.show();
            }
        });

        //查看贷款数据详情
        lookEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current jkhtbhStr, which can still be null before contracts load.
                Intent intent = new Intent(WthkqyActivity.this, DkdkxxActivity.class);
                intent.putExtra("contractNo", jkhtbhStr);
                startActivity(intent);
            }
        });

        //选择验证方式
        signTypeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectView signTypeSelect = new SelectView(WthkqyActivity.this, new SelectView.SelectCallBack() {
                    @Override
                    public void getInfo(String info) {
                        // Choosing SMS shows the code row and line and cancels any running
                        // countdown through SmsTimeUtils.cancel; any other choice hides them.
                        // hasgetsms is not reset here.
                        signTypeEdit.setText(info);
                        if ("短信验证".equals(info)) {
                            //显示短信验证码输入
                            messageLy.setVisibility(View.VISIBLE);
                            line.setVisibility(View.VISIBLE);
                           SmsTimeUtils.cancel();
                        } else {
                            messageLy.setVisibility(View.GONE);
                            line.setVisibility(View.GONE);
                        }
                    }
                });
                signTypeSelect.setList(Arrays.asList(signTypeArrays));
                signTypeSelect.show();
            }
        });

        sendTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                obtainMsgCode();
            }
        });

        // Tapping the type field opens the same picker, with the same handling as the arrow icon
        // above.
        signTypeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectView signTypeSelect = new SelectView(WthkqyActivity.this, new SelectView.SelectCallBack() {
                    @Override
                    public void getInfo(String info) {
                        signTypeEdit.setText(info);
                        if ("短信验证".equals(info)) {
                            //显示短信验证码输入
                            messageLy.setVisibility(View.VISIBLE);
                            line.setVisibility(View.VISIBLE);
                            SmsTimeUtils.cancel();
                        } else {
                            messageLy.setVisibility(View.GONE);
                            line.setVisibility(View.GONE);
                        }
                    }
                });
                signTypeSelect.setList(Arrays.asList(signTypeArrays));
                signTypeSelect.show();
            }
        });

        // The handler field's initializer ran when the activity was constructed, so HcpUtil is
        // given the live handler rather than null.
        hcpUtil = new HcpUtil(this, handler);
    }

    /**
     * 获取短信验证码
     */
    private void obtainMsgCode() {
        Map<String, String> params = new HashMap<>();
        // The id, the mobile number and the fixed ischeck value "3" are all encrypted with the
        // app's shared aes instance before sending.
        params.put("bodyCardNumber", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getUserId_2()));
        params.put("tel", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getMobile()));
        params.put("ischeck", BaseApp.getInstance().aes.encrypt("3"));
        mprogressHUD = ProgressHUD.show(this, "发送中...", false, false, null);
        // The HUD is dismissed in onSuccess, onError and onFinished, so it closes whichever
        // callbacks fire.
        api.obtainMsgCode(params, "5088", new NetCommonCallBack<String>() {
            @Override
            public void onFinished() {
                super.onFinished();
                dialogdismiss();
            }

            @Override
            public void onSuccess(String response) {
                dialogdismiss();
                LogUtils.i("response", response);
                try {
                    JSONObject obj = new JSONObject(response);
                    // Only recode "000000" counts as sent: hasgetsms becomes true and sendTxt
                    // starts its countdown. Any other code shows the server msg and leaves
                    // hasgetsms unchanged.
                    if ("000000".equals(obj.getString("recode"))) {
                        hasgetsms = true;
                        ToastUtils.showShort(WthkqyActivity.this, "发送成功");
                        //获取短信验证码后开始倒计时
                        SmsTimeUtils.startCountdown(sendTxt);
                    } else {
                        showMsgDialogDismiss(WthkqyActivity.this, obj.getString("msg"));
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
     * findview初始化
     */
    @Override
    protected void findView() {
        cb_xy = findViewById(R.id.cb_xy);
        tv_xy = findViewById(R.id.tv_xy);
        tv_prompt1 = findViewById(R.id.tv_prompt1);
        tv_prompt2 = findViewById(R.id.tv_prompt2);
        // The first ten characters, 本人已认真阅读并同意, get a black span; 《 starts at index 10, so the
        // bracketed title keeps the view's default colour. httpRequestGetTitle rebuilds this text
        // the same way.
        SpannableStringBuilder builder = new SpannableStringBuilder("本人已认真阅读并同意《" + title + "》");
        ForegroundColorSpan greenSpan = new ForegroundColorSpan(Color.BLACK);
        builder.setSpan(greenSpan, 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_xy.setText(builder);

        messageLy = findViewById(R.id.verification_cod_message_ly);
        sendTxt = findViewById(R.id.verification_cod_send);
        line = findViewById(R.id.verification_cod_message_line);
        signTypeImg = findViewById(R.id.verification_cod_select_sms);
        messageEdit = findViewById(R.id.verification_cod_message);
        signTypeEdit = findViewById(R.id.verification_cod_sms_type);

        listView = findViewById(R.id.wthkqy_list);

        submitBtn = findViewById(R.id.wthkqy_submit);
        lookEdit = findViewById(R.id.wthkqy_look);
        contractNoEdit = findViewById(R.id.wthkqy_contract_no);
        selectImg = findViewById(R.id.wthkqy_select);
        layout = findViewById(R.id.wthkqy_contract_layout);
        lineView = findViewById(R.id.wthkqy_line);
        lineView2 = findViewById(R.id.wthkqy_line2);

        jkrxm = findViewById(R.id.include_wthkqy_jkrxm);
        jkrzjhm = findViewById(R.id.include_wthkqy_jkrzjhm);
        dkffrq = findViewById(R.id.include_wthkqy_dkffrq);
        yddqrq = findViewById(R.id.include_wthkqy_yddqrq);
        ydhkr = findViewById(R.id.include_wthkqy_ydhkr);
        htdkje = findViewById(R.id.include_wthkqy_htdkje);
        dkqs = findViewById(R.id.include_wthkqy_dkqs);
        dkye = findViewById(R.id.include_wthkqy_dkye);
        remainterm = findViewById(R.id.include_wthkqy_remainterm);
        hsbjze = findViewById(R.id.include_wthkqy_hsbjze);
        hslxze = findViewById(R.id.include_wthkqy_hslxze);
        fxze = findViewById(R.id.include_wthkqy_fxze);
        fwzl = findViewById(R.id.include_wthkqy_fwzl);
        gtjkrxm = findViewById(R.id.include_wthkqy_gtjkrxm);
        bankaccnm = findViewById(R.id.include_wthkqy_bankaccnm);
        bankaccnum = findViewById(R.id.include_wthkqy_bankaccnum);
        bankname = findViewById(R.id.include_wthkqy_bankname);
        xybglx = findViewById(R.id.include_wthkqy_xybglx);
    }


    /**
     * 获取个人的合同号
     */
    private void getLoanNum() {
        Map<String, String> params = new HashMap<>();

        // Without a user id, the screen sends the user to LoginActivity and skips this request.
        // The title request has already been started by then.
        if (StringUtils.isEmpty(BaseApp.getInstance().getUserId_2())) {
            ToastUtils.showShort(this, "用户未登录！");
            startActivity(new Intent(this, LoginActivity.class));

            return;
        }
        JSONObject object = new JSONObject();
        try {
            // The id goes inside a JSON string under ybmapMessage, the request shape every loan
            // call in this class uses.
            object.put("zjhm", BaseApp.getInstance().getUserId_2());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("ybmapMessage", object.toString());
        // On the success path this HUD is not closed here; the getLoanBasicInfo callback that
        // follows dismisses it.
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false,
                null);
        api.getLoanNum(params, "5076", new
                NetCommonCallBack<String>() {
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        dialogdismiss();
                        ToastUtils.showShort(WthkqyActivity.this, "网络连接失败");
                    }

                    @Override
                    public void onSuccess(String response) {
                        LogUtils.i("response", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            if ("000000".equals(obj.getString("recode"))) {
                                if (obj.has("jkhtbh")) {
                                    String jkhtbh = obj.getString("jkhtbh");
                                    // The server returns comma-separated numbers. For "A,B", the
                                    // list is [A, B], A is selected and its details load. For "A",
                                    // the list is [A]. An empty string splits to [""], so the
                                    // single-contract branch runs with an empty number.
                                    String[] jkhtbhArr = jkhtbh.split(",");
                                    // With several contracts, the first is preselected and the
                                    // rest stay reachable through the picker.
                                    if (jkhtbhArr.length > 1) {
                                        //有多合同
                                        WthkqyActivity.this.layout.setVisibility(View.VISIBLE);
                                        WthkqyActivity.this.lineView.setVisibility(View.VISIBLE);
                                        jkhtbhStr = jkhtbhArr[0];
                                        //获取贷款基本信息
                                        getLoanBasicInfo(jkhtbhArr[0]);
                                        contractNoEdit.setText(jkhtbhArr[0]);
                                        getContractNoList(jkhtbhArr);
                                    } else {
                                        getContractNoList(jkhtbhArr);
                                        jkhtbhStr = jkhtbh;
                                        contractNoEdit.setText(jkhtbh);
                                        //获取贷款基本信息
                                        getLoanBasicInfo(jkhtbh);

                                        WthkqyActivity.this.layout.setVisibility(View
                                                .VISIBLE);
                                        WthkqyActivity.this.lineView.setVisibility(View
                                                .VISIBLE);
                                    }
                                } else {
                                    // A success response without jkhtbh is treated like an error:
                                    // close the HUD and show the server msg.
                                    dialogdismiss();
                                    showMsgDialogDismiss(WthkqyActivity.this, obj.getString
                                            ("msg"));
                                }
                            } else {
                                dialogdismiss();
                                showMsgDialogDismiss(WthkqyActivity.this, obj.getString("msg"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            dialogdismiss();
                            ToastUtils.showShort(WthkqyActivity.this, "网络请求失败！");
                        }
                    }
                });
    }

    /**
     * 获取贷款基本信息
     *
     * @param jkhtbh
     */
    private void getLoanBasicInfo(String jkhtbh) {
        // The request's flag is always "0" here, independent of the activity's sign or cancel
        // flag.
        JSONObject object = new JSONObject();
        try {
            object.put("zjhm", BaseApp.getInstance().getUserId_2());
            object.put("jkhtbh", jkhtbh);
            object.put("flag", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("ybmapMessage", object.toString());
        api.getLoanBaiscInfo(params, "5071", new
                NetCommonCallBack<String>(){
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        dialogdismiss();
                        super.onError(ex, isOnCallback);
                    }

                    @Override
                    public void onSuccess(String response) {
                        // Dismissed first, so the HUD from getLoanNum or from the contract picker
                        // closes whatever the outcome.
                        dialogdismiss();
                        LogUtils.i("response", response);
                        try {
                            JSONObject object = new JSONObject(response);
                            if ("000000".equals(object.getString("recode"))) {
                                // The whole response body is parsed into WthkqyInfoBean with the
                                // base-class gson.
                                infoBean = gson.fromJson(response, new TypeToken<WthkqyInfoBean>(){}.getType());
                                if (infoBean != null) {
                                    lineView2.setVisibility(View.VISIBLE);
                                    initData();
                                } else {
                                    lineView2.setVisibility(View.GONE);
                                }
                            } else {
                                // A failed recode hides the detail panel, so details from a
                                // previously chosen contract do not stay visible.
                                lineView2.setVisibility(View.GONE);
                                showMsgDialogDismiss(WthkqyActivity.this, object.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Copies the bean's fields into the detail panel. The agreement change type is taken from the
     * activity flag, not from the response.
     */
    private void initData() {
        bankaccnm.setText(infoBean.getBankaccnm());
        bankaccnum.setText(infoBean.getBankaccnum());
        bankname.setText(infoBean.getBankname());
        if ("1".equals(flag)) {
            xybglx.setText("签订");
        } else {
            xybglx.setText("撤销");
        }
        jkrxm.setText(infoBean.getJkrxm());
        jkrzjhm.setText(infoBean.getJkrzjhm());
        dkffrq.setText(infoBean.getDkffrq());
        yddqrq.setText(infoBean.getYddqrq());
        ydhkr.setText(infoBean.getYdhkr());
        htdkje.setText(infoBean.getHtdkje());
        dkqs.setText(infoBean.getDkqs());
        dkye.setText(infoBean.getDkye());
        remainterm.setText(infoBean.getRemainterm());
        hsbjze.setText(infoBean.getHsbjze());
        hslxze.setText(infoBean.getHslxze());
        fxze.setText(infoBean.getFxze());
        fwzl.setText(infoBean.getFwzl());
        gtjkrxm.setText(infoBean.getGtjkrxm());
    }

    /**
     * 委托还款签约/委托还款撤销
     *
     * @param flag
     * @param code
     * @param url
     */
    private void httpRequest(final String flag, final String code, final String url) {
        // No request is sent without a contract number; jkhtbhStr stays empty until getLoanNum or
        // the picker sets it.
        if (StringUtils.isEmpty(jkhtbhStr)) {
            ToastUtils.showShort(this, "网路连接失败！");
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("loancontrnum", jkhtbhStr);
            object.put("certinum", BaseApp.getInstance().getUserId_2());
            // dedprotoflag carries the caller's "1" (sign) or "2" (cancel); this parameter shadows
            // the flag field.
            object.put("dedprotoflag", flag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("ybmapMessage", object.toString());
        // The caller supplies both the service code and the URL, so one method serves both signing
        // and cancelling.
        api.getWthkqy(params, code, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                LogUtils.i("response", response);
                try {
                    JSONObject obj = new JSONObject(response);
                    if ("000000".equals(obj.getString("recode"))) {
                        dialogdismiss();
                        // TranSeq is stored only when the response includes it, before the
                        // evaluation dialog opens.
                        if (obj.has("TranSeq")) {
                            tranSeq = obj.getString("TranSeq");
                        }
                        // The sign and cancel branches give the evaluation dialog different
                        // business labels and codes, together with hcpUtil.
                        if ("1".equals(flag)) {
                            showMsgDialogFinishHcp(WthkqyActivity.this, "操作成功! 请对本次业务进行评价", hcpUtil, "委托扣划签约", "nk_dk010");
                        } else {
                            showMsgDialogFinishHcp(WthkqyActivity.this, "操作成功! 请对本次业务进行评价", hcpUtil, "委托扣划撤销", "nk_dk011");
                        }
                    } else {
                        dialogdismiss();
                        showMsgDialogDismiss(WthkqyActivity.this, obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialogdismiss();
                    ToastUtils.showShort(WthkqyActivity.this, "网络请求失败！");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtils.showShort(WthkqyActivity.this, "网络连接失败！");
                dialogdismiss();
            }
        }, url);
    }


    /**
     * Copies the split numbers into a new list, replacing any earlier one. Order follows the
     * server string, so index 0 matches the default selection.
     */
    private void getContractNoList(String[] jkhtbhArr) {
        contractNoList = new ArrayList<>();
        for (String aJkhtbhArr : jkhtbhArr) {
            contractNoList.add(aJkhtbhArr);
        }
    }


    private void httpRequestGetTitle() {
        Map<String, String> params = new HashMap<>();
        // Asks for classification "09" with page 0 and up to 10 rows, using an empty keyword.
        params.put("classification", "09");
        params.put("pagenum", "0");
        params.put("pagerows", "10");
        params.put("keyword", "");
        api.getRelatedQuery(params, "5522", new
                NetCommonCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtils.i("response", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            if ("000000".equals(obj.getString("recode"))) {
                                JSONArray jsonArray = obj.getJSONArray("result");
                                // Each result overwrites titleId and title and rebuilds tv_xy, so
                                // with several results the last one wins. An empty array keeps the
                                // default title and a null titleId.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jobj = jsonArray.getJSONObject(i);
                                    titleId = jobj.getString("titleId");
                                    title = jobj.getString("title");
                                    //协议
                                    String agree = "本人已认真阅读并同意《" + title + "》";
                                    SpannableStringBuilder builder = new SpannableStringBuilder(agree);
                                    ForegroundColorSpan greenSpan = new ForegroundColorSpan(Color.BLACK);
                                    builder.setSpan(greenSpan, 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    tv_xy.setText(builder);
                                    LogUtils.i("response", jobj.getString("title"));
                                }
                            } else {
                                showMsgDialogDismiss(WthkqyActivity.this, obj.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        ToastUtils.showShort(WthkqyActivity.this, "网络连接失败！");
                    }
                });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_wthkqy;
    }

    /*****************
     * 短信验证
     *********************************************/
    //验证短信验证码

    private void checkCode() {
        // Validated again, even though the submit button already checked it; a non-integer code
        // stops here before any request.
        final String verifyCode = messageEdit.getText().toString().trim();
        if (!StringUtils.isInteger(verifyCode)) {
            ToastUtils.showShort(this, "短信验证码格式不正确！");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("tel", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getMobile()));
        // The phone number and the entered code are both sent through the shared aes instance.
        params.put("checkcode", BaseApp.getInstance().aes.encrypt(verifyCode));
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        api.checkMsgCode(params, "5112", new
                NetCommonCallBack<String>() {

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        dialogdismiss();
                    }

                    @Override
                    public void onSuccess(String response) {
                        LogUtils.i("response--checkCode", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            if ("000000".equals(obj.getString("recode"))) {
                                // On success, hasgetsms is cleared so the next submission needs a
                                // new code. Then the sign request ("1", 5888) or the cancel
                                // request ("2", 5891) goes out according to flag.
                                hasgetsms = false;
                                if ("1".equals(flag)) {
                                    httpRequest("1", "5888", "https://weixin.service.example/miapp/APPNK.A0616./gateway?state=app");
                                } else {
                                    httpRequest("2", "5891", "https://weixin.service.example/miapp/APPNK.A0617./gateway?state=app");
                                }
                            } else {
                                dialogdismiss();
                                showMsgDialogDismiss(WthkqyActivity.this, obj.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showShort(WthkqyActivity.this, "网络请求失败！");
                        }
                    }

                    @Override
                    public void onFinished() {
                        // The HUD shown above is also closed here, whichever way the request ends.
                        super.onFinished();
                        dialogdismiss();
                    }
                });
    }

    /*****************
     * 刷脸验证
     *******************************************/
    private void brushFace() {
        Map<String, String> params = new HashMap<>();
        // The SDK's bizCode is replaced by "FACE_SDK" whenever it contains "ALIPAY"; otherwise the
        // SDK value is sent unchanged. doVerify repeats this rule.
        bizCode = ServiceFactory.build().getBizCode(this);
        if (bizCode.contains("ALIPAY")) {
            bizCode = "FACE_SDK";
        }
        metaInfo = ServiceFactory.build().getMetaInfo(this);
        params.put("bizCode", bizCode);
        params.put("metaInfo", metaInfo);
        // Only the name is passed through aes; cardno is sent as it is.
        params.put("name", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getUserName()));
        params.put("cardno", BaseApp.getInstance().getUserId_2());
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        api.brushFace(params, "", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                dialogdismiss();
                LogUtils.i("response", response);
                try {
                    JSONObject object = new JSONObject(response);
                    // On success, certifyUrl and bizNo are saved, with bizNo also stored on
                    // BaseApp, and message 1 asks the handler to launch verification.
                    if ("000000".equals(object.getString("recode"))) {
                        alipayurl = object.getString("certifyUrl");
                        bizNo = object.getString("bizNo");
                        BaseApp.getInstance().setBizNo(bizNo);
                        handler.sendEmptyMessage(1);
                    } else {
                        showMsgDialogDismiss(WthkqyActivity.this, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }
        });
    }

    /**
     * Created with the Handler(Callback) constructor, so it runs on the looper of the thread that
     * constructs the activity. Message 1 launches verification, 2 sends the sign or cancel request
     * after a passed face check, 99 carries an evaluation JSON string, and 101 returns to
     * MainActivity.
     */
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
                    // Uses the same flag-to-request mapping as checkCode, so a passed face check
                    // and a passed SMS check send the same request.
                    if ("1".equals(flag)) {
                        httpRequest("1", "5888", "https://weixin.service.example/miapp/APPNK.A0616./gateway?state=app");
                    } else {
                        httpRequest("2", "5891", "https://weixin.service.example/miapp/APPNK.A0617./gateway?state=app");
                    }
                    break;
                case 99:
                    // msg.obj must be a String, or this cast throws ClassCastException.
                    String json = (String) msg.obj;
                    if (!"".equals(json) && json != null) {
                        FwpjUrlBean fwpjUrlBean = GsonUtils.stringToObject(json, new FwpjUrlBean
                                ());
                        // Success here is recode "0000" with four zeros, unlike the six-zero code
                        // this class's own requests check.
                        if ("0000".equals(fwpjUrlBean.getRecode())) {
                            try {
                                // hcpUtil.getGmPwd in "jiemi" mode turns the urlInfo into the page
                                // URL. Any exception, a non-success recode or an empty message all
                                // fall through to message 101.
                                String url = hcpUtil.getGmPwd(fwpjUrlBean.getUrlInfo(), "jiemi");
                                Log.e("TAG", "------url-----" + url);
                                Intent intent = new Intent(WthkqyActivity.this, FwpjXqActivity.class);
                                intent.putExtra("url", url);
                                startActivity(intent);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(101);
                            }
                        } else {
                            Toast.makeText(WthkqyActivity.this, fwpjUrlBean.getMsg(), Toast
                                    .LENGTH_LONG).show();
                            handler.sendEmptyMessage(101);
                        }
                    } else {
                        handler.sendEmptyMessage(101);
                    }
                    break;
                case 101:
                    // Message 101 returns to MainActivity with FLAG_ACTIVITY_CLEAR_TOP and flag
                    // "tq", then closes this screen.
                    Intent intent = new Intent(WthkqyActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("flag", "tq");
                    startActivity(intent);
                    finish();
                    break;
            }
            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // for a plain Handler.
            return false;
        }
    });


    /**
     * Sign or cancel mode from the intent; initData, handler message 2 and checkCode all branch on
     * it.
     */
    private String flag;//1签约 2撤销
    /**
     * Set when the verification SDK reports status 9001.
     */
    private boolean waitForResult = false;

    /**
     * 启动支付宝刷脸验证
     *
     * @param url
     */
    private void doVerify(String url) {
        // Builds the SDK request from alipayurl, bizNo and a newly computed bizCode, using the
        // same "ALIPAY" replacement rule as brushFace.
        com.alibaba.fastjson.JSONObject data = new com.alibaba.fastjson.JSONObject();
        try {
            data.put("url", alipayurl);
            data.put("certifyId", bizNo);
            bizCode = ServiceFactory.build().getBizCode(this);
            if (bizCode.contains("ALIPAY")) {
                bizCode = "FACE_SDK";
            }
            data.put("bizCode", bizCode);
        } catch (com.alibaba.fastjson.JSONException e) {
            e.printStackTrace();
        }
        LogUtils.i("启动刷脸服务=====", "url====" + alipayurl + "\n" + "bizNo=====" + bizNo + "\n" + "bizCode=====" + bizCode);
        // Stores "wthkqy" under "schme" before launching; onNewIntent resets it to an empty
        // string.
        SPUtils.save(getApplicationContext(), "schme", "wthkqy");
        // Status 9001 only sets waitForResult and starts no check here. Status 9000 runs the
        // server check in checkBrushFace, and any other status, including null, shows a cancel
        // toast.
        ServiceFactory.build().startService(this, data, result -> {
            String rm = result.get("resultStatus");
            if ("9001".equals(rm)) {
                waitForResult = true;
            } else if ("9000".equals(rm)) {
                checkBrushFace();
            } else {
                ToastUtils.showShort(WthkqyActivity.this, "取消认证");
            }
        });
    }

    /**
     * 获取支付宝是否安装
     */
    private boolean hasApplication() {
        PackageManager manager = getPackageManager();
        Intent action = new Intent(Intent.ACTION_VIEW);
        action.setData(Uri.parse("alipays://"));
        List<ResolveInfo> list = manager.queryIntentActivities(action, PackageManager.GET_RESOLVED_FILTER);
        return list != null && list.size() > 0;
    }

    /**
     * 获取to-native schme
     */
    @Override
    protected void onNewIntent(Intent intent) {
        //保存数据
        SPUtils.save(getApplicationContext(), "schme", "");
        // Any new intent delivered here clears the stored key and starts a face-check request,
        // whatever the intent carries.
        checkBrushFace();
    }

    /*
    验证刷脸是否成功
     */
    private void checkBrushFace() {
        Map<String, String> params = new HashMap<>();
        // bizno is left out when no bizNo is held, so the request then goes out with an empty map.
        if (!StringUtils.isEmpty(bizNo)) {
            params.put("bizno", bizNo);
        }
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        api.checkBrushFace(params, "", new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.i("response", response);
                try {
                    JSONObject object = new JSONObject(response);
                    if ("000000".equals(object.getString("recode"))) {
                        // Boolean.parseBoolean gives true only for "true" in any letter case; any
                        // other text counts as failed. A missing passed key throws JSONException,
                        // which is only logged.
                        boolean passed = Boolean.parseBoolean(object.getString("passed"));
                        if (passed) {
                            // A passed check goes through handler message 2 to the sign or cancel
                            // request.
                            handler.sendEmptyMessage(2);
                        } else {
                            showMsgDialogDismiss(WthkqyActivity.this, object
                                    .getString("failed_reason"));
                        }
                    } else {
                        // A failed recode shows a fixed 认证失败 message instead of the server msg.
                        dialogdismiss();
                        showMsgDialogDismiss(WthkqyActivity.this, "认证失败");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dialogdismiss();
            }
        });
    }
}
