/*
 * Runs the last screen of a withdrawal that repays a commercial loan: it shows the amount and bank
 * passed in the launching Intent, checks the payee card, uploads supporting files and submits the
 * claim. initParams reads the extras, fills the views and wires every button. The card check sets
 * isEffective and effectiveCardNo, which the upload and submit handlers consult. Uploading fetches
 * or reuses field01, the archive key that the file-count check, the push and the declaration all
 * send. Submission is a chain of network callbacks that branches into SMS code checking or face
 * verification and rejoins the chain through handler.
 */
package com.melriza.nkgjj.ui.tq;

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
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.mobile.android.verify.sdk.ServiceFactory;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Base.SharedData;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.CommomDialog;
import com.melriza.nkgjj.common.Util.DateTimeUtil;
import com.melriza.nkgjj.common.Util.LogUtils;
import com.melriza.nkgjj.common.Util.SPUtils;
import com.melriza.nkgjj.common.Util.SmsTimeUtils;
import com.melriza.nkgjj.common.Util.StringUtils;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.ui.UploadFileActivity;
import com.melriza.nkgjj.ui.zccx.AdvisoryWebActivity;
import com.melriza.nkgjj.view.ProgressHUD;
import com.melriza.nkgjj.view.SelectView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * Relies on BaseActivity for api, mprogressHUD, dialogdismiss, the message dialogs and tranSeq.
 * Every network reply is parsed with org.json, and in most calls only recode "000000" counts as
 * success.
 */
public class ChsdtqResultActivity extends BaseActivity {

	private EditText accountNumberTxt;
	private Button submitBtn,testBtn,uploadBtn;
	private TextView withdrawalAmountTxt,bankAccountTxt,numberTxt,remindTxt;
	private LinearLayout chsdtqLayout,chgdtqLayout;
	
	/**
	 * Overwritten by getParamsByJson from the dpayamt and drawreasoncode2 keys of houseJson. Both
	 * stay empty when houseJson cannot be parsed or dpayamt is missing, because the first
	 * getString throws before either field is assigned.
	 */
	private String drawreasoncode1="",firstpayamtt="";
	/**
	 * Copied from Intent extras in initParams; getStringExtra returns null for an absent extra,
	 * which replaces these empty defaults. houseJson is the JSON object that firstStep uses as the
	 * base of its request, and field01 is the archive key shared by the upload and submission
	 * steps.
	 */
	private String houseJson="",inputamt="",grandTotal="",limit="",dwmc="",dwzh="",zjlxhz="",
			zjhm="",procode="",chkamt="",chkchgreason="",superbankcode="",field01="";
	/**
	 * Becomes true only when accountVerification gets recode "000000" with sysstate "0". The
	 * upload button requires it, while submit instead compares effectiveCardNo with the card
	 * field.
	 */
	private boolean isEffective=false;
	/**
	 * Shown in the agreement text and the submit toast until httpRequestGetTitle replaces it with
	 * a server title. Until then titleId is null, so tapping tv_xy only shows a toast.
	 */
	private String title = "注册协议";
	private String titleId;
	/**
	 * Set only by httpRequestGetSmTitle. While title_sm is still null, string concatenation puts
	 * the text "null" into the submit toast.
	 */
	private String titleId_sm;
	private String title_sm;
	private CheckBox cb_xy;
	private TextView tv_xy;
	private CheckBox cb_sm;
	private TextView tv_sm;
	private LinearLayout messageLy;
	private ImageView signTypeImg;
	private EditText messageEdit;
	private EditText signTypeEdit;
	private TextView sendTxt;
	private View line;
	/**
	 * Filled by a successful brushFace reply; doVerify hands both to the verification service, and
	 * checkBrushFace sends bizNo back to ask for the outcome.
	 */
	private String alipayurl;
	private String bizNo;
	private String metaInfo;
	private String bizCode;
	private String buyhousename1="";
	private String loanamt="";
	private String repaymode1="";
	private String commintamt="";
	/**
	 * Card field text captured when verification succeeded. Submit requires the field to still
	 * equal it, so editing the number after a check forces a new check.
	 */
	private String effectiveCardNo="";
	/**
	 * Phone number returned by getPhone. It stays empty until an SMS code has been requested, and
	 * submit refuses SMS verification while it is empty.
	 */
	private String handset="";
	private String month_repay_amount;
	private String month_repay_num;
	private String tqchbfbj;
	private String tqhkr;
	private String loan_balance;
	private String cltqxe;
	private String re_payeebankname;
	private String re_payeebankacc0;
	/**
	 * Request object built by firstStep and kept so declare can add the institution codes and
	 * field01 to it and nest it under ywsj.
	 */
	private JSONObject jsonCode;
	private double shoulddwawamt;

	/**
	 * The two choices offered by SelectView: SMS verification and face verification. The same
	 * literals are compared in the selector callbacks, in submit and in checkImgIsUpload, so
	 * changing one text means changing every comparison.
	 */
	private String[] signTypeArrays=new String[]{"短信验证","刷脸验证"};
	private String thFlag="";
	private String sbh="";
	
