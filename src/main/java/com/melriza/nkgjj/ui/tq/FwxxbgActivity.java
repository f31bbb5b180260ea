/*
 * Shows the signed-in member's account header and lets the user pick one of six categories, each
 * shown by its own fragment, while chaining server requests to load, attach files and submit. On
 * start, getHouseInfo fills maintainInfo, and the handler then loads titles. After that it either
 * shows the first fragment, or, when the intent's thFlag is "1", loads a saved declaration by sbh
 * and opens the fragment its fwwhlx selects. Files are attached by getField01 then uploadImg.
 * Submission runs checkImgIsUpload, pushToCore, firstStep and declare in that order, each started
 * by the previous one's success and sharing field01 and jsonCode.
 */
package com.melriza.nkgjj.ui.tq;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.reflect.TypeToken;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.bean.more.FwxxbgReturnBean;
import com.melriza.nkgjj.bean.ywbl.MaintainInfoBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.DateTimeUtil;
import com.melriza.nkgjj.common.Util.LogUtils;
import com.melriza.nkgjj.common.Util.SoftInputUtil;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.ui.UploadFileActivity;
import com.melriza.nkgjj.ui.fragment.FjdxFragment;
import com.melriza.nkgjj.ui.fragment.FwxxFragment;
import com.melriza.nkgjj.ui.fragment.GdxxFragment;
import com.melriza.nkgjj.ui.fragment.GttqrFragment;
import com.melriza.nkgjj.ui.fragment.SdxxFragment;
import com.melriza.nkgjj.ui.fragment.WzxdkxxFragment;
import com.melriza.nkgjj.view.ProgressHUD;
import com.melriza.nkgjj.view.SelectView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.core.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * Uses api, gson, mprogressHUD, tranSeq, dialogdismiss and the message dialogs without declaring
 * them, so they come from the BaseActivity chain. getLayout and findView override its hooks, and
 * findView must assign the views before initParams dereferences them.
 */
public class FwxxbgActivity extends BaseActivity {

    private TextView personal_account_txt;
    private TextView name_txt;
    private TextView credentials_number_txt;
    /**
     * Shows the current category label; clicks on it open the selector.
     */
    private EditText uphold_type_edit;
    private ImageView uphold_type_img;
    /**
     * Built in initListener with the six labels.
     */
    private SelectView selectView;

    /**
     * One instance per category, in the same order as upholdTypes, so one index picks both a label
     * and its fragment.
     */
    private ArrayList<Fragment> fragmentArrayList;
    /**
     * Index of the category last passed to switchFragment; 0 before any switch.
     */
    private int currentIndex = 0;
    /**
     * Fragment currently visible; the next switch hides it first. It is null until the first
     * switch, so the hide step is skipped then.
     */
    private Fragment mCurrentFrgment;

    /**
     * Position in this array is the fragment index: getFragmentIndex returns it, and setData picks
     * positions 0, 2, 3 and 4 directly.
     */
    private String[] upholdTypes = {"房屋信息", "公贷信息", "商贷信息", "翻建大修信息", "共同提取人信息", "外中心贷款信息"};

    /**
     * Last server message from the house info request. The selector toasts it when the user picks
     * a category while maintainInfo is still null, for example after that request failed.
     */
    private String msg = "";

    /**
     * Parsed house info response, null until getHouseInfo succeeds; handed to every fragment under
     * "jsonInfo".
     */
    private MaintainInfoBean maintainInfo;

    /**
     * File number for attached material, where "" means none yet. getField01 stores a number only
     * while it is empty, and setData may fill it from a saved declaration. checkImgIsUpload,
     * pushToCore and declare all send whatever value it holds.
     */
    private String field01 = "";
    /**
     * Form JSON received by firstStep; declare later adds identity fields to it and nests it under
     * "ywsj".
     */
    private JSONObject jsonCode;
    /**
     * Intent extra. When it is "1", the selector is disabled, saved data is loaded, and extra
     * bundle keys go to the fragment.
     */
    private String thFlag;
    /**
     * The "fwwhlx" value of a saved declaration; setData uses it to choose the fragment, which
     * also receives it as "re_fwwhlx".
     */
    private String re_fwwhlx;
    /**
     * Intent extra read only in thFlag "1" mode and sent as the key of the saved declaration.
     */
    private String sbh;
    /**
     * Values copied from a saved declaration; recreated on every setData call.
     */
    private FwxxbgReturnBean returnBean;

