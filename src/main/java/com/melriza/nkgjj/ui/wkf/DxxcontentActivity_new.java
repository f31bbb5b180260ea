/*
 * Displays one inbox message from its intent extras. initParams copies the title, sender and text
 * into the text views. It then adds one full-width ImageView per image address and lets Glide load
 * each picture into its view.
 */
package com.melriza.nkgjj.ui.wkf;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.common.Base.BaseActivity;

/**
 * One message of the SMS inbox: title, sender, text and its images (the "image" extra holds the
 * image addresses joined by commas).
 */
public class DxxcontentActivity_new extends BaseActivity {
    private TextView title, phone, body;
    private LinearLayout images;

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(false);
        setTitle(R.string.me_mymsg);
        title.setText(getIntent().getStringExtra("title"));
        phone.setText(getIntent().getStringExtra("phone"));
        body.setText(getIntent().getStringExtra("content"));
        String image = getIntent().getStringExtra("image");
        // A missing or empty extra adds no images; otherwise "a,b" splits into two addresses and
        // gives two views, in that order.
        if (image != null && !"".equals(image)) {
            for (String url : image.split(",")) {
                ImageView iv = new ImageView(this);
                // With the width matched to the parent and the height wrapping, adjusting the
                // bounds lets each picture keep its aspect ratio.
                iv.setAdjustViewBounds(true);
                images.addView(iv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                Glide.with(this).load(url).into(iv);
            }
        }
    }

    @Override
    protected void findView() {
        title = (TextView) findViewById(R.id.dxx_content_title);
        phone = (TextView) findViewById(R.id.dxx_content_phone);
        body = (TextView) findViewById(R.id.dxx_content_body);
        images = (LinearLayout) findViewById(R.id.dxx_content_images);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_dxx_content;
    }
}
