/*
 * Runs the cross-region transfer-in application screen. It shows the logged-in member's account
 * data from BaseApp, lets the user search transfer-out centers by keyword and pick one, and
 * collects the old account, old unit and phone number. Submitting runs a fixed chain: field
 * checks, the agreement checkbox, a confirm dialog, then checkValidity, which queries pending
 * declarations; only if none blocks does applyStep1 run, and its success callback calls
 * applyStep2. The centre code sent in the application comes from centerMap (filled by a keyword
 * search) or from re_zcjgbh (filled from a saved declaration when thFlag is "1"). After a
 * successful submit, hcpUtil and the local handler either open the evaluation page or return to
 * MainActivity.
 */
package com.melriza.nkgjj.ui.ywbl;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.bean.FwpjUrlBean;
import com.melriza.nkgjj.bean.more.CommonBean;
import com.melriza.nkgjj.bean.ywbl.DeclareInfoBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.CommomDialog;
import com.melriza.nkgjj.common.Util.HcpUtil;
import com.melriza.nkgjj.common.Util.LogUtils;
import com.melriza.nkgjj.common.Util.SoftInputUtil;
import com.melriza.nkgjj.common.Util.StringUtils;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.ui.FwpjXqActivity;
import com.melriza.nkgjj.ui.MainActivity;
import com.melriza.nkgjj.ui.zccx.AdvisoryWebActivity;
import com.melriza.nkgjj.common.Util.GsonUtils;
import com.melriza.nkgjj.view.ProgressHUD;
import com.melriza.nkgjj.view.SelectView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异地转移接续申请
 *
 */
public class YdzysqActivity extends BaseActivity {
    /**
     * Read-only labels that initData fills from BaseApp; they are never sent from the view, as the
     * requests read BaseApp directly.
     */
    private TextView numberTxt;
    private TextView nameTxt;
    private TextView certificate_numTxt;
    private TextView unit_numTxt;
    private TextView unit_nameTxt;
    private EditText keyword_edit;//转效中心关键字
    private EditText center_info_edit;//转效中心信息
    private EditText old_number_edit;//原个人账号
    private EditText old_unit_edit;//原单位名称
    private EditText phone_edit;//手机号码
    private Button inquireBtn;//查询
    private Button submitBtn;//提交
    /**
     * Popup picker built in initParams; its callback writes the chosen title into
     * center_info_edit, and getCenterList gives it its entries.
     */
    private SelectView selectView;
    private ImageView centerImg;
    /**
     * Raw search result from getCenterInfo; only the first CommonBean of each inner list is read.
     */
    private List<List<CommonBean>> dataList;
    private List<String> centerList;//转效中心信息集合
    /**
     * Maps each centre title to its info string; applyStep2 looks up the current text of
     * center_info_edit here to get zcjgbh, so the field text must match a title exactly.
     */
    private Map<String, String> centerMap;//转移中心信息集合map

    /**
     * Built at the end of initParams with this activity's handler, then passed to the success
     * dialog in applyStep2.
     */
    private HcpUtil hcpUtil;
    private CheckBox cb_xy;
    private TextView tv_xy;
    /**
     * Default agreement name shown until httpRequestGetTitle replaces it; also used in the "please
     * read and agree" toast.
     */
    private String title = "注册协议";
    /**
     * Read from the launching intent; the value "1" makes initParams load a saved declaration
     * through getHistoryData.
     */
    private String thFlag = "";
    /**
     * Declaration number sent as the only key of the getHistoryData query.
     */
    private String sbh = "";
    /**
     * Stays null until httpRequestGetTitle succeeds with at least one item; while it is empty,
     * tapping the agreement text shows a toast instead of opening the page.
     */
    private String titleId;
    /**
     * Holds the last search keyword, taken from the edit box when a search succeeds or from
     * zczxmcgjz in a saved declaration.
     */
    private String centerName = "";
    /**
     * Centre code restored by showData; applyStep2 sends it only while centerMap is still null,
     * that is, while no search in this session has produced results.
     */
    private String re_zcjgbh = "";

    @Override
    protected int getLayout() {
        return R.layout.activity_ydzysq;
    }

