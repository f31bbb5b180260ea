/*
 * Drives one screen of a housing-fund withdrawal, where the integer flag from the launching intent
 * (1, 2 or 3) picks the withdrawal kind and sets the title, the visible sections and the
 * drawreason code sent to the server. findView reads the flag and binds views, binding the loan
 * views only for flag 3. initParams then wires the pickers and the collapsible headers and starts
 * two requests at once: personal account details and the user's house list. The house list fills
 * the picker, selects its first entry and fetches that house's details, which the handler shows
 * and, in resubmission mode, follows with a load of the saved draft. Fields written by these
 * callbacks are read by the handler and by the next button, which forwards them to
 * GmzzzftqNextActivity.
 */
package com.melriza.nkgjj.ui.tq;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.bean.more.CommonBean;
import com.melriza.nkgjj.bean.ywbl.HouseInfoBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Base.SharedData;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.LogUtils;
import com.melriza.nkgjj.common.Util.StringUtils;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.view.ProgressHUD;
import com.melriza.nkgjj.view.SelectView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买自住住房提取
 */
public class GmzzzftqActivity extends BaseActivity {
    /**
     * Both the icon and the matching edit field open the same picker, so either one lets the user
     * change the house or the house type.
     */
    private ImageView selectHouseImg, houseTypeImg;
    private EditText houseEdit,houseTypeEdit;
    /**
     * Filled by initHouseInfo from houseInfoBean each time a house's details load.
     */
    private TextView relationTxt, accordanceTxt, dataTxt, lumpTxt, areaTxt, interestTxt, advanceTxt, advanceNumTxt, addressTxt;
    private Button nextBtn;
    /**
     * houseTypeLayout and line are shown only for flag 1, so only that kind lets the user pick a
     * house type.
     */
    private LinearLayout houseTypeLayout;
    private View line;

    /** 提交信息etc */
    private ImageView arrowTjImg, arrowJbxxImg, arrowDxxxImg;
    /**
     * Clickable headers; jbxxTxt toggles jbxxLayout, while tjTxt gets a listener with an empty
     * body.
     */
    private LinearLayout tjTxt, jbxxTxt;   // 提交信息标题，基本信息标题的layout
    private LinearLayout tjLayout, jbxxLayout; // 展开的内容

    /** 贷款信息etc */
    private TextView dkxxTxt;
    /**
     * arrowDkxxLayout is the header that toggles dkxxLayout; its arrow is arrowDkxxImg.
     */
    private ImageView arrowDkxxImg;
    private LinearLayout arrowDkxxLayout;
    /**
     * Bound only when flag is 3, so it stays null for the other two kinds.
     */
    private LinearLayout dkxxLayout;

    /** 基本信息 */
    private TextView grzh_txt;
    private TextView name_txt;
    private TextView zjlx_txt;    // 证件类型
    private TextView zjhm_txt;    // 证件码
    private TextView grzhzt_txt;  // 个人账户状态
    private TextView grzhye_txt;  // 个人账户余额
    private TextView djje_txt;    // 冻结金额
    private TextView kyye_txt;    // 可用余额
    private TextView dwzh_txt;    // 单位账户
    private TextView dwmc_txt;    // 单位名称

    /**
     * Wrapper of the loan section, found and made visible only when flag is 3.
     */
    private LinearLayout includeDkxxLayout;

    private List<CommonBean> providentLists;
    /**
     * Filled by getProvidentInfo, except houseJson, which holds the raw house-detail response, and
     * procode, which holds the code of the selected house; each starts as "", so the next button
     * forwards "" for any value that has not arrived yet.
     */
    private String grzhye = "", houseJson = "", dwzh = "", zjlxhz = "", zjhm = "", procode = "", superbankcode = "";
    private String dwmc = "";
    /**
     * selectView lists house display names; houseTypeSelect lists the two entries of houseTypes.
     */
    private SelectView selectView,houseTypeSelect;
    /**
     * Display name to procode, rebuilt by getHouseSelectList; a repeated name keeps only the last
     * procode.
     */
    private Map<String, String> houseMap;
    /**
     * One inner list per house: entry 0 carries the display name and entry 1 the procode.
     */
    private List<List<CommonBean>> houseLists;
    private List<CommonBean> datas;
    /**
     * Null until a detail request succeeds; the next button refuses to continue while it is null.
     */
    private HouseInfoBean houseInfoBean;
    /**
     * Parsed in findView and read by nearly every method: it picks the layout branches, the
     * drawreason code and the extras passed on.
     */
    private int flag;
    /**
     * uplimitamt is set only in the flag 2 branch of initHouseInfo and forwarded only for flag 2.
     */
    private String frzamt,usebal,grzhzthz,uplimitamt;//冻结，可用，账户状态,提取上限生成字段
    private String[] houseTypes = {"现房","期房"};
    /**
     * The first picker entry maps to "b" and any other entry to "a", so the default matches the
     * entry preselected at position 0.
     */
    private String houseTypeStr = "b";//默认是现房

