/*
 * Handles signing or cancelling the monthly entrusted withdrawal in three requests that share
 * request(). On start it queries the signing record (A0512) and stores it in bean; the code button
 * and the next button both refuse to act until bean is set. The code button sends the SMS to the
 * phone in that record and starts a 120-second countdown. The next button validates the form and
 * submits it (A0513), closing the screen on success. The flag extra picks the mode: "01" signs,
 * and any other value is handled as cancelling.
 */
package com.melriza.nkgjj.ui.ywbl;

import android.content.Intent;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.bean.ywbl.AywttqInfoBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.ConnectionChecker;
import com.melriza.nkgjj.common.Util.TimeCount;
import com.melriza.nkgjj.ui.gjj.XyActivity;
import com.melriza.nkgjj.utils.NoDoubleClickListener;
import com.melriza.nkgjj.utils.Utils;
import com.melriza.nkgjj.view.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按月委托提取签约 / 解约 (flag "01" / "02"), the twin of WyfwttqqyActivity: query the signing
 * (A0512, reply = AywttqInfoBean), SMS code (A0208), submit (A0513). The first commit names no
 * codes for this screen; A0512/A0513 are the free neighbours of A0511 used here.
 */
public class AywttqqyActivity extends BaseActivity {

    private static final String TAG = "AywttqqyActivity";
    private static final String HOST = "https://gateway.example/miapp/APPNK.";

    private TextView info, agreeproto;
    private EditText yhkh, yzm;
    private Button getYzm, next;
    private CheckBox agree;
    /**
     * The raw "flag" extra, sent as tqlx in the query and as qylx in the submit.
     */
    private String flag;
    /**
     * Null until the A0512 reply succeeds; the SMS phone, loan number and tqlx of the submit all
     * come from it.
     */
    private AywttqInfoBean bean;
    private TimeCount timer;

    @Override
    protected int getLayout() {
        return R.layout.activity_aywttqqy;
    }

