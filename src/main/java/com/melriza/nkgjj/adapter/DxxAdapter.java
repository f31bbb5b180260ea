package com.melriza.nkgjj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melriza.nkgjj.R;
import com.melriza.nkgjj.bean.wkf.WkfBean;
import com.melriza.nkgjj.utils.Utils;

import java.util.Calendar;
import java.util.List;

/**
 * Lists messages from the given WkfBean list, kept by reference rather than copied, so changes to
 * that list appear after the next refresh.
 */
public class DxxAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private List<WkfBean> mList;

    public DxxAdapter(Context context, List<WkfBean> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder holder = null;
        // Inflates a row only when none is recycled; the holder rides in the view's tag so later
        // calls skip the findViewById lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_dxx_list, arg2, false);
            holder = new ViewHolder();
            holder.messagetitle = (TextView) convertView.findViewById(R.id.title);
            holder.messagetime = (TextView) convertView.findViewById(R.id.time);
            holder.messagebody = (TextView) convertView.findViewById(R.id.info);
            holder.dot = (TextView) convertView.findViewById(R.id.dot);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only an isread of exactly "0" shows the unread dot. Every other value hides it, which a
        // recycled row needs because it may still show the previous row's dot.
        if (mList.get(position).getIsread().equals("0")) {
            holder.dot.setVisibility(View.VISIBLE);
        } else {
            holder.dot.setVisibility(View.GONE);
        }
        Calendar messagedate = Utils.strToCalendar(mList.get(position).getMessagetime());
        Calendar today = Calendar.getInstance();
        // Pads each part to two digits, e.g. 9:05:03 becomes "09:05:03".
        String time = (messagedate.get(Calendar.HOUR_OF_DAY) < 10 ? "0" + messagedate.get(Calendar.HOUR_OF_DAY) : messagedate.get(Calendar.HOUR_OF_DAY)) + ":"
                + (messagedate.get(Calendar.MINUTE) < 10 ? "0" + messagedate.get(Calendar.MINUTE) : messagedate.get(Calendar.MINUTE)) + ":"
                + (messagedate.get(Calendar.SECOND) < 10 ? "0" + messagedate.get(Calendar.SECOND) : messagedate.get(Calendar.SECOND));
        // Relative labels are used only when the message is in today's month and its day of month
        // is greater than today's minus 7. With today the 10th, the 4th gets a weekday name and
        // the 3rd shows the raw time string.
        if (messagedate.get(Calendar.DATE) > today.get(Calendar.DATE) - 7
                && messagedate.get(Calendar.MONTH) == today.get(Calendar.MONTH)) {
            if (messagedate.get(Calendar.DATE) == today.get(Calendar.DATE)) {
                holder.messagetime.setText("今天  " + time);
            } else if (messagedate.get(Calendar.DATE) == today.get(Calendar.DATE) - 1) {
                holder.messagetime.setText("昨天  " + time);
            } else if (messagedate.get(Calendar.DATE) == today.get(Calendar.DATE) - 2) {
                holder.messagetime.setText("前天  " + time);
            } else {
                // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday).
                switch (messagedate.get(Calendar.DAY_OF_WEEK)) {
                    case 1:
                        holder.messagetime.setText("星期日  " + time);
                        break;
                    case 2:
                        holder.messagetime.setText("星期一  " + time);
                        break;
                    case 3:
                        holder.messagetime.setText("星期二  " + time);
                        break;
                    case 4:
                        holder.messagetime.setText("星期三  " + time);
                        break;
                    case 5:
                        holder.messagetime.setText("星期四  " + time);
                        break;
                    case 6:
                        holder.messagetime.setText("星期五  " + time);
                        break;
                    case 7:
                        holder.messagetime.setText("星期六  " + time);
                        break;
                    default:
                        break;
                }
            }
        } else {
            // Older messages show the time string exactly as it came in the bean.
            holder.messagetime.setText(mList.get(position).getMessagetime());
        }
        holder.messagetitle.setText(mList.get(position).getMessagetitle());
        holder.messagebody.setText(mList.get(position).getMessagebody());
        return convertView;
    }

    private class ViewHolder {
        TextView messagetitle;
        TextView messagetime;
        TextView messagebody;
        TextView dot;
    }
}
