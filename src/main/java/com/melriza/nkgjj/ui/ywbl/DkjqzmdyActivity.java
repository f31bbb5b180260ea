/*
 * Lets a logged-in user pick one of their loan contracts, view its details and download its payoff
 * certificate. On start, getContractNum fetches the user's contract numbers and passes the result
 * to the handler. The handler either installs a picker (message 99) or goes straight to the detail
 * query httpRequest (message 100), whose success fills the info rows (message 1). The submit
 * button calls getJqzm to get the certificate's server path, then message 52 runs the
 * storage-permission check and downloadFile. The shared fields jkhtbhStr, lastJkhth, filepath and
 * fileSavePath decide whether a tap fetches again, downloads again or only repeats the saved
 * notice.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.ConnectionChecker;
import com.melriza.nkgjj.common.Util.HttpFileCallBack;
import com.melriza.nkgjj.common.Util.LogUtils;
import com.melriza.nkgjj.common.Util.OkHttp;
import com.melriza.nkgjj.common.Util.StringUtils;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.ui.more.LoginActivity;
import com.melriza.nkgjj.view.HorizontalTitleValue;
import com.melriza.nkgjj.view.ProgressHUD;
import com.melriza.nkgjj.view.SelectView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * 结清证明打印
 */

public class DkjqzmdyActivity extends BaseActivity {

    private ImageView selectImg;
    private EditText htv_fwzl;

    private HorizontalTitleValue htv_name, htv_zjhm, htv_fkrq, htv_dkje;
    private EditText contractNoEdit;
    private LinearLayout dkinfoLayout;
    private PDFView pdfView;
    private Button btn_tj;
    private LinearLayout noticeLayout;
    private TextView notice;

    /**
     * Contract numbers from the last getContractNum reply, in server order; it feeds the picker
     * and stays null until that reply arrives.
     */
    private List<String> contractNoList;
    /**
     * jkhtbhStr is the selected contract number sent to both queries. lastJkhth is the contract
     * whose certificate path is held in filepath; it starts as "last" so it differs from the
     * selection until getJqzm stores a path.
     */
    private String jkhtbhStr = "", lastJkhth = "last", ywsjStr;
    /**
     * Last successful detail reply from httpRequest, kept as a field because message 1 reads it
     * after the callback has returned.
     */
    private JSONObject response;
    /**
     * filepath is the server path from getJqzm, fileSavePath is the local folder chosen by
     * downloadFile and cleared on download error, and filename is derived from filepath and passed
     * with fileSavePath to the viewer.
     */
    private String filepath="", filename="", fileSavePath="";

    // PDF阅读器监听
    private OnPageChangeListener mOnPageChangeListener = new OnPageChangeListener() {
        @Override
        public void onPageChanged(int page, int pageCount) {
            Log.i("pdf", "onPageChanged() ...page : " + page + " ,pageCount: " + pageCount);
        }
    };
    private OnLoadCompleteListener mOnLoadCompleteListener = new OnLoadCompleteListener() {
        @Override
        public void loadComplete(int nbPages ) {
            Log.i("pdf", "loadComplete() ...nbPages : " + nbPages);
        }
    };
    private OnDrawListener mOnDrawListener = new OnDrawListener() {

        @Override
        public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {}

    };

    @Override
    protected int getLayout() {
        return R.layout.activity_dkjqzmdy;
    }

