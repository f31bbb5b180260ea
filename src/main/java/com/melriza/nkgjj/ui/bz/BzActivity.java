/*
 * Help screen that opens one of four sub-screens. findView binds four clickable rows from the
 * layout to fields, and initParams attaches a click listener to each row that starts the matching
 * activity. initParams reads those fields, so it depends on findView having run first; otherwise
 * each setOnClickListener call would be made on a null field.
 */
package com.melriza.nkgjj.ui.bz;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.ui.zccx.ZccxActivity;

/**
 * Description:帮助界面
 */

public class BzActivity extends BaseActivity {

    private LinearLayout ly_cjwt, ly_gjjll, ly_tqbfhk, ly_tqqbhk;

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(false);
        setTitle(R.string.bz);

        ly_cjwt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View mView) {

                Intent intent = new Intent(BzActivity.this, CjwtActivity.class);
                startActivity(intent);

            }
        });

        ly_gjjll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View mView) {

                Intent intent = new Intent(BzActivity.this, ZccxActivity.class);
                // Unlike the other three rows, this one targets an activity outside this package
                // and sends an int extra named "flag" with the value 2.
                intent.putExtra("flag", 2);
                startActivity(intent);

            }
        });

        ly_tqbfhk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View mView) {

                Intent intent = new Intent(BzActivity.this, TqbfhkActivity.class);
                startActivity(intent);

            }
        });

        ly_tqqbhk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View mView) {

                Intent intent = new Intent(BzActivity.this, TqqbhkActivity.class);
                startActivity(intent);

            }
        });

    }

    @Override
    protected void findView() {
        ly_cjwt = (LinearLayout) findViewById(R.id.bz_cjwt);
        ly_gjjll = (LinearLayout) findViewById(R.id.bz_gjjll);
        ly_tqbfhk = (LinearLayout) findViewById(R.id.bz_tqbfhk);
        ly_tqqbhk = (LinearLayout) findViewById(R.id.bz_tqqbhk);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_bz;
    }
}
