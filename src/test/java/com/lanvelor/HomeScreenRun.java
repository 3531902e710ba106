/*
 * Builds HomeActivity through its full start-up and runs a second of main-looper work. It then
 * prints every laid-out row of the channel list as its sequence number and name, marked with >
 * where the row is selected, followed by the URI of the media item loaded in the shared preview
 * player.
 */
package com.lanvelor;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.lanvelor.activity.HomeActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app under Robolectric and prints its home screen (README: mvn test -Dtest=HomeScreenRun). */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenRun {
    @Test
    public void start() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Callbacks posted during start-up, such as the engine's onStart and onPrepared, run only
        // when the main looper is advanced, so the views are read after that.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView list = activity.findViewById(R.id.channel_list);
        System.out.println("Channel list (> playing):");
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println((row.isSelected() ? " > " : "   ") + ((TextView) row.findViewById(R.id.channel_seq)).getText()
                    + "  " + ((TextView) row.findViewById(R.id.channel_name)).getText());
        }
        PlayerView preview = activity.findViewById(R.id.shared_player_view);
        System.out.println("Preview plays: " + preview.getPlayer().getCurrentMediaItem().playbackProperties.uri);
    }
}
