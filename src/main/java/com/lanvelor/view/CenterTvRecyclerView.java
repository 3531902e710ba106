/*
 * Scrolls smoothly after each focus change by the gap between the focused child's centre and the
 * list's centre.
 */
package com.lanvelor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A list that scrolls the row taking focus to its vertical centre. */
public class CenterTvRecyclerView extends RecyclerView {
    public CenterTvRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // In a 600 px tall list a row from 500 to 600 scrolls by (500 + 600 - 600) / 2 = 250,
        // moving its centre from 550 to 300.
        smoothScrollBy(0, (child.getTop() + child.getBottom() - getHeight()) / 2);
    }
}
