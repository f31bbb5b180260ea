/*
 * Shows a housing-information form for a change application and fills it from a MaintainInfoBean
 * passed in the fragment arguments. When both thFlag and re_fwwhlx are "1" and a FwxxbgReturnBean
 * is present, the editable fields are then overwritten with those returned values. Submitting runs
 * local checks, asks for a confirmation, then queries the server for the user's existing
 * applications; only when none is still pending does it build the request JSON and hand it to the
 * host FwxxbgActivity. The upload button also delegates to that activity. The views bound in
 * findView must exist before initParams runs, because initData writes into them.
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
 * 房屋信息
 */
public class FwxxFragment extends BaseFragment {

    /**
     * Host activity that receives the submit JSON and the upload request; it is assigned only when
     * the context is a FwxxbgActivity, otherwise it stays null.
     */
    private FwxxbgActivity fwxxbgActivity;

    private ImageView dateSelectImg;
    private TextView basis_code_txt;//依据号
    private EditText property_code_edit;//产权证号
    private EditText contract_code_edit;//购房合同号
    private EditText deed_code_edit;//契税发票代码
    private EditText estate_code_edit;//不动产统一发票代码
    private EditText date_edit;//购房时间
    private EditText area_edit;//总面积
    private EditText sum_edit;//总价
    private EditText intereste_edit;//贷款利息
    private EditText address_edit;//房屋地址
    private Button submitBtn;
    private Button uploadBtn;

    private TextView tv_xy;
    private CheckBox cb_xy;
    private MaintainInfoBean maintainInfo;

    /**
     * Default agreement title used by findView; initData replaces it with the "title" argument,
     * which then drives the agreement prompt, the checkbox warning and the page opened from tv_xy.
     */
    private String title = "注册协议";
    private ProgressHUD mprogressHUD;
    /**
     * thFlag, re_fwwhlx and returnBean together decide whether returned data replaces the
     * prefilled values: both strings must equal "1" and the bean must be non-null.
     */
    private String thFlag;
    private FwxxbgReturnBean returnBean;
    /**
     * One shared Gson instance parses the application list returned to checkValidity.
     */
    private Gson gson = new Gson();
    /**
     * Agreement page id; an empty value means no agreement page is opened and a toast is shown
     * instead.
     */
    private String titleId;
    private String re_fwwhlx;

    @Override
    protected int getLayout() {
        return R.layout.fragment_fwxx;
    }

