/*
 * Shows a home screen with a login button, account labels and a grid of service shortcuts, all
 * redrawn by checkLoginState from the session values in BaseApp. checkLoginState runs from
 * lazyLoad and onResume, so the screen refreshes when first shown and when returning from
 * LoginActivity. Grid clicks are dispatched on the "action" string of the tapped entry, and some
 * actions demand a login first. The "mydpj" action starts a request through HcpUtil whose reply
 * reaches the handler, which then opens ServiceAdvActivity. Logging out through the dialog clears
 * the BaseApp session, broadcasts the change and calls checkLoginState again.
 */
package com.melriza.nkgjj.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.adapter.MainGridAdapter;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Base.BaseFragment;
import com.melriza.nkgjj.common.Util.HcpUtil;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.ui.bz.LoanTrialActivity;
import com.melriza.nkgjj.ui.lpcx.PropertyInquiryActivity;
import com.melriza.nkgjj.ui.more.LoginActivity;
import com.melriza.nkgjj.ui.more.ServiceAdvActivity;
import com.melriza.nkgjj.ui.sy.BlwdcxActivity;
import com.melriza.nkgjj.ui.sy.BsznActivity;
import com.melriza.nkgjj.ui.tq.SbcxActivity;
import com.melriza.nkgjj.ui.tq.UploadImgActivity;
import com.melriza.nkgjj.ui.yy.OrderListActivity;
import com.melriza.nkgjj.ui.zccx.ZccxActivity;
import com.melriza.nkgjj.ui.zxkf.HdjlActivity;
import com.melriza.nkgjj.utils.Log;
import com.melriza.nkgjj.view.ProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentCenter extends BaseFragment {
	private Button btn_login;
	private GridView gridView;
	private TextView tv_gjjye;
	private TextView tv_gjjzh;
	private TextView tv_welcome;
	private ImageView headImg;
	private ArrayList<Map<String, Object>> items;
	private String imgPath = "";
	private HcpUtil hcpUtil;
	private MainGridAdapter adapter;
	private String url;
	/**
	 * Bound to the looper of the thread that constructs the fragment and handed to HcpUtil, so
	 * request replies are processed here; only messages with what == 100 are acted on, and
	 * returning false lets the Handler's own handleMessage run as well.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message arg0) {
			if (arg0.what == 100) {
				// Closes the progress HUD opened when the "mydpj" request was sent.
				if (mprogresshud != null) {
					mprogresshud.dismiss();
				}
				String info = (String) arg0.obj;
				Log.e("BaseFragment", "==========评价列表页接口返回urlinfo====" + info);
				if (info != null && !"".equals(info)) {
					try {
						JSONObject jsonObject = new JSONObject(info);
						// Fallback text for the toast when the reply carries no "msg" field.
						String msg = "暂无数据";
						if (jsonObject.has("recode")) {
							String recode = jsonObject.getString("recode");
						}
						if (jsonObject.has("msg")) {
							msg = jsonObject.getString("msg");
						}
						if (jsonObject.has("page_url")) {
							// Written into the field, so a reply without "page_url" leaves url
							// holding whatever an earlier reply stored, or null on the first one.
							url = jsonObject.getString("page_url");
						}
						// If "recode" is missing, getString throws, the JSONException catch below
						// handles it, and neither navigation nor the toast happens.
						if ("0000".equals(jsonObject.getString("recode"))) {
							// The page URL from the reply is passed through getGmPwd with the mode
							// string "jiemi" before it is handed to ServiceAdvActivity.
							url = hcpUtil.getGmPwd(url, "jiemi");
							Intent intent = new Intent(getActivity(), ServiceAdvActivity.class);
							intent.putExtra("url", url);
							startActivity(intent);
						} else {
							ToastUtils.showShort(getActivity(), msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return false;
		}
	});

	@Override
	protected void initParams() {
	}

	@Override
	protected void findView(View view) {
		// checkLoginState dereferences these views, so it depends on findView having run before
		// lazyLoad or onResume.
		gridView = (GridView) view.findViewById(R.id.gridview);
		btn_login = (Button) view.findViewById(R.id.btn_login);
		tv_gjjye = (TextView) view.findViewById(R.id.text_gjjye);
		tv_gjjzh = (TextView) view.findViewById(R.id.text_gjjzh);
		tv_welcome = (TextView) view.findViewById(R.id.text_welcome);
		headImg = (ImageView) view.findViewById(R.id.fragment_center_head);
	}

	@Override
	protected void lazyLoad() {
		checkLoginState();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-checking here picks up a login completed in LoginActivity as soon as this screen is
		// visible again.
		checkLoginState();
	}

	private void checkLoginState() {
		// In this class hasNoUserId() being true is treated as the logged-out state; every login
		// check below follows the same rule.
		if (BaseApp.getInstance().hasNoUserId()) {
			btn_login.setVisibility(View.VISIBLE);
			btn_login.setText("点击登录");
			tv_welcome.setText("您好！欢迎登录！");
			tv_gjjzh.setText("公积金账号：尚未登录");
			tv_gjjye.setText("公积金余额：尚未登录");
		} else {
			imgPath = BaseApp.getInstance().getHeadImg();
			btn_login.setText("立即退出");
			btn_login.setVisibility(View.VISIBLE);
			tv_welcome.setText("您好！" + BaseApp.getInstance().getUserName() + "！");
			tv_gjjzh.setText("公积金账号：" + BaseApp.getInstance().getSurplusAccount());
			tv_gjjye.setText("公积金余额："
					+ BaseApp.getInstance().getBalance() + "（元）");
		}

		// A new adapter is built on every call, so the grid entries follow the current user type
		// after a login or logout.
		adapter = new MainGridAdapter(getActivity().getApplicationContext(),
				getItemsData());
		gridView.setAdapter(adapter);

		// Each call replaces the previous listener, so repeated refreshes never stack handlers.
		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (BaseApp.getInstance().hasNoUserId()) {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.bottom_to_top, 0);
				} else {
					dialog("是否要退出登录？", "注销");
				}
			}
		});

		// 网上业务
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				// The position indexes a fresh list from getItemsData rather than the adapter's
				// list, and the two match only while the user type is unchanged. For a user type
				// starting with "2", the list is zccx, bszn, blwd, hdjl, mydpj, so position 2
				// gives "blwd"; for other types, position 2 gives "yypd".
				String mark = (String) getItemsData().get(position).get(
						"action");
				if ("zccx".equals(mark)) {
					Intent intent = new Intent(getActivity(), ZccxActivity.class);
					intent.putExtra("flag", "1");
					startActivity(intent);
				} else if ("bszn".equals(mark)) {
					Intent intent = new Intent(getActivity(), BsznActivity.class);
					startActivity(intent);
				} else if ("yypd".equals(mark)) {
					// Login gate, repeated for yypd, dkss, lsrw and mydpj: when no user id is
					// held, a toast is shown, LoginActivity is opened and the click ends.
					if (BaseApp.getInstance().hasNoUserId()) {
						ToastUtils.showShort(getActivity(), "暂未登录！");
						startActivity(new Intent(getActivity(), LoginActivity.class));
						return;
					}
					Intent intent = new Intent(getActivity(), OrderListActivity.class);
					startActivity(intent);
				} else if ("gjjll".equals(mark)) {
					Intent intent = new Intent(getActivity(), UploadImgActivity.class);
					intent.putExtra("flag", "2");
					startActivity(intent);
				} else if ("hzlp".equals(mark)) {
					Intent intent = new Intent(getActivity(), PropertyInquiryActivity.class);
					startActivity(intent);
				} else if ("dkss".equals(mark)) {
					if (BaseApp.getInstance().hasNoUserId()) {
						ToastUtils.showShort(getActivity(), "暂未登录！");
						startActivity(new Intent(getActivity(), LoginActivity.class));
						return;
					}
					Intent intent = new Intent(getActivity(), LoanTrialActivity.class);
					startActivity(intent);
				} else if ("blwd".equals(mark)) {
					Intent intent = new Intent(getActivity(), BlwdcxActivity.class);
					startActivity(intent);
				} else if ("hdjl".equals(mark)) {
					Intent intent = new Intent(getActivity(), HdjlActivity.class);
					startActivity(intent);
				} else if ("lsrw".equals(mark)) {
					if (BaseApp.getInstance().hasNoUserId()) {
						ToastUtils.showShort(getActivity(), "暂未登录！");
						startActivity(new Intent(getActivity(), LoginActivity.class));
						return;
					}
					Intent intent = new Intent(getActivity(), SbcxActivity.class);
					startActivity(intent);
				} else if ("mydpj".equals(mark)) {
					if (BaseApp.getInstance().hasNoUserId()) {
						ToastUtils.showShort(getActivity(), "暂未登录！");
						startActivity(new Intent(getActivity(), LoginActivity.class));
						return;
					}
					// Created once and reused, bound to the handler above so its reply arrives as
					// message 100.
					if (hcpUtil == null) {
						hcpUtil = new HcpUtil(getActivity(), handler);
					}
					// Stored in the inherited mprogresshud so the handler can dismiss it when the
					// reply comes in.
					mprogresshud = ProgressHUD.show(getActivity(), "", false, false, null);
					hcpUtil.httpRequestGetHistoryPageurl();
				}
			}
		});
	}

	/**
	 * Builds a new list on every call and also overwrites the items field. Each entry carries a
	 * drawable id, a string id and the action key. A user type starting with "2" drops yypd and
	 * lsrw, giving 5 entries instead of 7. getLoginedUserType must return non-null, or startsWith
	 * throws.
	 */
	private List<Map<String, Object>> getItemsData() {
		items = new ArrayList<Map<String, Object>>();
		Map<String, Object> item0 = new HashMap<String, Object>();
		item0.put("icon", R.mipmap.icon_home_zcfg);
		item0.put("title", R.string.zccx);
		item0.put("action", "zccx");
		items.add(item0);
		Map<String, Object> item1 = new HashMap<String, Object>();
		item1.put("icon", R.mipmap.icon_home_ywzn);
		item1.put("title", R.string.bszn);
		item1.put("action", "bszn");
		items.add(item1);
		// Hides the appointment entry for user types starting with "2"; the lsrw check below
		// applies the same rule.
		if (!BaseApp.getInstance().getLoginedUserType().startsWith("2")) {
			Map<String, Object> item2 = new HashMap<String, Object>();
			item2.put("icon", R.mipmap.icon_home_zxyy);
			item2.put("title", R.string.yypd);
			item2.put("action", "yypd");
			items.add(item2);
		}
		Map<String, Object> item6 = new HashMap<String, Object>();
		item6.put("icon", R.mipmap.icon_home_wdcx);
		item6.put("title", R.string.blwdcx);
		item6.put("action", "blwd");
		items.add(item6);
		Map<String, Object> item7 = new HashMap<String, Object>();
		item7.put("icon", R.mipmap.icon_home_fwrx);
		item7.put("title", R.string.hdjl);
		item7.put("action", "hdjl");
		items.add(item7);
		if (!BaseApp.getInstance().getLoginedUserType().startsWith("2")) {
			Map<String, Object> item5 = new HashMap<String, Object>();
			item5.put("icon", R.mipmap.icon_home_lsrw);
			item5.put("title", R.string.bz);
			item5.put("action", "lsrw");
			items.add(item5);
		}
		Map<String, Object> item8 = new HashMap<String, Object>();
		item8.put("icon", R.mipmap.icon_fwpj);
		item8.put("title", R.string.fwpj);
		item8.put("action", "mydpj");
		items.add(item8);
		return items;
	}

    /**
     * Shows a confirm/cancel dialog whose confirm button logs out and redraws the screen in its
     * logged-out state.
     */
    protected void dialog(String content, String mark) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(content);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                afterLogout();
                // Runs after afterLogout, so hasNoUserId reads the cleared user id and the labels
                // and button switch to the logged-out text.
                checkLoginState();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        // getButton returns the buttons only after show(), which is why the colours are set last.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLUE);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLUE);
    }

	/**
	 * Clears the name, account, mobile and user id stored in BaseApp, then broadcasts the
	 * "android.intent.action.loginsuccess" action with login=false so receivers registered for it
	 * can react to the logout.
	 */
	private void afterLogout() {
		BaseApp.getInstance().setAccname("");
		BaseApp.getInstance().setSurplusAccount("");
		BaseApp.getInstance().setMobile("");
		BaseApp.getInstance().setUserId("");
		Intent intent = new Intent();
        intent.setAction("android.intent.action.loginsuccess");
        intent.putExtra("login", false);
        getActivity().sendBroadcast(intent);
	}

	@Override
	protected int getLayout() {
		// Layout whose views findView looks up.
		return R.layout.fragment_center;
	}

}
