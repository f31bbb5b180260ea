/*
 * Shows a member's contribution summary and then downloads the contribution-detail certificate as
 * a file. On start, initParams calls httpRequest (service 5001), which parses the "result" array
 * into allList and sends message 51. The handler fills the HorizontalTitleValue rows and then
 * calls httpRequestByDetail (service 5002), which stores the server file URL in filepath. A tap on
 * btn_view either fetches that URL again or sends message 52, which leads to downloadFile after
 * any permission request. The fields filepath, fileSavePath and filename carry state between the
 * network callbacks, the handler, the permission callback and jumpTo.
 */
package com.melriza.nkgjj.ui.ywbl;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.bean.more.CommonBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.HttpFileCallBack;
import com.melriza.nkgjj.common.Util.LogUtils;
import com.melriza.nkgjj.common.Util.OkHttp;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.view.HorizontalTitleValue;
import com.melriza.nkgjj.view.ProgressHUD;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class GjjjczmActivity extends BaseActivity {
    private LinearLayout gjjjczmLayout;//视图
    private HorizontalTitleValue htv_grzh, htv_name, htv_zjhm, htv_zhzt, htv_jcjs, htv_jcye, htv_jzny;//个人信息
    private PDFView pdfView;
    private Button btn_view;
    private LinearLayout noticeLayout;//提示信息
    private TextView notice;
    /**
     * Filled by Gson from the 5001 "result" array. Each entry's name selects which row its info
     * fills in message 51.
     */
    private List<CommonBean> allList;//所有信息
    /**
     * filepath is the server URL from the 5002 response and stays empty until that call succeeds
     * with a "filepath" key. filename is taken from it in downloadFile and passed on in jumpTo.
     */
    private String filepath = "", filename = "";
    /**
     * Local folder for the download. It is set when downloadFile starts and reset to empty by the
     * error callback, so it also records whether a download is in progress or done.
     */
    private String fileSavePath="";

    @Override
    protected int getLayout() {
        return R.layout.layout_gjjjczm;
    }

    @Override
    protected void initParams() {
        setTitle("职工缴存明细打印");
        showBackwardView(true);
        showForwardView(true);
        btn_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty filepath means the detail call has not yet returned a URL. This tap
                // only repeats that call, so the user must tap again once the URL has arrived to
                // start the download.
                if (filepath.isEmpty()) {
                    Log.e("downloadFile", "=====filepath====isEmpty==");
                    httpRequestByDetail();
                } else {
                    // fileSavePath is assigned as soon as downloadFile starts, so after a download
                    // has begun, later taps only show the saved message and do not download again,
                    // unless that download failed.
                    if (fileSavePath.isEmpty()){
                        Log.e("downloadFile", "=====fileSavePath====isEmpty==");
                        handler.sendEmptyMessage(52);
                    }else {
                        Log.e("downloadFile", "=====跳转展示==");
                        showMsgDialogDismissTo(GjjjczmActivity.this,"此证明已保存至您的手机中，请在\"文件管理--文档\"中查看");
                    }
                }
            }
        });
        httpRequest();//网络请求
    }
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so both
     * messages are handled on that thread, away from the network callbacks. Message 51 follows a
     * parsed summary and message 52 starts a download.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 52:
                    // Below API 23, storage permission is granted at install, and from API 28 the
                    // app-specific folder needs none, so the download starts at once. Otherwise
                    // the download waits for onRequestPermissionsResult with request code 1.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    /* 开启WRITE_EXTERNAL_STORAGE权限 */
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    } else
                        downloadFile(filepath);
                    break;
                // Sent by httpRequest after allList is set. The detail request at the end runs
                // whether or not the list is empty, so the two network calls always run in
                // sequence, never in parallel.
                case 51:
                    //显示所有信息
                    if (allList != null && allList.size() != 0) {
                        gjjjczmLayout.setVisibility(View.VISIBLE);
                        // The account number comes from app-wide state, not from the response.
                        htv_grzh.setValue(BaseApp.getInstance().getSurplusAccount());
                        for (CommonBean item : allList) {
                            // Names other than these six are ignored. If a name appears twice, the
                            // later entry overwrites the row.
                            switch (item.getName()) {
                                case "xingming":
                                    htv_name.setValue(item.getInfo());
                                    break;
                                case "zjhm":
                                    htv_zjhm.setValue(item.getInfo());
                                    break;
                                case "grzhzthz":
                                    htv_zhzt.setValue(item.getInfo());
                                    break;
                                case "grjcjs":
                                    htv_jcjs.setValue(item.getInfo());
                                    break;
                                case "grzhye":
                                    htv_jcye.setValue(item.getInfo());
                                    break;
                                case "zhhjy":
                                    htv_jzny.setValue(item.getInfo());
                                    break;
                            }
                        }
                    }
                    httpRequestByDetail();
                    break;
            }
        }
    };

    @Override
    protected void findView() {
        gjjjczmLayout = findViewById(R.id.act_gjjjczm_layout);
        htv_grzh = findViewById(R.id.act_yddkjczm_grzh);
        htv_name = findViewById(R.id.act_yddkjczm_xm);
        htv_zjhm = findViewById(R.id.act_yddkjczm_zjhm);
        htv_zhzt = findViewById(R.id.act_yddkjczm_zhzt);
        htv_jcjs = findViewById(R.id.act_yddkjczm_jcjs);
        htv_jcye = findViewById(R.id.act_yddkjczm_jcye);
        htv_jzny = findViewById(R.id.act_yddkjczm_jzny);
        btn_view = findViewById(R.id.btn_tj);
        pdfView = findViewById(R.id.pdfView1);
        noticeLayout = findViewById(R.id.act_yddkjczm_notice_layout);
        notice = findViewById(R.id.act_yddkjczm_notice_tv);
        // Fixed text, set once when the views are looked up.
        notice.setText("文件已保存至您的手机中，请在\"文件管理--文档\"中查看");
    }

    /**
     * Sends only the account number. The HUD shown first is dismissed again in each of the three
     * callbacks.
     */
    private void httpRequest() {
        //防止重复点击
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        //OK网路请求
        JSONObject json = new JSONObject();
        try {
            json.put("grzh", BaseApp.getInstance().getSurplusAccount());
        } catch (Exception e) {
            e.printStackTrace();
        }
        //json转为string类型
        api.getCommonYbNk(json.toString(), "5001",
                "https://service.example/miapp/APPNK.A0301./gateway?state=app", new NetCommonCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtils.i("response", response);
                        dialogdismiss();//网络请求成功
                        String msg = null;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A response without "recode" shows only a toast. allList stays
                            // unchanged and message 51 is not sent, so the detail request never
                            // starts.
                            if (jsonObject.has("recode")) {
                                String recode = jsonObject.getString("recode");
                                if (jsonObject.has("msg"))
                                    msg = jsonObject.getString("msg");
                                // "000000" is the only success code. Any other code shows the
                                // server's msg in a dialog that finishes the screen.
                                if ("000000".equals(recode)) {//请求成功
                                    JsonParser parse = new JsonParser();
                                    //返回json串("result"对应的值)解析得到json的数组
                                    JsonArray infoArray = parse.parse(jsonObject.getString("result")).getAsJsonArray();
                                    LogUtils.i("返回数据", infoArray.size() + "");
                                    Gson gs = new Gson();
                                    allList = new ArrayList<CommonBean>();
                                    allList = gs.fromJson(jsonObject.getString("result"), new TypeToken<ArrayList<CommonBean>>() {
                                    }.getType());
                                    // Handing off to the handler fills the rows on the UI thread
                                    // and chains the detail request after this one.
                                    handler.sendEmptyMessage(51);
                                } else {
                                    showMsgDialogFinish(GjjjczmActivity.this, msg);
                                }
                            } else {
                                ToastUtils.showLong(GjjjczmActivity.this, "网络请求失败！");
                            }
                        } catch (Exception e) {
                            // If parsing fails before "msg" is read, msg is still null here.
                            showMsgDialogDismiss(GjjjczmActivity.this, msg);
                        }
                        super.onSuccess(response);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        dialogdismiss();//网络请求失败
                        super.onError(ex, isOnCallback);
                    }

                    @Override
                    public void onFinished() {
                        dialogdismiss();//网络请求结束
                        super.onFinished();
                    }
                });
    }

    /**
     * Asks service 5002 for the certificate file and keeps its URL in filepath. The request fixes
     * flag to "1" and sends "gjmx" as both dates.
     */
    private void httpRequestByDetail() {
        //防止重复点击
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        //OK网络请求
        JSONObject json = new JSONObject();
        try {
            json.put("flag", "1");
            json.put("grzh", BaseApp.getInstance().getSurplusAccount());
            json.put("startdate", "gjmx");
            json.put("enddate", "gjmx");
        } catch (Exception e) {
            e.printStackTrace();
        }
        //json转为string类型
        api.getCommonYbNk(json.toString(), "5002", "https://service.example/miapp/APPNK.A0324./gateway?state=app", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                Log.i("response", response);
                dialogdismiss();//网络请求成功
                String msg = null;
                try {
                    JsonParser paser = new JsonParser();
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("recode")) {
                        String recode = jsonObject.getString("recode");
                        if (jsonObject.has("msg"))
                            msg = jsonObject.getString("msg");
                        if ("000000".equals(recode)) {//请求成功
                            // On success without a "filepath" key, filepath keeps its old value.
                            // While that value is empty, each button tap repeats this request.
                            if (jsonObject.has("filepath"))
                                filepath = jsonObject.getString("filepath");
                        } else {
                            ToastUtils.showLong(GjjjczmActivity.this, msg);
                            // A non-success code closes the screen after the toast.
                            finish();
                        }
                    } else {
                        Toast.makeText(GjjjczmActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                }
                super.onSuccess(response);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();//网络请求失败
                // The error type is found by matching a substring of ex.toString(). Other errors
                // show no message from this method.
                if (ex.toString().contains("ConnectException")) {
                    ToastUtils.showLong(GjjjczmActivity.this, "请检查网络设置!");
                } else if (ex.toString().contains("SocketTimeoutException")) {
                    ToastUtils.showLong(GjjjczmActivity.this, "请求服务器超时!");
                }
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                dialogdismiss();//网络请求结束
                super.onFinished();
            }
        });
    }

    private void showProgress() {
        Log.i("显示图片", "--------------------");
        mprogressHUD = ProgressHUD.show(this, "显示中...", false, false, null);
    }

    private void hideProgress() {
        dialogdismiss();
    }

    /**
     * 下载文件
     */
    private void downloadFile(String fileUrl) {
        showDialogHUD("加载中...");
        // From API 28 the file goes to the app-specific external folder, which needs no storage
        // permission. Below that it goes to the shared storage root. Both use an "nkgjj"
        // subfolder. If getExternalFilesDir returns null, requireNonNull throws
        // NullPointerException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            fileSavePath = Objects.requireNonNull(getExternalFilesDir(null)).getPath() + File.separator + "nkgjj";
        } else {
            fileSavePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "nkgjj";
        }
        // The name is derived from the URL by OkHttp.getFileName and kept for jumpTo.
        filename = OkHttp.getFileName(fileUrl);
        OkHttp.downFile(fileUrl, fileSavePath).down(new HttpFileCallBack() {
            @Override
            public void progress(int total) {//下载进度

            }

            @Override
            public void success() {//下载成功的回调
                dialogdismiss();
                // This is the same message the button shows when fileSavePath is already set.
                showMsgDialogDismissTo(GjjjczmActivity.this,"此证明已保存至您的手机中，请在\"文件管理--文档\"中查看");
            }

            @Override
            public void error(String error) {//下载失败的回调
                // Only the HUD is closed and no message is shown. fileSavePath is cleared so the
                // next tap downloads again.
                dialogdismiss();
                fileSavePath = "";
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 with a granted result starts the download. On denial nothing
        // happens, fileSavePath stays empty, and the next tap asks for permission again.
        if (1 == requestCode && grantResults.length > 0 && PackageManager.PERMISSION_GRANTED == grantResults[0]) {
            downloadFile(filepath);
        }
    }

    private OnPageChangeListener mOnPageChangeListener = new OnPageChangeListener() {
        @Override
        public void onPageChanged(int page, int pageCount) {
            Log.i("pdf", "onPageChanged() ...page : " + page + " ,pageCount: " + pageCount);
        }
    };
    private OnLoadCompleteListener mOnLoadCompleteListener = new OnLoadCompleteListener() {
        @Override
        public void loadComplete(int nbPages) {
            Log.i("pdf", "loadComplete() ...nbPages : " + nbPages);
        }
    };
    private OnDrawListener mOnDrawListener = new OnDrawListener() {
        @Override
        public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {
        }
    };

    /**
     * Opens ShowPdfActivity with a fixed title. The save folder and the file name are sent as
     * separate extras, so it relies on fileSavePath and filename set by downloadFile.
     */
    @Override
    public void jumpTo() {//跳转到展示文件界面
        super.jumpTo();
        Intent intent = new Intent(GjjjczmActivity.this, ShowPdfActivity.class);
        intent.putExtra("title", "职工缴存明细");
        intent.putExtra("path", fileSavePath);
        intent.putExtra("name", filename);
        startActivity(intent);
    }
}
