/*
 * Base class for the app's activities. onCreate fixes portrait orientation, builds the content
 * area, registers the activity with KActivityStack, creates a NetApi, and only then calls the
 * subclass's findView and initParams, so subclass views already exist when those run. Every layout
 * except login and main is placed inside a shared container with a title bar, which the title and
 * content helpers here write to. While a user id is set, a one-second timer compares the time of
 * the last touch with a three-minute limit and, once it is passed, clears the session in BaseApp
 * and sends the user back to MainActivity. Subclasses also get message dialogs, a progress HUD,
 * name-to-code lookup tables, input checks, and empty permission hooks they can override.
 */
package com.melriza.nkgjj.common.Base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.common.Net.NetApi;
import com.melriza.nkgjj.common.Util.GlobalParams;
import com.melriza.nkgjj.common.Util.HcpUtil;
import com.melriza.nkgjj.common.Util.KActivityStack;
import com.melriza.nkgjj.common.Util.LogUtils;
import com.melriza.nkgjj.common.Util.MyDialog1;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.ui.MainActivity;
import com.melriza.nkgjj.view.ProgressHUD;

import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class BaseActivity extends AppCompatActivity implements GlobalParams {
	/**
	 * 标题栏对象
	 */
	protected RelativeLayout actionBarLayout;
	protected ImageView home;
	protected ImageView back;
	protected TextView more;
	protected ImageView title_logo;
	protected TextView title;

	protected FrameLayout mContentLayout;

	protected MyDialog1 dialog, dialog1, dialog2;
	public ProgressHUD mprogressHUD;
	private boolean isCreate = false;

	public NetApi api;

	InputMethodManager inputMethodManager;

	public Gson gson = new Gson();

	private Timer countDownTimer;
	private MyTimerTask myTimerTask;
	/**
	 * Idle limit in milliseconds: 1000 * 60 * 3 = 180000, three minutes without a touch.
	 */
	private long exitTime = 1000 * 60 * 3;
	/**
	 * Written on the UI thread by dispatchTouchEvent and startTimer, and read on the Timer's own
	 * thread by MyTimerTask.
	 */
	private long mLastActionTime;

	/**
	 * Read when the button is clicked in showMsgDialogFinishHcp, not when the dialog is built, so
	 * a value set while the dialog is open is the one that gets sent.
	 */
	public String tranSeq = "";
	/**
	 * Parallel to arrBankCode: the name at index i pairs with the code at index i, so both arrays
	 * must keep the same length and order.
	 */
	public String[] arrBankName = {"建行", "工行 ", "农行", "中行", "交行", "招行",
			"光大", "浦发", "中信", "齐鲁", "兴业", "平安", "民生", "华夏"};
	public String[] arrBankCode = {"01", "02", "03", "04", "05", "06", "07", "08",
			"09", "10", "11", "12", "13", "14"};

	/**
	 * Parallel to arrZjlxCode. Index 0 pairs an empty name with an empty code.
	 */
	public String[] arrZjlx = {"", "身份证", "军官证", "护照", "外国人永久居留证", "其他"};
	public String[] arrZjlxCode = {"", "01", "02", "03", "04", "99"};

	//提取人关系
	public String[] arrYcqrgx = {"请选择", "本人", "配偶", "父母", "子女"};
	/**
	 * Parallel to arrYcqrgx. "请选择" maps to -1, and getYcqrgxCode turns these ints into strings.
	 */
	public int[] arrYcqrgxCode = {-1, 0, 1, 2, 3};

	//提取原因名称
	public String[] drawReasonName = {"购买住房", "建造翻建大修", "偿还公贷", "偿还商贷",
			"偿还组合贷", "租赁商品房(无发票)", "租赁商品房(带发票)", "公租房", "非本市户口调离本市",
			"户口迁移", "出国定居", "丧失劳动能力解除劳动关系", "物业费", "离退休",
			"失业两年，男满50周岁，女满45周岁"};

	//提取原因代码
	public String[] drawReasonCode = {"01", "04", "05", "02", "03", "0B", "0F",
			"0A", "12", "20", "13", "14", "0C", "10", "17"};


	protected abstract void findView();

	protected abstract void initParams();

	protected abstract int getLayout();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// setupViews must run before findView, because for container layouts it inflates the
		// subclass layout into mContentLayout.
		setupViews();
		KActivityStack.getInstance().addActivity(this);
		api = new NetApi();
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		findView();
		initParams();
	}

	/**
	 * 重写getResource方法，防止系统字体影响
	 */
	@Override
	public Resources getResources() {
		// Each call builds a Configuration from defaults and applies it, so fontScale goes back to
		// the default of 1.0 whenever resources are accessed, whatever the device setting is.
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}


	@Override
	protected void onResume() {
		super.onResume();
		if (isCreate) {
			isCreate = false;
			initParams();
		}
		// The idle timer starts only while a user id is set; onStop cancels it and the next
		// onResume starts a fresh one.
		if (!BaseApp.getInstance().hasNoUserId()) {
			startTimer();
		}
	}

	public void dialogdismiss() {

		if (this.mprogressHUD != null && this.mprogressHUD.isShowing()) {
			this.mprogressHUD.dismiss();
		}
	}

	/**
	 * The HUD is created once and then reused: later calls only change its message and show it
	 * again.
	 */
	public void showDialogHUD(String msg) {
		if (this.mprogressHUD == null) {
			this.mprogressHUD = ProgressHUD.show(this, msg, false, false,
					null);
		} else {
			this.mprogressHUD.setMessage(msg);
			this.mprogressHUD.show();
		}
	}

    /**
     * The click handler reads the shared field dialog when the button is clicked, so it acts on
     * whichever dialog the field holds at that moment.
     */
    protected void showMsgDialogDismiss(final Activity activity, String msg){
        dialog =new MyDialog1(activity);
        dialog.setTitle("提示");
        dialog.setMessage(msg);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setYesOnclickListener("确定", new MyDialog1.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    protected void showMsgDialogDismissTo(final Activity activity, String msg){
        dialog =new MyDialog1(activity);
        dialog.setTitle("提示");
        dialog.setMessage(msg);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setYesOnclickListener("确定", new MyDialog1.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
                // jumpTo is empty here. A subclass overrides it to choose where to go after the
                // user confirms.
                jumpTo();
            }
        });
        dialog.show();
    }

    protected void showMsgDialogFinish(final Activity activity, String msg){
        dialog1 =new MyDialog1(activity);
        dialog1.setTitle("提示");
        dialog1.setMessage(msg);
        dialog1.setCanceledOnTouchOutside(false);
        dialog1.setYesOnclickListener("确定", new MyDialog1.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                dialog1.dismiss();
                activity.finish();
            }
        });
        dialog1.show();
    }

	protected void showMsgDialogFinishTq(final Activity activity, String msg){
		dialog2 =new MyDialog1(activity);
		dialog2.setTitle("提示");
		dialog2.setMessage(msg);
		dialog2.setCanceledOnTouchOutside(false);
		dialog2.setYesOnclickListener("确定", new MyDialog1.onYesOnclickListener() {
			@Override
			public void onYesClick() {
				dialog2.dismiss();
				// CLEAR_TOP brings an existing MainActivity forward and finishes the activities
				// above it. The "tq" extra tells it where the user came from.
				Intent intent6 = new Intent(activity, MainActivity.class);

				intent6.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent6.putExtra("flag", "tq");
				startActivity(intent6);
				activity.finish();
			}
		});
		dialog2.show();
	}

	protected void showMsgDialogFinishHcp(final Activity activity, String msg, final HcpUtil hcpUtil,
										  final String loginName, final String md5Type){
		dialog2 =new MyDialog1(activity);
		dialog2.setTitle("提示");
		dialog2.setMessage(msg);
		// Unlike the other dialogs, a touch outside can close this one.
		dialog2.setCanceledOnTouchOutside(true);
		dialog2.setYesOnclickListener("确定", new MyDialog1.onYesOnclickListener() {
			@Override
			public void onYesClick() {
				dialog2.dismiss();
				// The last argument records the choice: 1 for confirm, 0 for cancel.
				hcpUtil.httpRequestGetPageUrl(md5Type,loginName,tranSeq,1);
			}
		});
		dialog2.setNoOnclickListener("取消", new MyDialog1.onNoOnclickListener() {
			@Override
			public void onNoClick() {
				dialog2.dismiss();
				hcpUtil.httpRequestGetPageUrl(md5Type,loginName,tranSeq,0);
			}
		});
		dialog2.show();
	}


	@Override
	protected void onDestroy() {
		// Cancelling here stops the Timer thread from calling afterLogout for an activity that is
		// being destroyed.
		if (countDownTimer != null) {
			LogUtils.i("timing", "cancel");
			countDownTimer.cancel();
		}
        KActivityStack.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * 点击空白处软键盘隐藏
	 *
	 * @param event
	 * @return
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//判断是否是按下操作
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			//获取当前焦点控件
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {

				// Activity.onTouchEvent only receives touches that no view consumed, so this hides
				// the keyboard on taps outside input views.
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	public static boolean isEmail(String strEmail) {
		String strPattern = "^[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		return m.matches();
	}

	private void setupViews() {

		if (getActionBar() != null) {
			getActionBar().hide();
		}

		// Login and main layouts are set directly, so the title-bar fields and mContentLayout stay
		// null for them. hideTitle, setTitle and the setContentView overrides would then throw
		// NullPointerException.
		if (getLayout() == R.layout.activity_login) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
					WindowManager.LayoutParams.FLAG_SECURE); // 防恶意截图的攻击手段
			super.setContentView(R.layout.activity_login);
		} else if (getLayout() == R.layout.activity_main) {
			super.setContentView(R.layout.activity_main);
		} else {
			super.setContentView(R.layout.activity_container);

			actionBarLayout = (RelativeLayout) findViewById(R.id.actionbar_layout);
			title_logo = (ImageView) findViewById(R.id.title_logo);
			title = (TextView) findViewById(R.id.title);
			back = (ImageView) findViewById(R.id.back);
			home = (ImageView) findViewById(R.id.home);
			more = (TextView) findViewById(R.id.more);
			mContentLayout = (FrameLayout) findViewById(R.id.layout_content);
			// This goes through the overridden setContentView below, so the subclass layout is
			// inflated into mContentLayout inside the container.
			setContentView(getLayout());
		}
	}

	public void hideTitle() {
		actionBarLayout.setVisibility(View.GONE);
	}

	protected void setActionBarLogo(boolean bool) {
		// Visibility only changes between GONE and VISIBLE. A logo that is INVISIBLE is left as it
		// is.
		int logoVisibility = title_logo.getVisibility();
		if (bool) {
			if (logoVisibility == View.GONE) {
				title_logo.setVisibility(View.VISIBLE);
			}
		} else if (logoVisibility == View.VISIBLE) {
			title_logo.setVisibility(View.GONE);

		}
	}

	protected void setActionBarBg(int resId) {
		actionBarLayout.setBackgroundResource(resId);
	}

	protected void setBackImageRes(int resId) {
		back.setImageResource(resId);
	}

    /**
     * Hiding uses INVISIBLE rather than GONE, so the button still takes up space in the title bar.
     */
    protected void showBackwardView(boolean b) {
        if (back != null) {
            if (b) {
                back.setVisibility(View.VISIBLE);
                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackward(v);
                    }
                });
            } else {
                back.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 显示前进键
     * @param flag
     */
	protected void showForwardView(boolean flag) {
		if (home != null) {
			if (flag) {
				home.setVisibility(View.VISIBLE);
				home.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						onForward();
					}
				});
			} else {
				home.setVisibility(View.INVISIBLE);
			}
		}
	}

	protected void onBackward(View v) {
		onBackPressed();
	}

	/**点击返回键逻辑*/
	@Override
	public void onBackPressed() {
		// Cancelling here stops the timer before the activity finishes.
		if (countDownTimer != null) {
			LogUtils.i("timing", "cancel");
			countDownTimer.cancel();
		}
		finish();
		super.onBackPressed();
	}

	/**点击前进键逻辑*/
	protected void onForward() {
		// CLEAR_TOP returns to the MainActivity already in the stack and finishes the activities
		// above it.
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	public void toLogin(Context activity, String message) {
		ToastUtils.showShort(activity, message);
		finish();
	}

	@Override
	public void setTitle(int titleId) {
		title.setText(titleId);
	}

	@Override
	public void setTitle(CharSequence title) {
		this.title.setText(title);
	}

	@Override
	public void setTitleColor(int color) {
		title.setTextColor(color);
	}

	/**
	 * 设置主界面布局
	 */
	@Override
	public void setContentView(int layoutResID) {
		// Clearing the container first means each call replaces the content rather than adding to
		// it. onContentChanged then tells the activity that its views changed.
		mContentLayout.removeAllViews();
		android.view.View.inflate(this, layoutResID, mContentLayout);
		onContentChanged();
	}

	/**
	 * 设置主界面内容
	 */
	@Override
	public void setContentView(View view) {
		mContentLayout.removeAllViews();
		mContentLayout.addView(view);
		onContentChanged();
	}

	/**
	 * 设置主界面view布局
	 */
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		mContentLayout.removeAllViews();
		mContentLayout.addView(view, params);
		onContentChanged();
	}

	public void setForwardImage(int resId) {
		home.setImageResource(resId);
	}

	public void setForwardImage(int resId, View.OnClickListener listener) {
		home.setImageResource(resId);
		home.setOnClickListener(listener);
	}

	protected void showForwardText(boolean b, String text,
								   View.OnClickListener listener) {
		// When b is false nothing happens: the text view is not hidden.
		if (b) {
			more.setVisibility(View.VISIBLE);
			more.setText(text);
			more.setOnClickListener(listener);
		}
	}

	public void requestPermission(int code, String... permissions) {
		// Below API 23, permissions are granted at install time, so no request is made and
		// onRequestPermissionsResult is not called from here.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			requestPermissions(permissions, code);
		}
	}

	public boolean hasPermission(String... permissions) {
		// Returns false at the first permission not granted. With no arguments the loop does not
		// run and the result is true.
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Request codes match the hook methods: 6 camera, 5 upload, 4 location, 1 album, 3 phone.
		// Only the first result is checked, and an empty result array counts as denied.
		switch (requestCode) {
			case 6://拍照
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					takeCameraPhoto();
				} else {
					//用户不同意，向用户展示该权限作用
					ToastUtils.showShort(this, "请授权后再试!");
				}
				break;
			case 5://上传
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					upload();
				} else {
					//用户不同意，向用户展示该权限作用
					ToastUtils.showShort(this, "请授权后再试!");
				}
				break;
			case 4://定位
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					doAccessLocation();
				} else {
					//用户不同意，向用户展示该权限作用
					ToastUtils.showShort(this, "请授权后再试!");
				}
				break;
			case 1://存储相册
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					selectPicture();
				} else {
					//用户不同意，向用户展示该权限作用
					ToastUtils.showShort(this, "请授权后再试!");
				}
				// 继续执行电话权限的处理
			case 3://电话
				// When the code is 1, execution falls through to here, so doReadPhoneState also
				// runs, judged by the same first result.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					doReadPhoneState();
				} else {
					//用户不同意，向用户展示该权限作用
					ToastUtils.showShort(this, "请授权后再试!");
				}
				break;
		}
	}

	/**
	 * Empty hooks, called after a permission is granted or a dialog is confirmed. Subclasses
	 * override the ones they need.
	 */
	public void doAccessLocation() {

	}

	public void takeCameraPhoto() {

	}

	public void selectPicture() {

	}

	public void upload() {

	}

	public void doReadPhoneState() {

	}

	public void jumpTo() {

	}

	public String getBankCode(String bankName) {
		// Exact, case-sensitive match. For example, "交行" is at index 4 and returns "05". A name
		// not in the table returns "".
		for (int i = 0; i < arrBankName.length; i++) {
			if (arrBankName[i].equals(bankName)) {
				return arrBankCode[i];
			}
		}
		return "";
	}

	/**
	 * Reverse of getBankCode. For example, "01" returns "建行".
	 */
	public String getBankName(String bankCode) {
		for (int i = 0; i < arrBankCode.length; i++) {
			if (arrBankCode[i].equals(bankCode)) {
				return arrBankName[i];
			}
		}
		return "";
	}

	public String getZjlxCode(String strZjlx) {
		// "护照" is at index 3 and returns "03". An empty string also returns "", the same as an
		// unknown name, so callers cannot tell them apart.
		for (int i = 0; i < arrZjlx.length; i++) {
			if (arrZjlx[i].equals(strZjlx)) {
				return arrZjlxCode[i];
			}
		}
		return "";
	}

	/**
	 * The call is made on the argument, so null throws NullPointerException. "配偶" is at index 2
	 * and returns "1".
	 */
	public String getYcqrgxCode(String strycqrgx) {
		for (int i = 0; i < arrYcqrgx.length; i++) {
			if (strycqrgx.equals(arrYcqrgx[i])) {
				return arrYcqrgxCode[i] + "";
			}
		}
		return "";
	}

	public String getDrareasonName(String strChaxunCode) {
		for (int i = 0; i < drawReasonCode.length; i++) {
			// "02" is at index 3 and returns "偿还商贷". An unknown code returns "".
			if (strChaxunCode.equals(drawReasonCode[i])) {
				return drawReasonName[i];
			}
		}
		return "";
	}

	/**
	 * 获取提取名称code
	 *
	 * @param strChaxunNmae
	 * @return
	 */
	public String getDrawreasonCode(String strChaxunNmae) {
		for (int i = 0; i < drawReasonName.length; i++) {
			if (strChaxunNmae.equals(drawReasonName[i])) {
				return drawReasonCode[i];
			}
		}
		return "";
	}

	/**提取金额校验*/
	public boolean tqjeIsRight(String tqje) {
		// Text that is not a number throws NumberFormatException. Any value above zero passes, so
		// "0" and "-5" are rejected.
		double d = Double.parseDouble(tqje) - 0;
		if (d > 0) {
			return true;
		}
		return false;
	}

	public static boolean isNumeric(String str) {
		// An empty string has no characters to reject, so it returns true. Character.isDigit also
		// accepts digits from other scripts.
		for (char c : str.toCharArray()) {
			if (!Character.isDigit(c))
				return false;
		}
		return true;
	}

	public static int getDzLength(final String text) {
		int len;
		try {
			// Counts bytes, not characters. For example, "ab" gives 2 and "建行" gives 6, since each
			// of these Chinese characters takes 3 bytes in UTF-8.
			len = text.getBytes("UTF-8").length;
		} catch (UnsupportedEncodingException e) {
			len = 0;
		}
		return len;
	}

	/**身份证号校验*/
	public boolean personIdValidation(String text) {
		String regx = "[0-9]{17}X";
		String reg1 = "[0-9]{15}";
		String regex = "[0-9]{18}";
		// matches needs the whole string to fit: 15 digits, 18 digits, or 17 digits followed by an
		// uppercase X. A lowercase x fails.
		return text.matches(regx) || text.matches(reg1) || text.matches(regex);
	}

	public static boolean isMobileNumber(String str) {
		// Only the first character is checked. An empty string makes substring throw
		// StringIndexOutOfBoundsException.
		if ("1".equals(str.substring(0, 1))) {
			return true;
		}
		return false;
	}

	/**身份证号码只能输入数字和X的键盘*/
	protected void setZjhmFilter(EditText e1) {
		// The digit key listener limits input to digits and uppercase X.
		e1.setInputType(InputType.TYPE_CLASS_NUMBER);
		String digits = "0123456789X";
		e1.setKeyListener(DigitsKeyListener.getInstance(digits));
	}


	private void afterLogout() {
		// The early return skips clearing and navigation when no one is logged in, so a repeat
		// call does nothing.
		if (BaseApp.getInstance().hasNoUserId())
			return;
		BaseApp.getInstance().setAccname("");
		BaseApp.getInstance().setSurplusAccount("");
		BaseApp.getInstance().setMobile("");
		BaseApp.getInstance().setUserId("");
		BaseApp.getInstance().setIsLogined(false);
		Intent mIntent = new Intent();
		// Broadcast with login=false, so receivers of this action can update to the logged-out
		// state.
		mIntent.setAction("android.intent.action.loginsuccess");
		mIntent.putExtra("login", false);
		sendBroadcast(mIntent);
		Intent intent6 = new Intent(BaseActivity.this, MainActivity.class);
		// Restarts MainActivity with CLEAR_TOP and a relogin extra. It runs on the Timer thread,
		// since MyTimerTask calls it.
		intent6.putExtra("relogin", "relogin");
		intent6.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent6);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch reaches this method before any view handles it, so each one resets the idle
		// clock.
		mLastActionTime = System.currentTimeMillis();
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 开始计时
	 */
	private void startTimer() {
		// A cancelled java.util.Timer cannot be rescheduled, so every start creates a new Timer
		// and task. A resume without a stop before it must not leave the old one running.
		stopTimer();
		countDownTimer = new Timer();
		myTimerTask = new MyTimerTask();
		mLastActionTime = System.currentTimeMillis();
		// Starts with no delay and repeats every 1000 ms, so logout happens between 180 and about
		// 181 seconds after the last touch.
		countDownTimer.schedule(myTimerTask, 0, 1000);
	}

	private void stopTimer() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	@Override
	protected void onStop() {
		// Together with onResume, this keeps the timer running only while the activity is visible.
		stopTimer();
		super.onStop();
	}

	/**
	 * 计时类
	 */
	private class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			// The Timer is stopped before logging out, so logout runs once for this timer. The
			// user-id check skips logout if the session has already been cleared.
			if ((System.currentTimeMillis() - mLastActionTime) > exitTime) {
				stopTimer();
				if (!BaseApp.getInstance().hasNoUserId()) {
					afterLogout();
				}
			}
		}
	}
}
