/*
 * Watches global layout passes on the root view. It compares the root's full height with the
 * visible frame and tells listeners when the difference crosses a 200 px threshold.
 */
package com.melriza.nkgjj.common.Util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells when the soft keyboard opens or closes, from the visible height of the root view.
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    private final List<SoftKeyboardStateListener> listeners = new ArrayList<>();
    private final View activityRootView;
    /**
     * This remembers the last state reported, so each open or close reaches the listeners once,
     * not on every layout pass.
     */
    private boolean isSoftKeyboardOpened;

    public SoftKeyboardStateHelper(View activityRootView) {
        this.activityRootView = activityRootView;
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        activityRootView.getWindowVisibleDisplayFrame(r);
        // The difference also counts any part of the window outside the visible frame. For
        // example, root 1920 with a visible height of 1100 gives 820, which reports opened(820).
        int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
        if (!isSoftKeyboardOpened && heightDiff > 200) {
            isSoftKeyboardOpened = true;
            for (SoftKeyboardStateListener l : listeners) {
                l.onSoftKeyboardOpened(heightDiff);
            }
        } else if (isSoftKeyboardOpened && heightDiff < 200) {
            isSoftKeyboardOpened = false;
            for (SoftKeyboardStateListener l : listeners) {
                l.onSoftKeyboardClosed();
            }
        }
    }

    /**
     * Duplicates are not filtered, so a listener added twice is called twice. The method returns
     * this so calls can be chained.
     */
    public SoftKeyboardStateHelper addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
        return this;
    }
}
