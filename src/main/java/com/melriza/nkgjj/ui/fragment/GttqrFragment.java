/*
 * Shows an editable four-party record (main party, spouse and two further parties) for a
 * housing-information change, then submits it after a check for duplicate applications. initParams
 * reads the fragment arguments into fields and fills each row's text views from a
 * MaintainInfoBean, which a FwxxbgReturnBean may overwrite; the views must already be bound by
 * findView. Picker dialogs rewrite a row's certificate type, marriage or loan text, with the row
 * chosen by an index from 1 to 4. On submit, the agreement checkbox and the spouse fields are
 * checked and a confirm dialog is shown. checkValidity then queries existing applications. Only
 * when none has status 0 or 1 does getParamsJson turn the on-screen text into the request handed
 * to the host FwxxbgActivity.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.bean.more.FwxxbgReturnBean;
import com.melriza.nkgjj.bean.ywbl.DeclareInfoBean;
import com.melriza.nkgjj.bean.ywbl.MaintainInfoBean;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Base.BaseFragment;
import com.melriza.nkgjj.common.Base.SharedData;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.CommomDialog;
import com.melriza.nkgjj.common.Util.LogUtils;
import com.melriza.nkgjj.common.Util.SoftInputUtil;
import com.melriza.nkgjj.common.Util.StringUtils;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.ui.tq.FwxxbgActivity;
import com.melriza.nkgjj.ui.zccx.AdvisoryWebActivity;
import com.melriza.nkgjj.view.ProgressHUD;
import com.melriza.nkgjj.view.SelectView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Upload and the last step of submit reach the host through fwxxbgActivity, so both need a
 * FwxxbgActivity as the host context.
 */
public class GttqrFragment extends BaseFragment {

    /**
     * Initial values for every row, read from the arguments under jsonInfo; its procode, pubaccnum
     * and vounum are also sent unchanged in the submit request.
     */
    private MaintainInfoBean maintainInfo;
    /**
     * Optional second source; when it is present and the flags match, its values replace those
     * from maintainInfo on screen.
     */
    private FwxxbgReturnBean returnBean;
    private CheckBox cb_xy;
    private TextView tv_xy;
    /**
     * findView builds the agreement line from this default; initData then replaces the field from
     * the arguments and rebuilds the line.
     */
    private String title = "注册协议";
    /**
     * Id of the agreement page; when empty, tapping the agreement text only shows a toast.
     */
    private String titleId;
    /**
     * Together with re_fwwhlx, decides whether returnBean is applied: only thFlag "1" combined
     * with re_fwwhlx "8" does.
     */
    private String thFlag;
    private String re_fwwhlx;
    /**
     * Progress dialog shown while the duplicate check runs; each branch of the response and the
     * error callback dismiss it.
     */
    private ProgressHUD mprogressHUD;

    /**
     * Parses the data array of the duplicate-check response into DeclareInfoBean objects.
     */
    private Gson gson = new Gson();

    /**
     * Containers for the four party blocks; findView makes all four visible.
     */
    private LinearLayout zlayout;
    private LinearLayout flayout;
    private LinearLayout g1layout;
    private LinearLayout g2layout;


    /**
     * Main party row; the f, g1 and g2 groups below repeat the same seven fields for the spouse
     * and the two further parties, and the pickers' index 1 to 4 selects these rows in that order.
     */
    private TextView zname;//姓名
    private TextView znumber;//证件号码
    private TextView zcontract;//合同编号
    private TextView zmarriage;//已婚
    private TextView ztype;//证件类型
    private TextView zsatate;//对应贷款
    private TextView zratio;//份额

    private TextView fname;//姓名
    private TextView ftype;//证件类型
    private TextView fnumber;//证件号码
    private TextView fcontract;//合同编号
    private TextView fratio;//份额
    private TextView fmarriage;//已婚
    private TextView fsatate;//对应贷款

