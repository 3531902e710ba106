/*
 * Drives HomeActivity under Robolectric with P2pEngine-based engines and checks which channels are
 * listed, which row is selected or focused, what the shared preview player loads, which engine url
 * plays and which choice is saved to SharedPrefs. Each test first calls start, which writes the
 * saved category, name and id and then builds a fresh activity, destroying any earlier one. Engine
 * callbacks are posted to the main looper, so assertions follow an idle of it, either through post
 * or Events.idle. events counts callbacks such as onStart over the whole test, and tearDown closes
 * it and destroys the last activity.
 */
package com.lanvelor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import app.livetv.util.SharedPrefs;
import app.livetv.util.ToastConstants;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.lanvelor.activity.HomeActivity;
import com.lanvelor.adapter.EpgChannelAdapter;
import com.lanvelor.application.MyApplication;
import com.lanvelor.model.LiveChannelInfo;
import com.lanvelor.model.TVBusEvent;
import com.lanvelor.view.NetSpeedView;
import com.tvbus.engine.TVCore;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Writes the prefs the activity reads when it is set up, and reads back what it saved.
     */
    private final SharedPrefs prefs = new SharedPrefs(RuntimeEnvironment.getApplication());
    private final Events events = Events.listen();
    /**
     * Null until start runs; tearDown uses it unchecked, so every test must call start.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity activity;

    @After
    public void tearDown() {
        events.close();
        controller.pause().stop().destroy();
    }

    private void start(String savedClassifyId, String savedName, String savedId) {
        // A second start in one test destroys the earlier activity, so only one runs at a time.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        prefs.putString("save_classify_id", savedClassifyId);
        prefs.putString("save_channel_name", savedName);
        prefs.putString("save_channel_id", savedId);
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a TV has no touch mode
        // setup takes the activity through create, start, post-create, resume and visible, so the
        // first channel is chosen before it returns.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        activity = controller.get();
        Events.idle();
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.channel_list);
    }

    /**
     * Names come from the adapter's data, so rows scrolled off screen count too.
     */
    private List<String> rows() {
        List<String> names = new ArrayList<>();
        for (LiveChannelInfo channel : ((EpgChannelAdapter) list().getAdapter()).getData()) {
            names.add(channel.getDname());
        }
        return names;
    }

    private Player preview() {
        return ((PlayerView) activity.findViewById(R.id.shared_player_view)).getPlayer();
    }

    private String previewUrl() {
        return preview().getCurrentMediaItem().playbackProperties.uri.toString();
    }

    /**
     * One idle after the post runs what the event queued on the main looper before the caller
     * asserts.
     */
    private void post(String event, String result) {
        EventBus.getDefault().post(new TVBusEvent(event, result));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void homeListsPrimaryChannelsAndPreviewsTheFirst() {
        start(null, null, null);
        assertEquals(Arrays.asList("City News", "Arena Sports"), rows());
        assertTrue(list().findViewHolderForAdapterPosition(0).itemView.isSelected());
        assertEquals("http://live.stream.example/news/index.m3u8", previewUrl());
        assertEquals("101", prefs.getString("save_channel_id"));
    }

    @Test
    public void savedTvbusChannelPlaysThroughItsEngine() {
        start("1", "Arena Sports", "102");
        assertEquals("tvbus://arena.live-one.example/sports", TVCore.getInstance().playing);
        assertEquals("http://arena.live-one.example/sports", previewUrl());
        assertTrue(list().findViewHolderForAdapterPosition(1).itemView.isSelected());
    }

    @Test
    public void categoryAndChannelChoice() {
        // Id 999 matches nothing, yet the saved name still restores Arena Sports.
        start("1", "Arena Sports", "999");
        assertEquals("restored by name", "tvbus://arena.live-one.example/sports", TVCore.getInstance().playing);
        MyApplication.liveChannelsByCategory.get(1).clear();
        start("3", null, null);
        assertEquals("saved category", Arrays.asList("Weather"), rows());
        // An unknown category falls back to a list of four, and its first channel is previewed.
        start("99", null, null);
        assertEquals("unknown saved category", Arrays.asList("Classic Movies", "Music Hits", "Kids", "Documentary"), rows());
        assertEquals("http://live.stream.example/movies/index.m3u8", previewUrl());
    }

    @Test
    public void clickingAnotherRowPlaysAndSavesIt() {
        start(null, null, null);
        list().findViewHolderForAdapterPosition(1).itemView.performClick();
        // The old stream is dropped at the click, before the engine's onPrepared gives the new
        // url.
        assertEquals("no stale URL before the engine answers", Player.STATE_IDLE, preview().getPlaybackState());
        Events.idle();
        assertEquals("http://arena.live-one.example/sports", previewUrl());
        assertEquals("102", prefs.getString("save_channel_id"));
        assertEquals("Arena Sports", prefs.getString("save_channel_name"));
        assertEquals("1", prefs.getString("save_classify_id"));
        // Start previewed City News over http, which gave no onStart, so this one is the click's.
        assertEquals(1, events.count("onStart"));
        // Clicking the playing row again must not restart the engine.
        list().findViewHolderForAdapterPosition(1).itemView.performClick();
        Events.idle();
        assertEquals("the playing row changes nothing", 1, events.count("onStart"));
    }

    @Test
    public void engineEventsDriveStatusToastsAndLoadingViews() {
        start(null, null, null);
        NetSpeedView netSpeed = activity.findViewById(R.id.netSpeedView);
        View loading = activity.findViewById(R.id.loading_layout);
        // auth -203 shows the expiry toast while tvcore 0 shows the ready text; the second
        // onInited, auth -204, shows the invalid toast and, lacking tvcore, ends with the
        // init-failed toast.
        post("onInited", "{\"auth\":-203,\"tvcore\":0}");
        assertTrue(ShadowToast.showedToast(ToastConstants.ToastStrings.AUTH_EXPIRED));
        assertEquals("Ready to go!\nKB/s", ((TextView) netSpeed.getChildAt(1)).getText().toString());
        post("onInited", "{\"auth\":-204}");
        assertTrue(ShadowToast.showedToast(ToastConstants.ToastStrings.AUTH_INVALID));
        assertEquals(ToastConstants.ToastStrings.INIT_FAILED, ShadowToast.getTextOfLatestToast());
        // download_rate 250000 shows as 250, so the rate is divided by 1000.
        post("onInfo", "{\"download_rate\":250000}");
        assertEquals("250\nKB/s", ((TextView) netSpeed.getChildAt(1)).getText().toString());
        post("onStop", "{\"errno\":-104}");
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.INVISIBLE, netSpeed.getVisibility());
        // errno -104 showed the loading view and hid the speed view; -201 turns both back.
        post("onStop", "{\"errno\":-201}");
        assertEquals(View.INVISIBLE, loading.getVisibility());
        assertEquals(View.VISIBLE, netSpeed.getVisibility());
        assertEquals("a title with \"-\" shows as 0", "0\nKB/s", ((TextView) netSpeed.getChildAt(1)).getText().toString());
    }

    @Test
    public void stalledTvbusIsRetriedFourTimesThenStallCheckReplays() {
        start("1", "Arena Sports", "102");
        for (int i = 0; i < 5; i++) {
            // hls_last_conn 16 marks a stall; five such reports give only four restarts, so
            // onStart is one from start plus four.
            post("onInfo", "{\"hls_last_conn\":16,\"download_rate\":100}");
        }
        assertEquals(1 + 4, events.count("onStart"));
        // Eleven seconds pass the ten-second limit after prepare, so even an empty onInfo then
        // restarts the channel once more, making six.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(11));
        post("onInfo", "{}");
        assertEquals("not ready 10 s after prepare", 6, events.count("onStart"));
    }

    @Test
    public void upLeftDownOnThePreviewFocusTheListRow() {
        start("1", "Arena Sports", "102");
        View preview = activity.findViewById(R.id.channel_view);
        assertTrue(preview.hasFocus());
        // Right is not consumed by the preview; Up is, and it moves focus to the playing channel's
        // row at position 1.
        assertFalse(preview.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)));
        assertTrue(preview.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)));
        assertTrue(list().findViewHolderForAdapterPosition(1).itemView.hasFocus());
    }

    @Test
    public void viewRecreatedKeepsHandlingEngineEvents() {
        start(null, null, null);
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(0);
        // Detach and attach destroy and recreate the fragment's view; engine events must still
        // update the new NetSpeedView, which is looked up again after.
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        post("onInfo", "{\"download_rate\":250000}");
        NetSpeedView netSpeed = activity.findViewById(R.id.netSpeedView);
        assertEquals("250\nKB/s", ((TextView) netSpeed.getChildAt(1)).getText().toString());
    }

    @Test
    public void hiddenStopsPlayback() {
        start("1", "Arena Sports", "102");
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(0);
        assertEquals("tvbus://arena.live-one.example/sports", TVCore.getInstance().playing);
        // Hiding the fragment stops the engine, clearing playing, and leaves the preview idle.
        fragment.setUserVisibleHint(false);
        assertNull(TVCore.getInstance().playing);
        assertEquals(Player.STATE_IDLE, preview().getPlaybackState());
    }
}
