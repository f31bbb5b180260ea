/*
 * Shows the account page: the login state, a row of entry points to other screens, service phone
 * numbers, the app version, and a round avatar the user can replace. findView binds the views,
 * initParams wires clicks and paths, and lazyLoad and onResume both refresh the header through
 * checkLoginState. Screens opened through openActivity require a user id, while several rows open
 * their screen directly. The avatar goes through three steps that share loadUrl and headSavePath:
 * capture or pick, then a crop step started by FragmentImagUtils.zoomPhoto, then a CROP_IMG result
 * that loads the cropped file.
 */
package com.melriza.nkgjj.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.common.Base.BaseApp;
import com.melriza.nkgjj.common.Base.BaseFragment;
import com.melriza.nkgjj.common.Util.APKVersionCodeUtils;
import com.melriza.nkgjj.common.Util.ToastUtils;
import com.melriza.nkgjj.ui.mine.BusinessHoursWebActivity;
import com.melriza.nkgjj.ui.wkf.DxxActivity;
import com.melriza.nkgjj.ui.mine.ChangePasswordActivity;
import com.melriza.nkgjj.ui.mine.MessageCenterActivity;
import com.melriza.nkgjj.ui.mine.PersonalPushActivity;
import com.melriza.nkgjj.ui.mine.ResetPersonalInfoActivity;
import com.melriza.nkgjj.ui.mine.SettingsActivity;
import com.melriza.nkgjj.ui.more.LoginActivity;
import com.melriza.nkgjj.ui.more.MydpjListActivity;
import com.melriza.nkgjj.ui.bz.BzActivity;
import com.melriza.nkgjj.ui.ywbl.AccSafetySetActivity;
import com.melriza.nkgjj.ui.zxkf.FragmentImagUtils;
import com.melriza.nkgjj.upgrade.activity.XieYiWebActivity;
import com.melriza.nkgjj.utils.UpdateManager;
import com.melriza.nkgjj.view.ProgressHUD;

import java.io.File;

/**
 * 我的模块
 */

public class FragmentMe extends BaseFragment implements View.OnClickListener {
    // 拍照、裁剪、相册选图的请求码
    private static final int CAMERA_PHOTO = 5612;
    /**
     * No startActivityForResult call in this class passes CROP_IMG; onActivityResult only reacts
     * to it, showing the file at loadUrl.
     */
    private static final int CROP_IMG = 5617;
    private static final int SELECT_PHOTO = 56452;

    private RelativeLayout item_toLogin,item_grxxxg,item_xxzx,item_grtsqd,item_sz,item_bbxx;
    private RelativeLayout item_bz, item_fwpj, ietm_yysj;
    private RelativeLayout item_grxgmm;
    private TextView phoneTxt,phone2Txt,versionTxt;
    private ImageView headImg;
    private TextView textView;
    private TextView tv_yinsi;
    /**
     * Built in initParams around this fragment; the camera and album results both hand it a source
     * file and a target file through zoomPhoto.
     */
    private FragmentImagUtils fragmentImagUtils;
    private UpdateManager updateManager;
    /**
     * Replaced on every version-row tap and passed to the update check.
     */
    public ProgressHUD mprogressHUD;
    /**
     * loadUrl stays null until a capture or pick sets it, which is why the CROP_IMG branch tests
     * it; headSavePath is fixed once in initParams.
     */
    private String loadUrl,headSavePath; //裁剪后图片路径



    @Override
    protected int getLayout() {
        return R.layout.fragment_me1;
    }

    @Override
    protected void lazyLoad() {
        checkLoginState();
    }

    @Override
    protected void initParams() {
        // Dereferences the views assigned in findView, so findView must already have run.
        fragmentImagUtils = new FragmentImagUtils(this);
        item_toLogin.setOnClickListener(this);
        item_grxxxg.setOnClickListener(this);
        item_xxzx.setOnClickListener(this);
        item_grtsqd.setOnClickListener(this);
        item_sz.setOnClickListener(this);
        item_bbxx.setOnClickListener(this);
        item_bz.setOnClickListener(this);
        phoneTxt.setOnClickListener(this);
        phone2Txt.setOnClickListener(this);
        ietm_yysj.setOnClickListener(this);
        item_grxgmm.setOnClickListener(this);
        item_fwpj.setOnClickListener(this);
        headImg.setOnClickListener(this);
        // A version name of 2.1.0 would show as "v2.1.0".
        versionTxt.setText("v"+ APKVersionCodeUtils.getVerName(getActivity()));
        // Computed once, so every camera capture for this fragment instance writes to the same
        // file: the app's Pictures directory, then nkgjj, then the current millis plus ".jpg".
        headSavePath = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath()
                + "/nkgjj/" + System.currentTimeMillis() + ".jpg";
    }

