package com.melriza.nkgjj.common.Util;

import android.Manifest;
import android.os.Environment;

import com.melriza.nkgjj.R;

/**
 * Constants shared by the app's base classes.
 */
public interface GlobalParams {

    /** 便民服务 rows, in order: 网点查询, 贷款额度计算器, 贷款试算, 楼盘查询, 等候排队, 个人业务查询, 利率查询. */
    int[] BMFW_ICON = {R.mipmap.icon_home_wdcx, R.mipmap.icon_ywbl_dksq, R.mipmap.icon_bz_tqbfhkss,
            R.mipmap.icon_ywbl_wydk_hzlpcx, R.mipmap.icon_home_lsrw, R.mipmap.icon_zhcx_gjjzhcx,
            R.mipmap.icon_home_gjjll};

    int[] BMFW_TITLE = {R.string.blwdcx, R.string.bmfw_dkedjsq, R.string.dkss, R.string.bmfw_dklpcx,
            R.string.bmfw_pdxx, R.string.grzhcx, R.string.bmfw_llcx};

    String[] HARDWEAR_CAMERA_PERMISSION = {Manifest.permission.CAMERA};

    String[] WRITE_READ_EXTERNAL_PERMISSION = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Where the camera writes the photo taken for the chat. */
    String cameralSavePath = Environment.getExternalStorageDirectory().getPath() + "/nkgjj_camera.jpg";
}
