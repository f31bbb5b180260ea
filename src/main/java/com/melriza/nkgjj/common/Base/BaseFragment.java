/*
 * Abstract fragment base that drives lazy loading and permission callbacks for subclasses.
 * onCreateView inflates getLayout, calls findView and then initParams, and marks the view ready.
 * From then on, each visibility change through setUserVisibleHint runs lazyLoad when the fragment
 * is visible, or stopLoad when it is hidden after an earlier load. onDestroyView clears both flags
 * so a recreated view loads again, and permission results are routed by request code to
 * overridable hooks that are empty here.
 */
package com.melriza.nkgjj.common.Base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.melriza.nkgjj.common.Net.NetApi;
import com.melriza.nkgjj.common.Util.GlobalParams;
import com.melriza.nkgjj.common.Util.LogUtils;
import com.melriza.nkgjj.view.ProgressHUD;

/**
 *
 * fragment基类
 */

public abstract class BaseFragment extends Fragment implements GlobalParams {
    private View view;
    private boolean injected = false;
    protected Context mContext;
    protected ProgressHUD mprogresshud;
    /**
     * Created per fragment instance at construction, so each subclass has its own request helper.
     */
    protected NetApi api = new NetApi();//网络请求的封装类
    //标志位，标志已经初始化完成
    protected boolean isInit = false;
    //是否已加载过数据
    protected boolean isLoad = false;
    protected final String TAG = "BaseFragment";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout(), container, false);
        injected = true;
        // findView runs before initParams so widget fields exist when parameters are set up.
        // isInit is already true, so the isCanLoadData call that follows can load.
        isInit = true;
        findView(view);
        initParams();
        isCanLoadData();
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * 对用户可见状态变化时判断是否加载数据
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before the view exists; isCanLoadData then returns early, and the
        // load happens from onCreateView instead.
        isCanLoadData();
    }

    /**
     * 判断是否可以加载数据
     * 布局初始化完成且对用户可见时懒加载；不可见且已加载过时停止加载
     */
    private void isCanLoadData() {
        if (!isInit) {
            return;
        }
        if (getUserVisibleHint()) {
            // Runs on every transition to visible, not only the first; isLoad just records that a
            // load happened, so stopLoad is called when the fragment is hidden.
            lazyLoad();
            isLoad = true;
        } else {//用户不可见
            if (isLoad) {//之前已经加载过数据，需要去停止掉
                stopLoad();
            }
        }
    }

    /**
     * 懒加载
     */
    protected abstract void lazyLoad();

    /**
     * 停止加载
     */
    protected void stopLoad() {
    }

    /**
     * 初始化控件
     *
     * @param view
     */
    protected abstract void findView(View view);

    protected abstract void initParams();

    //布局资源id
    protected abstract int getLayout();

    //子类重写
    public void onChange() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isInit = false;
        isLoad = false;

    }

    /**
     * 关闭ProgressDialog
     */

    public void dialogdismiss() {

        if (mprogresshud != null && mprogresshud.isShowing()) {
            mprogresshud.dismiss();
        }

    }

    public void requestPermission(int requestCode, String... permissions) {
        // Below Android M, permissions are granted at install, so nothing is requested there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, requestCode);
        }
    }

    public boolean hasPermission(String... permissions) {
        // Returns true only if every listed permission is granted, and an empty list returns true.
        // It needs an attached activity because it calls getActivity.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getActivity(), permission)
                    != PackageManager.PERMISSION_GRANTED) {

                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each case checks only grantResults[0], so when several permissions are requested
        // together, the later results do not affect which hook runs.
        switch (requestCode) {
            // Code 1 runs both the storage hook and the phone-state hook when the first result is
            // granted.
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    doWriteSDCard();
                }

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    doReadPhoneState();
                }
                break;
            }

            case 3: {//读取手机识别码
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    doReadPhoneState();
                }
                break;
            }

            case 4:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    doAccessLocation();
                }
                break;
            case 5:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    selectPicture();
                }
                break;

            case 6://拍照
                LogUtils.i("headImg-requestCode", "2");
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    doOpenCamera();
                }
                break;
            default:
                break;
        }
    }

    public void doReadPhoneState() {
    }

    public void doAccessLocation() {
    }

    public void doWriteSDCard() {
    }

    public void doOpenCamera() {
    }

    public void selectPicture() {
    }

}
