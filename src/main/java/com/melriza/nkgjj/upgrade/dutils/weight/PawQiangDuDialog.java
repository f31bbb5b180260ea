/*
 * Shows a modal dialog with a title, a message and yes and no buttons, and passes taps on them to
 * an OnDialogClickListener given in the constructor. The chained setters only store the texts;
 * onCreate applies them through ininView, so they must be called before the dialog is first shown.
 * Six characters of the message, offsets 29 to 35, are coloured and clickable and send
 * onYinSiClick. The dialog cannot be cancelled by back or an outside tap, and no handler here
 * dismisses it, so the listener must dismiss it itself.
 */
package com.melriza.nkgjj.upgrade.dutils.weight;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melriza.nkgjj.R;

public class PawQiangDuDialog extends Dialog implements android.view.View.OnClickListener {
    private Button btn_yes;
    private Button btn_no;
    private TextView tv_title;
    private TextView tv_message;
    private Context mContext;
    private String strTitle;
    private String strMessage;
    private String strYes;
    private String strNo;
    private OnDialogClickListener onDialogClickListener;

    /**
     * Runs once, when the dialog is first shown; texts set after this point no longer reach the
     * views.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.paw_qiangdu_dialog);
        ininView();

        //点击对话框外部不能取消
        setCanceledOnTouchOutside(false);
        //点击Dialog黑色透明处不退出对话框
        setCancelable(false);
    }

    public PawQiangDuDialog(Context context, int theme, OnDialogClickListener listener) {
        super(context, theme);
        mContext = context;
        onDialogClickListener = listener;
    }


    private void ininView() {
        btn_yes = this.findViewById(R.id.btn_yes);
        btn_no = this.findViewById(R.id.btn_no);
        tv_title = this.findViewById(R.id.tv_title);
        tv_message = this.findViewById(R.id.tv_message);
        btn_yes.setOnClickListener(this);
        btn_no.setOnClickListener(this);
        // Null texts keep whatever the layout already defines.
        if (strTitle != null) {
            tv_title.setText(strTitle);
        }
        if (strMessage != null) {

            SpannableStringBuilder style=new SpannableStringBuilder(strMessage);
            // The span covers characters 29 to 34, since the end is exclusive, so the message must
            // be at least 35 characters long or setSpan throws.
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#3072F6")),29,35,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (onDialogClickListener != null) {
                        onDialogClickListener.onYinSiClick(PawQiangDuDialog.this,false);
                    }
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    // Clearing the underline leaves the link marked only by its colour.
                    ds.setUnderlineText(false);
                }

            },29,35,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is what routes taps on the text to the ClickableSpan; without it
            // onYinSiClick would never be called.
            tv_message.setMovementMethod(LinkMovementMethod.getInstance());
            tv_message.setText(style);
            tv_message.setHighlightColor(getContext().getResources().getColor(android.R.color.transparent));//防止一点击文字就出现背景色
        }
        if (strNo != null) {
            btn_no.setText(strNo);
        }
        if (strYes != null) {
            btn_yes.setText(strYes);
        }
    }

    @Override
    public void onClick(View v) {
        // Every callback passes false for check and this dialog as the first argument, so the
        // listener can dismiss it.
        switch (v.getId()) {
            case R.id.btn_no:
                if (onDialogClickListener != null) {
                    onDialogClickListener.onNoClick(this,false);
                }
                break;
            case R.id.btn_yes:
                if (onDialogClickListener != null) {
                    onDialogClickListener.onYesClick(this,false);
                }
                break;
        }
    }

    public PawQiangDuDialog setTitle(String title) {
        strTitle = title;
        return this;
    }

    public PawQiangDuDialog setMessage(String message) {
        strMessage = message;
        return this;
    }

    public PawQiangDuDialog setNo(String no) {
        strNo = no;
        return this;
    }

    public PawQiangDuDialog setYes(String yes) {
        strYes = yes;
        return this;
    }

    /**
     * Any callback may be skipped when the listener passed in is null, since every call is
     * guarded.
     */
    public interface OnDialogClickListener {
        void onYesClick(Dialog dialog, boolean check);

        void onNoClick(Dialog dialog, boolean check);

        void onYinSiClick(Dialog dialog, boolean check);
    }
}
