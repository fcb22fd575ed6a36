/*
 * BottomSheetBehavior subclass with nothing added; from() returns the behavior set on a view,
 * typed as this class.
 */
package com.alralor.sim.game.nova.view;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.util.AttributeSet;
import android.view.View;

public class MyBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    public MyBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The behavior that the layout gives view. */
    public static <V extends View> MyBottomSheetBehavior<V> from(V view) {
        // The cast is checked at runtime against this class, so a view whose layout set a plain
        // BottomSheetBehavior throws ClassCastException here.
        return (MyBottomSheetBehavior<V>) BottomSheetBehavior.from(view);
    }
}
