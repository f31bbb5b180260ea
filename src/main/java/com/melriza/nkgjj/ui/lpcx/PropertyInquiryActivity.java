/*
 * Searches properties by address, project name and developer, with the input fields and submit
 * button placed in the list's header view. Submitting requests page 1, and the list helper's
 * load-more callback advances pageNum and requests the next page. Each successful page, parsed as
 * a list of CommonBean lists, is appended to the list the adapter shares, and page 1 clears it
 * first. A failed load rolls pageNum back so the next load-more asks for the same page again.
 */
package com.melriza.nkgjj.ui.lpcx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.adapter.PropertyInquiryAdapter;
import com.melriza.nkgjj.bean.more.CommonBean;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Net.NetCommonCallBack;
import com.melriza.nkgjj.common.Util.LogUtils;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.view.ListViewHelper;
import com.melriza.nkgjj.view.ProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PropertyInquiryActivity extends BaseActivity
{
    private ListView listView;
    private EditText projectAddressEdit; // 项目坐落
    private EditText projectNameEdit; // 项目名称
    private EditText developerNameEdit; // 开发商名称
    private Button submitBtn;
    /**
     * Each inner list holds the fields of one result entry.
     */
    private List<List<CommonBean>> lists;
    private PropertyInquiryAdapter adapter;
    private ProgressHUD progressHUD;
    private ListViewHelper viewHelper;

    @Override
    protected int getLayout()
    {
        return R.layout.activity_property_inquiry;
    }

    @Override
    protected void initParams()
    {
        showBackwardView(true);
        showForwardView(true);
        setTitle(R.string.hzlpcx);
        lists = new ArrayList<List<CommonBean>>();
        adapter = new PropertyInquiryAdapter(this, lists);
        listView.setAdapter(adapter);
        viewHelper = new ListViewHelper(listView);
        viewHelper.setOnLoadMoreAction(new ListViewHelper.onLoadMoreAction()
        {
            @Override
            public void onLoadMoreAction()
            {
                // The page number moves forward before the request; the error and parse-failure
                // paths step it back.
                pageNum++;
                httpRequest();
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A new search always restarts from the first page, whatever was loaded before.
                pageNum = 1;
                httpRequest();
            }
        });
    }

    @Override
    protected void findView()
    {
        listView = (ListView)findViewById(R.id.property_inquiry_list);
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View headView = inflater.inflate(R.layout.property_head_layout, null);
        // The inputs live in the header, so they scroll with the results and are fetched from
        // headView instead of the activity.
        listView.addHeaderView(headView);
        projectAddressEdit = (EditText)headView.findViewById(R.id.property_inquiry_project_address);
        projectNameEdit = (EditText)headView.findViewById(R.id.property_inquiry_project_name);
        developerNameEdit = (EditText)headView.findViewById(R.id.property_inquiry_developer_name);
        submitBtn = (Button)headView.findViewById(R.id.property_inquiry_submit);
    }

    /**
     * One-based page counter shared between the request and its callbacks.
     */
    private int pageNum = 1;
    private void httpRequest()
    {
        LogUtils.i("PtrFrameLayout3", "" + pageNum);
        Map<String, String> map = new HashMap<String, String>();
        map.put("counts", "10"); // 每页显示条数
        map.put("seqnum", "" + pageNum); // 第几页，从1开始
        map.put("cocustname", developerNameEdit.getText().toString().trim()); // 开发商名称
        map.put("projectname", projectNameEdit.getText().toString().trim()); // 项目名称
        map.put("housesit", projectAddressEdit.getText().toString().trim()); // 项目坐落
        // instcode is always sent empty.
        map.put("instcode", "");

        progressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        api.getPropertyList(map, "5081", new NetCommonCallBack<String>()
        {
            @Override
            public void onFinished()
            {
                // Dismissed on both success and finish, so the spinner closes whichever callback
                // runs.
                progressHUD.dismiss();
                super.onFinished();
            }

            @Override
            public void onSuccess(String response)
            {
                progressHUD.dismiss();
                LogUtils.i("response", response);
                try
                {
                    JSONObject object = new JSONObject(response);
                    // getString throws when recode is absent, which lands in the JSONException
                    // branch below.
                    String recode = object.getString("recode");
                    if ("000000".equals(recode))
                    {
                        LogUtils.i("PtrFrameLayout4", "" + pageNum);
                        List<List<CommonBean>> temp = gson.fromJson(object.getString("result"), new TypeToken<ArrayList<ArrayList<CommonBean>>>(){}.getType());
                        // Clearing and notifying right away empties the list on a new search even
                        // when the first page comes back empty.
                        if (pageNum == 1)
                        {
                            lists.clear();
                            adapter.notifyDataSetChanged();
                        }
                        if (null != temp && temp.size() > 0)
                        {
                            LogUtils.i("response", "size:" + temp.size());
                            lists.addAll(temp);
                            adapter.notifyDataSetChanged();
                        }
                        else
                        {
                            ToastUtils.showShort(PropertyInquiryActivity.this, "没有更多数据啦...");
                        }
                    }
                    else
                    {
                        showMsgDialogDismiss(PropertyInquiryActivity.this, object.getString("msg"));
                    }
                }
                catch (JSONException e)
                {
                    // Example: a parse failure while loading page 3 resets pageNum to 2, so the
                    // next load-more requests page 3 again; page 1 is never lowered to 0.
                    if (pageNum > 1)
                    {
                        pageNum--;
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                super.onError(ex, isOnCallback);
                progressHUD.dismiss();
                // Same rollback as the parse-failure path, keeping pageNum on the last page
                // actually loaded.
                if (pageNum > 1)
                {
                    pageNum--;
                }
                LogUtils.i("response", ex.toString());
            }
        });
    }
}