    private TextView g1name;//姓名
    private TextView g1type;//证件类型
    private TextView g1number;//证件号码
    private TextView g1marriage;//已婚
    private TextView g1contract;//合同编号
    private TextView g1satate;//对应贷款
    private TextView g1ratio;//份额

    private TextView g2name;//姓名
    private TextView g2type;//证件类型
    private TextView g2number;//证件号码
    private TextView g2marriage;//已婚
    private TextView g2contract;//合同编号
    private TextView g2satate;//对应贷款
    private TextView g2ratio;//份额

    private Button uploadBtn;//材料上传
    private Button submitBtn;//继续提取

    /**
     * Arrow icons beside each picker field; clicking the icon or the text next to it opens the
     * same picker for the same row.
     */
    private ImageView ztypeImg;//选择证件类型
    private ImageView zmarriageImg;//选择婚姻情况
    private ImageView fmarriageImg;//选择婚姻情况
    private ImageView ftypeImg;//选择证件类型
    private ImageView g1marriageImg;//选择婚姻情况
    private ImageView g1typeImg;//选择证件类型
    private ImageView g2marriageImg;//选择婚姻情况
    private ImageView g2typeImg;//选择证件类型

    private ImageView zsatateImg;//选择对应贷款
    private ImageView fsatateImg;//选择
    private ImageView g1satateImg;//选择
    private ImageView g2satateImg;//选择


    /**
     * Host activity, assigned only when the context is a FwxxbgActivity.
     */
    private FwxxbgActivity fwxxbgActivity;

    @Override
    protected int getLayout() {
        return R.layout.include_fwxztq_result;
    }

    @Override
    protected void initParams() {
        if (mContext instanceof FwxxbgActivity) {
            fwxxbgActivity = (FwxxbgActivity) mContext;
        }
        // initData writes into views bound in findView, and initListener attaches to them, so both
        // rely on findView having run first.
        initData();
        initListener();
    }