	@Override
	protected void initParams() {
		setTitle("偿还商业贷款提取");
		showBackwardView(true);
		showForwardView(true);
		// Sent before the extras are read; its reply arrives later, updates tv_xy and sends the
		// second agreement query.
		httpRequestGetTitle();
		houseJson=getIntent().getStringExtra("result");
		dwzh=getIntent().getStringExtra("dwzh");
		zjlxhz=getIntent().getStringExtra("zjlxhz");
		inputamt=getIntent().getStringExtra("inputamt");
		grandTotal=getIntent().getStringExtra("grandTotal");
		limit=getIntent().getStringExtra("limit");
		zjhm=getIntent().getStringExtra("zjhm");
		procode=getIntent().getStringExtra("procode");
		chkamt=getIntent().getStringExtra("chkamt");
		cltqxe=getIntent().getStringExtra("cltqxe");
		chkchgreason=getIntent().getStringExtra("chkchgreason");
		superbankcode=getIntent().getStringExtra("superbankcode");
		dwmc=getIntent().getStringExtra("dwmc");

		month_repay_amount=getIntent().getStringExtra("month_repay_amount");
		month_repay_num=getIntent().getStringExtra("month_repay_num");
		tqchbfbj=getIntent().getStringExtra("tqchbfbj");
		tqhkr=getIntent().getStringExtra("tqhkr");
		loan_balance=getIntent().getStringExtra("loan_balance");
		buyhousename1=getIntent().getStringExtra("buyhousename1");
		loanamt=getIntent().getStringExtra("loanamt");
		repaymode1=getIntent().getStringExtra("repaymode1");
		commintamt=getIntent().getStringExtra("commintamt");
		// Both calls must come after the extras they read are loaded. initData also writes into
		// views, so findView must already have assigned them.
		initData();
		getParamsByJson();
		thFlag=getIntent().getStringExtra("thFlag");
		// When thFlag is "1", the bank name, card number and field01 are prefilled from re_
		// extras. The bank name set by initData is replaced, although firstStep still sends
		// superbankcode as payeebankname. The card still has to be verified before submit, because
		// effectiveCardNo stays empty.
		if("1".equals(thFlag)){
			re_payeebankname=getIntent().getStringExtra("re_payeebankname");
			re_payeebankacc0=getIntent().getStringExtra("re_payeebankacc0");
			bankAccountTxt.setText(SharedData.getBankName(re_payeebankname));
			accountNumberTxt.setText(re_payeebankacc0);
			field01=getIntent().getStringExtra("re_field01");
		}

		testBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				accountVerification();
			}
		});
		uploadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a verified card may start the upload, since getField01 is the first step of
				// the upload chain.
				if(isEffective){
					getField01();
				}else {
					ToastUtils.showShort(ChsdtqResultActivity.this,"请先校验银行卡是否有效！");
				}
			}
		});

		tv_xy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the agreement page only after the title query has supplied an id.
				if(!StringUtils.isEmpty(titleId)){
					Intent intent = new Intent(ChsdtqResultActivity.this, AdvisoryWebActivity.class);
					intent.putExtra("title", title);
					intent.putExtra("titleId", titleId);
					startActivity(intent);
				}else {
					ToastUtils.showShort(ChsdtqResultActivity.this,"暂无注册协议！");
				}

			}
		});
		tv_sm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!StringUtils.isEmpty(titleId_sm)){
					Intent intent = new Intent(ChsdtqResultActivity.this, AdvisoryWebActivity.class);
					intent.putExtra("title", title_sm);
					intent.putExtra("titleId", titleId_sm);
					startActivity(intent);
				}else {
					ToastUtils.showShort(ChsdtqResultActivity.this,"暂无注册协议！");
				}

			}
		});
		signTypeImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectView selectView = new SelectView(ChsdtqResultActivity.this, new SelectView.SelectCallBack() {
					@Override
					public void getInfo(String info) {
						signTypeEdit.setText(info);
						// Choosing SMS shows the code row and cancels any countdown running on
						// sendTxt. Choosing face hides the row, and submit then ignores the code
						// field.
						if("短信验证".equals(info)){
							messageLy.setVisibility(View.VISIBLE);
							line.setVisibility(View.VISIBLE);
							SmsTimeUtils.cancel();
						}else {
							messageLy.setVisibility(View.GONE);
							line.setVisibility(View.GONE);
						}
					}
				});
				selectView.setList(Arrays.asList(signTypeArrays));
				selectView.show();
			}
		});
		// Tapping the text field opens the same selector as the image, so either view lets the
		// user pick the method.
		signTypeEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectView selectView = new SelectView(ChsdtqResultActivity.this, new SelectView.SelectCallBack() {
					@Override
					public void getInfo(String info) {
						signTypeEdit.setText(info);
						if("短信验证".equals(info)){
							messageLy.setVisibility(View.VISIBLE);
							line.setVisibility(View.VISIBLE);
							SmsTimeUtils.cancel();
						}else {
							messageLy.setVisibility(View.GONE);
							line.setVisibility(View.GONE);
						}
					}
				});
				selectView.setList(Arrays.asList(signTypeArrays));
				selectView.show();
			}
		});
		sendTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getPhone();
			}
		});
		// Submission chain, where each step starts the next only on success: the checks here, the
		// confirmation dialog, checkImgIsUpload, then checkCode or brushFace by the chosen method,
		// then pushToCore, firstStep and declare. The progress dialog opened in checkImgIsUpload
		// is dismissed when checkCode or brushFace opens its own.
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Compares against the number captured at verification time rather than
				// isEffective. It also clears isEffective, so the upload button is blocked too
				// until the card is checked again.
				if(!effectiveCardNo.equals(accountNumberTxt.getText().toString())){
					isEffective=false;
					ToastUtils.showShort(ChsdtqResultActivity.this,"请先校验银行卡是否有效！");
					return;
				}
				if(!cb_xy.isChecked()){
					Toast.makeText(ChsdtqResultActivity.this,"请阅读并同意《"+title+"》！",Toast.LENGTH_SHORT).show();
					return;
				}
				if(!cb_sm.isChecked()){
					Toast.makeText(ChsdtqResultActivity.this,"请阅读并同意《"+title_sm+"》！",Toast.LENGTH_SHORT).show();
					return;
				}
				if(StringUtils.isEmpty(signTypeEdit.getText().toString())){
					ToastUtils.showShort(ChsdtqResultActivity.this,"请选择验证方式！");
					return;
				}
				// handset is only set once getPhone succeeds, so this rejects submit when the user
				// never tapped send.
				if("短信验证".equals(signTypeEdit.getText().toString())&&StringUtils.isEmpty(handset)){
					ToastUtils.showShort(ChsdtqResultActivity.this,"请先获取短信验证码！");
					return;
				}
				if("短信验证".equals(signTypeEdit.getText().toString())&&StringUtils.isEmpty(messageEdit.getText().toString())){
					ToastUtils.showShort(ChsdtqResultActivity.this,"请输入验证码！");
					return;
				}
				String code=messageEdit.getText().toString().trim();
				// Rejects codes that StringUtils.isInteger does not accept. The trimmed value
				// checked here is the one checkCode reads again later.
				if("短信验证".equals(signTypeEdit.getText().toString())&&!StringUtils.isInteger(code)){
					ToastUtils.showShort(ChsdtqResultActivity.this,"短信验证码格式不正确！");
					return;
				}

				// Nothing is sent unless the user confirms the pledge dialog; cancelling only
				// closes it.
				new CommomDialog(ChsdtqResultActivity.this, R.style.dialog, "本人承诺，所提交的全部信息（包括但不限于录入的数据、影像文件等）真实、准确。请确认是否同意以上内容并继续提交？", new CommomDialog.OnCloseListener() {
					@Override
					public void onClick(Dialog dialog, boolean confirm) {
						dialog.dismiss();
						if (confirm) {
							checkImgIsUpload();
						}
					}
				}).setTitle("确认提示:").show();
			}
		});
	}

	/**
	 * Shows the amount, the bank name looked up from superbankcode and the ID number; the bank
	 * line may be replaced later by the thFlag branch.
	 */
	private void initData(){
		withdrawalAmountTxt.setText(chkamt);
		String bankName = SharedData.getBankName(superbankcode);
		bankAccountTxt.setText(bankName);
		numberTxt.setText(zjhm);
	}
	/**
	 * Extracts the down-payment amount and the reason code from houseJson. A parse failure is only
	 * logged, so firstStep then sends empty strings for these values.
	 */
	private void getParamsByJson() {
		JSONObject jsonObject_chgd = null;
		try {
			jsonObject_chgd = new JSONObject(houseJson);
			firstpayamtt=jsonObject_chgd.getString("dpayamt");
			drawreasoncode1=jsonObject_chgd.getString("drawreasoncode2");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void findView() {
		cb_xy = (CheckBox) findViewById(R.id.cb_xy);
		tv_xy = (TextView) findViewById(R.id.tv_xy);
		cb_sm = (CheckBox) findViewById(R.id.cb_sm);
		tv_sm = (TextView) findViewById(R.id.tv_sm);
		// The second agreement checkbox is made visible here because the layout is shared; its
		// label text arrives from httpRequestGetSmTitle.
		cb_sm.setVisibility(View.VISIBLE);
		SpannableStringBuilder ssd = new SpannableStringBuilder("本人已认真阅读并同意《"+title+"》");
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLACK);
		// The span covers characters 0 to 10, the ten-character fixed prefix before the opening
		// bracket, so it stays black while the bracketed title keeps the view's own color. The
		// title queries reuse the same range.
		ssd.setSpan(colorSpan, 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_xy.setText(ssd);
		
		withdrawalAmountTxt=(TextView) findViewById(R.id.chgdtq_result_withdrawal_amount);
		bankAccountTxt=(TextView) findViewById(R.id.chgdtq_result_bank_account);
		numberTxt=(TextView) findViewById(R.id.chgdtq_result_number);
		accountNumberTxt=(EditText) findViewById(R.id.chgdtq_result_account_number);
		testBtn=(Button) findViewById(R.id.chsdtq_result_test);
		submitBtn=(Button) findViewById(R.id.chsdtq_result_submit);
		uploadBtn=(Button) findViewById(R.id.chsdtq_result_upload);
		chsdtqLayout=(LinearLayout) findViewById(R.id.chsdtq_result_layout);
		chgdtqLayout=(LinearLayout) findViewById(R.id.chgdtq_result_layout);
		remindTxt=(TextView) findViewById(R.id.chsdtq_result_remind);
		// The layout holds sections for two screens; this one hides the chgdtq section and shows
		// the chsdtq section, the submit button and the reminder.
		chgdtqLayout.setVisibility(View.GONE);
		chsdtqLayout.setVisibility(View.VISIBLE);
		submitBtn.setVisibility(View.VISIBLE);
		remindTxt.setVisibility(View.VISIBLE);
		messageLy = (LinearLayout) findViewById(R.id.grjbxxbg_message_ly);
		line = findViewById(R.id.grjbxxbg_message_line);
		sendTxt = (TextView) findViewById(R.id.grjbxxbg_send);
		signTypeImg = (ImageView) findViewById(R.id.grjbxxbg_select_sms);
		messageEdit = (EditText) findViewById(R.id.grjbxxbg_message);
		signTypeEdit = (EditText) findViewById(R.id.grjbxxbg_sms_type);
	}

	/**
	 * Checks the entered card against the account holder's name, ID and bank code. Only recode
	 * "000000" together with sysstate "0" marks the card valid; every other reply, or an exception
	 * while parsing, leaves isEffective false.
	 */
	private void accountVerification() {// 银行账号校验
		final String bankaccnum = accountNumberTxt.getText().toString();
		if(StringUtils.isEmpty(bankaccnum)){
			ToastUtils.showShort(this,"银行卡账户不能为空！");
			return;
		}
		JSONObject objectJson = new JSONObject();
		try {
			// The name comes from BaseApp's user name, while firstStep later sends getAccname as
			// the payee name.
			objectJson.put("bankaccnm",BaseApp.getInstance().getUserName());
			objectJson.put("bankaccnum",bankaccnum);
			objectJson.put("bankcode",superbankcode);
			objectJson.put("certinum",zjhm);
			objectJson.put("certitype",zjlxhz);
			objectJson.put("type","1");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		Map<String, String> params = new HashMap<>();
		params.put("ybmapMessage", objectJson.toString());

		mprogressHUD = ProgressHUD.show(ChsdtqResultActivity.this, "加载中...", false, false, null);
		api.getYhkjx(params, "5894", new NetCommonCallBack<String>() {
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				dialogdismiss();
				isEffective = false;
			}

			@Override
			public void onSuccess(String result) {
				LogUtils.i("response", result);
				dialogdismiss();
				try {
					JSONObject jsonObject = new JSONObject(result);
					if ("000000".equals(jsonObject.getString("recode"))) {
						if (jsonObject.has("sysstate")) {
							if ("0".equals(jsonObject.getString("sysstate"))) {
								isEffective = true;
								// Stores the field's text when the reply arrives; submit later
								// compares the field with this value.
								effectiveCardNo=accountNumberTxt.getText().toString();
								Toast.makeText(ChsdtqResultActivity.this, "银行卡有效", Toast.LENGTH_SHORT).show();
							} else {
								isEffective = false;
								showMsgDialogDismiss(ChsdtqResultActivity.this, jsonObject.getString("bankresdinfo"));
							}
						} else {
							isEffective = false;
							showMsgDialogDismiss(ChsdtqResultActivity.this, jsonObject.getString("bankresdinfo"));
						}
					} else {
						isEffective=false;
						Toast.makeText(ChsdtqResultActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e2) {
					isEffective=false;
				}
			}
		});
	}

	/**
	 * Sums the repayment figures into the amount firstStep reports as shoulddwawamt. Each
	 * non-empty value must parse as a number. For example, tqchbfbj "10000", month_repay_num "3",
	 * month_repay_amount "2500.5" and loan_balance "50000" give 10000 + 7501.5 + 50000 = 67501.5.
	 */
	private double getShoulddwawamt() {
		double d=0;
		// A prepayment of zero or less is skipped; the monthly and balance terms are added without
		// any sign check.
		if(!StringUtils.isEmpty(tqchbfbj)&&Double.parseDouble(tqchbfbj)>0){
			d = d + Double.parseDouble(tqchbfbj);
		}
		// The monthly term is added only when both the count and the amount are present; if either
		// is empty, the term contributes nothing.
		if(!StringUtils.isEmpty(month_repay_num)&&!StringUtils.isEmpty(month_repay_amount)){
			d = d + Double.parseDouble(month_repay_num) * Double.parseDouble(month_repay_amount);
		}
		if(!StringUtils.isEmpty(loan_balance)){
			d = d +Double.parseDouble(loan_balance);
		}
		return d;
	}
	
	/**
	 * Submits the withdrawal data itself and runs only after pushToCore succeeds. On recode
	 * "000000" it continues to declare; any other code, a parse error or a network error closes
	 * the progress dialog.
	 */
	private void firstStep(String url,String transcode) {
		shoulddwawamt=getShoulddwawamt();
		Map<String, String> params = new HashMap<>();
		try {
			// Starts from the whole houseJson object, so keys not overwritten below reach the
			// server unchanged.
			JSONObject objectJson = new JSONObject(houseJson);
			objectJson.put("accname", BaseApp.getInstance().getAccname());
			objectJson.put("accnum", BaseApp.getInstance().getSurplusAccount());
			objectJson.put("ahdrepayamt", tqchbfbj);
			objectJson.put("ahdrepaydate", tqhkr);
			objectJson.put("certinum", zjhm);
			objectJson.put("certitype", zjlxhz);
			objectJson.put("chkamt", chkamt);
			objectJson.put("chkchgreason", chkchgreason);
			objectJson.put("dbflag", "1");
			objectJson.put("drawamt", chkamt);
			objectJson.put("uplimitamt", cltqxe);
			objectJson.put("uplimitamtt", cltqxe);
			objectJson.put("drawreason", "002");
			objectJson.put("drawreason1", "1");
			objectJson.put("drawreason2", "5");
			objectJson.put("drawreason3", "1");
			objectJson.remove("drawreasoncode1");
			objectJson.remove("monthrepayamt");
			objectJson.remove("shoulddwawamt");
			objectJson.remove("repaymonths");
			objectJson.remove("firstpayamt");
			objectJson.put("drawreasoncode1", drawreasoncode1);
			objectJson.put("monthrepayamt", month_repay_amount);
			objectJson.put("repaymonths", month_repay_num);
			// Appending a double to a string yields Java's default form, "67501.5" for the example
			// above, but exponent form from ten million upward, for example "1.0E7".
			objectJson.put("shoulddwawamt", shoulddwawamt+"");
			objectJson.put("shoulddwawamtt", shoulddwawamt+"");
			objectJson.put("firstflag", "1");
			objectJson.put("inputamt", inputamt);
			objectJson.put("maxlimit", limit);
			objectJson.put("totaldrawamt", grandTotal);
			objectJson.put("firstpayamt", firstpayamtt);
			objectJson.put("firstpayamtt", firstpayamtt);
			objectJson.put("loansum", loan_balance);
			objectJson.put("paperrelation", "2");
			// The payee account is read from the field at submit time; submit already required it
			// to match effectiveCardNo.
			objectJson.put("payeebankacc0", accountNumberTxt.getText().toString());
			objectJson.put("payeebankaccnm0", BaseApp.getInstance().getAccname());
			objectJson.put("payeebankname", superbankcode);
			objectJson.put("procode", procode);
			objectJson.put("unitaccnum", dwzh);
			objectJson.put("settlemode", "5");
			objectJson.put("stepseqno", "5");
			objectJson.put("buyhousename1", buyhousename1);
			objectJson.put("loanamt", loanamt);
			objectJson.put("repaymode1", repaymode1);
			objectJson.put("commintamt", commintamt);
			// Kept for declare, which adds further keys to this same object before nesting it.
			jsonCode = objectJson;
			params.put("ybmapMessage", objectJson.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		api.getGmzzzftq(params, url, transcode, new NetCommonCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.i("response", result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					if ("000000".equals(jsonObject.getString("recode"))) {
						declare();
					}else{
						dialogdismiss();
						Toast.makeText(ChsdtqResultActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					dialogdismiss();
					ToastUtils.showShort(ChsdtqResultActivity.this,"网络请求失败！");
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
	 * Files the declaration that completes the chain, wrapping the firstStep object as ywsj
	 * together with the applicant's name, ID, account and institution code. This reply reports
	 * success as returnCode "0" rather than recode.
	 */
	private void declare() {
		JSONObject objectJson = new JSONObject();
		try {
			objectJson.put("wtlcbh", "WFSDTQ01");
			objectJson.put("jglx", "1");
			// These keys are added to the shared jsonCode object, so they appear both inside ywsj
			// and at the top level.
			jsonCode.put("zdjg", BaseApp.getInstance().getInstcode());
			jsonCode.put("indiinstcode", BaseApp.getInstance().getInstcode());
			jsonCode.put("instcode", BaseApp.getInstance().getInstcode());
			jsonCode.put("field01", field01);
			objectJson.put("field01", field01);
			objectJson.put("ywsj", jsonCode);
			objectJson.put("qdbs", "app");
			objectJson.put("sbrxm", BaseApp.getInstance().getAccname());
			objectJson.put("yhbs", "0");
			objectJson.put("sbrzjhm", zjhm);
			objectJson.put("sbrzh", BaseApp.getInstance().getSurplusAccount());
			objectJson.put("rwlx", "1");
			objectJson.put("isScan", "0");
			objectJson.put("title", "偿还商贷提取");
			objectJson.put("zdjg", BaseApp.getInstance().getInstcode());
			objectJson.put("indiinstcode", BaseApp.getInstance().getInstcode());
			objectJson.put("instcode", BaseApp.getInstance().getInstcode());
			objectJson.put("slh", "0");
			objectJson.put("buyhousename1", buyhousename1);
			objectJson.put("loanamt", loanamt);
			objectJson.put("repaymode1", repaymode1);
			objectJson.put("commintamt", commintamt);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Map<String, String> params = new HashMap<>();
		params.put("ybmapMessage", objectJson.toString());
		
		
		api.getGmzzzftq_sb(params, "9901", new NetCommonCallBack<String>() {
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				dialogdismiss();
			}
			
			@Override
			public void onSuccess(String result) {
				LogUtils.i("response", result);
				// The progress dialog is closed before the reply is parsed, so an unreadable reply
				// ends the chain silently.
				dialogdismiss();
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("returnCode")) {
						if ("0".equals(jsonObject.getString("returnCode"))) {
							if(jsonObject.has("TranSeq")){
								// tranSeq is kept only when the reply includes TranSeq.
								tranSeq=jsonObject.getString("TranSeq");
							}
							showMsgDialogFinish(ChsdtqResultActivity.this,"操作成功！");
						}else {
							showMsgDialogDismiss(ChsdtqResultActivity.this,jsonObject.getString("msg"));
						}
					}else {
						showMsgDialogDismiss(ChsdtqResultActivity.this,jsonObject.getString("msg"));
					}
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Asks the server for an archive key for this claim, sending the date, business code, ID,
	 * amount, account and employer name. An existing field01 is kept, so later uploads and the
	 * submission checks all use the same key.
	 */
	private void getField01(){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("field02", DateTimeUtil.dataToStr(null, "yyyy-MM-dd"));
			jsonObject.put("field03", "050002_WT");
			jsonObject.put("field04", zjhm);
			jsonObject.put("field05", chkamt);
			jsonObject.put("field06", BaseApp.getInstance().getSurplusAccount());
			jsonObject.put("field07", BaseApp.getInstance().getAccname());
			jsonObject.put("field08", dwmc);
			jsonObject.put("instcode", BaseApp.getInstance().getInstcode());
			jsonObject.put("centerid", "app");
			jsonObject.put("flag", "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, String> params = new HashMap<>();
		params.put("ybmapMessage", jsonObject.toString());

		// This progress dialog stays open through uploadImg and is closed by its callbacks or by a
		// failure here.
		mprogressHUD = ProgressHUD.show(ChsdtqResultActivity.this,"加载中...",false, false,null);
		api.getfield01(params, "5110", new NetCommonCallBack<String>() {
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				dialogdismiss();
			}

			@Override
			public void onSuccess(String result) {
				LogUtils.i("response", result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					if ("000000".equals(jsonObject.getString("recode"))) {
						// A key prefilled from re_field01 or obtained by an earlier upload is not
						// replaced.
						if("".equals(field01)){
							field01=jsonObject.getString("field01");
						}
						uploadImg(field01);
					} else {
						dialogdismiss();
						Toast.makeText(ChsdtqResultActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					dialogdismiss();
				}
			}
		});
	}

	/**
	 * Builds the scan parameters as one query-style string beginning with "&" and posts it as
	 * addr. On recode "000000" it opens UploadFileActivity on the returned biturl, where the files
	 * are actually uploaded.
	 */
	private void uploadImg(String field01) {
		// Values are appended as plain text without encoding. time holds the current epoch
		// milliseconds, so each request string differs.
		StringBuffer sb = new StringBuffer()
				.append("&mode=scan")
				.append("&aj_name="+BaseApp.getInstance().getAccname())
				.append("&aj_date="+DateTimeUtil.dataToStr(null,"yyyyMMdd"))
				.append("&business_code=050002_WT")
				.append("&aj_branch="+ BaseApp.getInstance().getInstcode())
				.append("&aj_scanbranch="+BaseApp.getInstance().getInstcode())
				.append("&field01="+field01)
				.append("&field02="+DateTimeUtil.dataToStr(null,"yyyyMMdd"))
				.append("&field03="+"050002_WT")
				.append("&field04="+zjhm)
				.append("&field05="+dwzh)
				.append("&field06="+BaseApp.getInstance().getSurplusAccount())
				.append("&field07="+BaseApp.getInstance().getAccname())
				.append("&field08="+dwmc)
				.append("&user="+"app")
				.append("&time="+System.currentTimeMillis());

		Map<String, String> params = new HashMap<>();
		params.put("addr", sb.toString());
		api.getUploadImg(params, "", new NetCommonCallBack<String>() {
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				dialogdismiss();
			}
			@Override
			public void onSuccess(String result) {
				LogUtils.i("response", result);
				dialogdismiss();
				try {
					JSONObject jsonObject = new JSONObject(result);
					if ("000000".equals(jsonObject.getString("recode"))) {
						Intent intent = new Intent(ChsdtqResultActivity.this, UploadFileActivity.class);
						intent.putExtra("url",jsonObject.getString("biturl"));
						startActivity(intent);
					} else {
						showMsgDialogDismiss(ChsdtqResultActivity.this, jsonObject.getString("msg"));
					}
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Asks the archive server how many files are stored under field01. Only code "1" with data
	 * above zero moves on to the chosen verification; otherwise the user is told nothing was
	 * uploaded. The progress dialog opened here stays up until checkCode or brushFace replaces it.
	 */
	private void checkImgIsUpload() {
		// Sends the same three form fields as pushToCore, so the count is taken under the same
		// field01 that the push uses.
		RequestParams params = new RequestParams("https://archive.fund.example/RSMemoryAction.do?action=AjaxAction&ajaxactioncode=GetFileNumAction&vailduserlogin=false");
		params.addBodyParameter("business_code","050002_WT");
		params.addBodyParameter("field01",field01);
		params.addBodyParameter("user", "app");

		mprogressHUD = ProgressHUD.show(ChsdtqResultActivity.this,"加载中...",false, false,null);
		api.checkImgIsUpload(params, new NetCommonCallBack<String>() {

			@Override
			public void onSuccess(String result) {
				LogUtils.i("response", result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("code")){
						if("1".equals(jsonObject.getString("code"))){
							if(jsonObject.getInt("data")>0){
								// If the method matches neither literal, nothing further runs; the
								// selector only ever sets one of the two.
								if("短信验证".equals(signTypeEdit.getText().toString())){
									checkCode();
								}else if("刷脸验证".equals(signTypeEdit.getText().toString())){
									brushFace();
								}
							}else {
								dialogdismiss();
								Toast.makeText(ChsdtqResultActivity.this,"您还没有上传文件！",Toast.LENGTH_SHORT).show();
							}
						}else {
							dialogdismiss();
							Toast.makeText(ChsdtqResultActivity.this,"您还没有上传文件！",Toast.LENGTH_SHORT).show();
						}
					}else {
						dialogdismiss();
						Toast.makeText(ChsdtqResultActivity.this,"您还没有上传文件！",Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					dialogdismiss();
					ToastUtils.showShort(ChsdtqResultActivity.this,"数据获取失败！");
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
	 * Tells the archive server that the files under field01 are complete. Code "1" continues to
	 * firstStep with transcode 7008; another code shows the server's message field, which here is
	 * named message rather than msg.
	 */
	private void pushToCore() {
		RequestParams params = new RequestParams("https://archive.fund.example/RSMemoryAction.do?action=AjaxAction&ajaxactioncode=CheckUpDataAction&vailduserlogin=false");
		params.addBodyParameter("business_code","050002_WT");
		params.addBodyParameter("field01",field01);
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
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("code")){
						if("1".equals(jsonObject.getString("code"))){
							firstStep("https://portal.fund.example/miapp/APPNK.A0806./gateway?state=app","7008");
						}else{
							dialogdismiss();
							ToastUtils.showShort(ChsdtqResultActivity.this,jsonObject.getString("message"));
						}
					}else {
						dialogdismiss();
						ToastUtils.showShort(ChsdtqResultActivity.this,"图片上传失败！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Loads the registration agreement list with classification 09 and shows its title in tv_xy.
	 * When the list is not empty, it also queries the second agreement.
	 */
	private void httpRequestGetTitle() {
		Map<String, String> params = new HashMap<>();
		params.put("classification","09");
		params.put("pagenum","0");
		params.put("pagerows","10");
		params.put("keyword","");
		api.getRelatedQuery(params, "5522", new NetCommonCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.i("response", result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					if ("000000".equals(jsonObject.getString("recode"))) {
						JSONArray jsonArray = jsonObject.getJSONArray("result");
						// Each item overwrites titleId and title, so the last item wins.
						// httpRequestGetSmTitle is called once per item, and not at all for an
						// empty list.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject1 = jsonArray.getJSONObject(i);
							titleId = jsonObject1.getString("titleId");
							title = jsonObject1.getString("title");
							String text ="本人已认真阅读并同意《"+title+"》";
							SpannableStringBuilder ssd = new SpannableStringBuilder(text);
							ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLACK);
							ssd.setSpan(colorSpan, 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							tv_xy.setText(ssd);
							httpRequestGetSmTitle();
							LogUtils.i("response", jsonObject1.getString("title"));
						}
					} else {
						ToastUtils.showShort(ChsdtqResultActivity.this, jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				ToastUtils.showShort(ChsdtqResultActivity.this,"网络连接失败！");
			}
		});
	}

	/**
	 * Same query with classification 10 for the second agreement shown in tv_sm. A server error
	 * code here opens a dialog, while the first query only shows a toast.
	 */
	private void httpRequestGetSmTitle() {
		Map<String, String> params = new HashMap<>();
		params.put("classification","10");
		params.put("pagenum","0");
		params.put("pagerows","10");
		params.put("keyword","");
		api.getRelatedQuery(params, "5522", new NetCommonCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.i("response", result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					if ("000000".equals(jsonObject.getString("recode"))) {
						JSONArray jsonArray = jsonObject.getJSONArray("result");
						// As in the first query, the last item in the list supplies titleId_sm and
						// title_sm.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject1 = jsonArray.getJSONObject(i);
							titleId_sm = jsonObject1.getString("titleId");
							title_sm = jsonObject1.getString("title");
							String text ="本人已认真阅读并同意《"+title_sm+"》";
							SpannableStringBuilder ssd = new SpannableStringBuilder(text);
							ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLACK);
							ssd.setSpan(colorSpan, 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							tv_sm.setText(ssd);
							LogUtils.i("response", jsonObject1.getString("title"));
						}
					} else {
						showMsgDialogDismiss(ChsdtqResultActivity.this, jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				ToastUtils.showShort(ChsdtqResultActivity.this,"网络连接失败！");
			}
		});
	}

	/**
	 * First half of sending an SMS code: it looks up the user's registered phone by ID number and,
	 * on success, stores it in handset and calls obtainMsgCode, which closes this progress dialog.
	 */
	private void getPhone() {
		JSONObject objectJson = new JSONObject();
		try {
			objectJson.put("certinum",BaseApp.getInstance().getUserId_2());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		Map<String, String> params = new HashMap<>();
		params.put("ybmapMessage", objectJson.toString());

		mprogressHUD = ProgressHUD.show(ChsdtqResultActivity.this, "发送中...", false, false	, null);
		api.getPhone(params, "6020", new NetCommonCallBack<String>() {
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				dialogdismiss();
			}

			@Override
			public void onSuccess(String result) {
				LogUtils.i("response", result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (!jsonObject.has("recode")) {
						dialogdismiss();
						ToastUtils.showLong(ChsdtqResultActivity.this, "数据获取失败！");
					}
					// The phone number saved here is used both for sending the code and later in
					// checkCode.
					if ("000000".equals(jsonObject.getString("recode"))) {// 获取手机号成功
						handset = jsonObject.getString("handset");
						obtainMsgCode();
					} else {// 获取手机号失败
						dialogdismiss();
						showMsgDialogDismiss(ChsdtqResultActivity.this,jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Requests an SMS code for handset. Every parameter is encrypted with BaseApp's aes. On
	 * success it starts the resend countdown on sendTxt.
	 */
	private void obtainMsgCode() {
		Map<String, String> params = new HashMap<>();
		params.put("bodyCardNumber", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getUserId_2()));
		params.put("tel", BaseApp.getInstance().aes.encrypt(handset));
		params.put("ischeck", BaseApp.getInstance().aes.encrypt("3"));

		api.obtainMsgCode(params, "5088", new NetCommonCallBack<String>() {
			@Override
			public void onFinished() {
				super.onFinished();
				dialogdismiss();
			}

			@Override
			public void onSuccess(String result) {
				dialogdismiss();
				LogUtils.i("response", result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					if ("000000".equals(jsonObject.getString("recode"))) {
						ToastUtils.showShort(ChsdtqResultActivity.this, "发送成功");
						SmsTimeUtils.startCountdown(sendTxt);
					} else {
						showMsgDialogDismiss(ChsdtqResultActivity.this,jsonObject.getString("msg"));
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
	 * Starts face verification: it gathers the SDK's bizCode and metaInfo and asks the server for
	 * a certify URL and bizNo. It then posts message 50 so that handler calls doVerify.
	 */
	private void brushFace() {
		Map<String, String> params = new HashMap<>();
		bizCode = ServiceFactory.build().getBizCode(this);
		// Any SDK code containing ALIPAY is replaced by FACE_SDK before sending; doVerify repeats
		// the same substitution.
		if(bizCode.contains("ALIPAY")){
			bizCode="FACE_SDK";
		}
		metaInfo = ServiceFactory.build().getMetaInfo(this);
		params.put("bizCode",bizCode);
		params.put("metaInfo", metaInfo);
		params.put("name", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getUserName()));
		params.put("cardno", BaseApp.getInstance().getUserId_2());

		// Closes the dialog from checkImgIsUpload before opening its own, so only one progress
		// dialog is tracked in mprogressHUD.
		dialogdismiss();
		mprogressHUD = ProgressHUD.show(ChsdtqResultActivity.this, "加载中...",	false, false, null);
		api.brushFace(params, "", new NetCommonCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				dialogdismiss();
				LogUtils.i("response", result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					if ("000000".equals(jsonObject.getString("recode"))) {
						alipayurl = jsonObject.getString("certifyUrl");
						bizNo = jsonObject.getString("bizNo");
						// bizNo is also stored in BaseApp, in addition to this field, so it is
						// available outside this activity.
						BaseApp.getInstance().setBizNo(bizNo);
						handler.sendEmptyMessage(50);
					} else {
						showMsgDialogDismiss(ChsdtqResultActivity.this, jsonObject.getString("msg"));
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
	 * Created with a field initializer, so it runs messages on the thread that builds the
	 * activity. Message 50 starts the SDK if a URL was received, and message 51 resumes the
	 * submission chain after a passed face check.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 50:
					if(alipayurl!=null&&!"".equals(alipayurl)){
						doVerify(alipayurl);
					}
					break;
				case 51:
					pushToCore();
					break;
				default:
					break;
			}
			return false;
		}
	});
	private boolean waitForResult = false;
	/**
	 * Launches the face-verification service with the certify URL, bizNo and bizCode. Status 9000
	 * in the callback checks the result at once, status 9001 only sets waitForResult, and any
	 * other status shows a cancelled toast.
	 */
	private void doVerify(String url) {
		com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
		try {
			json.put("url", alipayurl);
			json.put("certifyId", bizNo);
			bizCode = ServiceFactory.build().getBizCode(this);
			if(bizCode.contains("ALIPAY")){
				bizCode="FACE_SDK";
			}
			json.put("bizCode", bizCode);
		} catch (com.alibaba.fastjson.JSONException e) {
			e.printStackTrace();
		}
		LogUtils.i("启动刷脸服务=====","url===="+alipayurl+"\nbizNo====="+bizNo+"\nbizCode====="+bizCode);
		// Saves schme as "chsdtq" before starting the service; onNewIntent clears it again when
		// the activity is brought back.
		SPUtils.save(getApplicationContext(), "schme", "chsdtq");
		ServiceFactory.build().startService(this, json, result -> {
			String resultStatus = result.get("resultStatus");
			if("9001".equals(resultStatus)){
				waitForResult = true;
			}else if("9000".equals(resultStatus)){//成功
				checkBrushFace();
			}else{
				ToastUtils.showShort(this, "取消认证");
			}
		});
	}

	private boolean hasApplication() {
		PackageManager packageManager = getPackageManager();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("alipays://"));
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
		return list != null && list.size() > 0;
	}

	/**
	 * Entered when the activity receives a new Intent. It clears the saved schme value and asks
	 * the server for the face result, without looking at the Intent itself.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		SPUtils.save(getApplicationContext(), "schme", "");
		checkBrushFace();
	}

	/**
	 * Asks the server whether the face check for bizNo passed; bizno is omitted when bizNo is
	 * empty. A passed result posts message 51, so pushToCore runs on handler's thread afterwards.
	 */
	private void checkBrushFace() {
		Map<String, String> params = new HashMap<>();
		if(!StringUtils.isEmpty(bizNo)){
			params.put("bizno", bizNo);
		}

		mprogressHUD = ProgressHUD.show(ChsdtqResultActivity.this,"加载中...",false, false,null);
		api.checkBrushFace(params, "", new NetCommonCallBack<String>() {
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				dialogdismiss();
			}

			@Override
			public void onSuccess(String result) {
				LogUtils.i("response", result);
				dialogdismiss();
				try {
					JSONObject jsonObject = new JSONObject(result);
					// passed is read as a string and parsed, so only "true" in any letter case
					// counts as passed.
					if ("000000".equals(jsonObject.getString("recode"))) {
						//passed为true表示认证通过，否则原因在failed_reason字段
						if (Boolean.parseBoolean(jsonObject.getString("passed"))) {
							//检测成功---走原流程
							handler.sendEmptyMessage(51);
						} else {
							showMsgDialogDismiss(ChsdtqResultActivity.this,jsonObject.getString("failed_reason"));
						}
					}else{
						ToastUtils.showShort(ChsdtqResultActivity.this, "认证失败");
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

	/**
	 * Verifies the SMS code against handset, sending both encrypted. On success it goes straight
	 * to pushToCore; otherwise it shows the server's message.
	 */
	private void checkCode() {
		String code=messageEdit.getText().toString().trim();

		Map<String, String> params = new HashMap<>();
		params.put("tel", BaseApp.getInstance().aes.encrypt(handset));
		params.put("checkcode", BaseApp.getInstance().aes.encrypt(code));

		// Replaces the dialog from checkImgIsUpload, as brushFace does.
		dialogdismiss();
		mprogressHUD = ProgressHUD.show(ChsdtqResultActivity.this,"加载中...",false, false,null);
		api.checkMsgCode(params, "5112", new NetCommonCallBack<String>() {
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				dialogdismiss();
			}

			@Override
			public void onSuccess(String result) {
				dialogdismiss();
				LogUtils.i("response--checkCode", result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					if ("000000".equals(jsonObject.getString("recode"))) {
						pushToCore();
					} else {
						showMsgDialogDismiss(ChsdtqResultActivity.this,jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.showShort(ChsdtqResultActivity.this,"网络请求失败！");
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
	 * Uses the layout shared with the related chgdtq screen, whose sections findView switches.
	 */
	@Override
	protected int getLayout() {
		return R.layout.activity_chgdtq_result;
	}

}
