/*
 * On the first launch, initParams shows a consent dialog. Agreeing clears the first-in flag and
 * calls start, and declining exits the app. start sets up the SDKs and the WXAPIFactory object,
 * builds an eight-page ViewPager with tabs, applies the intent extras and checks for an update.
 * onNewIntent applies the extras of later intents. After the unknown-sources settings screen
 * returns, onActivityResult hands the install to the UpdateManager.
 */
package com.melriza.nkgjj.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.ui.fragment.FragmentCenter;
import com.melriza.nkgjj.ui.fragment.FragmentMe;
import com.melriza.nkgjj.ui.fragment.FragmentNews;
import com.melriza.nkgjj.ui.fragment.FragmentYWBL;
import com.melriza.nkgjj.ui.fragment.FragmentZHCX;
import com.melriza.nkgjj.ui.fragment.MainFragmentBmfw;
import com.melriza.nkgjj.ui.fragment.MainFragmentNews;
import com.melriza.nkgjj.ui.fragment.MainFragmentYwzn;
import com.melriza.nkgjj.upgrade.activity.XieYiWebActivity;
import com.melriza.nkgjj.upgrade.dutils.weight.PawQiangDuDialog;
import com.melriza.nkgjj.utils.UpdateManager;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 主页面：首次启动的隐私同意框、SDK初始化、版本检查，以及承载各个页签的ViewPager
 */
public class MainActivity extends BaseActivity {
    /**
     * This is the request code for the unknown-sources settings screen. onActivityResult matches
     * it.
     */
    public static final int INSTALL_PERMISSION = 10086;
    /**
     * These titles must line up one for one with the fragments array in start, because
     * getPageTitle indexes this array by page position.
     */
    private static final String[] TITLES = {"首页", "业务办理", "账户查询", "中心动态", "我的",
            "便民服务", "新闻动态", "业务指南"};
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private UpdateManager updateManager;

    @Override
    protected int getLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void findView() {
        tabLayout = (TabLayout) findViewById(R.id.main_tabs);
        viewPager = (ViewPager) findViewById(R.id.main_pager);
    }

    @Override
    protected void initParams() {
        // Once start has set the adapter, any later call returns here. This keeps the dialog, SDK
        // setup and update check from running twice in the same activity.
        if (viewPager.getAdapter() != null) {
            return;
        }
        if (BaseApp.getInstance().getIsFirstIn()) {
            new PawQiangDuDialog(this, R.style.dialog, new PawQiangDuDialog.OnDialogClickListener() {
                @Override
                public void onYesClick(Dialog dialog, boolean check) {
                    dialog.dismiss();
                    // The flag is cleared only on agreement, so a user who declines sees the
                    // dialog again on the next launch.
                    BaseApp.getInstance().setIsFirstIn(false);
                    start();
                }

                @Override
                public void onNoClick(Dialog dialog, boolean check) {
                    dialog.dismiss();
                    // Declining exits without calling start, so the SDKs are never set up.
                    BaseApp.getInstance().exit();
                }

                @Override
                public void onYinSiClick(Dialog dialog, boolean check) {
                    // The privacy link opens the policy page in a web activity and leaves the
                    // consent dialog open.
                    Intent intent = new Intent(MainActivity.this, XieYiWebActivity.class);
                    intent.putExtra("title", "隐私条款");
                    intent.putExtra("url", "https://weixin.fund.example/miapp/APPNK.yhxy.html/gateway");
                    startActivity(intent);
                }
            }).setTitle("温馨提示")
                    .setMessage("欢迎使用公积金APP！我们非常重视您的个人信息和隐私保护。《隐私政策》说明了我们如何收集和使用您的信息，请在使用前仔细阅读，点击同意即表示您已阅读并同意全部条款。")
                    .setYes("同意").setNo("不同意").show();
        } else {
            start();
        }
    }

    /**
     * 初始化SDK，检查版本并显示各页签
     */
    private void start() {
        // SDK setup runs only here, which is after consent or on launches after the first.
        BaseApp.getInstance().initSdkEtc();
        // The static API object is replaced each time start runs.
        BaseApp.iwxapi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", true);
        BaseApp.iwxapi.registerApp("WX_APP_ID_PLACEHOLDER");
        final Fragment[] fragments = {new FragmentCenter(), new FragmentYWBL(), new FragmentZHCX(),
                new FragmentNews(), new FragmentMe(), new MainFragmentBmfw(), new MainFragmentNews(),
                new MainFragmentYwzn()};
        // A limit equal to the page count keeps all eight fragments alive, so each one is created
        // once and is never rebuilt while swiping.
        viewPager.setOffscreenPageLimit(fragments.length);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        // Tab labels come from getPageTitle, so they follow TITLES.
        tabLayout.setupWithViewPager(viewPager);
        // This must come after setAdapter, because readExtras ignores intents while the pager has
        // no adapter.
        readExtras(getIntent());
        updateManager = new UpdateManager(this, true);
        updateManager.checkUpate(null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent lets a start that runs after consent read the latest extras
        // through getIntent.
        setIntent(intent);
        readExtras(intent);
    }

    /**
     * flag=tq（业务办理完成）与 relogin（超时退出）回到首页；login=true（补全信息后）通知各页签刷新登录状态
     */
    private void readExtras(Intent intent) {
        // Before start the pager is empty, so extras that arrive then are only read later, through
        // the stored intent.
        if (intent == null || viewPager.getAdapter() == null) {
            return;
        }
        if ("tq".equals(intent.getStringExtra("flag")) || intent.hasExtra("relogin")) {
            viewPager.setCurrentItem(0);
        }
        if (intent.getBooleanExtra("login", false)) {
            // Sent as a broadcast so every page listening for this action can refresh its login
            // state.
            Intent loginsuccess = new Intent("android.intent.action.loginsuccess");
            loginsuccess.putExtra("login", true);
            sendBroadcast(loginsuccess);
        }
    }

    /**
     * 安卓8.0以上没有安装未知来源应用的权限时，打开设置页申请，返回后继续安装
     */
    public void getPermissionForInstall() {
        // This settings action exists from Android 8.0 (API 26). The result comes back with
        // INSTALL_PERMISSION.
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, INSTALL_PERMISSION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored; the permission itself is checked instead. The SDK check must come
        // before canRequestPackageInstalls, which only exists from API 26.
        if (requestCode == INSTALL_PERMISSION && updateManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && getPackageManager().canRequestPackageInstalls()) {
            updateManager.installApk();
        }
    }
}
