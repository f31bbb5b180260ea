/*
 * Shows the account-certification form: on start it queries the account's details from the gateway
 * and builds the bank picker, then fills the form and picks the button mode from the returned rzbz
 * flag. On success the network callbacks store values in this class's string fields and post
 * messages to handler, which fills the views or opens YzingActivity. When rzbz is "1" the button
 * first offers re-certification through reClicker, which unlocks the card and phone fields and
 * swaps in clicker. Otherwise clicker is wired at once. clicker validates the inputs and only then
 * calls httpRequestSms, whose passing result leads to the next screen.
 */
package com.melriza.nkgjj.ui.ywbl;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.adapter.ComSpinnerAdapter;
import com.melriza.nkgjj.bean.gjj.ComTIBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.DataMasking;
import com.melriza.nkgjj.common.Util.ConnectionChecker;
import com.melriza.nkgjj.utils.Utils;
import com.melriza.nkgjj.view.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/*个人账户认证
 * */

public class PersonAccCertifyActivity extends BaseActivity
{
    private static final String TAG = "PersonAccCertifyActivit";
    private TextView userid;//职工号
    private EditText realname;//真实姓名
    private EditText idcard;//证件号码
    private EditText bankcard;//银行卡号
    private EditText mobileNum;//手机号码
    private TextView tip;//提示
    private Button next;
    private Spinner bank;
    /**
     * Two parallel rows: row 0 holds the bank names shown in the spinner and row 1 the code sent
     * for the same index, so both rows must keep the same length and order; picking position 1
     * sets bankcode to banklist[1][1].
     */
    private String[][] banklist = {{"建设银行", "工商银行"}, {"01", "02"}};

    /**
     * Values cached from the account query. They start empty, so setData shows blanks for any key
     * the response omits, and a later query overwrites only the keys it contains.
     */
    private String userids = "";
    private String surplusAccount = "";
    private String realnames = "";
    private String idcards = "";
    private String bankcards = "";
    private String mobileNums = "";
    private String tips = "";
    /**
     * Code sent with the card check; it stays empty until the selection listener built by message
     * 4 records a choice.
     */
    private String bankcode = "";


    private List<ComTIBean> mList;//银行卡list
    private ComSpinnerAdapter adapter;

    /**
     * Certification flag from the account query; it is null until a response carries rzbz, and
     * only the exact value "1" selects the locked, re-certify mode in setButton.
     */
    private String rzbz;
    private String authflag;

    private RelativeLayout bank_layout;

    @Override
    protected void initParams()
    {
        showBackwardView(true);
        showForwardView(false);
        setTitle(R.string.grzhrz);
        // The query runs asynchronously, so message 4 usually builds the bank spinner before the
        // response arrives; message 1 from the query callback fills the form later.
        httpRequest();
        handler.sendEmptyMessage(4);//银行列表
    }

    @Override
    protected int getLayout()
    {
        return R.layout.activity_grzhyz;

    }

    @Override
    protected void findView()
    {
        userid = (TextView) findViewById(R.id.act_grzhyz_userid);
        realname = (EditText) findViewById(R.id.act_grzhyz_name);
        idcard = (EditText) findViewById(R.id.act_grzhyz_certinum);
        bankcard = (EditText) findViewById(R.id.act_grzhyz_bankcardno);
        mobileNum = (EditText) findViewById(R.id.act_grzhyz_mobilenum);
        bank_layout = (RelativeLayout) findViewById(R.id.bank_layout);
        bank = (Spinner) findViewById(R.id.act_grzhyz_bank_zhrz);
        tip = (TextView) findViewById(R.id.act_grzhyz_tips);
        next = (Button) findViewById(R.id.act_grzhyz_next);
    }

