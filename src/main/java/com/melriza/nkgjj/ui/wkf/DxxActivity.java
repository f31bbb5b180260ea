/*
 * Shows the signed-in user's messages in a list, split by a radio group into two kinds and read
 * from a local FinalDb table. On start, a user with no id is sent to the login screen for a
 * result; otherwise httpRequest fetches messages newer than the last stored message id, saves them
 * to the database, and posts message 1 to the handler. The handler is where the list is rebuilt:
 * it queries the database for the checked kind and the current user and sets a new adapter.
 * Tapping an unread row marks it read locally, reports it through doReadRequest, posts a count
 * change on EventBus, and then opens the detail screen.
 */
package com.melriza.nkgjj.ui.wkf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.adapter.DxxAdapter;
import com.melriza.nkgjj.bean.wkf.WkfBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.ConnectionChecker;
import com.melriza.nkgjj.ui.more.LoginActivity;
import com.melriza.nkgjj.utils.MsgNumEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import net.tsz.afinal.FinalDb;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class DxxActivity extends BaseActivity {
    /**
     * Used both as the request code for the login screen and as the result code onActivityResult
     * waits for.
     */
    public static final int LOGIN_OK = 1;
    private ListView mListView;
    private RadioGroup mRadioGroup;
    private DxxAdapter mAdapter;
    /**
     * Holds only the rows parsed from the latest fetch; the list view shows currentList, so click
     * positions index into currentList.
     */
    private List<WkfBean> mList ;
    public static final String TAG = "DxxActivity";

    private SharedPreferences spn_set;
    private SharedPreferences.Editor editor_set;

    private RadioButton radio_gr,radio_gg;

    /**
     * Replaced rather than changed on each handler query, and each new list gets its own adapter.
     */
    private List<WkfBean> currentList = new ArrayList<>();
    /**
     * Created in initParams; the click listener, the handler and the fetch callback all use it, so
     * they depend on initParams having run first.
     */
    FinalDb db = null;

    @Override
    protected int getLayout() {
        return R.layout.activity_dxx;
    }

    @Override
    protected void initParams() {
        // Listeners below are attached to views that findView looks up, so those fields must
        // already be set, or these calls throw NullPointerException.
        showBackwardView(true);
        showForwardView(false);
        setTitle(R.string.me_mymsg);

        spn_set = getSharedPreferences("spn_set", MODE_PRIVATE);
        editor_set = spn_set.edit();

        db = FinalDb.create(getApplicationContext(),"gjj_wkf.db",true);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows whose isread is "0" get the local update, the server report and the -1
                // count event; rows already read just open the detail screen.
                if(currentList.get(position).getIsread().equals("0")){
                    WkfBean wkfBean = currentList.get(position);
                    wkfBean.setIsread("1");
                    // Persisting the flag makes later handler queries show the row as read;
                    // notifyDataSetChanged redraws now because the bean inside currentList was
                    // changed in place.
                    db.update(wkfBean);
                    mAdapter.notifyDataSetChanged();

                    //本地标记为已读后，再请求接口
                    doReadRequest("https://app.fund.example/miapp/APPNK.appapi30202.json",currentList.get(position).getMessageid());
                    // Each newly read message sends one -1, so a subscriber keeping an unread
                    // count can lower it by one per tap.
                    EventBus.getDefault().post(new MsgNumEvent(-1));
                }
                // The detail screen gets the row's fields as string extras and does not read the
                // database itself.
                Intent intent = new Intent(DxxActivity.this,DxxcontentActivity_new.class);
                intent.putExtra("phone",currentList.get(position).getPhone());
                intent.putExtra("title",currentList.get(position).getMessagetitle());
                intent.putExtra("content",currentList.get(position).getMessagebody());
                intent.putExtra("image",currentList.get(position).getImage());
                intent.putExtra("msgid",currentList.get(position).getMsgid());
                intent.putExtra("messageid",currentList.get(position).getMessageid());
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }

        });

        // Any change of the checked button queries the database again through the handler instead
        // of filtering the loaded list in memory.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        });

        // Without a user id no fetch is made; the list stays empty until a successful login makes
        // onActivityResult rebuild the activity.
        if (BaseApp.getInstance().hasNoUserId()){
            Intent intent = new Intent(DxxActivity.this, LoginActivity.class);
            startActivityForResult(intent,LOGIN_OK);
            overridePendingTransition(R.anim.bottom_to_top,0);
        }else {
            // rowsum comes from the "message_count" preference, default "50"; messageid comes from
            // a per-user key, for example "message_id7" for user id 7, which httpRequest writes
            // after each non-empty fetch.
            httpRequest("https://app.fund.example/miapp/APPNK.appapi30201.json"
                    + "?rowsum="+spn_set.getString("message_count", "50")
                    + "&messageid="+spn_set.getString("message_id"+BaseApp.getInstance().getUserId_2(), ""));
        }
    }

    /**
     * Created without a Looper argument, so it runs handleMessage on the thread that built the
     * activity, and list updates from callbacks pass through it.
     */
    private Handler handler = new Handler ( ) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // If neither button is checked, currentList keeps its previous rows but still gets
                // a fresh adapter below.
                if (radio_gr.isChecked()){
                    //个人短信
                    currentList = db.findAllByWhere(WkfBean.class,"pusMessageType = '01' and userid = '"+BaseApp.getInstance().getUserId_2()+"'","id DESC");
                }else if (radio_gg.isChecked()){
                    //公共短信
                    currentList = db.findAllByWhere(WkfBean.class,"pusMessageType = '00' and userid = '"+BaseApp.getInstance().getUserId_2()+"'","id DESC");
                }
                mAdapter = new DxxAdapter(DxxActivity.this,currentList);
                mListView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void findView() {
        mListView = (ListView) findViewById(R.id.lv_dxx);
        mRadioGroup = (RadioGroup) findViewById(R.id.radiogroup_dxx);
        radio_gr = (RadioButton) findViewById(R.id.radio_gr);
        radio_gg = (RadioButton) findViewById(R.id.radio_gg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, not requestCode, so any screen returning LOGIN_OK
        // rebuilds this activity; rebuilding reruns initParams, which now finds a user id and
        // fetches.
        if(resultCode== LOGIN_OK){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                //api 大于等于11
                recreate();
            }else {
                //api 版本小于11
                Intent intent = getIntent();
                // Before API 11 the same restart is done by finishing and starting the same intent
                // again.
                finish();
                startActivity(intent);
            }
        }
    }

	private void httpRequest(String url) {
        // When offline the server is skipped, but message 1 is still posted so messages already
        // stored are shown.
        if (!new ConnectionChecker(DxxActivity.this).Check()) {
            handler.sendEmptyMessage(1);
            return;
        }
        // The progress view is dismissed through dialogdismiss in onSuccess, onError and
        // onFinished, so one request can dismiss it more than once.
        mprogressHUD = com.melriza.nkgjj.view.ProgressHUD.show(DxxActivity.this, "加载中...", false, false,
                null);
        // The body carries name and account; the row count and the resume message id travel in the
        // URL query built by the caller.
        final JSONObject params = new JSONObject();
        try {
            params.put("xingming", BaseApp.getInstance().getUserName());
            params.put("grzh", BaseApp.getInstance().getSurplusAccount());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        mList = new ArrayList<WkfBean>();
        api.getCommonYb(params.toString(), url,
                new NetCommonCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {

                        dialogdismiss();
                        try {
                            JSONObject object = new JSONObject(response);
                            // A response without recode only shows a toast and posts nothing to
                            // the handler, so the list is not rebuilt in that case.
                            if (object.has("recode")) {
                                String recode = object.getString("recode");
                                String msg = null;
                                if (object.has("msg")) {
                                    msg = object.getString("msg");
                                }
                                // For this code each element of result becomes a WkfBean; keys
                                // that are absent leave the field unset.
                                if (recode.equals("000000")) {
                                    if (object.has("result")) {
                                        JSONArray result = object.getJSONArray("result");
										for (int i = 0; i < result.length(); i++) {
											JSONObject js_result = result.getJSONObject(i);

                                            WkfBean wkf_bean = new WkfBean();
                                            if(js_result.has("phone")){
                                                wkf_bean.setPhone(js_result.getString("phone"));
                                            }
                                            if(js_result.has("messagebody")){
                                                wkf_bean.setMessagebody(js_result.getString("messagebody"));
                                            }
                                            if(js_result.has("pusMessageType")){
                                                wkf_bean.setPusMessageType(js_result.getString("pusMessageType"));
                                            }
                                            if(js_result.has("messagetime")){
                                                wkf_bean.setMessagetime(js_result.getString("messagetime"));
                                            }
                                            if(js_result.has("messagetitle")){
                                                wkf_bean.setMessagetitle(js_result.getString("messagetitle"));
                                            }
                                            if(js_result.has("isread")){
                                                wkf_bean.setIsread(js_result.getString("isread"));
                                            }
                                            if(js_result.has("image")){
                                                // The image array is joined with commas: ["a","b"]
                                                // gives "a,b,", and the substring drops the last
                                                // comma; the setter runs on each pass, so the final
                                                // call holds the whole string.
                                                StringBuffer img = new StringBuffer();
                                                JSONArray array = js_result.getJSONArray("image");
                                                if (array.length()>0){
                                                    for (int j = 0;j<array.length();j++){
                                                        img.append(array.get(j)+",");
                                                        wkf_bean.setImage(img.substring(0,img.length()-1));
                                                    }
                                                }else {
                                                    wkf_bean.setImage("");
                                                }
                                            }
                                            if(js_result.has("messageid")){
                                                wkf_bean.setMessageid(js_result.getString("messageid"));
                                            }
                                            if(js_result.has("msgid")){
                                                wkf_bean.setMsgid(js_result.getString("msgid"));
                                            }
                                            // Every saved row is stamped with the current user id
                                            // so the handler's userid filter finds it.
                                            wkf_bean.setUserid(BaseApp.getInstance().getUserId_2());
                                            mList.add(wkf_bean);

										}
									}
									// The first element's messageid is stored as this user's
									// resume point and sent in the next request URL.
									if(mList.size()>0){
											editor_set.putString("message_id"+BaseApp.getInstance().getUserId_2(), mList.get(0).getMessageid());
											editor_set.commit();
                                            // Rows are saved last to first: for [A, B, C] the
                                            // order is C, B, A, so with insert ids that grow, the
                                            // handler's "id DESC" query lists A, B, C as received.
                                            ListIterator it = mList.listIterator(mList.size());
                                            while (it.hasPrevious()) {
                                                WkfBean f = (WkfBean) it.previous();
                                                db.save(f);
                                            }
									}
								}else if(recode.equals("100001")){
                                    Intent intent = new Intent(DxxActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.bottom_to_top,0);
                                } else if(recode.equals("180001")){
                                    Toast.makeText(DxxActivity.this, "暂时没有新的短消息", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(DxxActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }
                                // Every branch that has a recode posts message 1, so the list is
                                // rebuilt from the database even when nothing new arrived.
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                            } else {
                                Toast.makeText(DxxActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // Any parsing or database exception ends in this toast, and the
                            // handler is not posted, so the list keeps its earlier state.
                            Toast.makeText(DxxActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();

                        }

                        super.onSuccess(response);
                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {
                        dialogdismiss();
                        // Stored messages are still shown on failure; the toasts match only
                        // connection and timeout errors, found by the exception's string form.
                        handler.sendEmptyMessage(1);
                        if (throwable.toString().contains("ConnectException")) {
                            Toast.makeText(x.app(), "请检查网络设置!",
                                    Toast.LENGTH_LONG).show();
                        } else if (throwable.toString().contains(
                                "SocketTimeoutException")) {
                            Toast.makeText(
                                    x.app(),
                                    "请求服务器超时!",
                                    Toast.LENGTH_LONG).show();
                        }
                        super.onError(throwable, b);

                    }

                    @Override
                    public void onFinished() {
                        // Dismissing here as well covers any path through the callbacks that did
                        // not dismiss before.
                        dialogdismiss();
                        super.onFinished();
                    }
                });
    }

    /**
     * 短信已读后再次请求接口
     * @param url
     */
    public void doReadRequest(String url, final String messageid) {
        // When offline this returns at once; the row stays marked read in the local database and
        // the server is not told later.
        if (!new ConnectionChecker(DxxActivity.this).Check()) {
            return;
        }
        final JSONObject params = new JSONObject();
        try {
            params.put("xingming", BaseApp.getInstance().getUserName());
            params.put("grzh", BaseApp.getInstance().getSurplusAccount());
            // The server learns which message was read from this key, next to the same name and
            // account used by the fetch.
            params.put("messageid", messageid);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        api.getCommonYb(params.toString(), url,
                new NetCommonCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        // The response is not parsed, so a server-side rejection leaves no trace
                        // here.
                        super.onSuccess(response);
                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {
                        // No progress view is shown for this request, so this dismissal only
                        // affects one still open from elsewhere.
                        dialogdismiss();
                        if (throwable.toString().contains("ConnectException")) {
                            Toast.makeText(x.app(), "请检查网络设置!",
                                    Toast.LENGTH_LONG).show();
                        } else if (throwable.toString().contains(
                                "SocketTimeoutException")) {
                            Toast.makeText(
                                    x.app(),
                                    "请求服务器超时!",
                                    Toast.LENGTH_LONG).show();
                        }
                        // Errors show the same two toasts as the fetch but do not touch the list,
                        // since the local read flag is already saved.
                        super.onError(throwable, b);

                    }

                    @Override
                    public void onFinished() {
                        // Runs after success or error and again only dismisses the progress view
                        // before the base class handling.
                        dialogdismiss();
                        super.onFinished();
                    }
                });
    }

}
