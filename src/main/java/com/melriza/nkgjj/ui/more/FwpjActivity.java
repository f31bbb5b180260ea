/*
 * Shows the service evaluation for one record and lets the user submit one if none exists yet.
 * initParams sets up the pickers, works out the record key `instance` and calls httpRequest. That
 * fetch fills `lists`: if its first entry has no freedata, only the submit button is revealed;
 * otherwise setData shows the saved evaluation read-only. httpRequestTj then sends fields of
 * `lists.get(0)` together with the chosen rating, type and text, so submitting depends on the
 * fetch having filled `lists` first.
 */
package com.melriza.nkgjj.ui.more;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.bean.more.MessagePjBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.SharedData;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.LogUtils;
import com.melriza.nkgjj.common.Util.SoftInputUtil;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.view.ProgressHUD;
import com.melriza.nkgjj.view.SelectView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.core.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务评价
 */

public class FwpjActivity extends BaseActivity {
    /**
     * Filled by the fetch response; setData and httpRequestTj read only element 0.
     */
    private List<MessagePjBean> lists;
    /**
     * Record key sent to the fetch, either taken from the intent or cut out of the `detail` text.
     */
    private String instance;
    private String detail;
    private SelectView selectView,selectView2;
    private LinearLayout layout_pjlx;
    private EditText et_pjnr, et_fwpj, et_fwlx;
    private ImageView img_pj, img_pjlx;
    /**
     * Rating labels for selectView; choosing "不满意" reveals the type row and makes a type required
     * on submit.
     */
    private String[] arrPj = {
            "满意",
            "基本满意",
            "不满意",
    };
    /**
     * Type labels for selectView2, offered only while the type row is visible.
     */
    private String[] arrLx = {
            "服务态度",
            "业务政策",
            "流程效率",
            "咨询解答",

    };
    private TextView tv_number;
    private Button btn_tj;

    @Override
    protected void initParams() {
        setTitle("服务评价");
        showBackwardView(true);
        showForwardView(true);
        // initListener uses the view fields, so findView must already have run when initParams is
        // called.
        initListener();
        instance = getIntent().getStringExtra("instance");
        if (instance == null) {
            detail = getIntent().getStringExtra("detail");
            // Keeps the text after the "编号为" marker, then cuts it at the first "的"; for example
            // "…编号为A123的业务" gives "A123".
            detail = detail.substring(detail.indexOf("编号为") + 3);
            instance = detail.substring(0, detail.indexOf("的"));
        }
        httpRequest();

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_pj;
    }

    @Override
    protected void findView() {
        et_fwpj = (EditText) findViewById(R.id.et_fwpj);
        et_pjnr = (EditText) findViewById(R.id.et_content);
        img_pj = (ImageView) findViewById(R.id.img_fwpj);
        tv_number = (TextView) findViewById(R.id.number);
        btn_tj = (Button) findViewById(R.id.btn_tj);
        layout_pjlx = (LinearLayout) findViewById(R.id.layout_pjlx);
        et_fwlx = (EditText) findViewById(R.id.et_fwlx);
        img_pjlx = (ImageView) findViewById(R.id.img_fwlx);
    }

