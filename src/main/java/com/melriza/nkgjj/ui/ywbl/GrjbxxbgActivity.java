/*
 * Lets a member review and change their personal details, then submit the change after either
 * SMS-code or face verification. getPersonalInfo loads the current record into infoBean, and
 * initData fills the form, turning server codes into labels through the paired label and code
 * arrays; httpRequest turns the labels back into codes when submitting. The SMS path runs
 * getPhone, then obtainMsgCode, then checkCode, and only then httpRequest. The face path runs
 * brushFace, handler message 1, doVerify and checkBrushFace, and handler message 2 starts
 * httpRequest. A successful submit posts message 52, and messages 99 and 101 open the service
 * rating page or return to MainActivity.
 */
package com.melriza.nkgjj.ui.ywbl;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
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

import com.alipay.mobile.android.verify.sdk.ServiceFactory;
import com.google.gson.reflect.TypeToken;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.bean.FwpjUrlBean;
import com.melriza.nkgjj.bean.PersonalInfoBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.CommomDialog;
import com.melriza.nkgjj.common.Util.HcpUtil;
import com.melriza.nkgjj.common.Util.LogUtils;
import com.melriza.nkgjj.common.Util.SPUtils;
import com.melriza.nkgjj.common.Util.SmsTimeUtils;
import com.melriza.nkgjj.common.Util.StringUtils;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.ui.FwpjXqActivity;
import com.melriza.nkgjj.ui.MainActivity;
import com.melriza.nkgjj.common.Util.GsonUtils;
import com.melriza.nkgjj.view.ProgressHUD;
import com.melriza.nkgjj.view.SelectView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GrjbxxbgActivity extends BaseActivity {
    private Button submitBtn;
    private TextView account_code_txt,name_txt,id_num_txt,unit_code_txt,unit_code_name;
    private EditText marriage_type_edit,phone_edit,tel_edit,email_edit,occupation_edit,technical_edit;
    private EditText post_edit,education_edit,monthly_income_edit,address_edit,messageEdit,signTypeEdit;
    private ImageView marriage_type_img,occupation_type_img,technical_type_img,post_type_img,education_type_img;
    private LinearLayout messageLy;
    private View line;
    private TextView sendTxt;
    /**
     * Mobile number returned by getPhone; the SMS code is sent to it and checkCode verifies
     * against it. It is separate from the editable phone_edit field. It is empty until getPhone
     * succeeds, and both the submit button and checkCode refuse the SMS path while it is empty.
     */
    private String handset="";
    /**
     * Labels and codes pair by index, so each label array and its code array must keep the same
     * length and order. getPositonByArray finds the index in one array and the other array is read
     * at that index. For example, server code "70" is index 5 and shows as 文盲或半文盲, and the label
     * 高中 at index 8 submits as "73".
     */
    public String[] educationArrays={"无","名誉博士","博士","硕士","学士","文盲或半文盲","小学","初中","高中","技术学校","中等专业（技术）学校","大学专科和专科学校","其他"};
    public String[] educationCode={"0","1","2","3","4","70","71","72","73","74","75","76","99"};
    /**
     * Same index pairing for occupation: code "A" sits at index 9 and displays as 个体经营者.
     */
    public String[] areerArrays={"国家公务人员","专业技术人员","职员","企业管理人员","工人","农民","学生","现役军人","自由职业者","个体经营者","无业人员","退（离）休人员","其他"};
    public String[] careerCode={"1","2","3","4","5","6","7","8","9","A","B","C","Z"};
    /**
     * Nine positions paired with nine codes; 其他 and "9" share index 8.
     */
    public String[] positionArrays={"书记","主任","秘书","局长","干事","董事","经理","助理员","其他"};
    public String[] positionCode={"1","2","3","4","5","6","7","8","9"};
    /**
     * The 51 titles pair with the 51 single-character codes below; for example, 其他 at index 27
     * pairs with "9". Matching uses equals, so case counts: "s" at index 4 is 船舶技术人员（报务） while "S"
     * at index 39 is 新闻专业人员（编辑）.
     */
    public  String[] jobTitleArrays={"播音员","出版专业人员（编辑）","出版专业人员（编审）","出版专业人员（校对）","船舶技术人员（报务）","船舶技术人员（电机）","船舶技术人员（驾驶）","船舶技术人员（轮机）","翻译人员",
            "高等学校教师","工程技术人员","工艺美术人员","公证员","海关专业人员","会计人员","技工学校教师(实习指导)","技工学校教师（讲师）","经济专业人员","科学研究人员","律师","民用航空飞行技术人员（机械）",
            "民用航空飞行技术人员（驾驶）","民用航空飞行技术人员（领航）","民用航空飞行技术人员（通信）","农业技术人员（农艺）","农业技术人员（兽医）","农业技术人员（畜牧）","其他","实验人员","体育教练",
            "统计人员","图书、文博、档案、资料人员","卫生技术（护理)","卫生技术人员（其他）","卫生技术人员（药剂）","卫生技术人员（医疗）","无","小学教师","新闻专业人员（编辑）","新闻专业人员（记者）",
            "艺术人员（编剧）","艺术人员（导演）","艺术人员（美术）","艺术人员（舞美设计）","艺术人员（舞台设计）","艺术人员（演员）","艺术人员（演奏员）","艺术人员（指挥）","艺术人员（作曲）","中等专业学校教师","中学教师"};
    public String[] jobTitleCode={"V","P","O","Q","s","r","p","q","R","A","H","a","n","l","M","D","C","L","F","m","w",
            "t","u","v","I","J","K","9","G","k","N","U","Y","Z","X","W","0","o","T","S","d","e","h",
            "i","j","b","c","f","g","B","E"};
    /**
     * Both labels are compared as literals in the submit check, the confirm dialog, both selector
     * callbacks and httpRequest, so changing the text here alone would break those checks.
     */
    private String[] signTypeArrays= {"短信验证","刷脸验证"};
    private HcpUtil hcpUtil;
    private ImageView signTypeImg;
    /**
     * Current record from getPersonalInfo. It stays null if that load fails or returns a
     * non-success code, and httpRequest then refuses to submit.
     */
    private PersonalInfoBean infoBean;
    /**
     * Face-verification state: brushFace fills bizCode and metaInfo for its request and stores the
     * returned bizNo and alipayurl, which doVerify and checkBrushFace read later.
     */
    private String bizCode;
    private String metaInfo;
    private String bizNo;
    private String alipayurl;
    /**
     * Routes results back onto this activity: 1 starts face verification, 2 submits after a passed
     * face check, 52 shows the success dialog that offers a rating, 99 handles a JSON string in
     * message.obj holding the rating URL, and 101 returns to MainActivity. Returning false lets
     * Handler.handleMessage run too, which does nothing for a plain Handler.
     */
    private Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what){
                case 2:
                    httpRequest();
                    break;
                case  52:
                    showMsgDialogFinishHcp(GrjbxxbgActivity.this,"操作成功！去评价本次服务",hcpUtil,"个人基本信息变更","nk_gj001");
                    break;
                case  99:
                    String objStr= (String) message.obj;
                    // An empty or null reply skips straight to message 101.
                    if(!"".equals(objStr)&&objStr!=null){
                        FwpjUrlBean fwpjUrlBean = GsonUtils.stringToObject(objStr,new FwpjUrlBean());
                        // This reply treats "0000" as success, not the "000000" that the other
                        // calls here check.
                        if("0000".equals(fwpjUrlBean.getRecode())){
                            try {
                                // The URL arrives encrypted in urlInfo, and hcpUtil.getGmPwd with
                                // "jiemi" yields the one to open. Any exception from it falls back
                                // to message 101.
                                String url = hcpUtil.getGmPwd(fwpjUrlBean.getUrlInfo(), "jiemi");
                                Log.e("TAG", "------url-----" + url);
                                Intent i = new Intent(GrjbxxbgActivity.this, FwpjXqActivity.class);
                                i.putExtra("url", url);
                                startActivity(i);
                                finish();
                            }catch (Exception e){
                                handler.sendEmptyMessage(101);
                                e.printStackTrace();
                            }
                        }else { //评价失败
                            Toast.makeText(GrjbxxbgActivity.this, fwpjUrlBean.getMsg(), Toast.LENGTH_LONG).show();
                            handler.sendEmptyMessage(101);
                        }
                    }else {
                        handler.sendEmptyMessage(101);
                    }
                    break;
                case 101:
                    Intent i = new Intent(GrjbxxbgActivity.this,MainActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP reuses an existing MainActivity and closes the
                    // activities above it. The "tq" value goes along as the flag extra.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("flag", "tq");
                    startActivity(i);
                    finish();
                    break;
                case  1:
                    // Starts the SDK only when brushFace has stored a non-empty certify URL.
                    if(alipayurl!=null&&!"".equals(alipayurl)) {
                        doVerify(alipayurl);
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    protected void initParams() {
        setTitle(R.string.grjbxxbg);
        this.showBackwardView(true);
        this.showForwardView(true);
        getPersonalInfo();
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These handset and format checks are repeated in checkCode. Running them here
                // keeps the confirmation dialog from appearing for a request that would be
                // refused.
                if(StringUtils.isEmpty(signTypeEdit.getText().toString())){
                    ToastUtils.showShort(GrjbxxbgActivity.this,"请选择验证方式！");
                    return;
                }
                if("短信验证".equals(signTypeEdit.getText().toString())){
                    if(StringUtils.isEmpty(handset)){
                        ToastUtils.showShort(GrjbxxbgActivity.this,"请先获取短信验证码！");
                        return;
                    }
                    if(!StringUtils.isInteger(messageEdit.getText().toString().trim())){
                        ToastUtils.showShort(GrjbxxbgActivity.this,"短信验证码格式不正确！");
                        return;
                    }
                }
                // Nothing is sent unless the user confirms the truthfulness pledge. The chosen
                // method then selects checkCode or brushFace; the last branch fires only if the
                // field holds some other text.
                new CommomDialog(GrjbxxbgActivity.this, R.style.dialog, "本人承诺，所提交的全部信息真实、准确。请确认是否同意以上内容并继续提交？", new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        dialog.dismiss();
                        if (confirm) {
                            if("短信验证".equals(signTypeEdit.getText().toString())){
                                checkCode();
                            }else if("刷脸验证".equals(signTypeEdit.getText().toString())){
                                brushFace();
                            }else{
                                ToastUtils.showShort(GrjbxxbgActivity.this,"请选择验证方式！");
                            }
                        }
                    }
                }).setTitle("确认提示:").show();
            }
        });
        // Tapping send starts getPhone, which leads on to obtainMsgCode.
        sendTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPhone();
            }
        });
        // Choosing SMS shows the code row and its divider and calls SmsTimeUtils.cancel. Choosing
        // face hides them, since no code is needed. The field's own click listener below does the
        // same.
        signTypeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectView selectView = new SelectView(GrjbxxbgActivity.this,new SelectView.SelectCallBack(){
                    @Override
                    public void getInfo(String string) {
                        signTypeEdit.setText(string);
                        if("短信验证".equals(string)){
                            messageLy.setVisibility(View.VISIBLE);
                            line.setVisibility(View.VISIBLE);
                            SmsTimeUtils.cancel();
                        }else {
                            messageLy.setVisibility(View.GONE);
                            line.setVisibility(View.GONE);
                        }
                    }});
                selectView.setList(Arrays.asList(signTypeArrays));
                selectView.show();
            }
        });
        signTypeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectView selectView = new SelectView(GrjbxxbgActivity.this,new SelectView.SelectCallBack(){
                    @Override
                    public void getInfo(String string) {
                        signTypeEdit.setText(string);
                        if("短信验证".equals(string)){
                            messageLy.setVisibility(View.VISIBLE);
                            line.setVisibility(View.VISIBLE);
                            SmsTimeUtils.cancel();
                        }else {
                            messageLy.setVisibility(View.GONE);
                            line.setVisibility(View.GONE);
                        }
                    }});
                selectView.setList(Arrays.asList(signTypeArrays));
                selectView.show();
            }
        });
        // Each dropdown field and its arrow icon open the same selector. Flags 1 to 5 stand for
        // marriage, occupation, technical title, post and education in showSelect.
        marriage_type_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSelect(1);
            }
        });
        marriage_type_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSelect(1);
            }
        });
        occupation_type_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSelect(2);
            }
        });
        occupation_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSelect(2);
            }
        });
        technical_type_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSelect(3);
            }
        });
        technical_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSelect(3);
            }
        });
        post_type_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSelect(4);
            }
        });
        post_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSelect(4);
            }
        });
        education_type_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSelect(5);
            }
        });
        education_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSelect(5);
            }
        });
        hcpUtil = new HcpUtil(this,handler);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_grjbxxbg;
    }

    @Override
    protected void findView() {
        // Binds every view field that initParams and the request methods use. An id missing from
        // the layout would leave its field null and fail at first use.
        submitBtn = (Button) findViewById(R.id.grjbxxbg_submit);
        messageLy = (LinearLayout) findViewById(R.id.grjbxxbg_message_ly);
        line = findViewById(R.id.grjbxxbg_message_line);
        sendTxt = (TextView) findViewById(R.id.grjbxxbg_send);
        signTypeImg = (ImageView) findViewById(R.id.grjbxxbg_select_sms);
        messageEdit = (EditText) findViewById(R.id.grjbxxbg_message);
        signTypeEdit = (EditText) findViewById(R.id.grjbxxbg_sms_type);
        account_code_txt = (TextView) findViewById(R.id.include_grjbxxbg_account_code);
        name_txt = (TextView) findViewById(R.id.include_grjbxxbg_name);
        id_num_txt = (TextView) findViewById(R.id.include_grjbxxbg_id_num);
        unit_code_txt = (TextView) findViewById(R.id.include_grjbxxbg_unit_code);
        unit_code_name = (TextView) findViewById(R.id.include_grjbxxbg_unit_name);
        marriage_type_edit = (EditText) findViewById(R.id.include_grjbxxbg_marriage_type);
        phone_edit = (EditText) findViewById(R.id.include_grjbxxbg_phone);
        tel_edit = (EditText) findViewById(R.id.include_grjbxxbg_tel);
        email_edit = (EditText) findViewById(R.id.include_grjbxxbg_email);
        occupation_edit = (EditText) findViewById(R.id.include_grjbxxbg_occupation);
        technical_edit = (EditText) findViewById(R.id.include_grjbxxbg_technical_title);
        post_edit = (EditText) findViewById(R.id.include_grjbxxbg_post);
        education_edit = (EditText) findViewById(R.id.include_grjbxxbg_education);
        monthly_income_edit = (EditText) findViewById(R.id.include_grjbxxbg_monthly_income);
        address_edit = (EditText) findViewById(R.id.include_grjbxxbg_address);
        marriage_type_img = (ImageView) findViewById(R.id.select_marriage_type);
        occupation_type_img = (ImageView) findViewById(R.id.select_occupation_type);
        technical_type_img = (ImageView) findViewById(R.id.select_technical_type);
        post_type_img = (ImageView) findViewById(R.id.select_post_type);
        education_type_img = (ImageView) findViewById(R.id.select_education_type);
    }
    /**
     * Builds one selector whose list and callback both switch on the same flag, so the choice goes
     * back to the field whose list was shown. A flag outside 1 to 5 sets no list, and the callback
     * writes nothing.
     */
    private void showSelect(int flag){
        SelectView selectView = new SelectView(GrjbxxbgActivity.this,new SelectView.SelectCallBack(){
            @Override
            public void getInfo(String string) {
                if(flag==1){
                    marriage_type_edit.setText(string);
                }else if(flag==2){
                    occupation_edit.setText(string);
                }else if(flag==3){
                    technical_edit.setText(string);
                }else if(flag==4){
                    post_edit.setText(string);
                }else if(flag==5){
                    education_edit.setText(string);
                }
            }});
        if(flag==1){

            selectView.setList(getMarriageInfoList());
        }else if(flag==2){
            selectView.setList(Arrays.asList(areerArrays));
        }else if(flag==3){
            selectView.setList(Arrays.asList(jobTitleArrays));
        }else if(flag==4){
            selectView.setList(Arrays.asList(positionArrays));
        }else if(flag==5){
            selectView.setList(Arrays.asList(educationArrays));
        }
        selectView.show();
    }

    public List<String> getPosition(){
        return null;
    }
    /**
     * 获取个人基本信息
     */
    private void getPersonalInfo() {
        Map<String, String> map = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accnum", BaseApp.getInstance().getSurplusAccount());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("ybmapMessage", jsonObject.toString());
        mprogressHUD = ProgressHUD.show(this,"加载中...",false, false, null);
        api.getGrjbxxbg_fx(map, "5107",new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }

            @Override
            public void onSuccess(String response) {
                dialogdismiss();
                LogUtils.i("response",response);
                try {
                    JSONObject o = new JSONObject(response);
                    if ("000000".equals(o.getString("recode"))) {
                        infoBean =  gson.fromJson(response,new TypeToken<PersonalInfoBean>(){}.getType());
                        if(infoBean!=null){
                            initData();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
        /**
         * Account number, name and ID number come from BaseApp rather than from the reply.
         * Marriage is mapped through getMarriageInfoByStateBy. The other four coded fields look up
         * the code's index in the code array and read the label array at that index.
         */
        private void initData(){
            account_code_txt.setText(BaseApp.getInstance().getSurplusAccount());
            name_txt.setText(BaseApp.getInstance().getAccname());
            id_num_txt.setText(BaseApp.getInstance().getUserId_2());
            unit_code_txt.setText(infoBean.getUnitaccnum());
            unit_code_name.setText(infoBean.getUnitaccname());
            phone_edit.setText(infoBean.getHandset());
            tel_edit.setText(infoBean.getPhone());
            email_edit.setText(infoBean.getEmail());
            monthly_income_edit.setText(infoBean.getFammonthinc());
            address_edit.setText(infoBean.getFamaddr());
            marriage_type_edit.setText(getMarriageInfoByStateBy(infoBean.getMarstatus()));
            occupation_edit.setText(areerArrays[getPositonByArray(infoBean.getOccupation(),careerCode)]);
            technical_edit.setText(jobTitleArrays[getPositonByArray(infoBean.getTechpost(),jobTitleCode)]);
            post_edit.setText(positionArrays[getPositonByArray(infoBean.getHeadship(),positionCode)]);
            education_edit.setText(educationArrays[getPositonByArray(infoBean.getEduexp(),educationCode)]);
        }
    //校验短信验证码
    private void checkCode() {
        if(StringUtils.isEmpty(handset)){
            ToastUtils.showShort(this,"请先获取短信验证码！");
            return;
        }
        String validCode =  messageEdit.getText().toString().trim();
        if(!StringUtils.isInteger(validCode)){
            ToastUtils.showShort(this,"短信验证码格式不正确！");
            return;
        }
        Map<String,String> map=new HashMap<>();
        map.put("tel",BaseApp.getInstance().aes.encrypt(handset));
        map.put("checkcode", BaseApp.getInstance().aes.encrypt(validCode));
        mprogressHUD= ProgressHUD.show(this,"加载中...",false, false, null);
        api.checkMsgCode(map, "5112",new NetCommonCallBack<String>(){
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }

            @Override
            public void onSuccess(String res) {
                dialogdismiss();
                LogUtils.i("response--checkCode",res);
                try {
                    JSONObject obj=new JSONObject(res);
                    if ("000000".equals(obj.getString("recode"))) {
                        httpRequest();
                    } else {
                        showMsgDialogDismiss(GrjbxxbgActivity.this, obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShort(GrjbxxbgActivity.this,"网络请求失败！");
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dialogdismiss();
            }
        });
    }
    //个人基本信息变更
    private void httpRequest(){
        String validCode=messageEdit.getText().toString();
        if("短信验证".equals(signTypeEdit.getText().toString())){
            if(!StringUtils.isInteger(validCode)){
                ToastUtils.showShort(this,"验证码格式不正确！");
                return;
            }
        }else{
            validCode = "";
        }
        // Without the loaded record there is no unitaccnum, unitaccname or custid to send.
        if(infoBean==null){
            ToastUtils.showShort(this,"数据获取失败！");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("unitaccnum",infoBean.getUnitaccnum());
            jsonObject.put("accnum", BaseApp.getInstance().getSurplusAccount());
            jsonObject.put("custid",infoBean.getCustid());
            jsonObject.put("unitaccname",infoBean.getUnitaccname());
            jsonObject.put("handset",phone_edit.getText().toString());
            jsonObject.put("famaddr",address_edit.getText().toString());
            jsonObject.put("marstatus",getStateByMarriageInfo(marriage_type_edit.getText().toString()));
            jsonObject.put("phone",tel_edit.getText().toString());
            jsonObject.put("email",email_edit.getText().toString());
            jsonObject.put("eduexp",educationCode[getPositonByArray(education_edit.getText().toString(),educationArrays)]);
            jsonObject.put("occupation",careerCode[getPositonByArray(occupation_edit.getText().toString(),areerArrays)]);
            jsonObject.put("headship",positionCode[getPositonByArray(post_edit.getText().toString(),positionArrays)]);
            jsonObject.put("techpost",jobTitleCode[getPositonByArray(technical_edit.getText().toString(),jobTitleArrays)]);
            jsonObject.put("msn","");
            jsonObject.put("fammonthinc", monthly_income_edit.getText().toString());
            jsonObject.put("validcode",validCode);
            jsonObject.put("funcno","160015");
            LogUtils.i("response",jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String,String> map = new HashMap<String, String>();
        map.put("ybmapMessage",jsonObject.toString());
        mprogressHUD=ProgressHUD.show(this,"加载中...",false, false, null);
        // On "000000", any TranSeq in the reply is kept in tranSeq before message 52 shows the
        // rating dialog. SmsTimeUtils.cancel runs on every successful response, whatever its
        // recode.
        api.getGrjbxxbg(map, "5832",new NetCommonCallBack<String>(){
            @Override
            public void onSuccess(String res) {
                SmsTimeUtils.cancel();
                dialogdismiss();
                LogUtils.i("response",res);
                try {
                    JSONObject obj=new JSONObject(res);
                    if("000000".equals(obj.getString("recode"))){
                        if(obj.has("TranSeq")){
                            tranSeq=obj.getString("TranSeq");
                        }
                        handler.sendEmptyMessage(52);
                    }else{
                        showMsgDialogDismiss(GrjbxxbgActivity.this,obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }
        });
    }
    /**
     * The five labels in the order the marriage selector lists them. They must match the literals
     * in the two converters below.
     */
    public  List<String> getMarriageInfoList(){
        List<String> list = new ArrayList<>();
        list.add("未婚");
        list.add("已婚");
        list.add("丧偶");
        list.add("离异");
        list.add("未说明的婚姻状况");
        return list;
    }
    /**
     * Any text not listed, including the fifth label 未说明的婚姻状况, maps to "9".
     */
    public String getStateByMarriageInfo(String marriageInfo){
        if("未婚".equals(marriageInfo)){
            return "1";
        }else if("已婚".equals(marriageInfo)){
            return "2";
        }else if("丧偶".equals(marriageInfo)){
            return "3";
        }else if("离异".equals(marriageInfo)){
            return "4";
        }
        return "9";
    }
    /**
     * Inverse of getStateByMarriageInfo for codes 1 to 4. Any other code, null included, shows as
     * 未说明的婚姻状况. So "9" round-trips to itself, and a code such as "5" is submitted back as "9".
     */
    public String getMarriageInfoByStateBy(String state){
        if("1".equals(state)){
            return "未婚";
        }else if("2".equals(state)){
            return "已婚";
        }else if("3".equals(state)){
            return "丧偶";
        }else if("4".equals(state)){
            return "离异";
        }
        return "未说明的婚姻状况";
    }
    /**
     * Returns the index of the first exact match, or 0 when nothing matches. A code the server
     * sends that is not listed therefore shows as the first label, and an unlisted label submits
     * as the first code. A null first argument matches nothing and returns 0.
     */
    public  int getPositonByArray(String string,String [] array){
        for(int i=0;i<array.length;i++){
            if(array[i].equals(string)){
                return i;
            }
        }
        return 0;
    }
    /**
     * First SMS step: asks the server for the mobile number on file for the user's ID number and
     * stores it in handset, then obtainMsgCode sends the code. On success, the progress dialog
     * opened here stays up until obtainMsgCode closes it.
     */
    private void getPhone(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("certinum", BaseApp.getInstance().getUserId_2());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        map.put("ybmapMessage", jsonObject.toString());
        mprogressHUD = ProgressHUD.show(this,"发送中...",false, false, null);
        api.getPhone(map, "6020",new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.i("response", response);
                try {
                    JSONObject o = new JSONObject(response);
                    if(!o.has("recode")){
                        dialogdismiss();
                        ToastUtils.showLong(GrjbxxbgActivity.this,"数据获取失败！");
                    }
                    if("000000".equals(o.getString("recode"))){
                        handset=o.getString("handset");
                        obtainMsgCode();
                    }else{
                        dialogdismiss();
                        showMsgDialogDismiss(GrjbxxbgActivity.this, o.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    //验证码接口
    private void obtainMsgCode() {
        Map<String,String> map = new HashMap<>();
        map.put("bodyCardNumber", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getUserId_2()));
        map.put("tel", BaseApp.getInstance().aes.encrypt(handset));
        map.put("ischeck",BaseApp.getInstance().aes.encrypt("3") );
        api.obtainMsgCode(map, "5088",new NetCommonCallBack<String>() {
            @Override
            public void onFinished() {
                super.onFinished();
                dialogdismiss();
            }

            @Override
            public void onSuccess(String response) {
                dialogdismiss();
                LogUtils.i("response", response);
                try {
                    JSONObject o=new JSONObject(response);
                    if("000000".equals(o.getString("recode"))){
                        ToastUtils.showShort(GrjbxxbgActivity.this,"发送成功");
                        SmsTimeUtils.startCountdown(sendTxt);
                    }else {
                        showMsgDialogDismiss(GrjbxxbgActivity.this,o.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(response);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }
        });
    }

    /**
     * 刷脸验证
     */
    private void brushFace() {
        Map<String,String> map = new HashMap<>();
        bizCode= ServiceFactory.build().getBizCode(this);
        if (bizCode.contains("ALIPAY"))
            bizCode = "FACE_SDK";
        metaInfo= ServiceFactory.build().getMetaInfo(this);
        map.put("bizCode",bizCode);
        map.put("metaInfo",metaInfo);
        //只针对刷脸认证
        map.put("name",BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getUserName()));
        map.put("cardno",BaseApp.getInstance().getUserId_2());
        mprogressHUD=ProgressHUD.show(this,"加载中...",false, false, null);
        api.brushFace(map, "",new NetCommonCallBack<String>(){
            @Override
            public void onSuccess(String res) {
                dialogdismiss();
                LogUtils.i("response",res);
                try {
                    JSONObject obj=new JSONObject(res);
                    if("000000".equals(obj.getString("recode"))){
                        alipayurl = obj.getString("certifyUrl");
                        bizNo =obj.getString("bizNo");
                        BaseApp.getInstance().setBizNo(bizNo);
                        handler.sendEmptyMessage(1);
                    }else{
                        showMsgDialogDismiss(GrjbxxbgActivity.this,obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }
        });
    }
    /**
     * 启动刷脸认证
     */
    private void doVerify(String alipayurl) {
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        try {
            jsonObject.put("url", this.alipayurl);
            jsonObject.put("certifyId", bizNo);
            bizCode= ServiceFactory.build().getBizCode(this);
            if (bizCode.contains("ALIPAY"))
                bizCode = "FACE_SDK";
            jsonObject.put("bizCode", bizCode);
        } catch (com.alibaba.fastjson.JSONException e) {
            e.printStackTrace();
        }
        LogUtils.i("启动刷脸服务=====","url====" + this.alipayurl+ "\nbizNo=====" + bizNo
                +"\nbizCode=====" + bizCode);
        SPUtils.save(getApplicationContext(), "schme", "grjbxxbg");
        ServiceFactory.build().startService(this, jsonObject, resultMap -> {

            String resultStatus = resultMap.get("resultStatus");

            if ("9001".equals(resultStatus)) {
                waitForResult = true;
            } else if ("9000".equals(resultStatus)) {//认证完成，向后台查询结果
                checkBrushFace();
            }  else {
                ToastUtils.showShort(this, "取消认证");
            }

        });
    }
    /**
     * 判断是否安装支付宝
     */
    private boolean hasApplication() {
        PackageManager manager = getPackageManager();
        Intent action = new Intent(Intent.ACTION_VIEW);
        action.setData(Uri.parse("alipays://"));
        List<ResolveInfo> list = manager.queryIntentActivities(action, PackageManager.GET_RESOLVED_FILTER);
        if (list != null && list.size() > 0) {
            return true;
        }
        return false;
    }
    /**
     * Set only when the SDK callback reports 9001.
     */
    private boolean waitForResult = false;

    @Override
    protected void onNewIntent(Intent intent) {
        SPUtils.save(getApplicationContext(),
                "schme","");
        checkBrushFace();
    }
    /**
     * 查询刷脸结果
     */
    private void checkBrushFace() {
        Map<String,String> map = new HashMap<>();
        if (!StringUtils.isEmpty(bizNo))
            map.put("bizno",bizNo);
        mprogressHUD=ProgressHUD.show(this,"加载中...",false, false, null);
        api.checkBrushFace(map, "", new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }

            @Override
            public void onSuccess(String res) {
                LogUtils.i("response", res);
                dialogdismiss();
                try {
                    JSONObject obj = new JSONObject(res);
                    if("000000".equals(obj.getString("recode"))){
                        boolean passed = Boolean.parseBoolean(obj.getString("passed"));
                        if(passed){
                            handler.sendEmptyMessage(2);
                        }else{
                            showMsgDialogDismiss(GrjbxxbgActivity.this,obj.getString("failed_reason"));
                        }
                    }else{
                        ToastUtils.showShort(GrjbxxbgActivity.this,"认证失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dialogdismiss();
            }
        });
    }
}