    private TextView relationDkTxt, drawreasoncode2Txt, loantermTxt, loandateTxt, // 与借款人关系，提取原因代码2
            loanbalTxt, loanrateTxt, repayprin019Txt, repayint019Txt, loansumTxt, // 贷款余额，贷款利率，上月偿还本金
            repaymodeTxt, monthrepayamt019Txt, dpayamtTxt, ahdrepayamtTxt, shoulddwawamtTxt; //月偿还额

    /**
     * Each flag means the next click on its header will expand the section; a click flips it and
     * swaps the arrow image.
     */
    private boolean isTjShouw = true, isJbxxShow = true, isDkxxShow = true,isDxxxShow = false;


    /**
     * Filled only for flag 2, where its row is also made visible.
     */
    private TextView tv_fwxx_buyhousename;//个人部分
    //大修信息，仅在大修下显示，这里提前放出来为了setvisable
    private LinearLayout layout_fwxx_relation,layout_fwxx_tqyjhm,layout_fwxx_sfk,layout_fwxx_sfkpjh,
            layout_fwxx_buyhousename,layout_dxxx_title,layout_dxxx_content;

    /**
     * Renovation-section values, written only in the flag 2 branch of initHouseInfo.
     */
    private TextView tv_dxxx_relation, tv_dxxx_drawreasoncode2, tv_dxxx_buyhousedate023, tv_dxxx_buyhouseamt023,
            tv_dxxx_limitdrawamt;//缴存人和购买人关系，提取原因，购房日期，购房总价，可提取上限

    /** 前面界面暂存过来的数据 */
    private String sbh = "";
    /** 暂存前的数据 */
    private String re_drawamt;//提取金额
    /**
     * These re_ values are restored by getHistoryData and forwarded by the next button only when
     * thFlag is "1".
     */
    private String re_chkchgreason;//变更原因
    private String re_payeebankname;//收款银行
    private String re_payeebankacc0;//银行账号
    private String re_field01 = "";//备注

    /** 当前业务是否是暂存后修改回来的 */
    private String thFlag = "";



