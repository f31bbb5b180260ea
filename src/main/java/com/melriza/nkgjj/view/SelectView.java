/*
 * Shows a title-less dialog holding a single-choice ListView over an internal string list. setList
 * copies the caller's items into that list, setPosition records a row, and show checks and scrolls
 * to that row before displaying. Tapping a row records it, closes the dialog and passes the row's
 * text to the callback; tapping outside only closes it.
 */
package com.melriza.nkgjj.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A pick-one dialog: shows the given list and hands the picked text to the callback.
 */
public class SelectView extends Dialog {

    public interface SelectCallBack {
        void getInfo(String info);
    }

    private final SelectCallBack callBack;
    private final ListView listView;
    /**
     * The adapter is backed by this same list, so setList clears and refills it in place and then
     * notifies the adapter.
     */
    private final List<String> list = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private int position = -1;

    public SelectView(Context context, SelectCallBack callBack) {
        super(context);
        this.callBack = callBack;
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Keeping the tapped position means reopening the same instance checks the last
                // pick.
                position = pos;
                dismiss();
                if (SelectView.this.callBack != null) {
                    SelectView.this.callBack.getInfo(list.get(pos));
                }
            }
        });
        setContentView(listView);
        setCanceledOnTouchOutside(true);
    }

    public void setList(List<String> items) {
        list.clear();
        if (items != null) {
            list.addAll(items);
        }
        adapter.notifyDataSetChanged();
    }

    /** Marks the row at position as the current choice. */
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void show() {
        // Out-of-range positions, such as the initial -1 or one past a shorter new list, are
        // ignored and no row is checked.
        if (position >= 0 && position < list.size()) {
            listView.setItemChecked(position, true);
            listView.setSelection(position);
        }
        super.show();
    }
}
