/*
 * Shows a housing fund account holder's details and lets the user fetch two PDF certificates, a
 * fund detail certificate and an out-of-town loan certificate, from the server and save them on
 * the phone. initParams wires the buttons and asks for personal info at once. Network callbacks
 * store results in fields and post messages 51, 52 or 53 to the handler, which fills the views,
 * starts a download or builds the center name lists. A center search fills names, and picking one
 * sets centername, which the loan certificate request then sends. curpdf records which PDF is
 * being handled and must be set before message 52 is sent, because downloadFile, jumpTo and the
 * permission callback all branch on it.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.google.gson.Gson;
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
import com.melriza.nkgjj.view.SelectView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe：异地贷款打印  公积金明细、异地贷款证明
 */
public class YddkjczmdyActivity extends BaseActivity {

    /**
     * Set visible in message 51, and only when the personal info response held at least one entry.
     */
    private LinearLayout showlayout;
    private HorizontalTitleValue htv_grzh, htv_name,htv_zjhm,htv_zhzt,
            htv_jcjs,htv_jcye,htv_jzny,htv_dkcs,tsp_names;//查询得到的信息

    /**
     * Flat name/info pairs from the personal info response; message 51 maps each known name onto
     * its view.
     */
    private List<CommonBean> allList;//贷款信息List
    private EditText etl_keyword;
    private Button btn_check, btn_mxpdf, btn_dkjcpdf;

    /**
     * Parallel lists built in message 53: index i of both comes from the first bean of namesList
     * entry i, its title and its info. Only names is handed to the picker.
     */
    private List<String> names, codes;//对方中心
    /**
     * Server paths returned by the two PDF requests. Empty means the PDF was never fetched, so the
     * matching button asks the server first.
     */
    private String filepath = "",filepathMx="";
    /**
     * mSavePath is the local folder chosen in downloadFile. The two file names are set when a
     * download starts and cleared if it fails, so a non-empty name makes the button show the saved
     * message instead of downloading again.
     */
    private String mSavePath, filename, filenameMx;
    private static final int MXPDF = 1, YDDKPDF = 2;
    /**
     * Read by downloadFile, jumpTo and onRequestPermissionsResult to pick between the detail PDF
     * (MXPDF) and the loan PDF (YDDKPDF).
     */
    private int curpdf = MXPDF;//当前下载的PDF类型
    private TextView notice;
    private LinearLayout noticeLayout;
    private List<List<CommonBean>> namesList;//对方中心名称
    /**
     * lastCname starts as "last" so it never matches the initial empty centername, and the first
     * tap always goes to the server. Example: after fetching for center A, lastCname is A; if the
     * user then picks B, centername B differs from A and a new request is sent.
     */
    private String lastCname = "last", centername = "";//上次保存的对方中心名称，下载pdf按钮对照使用；当前查询的对方中心名称，筛查时使用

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
     * Created on the main thread with no looper argument, so network callbacks post here and every
     * view update happens on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent after the personal info response is parsed into allList.
                case 51:
                    if (allList!=null&&allList.size()!=0){
                        showlayout.setVisibility(View.VISIBLE);
                        // The account number comes from app-wide state, not from the response.
                        htv_grzh.setValue(BaseApp.getInstance().getSurplusAccount());
                        for (CommonBean commonBean:allList){
                            // Names not listed here are ignored. A name missing from the response
                            // leaves its view unchanged.
                            switch (commonBean.getName()){
                                case "xingming"://姓名
                                    htv_name.setValue(commonBean.getInfo());
                                    break;
                                case "zjhm"://证件号码
                                    htv_zjhm.setValue(commonBean.getInfo());
                                    break;
                                case "grzhzthz"://账户状态
                                    htv_zhzt.setValue(commonBean.getInfo());
                                    break;
                                case "grjcjs"://公积金缴存基数
                                    htv_jcjs.setValue(commonBean.getInfo());
                                    break;
                                case "grzhye"://公积金余额
                                    htv_jcye.setValue(commonBean.getInfo());
                                    break;
                                case "zhhjy"://最近一次汇缴月
                                    htv_jzny.setValue(commonBean.getInfo());
                                    break;
                                case "freeuse4"://累计贷款次数
                                    // Appends the unit character, so an info of "2" is shown as
                                    // "2次".
                                    String ss=commonBean.getInfo().concat("次");
                                    htv_dkcs.setValue(ss);
                                    break;
                            }

                        }
                    }

