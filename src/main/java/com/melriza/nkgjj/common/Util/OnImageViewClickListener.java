package com.melriza.nkgjj.common.Util;

/**
 * A tap on an image in a chat row.
 */
public interface OnImageViewClickListener {
    void onImageViewClick(int position, String imageUrl);
}
