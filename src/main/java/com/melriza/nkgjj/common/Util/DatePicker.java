/*
 * Shows a year-only picker dialog. Builder collects a listener, a year range, cancelability and
 * year looping, checks the range and hands itself to newInstance, which clamps the range and
 * copies the settings. When shown, onCreateView inflates the layout, wires the cancel and confirm
 * buttons and calls initView, which fills the year wheel from minYear to maxYear and starts it at
 * the current year. Scrolling updates selectedYear; confirm reports it with selectedMonth to the
 * listener and closes the dialog, and onStart widens the window to the screen width.
 */
package com.melriza.nkgjj.common.Util;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.melriza.nkgjj.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DatePicker extends DialogFragment
{

    private static final int DEFAULT_MIN_YEAR = 1900;
    private static final int DEFAULT_MAX_YEAR = 2050;

    /**
     * Static, so every instance shares it; newInstance refreshes it, and initView reads the
     * current year from it to place the wheel.
     */
    private static Calendar calendar;

    private OnDatePickedListener listener;

    private WheelView wheelViewMonth;
    private WheelView wheelViewYear;

    private TextView tv_cancle,tv_sure;

    private List<Integer> yearList;
    private int minYear;
    private int maxYear;
    private int selectedYear;
    private int selectedMonth;

    private boolean cancelable;
    private boolean loopYear;
    private boolean loopMonth;

    /**
     * Clamps the range into 1900..2050, so setYearRange(1800, 2100) yields 1900..2050. Without
     * setYearRange both values are 0, giving minYear 1900 and maxYear 2050.
     */
    private static DatePicker newInstance(Builder builder)
    {
        calendar = Calendar.getInstance();
        DatePicker picker = new DatePicker();

        picker.minYear = builder.minYear >= DEFAULT_MIN_YEAR ? builder.minYear : DEFAULT_MIN_YEAR;
        picker.maxYear = builder.maxYear > 0 && builder.maxYear <= DEFAULT_MAX_YEAR ? builder.maxYear : DEFAULT_MAX_YEAR;
        picker.cancelable = builder.cancelable;
        picker.loopYear = builder.loopYear;
        picker.listener = builder.listener;
        return picker;
    }

    @Override
    public void onStart() {
       // stretch the dialog to the full screen width
       super.onStart();
       DisplayMetrics dm =new DisplayMetrics();
       getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
       getDialog().getWindow().setLayout(dm.widthPixels,getDialog().getWindow().getAttributes().height);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Rebuilt by the system, as after a rotation: the listener and the year range were not
        // kept, so this copy closes and a tap opens the picker again.
        if (listener == null)
        {
            setShowsDialog(false);
            dismissAllowingStateLoss();
            return null;
        }
        View contentView = inflater.inflate(R.layout.layout_datepicker, container);
        tv_cancle= (TextView) contentView.findViewById(R.id.tv_cancle);
        tv_cancle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
        tv_sure= (TextView) contentView.findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Reports the year last chosen on the wheel, or the current year set in initView
				// if the wheel was never scrolled, then closes the dialog.
				listener.onDatePickCompleted(selectedYear, selectedMonth);
				dismiss();
			}
		});
        wheelViewYear = (WheelView) contentView.findViewById(R.id.wheelViewYear);

        // A transparent window background lets the inflated layout's own background show, and the
        // title bar is dropped so only the layout's content appears.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        initView();
        return contentView;
    }

    private void initView()
    {
        // initYear must run first, because setCurrentItem and the item listener index into the
        // adapter and yearList that it builds.
        setCancelable(cancelable);
        initYear(minYear, maxYear);

        selectedYear = calendar.get(Calendar.YEAR);
        // The wheel index is the offset from minYear: with minYear 1900, the year 1990 sits at
        // index 90.
        wheelViewYear.setCurrentItem(selectedYear - minYear);
        wheelViewYear.setCyclic(loopYear);
        wheelViewYear.setOnItemSelectedListener(new OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(int index)
            {
                // Maps the wheel index back through yearList, the same list the adapter shows, so
                // index 0 is minYear.
                selectedYear = yearList.get(index);
            }
        });

    }

    private void initYear(int minYear, int maxYear)
    {

        // Orders the bounds defensively: after clamping, setYearRange(2060, 2100) arrives as 2060
        // and 2050, giving tempMinYear 2050 and tempMaxYear 2050, a one-year list.
        int tempMinYear = Math.min(minYear, maxYear);
        int tempMaxYear = Math.max(tempMinYear, maxYear);

        yearList = new ArrayList<>();
        // The range is inclusive, hence the +1: 1900..2050 gives 151 entries.
        for (int i = 0; i < tempMaxYear + 1 - tempMinYear; i++)
        {
            yearList.add(tempMinYear + i);
        }

        wheelViewYear.setAdapter(new WheelAdapter()
        {
            @Override
            public int getItemsCount()
            {
                return yearList.size();
            }

            @Override
            public Object getItem(int index)
            {
                return yearList.get(index);
            }

            @Override
            public int indexOf(Object o)
            {
                return yearList.indexOf(o);
            }
        });

    }

    /**
     * Uses the platform FragmentManager, matching the android.app DialogFragment this class
     * extends; tag identifies the fragment in that manager.
     */
    public void showPicker(Activity activity, String tag)
    {
        show(activity.getFragmentManager(), tag);
    }

    public interface OnDatePickedListener
    {
        void onDatePickCompleted(int selectedYear, int selectedMonth);
    }

    public static class Builder
    {
        private OnDatePickedListener listener;
        private int minYear;
        private int maxYear;
        private boolean cancelable;
        private boolean loopYear;

        public Builder(OnDatePickedListener listener)
        {
            this.listener = listener;
        }

        public Builder setYearRange(int minYear, int maxYear)
        {
            this.minYear = minYear;
            this.maxYear = maxYear;
            return this;
        }

        public Builder setCancelable(boolean cancelable)
        {
            this.cancelable = cancelable;
            return this;
        }

        public Builder loopYear(boolean loopYear)
        {
            this.loopYear = loopYear;
            return this;
        }

        public DatePicker build()
        {
            // Checked before newInstance clamps, so only the raw range is compared:
            // setYearRange(2000, 1950) throws here, while an unset range of 0 and 0 passes.
            if (minYear > maxYear)
                throw new IllegalArgumentException();

            return DatePicker.newInstance(this);
        }


    }
}
