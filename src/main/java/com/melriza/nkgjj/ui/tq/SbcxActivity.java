/*
 * Gathers search criteria for declared-business queries and hands them to SbcxListActivity.
 * Business name and declare state are each chosen from a SelectView popup, which opens from either
 * the text field or its icon. The start and end dates come from a year-month-day picker that opens
 * at the moment initParams ran. The query button turns the display text of the two chosen options
 * into codes through SharedData and passes them, with both date strings, as Intent extras.
 * findView must assign every view before initParams registers listeners, or the listener setup
 * dereferences null.
 */
package com.melriza.nkgjj.ui.tq;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.melriza.nkgjj.R;
import com.melriza.nkgjj.common.Base.BaseActivity;
import com.melriza.nkgjj.common.Base.SharedData;
import com.melriza.nkgjj.view.SelectView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SbcxActivity extends BaseActivity {

    private EditText business_name_edit;
    private EditText declare_state_edit;
    private ImageView business_type_img;
    private ImageView declare_state_img;
    private EditText start_time_edit;
    private ImageView start_time_img;
    private EditText end_time_edit;
    private ImageView end_time_img;
    private Button inquireBtn;
    /**
     * Shared start point for both date pickers. It is set to the current time once in initParams
     * and never moved afterwards, so neither picker reopens at a date picked earlier.
     */
    private final Calendar c = Calendar.getInstance();

    @Override
    protected void initParams() {
        setTitle("申报业务查询");
        showBackwardView(true);
        showForwardView(true);
        c.setTime(new Date());

        initLitener();
    }

    /**
     * Each criterion's field and icon share one handler, so tapping either opens the same popup.
     * Start controls pass 1 to showTime and end controls pass 2.
     */
    private void initLitener() {
        business_type_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBusinessState();
            }
        });

        business_name_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBusinessState();
            }
        });

        declare_state_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeclareState();
            }
        });

        declare_state_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeclareState();
            }
        });

        start_time_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTime(1);
            }
        });

        start_time_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTime(1);
            }
        });

        end_time_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTime(2);
            }
        });

        end_time_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTime(2);
            }
        });

        inquireBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SbcxListActivity reads back the extras ksrq, jsrq, sbzt and wtlcbh under the
                // same names. Dates go as the text shown, which may be empty, while both option
                // fields are converted to codes by SharedData before sending.
                Intent intent = new Intent(SbcxActivity.this, SbcxListActivity.class);
                intent.putExtra("ksrq", start_time_edit.getText().toString());
                intent.putExtra("jsrq", end_time_edit.getText().toString());
                intent.putExtra("sbzt", SharedData.getStateByDeclare(declare_state_edit.getText().toString()));
                intent.putExtra("wtlcbh", SharedData.getStateByBusiness(business_name_edit.getText().toString()));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void findView() {
        business_name_edit = (EditText) findViewById(R.id.sbcx_business_name);
        declare_state_edit = (EditText) findViewById(R.id.sbcx_declare_state);
        start_time_edit = (EditText) findViewById(R.id.sbcx_start_time);
        end_time_edit = (EditText) findViewById(R.id.sbcx_end_time);
        inquireBtn = (Button) findViewById(R.id.sbcx_inquire);
        business_type_img = (ImageView) findViewById(R.id.select_business_type);
        declare_state_img = (ImageView) findViewById(R.id.select_declare_state);
        start_time_img = (ImageView) findViewById(R.id.select_start_time);
        end_time_img = (ImageView) findViewById(R.id.select_end_time);
    }

    private void showDeclareState() {
        SelectView view = new SelectView(this, new SelectView.SelectCallBack() {
            @Override
            public void getInfo(String info) {
                // The "空" choice stands for no filter: it leaves the field empty instead of
                // showing the word. The value sent on query is then whatever SharedData maps an
                // empty string to.
                if ("空".equals(info)){
                    declare_state_edit.setText("");
                }else {
                    declare_state_edit.setText(info);
                }
            }
        });
        // Options come from SharedData.getDeclareList; the callback above writes the chosen entry
        // into declare_state_edit.
        view.setList(SharedData.getDeclareList());
        view.show();
    }

    private void showBusinessState() {
        SelectView view = new SelectView(this, new SelectView.SelectCallBack() {
            @Override
            public void getInfo(String info) {
                // Same rule as the declare-state popup: "空" clears business_name_edit rather than
                // being shown.
                if ("空".equals(info)){
                    business_name_edit.setText("");
                }else {
                    business_name_edit.setText(info);
                }
            }
        });
        view.setList(SharedData.getBusinessList());
        view.show();
    }

    /**
     * flag 1 writes the picked date into start_time_edit. Any other value, such as 2 from the end
     * controls, writes into end_time_edit. A new picker is built on every call.
     */
    private void showTime(final int flag) {
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                if (flag == 1) {
                    start_time_edit.setText(getTime(date));
                } else {
                    end_time_edit.setText(getTime(date));
                }

            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setContentTextSize(20)//滚轮文字大小
                .setTitleSize(20)//标题文字大小
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(false)//是否循环滚动
                .setTextColorCenter(Color.BLACK)//设置选中项的颜色
                .setTitleColor(Color.BLACK)//标题文字颜色
                .setSubmitColor(Color.BLUE)//确定按钮文字颜色
                .setCancelColor(Color.GRAY)//取消按钮文字颜色
                .isCenterLabel(false)
                .build();
        // Opens on c, not on the date already shown in the field, so a second pick starts from the
        // same point as the first.
        pvTime.setDate(c);
        pvTime.show();
    }

    /**
     * Formats as four-digit year, two-digit month and two-digit day joined by hyphens,
     * zero-padded, so month 3 and day 9 appear as 03 and 09. A new SimpleDateFormat is made on
     * every call.
     */
    public String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE);
        return format.format(date);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_sbcx;
    }
}