    private String re_flag;
    /**
     * Filled from httpRequestGetTitle's result list; both stay "" when that request fails.
     */
    private String titleId = "";
    private String title = "";
    /**
     * Set together with field01 in setData's "8" branch.
     */
    private String re_field01 = "";

    @Override
    protected int getLayout() {
        return R.layout.activity_fwxxbg;
    }


    @Override
    protected void initParams() {
        setTitle("提取房屋信息变更");
        showBackwardView(true);
        showForwardView(true);

        Intent intent = getIntent();
        thFlag = intent.getStringExtra("thFlag");
        // In this mode the category comes from the saved declaration in setData, so both the box
        // and the arrow are made unfocusable and disabled to stop the user from switching it.
        if ("1".equals(thFlag)) {
            uphold_type_edit.setFocusable(false);
            uphold_type_img.setFocusable(false);
            uphold_type_edit.setEnabled(false);
            uphold_type_img.setEnabled(false);
        }
        // Order matters: the fragment list and the selector must exist before getHouseInfo starts
        // the async chain that ends in switchFragment.
        initData();
        initListener();
        getHouseInfo();

    }

    private void initListener() {
        // On a pick, the label is written into the box first. Without house info the stored msg is
        // toasted; otherwise the matching fragment is shown with the current titleId and title.
        selectView = new SelectView(FwxxbgActivity.this, new SelectView.SelectCallBack() {
            @Override
            public void getInfo(String upholdType) {
                uphold_type_edit.setText(upholdType);
                if (maintainInfo == null) {
                    ToastUtils.showShort(FwxxbgActivity.this, msg);
                } else {
                    switchFragment(getFragmentIndex(upholdType), maintainInfo, titleId, title);
                }
            }
        });
        selectView.setList(Arrays.asList(upholdTypes));
        // Both the arrow and the text box open the same selector, and each hides the soft keyboard
        // first so it does not cover the list.
        uphold_type_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(FwxxbgActivity.this, uphold_type_img);
                selectView.show();
            }
        });
        uphold_type_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(FwxxbgActivity.this, uphold_type_img);
                selectView.show();
            }
        });
    }

    /**
     * Linear search over the labels. A label that matches nothing falls back to 0, the first
     * fragment. For example, the label at position 3 returns 3, which selects FjdxFragment.
     * upholdType must not be null, since equals is called on it.
     */
    private int getFragmentIndex(String upholdType) {
        for (int i = 0; i < upholdTypes.length; i++) {
            if (upholdType.equals(upholdTypes[i])) {
                return i;
            }
        }
        return 0;
    }

    private void initData() {
        // Header values are read from the session held by BaseApp, not from any request here.
        personal_account_txt.setText(BaseApp.getInstance().getSurplusAccount());
        name_txt.setText(BaseApp.getInstance().getAccname());
        credentials_number_txt.setText(BaseApp.getInstance().getUserId_2());

        // Add order must match upholdTypes, because both are indexed by the same number.
        fragmentArrayList = new ArrayList<>();
        fragmentArrayList.add(new FwxxFragment());
        fragmentArrayList.add(new GdxxFragment());
        fragmentArrayList.add(new SdxxFragment());
        fragmentArrayList.add(new FjdxFragment());
        fragmentArrayList.add(new GttqrFragment());
        fragmentArrayList.add(new WzxdkxxFragment());
    }

    /**
     * 页面切换
     */
    private void switchFragment(int index, MaintainInfoBean maintainInfo, String titleId, String title) {
        // Each call runs one transaction: hide the old fragment, add the chosen one under its
        // class-name tag on first use or show it later, then replace its arguments.
        currentIndex = index;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mCurrentFrgment != null) {
            transaction.hide(mCurrentFrgment);
        }
        // Looking up by class-name tag finds an instance the fragment manager already holds, such
        // as one restored after the activity was recreated, so no second copy is added under the
        // same tag.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentArrayList.get(currentIndex).getClass().getName());
        if (fragment == null) {
            // 未找到已添加的片段时使用列表中的实例
            fragment = fragmentArrayList.get(index);
        }
        mCurrentFrgment = fragment;
        // An instance not yet added must be added to the container; calling show on it would not
        // put it on screen.
        if (!fragment.isAdded()) {
            // 判断fragment是否已经添加过事务中
            // false 则用add方法,
            transaction.add(R.id.fwxxbg_fragment_container, fragment, fragment.getClass().getName());

        } else {
            // true 则用show
            transaction.show(fragment);
        }
        // "titleId", "title" and "jsonInfo" are always set. "thFlag", "re_fwwhlx" and "returnBean"
        // are added only in thFlag "1" mode. The arguments are replaced on every switch, so a
        // fragment shown again receives the current values.
        Bundle bundle = new Bundle();
        bundle.putString("titleId", titleId);
        bundle.putString("title", title);
        bundle.putSerializable("jsonInfo", maintainInfo);
        if ("1".equals(thFlag)) {
            bundle.putString("thFlag", thFlag);
            bundle.putString("re_fwwhlx", re_fwwhlx);
            bundle.putSerializable("returnBean", returnBean);
        }
        fragment.setArguments(bundle);
        // commit schedules the transaction to run later on the main thread rather than applying it
        // immediately.
        transaction.commit();
    }

    @Override
    protected void findView() {
        personal_account_txt = (TextView) findViewById(R.id.fwxxbg_personal_account);
        name_txt = (TextView) findViewById(R.id.fwxxbg_name);
        credentials_number_txt = (TextView) findViewById(R.id.fwxxbg_credentials_number);
        uphold_type_edit = (EditText) findViewById(R.id.fwxxbg_uphold_type);
        uphold_type_img = (ImageView) findViewById(R.id.select_uphold_type);

    }


    /**
     * 查询房屋等信息
     */

    private void getHouseInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The request carries only the certificate number, wrapped as JSON text under
            // "ybmapMessage", the envelope most requests in this class use.
            jsonObject.put("certinum", BaseApp.getInstance().getUserId_2());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        map.put("ybmapMessage", jsonObject.toString());
        // This dialog stays open through the handler step until httpRequestGetTitle or a failure
        // path dismisses it.
        mprogressHUD = ProgressHUD.show(FwxxbgActivity.this, "加载中...", false, false, null);
        api.getHouseInfoReverse(map, "7029", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(final String result) {
                LogUtils.i("response", result);
                try {

                    JSONObject jsonObj = new JSONObject(result);
                    // The message is stored before the code is checked, so the selector can show
                    // it later even when the request failed.
                    msg = jsonObj.getString("msg");
                    if ("000000".equals(jsonObj.getString("recode"))) {
                        // The parse and the follow-up message are posted to the handler, so the
                        // view changes in handleMessage run on the handler's thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // getRawType of TypeToken<MaintainInfoBean> is
                                // MaintainInfoBean.class, so gson maps the whole response body
                                // onto the bean.
                                maintainInfo = (MaintainInfoBean) gson.fromJson(result,
                                        new TypeToken<MaintainInfoBean>() {
                                        }.getRawType());
                                if (maintainInfo != null) {
                                    // Only a non-null bean moves the flow on to loading titles.
                                    handler.sendEmptyMessage(1);
                                }
                            }
                        });
                    } else {
                        // The screen cannot work without house info, so any other code shows the
                        // server message and closes the activity.
                        Toast.makeText(FwxxbgActivity.this, jsonObj.getString("msg"), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (Exception e) {
                    // A parse error only closes the dialog, leaving the screen with no fragment
                    // shown.
                    dialogdismiss();
                }
            }

            @Override
            public void onError(final Throwable ex, final boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }
        });
    }

    /**
     * Created during construction without a Looper argument, so it binds to the looper of the
     * thread building the activity. Only what == 1 is handled, and returning false lets the
     * Handler's own handleMessage run as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                /**
                 * 刚进入时自动添加房屋信息片段
                 */
                uphold_type_edit.setText(upholdTypes[0]);
                httpRequestGetTitle();
            }
            return false;
        }
    });

    public void getField01() {
        // Asks the server for a file number using today's date, the business code and the
        // session's identity fields. On success the number goes to uploadImg, and the progress
        // dialog stays open until uploadImg returns.
        JSONObject jsonCode_2 = new JSONObject();
        try {
            jsonCode_2.put("field02", DateTimeUtil.dataToStr(null, "yyyy-MM-dd"));  //当前日期
            jsonCode_2.put("field03", "050501_WT");
            jsonCode_2.put("field04", BaseApp.getInstance().getUserId_2());//证件号
            jsonCode_2.put("field05", "");//无
            jsonCode_2.put("field06", BaseApp.getInstance().getSurplusAccount());//账号
            jsonCode_2.put("field07", BaseApp.getInstance().getAccname());//姓名
            jsonCode_2.put("field08", BaseApp.getInstance().getUnitaccname());//单位名称
            jsonCode_2.put("instcode", BaseApp.getInstance().getInstcode());
            jsonCode_2.put("centerid", "app");
            jsonCode_2.put("flag", "0");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map2 = new HashMap<>();
        map2.put("ybmapMessage", jsonCode_2.toString());

        mprogressHUD = ProgressHUD.show(FwxxbgActivity.this, "加载中...", false, false, null);
        api.getfield01(map2, "5110", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(final String result) {
                LogUtils.i("response", result);
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    if ("000000".equals(jsonObj.getString("recode"))) {
                        // Once field01 holds a number, from an earlier call or from setData, later
                        // calls keep it, so every attached file stays under one number.
                        if ("".equals(field01)) {
                            field01 = jsonObj.getString("field01");
                        }
                        uploadImg(field01);
                    } else {
                        dialogdismiss();
                        Toast.makeText(FwxxbgActivity.this, jsonObj.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    dialogdismiss();
                }
            }

            @Override
            public void onError(final Throwable ex, final boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();

            }
        });
    }

    public void uploadImg(String fileNumber) {
        // Builds one query-style string in which each pair starts with "&", sent as the single
        // "addr" value. time changes on every call because it is the current millisecond clock.
        StringBuffer params = new StringBuffer();
        params.append("&mode=scan");
        params.append("&aj_name=" + BaseApp.getInstance().getAccname());  //上传人
        params.append("&aj_date=" + DateTimeUtil.dataToStr(null, "yyyyMMdd")); //上传时间
        params.append("&business_code=050501_WT");
        params.append("&aj_branch=" + BaseApp.getInstance().getInstcode());//机构
        params.append("&aj_scanbranch=" + BaseApp.getInstance().getInstcode()); //机构
        params.append("&field01=" + fileNumber);  //文件编号
        params.append("&field02=" + DateTimeUtil.dataToStr(null, "yyyyMMdd")); //创建时间
        params.append("&field03=050501_WT");
        params.append("&field04=" + BaseApp.getInstance().getUserId_2());
        params.append("&field05=" + BaseApp.getInstance().getUnitaccnum());
        params.append("&field06=" + BaseApp.getInstance().getSurplusAccount());
        params.append("&field07=" + BaseApp.getInstance().getAccname());
        params.append("&field08=" + BaseApp.getInstance().getUnitaccname());
        params.append("&user=app");
        params.append("&time=" + System.currentTimeMillis());


        Map<String, String> map3 = new HashMap<>();
        map3.put("addr", params.toString());

        api.getUploadImg(map3, "", new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.i("response", result);
                // The dialog closes before parsing so it goes away on either outcome; parse errors
                // are dropped without a message.
                dialogdismiss();
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    if ("000000".equals(jsonObj.getString("recode"))) {
                        // The upload page receives the returned "biturl" under "url".
                        Intent intent = new Intent(FwxxbgActivity.this, UploadFileActivity.class);
                        intent.putExtra("url", jsonObj.getString("biturl"));
                        startActivity(intent);
                    } else {
                        showMsgDialogDismiss(FwxxbgActivity.this, jsonObj.getString("msg"));
                    }
                } catch (Exception e) {

                }
            }

        });
    }


    public void imgIsUpload(JSONObject j) {
        // Public entry to the full submit chain, starting with the file check.
        checkImgIsUpload(j);
    }

    public void submitDeclare(JSONObject j) {
        // This entry skips the two archive steps and goes straight to firstStep, so it must open
        // the dialog itself.
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        firstStep("https://wx.example/miapp/APPNK.A0809./gateway?state=app", "5111", j);
    }

    private void checkImgIsUpload(final JSONObject json) {
        // Sends the business code, field01 and user as body parameters. It continues only when
        // "code" is "1" and "data" is a positive integer: {"code":"1","data":2} goes on to
        // pushToCore, while {"code":"1","data":0} stops. A missing code, another code or bad JSON
        // also stops with the same toast.
        String url = "https://archive.example/RSMemoryAction.do?action=AjaxAction&ajaxactioncode=GetFileNumAction&vailduserlogin=false";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("business_code", "050501_WT");
        params.addBodyParameter("field01", field01);
        params.addBodyParameter("user", "app");
        // This dialog is shared by pushToCore, firstStep and declare, and only the last success or
        // any failure closes it.
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        api.checkImgIsUpload(params, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("response", result);
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    if (jsonObj.has("code")) {
                        if ("1".equals(jsonObj.getString("code"))) {
                            int num = jsonObj.getInt("data");
                            if (num > 0) {
                                pushToCore(json);
                            } else {
                                dialogdismiss();
                                Toast.makeText(FwxxbgActivity.this, "您还没有上传文件！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            dialogdismiss();
                            Toast.makeText(FwxxbgActivity.this, "您还没有上传文件！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        dialogdismiss();
                        Toast.makeText(FwxxbgActivity.this, "您还没有上传文件！", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    dialogdismiss();
                    Toast.makeText(FwxxbgActivity.this, "您还没有上传文件！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }
        });
    }

    private void pushToCore(final JSONObject json) {
        // Sends the same three parameters as checkImgIsUpload and reuses its open dialog.
        String url = "https://archive.example/RSMemoryAction.do?action=AjaxAction&ajaxactioncode=CheckUpDataAction&vailduserlogin=false";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("business_code", "050501_WT");
        params.addBodyParameter("field01", field01);
        params.addBodyParameter("user", "app");
        api.pushToCore(params, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.i("response", result);
                try {
                    JSONObject j = new JSONObject(result);
                    if (j.has("code")) {
                        // On "1" the untouched form JSON passed to checkImgIsUpload continues to
                        // firstStep.
                        if ("1".equals(j.getString("code"))) {
                            firstStep("https://wx.example/miapp/APPNK.A0809./gateway?state=app", "5111", json);
                        } else {
                            dialogdismiss();
                            // Failure text is read from "message" here, not "msg" as elsewhere in
                            // this class.
                            showMsgDialogDismiss(FwxxbgActivity.this, j.getString("message"));
                        }
                    } else {
                        dialogdismiss();
                        // A reply without "code" is treated as a failed upload.
                        ToastUtils.showShort(FwxxbgActivity.this, "图片上传失败！");
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    dialogdismiss();
                }
            }
        });

    }

    private void firstStep(String url, String tradeCode, JSONObject json) {
        Map<String, String> map = new HashMap<>();
        // Stored before sending because declare extends this same object after this step succeeds.
        jsonCode = json;
        map.put("ybmapMessage", json.toString());
        api.getGmzzzftq(map, url, tradeCode, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(final String result) {
                LogUtils.i("response--申报第一步", result);
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    // Only "000000" moves on to declare; other codes show the server text and end
                    // the chain.
                    if ("000000".equals(jsonObj.getString("recode"))) {
                        declare();
                    } else {
                        dialogdismiss();
                        showMsgDialogDismiss(FwxxbgActivity.this, jsonObj.getString("msg"));
                    }

                } catch (Exception e) {
                    dialogdismiss();
                }

            }

            @Override
            public void onError(final Throwable ex, final boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }
        });
    }

    private void declare() {

        // Builds the outer envelope. jsonCode, set by firstStep, gains the account, name,
        // certificate, unit name, institution codes and field01, then is nested under "ywsj".
        // declare must therefore run after firstStep.
        JSONObject json = new JSONObject();
        try {
            json.put("wtlcbh", "WFTQFWXXBG01");
            json.put("jglx", "1"); //机构类型
            jsonCode.put("xingming", BaseApp.getInstance().getAccname());
            jsonCode.put("grzh", BaseApp.getInstance().getSurplusAccount());
            jsonCode.put("certinum", BaseApp.getInstance().getUserId_2());
            jsonCode.put("unitaccname", BaseApp.getInstance().getUnitaccname());
            jsonCode.put("zdjg", BaseApp.getInstance().getInstcode());
            jsonCode.put("instcode", BaseApp.getInstance().getInstcode());//经办中心
            jsonCode.put("indiinstcode", BaseApp.getInstance().getInstcode());
            jsonCode.put("field01", field01);
            json.put("field01", field01);
            json.put("ywsj", jsonCode);
            json.put("qdbs", "app");
            json.put("sbrxm", BaseApp.getInstance().getAccname());
            json.put("yhbs", "0");
            json.put("sbrzjhm", BaseApp.getInstance().getUserId_2());
            json.put("sbrzh", BaseApp.getInstance().getSurplusAccount());
            json.put("rwlx", "1"); //我要办理
            json.put("isScan", "0");
            json.put("title", "提取房屋信息变更");
            json.put("zdjg", BaseApp.getInstance().getInstcode());
            json.put("slh", "0");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        map.put("ybmapMessage", json.toString());
        api.getGmzzzftq_sb(map, "9901", new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.i("response--申报", result);
                // The dialog closes first because this is the last step of the chain on every
                // outcome.
                dialogdismiss();
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    // A reply without "returnCode" counts as failure and shows its "msg".
                    if (!jsonObj.has("returnCode")) {
                        showMsgDialogDismiss(FwxxbgActivity.this, jsonObj.getString("msg"));
                        return;
                    }
                    if ("0".equals(jsonObj.getString("returnCode"))) {
                        // "TranSeq" is kept in the inherited tranSeq only when present; success
                        // then shows the finishing dialog.
                        if (jsonObj.has("TranSeq")) {
                            tranSeq = jsonObj.getString("TranSeq");
                        }
                        showMsgDialogFinishTq(FwxxbgActivity.this, "操作成功!");
                    } else {
                        showMsgDialogDismiss(FwxxbgActivity.this, jsonObj.getString("msg"));
                    }
                } catch (Exception e) {

                }
            }

        });
    }

    private void httpRequestGetTitle() {

        Map<String, String> params13 = new HashMap<String, String>();
        // Fixed query: classification "09", page 0, up to 10 rows, no keyword.
        params13.put("classification", "09");
        params13.put("pagenum", "0");
        params13.put("pagerows", "10");
        params13.put("keyword", "");

        api.getRelatedQuery(params13, "5522", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(final String result) {
                dialogdismiss();
                LogUtils.i("response", result);
                try {
                    JSONObject json = new JSONObject(result);
                    if ("000000".equals(json.getString("recode"))) {

                        JSONArray array = json.getJSONArray("result");
                        // titleId and title are overwritten on each pass, so the last element's
                        // values remain. Every element either shows fragment 0 or, in thFlag "1"
                        // mode, reads sbh and loads history; an empty array does neither and
                        // leaves no fragment shown.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject o = array.getJSONObject(i);
                            titleId = o.getString("titleId");
                            title = o.getString("title");
                            LogUtils.i("response", o.getString("title"));
                            if ("1".equals(thFlag)){
                                sbh = getIntent().getStringExtra("sbh");
                                dialogdismiss();
                                getHistoryData();
                            }else {
                                switchFragment(0, maintainInfo, titleId, title);
                            }
                        }
                    } else {
                        dialogdismiss();
                        // On a failed code the screen still opens fragment 0, with empty title
                        // values, so the user can continue.
                        switchFragment(0, maintainInfo, "", "");
                        ToastUtils.showShort(FwxxbgActivity.this, json.getString("msg"));

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
                // A network error also falls back to fragment 0 with empty titles.
                switchFragment(0, maintainInfo, "", "");
                ToastUtils.showShort(FwxxbgActivity.this, "网络连接失败！");
            }
        });
    }





    /**
     * 查询申报历史数据
     */
    private void getHistoryData() {
        JSONObject jsonAppJson1 = new JSONObject();
        try {
            // Only the sbh from the intent is sent; if the extra is missing it is null.
            jsonAppJson1.put("sbh", sbh);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> map9902 = new HashMap<>();
        map9902.put("ybmapMessage", jsonAppJson1.toString());
        // Besides the usual envelope this request carries a "wfTrcode" path value.
        map9902.put("wfTrcode", "api/apply/findBizData.wf");
        mprogressHUD = ProgressHUD.show(FwxxbgActivity.this, "加载中...", false, false, null);
        api.querySbHistoryData(map9902, "9902", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(final String result) {
                LogUtils.i("response申报数据", result);
                dialogdismiss();
                try {
                    final JSONObject jsonResult = new JSONObject(result);

                    if ("0".equals(jsonResult.getString("returnCode"))) {
                        LogUtils.i("response申报数据", "---------");
                        // Reading "data" with getString and parsing it again works whether the
                        // server sends an object or JSON text.
                        JSONObject jsonData = new JSONObject(jsonResult.getString("data"));
                        setData(jsonData);
                    } else {
                        dialogdismiss();
                        // Without saved data there is nothing to edit, so this dialog closes the
                        // screen.
                        showMsgDialogFinish(FwxxbgActivity.this, jsonResult.getString("msg"));
                    }
                } catch (Exception e) {
                    LogUtils.i("response申报数据", e.toString());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                super.onError(ex, isOnCallback);
            }
        });
    }

    private void setData(JSONObject jsonData) {
        try {
            // A fresh bean is made before any switch, so in thFlag "1" mode the bundle never
            // carries a null returnBean; its fields are filled after the switch call.
            returnBean = new FwxxbgReturnBean();
            if (jsonData.has("fwwhlx")) {
                re_fwwhlx = jsonData.getString("fwwhlx");
            }
            // fwwhlx selects the fragment: "1" gives index 0, "4" index 2, "6" index 3 and "8"
            // index 4. Any other value, or a missing key while re_fwwhlx is still null, shows
            // nothing and leaves the bean empty. For example, "4" opens the fragment at position 2
            // and copies the fields ending in 002.
            if ("1".equals(re_fwwhlx)) {
                switchFragment(0, maintainInfo, titleId, title);
                uphold_type_edit.setText(upholdTypes[0]);
                // Each key is copied only when present, so an absent key leaves that bean field at
                // its default instead of throwing.
                if (jsonData.has("finaccnum")) {
                    returnBean.setFinaccnum(jsonData.getString("finaccnum"));
                }
                if (jsonData.has("pubaccnum")) {
                    returnBean.setPubaccnum(jsonData.getString("pubaccnum"));
                }
                if (jsonData.has("cashinvoice")) {
                    returnBean.setCashinvoice(jsonData.getString("cashinvoice"));
                }
                if (jsonData.has("vounum")) {
                    returnBean.setVounum(jsonData.getString("vounum"));
                }
                if (jsonData.has("buyhousedate001")) {
                    returnBean.setBuyhousedate001(jsonData.getString("buyhousedate001"));
                }
                if (jsonData.has("houseareas001")) {
                    returnBean.setHouseareas001(jsonData.getString("houseareas001"));
                }
                if (jsonData.has("buyhouseamt001")) {
                    returnBean.setBuyhouseamt001(jsonData.getString("buyhouseamt001"));
                }
                if (jsonData.has("intamt001")) {
                    returnBean.setIntamt001(jsonData.getString("intamt001"));
                }
                if (jsonData.has("houseaddr001")) {
                    returnBean.setHouseaddr001(jsonData.getString("houseaddr001"));
                }
            } else if ("4".equals(re_fwwhlx)) {
                switchFragment(2, maintainInfo, titleId, title);
                uphold_type_edit.setText(upholdTypes[2]);
                if (jsonData.has("loancontrnum002")) {
                    returnBean.setLoancontrnum002(jsonData.getString("loancontrnum002"));
                }
                if (jsonData.has("freeuse002")) {
                    returnBean.setFreeuse002(jsonData.getString("freeuse002"));
                }
                if (jsonData.has("bankaccnum002")) {
                    returnBean.setBankaccnum002(jsonData.getString("bankaccnum002"));
                }
                if (jsonData.has("loaneename002")) {
                    returnBean.setLoaneename002(jsonData.getString("loaneename002"));
                }
                if (jsonData.has("loaneecertinum02")) {
                    returnBean.setLoaneecertinum02(jsonData.getString("loaneecertinum02"));
                }
                if (jsonData.has("loanterm002")) {
                    returnBean.setLoanterm002(jsonData.getString("loanterm002"));
                }
                if (jsonData.has("repaymode002")) {
                    returnBean.setRepaymode002(jsonData.getString("repaymode002"));
                }
                if (jsonData.has("loansum002")) {
                    returnBean.setLoansum002(jsonData.getString("loansum002"));
                }
                if (jsonData.has("firstpayamt002")) {
                    returnBean.setFirstpayamt002(jsonData.getString("firstpayamt002"));
                }
                if (jsonData.has("loandate002")) {
                    returnBean.setLoandate002(jsonData.getString("loandate002"));
                }
                if (jsonData.has("begym002")) {
                    returnBean.setBegym002(jsonData.getString("begym002"));
                }
                if (jsonData.has("intamt002")) {
                    returnBean.setIntamt002(jsonData.getString("intamt002"));
                }
            } else if ("6".equals(re_fwwhlx)) {
                switchFragment(3, maintainInfo, titleId, title);
                uphold_type_edit.setText(upholdTypes[3]);
                if (jsonData.has("drawreasoncode23")) {
                    returnBean.setDrawreasoncode23(jsonData.getString("drawreasoncode23"));
                }
                if (jsonData.has("buyhousedate023")) {
                    returnBean.setBuyhousedate023(jsonData.getString("buyhousedate023"));
                }
                if (jsonData.has("houseareas023")) {
                    returnBean.setHouseareas023(jsonData.getString("houseareas023"));
                }
                if (jsonData.has("buyhouseamt023")) {
                    returnBean.setBuyhouseamt023(jsonData.getString("buyhouseamt023"));
                }
            } else if ("8".equals(re_fwwhlx)) {
                switchFragment(4, maintainInfo, titleId, title);
                uphold_type_edit.setText(upholdTypes[4]);
                if (jsonData.has("buyhousenamet")) {
                    returnBean.setBuyhousenamet(jsonData.getString("buyhousenamet"));
                }
                if (jsonData.has("owncertitypet")) {
                    returnBean.setOwncertitypet(jsonData.getString("owncertitypet"));
                }
                if (jsonData.has("owncertinumt")) {
                    returnBean.setOwncertinumt(jsonData.getString("owncertinumt"));
                }
                if (jsonData.has("maritalt")) {
                    returnBean.setMaritalt(jsonData.getString("maritalt"));
                }
                if (jsonData.has("ownpropt")) {
                    returnBean.setOwnpropt(jsonData.getString("ownpropt"));
                }
                if (jsonData.has("ifloant")) {
                    returnBean.setIfloant(jsonData.getString("ifloant"));
                }
                if (jsonData.has("loancode")) {
                    returnBean.setLoancode(jsonData.getString("loancode"));
                }
                if (jsonData.has("matenamet")) {
                    returnBean.setMatenamet(jsonData.getString("matenamet"));
                }
                if (jsonData.has("matecertitypet")) {
                    returnBean.setMatecertitypet(jsonData.getString("matecertitypet"));
                }
                if (jsonData.has("matecertinumt")) {
                    returnBean.setMatecertinumt(jsonData.getString("matecertinumt"));
                }
                if (jsonData.has("matemaritalt")) {
                    returnBean.setMatemaritalt(jsonData.getString("matemaritalt"));
                }
                if (jsonData.has("materatet")) {
                    returnBean.setMateratet(jsonData.getString("materatet"));
                }
                if (jsonData.has("ifloanmatet")) {
                    returnBean.setIfloanmatet(jsonData.getString("ifloanmatet"));
                }
                if (jsonData.has("mateloancode")) {
                    returnBean.setMateloancode(jsonData.getString("mateloancode"));
                }
                if (jsonData.has("ownname1t")) {
                    returnBean.setOwnname1t(jsonData.getString("ownname1t"));
                }
                if (jsonData.has("owncertitype1t")) {
                    returnBean.setOwncertitype1t(jsonData.getString("owncertitype1t"));
                }
                if (jsonData.has("owncertinum1t")) {
                    returnBean.setOwncertinum1t(jsonData.getString("owncertinum1t"));
                }
                if (jsonData.has("marital1t")) {
                    returnBean.setMarital1t(jsonData.getString("marital1t"));
                }
                if (jsonData.has("ownprop1t")) {
                    returnBean.setOwnprop1t(jsonData.getString("ownprop1t"));
                }
                if (jsonData.has("ifloan1t")) {
                    returnBean.setIfloan1t(jsonData.getString("ifloan1t"));
                }
                if (jsonData.has("loancode1")) {
                    returnBean.setLoancode1(jsonData.getString("loancode1"));
                }
                if (jsonData.has("ownname2t")) {
                    returnBean.setOwnname2t(jsonData.getString("ownname2t"));
                }
                if (jsonData.has("owncertitype2t")) {
                    returnBean.setOwncertitype2t(jsonData.getString("owncertitype2t"));
                }
                if (jsonData.has("owncertinum2t")) {
                    returnBean.setOwncertinum2t(jsonData.getString("owncertinum2t"));
                }
                if (jsonData.has("marital2t")) {
                    returnBean.setMarital2t(jsonData.getString("marital2t"));
                }
                if (jsonData.has("ownprop2t")) {
                    returnBean.setOwnprop2t(jsonData.getString("ownprop2t"));
                }
                if (jsonData.has("ifloan2t")) {
                    returnBean.setIfloan2t(jsonData.getString("ifloan2t"));
                }
                if (jsonData.has("loancode2")) {
                    returnBean.setLoancode2(jsonData.getString("loancode2"));
                }
                if (jsonData.has("field01")) {
                    // Only this branch takes field01 from the saved data, so later uploads and
                    // submission reuse that file number and getField01 will not replace it.
                    field01 = re_field01 = jsonData.getString("field01");
                }
            }
        } catch (JSONException e) {
            // A JSON error stops copying partway; the fragment chosen above is already switched
            // in.
            e.printStackTrace();
        }
    }
}