    /**
     * A Handler built with no Looper argument attaches to the thread creating the activity, so
     * both messages update views on the main thread. Message 0 shows the account fields set by
     * getProvidentInfo; message 1 shows the house set by getHousesInfo.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Account number, holder name and unit name come from BaseApp rather than from
                    // the response.
                    grzh_txt.setText(BaseApp.getInstance().getSurplusAccount());
                    name_txt.setText(BaseApp.getInstance().getAccname());
                    // zjlxhz holds a type code, which SharedData turns into display text.
                    zjlx_txt.setText(SharedData.getCertificateType(zjlxhz));
                    zjhm_txt.setText(zjhm);
                    grzhzt_txt.setText(grzhzthz);
                    grzhye_txt.setText(grzhye);
                    djje_txt.setText(frzamt);
                    kyye_txt.setText(usebal);
                    dwzh_txt.setText(dwzh);
                    dwmc_txt.setText(BaseApp.getInstance().getUnitaccname());
                    break;
                case 1:
                    if (houseInfoBean != null) {
                        initHouseInfo();
                    }
                    // The draft is requested only after house details arrive, and again each time
                    // the user picks another house, since every successful detail load sends
                    // message 1.
                    if ("1".equals(thFlag))
                        getHistoryData();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Copies houseInfoBean into the views and must run only when it is non-null. Loan views exist
     * only for flag 3, which is why that branch is guarded by the same flag that findView used to
     * bind them.
     */
    private void initHouseInfo() {
        /** 房屋信息 */
        relationTxt.setText(SharedData.getRelationByState(houseInfoBean.getRelation()));   // 与购房者关系
        accordanceTxt.setText(houseInfoBean.getDrawreasoncode1());  // 符合提取条件
        dataTxt.setText(houseInfoBean.getBuyhousedate());   // 签订日期
        lumpTxt.setText(houseInfoBean.getBuyhouseamt());   // 房屋总额
        areaTxt.setText(StringUtils.getTwoSignificant( houseInfoBean.getHouseareas()));   // 面积
        interestTxt.setText(houseInfoBean.getIntamt());   // 贷款
        advanceTxt.setText(houseInfoBean.getFirstpayamt());    // 首付金额
        advanceNumTxt.setText(houseInfoBean.getFreeuse1());   // 已提取首付总额
        addressTxt.setText(houseInfoBean.getHouseaddr()); // 购房地址
        //选择的是代偿
        if (flag == 3) {
            /** 贷款信息 */
            relationDkTxt.setText(SharedData.getRelationByState(houseInfoBean.getRelation()));   // 与购房者关系
            drawreasoncode2Txt.setText(houseInfoBean.getDrawreasoncode2());
            loantermTxt.setText(houseInfoBean.getLoanterm());   // 贷款期限
            loandateTxt.setText(houseInfoBean.getLoandate());  // 贷款起始日期
            loanbalTxt.setText(houseInfoBean.getLoanbal());    // 贷款余额
            // 格式化获取的利率保留两位小数加百分号
            loanrateTxt.setText(StringUtils.getTwoSignificant(houseInfoBean.getLoanrate()) + "%");
            repayprin019Txt.setText(houseInfoBean.getRepayprin019());   // 上月偿还本金
            repayint019Txt.setText(houseInfoBean.getRepayint019());   // 上月偿还利息
            loansumTxt.setText(houseInfoBean.getLoansum());   // 贷款总额
            repaymodeTxt.setText(SharedData.getRepaymentInfoByState(houseInfoBean.getRepaymode()));    // 还款方式
            monthrepayamt019Txt.setText(houseInfoBean.getMonthrepayamt019()); // 月偿还额
            dpayamtTxt.setText(houseInfoBean.getDpayamt());       // 已偿还本金总额
            ahdrepayamtTxt.setText(houseInfoBean.getAhdrepayamt());         // 累计提取公积金还贷金额
            shoulddwawamtTxt.setText(houseInfoBean.getShoulddwawamt());      // 应还款余额
        }
        // Renovation kind: fills its own section, computes the withdrawal ceiling and hides the
        // house fields this kind does not use.
        if(flag == 2) {
            tv_dxxx_relation.setText(SharedData.getRelationByState(houseInfoBean.getRelation()));
            tv_dxxx_drawreasoncode2.setText(houseInfoBean.getDrawreasoncode2());
            tv_dxxx_buyhousedate023.setText(houseInfoBean.getBuyhousedate023());
            tv_dxxx_buyhouseamt023.setText(houseInfoBean.getBuyhouseamt023());
            // Ceiling is buyhouseamt023 minus totaldrawamt in float arithmetic; for "200000" and
            // "50000" it shows "150000.0", because Float's string form keeps ".0". Both values
            // must parse as numbers, otherwise Float.valueOf throws NumberFormatException.
            tv_dxxx_limitdrawamt.setText((Float.valueOf(houseInfoBean.getBuyhouseamt023())-Float.valueOf(houseInfoBean.getTotaldrawamt()))+"");
            // Same difference kept as text so the next screen can enforce the ceiling.
            uplimitamt = (Float.valueOf(houseInfoBean.getBuyhouseamt023())-Float.valueOf(houseInfoBean.getTotaldrawamt()))+"";
            accordanceTxt.setVisibility(View.GONE);
            advanceTxt.setVisibility(View.GONE);
            advanceNumTxt.setVisibility(View.GONE);
            tv_fwxx_buyhousename.setText(houseInfoBean.getBuyhousename());
        }
    }



