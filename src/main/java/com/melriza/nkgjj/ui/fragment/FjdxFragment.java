/*
 * Shows and submits one house-information change form inside FwxxbgActivity. It fills the fields
 * from the MaintainInfoBean passed in the arguments, or from a returned record when a sent-back
 * application of type "6" is reopened. Both date controls open a year-month-day wheel picker, and
 * the agreement link opens a web page for the given titleId. Submitting first validates the inputs
 * locally, then asks for confirmation, then queries the server for pending applications of the
 * same workflow. Only when none of them has status "0" or "1" is the JSON from getParamsJson
 * handed to the host activity's imgIsUpload.
 */
package com.melriza.nkgjj.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.bean.more.FwxxbgReturnBean;
import com.melriza.nkgjj.bean.ywbl.DeclareInfoBean;
import com.melriza.nkgjj.bean.ywbl.MaintainInfoBean;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Base.BaseFragment;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.CommomDialog;
import com.melriza.nkgjj.common.Util.DateTimeUtil;
import com.melriza.nkgjj.common.Util.LogUtils;
import com.melriza.nkgjj.common.Util.SoftInputUtil;
import com.melriza.nkgjj.common.Util.StringUtils;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.ui.tq.FwxxbgActivity;
import com.melriza.nkgjj.ui.zccx.AdvisoryWebActivity;
import com.melriza.nkgjj.view.ProgressHUD;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The views bound in findView are written to in initData, so findView must have run before
 * initParams. All form state lives in these fields.
 */
public class FjdxFragment extends BaseFragment {
    private TextView basis_code_txt; // 依据编号
    private EditText date_edit; // 选择日期
    private EditText area_edit; // 面积
    private EditText sum_edit; // 工程总价
    private ImageView dateImg;
    private EditText payment_code_edit; // 请输入付款票据号
    private TextView tv_xy; // 注册协议
    private CheckBox cb_xy; // 同意注册协议复选框

    /**
     * Assigned only when the host context is a FwxxbgActivity; image upload and the final hand-off
     * after the server check both go through it.
     */
    private FwxxbgActivity fwxxbgActivity;
    private Button submitBtn; // 提交
    private Button uploadBtn; // 影像上传
    /**
     * Source record from the "jsonInfo" argument; its procode is shown as the basis number and is
     * sent under every procode key of the submitted JSON.
     */
    private MaintainInfoBean maintainInfo;
    private Gson gson = new Gson();
    /**
     * Loading indicator created in checkValidity and dismissed on every response branch and on
     * error.
     */
    private ProgressHUD mprogressHUD;
    /**
     * Together with re_fwwhlx, decides in initData whether returnBean overrides the fields; only
     * the pair "1" and "6" does.
     */
    private String thFlag;
    private String re_fwwhlx; // 审核退回时select返回的房屋维护类型
    private FwxxbgReturnBean returnBean; // 审核退回返回的数据
    /**
     * findView uses this default before the arguments are read; initData then replaces it with the
     * "title" argument, which is used in the agreement text, the unchecked-box toast and the web
     * page extra.
     */
    private String title = "注册协议";//默认的注册协议标题
    private String titleId;//注册协议Id

    @Override
    protected void initParams() {
        if (mContext instanceof FwxxbgActivity) {
            fwxxbgActivity = (FwxxbgActivity) mContext;
        }
        initData();
        initListener();
    }

    private void initData() {
        Bundle arguments = getArguments();
        // getArguments() must be non-null and carry a "jsonInfo" MaintainInfoBean, because
        // maintainInfo is dereferenced below with no check.
        maintainInfo = (MaintainInfoBean) arguments.getSerializable("jsonInfo");
        thFlag = arguments.getString("thFlag"); // 获得返回的标识
        re_fwwhlx = arguments.getString("re_fwwhlx");
        returnBean = (FwxxbgReturnBean) arguments.getSerializable("returnBean");
        title = arguments.getString("title");
        titleId = arguments.getString("titleId");
        // The span runs from index 0 to 10, which is exactly the ten characters of the fixed
        // prefix before 《. Only that prefix is forced black, and the bracketed title keeps the
        // TextView's own color. The text is rebuilt here because findView built it with the
        // default title.
        String s = "本人已认真阅读并同意《" + title + "》";
        SpannableStringBuilder builder = new SpannableStringBuilder(s);
        builder.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_xy.setText(builder);
        basis_code_txt.setText(maintainInfo.getProcode()); // 业务流水号
        date_edit.setText(maintainInfo.getBuyhousedate023()); // 购房日期
        // The area goes through getTwoSignificant for display, while setReturnData shows the
        // returned area unchanged.
        area_edit.setText(StringUtils.getTwoSignificant(maintainInfo.getHouseareas023())); // 房屋面积
        sum_edit.setText(maintainInfo.getBuyhouseamt023()); // 购房总价
        payment_code_edit.setText(maintainInfo.getDrawreasoncode23()); // 付款票据号
        // 审核退回
        if ("1".equals(thFlag) && "6".equals(re_fwwhlx)) {
            if (returnBean != null) {
                setReturnData();
            }
        }
    }

