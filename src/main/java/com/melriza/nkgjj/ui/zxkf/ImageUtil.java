package com.melriza.nkgjj.ui.zxkf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Starts the system crop for a picture of the chat; the crop writes destPath and comes back to
 * the activity as request 5617.
 */
public class ImageUtil {
    public static final int CROP_IMG = 5617;
    private Activity mActivity;

    public ImageUtil(Activity activity) {
        mActivity = activity;
    }

    /** Crops the file at srcPath (a camera shot) into destPath. */
    public void cutImage(String srcPath, String destPath) {
        mActivity.startActivityForResult(writableCropIntent(fileUri(mActivity, new File(srcPath)), destPath), CROP_IMG);
    }

    /** Crops the picture picked from the gallery (data.getData()) into destPath. */
    public void cutImageLocal(Intent data, String destPath) {
        if (data == null || data.getData() == null) {
            return;
        }
        mActivity.startActivityForResult(writableCropIntent(data.getData(), destPath), CROP_IMG);
    }

    /** The crop intent with destPath handed over as a content Uri the crop app may write. */
    private Intent writableCropIntent(Uri src, String destPath) {
        Intent intent = cropIntent(src, destPath);
        Uri out = fileUri(mActivity, new File(destPath));
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, out);
        intent.setClipData(ClipData.newRawUri(android.provider.MediaStore.EXTRA_OUTPUT, out));
        return intent;
    }

    /** A content Uri of the app's FileProvider, which the crop app may read. */
    static Uri fileUri(Context context, File file) {
        return FileProvider.getUriForFile(context, "com.melriza.nkgjj.fileProvider", file);
    }

    static Intent cropIntent(Uri src, String destPath) {
        File dest = new File(destPath);
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(src, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(dest));
        return intent;
    }
}
