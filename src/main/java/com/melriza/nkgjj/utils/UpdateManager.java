/*
 * Checks a server for a newer app version, then downloads the APK, verifies it and launches
 * installation. checkUpate parses the JSON reply into the version fields and posts message 1. The
 * handler compares versions and shows the notice dialog, whose update button opens the download
 * dialog and starts downloadApkThread. That thread writes download/nkgjj.apk on external storage,
 * shares progress and cancelUpdate with the UI, and posts DOWNLOAD and DOWNLOAD_FINISH to the
 * handler, which calls installApk. installApk goes ahead only for an archive carrying this app's
 * package name and signatures.
 */
package com.melriza.nkgjj.utils;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Net.NetApi;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.KActivityStack;
import com.melriza.nkgjj.common.Util.LogUtils;
import com.melriza.nkgjj.common.Util.StringUtils;
import com.melriza.nkgjj.ui.MainActivity;
import com.melriza.nkgjj.view.ProgressHUD;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONObject;
import org.xutils.x;

/**
 * 类描述：版本更新相关业务
 */
public class UpdateManager {

    public static final String TAG = "UpdateManager";

    /* 保存解析的版本信息 */
    String version_number;
    String effective_date;
    String updatesize;
    String details;
    String download_url;
    /**
     * This stays "false" when the reply has no updateforce key.
     */
    String updateforce = "false";
    /**
     * Holds the server's text, which is shown when a success code arrives without a result object.
     */
    String exp;

    private ProgressBar mProgress;

    /**
     * These handler message codes must stay distinct from the literal 1 that checkUpate posts for
     * the version comparison.
     */
    private static final int DOWNLOAD = 2;
    private static final int DOWNLOAD_FINISH = 3;
    private static final int LOADOK = 5;
    /**
     * Set only by the download thread when storage is mounted, and read later by installApk.
     */
    private String mSavePath;
    /**
     * Written on the download thread and read by the handler on its own looper for each DOWNLOAD
     * message.
     */
    private int progress;

    /* 是否取消更新 */
    private boolean cancelUpdate = false;

    /**
     * Used to build dialogs, so it has to be an Activity context. When ishome is true the handler
     * also casts it to MainActivity.
     */
    public Context mContext;

    /* 更新进度条 */
    private Dialog mDownloadDialog;

    /**
     * 不弹出提示框则为false 主页面加载提示框时为true
     **/
    private boolean ishome = false;

    /**
     * Records the top activity's class name at construction; the handler uses it to stay silent on
     * "no update" when that activity is MainActivity.
     */
    private String className;

    private NetApi api;

    public UpdateManager(Context context, boolean flag) {
        ishome = flag;
        this.mContext = context;
        ActivityManager am = (ActivityManager) mContext.getSystemService(mContext.ACTIVITY_SERVICE);
        className = am.getRunningTasks(1).get(0).topActivity.getClassName();//取得当前activity所在类的包名和自身的类名

        api=new NetApi();
    }


