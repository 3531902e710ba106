/*
 * The launch screen: on create it starts the tvbus engines and the periodic state check on
 * MyApplication, then adds LiveTvFragment only on a first creation, since a recreated activity
 * gets its fragment back from saved state. Restarts and the exit dialog are posted as
 * EventBusEvent actions for the home screen's listeners.
 */
package com.lanvelor.activity;

import android.app.AlertDialog;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.livetv.LiveTvFragment;

import com.lanvelor.R;
import com.lanvelor.application.MyApplication;
import com.lanvelor.model.EventBusEvent;

import org.greenrobot.eventbus.EventBus;

/** The launcher: sets up the engines and the state check, and shows the live-TV home screen. */
public class HomeActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().initTvbus();
        MyApplication.getInstance().startStateTimer();
        if (savedInstanceState == null) {
            LiveTvFragment fragment = new LiveTvFragment();
            // No pager calls it, so the fragment is marked visible here, before it is added.
            fragment.setUserVisibleHint(true);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Posted on return from full screen, so the preview can start again once the full-screen
        // player has let go of the engine.
        EventBus.getDefault().post(new EventBusEvent("action_home_restart_player"));
    }

    @Override
    public void onBackPressed() {
        // Posted before the dialog shows; the negative button calls cancel, which runs the cancel
        // listener and posts the matching dismiss action.
        EventBus.getDefault().post(new EventBusEvent("action_show_exit_dialog"));
        new AlertDialog.Builder(this)
                .setMessage(R.string.exit_message)
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.cancel())
                .setOnCancelListener(dialog -> EventBus.getDefault().post(new EventBusEvent("action_dissmiss_exit_dialog")))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // All started services are stopped before the activity finishes; this path
                    // posts no dismiss action.
                    MyApplication.getInstance().stopServices();
                    finish();
                })
                .show();
    }
}
