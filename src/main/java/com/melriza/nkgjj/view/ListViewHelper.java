package com.melriza.nkgjj.view;

import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Load-more for a ListView: when the user scrolls to the last row and isMore is true, the
 * onLoadMoreAction is called. The caller sets isMore after each page it loads.
 */
public class ListViewHelper {

    public boolean isMore = false;
    private onLoadMoreAction loadMoreAction;

    public interface onLoadMoreAction {
        void onLoadMoreAction();
    }

    public ListViewHelper(ListView listView) {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && isMore && loadMoreAction != null
                        && view.getCount() > 0 && view.getLastVisiblePosition() >= view.getCount() - 1) {
                    loadMoreAction.onLoadMoreAction();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    public void setOnLoadMoreAction(onLoadMoreAction action) {
        this.loadMoreAction = action;
    }
}
