/*
 * Shows the details of one service point: findView binds five label views and five value views,
 * and initParams fills them from the "mList" and "name" extras sent by the list screen. Because
 * the value list is read by fixed position, its order decides which label each entry ends up
 * under.
 */
package com.melriza.nkgjj.ui.sy;

import android.widget.TextView;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.bean.wdcx.ContentBean;
import com.melriza.nkgjj.common.Base.BaseActivity;

import java.util.List;

public class BlwdContentActivity extends BaseActivity {
	private TextView tv1, tv2, tv3, tv4, tv5;
	private TextView text1, text2, text3, text4, text5;
	private List<ContentBean> mList;
	private String name;
	@Override
	protected void initParams() {
		setTitle("办理网点查询");
		showBackwardView(true);
		showForwardView(true);

		// Needs at least four entries: index 0 is the route, 1 the phone, 2 the service time and 3
		// the address. A shorter list throws IndexOutOfBoundsException.
		mList=(List<ContentBean>) getIntent().getSerializableExtra("mList");
		name=getIntent().getStringExtra("name");

		// The view fields stay null until findView has run, so this code must run after it.
		tv1.setText("网点名称");
		text1.setText(name);
		tv2.setText("乘车路线");
		text2.setText(mList.get(0).getInfo());
		tv3.setText("地址");
		text3.setText(mList.get(3).getInfo().replaceAll("map://", ""));
		tv4.setText("电话");
		text4.setText(mList.get(1).getInfo().replaceAll("tel://", ""));
		tv5.setText("服务时间");
		text5.setText(mList.get(2).getInfo().replaceAll("time://", ""));

	}

	@Override
	protected void findView() {
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		tv4 = (TextView) findViewById(R.id.tv4);
		tv5 = (TextView) findViewById(R.id.tv5);

		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		text3 = (TextView) findViewById(R.id.text3);
		text4 = (TextView) findViewById(R.id.text4);
		text5 = (TextView) findViewById(R.id.text5);
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_blywcontent;
	}

}
