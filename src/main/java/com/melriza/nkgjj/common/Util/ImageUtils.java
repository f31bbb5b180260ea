package com.melriza.nkgjj.common.Util;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes images that the server sends as Base64 text.
 */
public class ImageUtils {

    /** Decodes the Base64 image into the app's files dir and returns its path, or "" on failure. */
    public static String GenerateImage(Context context, String base64) {
        if (StringUtils.isEmpty(base64)) {
            return "";
        }
        File file = new File(context.getFilesDir(), "head_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Base64.decode(base64, Base64.DEFAULT));
            return file.getPath();
        } catch (IOException | IllegalArgumentException e) {
            LogUtils.i("ImageUtils", e.toString());
            return "";
        }
    }
}