    /**
     * Overwrites the four editable fields only; basis_code_txt keeps the procode from
     * maintainInfo.
     */
    private void setReturnData() {
        payment_code_edit.setText(returnBean.getDrawreasoncode23());
        date_edit.setText(returnBean.getBuyhousedate023());
        area_edit.setText(returnBean.getHouseareas023());
        sum_edit.setText(returnBean.getBuyhouseamt023());
    }

    // 初始化事件
    private void initListener() {

        // Hides the keyboard, then opens a wheel picker preset to today that shows only year,
        // month and day (the first three setType flags). A confirmed choice is formatted by
        // DateTimeUtil.getTime into date_edit.
        dateImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                SoftInputUtil.hideSoftInput(getActivity(), dateImg);
                // 时间选择器
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                TimePickerView pvTime = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {

                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // 选中事件回调
                        date_edit.setText(DateTimeUtil.getTime(date));
                    }
                }).setType(new boolean[] { true, true, true, false, false, false })
                        .setCancelText("取消")// 取消按钮文字
                        .setSubmitText("确定")// 确认按钮文字
                        .setContentTextSize(20)// 滚轮文字大小
                        .setTitleSize(20)// 标题文字大小
                        .setOutSideCancelable(true)// 点击屏幕，点在控件外部范围时，是否取消显示
                        .isCyclic(false)// 是否循环滚动
                        .setTextColorCenter(Color.BLACK)// 设置选中项的颜色
                        .setTitleColor(Color.BLACK)// 标题文字颜色
                        .setSubmitColor(Color.BLUE)// 确定按钮文字颜色
                        .setCancelColor(Color.GRAY)// 取消按钮文字颜色
                        .isCenterLabel(false) // 是否只显示中间选中项的label文字，false则每项item全部都带有label。
                        .build();
                pvTime.setDate(calendar);
                pvTime.show();
            }
        });

        // Tapping the field itself opens the same picker as dateImg, with the same settings and
        // the same target.
        date_edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                SoftInputUtil.hideSoftInput(getActivity(), dateImg);
                // 时间选择器
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                TimePickerView pvTime = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {

                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // 选中事件回调
                        date_edit.setText(DateTimeUtil.getTime(date));
                    }
                }).setType(new boolean[] { true, true, true, false, false, false })
                        .setCancelText("取消")// 取消按钮文字
                        .setSubmitText("确定")// 确认按钮文字
                        .setContentTextSize(20)// 滚轮文字大小
                        .setTitleSize(20)// 标题文字大小
                        .setOutSideCancelable(true)// 点击屏幕，点在控件外部范围时，是否取消显示
                        .isCyclic(false)// 是否循环滚动
                        .setTextColorCenter(Color.BLACK)// 设置选中项的颜色
                        .setTitleColor(Color.BLACK)// 标题文字颜色
                        .setSubmitColor(Color.BLUE)// 确定按钮文字颜色
                        .setCancelColor(Color.GRAY)// 取消按钮文字颜色
                        .isCenterLabel(false) // 是否只显示中间选中项的label文字，false则每项item全部都带有label。
                        .build();
                pvTime.setDate(calendar);
                pvTime.show();
            }
        });

        // 影像信息
        uploadBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Image upload is handled entirely by the host activity.
                fwxxbgActivity.getField01();
            }
        });
        // 注册协议
        tv_xy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With no titleId there is no page to load, so only a toast is shown.
                if (!StringUtils.isEmpty(titleId)) {
                    Intent intent = new Intent(getActivity(), AdvisoryWebActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("titleId", titleId);
                    startActivity(intent);
                } else {
                    ToastUtils.showShort(getActivity(), "暂无注册协议！");
                }

            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The checks run in order and stop at the first failure, each with its own toast:
                // agreement box, area, total price, payment receipt number, then date.
                if (!cb_xy.isChecked()) {
                    Toast.makeText(getActivity(), "请阅读并同意《" + title + "》！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Empty text and text that parseOrZero turns into zero or less both give the same
                // message. For example, "0.00" parses to 0 and is rejected, while "85.5" passes.
                if (!StringUtils.isEmpty(area_edit.getText().toString())) {
                    if (StringUtils.parseOrZero(area_edit.getText().toString()) <= 0) {
                        ToastUtils.showShort(getActivity(), "房屋面积不能为0");
                        return;
                    }
                } else {
                    ToastUtils.showShort(getActivity(), "房屋面积不能为0");
                    return;
                }

                if (!StringUtils.isEmpty(sum_edit.getText().toString())) {
                    if (StringUtils.parseOrZero(sum_edit.getText().toString()) <= 0) {
                        ToastUtils.showShort(getActivity(), "工程总价不能为0");
                        return;
                    }
                } else {
                    ToastUtils.showShort(getActivity(), "工程总价不能为0");
                    return;
                }
                // The text is trimmed, so a receipt number made only of spaces counts as empty.
                // The untrimmed text is what getParamsJson sends.
                if (StringUtils.isEmpty(payment_code_edit.getText().toString().trim())) {
                    ToastUtils.showShort(getActivity(), "付款票据号不能为空");
                    return;
                }
                // Only the trimmed length is checked. Anything but exactly ten characters,
                // including empty, is rejected, and the content itself is not parsed.
                if (date_edit.getText().toString().trim().length() != 10) {
                    ToastUtils.showShort(getActivity(), "请选择工程日期");
                    return;
                }
                // Nothing is sent until the user confirms this promise dialog; cancelling only
                // closes it.
                CommomDialog commomDialog = new CommomDialog(getActivity(), R.style.dialog, "本人承诺，所提交的全部信息（包括但不限于录入的数据、影像文件等）真实、准确。请确认是否同意以上内容并继续提交？",
                        new CommomDialog.OnCloseListener() {

                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                dialog.dismiss();
                                if (confirm) {
                                    checkValidity(); // 校验是否有重复业务
                                }
                            }
                        }).setTitle("确认提示:");
                commomDialog.show();


            }
        });
    }

    @Override
    protected void findView(View v) {
        // The agreement text is set here from the default title so the view has content before the
        // arguments are read; initData later rebuilds it with the real title.
        cb_xy = v.findViewById(R.id.cb_xy);
        tv_xy = v.findViewById(R.id.tv_xy);
        String s = "本人已认真阅读并同意《" + title + "》";
        SpannableStringBuilder builder = new SpannableStringBuilder(s);
        builder.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_xy.setText(builder);
        basis_code_txt = v.findViewById(R.id.fragment_fjdx_basis_code);
        date_edit = v.findViewById(R.id.fragment_fjdx_data);
        area_edit = v.findViewById(R.id.fragment_fjdx_area);
        sum_edit = v.findViewById(R.id.fragment_fjdx_sum);
        dateImg = v.findViewById(R.id.select_fjdx_date);
        payment_code_edit = v.findViewById(R.id.fragment_fjdx_payment_code);
        submitBtn = v.findViewById(R.id.fragment_fjdx_submit);
        uploadBtn = v.findViewById(R.id.fragment_fjdx_upload);
    }

    /**
     * Nothing is loaded lazily; all setup happens in initParams.
     */
    @Override
    protected void lazyLoad() {

    }

    /**
     * Builds the submission from the field texts as they stand, so the area is not reformatted,
     * plus identity fields copied from maintainInfo. procode is repeated under three keys and
     * fwwhlx is fixed to "6". A JSONException is only printed, so the returned object may lack the
     * keys after the failing put.
     */
    private JSONObject getParamsJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("certinum", BaseApp.getInstance().getUserId_2());
            json.put("procode", maintainInfo.getProcode());
            json.put("procode001", maintainInfo.getProcode());
            json.put("procode023", maintainInfo.getProcode());
            json.put("fwwhlx", "6"); // 房屋维护类型
            json.put("drawreasoncode23", payment_code_edit.getText().toString()); // 付款票据号
            json.put("buyhousedate023", date_edit.getText().toString()); // 购房日期
            json.put("houseareas023", area_edit.getText().toString()); // 房屋面积
            json.put("buyhouseamt023", sum_edit.getText().toString()); // 购房总价
            json.put("buyhousenamet", maintainInfo.getBuyhousenamet());
            json.put("owncertitypet", maintainInfo.getOwncertitypet());
            json.put("owncertinumt", maintainInfo.getOwncertinumt());
            json.put("houseaddr001", maintainInfo.getHouseaddr001());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 去服务器查询是否有在途的相同业务申报
     */
    private void checkValidity() {
        // Asks for the first page of up to 100 applications of the logged-in account in the
        // WFTQFWXXBG01 workflow; the other filters are sent as empty strings.
        JSONObject json = new JSONObject();
        try {
            json.put("sbrzh", BaseApp.getInstance().getSurplusAccount());
            json.put("sbrzjhm", BaseApp.getInstance().getUserId_2());
            json.put("yhbs", "0");
            json.put("zdjg", "");
            json.put("rwlx", "");
            json.put("pageNo", "1");
            json.put("pageSize", "100");
            json.put("ksrq", "");
            json.put("jsrq", "");
            json.put("sbzt", "");
            json.put("wtlcbh", "WFTQFWXXBG01"); // 房屋信息变更

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> map = new HashMap();
        map.put("ybmapMessage", json.toString());
        map.put("wfTrcode", "api/apply/findApplyInfo.wf");
        mprogressHUD = ProgressHUD.show(getActivity(), "加载中...", false, false, null);
        // The map wraps the query JSON and the target path, and the request goes through
        // api.queryExtract with the code 9902.
        api.queryExtract(map, "9902", new NetCommonCallBack<String>() {

            @Override
            public void onSuccess(String response) {
                dialogdismiss();
                LogUtils.i("response--checkValidity", response);
                try {
                    JSONObject object = new JSONObject(response);
                    // Success has two levels: __errcode 0 from the transport, then returnCode "0"
                    // from the service. Each failing level shows its own message and stops there.
                    if (object.getInt("__errcode") == 0) {
                        String returnCode = object.getString("returnCode");
                        if ("0".equals(returnCode)) {
                            List<DeclareInfoBean> list = gson.fromJson(object.getString("data"), new TypeToken<ArrayList<DeclareInfoBean>>() {
                            }.getType());

                            // An empty or null list means nothing is pending, so it goes straight
                            // to imgIsUpload, just like a list that has no blocking status.
                            if (list != null && list.size() > 0) {
                                if (checkData(list)) {
                                    ToastUtils.showLong(getActivity(), "有相同在途的业务申报，不能再次申报！");
                                    mprogressHUD.dismiss();
                                } else {
                                    mprogressHUD.dismiss();
                                    fwxxbgActivity.imgIsUpload(getParamsJson());
                                }
                            } else {
                                mprogressHUD.dismiss();
                                fwxxbgActivity.imgIsUpload(getParamsJson());
                            }
                        } else {
                            ToastUtils.showLong(getActivity(), object.getString("msg"));
                            mprogressHUD.dismiss();
                        }
                    } else {
                        ToastUtils.showLong(getActivity(), object.getString("__errmsg"));
                        mprogressHUD.dismiss();
                    }
                } catch (JSONException e) {
                    // A response that is not JSON, or that lacks one of the keys read above, lands
                    // here and gets a generic parse-failure toast.
                    e.printStackTrace();
                    mprogressHUD.dismiss();
                    ToastUtils.showLong(getActivity(), "数据解析失败，请稍后重试！");
                }
            }

            @Override
            public void onError(Throwable t, boolean isProcess) {
                // The base callback's onError runs first; this override only adds closing the
                // loader.
                super.onError(t, isProcess);
                mprogressHUD.dismiss();
            }
        });
    }

    /**
     * 存在申报状态为 "0" 或 "1" 的在途业务时返回 true，否则返回 false
     */
    private boolean checkData(List<DeclareInfoBean> list) {
        // Linear scan that stops at the first status "0" or "1". For example, statuses "2", "1",
        // "0" return true at index 1, and an empty list returns false.
        boolean flag = false;
        for (int i = 0; i < list.size(); i++) {
            if ("0".equals(list.get(i).getSbzt()) || "1".equals(list.get(i).getSbzt())) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_fjdx;
    }
}
