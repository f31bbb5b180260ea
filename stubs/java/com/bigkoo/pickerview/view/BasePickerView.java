// Stand-in for Android-PickerView (com.bigkoo.pickerview), not the real library: no registry
// serves it here. A dialog with the wheels in a row and cancel/confirm buttons.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public abstract class BasePickerView {

    protected final Dialog dialog;
    protected final LinearLayout wheels;
    protected final Button submitButton;
    protected final Button cancelButton;

    protected BasePickerView(Context context, String cancelText, String submitText, int cancelColor,
                             int submitColor, boolean outSideCancelable) {
        // This stub always shows the wheels in a Dialog, which is what lets tests reach it through
        // ShadowDialog.getLatestDialog; the real library by default adds its view to the
        // activity's decor view and uses a dialog only when isDialog is set.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        cancelButton = new Button(context);
        cancelButton.setText(cancelText == null ? "取消" : cancelText);
        submitButton = new Button(context);
        submitButton.setText(submitText == null ? "确定" : submitText);
        if (cancelColor != 0) {
            cancelButton.setTextColor(cancelColor);
        }
        if (submitColor != 0) {
            submitButton.setTextColor(submitColor);
        }
        bar.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submitButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        root.addView(bar);
        root.addView(wheels);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(outSideCancelable);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onSubmit(v);
            }
        });
    }

    protected abstract void onSubmit(View v);

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