    @Override
    protected void findView() {
        info = (TextView) findViewById(R.id.aywt_info);
        yhkh = (EditText) findViewById(R.id.aywt_yhkh);
        yzm = (EditText) findViewById(R.id.aywt_yzm);
        getYzm = (Button) findViewById(R.id.aywt_getyzm);
        next = (Button) findViewById(R.id.aywt_next);
        agree = (CheckBox) findViewById(R.id.aywt_agree);
        agreeproto = (TextView) findViewById(R.id.aywt_agreeproto);
        yhkh.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(false);
        // 01签约 02解约
        flag = getIntent().getStringExtra("flag");
        // Only "01" counts as signing; a null or any other flag gives the cancel title, the cancel
        // protocol title and the cancel checks.
        final boolean sign = "01".equals(flag);
        setTitle(sign ? "按月委托提取签约" : "按月委托提取解约");
        agreeproto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(AywttqqyActivity.this, XyActivity.class);
                it.putExtra("title", sign ? "按月委托提取签约协议" : "按月委托提取解约协议");
                startActivity(it);
            }
        });
        getYzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean == null) {
                    Toast.makeText(AywttqqyActivity.this, "未查询到签约信息！", Toast.LENGTH_LONG).show();
                    return;
                }
                // Disabled so a second tap cannot send another code while this one is pending;
                // request() enables it again on any reply, on error, or when there is no
                // connection.
                getYzm.setEnabled(false);
                JSONObject params = new JSONObject();
                try {
                    params.put("gjjzh", BaseApp.getInstance().getSurplusAccount());
                    // The code goes to the phone from the signing record, not to a number the user
                    // types.
                    params.put("sjh", bean.getRelphone());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                request(params.toString(), "A0208", new Done() {
                    public void ok(JSONObject o) {
                        // 120 * 1000 = 120 000 ms in total with a 1 000 ms interval, shown on the
                        // code button.
                        timer = new TimeCount(AywttqqyActivity.this, 120 * 1000, 1000, getYzm);
                        timer.start();
                        Toast.makeText(AywttqqyActivity.this, "获取成功，短信已发送", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
        next.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                String card = yhkh.getText().toString().trim();
                if (bean == null) {
                    Toast.makeText(AywttqqyActivity.this, "未查询到签约信息！", Toast.LENGTH_LONG).show();
                } else if (sign && "".equals(card)) {
                    Toast.makeText(AywttqqyActivity.this, "签约银行卡卡号不能为空！", Toast.LENGTH_LONG).show();
                } else if ("".equals(yzm.getText().toString().trim())) {
                    Toast.makeText(AywttqqyActivity.this, "短信验证码不能为空！", Toast.LENGTH_LONG).show();
                } else if (!agree.isChecked()) {
                    Toast.makeText(AywttqqyActivity.this, "请同意按月委托提取服务协议！", Toast.LENGTH_LONG).show();
                } else {
                    JSONObject params = new JSONObject();
                    try {
                        params.put("gjjzh", BaseApp.getInstance().getSurplusAccount());
                        params.put("certinum", BaseApp.getInstance().getUserId_2());
                        params.put("tqlx", bean.getTqlx());
                        params.put("qylx", flag);
                        params.put("loannum", bean.getLoannum());
                        // When cancelling, this is the card number copied from the record, since
                        // the field cannot be edited.
                        params.put("bankcardno", card);
                        params.put("yzm", yzm.getText().toString().trim());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    request(params.toString(), "A0513", new Done() {
                        public void ok(JSONObject o) {
                            Toast.makeText(AywttqqyActivity.this, "业务办理完成", Toast.LENGTH_LONG).show();
                            finish();
                        }
                    });
                }
            }
        });
        // The query is sent once per screen start; if it fails, bean stays null and both buttons
        // keep refusing.
        JSONObject params = new JSONObject();
        try {
            params.put("channel", "10");
            params.put("gjjzh", BaseApp.getInstance().getSurplusAccount());
            params.put("tqlx", flag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request(params.toString(), "A0512", new Done() {
            public void ok(JSONObject o) {
                bean = gson.fromJson(o.toString(), AywttqInfoBean.class);
                // qyzt "1" is shown as signed and any other value as unsigned; getBankName turns
                // the bank code into a name.
                info.setText("个人账号：" + bean.getGjjzh() + "\n贷款账号：" + bean.getLoannum()
                        + "\n签约状态：" + ("1".equals(bean.getQyzt()) ? "已签约" : "未签约")
                        + "\n开户银行：" + getBankName(bean.getBank()) + "\n手机号：" + bean.getRelphone());
                if (!sign) {
                    yhkh.setText(bean.getBankcardno());
                    yhkh.setEnabled(false);
                }
            }
        });
    }

    /**
     * The success step of one request; it receives the whole parsed reply.
     */
    private interface Done {
        void ok(JSONObject o);
    }

    private void request(String json, String code, final Done done) {
        // Without a connection no request is made and no dialog is shown; the code button is
        // re-enabled so the user can retry.
        if (!new ConnectionChecker(this).Check()) {
            getYzm.setEnabled(true);
            return;
        }
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        api.getCommonYb(json, HOST + code + "./gateway?state=app", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                Log.i(TAG, "response = " + s);
                dialogdismiss();
                getYzm.setEnabled(true);
                try {
                    JSONObject o = new JSONObject(s);
                    // Only recode "000000" reaches done.ok; other codes show msg, or a default,
                    // for 5 000 ms.
                    if ("000000".equals(o.optString("recode"))) {
                        done.ok(o);
                    } else {
                        Utils.showMyToast(AywttqqyActivity.this, o.optString("msg", "网络请求失败！"), 5000);
                    }
                } catch (Exception e) {
                    // This catches replies that are not JSON and also any exception thrown inside
                    // done.ok, such as one raised while filling the form from the record.
                    Toast.makeText(AywttqqyActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(s);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                dialogdismiss();
                getYzm.setEnabled(true);
                Toast.makeText(AywttqqyActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                super.onError(throwable, b);
            }

            @Override
            public void onFinished() {
                // Closes the dialog again when the request finishes.
                dialogdismiss();
                super.onFinished();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops a running countdown when the screen goes away; timer is still null if no code was
        // ever requested.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
