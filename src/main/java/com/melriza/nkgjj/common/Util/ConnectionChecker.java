/*
 * Reports whether the device has a usable active network by asking ConnectivityManager for its
 * active NetworkInfo. Check shows a short toast for each failing case and a weak-signal warning
 * for slow mobile subtypes, while checkBD walks the same steps without any toast. Both give true
 * only for an available Wi-Fi or mobile connection. The Context from the constructor serves both
 * the system-service lookup and the toasts, so Check belongs on a thread that can show a Toast,
 * normally the main thread.
 */
package com.melriza.nkgjj.common.Util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.Toast;

public class ConnectionChecker
{
    Context context;
    public ConnectionChecker(Context context)
    {
        super();
        this.context = context;
    }
    public boolean Check()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager)context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == connectivityManager)
        {
            showToast("当前网络未设置,请检查网络");
            return false;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (null == activeNetworkInfo)
        {
        	showToast("当前网络未设置，请检查网络");
            return false;
        }
        boolean isAvailable = activeNetworkInfo.isAvailable();
        if (!isAvailable)
        {
        	showToast("网络信号丢失,请稍候重试");
            return false;
        }
        if (isAvailable && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI)
        {
            return true;
        }
        if (isAvailable && activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
        {
            int type = activeNetworkInfo.getSubtype();
            // CDMA, EDGE, GPRS and an unknown subtype only add the weak-signal toast; the result
            // stays true, as for every other mobile subtype.
            if (type == TelephonyManager.NETWORK_TYPE_CDMA || type == TelephonyManager.NETWORK_TYPE_EDGE
                    || type == TelephonyManager.NETWORK_TYPE_GPRS || type == TelephonyManager.NETWORK_TYPE_UNKNOWN)
            {
            	showToast("当前网络信号不好，可能会影响您的用户体验");
                return true;
            }
            else
            {
                return true;
            }
        }
        // An available network that is neither Wi-Fi nor mobile, such as Ethernet, ends here with
        // false and no toast.
        return false;
    }
    void showToast(String string){
    	 Toast.makeText(context, string, Toast.LENGTH_SHORT)
         .show();
    }
    /**
     * Follows the same decision path as Check and gives the same results, but shows no toast, so
     * it can run where no message is wanted.
     */
    public boolean checkBD(){
    	ConnectivityManager connectivityManager = (ConnectivityManager)context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == connectivityManager)
        {
            return false;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (null == activeNetworkInfo)
        {
            return false;
        }
        boolean isAvailable = activeNetworkInfo.isAvailable();
        if (!isAvailable)
        {
            return false;
        }
        if (isAvailable && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI)
        {
            return true;
        }
        if (isAvailable && activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
        {
            int type = activeNetworkInfo.getSubtype();
            if (type == TelephonyManager.NETWORK_TYPE_CDMA || type == TelephonyManager.NETWORK_TYPE_EDGE
                    || type == TelephonyManager.NETWORK_TYPE_GPRS || type == TelephonyManager.NETWORK_TYPE_UNKNOWN)
            {
                return true;
            }
            else
            {
                return true;
            }
        }
        return false;
    }
}
