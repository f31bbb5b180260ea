/*
 * Routes the user to one business screen, picked by a value saved under the preference key
 * "schme", and closes itself. onCreate logs the data URI of the launching intent, then compares
 * the saved value with a fixed list of codes, first match wins. Each match starts its screen with
 * a right-to-left slide and finishes this activity, so it is never left in the back stack. A value
 * that matches none of the codes sends the user to LoginActivity instead.
 */
package com.melriza.nkgjj.ui.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.common.Util.LogUtils;
import com.melriza.nkgjj.common.Util.SPUtils;
import com.melriza.nkgjj.ui.mine.ChangePasswordActivity;
import com.melriza.nkgjj.ui.tq.ChgdtqResultActivity;
import com.melriza.nkgjj.ui.tq.ChsdtqResultActivity;
import com.melriza.nkgjj.ui.tq.GmzzzftqResultActivity;
import com.melriza.nkgjj.ui.tq.ZftqCountActivity;
import com.melriza.nkgjj.ui.ywbl.BankSigningActivity;
import com.melriza.nkgjj.ui.ywbl.DkzqOrsqActivity;
import com.melriza.nkgjj.ui.ywbl.GrjbxxbgActivity;
import com.melriza.nkgjj.ui.ywbl.GrqyyhbgActivity;
import com.melriza.nkgjj.ui.ywbl.HkfsbgActivity;
import com.melriza.nkgjj.ui.ywbl.PrepaymentActivity;
import com.melriza.nkgjj.ui.ywbl.WthkqyActivity;
import com.melriza.nkgjj.ui.ywbl.YhdkhkjhbgActivity;
import com.melriza.nkgjj.ui.zhcx.SMSSigningActivity;

/**
 * Has no layout of its own: it exists only to forward the user on from onCreate.
 */
public class CertResultActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Logs the launching intent's data URI under the tag "scheme", so this activity must be
        // started with an intent that carries data.
        LogUtils.i("scheme",getIntent().getData().toString());

        // Each branch reads the "schme" preference again with "" as the default. An unset key
        // therefore matches no code and falls through to the login branch.
        if("grjbxxbg".equals(SPUtils.get(getApplicationContext(), "schme",""))) {
            Intent it = new Intent(this, GrjbxxbgActivity.class);
            startActivity(it);
            // The same enter and exit animation pair is used on every branch, so all targets open
            // with the same slide.
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            // Finishing right after starting the target means Back from the target screen skips
            // this activity.
            finish();
        }else if("smsqy".equals(SPUtils.get(getApplicationContext(), "schme",""))){
            Intent it = new Intent(this, SMSSigningActivity.class);
            startActivity(it);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            finish();
        }else if("hkfsbg".equals(SPUtils.get(getApplicationContext(), "schme",""))){
            Intent it = new Intent(this, HkfsbgActivity.class);
            startActivity(it);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            finish();
        }else if("xgmm".equals(SPUtils.get(getApplicationContext(), "schme",""))){
            Intent it = new Intent(this, ChangePasswordActivity.class);
            startActivity(it);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            finish();
        }else if("register".equals(SPUtils.get(getApplicationContext(), "schme",""))){
            // RegisterActivity has no import because it sits in this same package.
            Intent it = new Intent(this, RegisterActivity.class);
            startActivity(it);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            finish();
        }else if("yhdkhkjhbg".equals(SPUtils.get(getApplicationContext(), "schme",""))){
            Intent it = new Intent(this, YhdkhkjhbgActivity.class);
            startActivity(it);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            finish();
        }else if("wthkqy".equals(SPUtils.get(getApplicationContext(), "schme",""))){
            Intent it = new Intent(this, WthkqyActivity.class);
            startActivity(it);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            finish();
        }else if("dkzqorsq".equals(SPUtils.get(getApplicationContext(), "schme",""))){
            Intent it = new Intent(this, DkzqOrsqActivity.class);
            startActivity(it);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            finish();
        }else if("zftq".equals(SPUtils.get(getApplicationContext(), "schme",""))){
            // The code "zftq" opens a counting screen, while the three codes after it open result
            // screens.
            Intent it = new Intent(this, ZftqCountActivity.class);
            startActivity(it);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            finish();
        }else if("gmzzzftq".equals(SPUtils.get(getApplicationContext(), "schme",""))){
            Intent it = new Intent(this, GmzzzftqResultActivity.class);
            startActivity(it);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            finish();
        }else if("chsdtq".equals(SPUtils.get(getApplicationContext(), "schme",""))){
            Intent it = new Intent(this, ChsdtqResultActivity.class);
            startActivity(it);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            finish();
        }else if("chgdtq".equals(SPUtils.get(getApplicationContext(), "schme",""))){
            Intent it = new Intent(this, ChgdtqResultActivity.class);
            startActivity(it);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            finish();
        }else if("yhqy".equals(SPUtils.get(getApplicationContext(), "schme",""))){
            Intent it = new Intent(this, BankSigningActivity.class);
            startActivity(it);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            finish();
        }else if("tqhk".equals(SPUtils.get(getApplicationContext(), "schme",""))){
            Intent it = new Intent(this, PrepaymentActivity.class);
            startActivity(it);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            finish();
        }else if("grqyyhbg".equals(SPUtils.get(getApplicationContext(), "schme",""))){
            Intent it = new Intent(this, GrqyyhbgActivity.class);
            startActivity(it);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            finish();
        }else{
            Intent it = new Intent(this, LoginActivity.class);
            // LoginActivity receives the integer extra "data" = 1, which only this fallback branch
            // sets.
            it.putExtra("data",1);
            startActivity(it);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            finish();
        }
    }
}
