/*
 * Loads the signed-in user's housing-fund account details and their houses, shows the chosen
 * house's loan data, and passes it all to GmzzzftqNextActivity for a withdrawal tied to loan
 * repayment. The flag extra picks a variant: 1 is the commercial-loan screen, with editable
 * repayment fields and a live computed amount, and any other value is the provident-fund-loan
 * screen. The requests run in a fixed chain: account info (5001), then the house list (5105), then
 * the details of the first or chosen house, then, when thFlag is "1", earlier declared data
 * (9902). Each step starts the next from its success callback or through the handler, and the
 * steps share their results through the activity's fields.
 */
package com.melriza.nkgjj.ui.tq;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.reflect.TypeToken;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.bean.more.CommonBean;
import com.melriza.nkgjj.bean.ywbl.HouseInfoBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Base.SharedData;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.LogUtils;
import com.melriza.nkgjj.common.Util.SoftInputUtil;
import com.melriza.nkgjj.common.Util.StringUtils;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.view.ProgressHUD;
import com.melriza.nkgjj.view.SelectView;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChsdtqActivity extends BaseActivity{
	private Button nextBtn;
	private ImageView selectHouseImg;
	private EditText houseEdit;
	private TextView gfrxmTxt;
	private TextView dataTxt;
	private TextView lumpTxt;
	private TextView areaTxt;
	private TextView interestTxt;
	private TextView advanceTxt;
	private TextView addressTxt;
	/**
	 * Raw house list from the 5105 response: one inner list per house, where element 0's info is
	 * the label shown to the user and element 1's info is that house's procode.
	 */
	private List<List<CommonBean>> houseLists;
	private List<CommonBean> datas;
	private SelectView selectView;
	/**
	 * Maps each house label to its procode; rebuilt by getHouseSelectList and read when a house is
	 * picked, so it is null until the house list has loaded.
	 */
	private Map<String, String> houseMap;
	/**
	 * Full JSON text of the latest successful house-detail response; it goes to the next screen
	 * unchanged as the "result" extra.
	 */
	private String houseJson="";
	/**
	 * Details of the selected house; null until a detail request succeeds, and the next button
	 * refuses to continue while it is null.
	 */
	private HouseInfoBean houseInfoBean;
	private LinearLayout tjTxt;
	private LinearLayout jbxxTxt;
	private LinearLayout dkxxTxt;
	private LinearLayout tjLayout;
	private LinearLayout jbxxLayout;
	private LinearLayout dkxxLayout;
	private LinearLayout gdLayout;
	private ImageView arrowJbxxImg;
	private ImageView arrowDkxxImg;
	/**
	 * Code of the selected house, sent in the detail request and forwarded to the next screen.
	 */
	private String procode="";
	//基本信息
	private TextView grzh_txt;
	private TextView name_txt;
	private TextView zjlx_txt;
	private TextView zjhm_txt;
	private TextView grzhzt_txt;
	private TextView grzhye_txt;
	private TextView djje_txt;
	private TextView kyye_txt;
	private TextView dwzh_txt;
	private TextView dwmc_txt;
	//贷款信息
	private EditText loan_balance_eidt;
	private EditText tqhkr_eidt;
	private ImageView selectTqhkr;
	private EditText tqchbfbj_edit;
	private EditText month_repay_num_edit;
	private EditText month_repay_amount_eidt;
	private TextView loantermTxt;
	private TextView drawreasoncode2Txt;
	private TextView relationDkTxt;
	private TextView loandateTxt;
	private TextView banknameTxt;
	private TextView bankaccnumTxt;
	private TextView loaneenameTxt;
	private TextView loaneecertinumTxt;
	private TextView loansumTxt;
	private TextView repaymodeTxt;
	private TextView intamt002Txt;
	private TextView shoulddwawamtTxt;
	/**
	 * Parsed from the intent in findView. Most branches test flag == 1 and treat every other value
	 * as the fund-loan case, but initHouseInfo tests flag == 2 for the fund-loan views.
	 */
	private int flag;//=1 商业贷款  =2公积金贷款
	private TextView relationDkTxt_g;
	private TextView loantermTxt_g;
	private TextView drawreasoncode2Txt_g;
	private TextView loandateTxt_g;
	private TextView loanbalTxt_g;
	private TextView loanrateTxt_g;
	private TextView repayprin019Txt_g;
	private TextView repayint019Txt_g;
	private TextView loansumTxt_g;
	private TextView repaymodeTxt_g;
	private TextView monthrepayamt019Txt_g;
	private TextView dpayamtTxt_g;
	private TextView ahdrepayamtTxt_g;
	private TextView shoulddwawamtTxt_g;
	private TextView cltqxeTxt;
	private TimePickerView timePickerView;
	private String dwzh = "";
	private String zjlxhz = "";
	private String zjhm = "";
	private String superbankcode = "";
	private String dwmc = "";


	/**
	 * Supplies the date the repayment-date picker opens on; initParams sets it to the current
	 * time.
	 */
	final Calendar c = Calendar.getInstance();
	/**
	 * Each toggle holds the action for the next tap, not the current state: true means the next
	 * tap shows the section and false means it hides it.
	 */
	private boolean isTjShow = true;
	private boolean isJbxxShow = true;
	private boolean isDkxxShow = false;
	/**
	 * Copied from houseInfoBean after each detail load and forwarded as separate extras by the
	 * commercial-loan next button.
	 */
	private String buyhousename1 = "";
	private String loanamt = "";
	private String repaymode1 = "";
	private String commintamt = "";
	/**
	 * Read from the intent. When thFlag is "1", earlier declared data is fetched with sbh and
	 * forwarded to the next screen.
	 */
	private String thFlag = "";
	private String sbh = "";
	private String grzhye = "";
	private String frzamt;
	private String usebal;
	private String grzhzthz;
	/**
	 * Values from the 9902 history response. A key that is missing from the response leaves the
	 * previous value, which starts as null for all except re_field01.
	 */
	private String re_drawamt;
	private String re_chkchgreason;
	private String re_payeebankname;
	private String re_payeebankacc0;
	private String re_monthrepayamt;
	private String re_repaymonths;
	private String re_loansum;
	private String re_ahdrepayamt;
	private String re_ahdrepaydate;
	private String re_field01 = "";


	/**
	 * Runs on the looper of the thread that builds the activity. Message 0 means account info is
	 * ready and message 1 means house details are ready.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what){
				case 0:
					grzh_txt.setText(BaseApp.getInstance().getSurplusAccount());
					name_txt.setText(BaseApp.getInstance().getAccname());
					zjlx_txt.setText(SharedData.getCertificateType(zjlxhz));
					zjhm_txt.setText(zjhm);
					grzhzt_txt.setText(grzhzthz);
					grzhye_txt.setText(grzhye);
					djje_txt.setText(frzamt);
					kyye_txt.setText(usebal);
					dwzh_txt.setText(dwzh);
					dwmc_txt.setText(BaseApp.getInstance().getUnitaccname());
					// The house list is requested only after the account fields are filled, so
					// both requests never run at once.
					getHousesList();
					break;
				case 1:
					if(houseInfoBean!=null){
						initHouseInfo();
					}
					// This runs on every message 1, so each new house choice fetches the history
					// again and overwrites the repayment fields the user has typed.
					if ("1".equals(thFlag)) {
						getHistoryData();
					}
					break;
			}
			return false;
		}
	});
	/**
	 * Reads flag, so findView must have run first. Then it starts the request chain, wires the
	 * click handlers and builds the date picker.
	 */
	@Override
	protected void initParams() {
		if (flag == 1) {
			setTitle("偿还商业贷款提取");
			// Only the commercial-loan screen has the editable fields, so only it recalculates the
			// amount to withdraw as the user types.
			setTextChangeListener();
		} else {
			setTitle("偿还公贷提取");
		}
		showBackwardView(true);
		showForwardView(true);
		c.setTime(new Date());
		getProvidentInfo();
		thFlag = getIntent().getStringExtra("thFlag");
		sbh = getIntent().getStringExtra("sbh");
		// Picking a house in the list looks up its procode and reloads that house's details behind
		// a progress dialog, which getHousesInfo dismisses.
		selectView = new SelectView(this, new SelectView.SelectCallBack() {
			@Override
			public void getInfo(String info) {
				houseEdit.setText(info);
				procode = houseMap.get(info);
				mprogressHUD = ProgressHUD.show(ChsdtqActivity.this,
						"加载中...", false, false, null);
				getHousesInfo(procode);
			}
		});


		selectTqhkr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Hides the soft keyboard first so it does not cover the picker.
				SoftInputUtil.hideSoftInput(ChsdtqActivity.this,selectHouseImg);
				timePickerView.show();
			}
		});

		tqhkr_eidt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SoftInputUtil.hideSoftInput(ChsdtqActivity.this,selectHouseImg);
				timePickerView.show();
			}
		});



		selectHouseImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoftInputUtil.hideSoftInput(ChsdtqActivity.this,selectHouseImg);
				selectView.show();
			}
		});
		houseEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoftInputUtil.hideSoftInput(ChsdtqActivity.this,selectHouseImg);
				selectView.show();
			}
		});

		// This section has no arrow icon, unlike the other two sections.
		tjTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isTjShow){
					isTjShow = false;
					tjLayout.setVisibility(View.VISIBLE);
				}else{
					isTjShow = true;
					tjLayout.setVisibility(View.GONE);
				}
			}
		});

		jbxxTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isJbxxShow){
					isJbxxShow = false;
					arrowJbxxImg.setImageResource(R.mipmap.arrow_close);
					jbxxLayout.setVisibility(View.VISIBLE);
				}else{
					isJbxxShow = true;
					arrowJbxxImg.setImageResource(R.mipmap.arrow_open);
					jbxxLayout.setVisibility(View.GONE);
				}
			}
		});

		// The same toggle drives different panels: dkxxLayout for the commercial loan and gdLayout
		// for any other flag.
		dkxxTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					if (flag == 1) {
						if(isDkxxShow){
							isDkxxShow = false;
							arrowDkxxImg.setImageResource(R.mipmap.arrow_close);
							dkxxLayout.setVisibility(View.VISIBLE);
						}else{
							isDkxxShow = true;
							arrowDkxxImg.setImageResource(R.mipmap.arrow_open);
							dkxxLayout.setVisibility(View.GONE);
						}
					}else{
						if(isDkxxShow){
							isDkxxShow = false;
							arrowDkxxImg.setImageResource(R.mipmap.arrow_close);
							gdLayout.setVisibility(View.VISIBLE);
						}else{
							isDkxxShow = true;
							arrowDkxxImg.setImageResource(R.mipmap.arrow_open);
							gdLayout.setVisibility(View.GONE);
						}
					}
			}
		});

		// Both branches stop with a toast when no house details have loaded. Otherwise they open
		// the next screen with request code 100.
		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					if (flag == 1) {
						//这里手动输入的数据即使为空也需要传递给下一个界面
						String month_repay_amount = month_repay_amount_eidt.getText().toString();
						// StringUtils.isEmpty decides which values become ""; text it does not
						// treat as empty is passed unchanged.
						if (StringUtils.isEmpty(month_repay_amount)) {
							month_repay_amount = "";
						}
						String month_repay_num = month_repay_num_edit.getText().toString();
						if (StringUtils.isEmpty(month_repay_num)) {
							month_repay_num = "";
						}
						String tqchbfbj = tqchbfbj_edit.getText().toString();
						if (StringUtils.isEmpty(tqchbfbj)) {
							tqchbfbj = "";
						}
						String tqhkr = tqhkr_eidt.getText().toString();
						if (StringUtils.isEmpty(tqhkr)) {
							tqhkr = "";
						}
						String loan_balance = loan_balance_eidt.getText().toString();
						if (StringUtils.isEmpty(loan_balance)) {
							loan_balance = "";
						}
						if (houseInfoBean == null) {
							ToastUtils.showShort(ChsdtqActivity.this, "未查询到您的房屋信息！");
							return;
						}
						Intent intent = new Intent(ChsdtqActivity.this, GmzzzftqNextActivity.class);
						intent.putExtra("data", houseInfoBean);
						intent.putExtra("result", houseJson);
						intent.putExtra("dwzh", dwzh);
						intent.putExtra("zjlxhz", zjlxhz);
						intent.putExtra("zjhm", zjhm);
						intent.putExtra("dwmc", dwmc);
						intent.putExtra("procode", procode);
						intent.putExtra("superbankcode", superbankcode);
						intent.putExtra("month_repay_amount", month_repay_amount);
						intent.putExtra("month_repay_num", month_repay_num);
						intent.putExtra("tqchbfbj", tqchbfbj);
						intent.putExtra("tqhkr", tqhkr);
						intent.putExtra("loan_balance", loan_balance);
						intent.putExtra("cltqxe", cltqxeTxt.getText().toString());
						//flag标记一下偿还商业或者偿还公积金贷款
						intent.putExtra("flag", 4);
						intent.putExtra("buyhousename1", buyhousename1);
						intent.putExtra("loanamt", loanamt);
						intent.putExtra("repaymode1", repaymode1);
						intent.putExtra("commintamt", commintamt);
						// The history values go forward only in the commercial-loan branch, and
						// only when thFlag is "1".
						if ("1".equals(thFlag)) {
							intent.putExtra("thFlag", thFlag);
							intent.putExtra("sbh", sbh);
							intent.putExtra("re_drawamt", re_drawamt);
							intent.putExtra("re_chkchgreason", re_chkchgreason);
							intent.putExtra("re_payeebankname", re_payeebankname);
							intent.putExtra("re_payeebankacc0", re_payeebankacc0);
							intent.putExtra("re_field01", re_field01);
						}
						// When the next screen finishes with result code 100, onActivityResult
						// closes this screen too.
						startActivityForResult(intent,100);
					} else {
						// The fund-loan path passes only house, account and bank data, because
						// this screen has no editable fields for it.
						if (houseInfoBean == null) {
							ToastUtils.showShort(ChsdtqActivity.this, "未查询到您的房屋信息！");
							return;
						}
						Intent intent = new Intent(ChsdtqActivity.this, GmzzzftqNextActivity.class);
						intent.putExtra("data", houseInfoBean);
						intent.putExtra("result", houseJson);
						intent.putExtra("dwzh", dwzh);
						intent.putExtra("flag", 3);
						intent.putExtra("zjlxhz", zjlxhz);
						intent.putExtra("zjhm", zjhm);
						intent.putExtra("procode", procode);
						intent.putExtra("superbankcode", superbankcode);
						startActivityForResult(intent,100);
					}
			}
		});
		/**
		 *  设置要显示的日历数据，不设默认是当前日期
		 */
		timePickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date, View v) {
				tqhkr_eidt.setText(getTime(date));
			}
		}).setType(new boolean[]{true, true, true, false, false, false}).setCancelText("取消")//取消按钮文字
			.setSubmitText("确定")//确认按钮文字
			.setContentTextSize(20)
			.setTitleSize(20)
			.setOutSideCancelable(true)
			.isCyclic(false)//是否循环
			.setTextColorCenter(Color.BLACK)
			.setTitleColor(Color.BLACK)
			.setSubmitColor(Color.BLUE)
			.setCancelColor(Color.GRAY)
			.isCenterLabel(false)
			.build();
		// The picker shows only year, month and day, and opens on c, which holds the current date.
		timePickerView.setDate(c);

	}
	/**
	 * Formats the picked date as a four-digit year, a two-digit month and a two-digit day joined
	 * by hyphens, which is the text placed in tqhkr_eidt.
	 */
	public String getTime(Date date) {//可根据需要自行截取数据显示
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE);
		return format.format(date);
	}


	@Override
	protected void findView() {
		// The "flag" extra must hold a numeric string, because Integer.valueOf throws on null or
		// on any other text.
		flag = Integer.valueOf(getIntent().getStringExtra("flag"));
		arrowJbxxImg = (ImageView) findViewById(R.id.include_chsdtq_jbxx_arrow);
		arrowDkxxImg = (ImageView) findViewById(R.id.include_chsdtq_dkxx_arrow);
		selectHouseImg = (ImageView) findViewById(R.id.select_houses);
		houseEdit = (EditText) findViewById(R.id.chgsdtq_gjj_houses);
		dataTxt = (TextView) findViewById(R.id.chgsdtq_fw_data);
		lumpTxt = (TextView) findViewById(R.id.chgsdtq_fw_lump);
		areaTxt = (TextView) findViewById(R.id.chgsdtq_fw_area);
		interestTxt = (TextView) findViewById(R.id.chgsdtq_fw_interest);
		advanceTxt = (TextView) findViewById(R.id.chgsdtq_fw_advance);
		addressTxt = (TextView) findViewById(R.id.chgsdtq_fw_address);
		nextBtn = (Button) findViewById(R.id.chsdtq_next);
		gfrxmTxt = (TextView) findViewById(R.id.chgsdtq_fw_gfrxm);
		tjTxt = (LinearLayout) findViewById(R.id.include_chsdtq_tj_txt);
		jbxxTxt = (LinearLayout) findViewById(R.id.include_chsdtq_jbxx_txt);
		dkxxTxt = (LinearLayout) findViewById(R.id.include_chsdtq_dkxx_txt);
		tjLayout = (LinearLayout) findViewById(R.id.include_chsdtq_tj_layout);
		jbxxLayout = (LinearLayout) findViewById(R.id.include_chsdtq_jbxx_layout);
		dkxxLayout = (LinearLayout) findViewById(R.id.include_chsdtq_dkxx_layout);
		gdLayout = (LinearLayout) findViewById(R.id.include_chgdtq_dkxx_layout);
		//基本信息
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
		// Shows only the loan panel for the current variant; the other panel keeps its layout
		// visibility.
		if (flag == 1) {
			dkxxLayout.setVisibility(View.VISIBLE);
		} else {
			gdLayout.setVisibility(View.VISIBLE);
		}
		//贷款信息
		loan_balance_eidt = (EditText) findViewById(R.id.chsdtq_dkxx_loan_balance);
		tqhkr_eidt = (EditText) findViewById(R.id.chsdtq_dkxx_tqhkr);
		tqchbfbj_edit = (EditText) findViewById(R.id.chsdtq_dkxx_tqchbfbj);
		month_repay_num_edit = (EditText) findViewById(R.id.chsdtq_dkxx_month_repay_num);
		month_repay_amount_eidt = (EditText) findViewById(R.id.chsdtq_dkxx_month_repay_amount);
		loantermTxt = (TextView) findViewById(R.id.chsdtq_dkxx_loanterm);
		drawreasoncode2Txt = (TextView) findViewById(R.id.chsdtq_dkxx_drawreasoncode2);
		relationDkTxt = (TextView) findViewById(R.id.chsdtq_dkxx_relation);
		loandateTxt = (TextView) findViewById(R.id.chsdtq_dkxx_loandate);
		banknameTxt = (TextView) findViewById(R.id.chsdtq_dkxx_bankname);
		bankaccnumTxt = (TextView) findViewById(R.id.chsdtq_dkxx_bankaccnum);
		loaneenameTxt = (TextView) findViewById(R.id.chsdtq_dkxx_loaneename);
		loaneecertinumTxt = (TextView) findViewById(R.id.chsdtq_dkxx_loaneecertinum);
		loansumTxt = (TextView) findViewById(R.id.chsdtq_dkxx_loansum);
		repaymodeTxt = (TextView) findViewById(R.id.chsdtq_dkxx_repaymode);
		intamt002Txt = (TextView) findViewById(R.id.chsdtq_dkxx_intamt002);
		selectTqhkr = (ImageView) findViewById(R.id.select_tqhkrq_type);
		shoulddwawamtTxt = (TextView) findViewById(R.id.chsdtq_dkxx_shoulddwawamt);
		// Starts at "0.00", the same text showShouldDrawamt writes when nothing has been entered.
		shoulddwawamtTxt.setText("0.00");
		cltqxeTxt = (TextView) findViewById(R.id.chsdtq_dkxx_cltqxe);
		//工贷
		relationDkTxt_g = (TextView) findViewById(R.id.chgdtq_dkxx_relation);
		loantermTxt_g = (TextView) findViewById(R.id.chgdtq_dkxx_loanterm);
		drawreasoncode2Txt_g = (TextView) findViewById(R.id.chgdtq_dkxx_drawreasoncode2);
		loandateTxt_g = (TextView) findViewById(R.id.chgdtq_dkxx_loandate);
		loanbalTxt_g = (TextView) findViewById(R.id.chgdtq_dkxx_loanbal);
		loanrateTxt_g = (TextView) findViewById(R.id.chgdtq_dkxx_loanrate);
		repayprin019Txt_g = (TextView) findViewById(R.id.chgdtq_dkxx_repayprin019);
		repayint019Txt_g = (TextView) findViewById(R.id.chgdtq_dkxx_repayint019);
		loansumTxt_g = (TextView) findViewById(R.id.chgdtq_dkxx_loansum);
		repaymodeTxt_g = (TextView) findViewById(R.id.chgdtq_dkxx_repaymode);
		monthrepayamt019Txt_g = (TextView) findViewById(R.id.chgdtq_dkxx_monthrepayamt019);
		dpayamtTxt_g = (TextView) findViewById(R.id.chgdtq_dkxx_dpayamt);
		ahdrepayamtTxt_g = (TextView) findViewById(R.id.chgdtq_dkxx_ahdrepayamt);
		shoulddwawamtTxt_g = (TextView) findViewById(R.id.chgdtq_dkxx_shoulddwawamt);
	}

	/**
	 * 初始化房屋信息
	 */
	private void initHouseInfo() {
		// Fills the fund-loan views when flag is 2 and the commercial-loan views otherwise, then
		// fills the house fields both variants share.
		if (flag == 2) {
			relationDkTxt_g.setText(SharedData.getRelationByState(houseInfoBean.getRelation()));
			drawreasoncode2Txt_g.setText(houseInfoBean.getDrawreasoncode2());
			loantermTxt_g.setText(houseInfoBean.getLoanterm());
			loandateTxt_g.setText(houseInfoBean.getLoandate());
			loanbalTxt_g.setText(houseInfoBean.getLoanbal());
			// The rate is shown to two significant places with a percent sign added.
			loanrateTxt_g.setText(StringUtils.getTwoSignificant(houseInfoBean.getLoanrate()) + "%");
			repayprin019Txt_g.setText(houseInfoBean.getRepayprin019());
			repayint019Txt_g.setText(houseInfoBean.getRepayint019());
			loansumTxt_g.setText(houseInfoBean.getLoansum());
			repaymodeTxt_g.setText(SharedData.getRepaymentInfoByState(houseInfoBean.getRepaymode()));
			monthrepayamt019Txt_g.setText(houseInfoBean.getMonthrepayamt019());
			dpayamtTxt_g.setText(houseInfoBean.getDpayamt());
			ahdrepayamtTxt_g.setText(houseInfoBean.getAhdrepayamt());
			shoulddwawamtTxt_g.setText(houseInfoBean.getShoulddwawamt());
		} else {
			relationDkTxt.setText(SharedData.getRelationByState(houseInfoBean.getRelation()));
			drawreasoncode2Txt.setText(houseInfoBean.getDrawreasoncode2());
			loantermTxt.setText(houseInfoBean.getLoanterm());
			loandateTxt.setText(houseInfoBean.getLoandate());
			banknameTxt.setText(houseInfoBean.getBankname());
			bankaccnumTxt.setText(houseInfoBean.getBankaccnum());
			loaneenameTxt.setText(houseInfoBean.getLoaneename());
			loaneecertinumTxt.setText(houseInfoBean.getLoaneecertinum());
			loansumTxt.setText(houseInfoBean.getLoansum());
			repaymodeTxt.setText(SharedData.getRepaymentInfoByState(houseInfoBean.getRepaymode()));
			intamt002Txt.setText(houseInfoBean.getIntamt002());
			// Withdrawal limit = loan sum + interest − amount already drawn. For example, 300000 +
			// 50000 − 120000 gives 230000.0, shown as "230000.0". A null or non-numeric field
			// makes Double.parseDouble throw here.
			double num = BigDecimal.valueOf(Double.parseDouble(houseInfoBean.getLoansum())).add(BigDecimal.valueOf(Double.parseDouble(houseInfoBean.getIntamt()))).subtract(BigDecimal.valueOf(Double.parseDouble(houseInfoBean.getTotaldrawamt()))).doubleValue();
			cltqxeTxt.setText(num + "");
		}
		gfrxmTxt.setText(houseInfoBean.getBuyhousename());
		dataTxt.setText(houseInfoBean.getBuyhousedate());
		lumpTxt.setText(houseInfoBean.getBuyhouseamt());
		areaTxt.setText(houseInfoBean.getHouseareas());
		interestTxt.setText(houseInfoBean.getIntamt());
		// The down payment comes from dpayamt for the commercial loan and from firstpayamt
		// otherwise.
		if (flag == 1) {
			advanceTxt.setText(houseInfoBean.getDpayamt());
		} else {
			advanceTxt.setText(houseInfoBean.getFirstpayamt());
		}
		addressTxt.setText(houseInfoBean.getHouseaddr());


	}

	/**
	 * 获取房屋列表（5105）
	 */
	private void getHousesList() {
		// Asks for the user's houses by certificate number. The drawreason is "002" for the
		// commercial loan and "019" otherwise, the same pair used in getHousesInfo.
		JSONObject object = new JSONObject();
		try {
			object.put("certinum", BaseApp.getInstance().getUserId_2());
			if (flag == 1) {
				object.put("drawreason", "002");
			} else {
				object.put("drawreason", "019");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Map<String, String> map = new HashMap<>();
		map.put("ybmapMessage", object.toString());
		api.getHouseList(map,"5105", new NetCommonCallBack<String>() {
			@Override
			public void onSuccess(String s) {
				LogUtils.i("response", s);
				try {
					JSONObject object = new JSONObject(s);
					// "000000" is the success code; any other code shows the server message in a
					// dialog that closes the screen.
					if ("000000".equals(object.getString("recode"))) {
						Type type1 = new TypeToken<ArrayList<ArrayList<CommonBean>>>() {}.getType();
						houseLists = gson.fromJson(object.getString("result"), type1);
						// The first house is selected automatically and its details are loaded.
						// The progress dialog from getProvidentInfo stays open until that detail
						// request returns.
						if (houseLists.size() > 0) {
							List<String> list = getHouseSelectList(houseLists);
							selectView.setList(list);
							procode = houseMap.get(list.get(0));
							houseEdit.setText(list.get(0));
							getHousesInfo(procode);
						} else {
							// With no houses, only the dialog closes, so houseInfoBean stays null
							// and the next button shows the "no house info" toast.
							dialogdismiss();
						}

					} else {
						dialogdismiss();
						showMsgDialogFinish(ChsdtqActivity.this, object.getString("msg"));
					}

				} catch (Exception e) {
					dialogdismiss();
					ToastUtils.showShort(ChsdtqActivity.this, "未查询到您的房屋信息！");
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
	 * 获取所选房屋的详细信息
	 */
	private void getHousesInfo(String procode) {
		// Loads the details of one house, identified by procode, certificate number and the same
		// drawreason code as the list request.
		JSONObject object = new JSONObject();
		try {
			object.put("procode", procode);
			object.put("certinum", BaseApp.getInstance().getUserId_2());
			if (flag == 1) {
				object.put("drawreason", "002");
			} else {
				object.put("drawreason", "019");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Map<String, String> map = new HashMap<>();
		map.put("ybmapMessage", object.toString());
		// An empty string is passed as the transaction code, unlike the other requests in this
		// activity.
		api.getHouseInfo(map, "", new NetCommonCallBack<String>() {
			@Override
			public void onSuccess(String s) {
				// The dialog is dismissed before parsing, so it also closes when parsing fails.
				dialogdismiss();
				LogUtils.i("response", s);
				try {
					JSONObject object = new JSONObject(s);
					if ("000000".equals(object.getString("recode"))) {
						houseJson = s;
						// The whole response, not a "result" member, is mapped onto HouseInfoBean.
						houseInfoBean = (HouseInfoBean) gson.fromJson(s, new TypeToken<HouseInfoBean>(){}.getRawType());

						buyhousename1 = houseInfoBean.getBuyhousename();
						loanamt = houseInfoBean.getLoansum();
						repaymode1 = houseInfoBean.getRepaymode();
						commintamt = houseInfoBean.getIntamt002();
						// The views are updated through the handler rather than here, and that
						// message also starts the history fetch.
						handler.sendEmptyMessage(1);

					} else {
						// On failure the server message is shown in a dialog that leaves the
						// screen open, and the earlier house data stays in place.
						dialogdismiss();
						showMsgDialogDismiss(ChsdtqActivity.this, object.getString("msg"));
					}

				} catch (JSONException e) {
					// Only JSONException is caught, so other exceptions thrown while mapping the
					// response are not handled here.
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
	 * Returns the labels in server order and rebuilds houseMap. If two houses share a label, both
	 * appear in the list but the map keeps the later procode for that label.
	 */
	private List<String> getHouseSelectList(List<List<CommonBean>> list){
		houseMap = new HashMap<>();
		List<String> slist = new ArrayList<>();
		for(List<CommonBean>data:list){
			slist.add(data.get(0).getInfo());
			houseMap. put(data.get(0).getInfo(), data.get(1).getInfo());
		}
		return slist;
	}

	/**
	 * 获取登录人的账户信息（5001）
	 */
	private void getProvidentInfo() {
		// Fetches the account's details by personal account number and shows a progress dialog
		// that stays open until the request chain ends or a step fails.
		JSONObject object = new JSONObject();
		try {
			object.put("grzh", BaseApp.getInstance().getSurplusAccount());
		} catch (Exception e) {
			e.printStackTrace();
		}
		mprogressHUD = ProgressHUD.show(ChsdtqActivity.this,
				"加载中...", false, false, null);

		api.getCommonYbNk(object.toString(), "5001","https://weixin.fund.example/miapp/APPNK.A0301./gateway?state=app" ,new NetCommonCallBack<String>() {
			@Override
			public void onSuccess(String response) {
				LogUtils.i("response", response);
				try {
					JSONObject object = new JSONObject(response);
					if ("000000".equals(object.getString("recode"))) {
						Type type1 = new TypeToken<ArrayList<CommonBean>>() {
						}.getType();
						datas = gson.fromJson(object.getString("result"), type1);
						if (datas.size() > 0) {
							// The name/info pairs are copied into fields on the handler's thread,
							// and then message 0 fills the views from those fields.
							handler.post(new Runnable() {
								@Override
								public void run() {
									for (int i = 0; i < datas.size(); i++) {
										String format = datas.get(i).getFormat();
										String name = datas.get(i).getName();
										// These four fields are taken whatever the item's format
										// is. If a name occurs more than once, the last item wins.
										if (name.equals("zjlx")) {
											zjlxhz = datas.get(i).getInfo();
										}
										if ("dwmc".equals(name)) {
											dwmc = datas.get(i).getInfo();
										}
										if ("superbankcode".equals(name)) {
											superbankcode = datas.get(i).getInfo();
										}
										if ("grzhye".equals(name)) {
											grzhye = datas.get(i).getInfo();
										}
										// These values are taken only from items whose format is
										// "2"; items with other formats leave them unchanged.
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
									handler.sendEmptyMessage(0);

								}
							});


						} else {
							// An empty result list only closes the dialog, so the basic-info views
							// and the house list are never filled.
							dialogdismiss();
						}

					} else {
						dialogdismiss();
						showMsgDialogFinish(ChsdtqActivity.this, object.getString("msg"));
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
	 * Each of the four inputs recalculates the amount to withdraw after every edit, including text
	 * set in code by getHistoryData.
	 */
	private void setTextChangeListener(){
		tqchbfbj_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}
			@Override
			public void afterTextChanged(Editable editable) {
				showShouldDrawamt();
			}
		});
		month_repay_num_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}
			@Override
			public void afterTextChanged(Editable editable) {
				showShouldDrawamt();
			}
		});
		month_repay_amount_eidt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}
			@Override
			public void afterTextChanged(Editable editable) {
				showShouldDrawamt();
			}
		});
		loan_balance_eidt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}
			@Override
			public void afterTextChanged(Editable editable) {
				showShouldDrawamt();
			}
		});
	}
	//应提取金额 = 提前偿还本金 + 还款月数 × 月还款额 + 贷款余额
	private void showShouldDrawamt() {
		String ahdrepayamt = tqchbfbj_edit.getText().toString().trim();
		String monthrepaymonc = month_repay_num_edit.getText().toString().trim();
		String monthrepayamt = month_repay_amount_eidt.getText().toString().trim();
		String loansum = loan_balance_eidt.getText().toString().trim();
		// Shows "0.00" when the prepaid principal and the balance are empty and at least one of
		// months and monthly amount is empty, since the product term is then zero.
		if ("".equals(ahdrepayamt) && ("".equals(monthrepaymonc) || "".equals(monthrepayamt)) &&"".equals(loansum)) {
			shoulddwawamtTxt.setText("0.00");
		} else {
			try {
				// Each empty field counts as 0, so a partial entry still yields a sum.
				Double ahd = (("".equals(ahdrepayamt)) || ahdrepayamt == null) ? 0 : Double.valueOf(ahdrepayamt);
				Double monthmo = (("".equals(monthrepaymonc)) || monthrepaymonc == null) ? 0 : Double.valueOf(monthrepaymonc);
				Double monthm = (("".equals(monthrepayamt)) || monthrepayamt == null) ? 0 : Double.valueOf(monthrepayamt);
				Double loanmo = (("".equals(loansum)) || loansum == null) ? 0 : Double.valueOf(loansum);
				// For example, prepaid 10000, 12 months at 2500 and a balance of 50000 give 10000
				// + 30000 + 50000 = 90000.0. Any non-numeric field shows "0.00" instead.
				double a = ahd+monthmo*monthm+loanmo;
				shoulddwawamtTxt.setText(a+"");
			} catch (NumberFormatException e) {
				shoulddwawamtTxt.setText("0.00");
			}
		}
	}

	/**
	 * Fetches the data declared earlier under sbh through the workflow endpoint named in wfTrcode,
	 * using code 9902.
	 */
	private void getHistoryData() {
		JSONObject object = new JSONObject();
		try {
			object.put("sbh", sbh);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, String> map = new HashMap<>();
		map.put("ybmapMessage", object.toString());
		map.put("wfTrcode", "api/apply/findBizData.wf");
		mprogressHUD = ProgressHUD.show(ChsdtqActivity.this, "加载中...", false, false, null);
		api.querySbHistoryData(map, "9902", new NetCommonCallBack<String>() {
			@Override
			public void onSuccess(String s) {
				LogUtils.i("response申报数据", s);
				dialogdismiss();
				try {
					JSONObject jsonObject = new JSONObject(s);
					// This endpoint reports success with returnCode "0", not "000000", and carries
					// its payload as a JSON string in "data".
					if ("0".equals(jsonObject.getString("returnCode"))) {
						LogUtils.i("response申报数据", "---------");
						JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
						if (jsonObject1.has("drawamt"))
							re_drawamt = jsonObject1.getString("drawamt");
						if (jsonObject1.has("chkchgreason"))
							re_chkchgreason = jsonObject1.getString("chkchgreason");
						if (jsonObject1.has("payeebankname"))
							re_payeebankname = jsonObject1.getString("payeebankname");
						if (jsonObject1.has("payeebankacc0"))
							re_payeebankacc0 = jsonObject1.getString("payeebankacc0");
						// Only the commercial-loan screen has editable fields to refill. Setting
						// them fires the text watchers, and the closing call recalculates once all
						// fields are set.
						if (flag == 1) {
							if (jsonObject1.has("monthrepayamt")) {
								re_monthrepayamt = jsonObject1.getString("monthrepayamt");
								month_repay_amount_eidt.setText(re_monthrepayamt);
							}
							if (jsonObject1.has("repaymonths")) {
								re_repaymonths = jsonObject1.getString("repaymonths");
								month_repay_num_edit.setText(re_repaymonths);
							}
							if (jsonObject1.has("ahdrepayamt")) {
								re_ahdrepayamt = jsonObject1.getString("ahdrepayamt");
								tqchbfbj_edit.setText(re_ahdrepayamt);
							}
							if (jsonObject1.has("ahdrepaydate")) {
								re_ahdrepaydate = jsonObject1.getString("ahdrepaydate");
								tqhkr_eidt.setText(re_ahdrepaydate);
							}
							if (jsonObject1.has("loansum")) {
								re_loansum = jsonObject1.getString("loansum");
								loan_balance_eidt.setText(re_loansum);
							}
							if (jsonObject1.has("field01"))
								re_field01 = jsonObject1.getString("field01");
							showShouldDrawamt();
						}
					} else {
						dialogdismiss();
						showMsgDialogFinish(ChsdtqActivity.this, jsonObject.getString("msg"));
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
		return R.layout.activity_chsdtq;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Closes this screen only when the next screen returns result code 100 for request 100;
		// other results leave it open.
		if(requestCode==100&&resultCode==100){
			finish();
		}
	}
}