    private void initListener() {
        selectView = new SelectView(this, new SelectView.SelectCallBack() {
            @Override
            public void getInfo(String info) {
                et_fwpj.setText(info);
                // Choosing any other rating hides the type row and clears the type, so a type left
                // over from an earlier choice is not submitted in freeuse1.
                if ("不满意".equals(et_fwpj.getText().toString().trim())) {
                    layout_pjlx.setVisibility(View.VISIBLE);
                } else {
                    layout_pjlx.setVisibility(View.GONE);
                    et_fwlx.setText("");
                }
            }
        });
        selectView.setList(Arrays.asList(arrPj));
        et_fwpj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field and the arrow icon both open the same picker, and the soft keyboard is
                // hidden before it is shown.
                SoftInputUtil.hideSoftInput(FwpjActivity.this, img_pj);
                selectView.show();
            }
        });
        img_pj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoftInputUtil.hideSoftInput(FwpjActivity.this, img_pj);
                selectView.show();
            }
        });
        selectView2 = new SelectView(this, new SelectView.SelectCallBack() {
            @Override
            public void getInfo(String info) {
                et_fwlx.setText(info);
            }
        });
        selectView2.setList(Arrays.asList(arrLx));
        et_fwlx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoftInputUtil.hideSoftInput(FwpjActivity.this, img_pjlx);
                selectView2.show();
            }
        });
        img_pjlx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoftInputUtil.hideSoftInput(FwpjActivity.this, img_pjlx);
                selectView2.show();
            }
        });
        et_pjnr.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Counts the whole current text, so 12 characters show "12/500"; nothing here
                // stops input beyond 500.
                tv_number.setText(et_pjnr.getText().toString().length() + "/500");
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        btn_tj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: a rating is required first, then a type only when the
                // rating is "不满意"; the request is sent only when both pass.
                if ("".equals(et_fwpj.getText().toString().trim())) {
                    Toast.makeText(FwpjActivity.this, "请选择服务评价", Toast.LENGTH_SHORT).show();
                } else if ("不满意".equals(et_fwpj.getText().toString().trim()) && "".equals(et_fwlx.getText().toString().trim())) {
                    Toast.makeText(FwpjActivity.this, "请选择服务类型", Toast.LENGTH_SHORT).show();
                } else {
                    httpRequestTj();
                }
            }
        });
    }

    private void httpRequest() {
        Map<String, String> map = new HashMap<>();
        map.put("instance", instance);
        mprogressHUD = ProgressHUD.show(this, "获取中...", false, false, null);
        api.getMessagePjInfo(map, "5827", new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }

            @Override
            public void onSuccess(String response) {
                dialogdismiss();
                LogUtils.i("response", response);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    if ("000000".equals(jsonObject.getString("recode"))) {
                        lists = gson.fromJson(jsonObject.getString("result"), new TypeToken<ArrayList<MessagePjBean>>() {
                        }.getType());
                        // An empty result shows the server message and closes the screen,
                        // returning before `lists.get(0)` is reached.
                        if (lists.size() == 0) {
                            ToastUtils.showShort(FwpjActivity.this, jsonObject.getString("msg"));
                            finish();
                            return;
                        }
                        // A null or empty freedata counts as not yet evaluated, so only the submit
                        // button is shown and the fields stay editable.
                        if (lists.get(0).getFreedata() == null || "".equals(lists.get(0).getFreedata())) {
                            btn_tj.setVisibility(View.VISIBLE);
                        } else {
                            setData();
                        }
                    } else {
                        // When recode does not match, only the message is shown and the button
                        // stays in whatever state the layout gave it.
                        ToastUtils.showShort(FwpjActivity.this, jsonObject.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setData() {
        et_pjnr.setText(lists.get(0).getFreedata());
        // SharedData turns the stored freeflag code into a label, and that label then decides
        // whether the type row and type are shown.
        et_fwpj.setText(SharedData.getPj(lists.get(0).getFreeflag()));
        if ("不满意".equals(et_fwpj.getText().toString().trim())) {
            layout_pjlx.setVisibility(View.VISIBLE);
            et_fwlx.setText(SharedData.getPjlx(lists.get(0).getFreeuse1()));
        }
        // Hides submit and disables every input and icon, so a saved evaluation is display-only.
        btn_tj.setVisibility(View.GONE);
        et_pjnr.setEnabled(false);
        et_fwlx.setEnabled(false);
        et_fwpj.setEnabled(false);
        img_pjlx.setEnabled(false);
        img_pj.setEnabled(false);
    }

    private void httpRequestTj() {
        Map<String, String> map = new HashMap<>();
        // Reads from the record the fetch stored, which is filled before the success path reveals
        // btn_tj.
        map.put("transdate", lists.get(0).getTransdate());
        map.put("tradetype", "");
        map.put("trademsg", lists.get(0).getTrademsg());
        map.put("agentinstcode", lists.get(0).getAgentinstcode());
        map.put("agentinstmsg", lists.get(0).getAgentinstmsg());
        map.put("transid", lists.get(0).getId());
        map.put("freedata", et_pjnr.getText().toString().trim());
        // The chosen labels are turned back into codes by SharedData before sending; freeuse1 gets
        // whatever code it gives for the type text, which is empty when the type row is hidden.
        map.put("freeflag", SharedData.getPjCode(et_fwpj.getText().toString().trim()));
        map.put("freeuse1", SharedData.getPjlxCode(et_fwlx.getText().toString().trim()));
        map.put("detail", lists.get(0).getTrademsg());
        map.put("counternum", lists.get(0).getCounternum());
        map.put("countername", lists.get(0).getCountername());
        mprogressHUD = ProgressHUD.show(this, "获取中...", false, false, null);
        api.getMessageTj(map, "5827", new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }

            @Override
            public void onSuccess(String response) {
                dialogdismiss();
                LogUtils.i("response", response);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    if ("000000".equals(jsonObject.getString("recode"))) {
                        // On success a completion dialog is shown through the base class helper;
                        // on failure the server message is shown and the user stays on the form.
                        showMsgDialogFinish(FwpjActivity.this, "评价完成！");
                    } else {
                        ToastUtils.showShort(FwpjActivity.this, jsonObject.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
