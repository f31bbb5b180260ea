/*
 * Menu screen with two entries: tvOrder opens YypdActivity and tvMyOrder opens MyOrderActivity.
 * Each tap starts a new activity while this screen stays on the back stack.
 */
package com.melriza.nkgjj.ui.yy;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.common.Base.BaseActivity;

/**
 * 预约排队
 */

public class OrderListActivity extends BaseActivity {

    /**
     * Both are assigned in findView and must be non-null before initParams attaches their
     * listeners.
     */
    private TextView tvOrder;
    private TextView tvMyOrder;


    @Override
    protected int getLayout() {
        return R.layout.activity_orderlist;
    }

    @Override
    protected void initParams() {
        setTitle("预约排队");
        showBackwardView(true);
        showForwardView(true);
        tvOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(OrderListActivity.this,YypdActivity.class);
                startActivity(intent);
            }
        });

        tvMyOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(OrderListActivity.this,MyOrderActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void findView() {
        tvOrder = (TextView) findViewById(R.id.order);
        tvMyOrder = (TextView) findViewById(R.id.myorder);
    }
}
