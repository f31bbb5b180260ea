package com.melriza.nkgjj.ui.zxkf;

import androidx.fragment.app.Fragment;

import java.io.File;

/**
 * The avatar crop of FragmentMe: crops src into out and comes back to the fragment as request 5617.
 */
public class FragmentImagUtils {
    private Fragment mFragment;

    public FragmentImagUtils(Fragment fragment) {
        mFragment = fragment;
    }

    public void zoomPhoto(File src, File out) {
        mFragment.startActivityForResult(ImageUtil.cropIntent(ImageUtil.fileUri(mFragment.getActivity(), src), out.getPath()), ImageUtil.CROP_IMG);
    }
}
