/*
 * Fetches queue status once when the screen opens and shows it as a list. initParams calls
 * httpRequest, which returns silently when ConnectionChecker reports no network and otherwise
 * shows a progress dialog and requests the data. On recode "000000", the result string goes
 * through QueueBean.arrayQueueBeanFromData, and message 1 makes the handler bind mList to a new
 * QueueInfoAdapter. Other codes and failures only show toasts.
 */
package com.melriza.nkgjj.ui.more;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.adapter.QueueInfoAdapter;
import com.melriza.nkgjj.bean.more.QueueBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.ConnectionChecker;
import com.melriza.nkgjj.utils.Utils;
import com.melriza.nkgjj.view.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.x;

/**
 * 排队情况
 */
public class QueueInfoActivity extends BaseActivity {
    public static final String TAG = "QueueInfoActivity";
    private TextView gjj_persons;
    private String glzxno = "";				//      		管理中心编号
    private TextView zwzx_persons;
    private String zwzxno = "";				//      		业务中心编号		
    private TextView gjj_ads;
    private String gjjzx_ads = "";				//      		管理中心地址
    private TextView zw_ads;
    private String zwzx_ads = "";				//      		业务中心地址		
    private TextView gjj_date;
    private String gjjzx_date = "";			//      		管理中心业务日期
    private TextView zw_date;
    private String zwzx_date = "";				// 		业务中心业务日期
    private String tips = "";               	// 		排队情况提示语
    private List<QueueBean> mList;
    private ListView list;
    private QueueInfoAdapter adapter;

    @Override
    protected int getLayout() {
        return R.layout.activity_queueinfo;
    }
    
    @Override
    protected void findView() {
        gjj_persons = (TextView) findViewById(R.id.gjjzx_num);
        zwzx_persons = (TextView) findViewById(R.id.zwzx_num);
        gjj_ads = (TextView) findViewById(R.id.gjjzx_ads);
        gjj_date = (TextView) findViewById(R.id.gjjzx_date);
        zw_ads = (TextView) findViewById(R.id.zwzx_ads);
        zw_date = (TextView) findViewById(R.id.zwzx_date);
        list = (ListView) findViewById(R.id.list);
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(false);
        setTitle(R.string.bmfw_pdxx);
        String url = "https://gateway.example/miapp/APPNK.A0620./gateway?state=app";
        	httpRequest(url);
    }

    
    private void httpRequest(String action) {
    	// With no network nothing is requested and no dialog is shown.
    	boolean result_network = new ConnectionChecker(this).Check();
        if (!result_network) {
            return;
        }
		mprogressHUD=ProgressHUD.show(this, "加载中...", false, false, null);
    api.getNoYbmsg(action,new NetCommonCallBack<String>() {
    					@Override
    					public void onSuccess(String response) {
    						Log.i(TAG, "response = " + response);
    						dialogdismiss();
    						// Reset before parsing, so a success reply without a result field
    						// still binds an empty adapter.
    						mList = new ArrayList<QueueBean>();
    						try {
    							JSONObject obj = new JSONObject(response);
    							String recode = null,msg = null;
    							// A reply without recode counts as a failed request; msg stays
    							// null when recode is present but msg is not.
    							if(obj.has("recode")){
    								recode = obj.getString("recode");
    								if(obj.has("msg")){
    									msg = obj.getString("msg");
    								}
    							}else{
    								Toast.makeText(QueueInfoActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
    								return;
    							}
    							if(recode.equals("000000")){
    								if(obj.has("result")){
    									String result = obj.getString("result");
    									mList = QueueBean.arrayQueueBeanFromData(result);
    								}
    								Message message = new Message();
    								message.what = 1;
    								handler.sendMessage(message);
    							}else if(recode.equals("299998") || recode.equals("100002")){
    								Toast.makeText(QueueInfoActivity.this, msg, Toast.LENGTH_SHORT).show();
    							}else{
    								Utils.showMyToast(QueueInfoActivity.this, msg, 5000);
    							}
    						} catch (Exception e) {
    							Toast.makeText(QueueInfoActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
    						}
    					}
    					
    					
    					@Override
    					public void onError(Throwable throwable, boolean bl) {
    						dialogdismiss();
    						// The error kind is recognised from the exception's string form, and
    						// errors of other kinds show no toast here; x.app() supplies the
    						// application context for the toast.
    						if(throwable.toString().contains("ConnectException")){
    							Toast.makeText(x.app(), "请检查网络设置!", Toast.LENGTH_LONG).show();
    						}else if(throwable.toString().contains("SocketTimeoutException")){
    							Toast.makeText(x.app(), "请求服务器超时!", Toast.LENGTH_LONG).show();
    						}
    						super.onError(throwable, bl);
    					}
    					
    					@Override
    					public void onFinished() {
    						dialogdismiss();
    						super.onFinished();
    					}
    				});
    }
    /**
     * A field initialiser, so it exists from construction on, before any callback can post message
     * 1 to it.
     */
    private Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    adapter = new QueueInfoAdapter(QueueInfoActivity.this,mList);
                    list.setAdapter(adapter);
                    break;
            }
        };
    };
    

}