    /**
     * mProgressHUD may be null. Each of the three callbacks dismisses it if present, so one
     * request can dismiss it more than once.
     */
    public void checkUpate(final ProgressHUD mProgressHUD) {
        String url = "https://service.example/miapp/APPNK.A0206./gateway?state=app";
        api.getCommonQuerry(url,new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                if(mProgressHUD!=null){
                    mProgressHUD.dismiss();
                }
                LogUtils.i("oaresponse--upld", "response = " + result);
                String msg = null;
                try {
                    JSONObject jObject = new JSONObject(result);
                    jObject.has("isAndroid");
                    // A reply without recode counts as a failed request. When recode is present,
                    // msg and exp are read first so that either failure branch has its text ready.
                    if (jObject.has("recode")) {
                        String recode = jObject.getString("recode");
                        if (jObject.has("msg")) {
                            msg = jObject.getString("msg");
                        }
                        if (jObject.has("exp")) {
                            exp = jObject.getString("exp");
                        }

                        // Only recode "000000" together with a result object reaches the version
                        // comparison. Each result field is copied only if present, so an absent
                        // key keeps the value from an earlier check on this instance.
                        if (recode.equals("000000")) {
                            if (jObject.has("result")) {// 可以考虑把if else包起来方便管理
                                JSONObject jresult = jObject.getJSONObject("result");
                                if (jresult.has("version_number")) {
                                    version_number = jresult.getString("version_number");
                                }
                                if (jresult.has("effective_date")) {
                                    effective_date = jresult.getString("effective_date");
                                }
                                if (jresult.has("updatesize")) {
                                    updatesize = jresult.getString("updatesize");
                                }
                                if (jresult.has("details")) {
                                    details = jresult.getString("details");
                                }
                                if (jresult.has("updateforce")) {
                                    updateforce = jresult.getString("updateforce");
                                }
                                if (jresult.has("download_url")) {
                                    download_url = jresult.getString("download_url");
                                    LogUtils.i("response--upload", "download_url = " + download_url);
                                }
                                // 1: 比较版本号
                                handler.sendEmptyMessage(1);
                            }else{
                                Toast.makeText(mContext, exp, Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(mContext, "网络请求失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (final Exception e) {
                }
                // Any JSON error above is caught with no message. A malformed reply therefore
                // shows nothing and may stop before message 1 is posted, but the superclass
                // callback still runs.
                super.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if(mProgressHUD!=null){
                    mProgressHUD.dismiss();
                }
                // Failures are told apart by class names in the exception's text; any other error
                // shows no toast here.
                if (ex.toString().contains("ConnectException")) {
                    Toast.makeText(x.app(), "请检查网络设置!", Toast.LENGTH_LONG).show();
                } else if (ex.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(x.app(), "请求服务器超时!", Toast.LENGTH_LONG).show();
                }
                super.onError(ex, isOnCallback);

            }

            @Override
            public void onFinished() {
                if(mProgressHUD!=null){
                    mProgressHUD.dismiss();
                }
                super.onFinished();
            }
        });
    }

    /**
     * Only the exact text "true" means a forced update; any other value, including "TRUE", returns
     * false.
     */
    public boolean isUpdateforce() {
        if (updateforce.equals("true")) {
            return true;
        } else if (updateforce.equals("false")) {
            return false;
        }
        return false;
    }

    /**
     * 版本更新提醒
     */
    private void showNoticeDialog() {
        // 构造对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("版本更新");
        builder.setMessage(details);
        // 更新
        builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // 显示下载对话框
                showDownloadDialog();
            }
        });
        builder.setCancelable(false);//点空白处不消失
        // A forced update offers only "update" or "quit", while an optional one can simply be
        // dismissed until the next check.
        if (isUpdateforce()) {
            builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    BaseApp.getInstance().exit();
                }
            });
        } else {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        builder.setOnKeyListener( new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the search key, and every other key falls through to the
                // dialog's default handling.
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                return false;
            }
        });
        AlertDialog noticeDialog = builder.create();
        noticeDialog.show();
    }

    /**
     * 下载对话框
     */
    public void showDownloadDialog() {
        // 构造软件下载对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("下载文件");
        // 给下载对话框增加进度条
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        // mProgress must be assigned before downloadApk starts the thread, because every DOWNLOAD
        // message updates it.
        View v = inflater.inflate(R.layout.softupdate_progress, null);
        mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
        builder.setView(v);
        builder.setCancelable(false);//点空白处不消失
        if (isUpdateforce()) {
            builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    // Quitting still raises cancelUpdate, so the running thread stops after its
                    // current block.
                    cancelUpdate = true;
                    BaseApp.getInstance().exit();
                }
            });
        } else {
            // 取消更新
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 设置取消状态
                    cancelUpdate = true;
                    dialog.dismiss();
                }
            });
        }
        builder.setOnKeyListener( new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                return false;
            }
        });
        mDownloadDialog = builder.create();
        mDownloadDialog.show();
        // 下载文件
        downloadApk();
    }

    /**
     * 下载apk文件
     */
    private void downloadApk() {
        // 启动新线程下载软件
        new downloadApkThread().start();

    }

    /**
     * 下载文件线程
     */
    private class downloadApkThread extends Thread {
        @Override
        public void run() {
            // These are declared outside the try so that finally can release them whichever step
            // failed.
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                // 判断SD卡是否存在，并且是否具有读写权限
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // 获得存储卡的路径
                    String sdpath = Environment.getExternalStorageDirectory() + "/";
                    // mSavePath is assigned here for installApk to read later. When storage is not
                    // mounted, nothing is downloaded and the dialog is just dismissed.
                    mSavePath = sdpath + "download";
                    // download_url comes from the last successful check. If it was never received,
                    // constructing the URL throws and the catch logs it.
                    URL url = new URL(download_url);
                    // 创建连接
                    conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    // 获取文件大小
                    int length = conn.getContentLength();
                    // 创建输入流
                    is = conn.getInputStream();

                    File file = new File(mSavePath);
                    // 判断文件目录是否存在
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    File apkFile = new File(mSavePath, "nkgjj.apk");
                    if (apkFile.exists()) {
                        apkFile.createNewFile();
                    }
                    // FileOutputStream truncates any existing nkgjj.apk, so each download
                    // overwrites the previous one.
                    fos = new FileOutputStream(apkFile);
                    int count = 0;
                    // 缓存
                    byte buf[] = new byte[1024];
                    double total = count;
                    int code = conn.getResponseCode();
                    // Only status codes below 400 are streamed. Anything else leaves the freshly
                    // truncated file empty.
                    if (code < 400) {
                        // 写入到文件中
                        do {
                            // Each pass reads, reports progress, stops at end of stream and then
                            // writes. cancelUpdate is checked only after a write, so a cancel lets
                            // at most the current 1024-byte block finish, and DOWNLOAD_FINISH is
                            // not posted.
                            int numread = is.read(buf);
                            total += numread;
                            // 更新进度
                            progress = (int) ((float) total / length * 100.0F);
                            handler.sendEmptyMessage(DOWNLOAD);
                            if (numread <= 0) {
                                // 下载完成
                                handler.sendEmptyMessage(DOWNLOAD_FINISH);
                                break;
                            }
                            fos.write(buf, 0, numread);
                        } while (!cancelUpdate);// 点击取消停止下载
                        // Reset here so that a later download on this instance is not stopped at
                        // once.
                        cancelUpdate = false;
                        conn.disconnect();
                        fos.close();
                        is.close();
                    } else {
                        Toast.makeText(mContext, "连接超时", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                android.util.Log.i("下载异常", e.toString()+"-----"+e.getMessage());

                e.printStackTrace();
            } finally {
                // Each close is wrapped on its own so a failure in one does not skip the others.
                // This also covers the exception path, where the normal closes never ran.
                try {
                    if (fos != null) fos.close();
                } catch (Exception ignored) {
                }
                try {
                    if (is != null) is.close();
                } catch (Exception ignored) {
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // 取消下载对话框显示
            mDownloadDialog.dismiss();
        }
    }

    /**
     * 安装APK文件
     */
    public void installApk() {
        // The path is rebuilt from mSavePath, so if no download has produced the file the method
        // returns without doing anything.
        File apkFile = new File(mSavePath, "nkgjj.apk");

        if (!apkFile.exists()) {
            return;
        }
        // An archive that fails the package and signature check is deleted, so a later call will
        // not find it at this path.
        if (!isSignedAsInstalledApp(apkFile)) {
            apkFile.delete();
            return;
        }
        // 通过Intent安装APK文件
        Intent i;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
            i = new Intent(Intent.ACTION_VIEW);
            Uri apkUri = FileProvider.getUriForFile(mContext, "com.melriza.nkgjj.fileProvider", apkFile);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//FLAG_GRANT_READ_URI_PERMISSION授予对URI的读取访问权
            i.setDataAndType(apkUri, "application/vnd.android.package-archive");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean haveInstallPermission = mContext.getPackageManager().canRequestPackageInstalls();
                // Without the permission the settings screen opens, but execution continues and
                // the installer intent below is still started.
                if (!haveInstallPermission) {
                    // 没权限
                    startInstallPermissionSettingActivity();
                }
            }
        } else {
            i = new Intent(Intent.ACTION_VIEW);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        mContext.startActivity(i);
        KActivityStack.getInstance().appExit(mContext);
    }

    /**
     * 校验安装包的包名与签名是否与当前应用一致
     */
    private boolean isSignedAsInstalledApp(File apkFile) {
        // Rejects archives that cannot be parsed, carry no signatures or declare a different
        // package name.
        PackageManager pm = mContext.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !mContext.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            // Signatures compare as sets, so their order is ignored but any added or absent
            // certificate fails the check. If this app's own package info cannot be found, the
            // archive is rejected.
            return installed.signatures != null
                    && new HashSet<>(Arrays.asList(installed.signatures)).equals(new HashSet<>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Its only caller invokes it inside an SDK_INT >= O check. FLAG_ACTIVITY_NEW_TASK lets it
     * start from a non-Activity context.
     */
    private void startInstallPermissionSettingActivity() {
        //注意这个是8.0新API
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs UpdateManager. It
     * receives 1 from checkUpate and DOWNLOAD and DOWNLOAD_FINISH from the download thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 正在下载
                case DOWNLOAD:
                    // 设置进度条位置
                    mProgress.setProgress(progress);
                    break;
                case DOWNLOAD_FINISH:
                    // 安装文件
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // On Android 8.0 and later without install permission, the request is
                        // handed to MainActivity only when ishome is true, which requires mContext
                        // to be a MainActivity. Otherwise the finished file is left uninstalled.
                        boolean haveInstallPermission = mContext.getPackageManager().canRequestPackageInstalls();
                        if (haveInstallPermission) {
                            // 安装文件
                            installApk();
                        } else {
                            // 没权限  启动在安卓8.0调用安装app界面
                            if (ishome) {
                                ((MainActivity) mContext).getPermissionForInstall();
                            }
                        }
                    } else {
                        installApk();
                    }
                    break;
                case 1:
                    LogUtils.i("response--upload", "CurrenVersion:" + BaseApp.getInstance().getCurrenVersion() + "version_number:" + version_number);
                    // The versions are compared part by part as numbers, so 1.9 is older than 1.10.
                    if (compareVersion(BaseApp.getInstance().getCurrenVersion(), version_number) < 0) {
                        showNoticeDialog();
                    } else {
                        // A check started while MainActivity was on top stays silent when there is
                        // no update; checks started elsewhere show a toast.
                        if(!className.equals("com.melriza.nkgjj.ui.MainActivity")){
                            Toast.makeText(mContext, "暂无更新", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 逐段按数字比较版本号，小于、等于、大于分别返回负数、0、正数
     */
    private static int compareVersion(String a, String b) {
        // Absent trailing segments count as 0, so "1.0" equals "1", and "2.1.3" against "2.1"
        // compares 3 with 0 and returns a positive value. Each segment is converted to a number by
        // StringUtils.parseOrZero.
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Double.compare(i < x.length ? StringUtils.parseOrZero(x[i]) : 0,
                    i < y.length ? StringUtils.parseOrZero(y[i]) : 0);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }
}