    @Override
    protected void findView(View view) {
        item_toLogin = (RelativeLayout) view.findViewById(R.id.layout_tologin);
        item_grxxxg = (RelativeLayout) view.findViewById(R.id.layout_grxxxg);
        item_xxzx = (RelativeLayout) view.findViewById(R.id.layout_xxzx);
        ietm_yysj = (RelativeLayout) view.findViewById(R.id.layout_yysj);
        item_grtsqd = (RelativeLayout) view.findViewById(R.id.layout_grtsqd);
        item_sz = (RelativeLayout)view.findViewById(R.id.layout_sz);
        item_bbxx = (RelativeLayout) view.findViewById(R.id.layout_bbxx);
        textView = (TextView) view.findViewById(R.id.text_name);
        item_bz = (RelativeLayout) view.findViewById(R.id.layout_bz);
        phoneTxt = (TextView) view.findViewById(R.id.mine_phone);
        phone2Txt = (TextView) view.findViewById(R.id.mine_phone2);
        versionTxt = (TextView) view.findViewById(R.id.mine_version);
        item_grxgmm = (RelativeLayout) view.findViewById(R.id.layout_grxgmm);
        item_fwpj = (RelativeLayout) view.findViewById(R.id.layout_fwpj);
        // These two rows only need a listener, so no field keeps them; onClick tells them apart by
        // id.
        view.findViewById(R.id.layout_zhaqset).setOnClickListener(this);
        view.findViewById(R.id.layout_wdxx).setOnClickListener(this);
        headImg = (ImageView) view.findViewById(R.id.fragment_me_head);
        tv_yinsi = view.findViewById(R.id.tv_yinsi);
        // The privacy text opens the web screen directly, with a title and a url extra, whether or
        // not a user is logged in.
        tv_yinsi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), XieYiWebActivity.class);
                intent.putExtra("title","隐私条款");
                intent.putExtra("url", "https://weixin.fund.example/miapp/APPNK.yhxy.html/gateway");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Rows routed through openActivity need a login, while the message, push, settings and
        // business-hours rows open their screens without any check.
        switch (v.getId()) {
            case R.id.layout_tologin:
                // A false hasNoUserId() is read as logged in here, so it offers logout. True opens
                // the login screen. openActivity and checkLoginState use the same reading.
                if (BaseApp.getInstance().hasNoUserId() == false) {
                    dialog("是否要退出登录？", "注销");
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.bottom_to_top, 0);
                }
                break;
            case R.id.layout_grxxxg:
                openActivity(ResetPersonalInfoActivity.class);
                break;
            case R.id.layout_xxzx:
                openActivity(MessageCenterActivity.class);
                break;
            case R.id.layout_wdxx:
                startActivity(new Intent(getActivity(), DxxActivity.class));
                break;
            case R.id.layout_bbxx:
                // A fresh UpdateManager and progress HUD are created on each tap, and the HUD goes
                // to checkUpate.
                updateManager = new UpdateManager(getActivity(), false);
                mprogressHUD = ProgressHUD.show(getActivity(), "检查更新中...", true, false, null);
                updateManager.checkUpate(mprogressHUD);
                break;
            case R.id.layout_bz:
                openActivity(BzActivity.class);
                break;
            case R.id.layout_grtsqd:
                startActivity(new Intent(getActivity(), PersonalPushActivity.class));
                break;
            case R.id.layout_grxgmm:
                openActivity(ChangePasswordActivity.class);
                break;
            case R.id.layout_sz:
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                break;
            case R.id.layout_zhaqset:
                openActivity(AccSafetySetActivity.class);
                break;
            case R.id.layout_fwpj:
                openActivity(MydpjListActivity.class);
                break;
            case R.id.layout_yysj:
                startActivity(new Intent(getActivity(), BusinessHoursWebActivity.class));
                break;
            case R.id.fragment_me_head:
                // 头像：拍照(6)或从相册选择(5)，授权后进入 doOpenCamera / selectPicture
                new AlertDialog.Builder(getActivity()).setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            requestPermission(6, "android.permission.CAMERA");
                        } else {
                            requestPermission(5, "android.permission.READ_EXTERNAL_STORAGE");
                        }
                    }
                }).show();
                break;
            case R.id.mine_phone:
                // ACTION_DIAL only fills in the dialer with the number currently shown in the text
                // view, so nothing is called until the user confirms.
                Intent intent = new Intent("android.intent.action.DIAL");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("tel:" + phoneTxt.getText().toString()));
                startActivity(intent);
                break;
            case R.id.mine_phone2:
                intent = new Intent("android.intent.action.DIAL");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("tel:" + phone2Txt.getText().toString()));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * This login check reads hasNoUserId() like onClick does: true shows the not-logged-in toast,
     * false opens the screen.
     */
    private void openActivity(Class clazz){
        if(BaseApp.getInstance().hasNoUserId()){
            ToastUtils.showShort(getActivity(), "用户未登录！");
        }else{
            startActivity(new Intent(getActivity(), clazz));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running the check again here makes the header match the current state after returning
        // from the login screen or other pages.
        checkLoginState();
    }

    private void checkLoginState() {
        if (BaseApp.getInstance().hasNoUserId() == true) {
            // Logged out: default avatar and the login/register label, which also replaces any
            // cropped avatar shown earlier.
            headImg.setImageResource(R.mipmap.icon_wd_head);
            textView.setText("登录/注册");
        } else {
            // Logged in: the label shows the account name, and BaseApp's getHeadImg is called.
            textView.setText(BaseApp.getInstance().getAccname());
            BaseApp.getInstance().getHeadImg();
        }
    }

    protected void dialog(String message,String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setPositiveButton("确认",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // 进行注销操作
                        afterLogout();
                        checkLoginState();

                    }
                });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog mAlertDialog = builder.create();
        mAlertDialog.show();
        // getButton is only usable once the dialog has been shown, so the button colours are set
        // after show().
        mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLUE);
        mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLUE);

    }


    private void afterLogout() {
        // Five user fields in BaseApp are overwritten with empty strings, not null.
        BaseApp.getInstance().setAccname("");
        BaseApp.getInstance().setSurplusAccount("");
        BaseApp.getInstance().setMobile("");
        BaseApp.getInstance().setUserId("");
        BaseApp.getInstance().setLoginedUserType("");
        Intent intent = new Intent();
        // Other receivers learn about the logout through this broadcast with login set to false,
        // the same action name presumably used after a login.
        intent.setAction("android.intent.action.loginsuccess");
        intent.putExtra("login", false);
        getActivity().sendBroadcast(intent);
    }

    @Override
    public void doOpenCamera() {
        Uri imageUri = null;
        File outputImage = new File(headSavePath);
        // The nkgjj subdirectory may not exist yet, and the camera cannot write into a missing
        // directory.
        if (!outputImage.getParentFile().exists()) {
            outputImage.getParentFile().mkdirs();
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            imageUri = Uri.fromFile(outputImage);
        } else {
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.DATA, outputImage.getAbsolutePath());
            imageUri = getActivity().getApplication().getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        }
        // 启动相机程序
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the full image to that target, so the CAMERA_PHOTO
        // result reads headSavePath rather than the returned Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, CAMERA_PHOTO);
    }

    @Override
    public void selectPicture() {
        // Lets the user choose any image from external media; the chosen content Uri comes back in
        // the result Intent.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, SELECT_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case CAMERA_PHOTO:// 拍照完毕，裁剪照片
                // A cancelled capture leaves loadUrl and both files unchanged.
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }
                // Each crop gets a new timestamped name with a "_head" suffix, so it never shares
                // a path with the camera file at headSavePath.
                loadUrl = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/nkgjj/" + System.currentTimeMillis() + "_head.jpg";
                File fileLoad = new File(loadUrl);
                if (fileLoad.exists()) {
                    fileLoad.delete();
                }
                fragmentImagUtils.zoomPhoto(new File(headSavePath), new File(loadUrl));
                break;
            case SELECT_PHOTO:
                // Only the returned Intent is checked here, not resultCode: without data nothing
                // is cropped.
                String imagePath = "";
                loadUrl = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/nkgjj/" + System.currentTimeMillis() + "_head.jpg";
                // 从相册取图片
                if (data != null) {
                    Uri selectedImage = data.getData();
                    String[] filePathColumns = {MediaStore.Images.Media.DATA};
                    // The picked Uri is turned into a file path through the DATA column; a missing
                    // cursor, an empty cursor or a null path each end the branch without cropping.
                    Cursor c = getActivity().managedQuery(selectedImage, filePathColumns, null, null, null);
                    if (c == null) {
                        break;
                    }
                    int columnIndex = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    if (!c.moveToFirst()) {
                        break;
                    }
                    imagePath = c.getString(columnIndex);
                    if (imagePath == null) {
                        break;
                    }
                    File filePath = new File(imagePath);
                    File loadFile = new File(loadUrl);
                    if (loadFile.exists()) {
                        loadFile.delete();
                    }
                    fragmentImagUtils.zoomPhoto(filePath, new File(loadUrl));
                }
                break;
            case CROP_IMG:// 图片裁剪完毕，加载图片
                // Nothing is loaded unless the crop succeeded and a target path was set by an
                // earlier capture or pick.
                if (resultCode != Activity.RESULT_OK || loadUrl == null) {
                    break;
                }
                // CircleCrop gives the avatar a round shape.
                Glide.with(this).load(new File(loadUrl))
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(headImg);
                if (data != null) {
                    // The temporary camera capture at headSavePath is removed once a crop returns
                    // data; the cropped file at loadUrl is kept.
                    File file = new File(headSavePath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                break;
        }
    }
}
