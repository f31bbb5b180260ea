/*
 * Stores a service evaluation list as one string through SPUtils under the key "evaluate" and
 * checks whether a given service code appears in it. containThisFuc reads the stored string back,
 * parses it with GsonUtils into a FwpjListBean, and scans its params for an equal service code.
 */
package com.melriza.nkgjj.bean;

import android.content.Context;

import com.melriza.nkgjj.common.Util.GsonUtils;
import com.melriza.nkgjj.common.Util.SPUtils;

public class Evaluate {
    public static void setIfEvaluate(Context context,String  ifEvaluate){
        SPUtils.save(context,"evaluate",ifEvaluate);
    }

    public static String getIfEvaluate(Context context){
        return (String) SPUtils.get(context,"evaluate","");
    }

    public static boolean containThisFuc(Context context, String serviceCode) {
        //        将服务评价列表转换成list
        FwpjListBean fwpjListBean =  GsonUtils.stringToObject(Evaluate.getIfEvaluate(context),new FwpjListBean());
      // A null parse result counts as not found, so the loop below runs only on a parsed list.
      if(fwpjListBean==null){
          return false;
      }
        for (int i = 0; i <fwpjListBean.getParams().size() ; i++) {
            if (fwpjListBean.getParams().get(i).getServiceCode().equals(serviceCode)){
                return true;
            }
        }
        return false;
    }
}