    @Override
    protected void initParams() {
        setTitle("结清证明打印");
        showBackwardView(true);
        showForwardView(true);
        getContractNum();

        btn_tj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty selection, or one containing "请", counts as not chosen and stops here
                // with a toast.
                if(jkhtbhStr.isEmpty()||jkhtbhStr.contains("请")){
                    Toast.makeText(DkjqzmdyActivity.this, "请选择贷款", Toast.LENGTH_SHORT).show();
                } else {
                    // Fetches again when the selection changed since the last path was stored, or
                    // when no path exists yet. For example, after fetching for contract A,
                    // choosing B makes lastJkhth "A" differ from "B", so a new request is sent.
                    if (!lastJkhth.equals(jkhtbhStr) || filepath.isEmpty()) {
                        // This HUD is dismissed in either getJqzm callback.
                        mprogressHUD = ProgressHUD.show(DkjqzmdyActivity.this, "加载中...", false, false, null);
                        getJqzm(jkhtbhStr);
                    } else {
                        // fileSavePath is assigned when downloadFile starts, not when it succeeds.
                        // So after a download attempt, later taps for the same contract only
                        // show the saved message, unless that download failed.
                        if (fileSavePath.isEmpty()) {
                            // On API 23 to 27 the write permission must be granted at runtime; the
                            // answer arrives in onRequestPermissionsResult with request code 1,
                            // which starts the download.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                            } else {
                                downloadFile(filepath);
                            }
                        } else {
                            showMsgDialogDismissTo(DkjqzmdyActivity.this, "此证明已保存至您的手机中，请在\"文件管理--文档\"中查看");
                        }
                    }
                }
            }
        });

    }

    @Override
    public void jumpTo() {
        super.jumpTo();
        Intent intent = new Intent(this, ShowPdfActivity.class);
        intent.putExtra("title", "结清证明");
        intent.putExtra("path", fileSavePath);
        intent.putExtra("name", filename);
        startActivity(intent);
    }

    /**
     * Downloads the certificate into an nkgjj folder and reports success with the saved notice.
     * From API 28 the folder is under the app's own external files directory, which needs no
     * storage permission; before that it is under the shared external storage root. The error
     * callback clears fileSavePath, so the next tap for the same contract tries the download
     * again.
     */
    private void downloadFile(String filepath){
        showDialogHUD("加载中...");
        String path = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            path = getExternalFilesDir(null).getPath();
        } else {
            path = Environment.getExternalStorageDirectory().getPath();
        }
        fileSavePath = path + File.separator + "nkgjj";
        // Derived from the server path by OkHttp.getFileName and used only when opening the
        // viewer.
        filename = OkHttp.getFileName(filepath);

        OkHttp.downFile(filepath, fileSavePath).down(new HttpFileCallBack() {
            @Override
            public void progress(int i) {

            }
            @Override
            public void success() {
                dialogdismiss();
                showMsgDialogDismissTo(DkjqzmdyActivity.this, "此证明已保存至您的手机中，请在\"文件管理--文档\"中查看");

            }
            @Override
            public void error(String exception) {
                dialogdismiss();
                fileSavePath = "";
                ToastUtils.showShort(DkjqzmdyActivity.this, "加载失败，请稍后再试");
            }
        });
    }

    @Override
    protected void findView() {
        selectImg = (ImageView) findViewById(R.id.bank_signing_contract_select);
        contractNoEdit = (EditText) findViewById(R.id.bank_signing_contract_no);
        dkinfoLayout = (LinearLayout) findViewById(R.id.activity_dkjqzm_info_layout);
        htv_name = (HorizontalTitleValue) findViewById(R.id.act_dkjqzm_xm);
        htv_zjhm = (HorizontalTitleValue) findViewById(R.id.act_dkjqzm_zjhm);
        htv_fkrq = (HorizontalTitleValue) findViewById(R.id.act_dkjqzm_fkrq);
        htv_dkje = (HorizontalTitleValue) findViewById(R.id.act_dkjqzm_htdkje);
        htv_fwzl = (EditText) findViewById(R.id.act_dkjqzm_fwzl);
        btn_tj = (Button) findViewById(R.id.btn_tj);

        pdfView = (PDFView) findViewById(R.id.pdfView1);
        noticeLayout = (LinearLayout) findViewById(R.id.act_yddkjczm_notice_layout);
        notice = (TextView) findViewById(R.id.act_yddkjczm_notice_tv);
        notice.setText("文件已保存至您的手机中，请在\"文件管理--文档\"中查看");
    }

    /**
     * 结清证明打印
     */
    private void getJqzm(String jkhth){
        // Asks the server (code "5863") for the certificate of contract jkhth. lastJkhth and
        // filepath are updated only on recode "000000" with a filepath present, while message 52
        // is sent for any "000000" reply. Other recodes toast the server's msg, and an unparsable
        // reply is only logged.
        JSONObject mapjson = new JSONObject();
        try {
            mapjson.put("jkhtbh", jkhth);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> param = new HashMap<>();
        param.put("ybmapMessage", mapjson.toString());
        api.getJqzmdy(param, "5863", new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                super.onError(ex, isOnCallback);
                ToastUtils.showShort(DkjqzmdyActivity.this, "网络连接失败！");
            }

            @Override
            public void onSuccess(String response) {
                dialogdismiss();
                LogUtils.i("response", response);
                JSONObject object;
                try {
                    object = new JSONObject(response);
                    String recode = object.getString("recode");
                    if ("000000".equals(recode)) {
                        if (object.has("filepath")) {
                            // lastJkhth takes jkhtbhStr as it is when the reply arrives, and the
                            // button compares against it on the next tap.
                            lastJkhth = jkhtbhStr;
                            filepath = object.getString("filepath");
                        }
                        handler.sendEmptyMessage(52);
                    } else {
                        ToastUtils.showLong(DkjqzmdyActivity.this, object.getString("msg"));
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the user's comma-separated contract numbers by ID number (code "5076"). With no
     * stored ID it opens the login screen and sends no request. A "000000" reply without jkhtbh
     * toasts msg and keeps the screen; any other recode shows msg through showMsgDialogFinish.
     */
    private void getContractNum() {
        Map<String, String> param = new HashMap<>();
        if (StringUtils.isEmpty(BaseApp.getInstance().getUserId_2())) {
            ToastUtils.showShort(this, "用户未登录！");
            startActivity(new Intent(this, LoginActivity.class));
            return;
        } else {
            JSONObject mapjson = new JSONObject();
            try {
                mapjson.put("zjhm", BaseApp.getInstance().getUserId_2());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            param.put("ybmapMessage", mapjson.toString());
            mprogressHUD = ProgressHUD.show(DkjqzmdyActivity.this, "加载中...", false, false,
                    null);
            api.getLoanNum(param, "5076", new NetCommonCallBack<String>() {
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    dialogdismiss();
                    ToastUtils.showShort(DkjqzmdyActivity.this, "网络连接失败");
                }

                @Override
                public void onSuccess(String response) {
                    LogUtils.i("response", response);
                    JSONObject object;
                    try {
                        object = new JSONObject(response);
                        String recode = object.getString("recode");
                        if ("000000".equals(recode)) {
                            if(object.has("jkhtbh")){
                                dialogdismiss();

                                String rcontId = object.getString("jkhtbh");
                                // For example, "A,B" splits into two entries and takes the picker
                                // path (message 99), while "A" gives one entry and goes straight
                                // to the detail query (message 100). An empty value gives one
                                // empty entry, so jkhtbhStr stays empty and the button asks for a
                                // loan.
                                String[] rcontIds = rcontId.split(",");
                                getContractNoList(rcontIds);//缓存合同号列表
                                if (rcontIds.length > 1) {
                                    jkhtbhStr = rcontIds[0];
                                    handler.sendEmptyMessage(99);
                                } else {
                                    jkhtbhStr = rcontId;
                                    contractNoEdit.setText(rcontId);
                                    handler.sendEmptyMessage(100);
                                }
                            } else {
                                dialogdismiss();
                                ToastUtils.showShort(DkjqzmdyActivity.this,object.getString("msg"));
                            }
                        } else {
                            dialogdismiss();
                            showMsgDialogFinish(DkjqzmdyActivity.this,object.getString("msg"));
                        }
                    } catch (JSONException e1) {
                        dialogdismiss();
                        e1.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Replaces the cached list with the split numbers in their order; n inputs give n entries,
     * duplicates included.
     */
    private void getContractNoList(String[] rcontIds) {
        contractNoList = new ArrayList<String>();
        for (String rcontId : rcontIds) {
            contractNoList.add(rcontId);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            boolean b = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (b) {
                downloadFile(filepath);
            }
        }
    }

    /**
     * Queries details for the contract in jkhtbhStr together with the stored account and ID
     * number, with flag "0". It returns silently when ConnectionChecker reports no connection. A
     * "000000" reply is kept in response and rendered by message 1; another recode toasts msg, and
     * a reply without recode or one that fails to parse toasts a generic failure.
     */
    private void httpRequest() {
        ConnectionChecker cc = new ConnectionChecker(DkjqzmdyActivity.this);
        if (!cc.Check()) {
            return;
        }

        mprogressHUD = ProgressHUD.show(DkjqzmdyActivity.this, "加载中...", false, false,
                null);

        JSONObject mapjson = new JSONObject();
        try {
            mapjson.put("gjjzh", BaseApp.getInstance().getSurplusAccount());//缴存账号
            mapjson.put("zjhm", BaseApp.getInstance().getUserId_2());
            mapjson.put("jkhtbh", jkhtbhStr);
            mapjson.put("flag", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        api.getCommonYb(mapjson.toString(),
                "https://gateway.example/miapp/APPNK.A0401./gateway?state=app",
                new NetCommonCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        Log.i("===========", "response===贷款结清证明===明细= = " + result);
                        dialogdismiss();
                        try {
                            response = new JSONObject(result);
                            if (response.has("recode")) {
                                String recode = response.getString("recode");
                                String msg = response.has("msg") ? response.getString("msg") : null;

                                if ("000000".equals(recode)) {
                                    handler.sendEmptyMessage(1);
                                } else {
                                    Toast.makeText(DkjqzmdyActivity.this,msg, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(DkjqzmdyActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(DkjqzmdyActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        dialogdismiss();
                        // Only connection and timeout failures get a specific toast here; other
                        // errors get none from this method.
                        if (ex.toString().contains("ConnectException")) {
                            Toast.makeText(x.app(), "请检查网络设置!", Toast.LENGTH_LONG).show();
                        } else if (ex.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(x.app(), "请求服务器超时!", Toast.LENGTH_LONG).show();
                        }
                        super.onError(ex, isOnCallback);
                    }

                    @Override
                    public void onFinished() {
                        // Dismisses the HUD again after either success or error.
                        dialogdismiss();
                        super.onFinished();
                    }
                });
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the activity, and the network callbacks hand their UI work to it. Codes: 99 installs the
     * picker, 100 loads details, 1 renders them, 52 starts the download.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 99:
                    // Reselects the first cached number and loads its details. The picker
                    // listeners below are installed only on this multi-contract path, so with one
                    // contract, taps on the field open no picker.
                    if (contractNoList != null && contractNoList.size() != 0) {
                        jkhtbhStr = contractNoList.get(0);
                        contractNoEdit.setText(jkhtbhStr);
                        handler.sendEmptyMessage(100);
                    }
                    selectImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // Choosing an entry updates the field and selection and reloads
                            // details. It does not clear filepath, so the button's lastJkhth check
                            // decides whether a new certificate is fetched.
                            SelectView mSelectView = new SelectView(DkjqzmdyActivity.this,
                                    new SelectView.SelectCallBack() {
                                        @Override
                                        public void getInfo(String info) {
                                            contractNoEdit.setText(info);
                                            jkhtbhStr = info;
                                            handler.sendEmptyMessage(100);
                                        }
                                    });
                            mSelectView.setList(contractNoList);
                            mSelectView.show();
                        }
                    });
                    contractNoEdit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SelectView mSelectView = new SelectView(DkjqzmdyActivity.this,
                                    new SelectView.SelectCallBack() {
                                        @Override
                                        public void getInfo(String info) {
                                            contractNoEdit.setText(info);
                                            jkhtbhStr = info;
                                            handler.sendEmptyMessage(100);
                                        }
                                    });
                            mSelectView.setList(contractNoList);
                            mSelectView.show();
                        }
                    });
                    break;
                case 100:
                    //通过合同号去查询详情
                    httpRequest();
                    break;
                case 1:
                    // Only fields present in the reply are written, so a missing one keeps its
                    // previous text. The info block becomes visible even if a getString call
                    // threw.
                    if(response != null){
                        try {
                            if (response.has("jkrxm")) {
                                htv_name.setValue(response.getString("jkrxm"));
                            }
                            if (response.has("jkrzjh")) {
                                htv_zjhm.setValue(response.getString("jkrzjh"));
                            }
                            if (response.has("fwzl")) {
                                htv_fwzl.setText(response.getString("fwzl"));
                            }
                            if (response.has("dkffrq")) {
                                htv_fkrq.setValue(response.getString("dkffrq"));
                            }
                            if (response.has("dkffe")) {
                                htv_dkje.setValue(response.getString("dkffe"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        dkinfoLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case 52://下载证明文件
                    // Same permission flow as the button tap. The download starts from
                    // onRequestPermissionsResult on M to O; from P the app's own folder needs none.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    } else {
                        downloadFile(filepath);
                    }
                    break;
            }
        }
    };

}
