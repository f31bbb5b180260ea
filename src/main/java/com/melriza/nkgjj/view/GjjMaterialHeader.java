/*
 * Wraps a pull-to-refresh MaterialHeader that is configured once in the constructor with three
 * spinner colours, full width and density-scaled padding; callers take the view from getHeader.
 */
package com.melriza.nkgjj.view;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import in.srain.cube.views.ptr.header.MaterialHeader;

/**
 * Builds the pull-to-refresh header used by the app's lists.
 */
public class GjjMaterialHeader {

    private MaterialHeader header;

    public GjjMaterialHeader(Context context) {
        header = new MaterialHeader(context);
        header.setColorSchemeColors(new int[]{Color.rgb(0x1E, 0x88, 0xE5), Color.rgb(0x43, 0xA0, 0x47),
                Color.rgb(0xFB, 0x8C, 0x00)});
        header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // 15 dp in pixels, truncated: density 2.0 gives 30 px above and 15 px below.
        int pad = (int) (15 * context.getResources().getDisplayMetrics().density);
        header.setPadding(0, pad, 0, pad / 2);
    }

    public MaterialHeader getHeader() {
        return header;
    }
}