                    break;
                case 52://下载 全年PDF 或者 异地贷款PDF
                    // On API 23 to 27 this asks for the permission first. The download
                    // then starts in onRequestPermissionsResult, so curpdf must already name the
                    // wanted PDF before 52 is sent. From 28 the app's own folder needs none.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {//Build.VERSION 23 API代表 Android 6.0
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    } else {

                        if (curpdf==MXPDF){
                            downloadFile(filepathMx);
                        }else{
                            downloadFile(filepath);
                        }

                    }
                    break;
                // Sent after a center search response replaces namesList.
                case 53://对方中心
                    if (namesList!=null&&namesList.size()!=0){
                        // The lists are reused across searches and emptied first, so results never
                        // mix.
                        if (names==null){
                            names=new ArrayList<>();
                        }else{
                            names.clear();
                        }
                        if (codes==null){
                            codes=new ArrayList<>();
                        }
                        codes.clear();
                        // Only the first bean of each inner list is used, so every inner list must
                        // hold at least one bean. Example: [[{title:X, info:01}], [{title:Y,
                        // info:02}]] gives names [X, Y] and codes [01, 02].
                        for (List<CommonBean>  list : namesList){
                            names.add(list.get(0).getTitle());
                            codes.add(list.get(0).getInfo());
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Uses tsp_names and the buttons, so findView must already have bound them.
     */
    @Override
    protected void initParams() {
        setTitle("异地贷款缴存证明打印");
        showBackwardView(true);
        showForwardView(true);
        tsp_names.setOnValueClickListener2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker has nothing to show until a keyword search has filled names.
                if (names==null||names.size()==0){
                    Toast.makeText(YddkjczmdyActivity.this,"请输入关键字查询对方中心全称",Toast.LENGTH_SHORT).show();
                }else{
                    SelectView selectView=new SelectView(YddkjczmdyActivity.this, new SelectView.SelectCallBack() {
                        @Override
                        public void getInfo(String info) {
                            // The chosen text is shown and also kept in centername, which the loan
                            // certificate request sends.
                            tsp_names.setValue(info);
                            centername=info;
                        }
                    });
                    selectView.setList(names);
                    selectView.show();
                }
            }
        });
        btn_dkjcpdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the server only when the stored path belongs to the center chosen now.
                if (lastCname.equals(centername)&&filepath!=null&&!"".equals(filepath)){//从服务器下载过
                    if (filename!=null&&!"".equals(filename)){//保存过
                        showMsgDialogDismissTo(YddkjczmdyActivity.this,"此证明已保存至您的手机中，请在\"文件管理--文档\"中查看");
                    }else{//没保存过
                        curpdf = YDDKPDF;
                        handler.sendEmptyMessage(52);
                    }

                }else{//没从服务器下载过
                    if (names==null||names.size()==0){
                        Toast.makeText(YddkjczmdyActivity.this,"请输入关键字查询对方中心全称",Toast.LENGTH_SHORT).show();
                    }else{
                        // Rejects the placeholder text set in httpRequest(type), which contains
                        // "请", as well as an empty choice.
                        if (!"".equals(centername)&&!centername.contains("请")){
                            mprogressHUD = ProgressHUD.show(YddkjczmdyActivity.this, "查询中...", false, false, null);
                            // On success this stores filepath and lastCname and posts 52 with
                            // curpdf set to YDDKPDF.
                            httpRequest("https://app.fund-center.example/miapp/APPNK.A086A./gateway?state=app");
                        }else{
                            Toast.makeText(YddkjczmdyActivity.this,"请选择对方中心名称",Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }
        });
        btn_mxpdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail certificate does not depend on a center, so only its path is checked.
                if (filepathMx!=null&&!"".equals(filepathMx)){//从服务器下载过
                    if (filenameMx!=null&&!"".equals(filenameMx)){//保存过
                        showMsgDialogDismissTo(YddkjczmdyActivity.this,"此证明已保存至您的手机中，请在\"文件管理--文档\"中查看");
                    }else{//没保存过
                        curpdf = MXPDF;
                        handler.sendEmptyMessage(52);
                    }

                }else{//没从服务器下载过
                    // On success this stores filepathMx and posts 52 with curpdf set to MXPDF.
                    httpRequestBaseInfo();
                }

            }
        });
        btn_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank or whitespace-only keyword is rejected before any request.
                if ("".equals(etl_keyword.getText().toString().trim())){
                    Toast.makeText(YddkjczmdyActivity.this,"请输入关键字",Toast.LENGTH_SHORT).show();
                }else{
                    mprogressHUD = ProgressHUD.show(YddkjczmdyActivity.this, "查询中...", false, false, null);
                    // This search also clears namesList, the shown choice and centername before
                    // sending.
                    httpRequest("https://app.fund-center.example/miapp/APPNK.A0317./gateway?state=app");
                }
            }
        });
        // Personal info is requested as soon as the screen opens.
        httpRequest();
    }
    @Override
    public void jumpTo() {
        super.jumpTo();

        Intent intent = new Intent(YddkjczmdyActivity.this, ShowPdfActivity.class);
        if (curpdf == MXPDF) {
            intent.putExtra("title", "公积金明细证明");
            intent.putExtra("path", mSavePath);
            intent.putExtra("name",filenameMx);
        }else{
            intent.putExtra("title", "异地贷款缴存证明打印");
            intent.putExtra("path", mSavePath);
            intent.putExtra("name",filename);
        }
        startActivity(intent);

    }
    /**
     * From API 28 the file goes to the app's own external folder, which needs no permission.
     * Before that it goes to the shared external root. In both cases it is saved in an "nkgjj"
     * subfolder.
     */
    private void downloadFile(String filePath) {//下载PDF
        showDialogHUD("加载中...");
        String savePath;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            savePath = getExternalFilesDir(null).getPath();  //这个方法不用写权限
        } else {
            savePath = Environment.getExternalStorageDirectory().getPath();
        }
        mSavePath = savePath + File.separator + "nkgjj";
        // Captured now so the error callback clears the right name even if curpdf changes while
        // the download runs.
        final int downPdf = YddkjczmdyActivity.this.curpdf;
        if (YddkjczmdyActivity.this.curpdf == MXPDF) {
            // The name is set before the download starts, so a tap during the download already
            // gets the saved message.
            filenameMx = OkHttp.getFileName(filePath);
        } else {
            filename = OkHttp.getFileName(filePath);
        }

        OkHttp.downFile(filePath, mSavePath).down(new HttpFileCallBack() {
            @Override
            public void success() {
                dialogdismiss();
                showMsgDialogDismissTo(YddkjczmdyActivity.this, "此证明已保存至您的手机中，请在\"文件管理--文档\"中查看");
            }

            @Override
            public void error(String msg) {
                dialogdismiss();
                if (downPdf == MXPDF) {
                    // Clearing the name while keeping the server path means the next tap retries
                    // only the download, without a new server request.
                    filenameMx = null;
                } else {
                    filename = null;
                }
                ToastUtils.showShort(YddkjczmdyActivity.this, "下载失败！");
            }

            @Override
            public void progress(int progress) {

            }
        });

    }
    @Override
    protected void findView() {
        showlayout=(LinearLayout) findViewById(R.id.showlayout);
        htv_grzh = (HorizontalTitleValue) findViewById(R.id.act_yddkjczm_grzh);//个人账号
        htv_name = (HorizontalTitleValue) findViewById(R.id.act_yddkjczm_xm);//姓名
        htv_zjhm = (HorizontalTitleValue) findViewById(R.id.act_yddkjczm_zjhm);//证件号码
        htv_zhzt = (HorizontalTitleValue) findViewById(R.id.act_yddkjczm_zhzt);//账户状态
        htv_jcjs = (HorizontalTitleValue) findViewById(R.id.act_yddkjczm_jcjs);//公积金缴存基数
        htv_jcye = (HorizontalTitleValue) findViewById(R.id.act_yddkjczm_jcye);//公积金余额
        htv_jzny = (HorizontalTitleValue) findViewById(R.id.act_yddkjczm_jzny);//最近一次交缴月
        htv_dkcs = (HorizontalTitleValue) findViewById(R.id.act_yddkjczm_dkcs);//累计贷款次数
        etl_keyword = (EditText) findViewById(R.id.keyword);//关键字
        tsp_names = (HorizontalTitleValue) findViewById(R.id.ts_centername);//选择对方中心
        btn_check= (Button) findViewById(R.id.querry);//查询按钮
        btn_mxpdf = (Button) findViewById(R.id.act_yddkjczm_btn_toview_mxpdf);//公积金明细
        btn_dkjcpdf = (Button) findViewById(R.id.act_yddkjczm_btn_toview_jczmpdf);//异地贷款PDF

        noticeLayout = findViewById(R.id.act_yddkjczm_notice_layout);
        notice = findViewById(R.id.act_yddkjczm_notice_tv);
        String noticeStr = "文件已保存至您的手机中，请在\"文件管理--文档\"中查看";
        notice.setText(noticeStr);


    }

    /**
     * 查询对方中心名称或获取异地贷款证明pdf
     * @param type 请求地址
     */
    private void httpRequest(String type){
        // Two modes chosen by the URL. The center search sends the trimmed keyword as zczxmc. Any
        // other URL sends the chosen centername and the account number. Both are wrapped as JSON
        // under ybmapMessage.
        JSONObject jsonObject = new JSONObject();
        try {
            if ("https://app.fund-center.example/miapp/APPNK.A0317./gateway?state=app".equals(type)){
                if (namesList!=null){
                    // Cleared before the request, but a successful response replaces the whole
                    // list anyway.
                    namesList.clear();
                }else{
                    namesList=new ArrayList<>();
                }
                tsp_names.setValue("请查询后选择中心名称");
                centername="";
                jsonObject.put("zczxmc", etl_keyword.getText().toString().trim());
            }else{
                jsonObject.put("centername", centername);
                jsonObject.put("grzh", BaseApp.getInstance().getSurplusAccount());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params= new HashMap<>();
        params.put("ybmapMessage", jsonObject.toString());
        api.getCommonMap(params, "5863", type, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                super.onError(ex, isOnCallback);
                ToastUtils.showShort(YddkjczmdyActivity.this, "网络连接失败！");
            }

            @Override
            public void onSuccess(String result) {
                dialogdismiss();
                LogUtils.i("response","======="+result);

                JSONObject yyjObject=null;
                try {
                    yyjObject = new JSONObject(result);
                    // "000000" is treated as success. Any other code shows the server's msg.
                    if ("000000".equals(yyjObject.getString("recode"))){
                        if ("https://app.fund-center.example/miapp/APPNK.A0317./gateway?state=app".equals(type)){//查询对方中心名称
                            Gson gson = new Gson();
                            // Parsed as a list of lists of beans, and message 53 reads the first
                            // bean of each.
                            namesList = gson.fromJson(yyjObject.getString("result"), new TypeToken<ArrayList<ArrayList<CommonBean>>>() {}.getType());
                            handler.sendEmptyMessage(53);
                        }else{//查询pdf文件
                            // If the response has no filepath, nothing happens apart from closing
                            // the progress dialog.
                            if (yyjObject.has("filepath")){
                                lastCname=centername;
                                filepath=yyjObject.getString("filepath");
                                curpdf = YDDKPDF;
                                handler.sendEmptyMessage(52);
                            }
                        }

                    }else{
                        ToastUtils.showLong(YddkjczmdyActivity.this,yyjObject.getString("msg"));
                    }

                } catch (JSONException e) {
                    // A malformed response is only logged; the user gets no message.
                    e.printStackTrace();
                }

            }

        });

    }

    /**
     * 获取公积金明细证明pdf
     */
    private void httpRequestBaseInfo(){
        // Requests the detail certificate PDF for the current account. The request fields are sent
        // as given.
        String url = "";
        mprogressHUD = ProgressHUD.show(YddkjczmdyActivity.this, "加载中...", false, false, null);
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("grzh", BaseApp.getInstance().getSurplusAccount());
            jObj.put("enddate", "gjmx");// 截至日期
            jObj.put("startdate", "gjmx");// 开始日期
            jObj.put("flag", "1");// 标识
        } catch (Exception e) {
            e.printStackTrace();
        }
        url = "https://app.fund-center.example/miapp/APPNK.A085A./gateway?state=app";
        api.getCommonYbNk(jObj.toString(), "5001", url, new NetCommonCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                dialogdismiss();
                JSONObject yyjObject;
                String strMsg = null;
                try {
                    yyjObject = new JSONObject(result);
                    // A response without recode is shown as a failed request.
                    if (yyjObject.has("recode")) {
                        String strCode = yyjObject.getString("recode");
                        if (yyjObject.has("msg")){
                            strMsg = yyjObject.getString("msg");
                        }

                        if ("000000".equals(strCode)) {
                            if (yyjObject.has("filepath")){
                                filepathMx=yyjObject.getString("filepath");
                                curpdf = MXPDF;
                                handler.sendEmptyMessage(52);
                            }
                        } else {
                            showMsgDialogFinish(YddkjczmdyActivity.this, strMsg);
                        }
                    } else
                        ToastUtils.showLong(YddkjczmdyActivity.this, "网络请求失败！");

                } catch (Exception e) {
                    // strMsg is still null here if parsing failed before msg was read.
                    showMsgDialogDismiss(YddkjczmdyActivity.this, strMsg);
                }
                super.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                super.onError(ex, isOnCallback);
            }

            // Closes the progress dialog on every path, including error.
            @Override
            public void onFinished() {
                dialogdismiss();
                super.onFinished();
            }
        });
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission request is made in this class, so the request code is not checked.
        // If permission is denied, nothing is downloaded.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            if (curpdf == MXPDF) {
                downloadFile(filepathMx);
            }else{
                downloadFile(filepath);
            }

        }
    }
    /**
     * 获取个人信息
     */
    private void httpRequest(){
        // Loads the personal details shown at the top of the screen. Its result feeds message 51.
        String url = "";
        mprogressHUD = ProgressHUD.show(YddkjczmdyActivity.this, "加载中...", false, false, null);
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("grzh", BaseApp.getInstance().getSurplusAccount());
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        url = "https://app.fund-center.example/miapp/APPNK.A0301./gateway?state=app";
        api.getCommonYbNk(jObj.toString(), "5001", url, new NetCommonCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtils.i("response",result);
                dialogdismiss();
                JSONObject yyjObject;
                String strMsg = null;
                try {
                    yyjObject = new JSONObject(result);
                    if (yyjObject.has("recode")) {
                        String strCode = yyjObject.getString("recode");
                        if (yyjObject.has("msg")){
                            strMsg = yyjObject.getString("msg");
                        }

                        if ("000000".equals(strCode)) {
                            // Logs the number of entries. A result that is not a JSON array throws
                            // here, and the catch then shows the message dialog.
                            LogUtils.i("返回数据",""+new JsonParser().parse(yyjObject.getString("result")).getAsJsonArray().size());
                            Gson gson = new Gson();
                            allList=new ArrayList<>();
                            allList = gson.fromJson(yyjObject.getString("result"), new TypeToken<ArrayList<CommonBean>>() {}.getType());
                            handler.sendEmptyMessage(51);
                        } else {
                            showMsgDialogFinish(YddkjczmdyActivity.this, strMsg);
                        }
                    } else
                        ToastUtils.showLong(YddkjczmdyActivity.this, "网络请求失败！");

                } catch (Exception e) {
                    showMsgDialogDismiss(YddkjczmdyActivity.this, strMsg);
                }
                super.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                dialogdismiss();
                super.onFinished();
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_yddkjczmdy;
    }
}
