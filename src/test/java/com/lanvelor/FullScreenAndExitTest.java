/*
 * Robolectric tests of the home screen with a saved channel: clicking the preview hands the tvbus
 * engine to the full-screen player and back, twenty idle seconds open full screen on their own,
 * and back asks before exiting. startHome writes the preferences the home screen reads, so each
 * test picks its starting channel, and tearDown always takes the home activity down, so every test
 * must start it.
 */
package com.lanvelor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import app.livetv.LiveTvFragment;
import app.livetv.util.SharedPrefs;

import com.google.android.exoplayer2.ui.PlayerView;
import com.lanvelor.activity.FullScreenPlayerActivity;
import com.lanvelor.activity.HomeActivity;
import com.tvbus.engine.TVCore;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FullScreenAndExitTest {
    private ActivityController<HomeActivity> home;

    @After
    public void tearDown() {
        // Every test calls startHome first, so home is set here.
        home.pause().stop().destroy();
    }

    private HomeActivity startHome(String savedChannelId, String savedName) {
        SharedPrefs prefs = new SharedPrefs(RuntimeEnvironment.getApplication());
        // Written before the activity is built, so its first load sees category 1 and the channel
        // id and name the test chose.
        prefs.putString("save_classify_id", "1");
        prefs.putString("save_channel_id", savedChannelId);
        prefs.putString("save_channel_name", savedName);
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a TV has no touch mode
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Lets the player and engine events settle after setup.
        Events.idle();
        return home.get();
    }

    private ActivityController<FullScreenPlayerActivity> openedFullScreen() {
        // Takes the activity the home screen started and builds it from that same intent.
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(FullScreenPlayerActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<FullScreenPlayerActivity> full = Robolectric.buildActivity(FullScreenPlayerActivity.class, intent).setup();
        Events.idle();
        return full;
    }

    private static String playing(Activity activity, int viewId) {
        // A viewId of 0 means the player view is the content root's first child, as
        // FullScreenPlayerActivity adds it; otherwise the id is looked up.
        PlayerView view = viewId == 0
                ? (PlayerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)
                : activity.findViewById(viewId);
        // Reads the current media item's uri, so a player with nothing set fails the test.
        return view.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString();
    }

    @Test
    public void previewClickOpensFullScreenAndBackPlaysThePreviewAgain() {
        startHome("102", "Arena Sports");
        // Channel 102 has a tvbus url, so the preview runs through TVCore and TVCore.playing shows
        // that url.
        assertEquals("tvbus://arena.live-one.example/sports", TVCore.getInstance().playing);
        home.get().findViewById(R.id.channel_view).performClick();
        // The click stops the preview's engine before the full-screen activity starts it again.
        assertNull("preview stopped", TVCore.getInstance().playing);
        // Home pauses and stops before the new activity is built, in the order a real switch of
        // activities follows.
        home.pause().stop();
        ActivityController<FullScreenPlayerActivity> full = openedFullScreen();
        assertEquals("tvbus://arena.live-one.example/sports", TVCore.getInstance().playing);
        // The full-screen player plays the http address the engine reported in onPrepared, not the
        // tvbus url.
        assertEquals("http://arena.live-one.example/sports", playing(full.get(), 0));

        // Pausing full screen stops the engine before home restarts, so the restart action can
        // start the preview again; destroying full screen afterwards must leave it playing.
        full.pause();
        assertNull("engine stopped", TVCore.getInstance().playing);
        home.restart().resume();
        Events.idle();
        full.stop().destroy();
        assertEquals("tvbus://arena.live-one.example/sports", TVCore.getInstance().playing);
        // Home plays through its shared_player_view again.
        assertEquals("http://arena.live-one.example/sports", playing(home.get(), R.id.shared_player_view));
    }

    @Test
    public void twentySecondsIdleOpensFullScreen() throws Exception {
        startHome("101", "City News");
        // A real sleep, since the countdown follows wall time; 20.5 s passes the twenty seconds,
        // and the looper idle then runs what it posted.
        Thread.sleep(20_500);
        shadowOf(getMainLooper()).idle();
        home.pause().stop();
        // Channel 101 has an http url, so full screen plays it directly with no engine.
        assertEquals("http://live.stream.example/news/index.m3u8", playing(openedFullScreen().get(), 0));
    }

    @Test
    public void backAsksToExitAndConfirmStopsTheServices() throws Exception {
        HomeActivity activity = startHome("101", "City News");
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(0);
        // The private countdown field is read by name; it is non-null while the countdown runs.
        Field countdown = LiveTvFragment.class.getDeclaredField("fullScreenTimer");
        countdown.setAccessible(true);
        assertNotNull(countdown.get(fragment));

        activity.onBackPressed();
        // The show-exit action clears the countdown while the dialog is up.
        assertNull("no countdown while asked", countdown.get(fragment));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // Cancel posts the dismiss action, which starts a new countdown.
        assertNotNull("countdown again after cancel", countdown.get(fragment));

        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // Confirm stops the application's two services and then the four engine services, in this
        // order.
        List<String> stopped = new ArrayList<>();
        // Takes every stopped-service intent in stop order until none are left.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null; ) {
            stopped.add(intent.getComponent().getShortClassName());
        }
        assertEquals(Arrays.asList("com.lanvelor.service.LiveService", "com.data.service.SocketService",
                "com.tvbus.engine.TVService", "com.tvbus.engine.TVService1", "com.tvbus.engine.TVService2",
                "com.tvbus.engine.XYService"), stopped);
        assertTrue(activity.isFinishing());
    }
}
