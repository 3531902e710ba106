/*
 * A vertical LinearLayout built in code: an indeterminate spinner above a white, centred text line
 * that setNetSpeed replaces with whatever string the caller formats.
 */
package com.lanvelor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvelor.R;

/** A loading spinner with the download speed under it. */
public class NetSpeedView extends LinearLayout {
    private final ProgressBar spinner;
    private final TextView speedText;

    public NetSpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        spinner = new ProgressBar(context);
        speedText = new TextView(context);
        speedText.setGravity(Gravity.CENTER);
        speedText.setTextColor(getResources().getColor(R.color.colorWhite));
        addView(spinner);
        addView(speedText);
    }

    public void setNetSpeed(String netSpeed) {
        speedText.setText(netSpeed);
    }

    /** Stops the spinner for good. */
    public void release() {
        // Nothing here shows the spinner again; GONE also removes its space, so the speed text
        // moves up into it.
        spinner.setVisibility(GONE);
    }
}