    private void initData() {

        // Arguments must be present, because getArguments is dereferenced directly and
        // maintainInfo is read below without a null check.
        Bundle bundle = getArguments();
        maintainInfo = (MaintainInfoBean) bundle.getSerializable("jsonInfo");
        title = bundle.getString("title");
        titleId = bundle.getString("titleId");
        thFlag = bundle.getString("thFlag");
        re_fwwhlx = bundle.getString("re_fwwhlx");
        returnBean = (FwxxbgReturnBean) bundle.getSerializable("returnBean");


        /**
         * 协议
         */
        String content1 = "本人已认真阅读并同意《" + title + "》";
        // Characters 0 to 10 are exactly the ten-character fixed prefix before 《, so only that
        // prefix is forced black and the bracketed agreement name keeps the TextView's own colour.
        SpannableStringBuilder builder1 = new SpannableStringBuilder(content1);
        ForegroundColorSpan greenSpan = new ForegroundColorSpan(Color.BLACK);
        builder1.setSpan(greenSpan, 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_xy.setText(builder1);


        // Each row is filled the same way: names, numbers and contract codes as they are, type,
        // marriage and loan codes as display text through SharedData, and shares through
        // StringUtils.getTwoSignificant.
        zname.setText(maintainInfo.getBuyhousenamet());
        ztype.setText(SharedData.getCertificateType(maintainInfo.getOwncertitypet()));
        znumber.setText(maintainInfo.getOwncertinumt());
        zratio.setText(StringUtils.getTwoSignificant(maintainInfo.getOwnpropt()));
        zcontract.setText(maintainInfo.getLoancode());

        fname.setText(maintainInfo.getMatenamet());
        ftype.setText(SharedData.getCertificateType(maintainInfo.getMatecertitypet()));
        fratio.setText(StringUtils.getTwoSignificant(maintainInfo.getMateratet()));
        fnumber.setText(maintainInfo.getMatecertinumt());
        fcontract.setText(maintainInfo.getMateloancode());

        g1name.setText(maintainInfo.getOwnname1t());
        g1type.setText(SharedData.getCertificateType(maintainInfo.getOwncertitype1t()));
        g1number.setText(maintainInfo.getOwncertinum1t());
        g1contract.setText(maintainInfo.getLoancode1());
        g1ratio.setText(StringUtils.getTwoSignificant(maintainInfo.getOwnprop1t()));

        g2name.setText(maintainInfo.getOwnname2t());
        g2type.setText(SharedData.getCertificateType(maintainInfo.getOwncertitype2t()));
        g2number.setText(maintainInfo.getOwncertinum2t());
        g2contract.setText(maintainInfo.getLoancode2());
        g2ratio.setText(StringUtils.getTwoSignificant(maintainInfo.getOwnprop2t()));

        // getMarriageInfoByState and getLoanInfoByState produce the labels that
        // getStateByMarriageInfo and getStateByLoanInfo turn back into values in getParamsJson.
        zmarriage.setText(SharedData.getMarriageInfoByState(maintainInfo.getMaritalt()));
        zsatate.setText(SharedData.getLoanInfoByState(maintainInfo.getIfloant()));

        fmarriage.setText(SharedData.getMarriageInfoByState(maintainInfo.getMatemaritalt()));
        fsatate.setText(SharedData.getLoanInfoByState(maintainInfo.getIfloanmatet()));

        g1satate.setText(SharedData.getLoanInfoByState(maintainInfo.getIfloan1t()));
        g1marriage.setText(SharedData.getMarriageInfoByState(maintainInfo.getMarital1t()));
        g2satate.setText(SharedData.getLoanInfoByState(maintainInfo.getIfloan2t()));
        g2marriage.setText(SharedData.getMarriageInfoByState(maintainInfo.getMarital2t()));

        // Both conditions must hold. For example, thFlag "1" with re_fwwhlx "8" and a non-null
        // returnBean replaces every field set above, while thFlag "1" with re_fwwhlx "3" keeps the
        // maintainInfo values.
        if ("1".equals(thFlag)) {
            if ("8".equals(re_fwwhlx) && returnBean != null) {
                setReturnData();
            }
        }

    }

    /**
     * Sets the same fields that initData fills from maintainInfo, so after it runs no field shows
     * a maintainInfo value; keep the two methods field-for-field in step.
     */
    private void setReturnData() {
        zname.setText(returnBean.getBuyhousenamet());
        ztype.setText(SharedData.getCertificateType(returnBean.getOwncertitypet()));
        znumber.setText(returnBean.getOwncertinumt());
        zratio.setText(StringUtils.getTwoSignificant(returnBean.getOwnpropt()));
        zcontract.setText(returnBean.getLoancode());

        fname.setText(returnBean.getMatenamet());
        ftype.setText(SharedData.getCertificateType(returnBean.getMatecertitypet()));
        fratio.setText(StringUtils.getTwoSignificant(returnBean.getMateratet()));
        fnumber.setText(returnBean.getMatecertinumt());
        fcontract.setText(returnBean.getMateloancode());

        g1name.setText(returnBean.getOwnname1t());
        g1type.setText(SharedData.getCertificateType(returnBean.getOwncertitype1t()));
        g1number.setText(returnBean.getOwncertinum1t());
        g1contract.setText(returnBean.getLoancode1());
        g1ratio.setText(StringUtils.getTwoSignificant(returnBean.getOwnprop1t()));

        g2name.setText(returnBean.getOwnname2t());
        g2type.setText(SharedData.getCertificateType(returnBean.getOwncertitype2t()));
        g2number.setText(returnBean.getOwncertinum2t());
        g2contract.setText(returnBean.getLoancode2());
        g2ratio.setText(StringUtils.getTwoSignificant(returnBean.getOwnprop2t()));

        zmarriage.setText(SharedData.getMarriageInfoByState(returnBean.getMaritalt()));
        zsatate.setText(SharedData.getLoanInfoByState(returnBean.getIfloant()));

        fmarriage.setText(SharedData.getMarriageInfoByState(returnBean.getMatemaritalt()));
        fsatate.setText(SharedData.getLoanInfoByState(returnBean.getIfloanmatet()));


        g1satate.setText(SharedData.getLoanInfoByState(returnBean.getIfloan1t()));
        g1marriage.setText(SharedData.getMarriageInfoByState(returnBean.getMarital1t()));
        g2satate.setText(SharedData.getLoanInfoByState(returnBean.getIfloan2t()));
        g2marriage.setText(SharedData.getMarriageInfoByState(returnBean.getMarital2t()));

    }


    /**
     * Registers one listener per icon and one per text view. Each picker listener first hides the
     * soft keyboard, always anchored on ztypeImg, then opens the picker for its row index.
     */
    private void initListener() {
        ztypeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(getActivity(), ztypeImg);
                setCredentialsType(1);
            }
        });

        ztype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(getActivity(), ztypeImg);
                setCredentialsType(1);
            }
        });

        zmarriageImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(getActivity(), ztypeImg);
                setMarriageType(1);
            }
        });

        zmarriage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(getActivity(), ztypeImg);
                setMarriageType(1);
            }
        });

        ftypeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(getActivity(), ztypeImg);
                setCredentialsType(2);
            }
        });

        ftype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(getActivity(), ztypeImg);
                setCredentialsType(2);
            }
        });


        fmarriageImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(getActivity(), ztypeImg);
                setMarriageType(2);
            }
        });

        fmarriage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(getActivity(), ztypeImg);
                setMarriageType(2);
            }
        });


        g1typeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(getActivity(), ztypeImg);
                setCredentialsType(3);
            }
        });

        g1type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(getActivity(), ztypeImg);
                setCredentialsType(3);
            }
        });

        g1marriageImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(getActivity(), ztypeImg);
                setMarriageType(3);
            }
        });

        g1marriage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(getActivity(), ztypeImg);
                setMarriageType(3);
            }
        });


        g2typeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(getActivity(), ztypeImg);
                setCredentialsType(4);
            }
        });

        g2type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(getActivity(), ztypeImg);
                setCredentialsType(4);
            }
        });

        g2marriageImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(getActivity(), ztypeImg);
                setMarriageType(4);
            }
        });

        g2marriage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(getActivity(), ztypeImg);
                setMarriageType(4);
            }
        });

        zsatateImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(getActivity(), ztypeImg);
                setLoanType(1);
            }
        });


        zsatate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(getActivity(), ztypeImg);
                setLoanType(1);
            }
        });

        fsatateImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(getActivity(), ztypeImg);
                setLoanType(2);
            }
        });

        fsatate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(getActivity(), ztypeImg);
                setLoanType(2);
            }
        });

        g1satateImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(getActivity(), ztypeImg);
                setLoanType(3);
            }
        });

        g1satate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(getActivity(), ztypeImg);
                setLoanType(3);
            }
        });

        g2satateImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(getActivity(), ztypeImg);
                setLoanType(4);
            }
        });

        g2satate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(getActivity(), ztypeImg);
                setLoanType(4);
            }
        });

        /**
         * 材料上传
         */

        uploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Material upload is left entirely to the host activity.
                fwxxbgActivity.getField01();
            }
        });

        tv_xy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without an agreement id there is no page to load, so only a toast appears;
                // otherwise the web page receives both title and titleId.
                if (StringUtils.isEmpty(titleId)) {
                    ToastUtils.showShort(getActivity(), "暂无注册协议！");
                } else {
                    Intent intent = new Intent(getActivity(), AdvisoryWebActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("titleId", titleId);
                    startActivity(intent);
                }
            }
        });

        /**
         * 继续提取
         */
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: agreement accepted, then spouse completeness, then user
                // confirmation. Failing either of the first two stops with a toast, and declining
                // the confirmation stops as well, with nothing sent.
                if (!cb_xy.isChecked()) {
                    Toast.makeText(getActivity(), "请阅读并同意《" + title + "》！", Toast.LENGTH_SHORT).show();
                } else {
                    // Compares the owner's displayed marriage label, so the text chosen in the
                    // picker decides. When it reads 已婚, an empty spouse marriage, name, number,
                    // type or share blocks submission; spouse loan and contract are not checked.
                    if ("已婚".equals(zmarriage.getText().toString()) && (StringUtils.isEmpty(fmarriage.getText().toString()) || StringUtils.isEmpty(fname.getText().toString()) || StringUtils.isEmpty(fnumber.getText().toString()) || StringUtils.isEmpty(ftype.getText().toString()) || StringUtils.isEmpty(fratio.getText().toString()))) {
                        ToastUtils.showShort(getActivity(), "材料所有人选择已婚，则配偶信息需要录入！");
                    } else {
                        new CommomDialog(getActivity(), R.style.dialog, "本人承诺，所提交的全部信息（包括但不限于录入的数据、影像文件等）真实、准确。请确认是否同意以上内容并继续提交？", new CommomDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                // The dialog closes on either answer; only a confirmation starts
                                // the duplicate check.
                                dialog.dismiss();
                                if (confirm) {
                                    checkValidity();
                                }
                            }
                        }).setTitle("确认提示:").show();
                    }
                }
            }
        });
    }

    @Override
    protected void findView(View view) {
        cb_xy = view.findViewById(R.id.cb_xy);
        tv_xy = view.findViewById(R.id.tv_xy);
        String content1 = "本人已认真阅读并同意《" + title + "》";
        SpannableStringBuilder builder1 = new SpannableStringBuilder(content1);
        ForegroundColorSpan greenSpan = new ForegroundColorSpan(Color.BLACK);
        builder1.setSpan(greenSpan, 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_xy.setText(builder1);

        zlayout = view.findViewById(R.id.fwxztq_result_zlayout);
        flayout = view.findViewById(R.id.fwxztq_result_flayout);
        g1layout = view.findViewById(R.id.fwxztq_result_g1layout);
        g2layout = view.findViewById(R.id.fwxztq_result_g2layout);
        // All four blocks are shown regardless of which parties have data.
        zlayout.setVisibility(View.VISIBLE);
        flayout.setVisibility(View.VISIBLE);
        g1layout.setVisibility(View.VISIBLE);
        g2layout.setVisibility(View.VISIBLE);

        zsatate = view.findViewById(R.id.fwxztq_result_zstate);
        fsatate = view.findViewById(R.id.fwxztq_result_fstate);
        g1satate = view.findViewById(R.id.fwxztq_result_g1state);
        g2satate = view.findViewById(R.id.fwxztq_result_g2state);


        zcontract = view.findViewById(R.id.fwxztq_result_zcontract);
        fcontract = view.findViewById(R.id.fwxztq_result_fcontract);
        g1contract = view.findViewById(R.id.fwxztq_result_g1contract);
        g2contract = view.findViewById(R.id.fwxztq_result_g2contract);

        zsatateImg = view.findViewById(R.id.select_zstate);
        fsatateImg = view.findViewById(R.id.select_fstate);
        g1satateImg = view.findViewById(R.id.select_g1state);
        g2satateImg = view.findViewById(R.id.select_g2state);

        zname = view.findViewById(R.id.fwxztq_result_zname);
        ztype = view.findViewById(R.id.fwxztq_result_ztype);
        znumber = view.findViewById(R.id.fwxztq_result_znumber);
        zratio = view.findViewById(R.id.fwxztq_result_zratio);

        fname = view.findViewById(R.id.fwxztq_result_pname);
        fnumber = view.findViewById(R.id.fwxztq_result_pnumber);
        ftype = view.findViewById(R.id.fwxztq_result_ptype);
        fratio = view.findViewById(R.id.fwxztq_result_pratio);

        g1name = view.findViewById(R.id.fwxztq_result_g1name);
        g1number = view.findViewById(R.id.fwxztq_result_g1number);
        g1type = view.findViewById(R.id.fwxztq_result_g1type);
        g1ratio = view.findViewById(R.id.fwxztq_result_g1ratio);

        g2name = view.findViewById(R.id.fwxztq_result_g2name);
        g2type = view.findViewById(R.id.fwxztq_result_g2type);
        g2number = view.findViewById(R.id.fwxztq_result_g2number);
        g2ratio = view.findViewById(R.id.fwxztq_result_g2ratio);

        zmarriage = view.findViewById(R.id.fwxztq_result_zmarriage);
        fmarriage = view.findViewById(R.id.fwxztq_result_pmarriage);
        g1marriage = view.findViewById(R.id.fwxztq_result_g1marriage);
        g2marriage = view.findViewById(R.id.fwxztq_result_g2marriage);

        uploadBtn = view.findViewById(R.id.fwxztq_result_upload);
        submitBtn = view.findViewById(R.id.fwxztq_result_submit);

        ztypeImg = view.findViewById(R.id.select_ztype);
        zmarriageImg = view.findViewById(R.id.select_zmarriage);
        ftypeImg = view.findViewById(R.id.select_ptype);                     //选择证件类型
        fmarriageImg = view.findViewById(R.id.select_pmarriage);             //选择婚姻情况
        g1typeImg = view.findViewById(R.id.select_g1type);
        g1marriageImg = view.findViewById(R.id.select_g1marriage);
        g2typeImg = view.findViewById(R.id.select_g2type);
        g2marriageImg = view.findViewById(R.id.select_g2marriage);
    }


    /**
     * 选择证件类型
     *
     * @param type
     */
    private void setCredentialsType(final int type) {
        // Opens a SelectView listing SharedData.getCertificateList and writes the chosen text into
        // the type field of the given row (1 main, 2 spouse, 3 and 4 further parties); any other
        // index leaves all rows unchanged. The text becomes a code again only in getParamsJson.
        SelectView dialog = new SelectView(getActivity(), new SelectView.SelectCallBack() {
            @Override
            public void getInfo(String info) {
                switch (type) {
                    case 1:
                        ztype.setText(info);
                        break;
                    case 2:
                        ftype.setText(info);
                        break;
                    case 3:
                        g1type.setText(info);
                        break;
                    case 4:
                        g2type.setText(info);
                        break;
                }
            }
        });
        dialog.setList(SharedData.getCertificateList());
        dialog.show();
    }

    /**
     * 对应贷款
     *
     * @param type
     */
    private void setLoanType(final int type) {
        // Same pattern as setCredentialsType, using the loan list and writing into the row's loan
        // field.
        SelectView dialog = new SelectView(getActivity(), new SelectView.SelectCallBack() {
            @Override
            public void getInfo(String info) {
                switch (type) {
                    case 1:
                        zsatate.setText(info);
                        break;
                    case 2:
                        fsatate.setText(info);
                        break;
                    case 3:
                        g1satate.setText(info);
                        break;
                    case 4:
                        g2satate.setText(info);
                        break;
                }
            }
        });
        dialog.setList(SharedData.getLoanInfoList());
        dialog.show();
    }

    /**
     * 选择已婚或未婚
     *
     * @param type
     */
    private void setMarriageType(final int type) {
        // Same pattern again, using the marriage list; the owner's value set here is what the
        // submit check compares against 已婚.
        SelectView dialog = new SelectView(getActivity(), new SelectView.SelectCallBack() {
            @Override
            public void getInfo(String info) {
                switch (type) {
                    case 1:
                        zmarriage.setText(info);
                        break;
                    case 2:
                        fmarriage.setText(info);
                        break;
                    case 3:
                        g1marriage.setText(info);
                        break;
                    case 4:
                        g2marriage.setText(info);
                        break;
                }
            }
        });
        dialog.setList(SharedData.getMarriageInfoList());
        dialog.show();
    }


    /**
     * Builds the submit request from what the views show now rather than from maintainInfo, so
     * picker changes and returnBean overrides are included; labels become values again through the
     * SharedData getStateBy methods, and shares are sent as their displayed text.
     */
    private JSONObject getParamsJson() {

        JSONObject ybmapMessage = new JSONObject();
        try {
            // Account identifiers come from the app singleton, not from the record.
            ybmapMessage.put("slh", BaseApp.getInstance().getInstcode());
            ybmapMessage.put("certinum", BaseApp.getInstance().getUserId_2());
            ybmapMessage.put("procode", maintainInfo.getProcode());
            // The same procode is sent under two keys.
            ybmapMessage.put("procode001", maintainInfo.getProcode());
            // Fixed at "8", the same value initData tests in re_fwwhlx before applying returnBean.
            ybmapMessage.put("fwwhlx", "8");
            ybmapMessage.put("owncertitypet", SharedData.getStateByCertificate(ztype.getText().toString()));
            ybmapMessage.put("matecertitypet", SharedData.getStateByCertificate(ftype.getText().toString()));
            ybmapMessage.put("pubaccnum", maintainInfo.getPubaccnum());
            ybmapMessage.put("matecertinumt", fnumber.getText().toString());
            ybmapMessage.put("owncertinumt", znumber.getText().toString());
            ybmapMessage.put("vounum", maintainInfo.getVounum());
            ybmapMessage.put("maritalt", SharedData.getStateByMarriageInfo(zmarriage.getText().toString()));
            ybmapMessage.put("ownpropt", zratio.getText().toString());
            ybmapMessage.put("buyhousenamet", zname.getText().toString());
            ybmapMessage.put("loancode", zcontract.getText().toString());

            ybmapMessage.put("matenamet", fname.getText().toString());
            ybmapMessage.put("matemaritalt", SharedData.getStateByMarriageInfo(fmarriage.getText().toString()));
            ybmapMessage.put("materatet", fratio.getText().toString());
            ybmapMessage.put("ifloanmatet", SharedData.getStateByLoanInfo(fsatate.getText().toString()));
            ybmapMessage.put("mateloancode", fcontract.getText().toString());

            ybmapMessage.put("ownname1t", g1name.getText().toString());
            ybmapMessage.put("owncertitype1t", SharedData.getStateByCertificate(g1type.getText().toString()));
            ybmapMessage.put("owncertinum1t", g1number.getText().toString());
            ybmapMessage.put("marital1t", SharedData.getStateByMarriageInfo(g1marriage.getText().toString()));
            ybmapMessage.put("ownprop1t", g1ratio.getText().toString());
            ybmapMessage.put("ifloan1t", SharedData.getStateByLoanInfo(g1satate.getText().toString()));
            ybmapMessage.put("loancode1", g1contract.getText().toString());

            ybmapMessage.put("ownname2t", g2name.getText().toString());
            ybmapMessage.put("owncertitype2t", SharedData.getStateByCertificate(g2type.getText().toString()));
            ybmapMessage.put("owncertinum2t", g2number.getText().toString());
            ybmapMessage.put("marital2t", SharedData.getStateByMarriageInfo(g2marriage.getText().toString()));
            ybmapMessage.put("ownprop2t", g2ratio.getText().toString());
            ybmapMessage.put("ifloan2t", SharedData.getStateByLoanInfo(g2satate.getText().toString()));

            ybmapMessage.put("ifloant", SharedData.getStateByLoanInfo(zsatate.getText().toString()));
            ybmapMessage.put("loancode2", g2contract.getText().toString());


        } catch (JSONException e) {
            // A JSONException stops filling at the failing key, so the returned object then holds
            // only the keys put before it.
            e.printStackTrace();
        }

        return ybmapMessage;
    }


    //查询是否存在相同在途的业务申报
    private void checkValidity() {
        // Asks the server for the user's existing applications with wtlcbh WFTQFWXXBG01, on page 1
        // with up to 100 entries and the other filters empty, before anything is submitted.
        JSONObject ybmapMessage = new JSONObject();
        try {
            ybmapMessage.put("sbrzh", BaseApp.getInstance().getSurplusAccount());
            ybmapMessage.put("sbrzjhm", BaseApp.getInstance().getUserId_2());
            ybmapMessage.put("yhbs", "0");
            ybmapMessage.put("zdjg", "");
            ybmapMessage.put("rwlx", "");
            ybmapMessage.put("pageNo", "1");
            ybmapMessage.put("pageSize", "100");
            ybmapMessage.put("ksrq", "");
            ybmapMessage.put("jsrq", "");
            ybmapMessage.put("sbzt", "");
            ybmapMessage.put("wtlcbh", "WFTQFWXXBG01");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON body travels as a string under ybmapMessage, with the endpoint path in
        // wfTrcode, through api.queryExtract with code 9902.
        Map<String, String> map = new HashMap<>();
        map.put("ybmapMessage", ybmapMessage.toString());
        map.put("wfTrcode", "api/apply/findApplyInfo.wf");
        // Not cancelable, so the user waits for a callback; each callback dismisses it.
        mprogressHUD = ProgressHUD.show(getActivity(), "加载中...", false, false, null);
        api.queryExtract(map, "9902", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                dialogdismiss();
                LogUtils.i("response--checkValidity", response);
                try {
                    JSONObject object = new JSONObject(response);
                    // Two levels of status: __errcode 0 means the call itself worked, and
                    // returnCode "0" means the query succeeded; each failure shows the server's
                    // own message.
                    if (object.getInt("__errcode") == 0) {
                        if ("0".equals(object.getString("returnCode"))) {
                            List<DeclareInfoBean> mArray = gson.fromJson(object.getString("data"), new TypeToken<ArrayList<DeclareInfoBean>>() {
                            }.getType());
                            // An empty or missing list means there are no earlier applications, so
                            // submission goes ahead just as when none is in progress.
                            if (mArray != null && mArray.size() > 0) {
                                boolean flag = checkData(mArray);//判断是否存在相同在途的业务
                                if (flag) {
                                    ToastUtils.showLong(getActivity(), "有相同在途的业务申报，不能再次申报！");
                                    mprogressHUD.dismiss();
                                } else {
                                    mprogressHUD.dismiss();
                                    // The request is built only now, from the screen as it is when
                                    // the response arrives, and passed to the host for its
                                    // image-upload step.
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
                    // A malformed response, including one missing an expected key, ends here with
                    // a generic parse-failure toast and no submission.
                    e.printStackTrace();
                    mprogressHUD.dismiss();
                    ToastUtils.showLong(getActivity(), "数据解析失败，请稍后重试！");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a network error, only the progress dialog is closed beyond what the base
                // callback does; no request is built.
                super.onError(ex, isOnCallback);
                mprogressHUD.dismiss();
            }
        });
    }

    //判断是否存在相同的在途的业务
    private boolean checkData(List<DeclareInfoBean> list) {
        // Linear scan that stops at the first entry whose sbzt is "0" or "1". For statuses
        // ["2","1","0"] it returns true at the second entry; for ["2","3"], or entries with a null
        // sbzt, it returns false.
        for (int i = 0; i < list.size(); i++) {
            if ("0".equals(list.get(i).getSbzt()) || "1".equals(list.get(i).getSbzt())) {
                return true;
            }
        }
        return false;
    }


    @Override
    protected void lazyLoad() {

    }


}
