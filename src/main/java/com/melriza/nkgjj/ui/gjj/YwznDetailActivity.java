package com.melriza.nkgjj.ui.gjj;

import android.content.Intent;
import android.text.Html;
import android.widget.TextView;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.common.Base.BaseActivity;

/**
 * One business guide article: the "title" extra is the screen title, and "allContent" is the
 * entry's content (HTML or plain text), shown as text.
 */
public class YwznDetailActivity extends BaseActivity {
    private TextView contentText;

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        Intent intent = getIntent();
        setTitle(intent.hasExtra("title") ? intent.getStringExtra("title") : "业务指南");
        String content = intent.getStringExtra("allContent");
        contentText.setText(content == null ? "" : Html.fromHtml(content));
    }

    @Override
    protected void findView() {
        contentText = (TextView) findViewById(R.id.ywzn_detail_content);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_ywzn_detail;
    }
}