    /**
     * Runs after findView has bound the views and parsed flag, and relies on both. It sets the
     * per-kind layout, builds the two pickers, attaches the toggle and click listeners, then
     * starts the personal-info and house-list requests.
     */
    @Override
    protected void initParams() {
        LogUtils.i("response", "flag:" + flag);

        /** 判定项目提取原因*/
        if (flag == 1) {
            setTitle("购买自住住房提取");
            houseTypeLayout.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            layout_dxxx_title.setVisibility(View.GONE);
            isDxxxShow = false;
        } else if (flag == 2) {
            setTitle("翻建大修提取");
            houseTypeLayout.setVisibility(View.GONE);
            layout_fwxx_relation.setVisibility(View.GONE);
            layout_fwxx_tqyjhm.setVisibility(View.GONE);
            layout_fwxx_sfk.setVisibility(View.GONE);
            layout_fwxx_sfkpjh.setVisibility(View.GONE);
            layout_fwxx_buyhousename.setVisibility(View.VISIBLE);
            line.setVisibility(View.GONE);
            layout_dxxx_title.setVisibility(View.VISIBLE);
            // Starting true means the first click on the renovation header expands its content.
            isDxxxShow = true;
        } else if (flag == 3) {
            setTitle("偿还公贷提取");
            houseTypeLayout.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            layout_dxxx_title.setVisibility(View.GONE);
            isDxxxShow = false;
        }

        /** 获取提取交易标志 */
        // 点击暂存后获取到的标志
        thFlag = getIntent().getStringExtra("thFlag");
        sbh = getIntent().getStringExtra("sbh");

        showBackwardView(true);
        showForwardView(true);

        providentLists = new ArrayList<>();


        // Choosing a house looks up its procode, opens a progress dialog and reloads the details.
        // houseMap is always built before the picker gets its list, so the lookup has data, though
        // a name missing from the map yields a null procode.
        selectView = new SelectView(this, new SelectView.SelectCallBack() {
            @Override
            public void getInfo(String content) {
                houseEdit.setText(content);
                procode = houseMap.get(content);
                mprogressHUD = ProgressHUD.show(GmzzzftqActivity.this, "加载中...", false, false, null);
                getHousesInfo(procode);
            }
        });


        // Only the exact text "现房" gives "b"; anything else sets "a".
        houseTypeSelect = new SelectView(this, new SelectView.SelectCallBack() {
            @Override
            public void getInfo(String content) {
                houseTypeEdit.setText(content);
                if(content.equals("现房")){
                    houseTypeStr = "b";
                }else{
                    houseTypeStr = "a";
                }
            }
        });

        // 提交公积金提取申请
        tjTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // 查询贷款信息
        dkxxTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // 查询个人基本信息
        jbxxTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isJbxxShow) {
                    isJbxxShow = false;
                    arrowJbxxImg.setImageResource(R.mipmap.arrow_close);
                    jbxxLayout.setVisibility(View.VISIBLE);
                } else {
                    isJbxxShow = true;
                    arrowJbxxImg.setImageResource(R.mipmap.arrow_open);
                    jbxxLayout.setVisibility(View.GONE);
                }
            }
        });

        //大修的大修信息点击事件,只在大修下存在所以不会触发空指针
        layout_dxxx_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isDxxxShow) {
                    isDxxxShow = false;
                    arrowDxxxImg.setImageResource(R.mipmap.arrow_close);
                    layout_dxxx_content.setVisibility(View.VISIBLE);
                } else {
                    isDxxxShow = true;
                    arrowDxxxImg.setImageResource(R.mipmap.arrow_open);
                    layout_dxxx_content.setVisibility(View.GONE);
                }
            }
        });

        /** 代偿贷款信息 */
        arrowDkxxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDkxxShow) {
                    isDkxxShow = false;
                    arrowDkxxImg.setImageResource(R.mipmap.arrow_close);
                    dkxxLayout.setVisibility(View.VISIBLE);
                } else {
                    isDkxxShow = true;
                    arrowDkxxImg.setImageResource(R.mipmap.arrow_open);
                    dkxxLayout.setVisibility(View.GONE);
                }
            }
        });

        //提取类型选择
        houseTypeSelect.setList(Arrays.asList(houseTypes));
        houseTypeSelect.setPosition(0);
        // 选择项目提取项目
        selectHouseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectView.show();
            }
        });

        houseEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectView.show();
            }
        });

        houseTypeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                houseTypeSelect.show();
            }
        });

        houseTypeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                houseTypeSelect.show();
            }
        });


        /** 获取个人信息 */
        getProvidentInfo();
        /** 获取房屋信息 */
        getHousesList();

        // 下一页
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // houseInfoBean stays null if the house list was empty, failed to parse, or the
                // first detail request failed.
                if (houseInfoBean == null) {
                    ToastUtils.showShort(GmzzzftqActivity.this, "未查询到您的房屋信息！");
                } else {
                    Intent intent = new Intent(GmzzzftqActivity.this, GmzzzftqNextActivity.class);
                    // An object passed through putExtra must be Serializable or Parcelable, so
                    // HouseInfoBean has to stay one of them.
                    intent.putExtra("data", houseInfoBean);
                    // The full raw detail response goes along with the parsed bean.
                    intent.putExtra("result", houseJson);
                    intent.putExtra("dwzh", dwzh);
                    intent.putExtra("flag", flag);
                    intent.putExtra("zjlxhz",zjlxhz);
                    intent.putExtra("zjhm",zjhm);
                    intent.putExtra("procode",procode);
                    intent.putExtra("superbankcode",superbankcode);
                    // 点击修改后返回的参数
                    if ("1".equals(thFlag)) {
                        intent.putExtra("thFlag", thFlag);
                        intent.putExtra("sbh", sbh);
                        intent.putExtra("re_drawamt", re_drawamt);
                        intent.putExtra("re_chkchgreason", re_chkchgreason);
                        intent.putExtra("re_payeebankname", re_payeebankname);
                        intent.putExtra("re_payeebankacc0", re_payeebankacc0);
                        intent.putExtra("re_field01", re_field01);
                    }
                    // For flag 2 the house-type row is hidden, so houseTypeStr normally stays at
                    // its default "b".
                    if(flag == 1 || flag == 2){
                        intent.putExtra("dwmc",dwmc);
                        intent.putExtra("houseType",houseTypeStr);
                    }
                    //大修有提取上限
                    if(flag == 2){
                        intent.putExtra("uplimitamt", uplimitamt);
                    }
                    startActivity(intent);
                }
            }
        });


    }


    /**
     * flag must be parsed first because the bindings below depend on it. The extra must be a
     * numeric string; a missing or non-numeric value makes Integer.valueOf throw
     * NumberFormatException.
     */
    @Override
    protected void findView() {
        flag = Integer.valueOf(getIntent().getStringExtra("flag"));

        selectHouseImg = (ImageView) findViewById(R.id.select_houses);
        houseTypeImg = (ImageView) findViewById(R.id.select_houses_type);
        houseEdit = (EditText) findViewById(R.id.gmzzzftq_gjj_houses);
        houseTypeEdit = (EditText) findViewById(R.id.gmzzzftq_gjj_houses_type);
        relationTxt = (TextView) findViewById(R.id.gmzzzftq_fw_relation);
        accordanceTxt = (TextView) findViewById(R.id.gmzzzftq_fw_accordance);
        dataTxt = (TextView) findViewById(R.id.gmzzzftq_fw_data);
        lumpTxt = (TextView) findViewById(R.id.gmzzzftq_fw_lump);
        areaTxt = (TextView) findViewById(R.id.gmzzzftq_fw_area);
        interestTxt = (TextView) findViewById(R.id.gmzzzftq_fw_interest);
        advanceTxt = (TextView) findViewById(R.id.gmzzzftq_fw_advance);
        advanceNumTxt = (TextView) findViewById(R.id.gmzzzftq_fw_advance_num);
        addressTxt = (TextView) findViewById(R.id.gmzzzftq_fw_address);
        nextBtn = (Button) findViewById(R.id.gmzzzftq_fw_next);
        houseTypeLayout = (LinearLayout) findViewById(R.id.gmzzzftq_gjj_type_layout);
        line = findViewById(R.id.gmzzzftq_gjj_type_line);


        /** 提交、基本信息、贷款信息 */
        tjTxt = (LinearLayout) findViewById(R.id.include_gmzzzftq_tj_txt); // 提交信息标题
        jbxxTxt = (LinearLayout) findViewById(R.id.include_gmzzzftq_jbxx_txt); // 基本信息标题
        tjLayout = (LinearLayout) findViewById(R.id.include_gmzzzftq_tj_layout); // 提交信息内容
        jbxxLayout = (LinearLayout) findViewById(R.id.include_gmzzzftq_jbxx_layout); // 基本信息内容
        dkxxTxt = (TextView) findViewById(R.id.include_chgdtq_dkxx_txt);
        arrowTjImg = (ImageView) findViewById(R.id.include_gmzzzftq_tj_arrow);    // 提交信息的箭头
        arrowJbxxImg = (ImageView) findViewById(R.id.include_gmzzzftq_jbxx_arrow);   // 基本信息的箭头
        arrowDxxxImg = (ImageView) findViewById(R.id.include_gmzzzftq_dkxx_arrow);
        arrowDkxxLayout = (LinearLayout) findViewById(R.id.include_gmzzzftq_dkxx_txt);
        arrowDkxxImg = (ImageView) findViewById(R.id.include_gmzzzftq_dkxx_arrow);
        layout_dxxx_title = findViewById(R.id.include_gmzzzftq_dxxx_txt);
        layout_dxxx_content = findViewById(R.id.include_gmzzzftq_dxxx_layout);

        //判断显示的tag
        layout_fwxx_relation = findViewById(R.id.layout_relation);
        layout_fwxx_tqyjhm = findViewById(R.id.layout_tqyjhm);
        layout_fwxx_sfk = findViewById(R.id.layout_sfk);
        layout_fwxx_sfkpjh = findViewById(R.id.layout_sfkpjh);
        layout_fwxx_buyhousename = findViewById(R.id.layout_gfrxm);
        //需要显示赋值的参数
        tv_fwxx_buyhousename = findViewById(R.id.gmzzzftq_fw_buyhousename);
        tv_dxxx_relation = findViewById(R.id.dxxx_relation);
        tv_dxxx_drawreasoncode2 = findViewById(R.id.dxxx_drawreasoncode2);
        tv_dxxx_buyhousedate023 = findViewById(R.id.dxxx_buyhousedate023);
        tv_dxxx_buyhouseamt023 = findViewById(R.id.dxxx_buyhouseamt023);
        tv_dxxx_limitdrawamt = findViewById(R.id.dxxx_limit_drawamt);


        /** 代偿贷款信息 */
        if (flag == 3) {
            dkxxLayout = (LinearLayout) findViewById(R.id.include_chgdtq_dkxx_layout);
            includeDkxxLayout = (LinearLayout) findViewById(R.id.gmzzzftq_dkxx_layout);
            includeDkxxLayout.setVisibility(View.VISIBLE);
            relationDkTxt = (TextView) findViewById(R.id.chgdtq_dkxx_relation);
            loantermTxt = (TextView) findViewById(R.id.chgdtq_dkxx_loanterm);
            drawreasoncode2Txt = (TextView) findViewById(R.id.chgdtq_dkxx_drawreasoncode2);
            loandateTxt = (TextView) findViewById(R.id.chgdtq_dkxx_loandate);
            loanbalTxt = (TextView) findViewById(R.id.chgdtq_dkxx_loanbal);
            loanrateTxt = (TextView) findViewById(R.id.chgdtq_dkxx_loanrate);
            repayprin019Txt = (TextView) findViewById(R.id.chgdtq_dkxx_repayprin019);
            repayint019Txt = (TextView) findViewById(R.id.chgdtq_dkxx_repayint019);
            loansumTxt = (TextView) findViewById(R.id.chgdtq_dkxx_loansum);
            repaymodeTxt = (TextView) findViewById(R.id.chgdtq_dkxx_repaymode);
            monthrepayamt019Txt = (TextView) findViewById(R.id.chgdtq_dkxx_monthrepayamt019);
            dpayamtTxt = (TextView) findViewById(R.id.chgdtq_dkxx_dpayamt);
            ahdrepayamtTxt = (TextView) findViewById(R.id.chgdtq_dkxx_ahdrepayamt);
            shoulddwawamtTxt = (TextView) findViewById(R.id.chgdtq_dkxx_shoulddwawamt);
        }
        //提取类型显示
        if(flag == 1){
            houseTypeImg.setVisibility(View.GONE);
        }else{
            houseTypeImg.setVisibility(View.VISIBLE);
        }

        /** 基本信息*/
        grzh_txt = (TextView) findViewById(R.id.jcldgxtq_grzh);
        name_txt = (TextView) findViewById(R.id.jcldgxtq_name);
        zjlx_txt = (TextView) findViewById(R.id.jcldgxtq_zjlx);
        zjhm_txt = (TextView) findViewById(R.id.jcldgxtq_zjhm);
        grzhzt_txt = (TextView) findViewById(R.id.jcldgxtq_grzhzt);
        grzhye_txt = (TextView) findViewById(R.id.jcldgxtq_grzhye);
        djje_txt = (TextView) findViewById(R.id.jcldgxtq_djje);
        kyye_txt = (TextView) findViewById(R.id.jcldgxtq_kyye);
        dwzh_txt = (TextView) findViewById(R.id.jcldgxtq_dwzh);
        dwmc_txt = (TextView) findViewById(R.id.jcldgxtq_dwmc);
    }




    /**
     * 获取个人信息
     */
    private void getProvidentInfo() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("grzh", BaseApp.getInstance().getSurplusAccount());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        api.getCommonYbNk(jo.toString(), "5001", "https://gateway.example/miapp/APPNK.A0301./gateway?state=app", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                LogUtils.i("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if ("000000".equals(jsonObject.getString("recode"))) {
                        datas = gson.fromJson(jsonObject.getString("result"), new TypeToken<ArrayList<CommonBean>>() {
                        }.getType());
                        if (datas.size() > 0) {
                            // The loop runs on the main thread via the handler, so the fields it
                            // writes are in place before message 0 reads them.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 0; i < datas.size(); i++) {
                                        String format = datas.get(i).getFormat();
                                        String name = datas.get(i).getName();
                                        // dwmc, zjlx, superbankcode and grzhye are taken whatever
                                        // their format; the names below count only when format is
                                        // "2", so for example a "dwzh" entry with format "1" is
                                        // ignored.
                                        if ("dwmc".equals(name)) dwmc = datas.get(i).getInfo();
                                        if (name.equals("zjlx")) {
                                            zjlxhz = datas.get(i).getInfo();
                                        }//证件类型
                                        if ("superbankcode".equals(name))
                                            superbankcode = datas.get(i).getInfo();///总中心银行号
                                        if ("grzhye".equals(name)) grzhye = datas.get(i).getInfo();//公积金余额
                                        if ("2".equals(format)) {
                                            if (name.equals("dwzh")) {
                                                dwzh = datas.get(i).getInfo();
                                            }
                                            if (name.equals("zjhm")) {
                                                zjhm = datas.get(i).getInfo();
                                            }
                                            if (name.equals("frzamt")) {
                                                frzamt = datas.get(i).getInfo();
                                            }
                                            if (name.equals("usebal")) {
                                                usebal = datas.get(i).getInfo();
                                            }
                                            if (name.equals("grzhzthz")) {
                                                grzhzthz = datas.get(i).getInfo();
                                            }
                                        }
                                    }
                                    // Sent after the loop, so the display sees every field this
                                    // response set.
                                    handler.sendEmptyMessage(0);
                                }
                            });
                        }
                    } else {
                        // Server rejection closes the progress dialog and shows the server's msg
                        // through showMsgDialogFinish.
                        dialogdismiss();
                        showMsgDialogFinish(GmzzzftqActivity.this, jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                super.onError(ex, isOnCallback);
            }
        });
    }


    /**
     * 获取个人房屋列表
     */
    private void getHousesList() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("certinum", BaseApp.getInstance().getUserId_2());
            if (flag == 1) {
                jo.put("drawreason", "001");
            } else if (flag == 2) {
                jo.put("drawreason", "023");
            } else if (flag == 3) {
                jo.put("drawreason", "019");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> map = new HashMap<String,String>();
        map.put("ybmapMessage",jo.toString());
        api.getHouseList(map, "5105", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                LogUtils.i("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if ("000000".equals(jsonObject.getString("recode"))) {
                        houseLists = gson.fromJson(jsonObject.getString("result"), new TypeToken<ArrayList<ArrayList<CommonBean>>>() {
                        }.getType());
                        // 获取房屋选择列表
                        List<String> houses;
                        if (houseLists.size() > 0) {
                            houses = getHouseSelectList(houseLists);
                            selectView.setList(houses);
                            // 根据procode返回房屋详情
                            procode = houseMap.get(houses.get(0));
                            houseEdit.setText(houses.get(0));
                            getHousesInfo(procode);
                        } else {
                            dialogdismiss();
                        }
                    } else {
                        dialogdismiss();
                        showMsgDialogFinish(GmzzzftqActivity.this, jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    dialogdismiss();
                    ToastUtils.showShort(GmzzzftqActivity.this, "未查询到您的房屋信息！");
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
     * 根据procode返回查询个人房屋详情
     *
     * @param procode 房屋代号
     */
    private void getHousesInfo(String procode) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("procode", procode);
            jo.put("certinum", BaseApp.getInstance().getUserId_2());
            // 为    个人申请业务时送"001"
            //          翻修大修提取时送"023"
            //          代偿申请提取送"019"
            if (flag == 1) {
                jo.put("drawreason", "001");
            } else if (flag == 2) {
                jo.put("drawreason", "023");
            } else if (flag == 3) {
                jo.put("drawreason", "019");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<String,String>();
        map.put("ybmapMessage",jo.toString());
        api.getHouseInfo(map,"", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(final String response) {
                // The dialog closes on every response, before the result is checked.
                dialogdismiss();
                LogUtils.i("response", response);
                try {
                    final JSONObject jsonObject = new JSONObject(response);
                    if ("000000".equals(jsonObject.getString("recode"))) {
                        // Stored before parsing, so houseJson holds the latest successful response
                        // even while the bean is still being parsed.
                        houseJson = response;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The whole response object, not a nested field, is mapped onto
                                // HouseInfoBean; getRawType yields HouseInfoBean.class.
                                houseInfoBean = (HouseInfoBean) gson.fromJson(response, new TypeToken<HouseInfoBean>() {
                                }.getRawType());
                                LogUtils.i("response房屋信息", houseInfoBean.toString());
                                handler.sendEmptyMessage(1);
                            }
                        });
                    } else {
                        dialogdismiss();
                        // A rejected lookup uses showMsgDialogDismiss, unlike the other requests,
                        // and leaves houseInfoBean at any earlier value.
                        showMsgDialogDismiss(GmzzzftqActivity.this, jsonObject.getString("msg"));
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
     * 获取房屋列表
     */
    private List<String> getHouseSelectList(List<List<CommonBean>> lists) {
        houseMap = new HashMap<>();
        List<String> houses = new ArrayList<>();
        for (List<CommonBean> beans : lists) {
            houses.add(beans.get(0).getInfo());
            houseMap.put(beans.get(0).getInfo(), beans.get(1).getInfo());
        }
        return houses;
    }

    /**
     * 查询暂存后修改前的业务数据
     */
    private void getHistoryData() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("sbh", sbh);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("ybmapMessage", jo.toString());
        params.put("wfTrcode", "api/apply/findBizData.wf");
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        // Uses its own progress dialog, since the one from getHousesInfo was already dismissed.
        api.querySbHistoryData(params, "9902", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                LogUtils.i("response申报数据", response);
                dialogdismiss();
                try {
                    JSONObject jo = new JSONObject(response);
                    if ("0".equals(jo.getString("returnCode"))) {
                        LogUtils.i("response申报数据", "---------");
                        // data arrives as a string holding JSON, so it is parsed a second time.
                        JSONObject data = new JSONObject(jo.getString("data"));
                        if (data.has("drawamt")) re_drawamt = data.getString("drawamt");
                        if (data.has("chkchgreason")) re_chkchgreason = data.getString("chkchgreason");
                        if (data.has("payeebankname")) re_payeebankname = data.getString("payeebankname");
                        if (data.has("payeebankacc0")) re_payeebankacc0 = data.getString("payeebankacc0");
                        if (data.has("field01")) re_field01 = data.getString("field01");
                    } else {
                        dialogdismiss();
                        showMsgDialogFinish(GmzzzftqActivity.this, jo.getString("msg"));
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




    @Override
    protected int getLayout() {
        // Layout inflated for this screen; its ids are the ones findView looks up.
        return R.layout.activity_gmzzzftq;
    }
}