    /**
     * The id and card numbers are shown through DataMasking.toDesensity with 3 and 4, while
     * idcards and bankcards keep the raw values; those raw values are what the check request and
     * the next screen use for the id.
     */
    private void setData()
    {
        userid.setText(userids);
        realname.setText(realnames);
        idcard.setText(DataMasking.toDesensity(idcards, 3, 4));
        bankcard.setText(DataMasking.toDesensity(bankcards, 3, 4));
        mobileNum.setText(mobileNums);
        tip.setText(tips);
    }

    /**
     * 个人账户认证
     */
    public void httpRequest()
    {
        // When Check() returns false nothing is sent and the form keeps its empty defaults.
        if (!new ConnectionChecker(this).Check())
        {
            return;
        }
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        JSONObject obj = new JSONObject();
        try
        {
            // The body carries the account number held by BaseApp plus a fixed qdbz value; a
            // JSONException here is only printed and the partial body is still sent.
            obj.put("gjjzh", BaseApp.getInstance().getSurplusAccount());
            obj.put("qdbz", "10");
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        mList = new ArrayList<ComTIBean>();
        api.getCommonYb(obj.toString(), "https://weixin.fund.example/miapp/APPNK.A0305./gateway?state=app", new NetCommonCallBack<String>()
        {
            @Override
            public void onSuccess(String result)
            {
                Log.i(TAG,"account query response received");
                dialogdismiss();
                try
                {
                    JSONObject mJson = null;
                    mJson = new JSONObject(result);
                    // A body without recode is treated like a network failure, and any parse or
                    // read error ends in the same toast via the catch below.
                    if (mJson.has("recode"))
                    {
                        String recode = mJson.getString("recode");
                        String msg = null;
                        if (mJson.has("msg"))
                        {
                            msg = mJson.getString("msg");
                        }
                        // Only recode 000000 takes the success path; any other code shows the
                        // server's msg, which stays null if the response had none.
                        if (recode.equals("000000"))
                        {
                            // The user id comes from BaseApp, not from the response; every other
                            // field is overwritten only when its key is present.
                            userids = BaseApp.getInstance().getUserId_2();
                            if (mJson.has("gjjzh"))
                            {
                                surplusAccount = mJson.getString("gjjzh");
                            }
                            if (mJson.has("grxm"))
                            {
                                realnames = mJson.getString("grxm");
                            }
                            if (mJson.has("zjhm"))
                            {
                                idcards = mJson.getString("zjhm");
                            }
                            if (mJson.has("yhkh"))
                            {
                                bankcards = mJson.getString("yhkh");
                            }
                            if (mJson.has("sjh"))
                            {
                                mobileNums = mJson.getString("sjh");
                            }
                            if (mJson.has("tips"))
                            {
                                tips = mJson.getString("tips");
                            }
                            // If rzbz is absent it stays null, and setButton then takes the
                            // editable path because "1".equals(null) is false.
                            if (mJson.has("rzbz"))
                            {
                                rzbz = mJson.getString("rzbz");
                            }
                            //加载信息，设置按钮
                            handler.sendEmptyMessage(1);

                        } else
                        {
                            //提示错误信息
                            Toast.makeText(PersonAccCertifyActivity.this, msg, Toast.LENGTH_LONG).show();
                        }
                    } else
                    {
                        Toast.makeText(PersonAccCertifyActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e)
                {
                    Toast.makeText(PersonAccCertifyActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                }

                super.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                dialogdismiss();
                // Errors are classified by the exception's text: connect and timeout failures each
                // get a toast, and any other error only closes the dialog.
                if (ex.toString().contains("ConnectException"))
                {
                    Toast.makeText(x.app(), "请检查网络设置!", Toast.LENGTH_LONG).show();
                } else if (ex.toString().contains("SocketTimeoutException"))
                {
                    Toast.makeText(x.app(), "请求服务器超时!", Toast.LENGTH_LONG).show();
                }
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished()
            {
                dialogdismiss();
                super.onFinished();
            }
        });
    }

    //银行卡校验接口
    public void httpRequestSms()
    {
        if (!new ConnectionChecker(this).Check())
        {
            if (mList == null || (mList != null && mList.size() == 0))
            {
                return;
            }
        }
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        JSONObject obj = new JSONObject();
        try
        {
            // The id number sent is the raw idcards value from the account query, not the field
            // text; the name is sent untrimmed while the card and phone are trimmed.
            obj.put("accnum", BaseApp.getInstance().getSurplusAccount());

            obj.put("certinum", idcards);//证件号码
            obj.put("CI_accname", realname.getText().toString());//用户名
            obj.put("CI_accnum", bankcard.getText().toString().trim());//银行卡号
            obj.put("bankcode", bankcode);//银行代码
            obj.put("phone", mobileNum.getText().toString().trim());//电话
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        mList = new ArrayList<ComTIBean>();
        api.getCommonYb(obj.toString(), "https://weixin.fund.example/miapp/APPNK.A0304./gateway?state=app", new NetCommonCallBack<String>()
        {
            @Override
            public void onSuccess(String result)
            {
                Log.i(TAG,"response = "+result);
                dialogdismiss();
                try
                {
                    JSONObject mJson = null;
                    mJson = new JSONObject(result);
                    if (mJson.has("recode"))
                    {
                        String recode = mJson.getString("recode");
                        String msg = null;
                        if (mJson.has("msg"))
                        {
                            msg = mJson.getString("msg");
                        }
                        if ("000000".equals(recode))
                        {
                            if (mJson.has("CO_stat"))
                            {
                                // CO_result is read together with CO_stat, so a response that has
                                // CO_stat but lacks CO_result throws here and ends in the
                                // network-failure toast.
                                CO_stat = mJson.getString("CO_stat");
                                CO_result = mJson.getString("CO_result");
                                // Only CO_stat "1" passes; it posts message 3 so the next screen
                                // opens from the handler, otherwise CO_result is shown as the
                                // reason.
                                if ("1".equals(CO_stat))
                                {

                                    //校验通过，进入验证
                                    Message msg1 = new Message();
                                    msg1.what = 3;
                                    handler.sendMessage(msg1);

                                } else
                                {
                                    //校验不通过，提示错误
                                    Toast.makeText(PersonAccCertifyActivity.this, CO_result, Toast.LENGTH_LONG).show();
                                }

                            } else
                            {
                                Toast.makeText(PersonAccCertifyActivity.this, "银行卡校验失败", Toast.LENGTH_LONG).show();
                            }
                        } else
                        {
                            //提示错误信息
                            Utils.showMyToast(PersonAccCertifyActivity.this, msg, 5000);
                        }
                    } else
                    {
                        Toast.makeText(PersonAccCertifyActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e)
                {
                    Toast.makeText(PersonAccCertifyActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                }

                super.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                dialogdismiss();
                if (ex.toString().contains("ConnectException"))
                {
                    Toast.makeText(x.app(), "请检查网络设置!", Toast.LENGTH_LONG).show();
                } else if (ex.toString().contains("SocketTimeoutException"))
                {
                    Toast.makeText(x.app(), "请求服务器超时!", Toast.LENGTH_LONG).show();
                }
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished()
            {
                dialogdismiss();
                super.onFinished();
            }
        });
    }

    /**
     * Outcome of the last card check, written and read within httpRequestSms's success callback.
     */
    String CO_stat;
    String CO_result;
    /**
     * Built without an explicit Looper, so it runs on the thread that creates the activity. The
     * message codes are 1 to fill the form and set the button, 3 to open YzingActivity, and 4 to
     * build the bank spinner.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1://初次加载信息
                    setData();
                    setButton();
                    break;
                case 3://校验通过后进入验证页面
                    // The next screen gets the field text for name, phone and card, the raw
                    // idcards for the id, and bankcode, rzbz and tips from this screen's state.
                    Intent it = new Intent(PersonAccCertifyActivity.this, YzingActivity.class);
                    it.putExtra("fullName", realname.getText().toString());
                    it.putExtra("idcardNumber", idcards);
                    it.putExtra("mobileNum", mobileNum.getText().toString());
                    it.putExtra("bankaccnum", bankcard.getText().toString());
                    it.putExtra("bankcode", bankcode);
                    it.putExtra("rzbz", rzbz);
                    it.putExtra("tip", tips);
                    startActivity(it);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    break;
                case 4://创建银行列表
                    adapter = new ComSpinnerAdapter(PersonAccCertifyActivity.this, banklist[0]);
                    bank.setAdapter(adapter);
                    bank.setPrompt("");
                    bank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                    {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int i, long id)
                        {
                            // The selected position indexes row 1 of banklist, so the spinner must
                            // be backed by row 0 in the same order.
                            bankcode = banklist[1][i];
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent)
                        {

                        }
                    });
                    break;
            }
        }
    };

    //根据认证标志设置按钮
    private void setButton()
    {
        // For "1" all inputs are locked, and the card field keeps the masked text from setData
        // until reClicker runs. Any other value, including null, locks only the id, puts the raw
        // card number back and shows the bank picker.
        if ("1".equals(rzbz))
        {
            next.setText("重新认证");
            realname.setEnabled(false);
            idcard.setEnabled(false);
            bankcard.setEnabled(false);
            mobileNum.setEnabled(false);
            next.setOnClickListener(reClicker);
        } else
        {
            idcard.setEnabled(false);
            bankcard.setText(bankcards);
            bank_layout.setVisibility(View.VISIBLE);
            next.setText("下一步");
            next.setOnClickListener(clicker);
        }
    }

    View.OnClickListener reClicker = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Switches an already certified account into editing mode: the card and phone become
            // editable with the raw card number restored, and the button is rewired to clicker so
            // the next tap validates and submits.
            authflag = "2";
            realname.setEnabled(false);
            idcard.setEnabled(false);
            bankcard.setEnabled(true);
            bankcard.setText(bankcards);
            mobileNum.setEnabled(true);
            bank_layout.setVisibility(View.VISIBLE);
            next.setText("下一步");
            next.setOnClickListener(clicker);
        }
    };

    View.OnClickListener clicker = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Checks run in order and only the first failure is reported; httpRequestSms is called
            // only when every check passes.
            if (realname.getText().toString().trim().equals(""))
            {
                Toast.makeText(PersonAccCertifyActivity.this, "真实姓名不能为空！", Toast.LENGTH_SHORT).show();
            } else if (idcard.getText().toString().trim().equals(""))
            {
                Toast.makeText(PersonAccCertifyActivity.this, "证件号码不能为空！", Toast.LENGTH_SHORT).show();
            } else if (idcard.getText().toString().length() != 15 && idcard.getText().toString().length() != 18)
            {
                // Reached when the untrimmed id text is neither 15 nor 18 characters long, for
                // example 16 or 17.
                Toast.makeText(PersonAccCertifyActivity.this, "证件号码不正确！", Toast.LENGTH_SHORT).show();
            } else if (bankcard.getText().toString().trim().equals(""))
            {
                Toast.makeText(PersonAccCertifyActivity.this, "银行卡号不能为空！", Toast.LENGTH_SHORT).show();
            } else if (mobileNum.getText().toString().trim().equals(""))
            {
                Toast.makeText(PersonAccCertifyActivity.this, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
            } else if (mobileNum.getText().toString().length() < 11)
            {
                // Only lengths below 11 are rejected: 10 digits fail while 12 characters pass,
                // since no upper bound is checked.
                Toast.makeText(PersonAccCertifyActivity.this, "手机号码不正确！", Toast.LENGTH_SHORT).show();
            } else
            {
                //输入检查通过后，提交银行卡校验
                httpRequestSms();
            }

        }
    };

}
