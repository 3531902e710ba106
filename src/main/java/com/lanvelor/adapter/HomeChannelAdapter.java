/*
 * Uses all of its parent's channel row behaviour with the home screen's row layout.
 */
package com.lanvelor.adapter;

import android.content.Context;

import com.lanvelor.R;

/** The home screen's channel rows. */
public class HomeChannelAdapter extends EpgChannelAdapter {
    public HomeChannelAdapter(Context context) {
        super(R.layout.item_home_channel);
    }
}