    /**
     * Sets the title bar, fills the account labels, starts the agreement-title request and wires
     * every listener; the history load, if any, is started last.
     */
    @Override
    protected void initParams() {
        setTitle("异地转入接续申请");
        showBackwardView(true);
        showForwardView(true);
        initData();
        httpRequestGetTitle();
        thFlag = getIntent().getStringExtra("thFlag");
        sbh = getIntent().getStringExtra("sbh");
        inquireBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty keyword is still sent, so the server decides what an empty search
                // returns.
                String keyword = keyword_edit.getText().toString();
                if (keyword == null) {
                    keyword = "";
                }
                getCenterInfo(keyword);
            }
        });
        // The picker's selection goes straight into the centre field; the user can also type
        // there, which then changes the lookup key used in applyStep2.
        selectView = new SelectView(YdzysqActivity.this, new SelectView.SelectCallBack() {
            @Override
            public void getInfo(String text) {
                center_info_edit.setText(text);
            }
        });
        centerImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only once a search has built a non-empty centerList; the soft
                // keyboard is hidden first.
                if (centerList != null && centerList.size() > 0) {
                    SoftInputUtil.hideSoftInput(YdzysqActivity.this, centerImg);
                    selectView.show();
                }
            }
        });
        // Tapping the centre field itself behaves the same as tapping the arrow image.
        center_info_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (centerList != null && centerList.size() > 0) {
                    SoftInputUtil.hideSoftInput(YdzysqActivity.this, centerImg);
                    selectView.show();
                }
            }
        });
        tv_xy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // titleId is set only by httpRequestGetTitle, so this branch depends on that
                // request having returned.
                if (!StringUtils.isEmpty(titleId)) {
                    Intent in = new Intent(YdzysqActivity.this, AdvisoryWebActivity.class);
                    in.putExtra("title", title);
                    in.putExtra("titleId", titleId);
                    startActivity(in);
                } else {
                    ToastUtils.showShort(YdzysqActivity.this, "暂无注册协议！");
                }
            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first empty field, so the user sees a
                // single toast per tap: centre, old account, phone, then old unit.
                if (StringUtils.isEmpty(center_info_edit.getText().toString())) {
                    ToastUtils.showShort(YdzysqActivity.this, "转出中心不能为空！");
                } else if (StringUtils.isEmpty(old_number_edit.getText().toString())) {
                    ToastUtils.showShort(YdzysqActivity.this, "原个人账号不能为空！");
                } else if (StringUtils.isEmpty(phone_edit.getText().toString())) {
                    ToastUtils.showShort(YdzysqActivity.this, "手机号码不能为空！");
                } else if (StringUtils.isEmpty(old_unit_edit.getText().toString())) {
                    ToastUtils.showShort(YdzysqActivity.this, "原单位名称不能为空！");
                } else {
                    // Only a ticked agreement and a confirm in the dialog lead to checkValidity;
                    // cancelling just closes the dialog and sends nothing.
                    if (cb_xy.isChecked()) {//同意
                        CommomDialog dialog = new CommomDialog(YdzysqActivity.this, R.style.dialog, "本人承诺，所提交的全部信息（包括但不限于录入的数据、影像文件等）真实、准确。请确认是否同意以上内容并继续提交？", new CommomDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                dialog.dismiss();
                                if (confirm) {
                                    checkValidity();
                                }
                            }
                        }).setTitle("确认提示:");
                        dialog.show();
                    } else {//不同意
                        Toast.makeText(YdzysqActivity.this, "请阅读并同意《" + title + "》！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // The handler given here receives the follow-up messages 99 and 101 handled at the bottom
        // of this class.
        hcpUtil = new HcpUtil(YdzysqActivity.this, handler);
        // Loads the saved declaration only in the "1" mode; otherwise all input fields start
        // blank.
        if ("1".equals(thFlag)) {
            getHistoryData();
        }
    }

    /**
     * Copies the member's name, account, ID number, unit account and unit name from the BaseApp
     * singleton into the labels.
     */
    private void initData() {
        nameTxt.setText(BaseApp.getInstance().getAccname());//姓名
        numberTxt.setText(BaseApp.getInstance().getSurplusAccount());//个人账号
        certificate_numTxt.setText(BaseApp.getInstance().getUserId_2());//身份证号
        unit_numTxt.setText(BaseApp.getInstance().getUnitaccnum());//单位账号
        unit_nameTxt.setText(BaseApp.getInstance().getUnitaccname());//单位名称
    }

    @Override
    protected void findView() {
        cb_xy = (CheckBox) findViewById(R.id.cb_xy);
        tv_xy = (TextView) findViewById(R.id.tv_xy);
        // The span runs from 0 to 10, which covers exactly the ten characters of 本人已认真阅读并同意, so
        // only that prefix is painted black and 《title》 keeps the view's own colour.
        SpannableStringBuilder sp = new SpannableStringBuilder("本人已认真阅读并同意《" + title + "》");
        sp.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_xy.setText(sp);
        numberTxt = (TextView) findViewById(R.id.ydzysq_number);
        nameTxt = (TextView) findViewById(R.id.ydzysq_name);
        certificate_numTxt = (TextView) findViewById(R.id.ydzysq_certificate_num);
        unit_numTxt = (TextView) findViewById(R.id.ydzysq_unit_num);
        unit_nameTxt = (TextView) findViewById(R.id.ydzysq_unit_name);
        keyword_edit = (EditText) findViewById(R.id.ydzysq_keyword);
        center_info_edit = (EditText) findViewById(R.id.ydzysq_center_info);
        old_number_edit = (EditText) findViewById(R.id.ydzysq_old_number);
        old_unit_edit = (EditText) findViewById(R.id.ydzysq_old_unit);
        phone_edit = (EditText) findViewById(R.id.ydzysq_phone);
        inquireBtn = (Button) findViewById(R.id.ydzysq_inquire);
        submitBtn = (Button) findViewById(R.id.ydzysq_submit);
        centerImg = (ImageView) findViewById(R.id.select_center_info);
    }


    /**
     * 第1个接口，校验是否满足转入办件申请条件
     */
    private void applyStep1() {
        // First step of submission, reached only from checkValidity: it sends just the member
        // account and, on recode "000000", stores TranSeq and calls applyStep2 immediately.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accnum", BaseApp.getInstance().getSurplusAccount());//个人账号
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("ybmapMessage", jsonObject.toString());
        api.getYdzysq_step1(params, "7010", new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                // On a network error the progress dialog is dismissed and no further step runs.
                dialogdismiss();
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.i("response", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if ("000000".equals(jsonObject.getString("recode"))) {
                        if (jsonObject.has("TranSeq")) {
                            tranSeq = jsonObject.getString("TranSeq");
                        }
                        applyStep2();
                    } else {
                        dialogdismiss();
                        // A non-success recode stops the chain and shows the server's msg in the
                        // dialog that finishes the screen.
                        showMsgDialogFinish(YdzysqActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialogdismiss();
                    // An unparseable reply also stops the chain, with a retry toast.
                    ToastUtils.showShort(YdzysqActivity.this, "申请校验失败，请稍后重试！");
                }
            }
        });
    }

    /**
     * 第2个接口，异地转入接续申请
     */
    private void applyStep2() {
        // Builds a two-level payload: ywsj carries the form fields and member data, and the outer
        // object carries the declaration metadata. Its wtlcbh is the same string checkValidity
        // uses as its filter, so the duplicate check finds applications made here.
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject msgDetailJson = new JSONObject();
            msgDetailJson.put("accnum", BaseApp.getInstance().getSurplusAccount());//账号
            msgDetailJson.put("grzh", BaseApp.getInstance().getSurplusAccount());//个人账号
            msgDetailJson.put("certinum", BaseApp.getInstance().getUserId_2());//身份证号
            msgDetailJson.put("accname", BaseApp.getInstance().getAccname());//姓名
            msgDetailJson.put("unitaccnum", BaseApp.getInstance().getUnitaccnum());//单位账号
            msgDetailJson.put("accnum", BaseApp.getInstance().getSurplusAccount());//个人账号
            msgDetailJson.put("unitaccname", BaseApp.getInstance().getUnitaccname());//单位名称
            msgDetailJson.put("zjlx", BaseApp.getInstance().getCertitype());//证件类型
            msgDetailJson.put("sjhm", phone_edit.getText().toString());//手机号码
            msgDetailJson.put("ygrzh", old_number_edit.getText().toString());//原个人账号
            msgDetailJson.put("ydwmc", old_unit_edit.getText().toString());//原单位名称
            msgDetailJson.put("zczxmc", center_info_edit.getText().toString());//转效中心
            msgDetailJson.put("zdjg", BaseApp.getInstance().getInstcode());//指定机构
            // centerMap wins once any search has produced results, even for a centre restored from
            // history; for example, a saved declaration submitted without a new search sends
            // re_zcjgbh.
            if (centerMap != null) {
                msgDetailJson.put("zcjgbh", centerMap.get(center_info_edit.getText().toString()));//转出机构编号
            } else {
                msgDetailJson.put("zcjgbh", re_zcjgbh);
            }
            msgDetailJson.put("instcode", BaseApp.getInstance().getInstcode());//柜员机构码
            msgDetailJson.put("indiinstcode", BaseApp.getInstance().getInstcode());//个人机构码
            // The keyword is trimmed and sent twice, inside ywsj and at the outer level.
            msgDetailJson.put("zczxmcgjz", keyword_edit.getText().toString().trim());//转出中心关键字
            jsonObject.put("ywsj", msgDetailJson);
            jsonObject.put("zczxmcgjz", keyword_edit.getText().toString().trim());//转出中心关键字
            jsonObject.put("wtlcbh", "WFYDZYJXYSQ01");
            jsonObject.put("jglx", "1");
            jsonObject.put("qdbs", "app");
            jsonObject.put("sbrxm", BaseApp.getInstance().getAccname());
            jsonObject.put("sbrzh", BaseApp.getInstance().getSurplusAccount());
            jsonObject.put("sbrzjhm", BaseApp.getInstance().getUserId_2());
            jsonObject.put("yhbs", "0");
            jsonObject.put("rwlx", "1");
            jsonObject.put("title", "异地转入接续申请");
            jsonObject.put("zdjg", BaseApp.getInstance().getInstcode());
            jsonObject.put("slh", BaseApp.getInstance().getInstcode());
            jsonObject.put("instcode", BaseApp.getInstance().getInstcode());
            jsonObject.put("isScan", "");
            jsonObject.put("indiinstcode", BaseApp.getInstance().getInstcode());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("ybmapMessage", jsonObject.toString());
        api.getYdzysq_step2(params, "9901", new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                dialogdismiss();
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.i("response", result);
                // Dismissed before parsing, so the progress dialog is hidden on every reply path
                // of this last step.
                dialogdismiss();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if ("000000".equals(jsonObject.getString("recode"))) {
                        if (jsonObject.has("TranSeq")) {
                            tranSeq = jsonObject.getString("TranSeq");
                        }
                        // On success the evaluation flow is handed hcpUtil, whose handler is this
                        // activity's handler, together with the business label and code.
                        showMsgDialogFinishHcp(YdzysqActivity.this, "操作成功！请对本次业务进行评价", hcpUtil, "转移接续申请", "nk_gj005");
                    } else {
                        showMsgDialogFinish(YdzysqActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unreadable reply after submission is reported as an unknown result rather
                    // than a failure, and the screen stays open.
                    showMsgDialogDismiss(YdzysqActivity.this, "提交结果未知，请稍后查询办理进度！");
                }
            }
        });
    }

    /**
     * 获取转效中心信息
     */
    private void getCenterInfo(String keyword) {
        // Sends the keyword as zczxmc and shows a progress dialog that every callback path
        // dismisses.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("zczxmc", keyword);//转效中心关键字
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("ybmapMessage", jsonObject.toString());
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        api.getYdzysq_zx(params, "5702", new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                dialogdismiss();
            }

            @Override
            public void onSuccess(String result) {
                // The keyword is read again from the edit box when the reply arrives, so it
                // reflects any edit made while the request was running.
                centerName = keyword_edit.getText().toString().trim();
                LogUtils.i("response", result);
                dialogdismiss();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if ("000000".equals(jsonObject.getString("recode"))) {
                        // The result field is itself a JSON string holding nested arrays, which
                        // are parsed with the inherited gson instance.
                        dataList = gson.fromJson(jsonObject.getString("result"), new TypeToken<ArrayList<ArrayList<CommonBean>>>() {
                        }.getType());
                        LogUtils.i("response", dataList.size() + "");
                        // An empty result leaves the previous centerList, centerMap and picker
                        // contents in place.
                        if (dataList.size() > 0) {
                            getCenterList();
                        }
                    } else {
                        showMsgDialogFinish(YdzysqActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 设置中心数据
     */
    private void getCenterList() {
        // Rebuilds the list and map from scratch on every search. Because the centre field is set
        // inside the loop, it ends up showing the last title; with three results it shows the
        // third. If titles repeat, the list keeps both entries and the map keeps the later info.
        centerList = new ArrayList<>();
        centerMap = new HashMap<>();
        for (int i = 0; i < dataList.size(); i++) {
            center_info_edit.setText(dataList.get(i).get(0).getTitle());
            centerList.add(dataList.get(i).get(0).getTitle());
            centerMap.put(dataList.get(i).get(0).getTitle(), dataList.get(i).get(0).getInfo());
        }
        selectView.setList(centerList);
    }

    /**
     * 设置注册协议标题
     */
    private void httpRequestGetTitle() {
        // Requests the agreement list for classification "09". The loop overwrites titleId and
        // title on each item, so with two items the second one's title ends up shown and opened.
        Map<String, String> params = new HashMap<>();
        params.put("classification", "09");//业务类型
        params.put("pagenum", "0");
        params.put("pagerows", "10");
        params.put("keyword", "");
        api.getRelatedQuery(params, "5522", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("response", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if ("000000".equals(jsonObject.getString("recode"))) {
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject mo = jsonArray.getJSONObject(i);
                            titleId = mo.getString("titleId");
                            title = mo.getString("title");
                            String sp = "本人已认真阅读并同意《" + title + "》";
                            SpannableStringBuilder sp1 = new SpannableStringBuilder(sp);
                            sp1.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tv_xy.setText(sp1);
                            LogUtils.i("response", mo.getString("title"));
                        }
                    } else {
                        // A non-success recode here shows the msg in the dialog that finishes the
                        // screen, even though this request only fetches the agreement title.
                        showMsgDialogFinish(YdzysqActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                // On a network failure the default title stays and titleId stays null, so the
                // agreement link later shows only the "no agreement" toast.
                ToastUtils.showShort(YdzysqActivity.this, "网络连接失败！");
            }
        });
    }

    /**
     * 校验是否有正在申报的业务
     */
    private void checkValidity() {
        // Looks for the member's own declarations filtered by this business's wtlcbh: the first
        // page, with up to 100 rows.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sbrzh", BaseApp.getInstance().getSurplusAccount());
            jsonObject.put("sbrzjhm", BaseApp.getInstance().getUserId_2());
            jsonObject.put("yhbs", "0");
            jsonObject.put("zdjg", "");
            jsonObject.put("rwlx", "");
            jsonObject.put("pageNo", "1");
            jsonObject.put("pageSize", "100");
            jsonObject.put("ksrq", "");
            jsonObject.put("jsrq", "");
            jsonObject.put("sbzt", "");
            jsonObject.put("wtlcbh", "WFYDZYJXYSQ01");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("ybmapMessage", jsonObject.toString());
        params.put("wfTrcode", "api/apply/findApplyInfo.wf");
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        api.queryExtract(params, "9902", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                // The dialog is hidden before applyStep1 runs; applyStep1 shows none of its own.
                dialogdismiss();
                LogUtils.i("response--checkValidity", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Two status layers must both pass: __errcode must be 0 and returnCode must be
                    // "0"; each failure shows its own message field.
                    if (jsonObject.getInt("__errcode") == 0) {
                        if ("0".equals(jsonObject.getString("returnCode"))) {
                            List<DeclareInfoBean> dataList = gson.fromJson(jsonObject.getString("data"), new TypeToken<ArrayList<DeclareInfoBean>>() {
                            }.getType());
                            // A null or empty list means nothing is pending, so submission
                            // continues.
                            if (dataList == null || dataList.size() <= 0) {
                                applyStep1();
                            } else {
                                boolean isYwyb = checkData(dataList);
                                if (isYwyb) {
                                    // A blocking declaration ends the flow here; the dialog only
                                    // dismisses and the form stays filled.
                                    showMsgDialogDismiss(YdzysqActivity.this, "有相同在途的业务申报，不能再次申报！");
                                } else {
                                    applyStep1();
                                }
                            }
                        } else {
                            showMsgDialogFinish(YdzysqActivity.this, jsonObject.getString("msg"));
                        }
                    } else {
                        showMsgDialogFinish(YdzysqActivity.this, jsonObject.getString("__errmsg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                dialogdismiss();
            }
        });
    }

    /**
     * Returns true at the first declaration whose sbzt is "0" or "1"; any other status, including
     * null, does not block. For example, statuses "2" then "1" return true on the second item.
     */
    private boolean checkData(List<DeclareInfoBean> dataList) {
        for (int i = 0; i < dataList.size(); i++) {
            //查询有在途或者未完成的业务，认为已有业务办理
            if ("0".equals(dataList.get(i).getSbzt()) || "1".equals(dataList.get(i).getSbzt())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取申报数据
     */
    private void getHistoryData() {
        // Fetches a saved declaration by sbh; its fields are restored through showData.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sbh", sbh);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("ybmapMessage", jsonObject.toString());
        params.put("wfTrcode", "api/apply/findBizData.wf");
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        api.querySbHistoryData(params, "9902", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("response申报数据", result);
                dialogdismiss();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only returnCode is checked on this reply, unlike checkValidity, which also
                    // checks __errcode.
                    if ("0".equals(jsonObject.getString("returnCode"))) {
                        LogUtils.i("response申报数据", "---------");
                        // data arrives as a JSON string and is parsed a second time before its
                        // fields are read.
                        JSONObject dataObj = new JSONObject(jsonObject.getString("data"));
                        showData(dataObj);
                    } else {
                        dialogdismiss();
                        showMsgDialogFinish(YdzysqActivity.this, jsonObject.getString("msg"));
                    }

                } catch (Exception e) {
                    LogUtils.i("response申报数据", e.toString());
                    ToastUtils.showShort(YdzysqActivity.this, "申报数据加载失败！");
                }
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                dialogdismiss();
                super.onError(e, isOnCallback);
            }
        });
    }

    /**
     * 缓存数据显示
     */
    private void showData(JSONObject d) {
        // Each field is written only when its key exists, so absent keys leave the current value.
        // An exception stops the remaining fields silently, so the order matters: keyword and
        // centre code are restored first, then centre name, old account, old unit and phone.
        try {
            if (d.has("zczxmcgjz")) {
                centerName = d.getString("zczxmcgjz");
                if (centerName == null) {
                    centerName = "";
                }
                keyword_edit.setText(centerName);
            }
            if (d.has("zcjgbh")) {
                re_zcjgbh = d.getString("zcjgbh");
            }
            if (d.has("zczxmc")) center_info_edit.setText(d.getString("zczxmc"));//转效中心
            if (d.has("ygrzh")) old_number_edit.setText(d.getString("ygrzh"));//原个人账号
            if (d.has("ydwmc")) old_unit_edit.setText(d.getString("ydwmc"));//原单位名称
            if (d.has("sjhm")) phone_edit.setText(d.getString("sjhm"));//手机号码
        } catch (JSONException e) {
        }
    }

    /**
     * Handles the follow-up after evaluation. 101 reopens MainActivity with
     * FLAG_ACTIVITY_CLEAR_TOP and flag "tq", then finishes this screen.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    Intent intent = new Intent(YdzysqActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("flag", "tq");
                    startActivity(intent);
                    finish();
                    break;
                //请求评价的URL地址
                case 99:
                    // 99 carries the evaluation reply as a JSON string in msg.obj.
                    String fwpjurl = (String) msg.obj;
                    // A null string makes "".equals return false, the null check then fails, and
                    // the else branch sends 101.
                    if (!"".equals(fwpjurl) && fwpjurl != null) {
                        FwpjUrlBean urlBean = GsonUtils.stringToObject(fwpjurl, new FwpjUrlBean());
                        // Note that the success code here is "0000", not the "000000" the other
                        // replies use.
                        if ("0000".equals(urlBean.getRecode())) {
                            //解析url地址并打开
                            try {
                                // The URL from urlInfo is passed through hcpUtil.getGmPwd before
                                // FwpjXqActivity opens it; any exception there falls back to 101,
                                // so every branch of case 99 leaves this screen.
                                String url = hcpUtil.getGmPwd(urlBean.getUrlInfo(), "jiemi");
                                Log.e("TAG", "------url-----" + url);
                                Intent intent1 = new Intent(YdzysqActivity.this, FwpjXqActivity.class);
                                intent1.putExtra("url", url);
                                startActivity(intent1);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(101);
                            }
                        } else {
                            Toast.makeText(YdzysqActivity.this, urlBean.getMsg(), Toast.LENGTH_LONG).show();
                            handler.sendEmptyMessage(101);
                        }
                    } else {
                        handler.sendEmptyMessage(101);
                    }
                    break;
            }
            // Returning false lets Handler also run its own handleMessage, which does nothing for
            // a plain Handler built with a callback.
            return false;
        }
    });
}