    @Override
    protected void initParams() {
        if (mContext instanceof FwxxbgActivity) {
            fwxxbgActivity = (FwxxbgActivity) mContext;
        }
        // initData runs before initListener, and both use the views already bound by findView.
        initData();
        initListener();
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    protected void findView(View view) {
        cb_xy = (CheckBox) view.findViewById(R.id.cb_xy);
        tv_xy = (TextView) view.findViewById(R.id.tv_xy);

        // The first 10 characters are the fixed prefix "本人已认真阅读并同意", so the span colours exactly
        // that prefix black and the bracketed title keeps the TextView's own colour. With the
        // default title the text is 16 characters long, and characters 10 to 15 stay uncoloured.
        String text = "本人已认真阅读并同意《" + title + "》";
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        style.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_xy.setText(style);

        basis_code_txt = (TextView) view.findViewById(R.id.fragment_fwxx_basis_code);
        property_code_edit = (EditText) view.findViewById(R.id.fragment_fwxx_property_code);
        contract_code_edit = (EditText) view.findViewById(R.id.fragment_fwxx_contract_code);
        deed_code_edit = (EditText) view.findViewById(R.id.fragment_fwxx_deed_code);
        estate_code_edit = (EditText) view.findViewById(R.id.fragment_fwxx_estate_code);
        date_edit = (EditText) view.findViewById(R.id.fragment_fwxx_date);
        area_edit = (EditText) view.findViewById(R.id.fragment_fwxx_area);
        sum_edit = (EditText) view.findViewById(R.id.fragment_fwxx_sum);
        intereste_edit = (EditText) view.findViewById(R.id.fragment_fwxx_interest);
        address_edit = (EditText) view.findViewById(R.id.fragment_fwxx_address);
        submitBtn = (Button) view.findViewById(R.id.fragment_fwxx_submit);
        uploadBtn = (Button) view.findViewById(R.id.fragment_fwxx_upload);

        dateSelectImg = (ImageView) view.findViewById(R.id.select_fwxx_date);
    }

    private void initData() {
        Bundle bundle = getArguments();
        // The arguments bundle and its "jsonInfo" entry are required: maintainInfo is read
        // directly below and again when the request JSON is built.
        maintainInfo = (MaintainInfoBean) bundle.getSerializable("jsonInfo");
        title = bundle.getString("title");
        titleId = bundle.getString("titleId");
        thFlag = bundle.getString("thFlag");
        re_fwwhlx = bundle.getString("re_fwwhlx");
        returnBean = (FwxxbgReturnBean) bundle.getSerializable("returnBean");

        // Rebuilt here because the title now comes from the arguments instead of the field default
        // used in findView.
        String text = "本人已认真阅读并同意《" + title + "》";
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        style.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_xy.setText(style);

        // The reference number comes only from maintainInfo and is shown in a TextView, so it is
        // neither editable nor replaced by returned data.
        basis_code_txt.setText(maintainInfo.getProcode());
        property_code_edit.setText(maintainInfo.getFinaccnum());
        contract_code_edit.setText(maintainInfo.getPubaccnum());
        deed_code_edit.setText(maintainInfo.getCashinvoice());
        estate_code_edit.setText(maintainInfo.getVounum());
        date_edit.setText(maintainInfo.getBuyhousedate001());
        // Only the area from maintainInfo goes through getTwoSignificant; the returned area in
        // setReturnData is shown as received.
        area_edit.setText(StringUtils.getTwoSignificant(maintainInfo.getHouseareas001()));
        sum_edit.setText(maintainInfo.getBuyhouseamt001());
        intereste_edit.setText(maintainInfo.getIntamt001());
        address_edit.setText(maintainInfo.getHouseaddr001());

        // Runs after the prefill so the returned values win for every field setReturnData sets;
        // basis_code_txt keeps the maintainInfo value.
        if ("1".equals(thFlag) && "1".equals(re_fwwhlx) && returnBean != null) {
            setReturnData();
        }
    }

    private void setReturnData() {
        property_code_edit.setText(returnBean.getFinaccnum());
        contract_code_edit.setText(returnBean.getPubaccnum());
        deed_code_edit.setText(returnBean.getCashinvoice());
        estate_code_edit.setText(returnBean.getVounum());
        date_edit.setText(returnBean.getBuyhousedate001());
        area_edit.setText(returnBean.getHouseareas001());
        sum_edit.setText(returnBean.getBuyhouseamt001());
        intereste_edit.setText(returnBean.getIntamt001());
        address_edit.setText(returnBean.getHouseaddr001());
    }

    private void initListener() {
        tv_xy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the agreement page only when an id was supplied, passing the title and id
                // through as extras.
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
        //提交
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation order decides which message appears: at least one of certificate
                // number and contract number, then at least one of the two invoice codes, then the
                // agreement checkbox, then the address. The first failing check ends the click.
                // Date, area, total price and interest are not checked.
                if (StringUtils.isEmpty(property_code_edit.getText().toString()) && StringUtils.isEmpty(contract_code_edit.getText().toString())) {
                    ToastUtils.showShort(getActivity(), "产权证号和购房合同号不能同时为空！");
                    return;
                }
                if (StringUtils.isEmpty(deed_code_edit.getText().toString()) && StringUtils.isEmpty(estate_code_edit.getText().toString())) {
                    ToastUtils.showShort(getActivity(), "契税发票代码和不动产统一发票代码不能同时为空！");
                    return;
                }

                if (!cb_xy.isChecked()) {
                    Toast.makeText(getActivity(), "请阅读并同意《" + title + "》！", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (StringUtils.isEmpty(address_edit.getText().toString())) {
                    ToastUtils.showShort(getActivity(), "房屋地址不能为空");
                    return;
                }
                // Nothing is sent unless the user confirms; either button dismisses the dialog
                // first, and only confirm starts the server-side duplicate check.
                final CommomDialog dialog = new CommomDialog(getActivity(), R.style.dialog, "本人承诺，所提交的全部信息（包括但不限于录入的数据、影像文件等）真实、准确。请确认是否同意以上内容并继续提交？", new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        dialog.dismiss();
                        if (confirm) {
                            checkValidity();
                        }
                    }
                });
                dialog.setTitle("确认提示:").show();
            }
        });

        //上传
        uploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Upload is handled entirely by the host activity.
                fwxxbgActivity.getField01();
            }
        });

        //购房时间
        dateSelectImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date and shows only year, month and day. The chosen
                // date is formatted by DateTimeUtil.getTime and overwrites date_edit, while
                // cancelling leaves the field unchanged.
                SoftInputUtil.hideSoftInput(getActivity(), dateSelectImg);
                Calendar selectedDate = Calendar.getInstance();
                selectedDate.setTime(new Date());
                /*时间选择器*/
                TimePickerView pvTime = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        date_edit.setText(DateTimeUtil.getTime(date));
                    }
                })
                        .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                        .setCancelText("取消")//取消按钮文字
                        .setSubmitText("确定")//确认按钮文字
                        .setContentTextSize(20)//滚轮文字大小
                        .setTitleSize(20)//标题文字大小
                        .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                        .isCyclic(false)//是否循环滚动
                        .setTextColorCenter(Color.BLACK)//设置选中项的颜色
                        .setTitleColor(Color.BLACK)//标题文字颜色
                        .setSubmitColor(Color.BLUE)//确定按钮文字颜色
                        .setCancelColor(Color.GRAY)//取消按钮文字颜色
                        .isCenterLabel(false) //是否只显示中间选中项的label文字
                        .build();
                pvTime.setDate(selectedDate);
                pvTime.show();
            }
        });

        // Same picker as the calendar icon, so tapping the date field itself also selects the
        // purchase date; keyboard hiding still uses dateSelectImg as its view.
        date_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(getActivity(), dateSelectImg);
                Calendar selectedDate = Calendar.getInstance();
                selectedDate.setTime(new Date());
                /*时间选择器*/
                TimePickerView pvTime = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        date_edit.setText(DateTimeUtil.getTime(date));
                    }
                })
                        .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                        .setCancelText("取消")//取消按钮文字
                        .setSubmitText("确定")//确认按钮文字
                        .setContentTextSize(20)//滚轮文字大小
                        .setTitleSize(20)//标题文字大小
                        .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                        .isCyclic(false)//是否循环滚动
                        .setTextColorCenter(Color.BLACK)//设置选中项的颜色
                        .setTitleColor(Color.BLACK)//标题文字颜色
                        .setSubmitColor(Color.BLUE)//确定按钮文字颜色
                        .setCancelColor(Color.GRAY)//取消按钮文字颜色
                        .isCenterLabel(false) //是否只显示中间选中项的label文字
                        .build();
                pvTime.setDate(selectedDate);
                pvTime.show();
            }
        });
    }

    /**
     * Combines fixed values, the current form text and buyer details carried over unchanged from
     * maintainInfo into the submit payload. The project code is sent under both procode001 and
     * procode, and fwwhlx is always "1".
     */
    private JSONObject getParamsJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("procode001", maintainInfo.getProcode());
            jsonObj.put("procode", maintainInfo.getProcode());
            jsonObj.put("fwwhlx", "1");
            jsonObj.put("finaccnum", property_code_edit.getText().toString());
            jsonObj.put("pubaccnum", contract_code_edit.getText().toString());
            jsonObj.put("cashinvoice", deed_code_edit.getText().toString());
            jsonObj.put("vounum", estate_code_edit.getText().toString());
            jsonObj.put("buyhousedate001", date_edit.getText().toString());
            jsonObj.put("houseareas001", area_edit.getText().toString());
            jsonObj.put("buyhouseamt001", sum_edit.getText().toString());
            jsonObj.put("intamt001", intereste_edit.getText().toString());
            jsonObj.put("houseaddr001", address_edit.getText().toString());
            jsonObj.put("buyhousenamet", maintainInfo.getBuyhousenamet());
            jsonObj.put("owncertitypet", maintainInfo.getOwncertitypet());
            jsonObj.put("maritalt", maintainInfo.getMaritalt());
            jsonObj.put("owncertinumt", maintainInfo.getOwncertinumt());
            // certinum is the logged-in user's id from BaseApp, the same value checkValidity sends
            // as sbrzjhm.
            jsonObj.put("certinum", BaseApp.getInstance().getUserId_2());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    /**
     * 校验是否允许提交数据
     */
    private void checkValidity() {
        //申报人账户
        JSONObject param = new JSONObject();
        try {
            // Queries the user's applications for flow WFTQFWXXBG01, first page only with up to
            // 100 records; the remaining filters are sent as empty strings.
            param.put("sbrzh", BaseApp.getInstance().getSurplusAccount());
            param.put("sbrzjhm", BaseApp.getInstance().getUserId_2());
            param.put("yhbs", "0");
            param.put("zdjg", "");
            param.put("rwlx", "");
            param.put("pageNo", "1");
            param.put("pageSize", "100");
            param.put("ksrq", "");
            param.put("jsrq", "");
            param.put("sbzt", "");
            param.put("wtlcbh", "WFTQFWXXBG01");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        // The query is nested as a JSON string under ybmapMessage with the endpoint path in
        // wfTrcode, and the request is sent with the code "9902".
        map.put("ybmapMessage", param.toString());
        map.put("wfTrcode", "api/apply/findApplyInfo.wf");
        // The progress HUD cannot be cancelled by the user and is dismissed on every success
        // branch and on error.
        mprogressHUD = ProgressHUD.show(getActivity(), "加载中...", false, false, null);
        api.queryExtract(map, "9902", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                dialogdismiss();
                LogUtils.i("response--checkValidity", response);
                JSONObject obj;
                try {
                    obj = new JSONObject(response);
                    // There are two status levels: __errcode reports the call itself and
                    // returnCode the business result. Each failure shows its own message field,
                    // __errmsg or msg.
                    if (obj.getInt("__errcode") == 0) {
                        if ("0".equals(obj.getString("returnCode"))) {
                            // data holds a JSON array string that is parsed into DeclareInfoBean
                            // records.
                            List<DeclareInfoBean> list = gson.fromJson(obj.getString("data"), new TypeToken<ArrayList<DeclareInfoBean>>() {
                            }.getType());
                            // A null or empty list means there are no earlier applications, so
                            // submission proceeds exactly as when checkData finds nothing pending.
                            if (list != null && list.size() > 0) {
                                if (checkData(list)) {
                                    ToastUtils.showLong(getActivity(), "有相同在途的业务申报，不能再次申报！");
                                    mprogressHUD.dismiss();
                                } else {
                                    mprogressHUD.dismiss();
                                    // Builds the payload from the form as it stands after the
                                    // confirmation and passes it to the activity.
                                    fwxxbgActivity.imgIsUpload(getParamsJson());
                                }
                            } else {
                                mprogressHUD.dismiss();
                                fwxxbgActivity.imgIsUpload(getParamsJson());
                            }
                        } else {
                            mprogressHUD.dismiss();
                            ToastUtils.showLong(getActivity(), obj.getString("msg"));
                        }
                    } else {
                        mprogressHUD.dismiss();
                        ToastUtils.showLong(getActivity(), obj.getString("__errmsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mprogressHUD.dismiss();
                    ToastUtils.showLong(getActivity(), "数据解析失败，请稍后重试！");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Beyond the base callback's handling, this only closes the HUD; no submission
                // happens.
                super.onError(ex, isOnCallback);
                mprogressHUD.dismiss();
            }
        });
    }

    //判断是否有相同在途业务
    private boolean checkData(List<DeclareInfoBean> list) {
        // Returns true at the first record whose sbzt is "0" or "1"; other states, including null,
        // do not block. For example, states ["2", "1"] return true at index 1, while ["2", "3"]
        // return false. Only the records in the fetched page of up to 100 are examined.
        for (int i = 0; i < list.size(); i++) {
            if ("0".equals(list.get(i).getSbzt()) || "1".equals(list.get(i).getSbzt())) {
                return true;
            }
        }
        return false;
    }
}
