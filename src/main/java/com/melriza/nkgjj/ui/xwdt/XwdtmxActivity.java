/*
 * Shows a news page in a WebView and lets the user share its link over WeChat. initParams reads
 * the title, text and imgurl extras. Only when a titleid extra is present does it build
 * contentlink from the gateway base, api.getPublicField() and that id. It then configures the
 * WebView and posts the page load. The forward button opens a bottom popup whose two entries call
 * wechatShare with scene 0 or 1. The share request goes out through BaseApp.iwxapi, and the key
 * handler steps back through WebView history before the screen handles back itself.
 */
package com.melriza.nkgjj.ui.xwdt;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Net.NetApi;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class XwdtmxActivity extends BaseActivity{
	public static final String TAG = "XwdtmxActivity";

	private WebView webView;
	private IWXAPI iwxapi;// 微信分享的api对象
	private Bitmap logo = null;
	private String title ;
	private String text ;
	private String imgurl;
	private String titleId;
	private String contentlink;//用于分享的网址
	private String classification;

	@Override
	protected void initParams() {
		showBackwardView(true);
		setForwardImage(R.mipmap.share);
		showForwardView(true);
		setTitle("新闻详情");
		iwxapi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", true);
		iwxapi.registerApp("WX_APP_ID_PLACEHOLDER");

		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		text = intent.getStringExtra("text");
		imgurl = intent.getStringExtra("imgurl");
		if(intent.hasExtra("titleid")){
			setTitle(R.string.xwdt);
			titleId = intent.getStringExtra("titleid");
			// contentlink is both the page loaded and the link shared. For example, titleid "42"
			// yields the gateway base, then the public field, then "&titleId=42". Without a
			// titleid extra it stays null.
			contentlink = "https://weixin.service.example/miapp/APPNK.APPDynamicNews.html/gateway"+api.getPublicField()+"&titleId="+ titleId;
		}

		WebSettings wbset = webView.getSettings();
		wbset.setSupportZoom(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.freeMemory();

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setDomStorageEnabled(true);// 必须设置 本地存储

		webView.getSettings().setLoadsImagesAutomatically(true);

		webView.requestFocus();

		webView.setWebViewClient(new WebViewClient() {

			// Every link is loaded inside this same WebView instead of being handed to another
			// app; returning true tells WebView the navigation was handled here.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				super.onProgressChanged(view, newProgress);

			}

		});

		// A no-argument Handler posts to the current thread's looper, so the load runs after
		// initParams and the rest of the current setup step return.
		new Handler().post(new Runnable() {

			@Override
			public void run() {

				// When contentlink is null, loadUrl receives null directly and NetApi.target is
				// not called.
				webView.loadUrl(contentlink == null ? null : NetApi.target(contentlink, ""));

			}
		});
	}


	@Override
	protected void onForward() {
		showWindow();
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_news_detail;
	}

	@Override
	protected void findView() {
		webView = (WebView) findViewById(R.id.newsWebView);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed only while the WebView has history to return to; otherwise it falls
		// through to the superclass.
		if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {

			webView.goBack(); //goBack()表示返回WebView的上一页面

			return true;

		}

		return super.onKeyDown(keyCode, event);

	}

	private void showWindow(){
		View view = View.inflate(XwdtmxActivity.this, R.layout.popup_share,null);
		// The popup is as wide as the display and one third of its height; a display 1920 pixels
		// high gives 640.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		int height = getWindowManager().getDefaultDisplay().getHeight()/3;
		final PopupWindow popup = new PopupWindow(view, width, height);

		popup.setTouchable(true);
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		// A background drawable is what lets the outside-touchable setting dismiss the popup on a
		// tap outside it.
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setAnimationStyle(R.anim.bottom_to_top);
		popup.showAtLocation(webView, Gravity.BOTTOM,0,0);
		LinearLayout wxhyLayout = (LinearLayout) view.findViewById(R.id.wxhy);
		LinearLayout wxpyqLayout = (LinearLayout) view.findViewById(R.id.wxpyq);
		Button button = (Button) view.findViewById(R.id.cancel);
		wxhyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is dismissed before the share so it is already gone when the share
				// request is sent.
				popup.dismiss();
				wechatShare(0);
			}
		});
		wxpyqLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
				wechatShare(1);
			}
		});
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();

			}
		});
	}
	/**
	 * Whenever a message with what 3 is handled, this shows a success or failure toast chosen by
	 * wxshare_success.
	 */
	protected Handler wxhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==3){
				if(wxshare_success){
					Toast.makeText(XwdtmxActivity.this, "分享成功",Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(XwdtmxActivity.this, "分享失败",Toast.LENGTH_SHORT).show();
				}
			}
		};
	};
	private boolean wxshare_success;
	/**
	 * scene：0-发送到聊天界面 1-发送到朋友圈
	 */
	private void wechatShare(int scene){
		// The install check uses BaseApp's shared api object and returns before any bitmap or
		// request is built.
		if(!BaseApp.iwxapi.isWXAppInstalled()){
			Toast.makeText(XwdtmxActivity.this, "您手机尚未安装微信，请安装后再使用", Toast.LENGTH_SHORT).show();
			return;
		}
		//初始化封面位图对象
		logo = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = contentlink;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		// Scene 1, sharing to Moments, carries only the title; scene 0, a chat, carries the title
		// plus the description text.
		if(scene == 1 || scene ==2){
			msg.title=title;
		}else{
			msg.title = title;
			msg.description = text;
		}
		msg.setThumbImage(logo);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// scene arrives as 0 or 1 from the popup entries and is passed on unchanged.
		req.scene=scene;
		BaseApp.iwxapi.sendReq(req);
	}

	/**
	 * The transaction id is the type followed by the current milliseconds, for example "webpage"
	 * plus 12345 gives "webpage12345". A null type yields the bare millisecond count, and two
	 * calls in the same millisecond get the same id.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: (type + System.currentTimeMillis());
	}

}
