/*
 * Shows one agreement or notice page chosen by the title extra. All six sections sit in layout_xy,
 * and initParams makes visible only the one whose title matches.
 */
package com.melriza.nkgjj.ui.gjj;

import android.view.View;
import android.widget.LinearLayout;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.common.Base.BaseActivity;

public class XyActivity extends BaseActivity {
    /**
     * The same string sets the screen title and picks the section to show.
     */
    String title;
    private LinearLayout layout_dxqy,layout_wyfqy,layout_wyfjy,layout_aywtqy,layout_aywtjy,layout_appxy;
    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(false);
        title = getIntent().getStringExtra("title");
        setTitle(title);
        // Titles must match exactly. A missing or unknown title makes no section visible here, so
        // only the screen title is set.
        if ("短信服务简介".equals(title)){
            layout_dxqy.setVisibility(View.VISIBLE);
        }else if ("物业费提取签约协议".equals(title)){
            layout_wyfqy.setVisibility(View.VISIBLE);
        }else if ("物业费提取解约协议".equals(title)){
            layout_wyfjy.setVisibility(View.VISIBLE);
        }else if ("按月委托提取签约协议".equals(title)){
            layout_aywtqy.setVisibility(View.VISIBLE);
        }else if ("按月委托提取解约协议".equals(title)){
            layout_aywtjy.setVisibility(View.VISIBLE);
        }else if ("APP服务使用协议".equals(title)){
            layout_appxy.setVisibility(View.VISIBLE);
        }
    }
    @Override
    protected void findView() {
        layout_dxqy=(LinearLayout)findViewById(R.id.xy_dxqy);
        layout_wyfqy=(LinearLayout)findViewById(R.id.xy_wyfwtqy);
        layout_wyfjy=(LinearLayout)findViewById(R.id.xy_wyfwtjy);
        layout_aywtqy=(LinearLayout)findViewById(R.id.xy_aywtqy);
        layout_aywtjy=(LinearLayout)findViewById(R.id.xy_anwtjy);
        layout_appxy=(LinearLayout)findViewById(R.id.xy_appxy);
    }


    @Override
    protected int getLayout() {
        return R.layout.layout_xy;
    }
}
