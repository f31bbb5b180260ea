/*
 * Shows one message in full, using the ZxlyBean that CklyActivity passes as the "data" extra. It
 * displays the text, author and time, plus a reply section shown only when the bean's isreturn
 * flag is true.
 */
package com.melriza.nkgjj.ui.yy;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.common.Base.BaseActivity;

public class CklyContentActivity extends BaseActivity {

    private TextView tvContent;
    private TextView tvName;
    private TextView tvTime;
    private TextView tvContent2;
    private TextView tvName2;
    private TextView tvTime2;
    private LinearLayout layoutreturn;
    private String[] arr;
    private ZxlyBean bean;

    @Override
    protected int getLayout() {
        return R.layout.activity_ckly_content;
    }

    @Override
    protected void initParams() {
        setTitle("投诉建议");
        showBackwardView(true);
        showForwardView(false);
        // The extra must be present. Without it bean is null and the getters below throw.
        bean = (ZxlyBean) getIntent().getSerializableExtra("data");
        tvContent.setText(bean.getInformation());
        tvName.setText("留言者:" + bean.getUser_name());
        tvTime.setText("留言时间:" + bean.getCreatetime());

        // When the flag is false, the reply layout is hidden and its three text views stay unset.
        // When it is true, they show org_user_name, return_information and return_time.
        if (!bean.isIsreturn()) {
            layoutreturn.setVisibility(View.GONE);
        } else {
            layoutreturn.setVisibility(View.VISIBLE);
            tvName2.setText(bean.getOrg_user_name());
            tvContent2.setText(bean.getReturn_information());
            tvTime2.setText(bean.getReturn_time());
        }

    }

    @Override
    protected void findView() {
        // Assigns every view that initParams uses; an id missing from activity_ckly_content leaves
        // its field null.
        tvContent = (TextView) findViewById(R.id.content);
        tvName = (TextView) findViewById(R.id.name);
        tvTime = (TextView) findViewById(R.id.time);

        tvContent2 = (TextView) findViewById(R.id.content2);
        tvName2 = (TextView) findViewById(R.id.name2);
        tvTime2 = (TextView) findViewById(R.id.time2);
        layoutreturn = (LinearLayout) findViewById(R.id.layout_return);
    }
}
