/*
 * A popup with zero width and the screen's full height, which the soft keyboard resizes. On each
 * layout of its view, the gap between the screen bottom and the visible frame's bottom goes to the
 * observer along with the current orientation. start shows the popup once the content view has a
 * window. close drops the observer before dismissing.
 */
package com.alralor.sim.game.nova.util;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Measures the soft keyboard's height from the visible frame of a popup as high as the screen,
 * which the keyboard resizes.
 */
public class KeyboardHeightProvider extends PopupWindow {

    private final Activity activity;
    private final View popupView;
    /**
     * Set from outside and cleared by close, so layouts after close reach no one.
     */
    private KeyboardHeightListener observer;

    public KeyboardHeightProvider(Activity activity) {
        super(activity);
        this.activity = activity;
        popupView = new View(activity);
        setContentView(popupView);
        // ADJUST_RESIZE together with INPUT_METHOD_NEEDED lets the keyboard shrink this popup, and
        // the measurement depends on that.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // Zero width and a transparent background leave nothing of the popup visible.
        setWidth(0);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0));
        popupView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                handleOnGlobalLayout();
            }
        });
    }

    /** Shows the popup once the activity's window is there. */
    public void start() {
        View parent = activity.findViewById(android.R.id.content);
        // The token is null until the window is attached, so nothing is shown then and start can
        // be called again later.
        if (!isShowing() && parent.getWindowToken() != null) {
            showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    public void close() {
        observer = null;
        dismiss();
    }

    public void setKeyboardHeightObserver(KeyboardHeightListener observer) {
        this.observer = observer;
    }

    private void handleOnGlobalLayout() {
        Point screen = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screen);
        Rect rect = new Rect();
        popupView.getWindowVisibleDisplayFrame(rect);
        if (observer != null) {
            // A screen height of 1920 and a visible bottom of 1200 give 720. max keeps the result
            // at 0 when the frame reaches past the reported screen height.
            observer.onKeyboardHeightChanged(Math.max(0, screen.y - rect.bottom),
                    activity.getResources().getConfiguration().orientation);
        }
    }
}
