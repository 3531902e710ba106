/*
 * Each resume builds a fresh ExoPlayer, finds the channel whose id is saved under save_channel_id
 * in MyApplication.allLiveChannels and takes its first url. A tvbus url goes to the engine picked
 * by the channel's note, and playback waits until that engine posts onPrepared with an http
 * address; any other url plays at once. Pause undoes all of this, so resume and pause must stay
 * paired.
 */
package com.lanvelor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import app.livetv.util.SharedPrefs;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.ui.PlayerView;
import com.lanvelor.application.MyApplication;
import com.lanvelor.model.LiveChannelInfo;
import com.lanvelor.model.TVBusEvent;
import com.tvbus.engine.P2pEngine;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/** Plays the channel saved under save_channel_id full screen: http directly, tvbus through its engine. */
public class FullScreenPlayerActivity extends Activity {
    private PlayerView playerView;
    private SimpleExoPlayer player;
    private P2pEngine engine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playerView = new PlayerView(this);
        setContentView(playerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new player each resume because onPause releases the old one; requests go through
        // MyApplication's data source factory.
        player = new SimpleExoPlayer.Builder(this)
                .setMediaSourceFactory(new DefaultMediaSourceFactory(MyApplication.getInstance().getDataSourceFactory()))
                .build();
        player.setPlayWhenReady(true);
        playerView.setPlayer(player);
        // Null when nothing was saved, and TextUtils.equals then matches no loaded channel,
        // leaving the player idle.
        String channelId = new SharedPrefs(this).getString("save_channel_id");
        for (LiveChannelInfo channel : MyApplication.allLiveChannels) {
            // Channels with an empty url list are skipped, so get(0) below always has an element.
            if (TextUtils.equals(channelId, channel.getId()) && !channel.getUrl().isEmpty()) {
                String url = channel.getUrl().get(0).getPath();
                if (url.startsWith("tvbus")) {
                    // Registered before the engine starts so its onPrepared event reaches this
                    // activity.
                    EventBus.getDefault().register(this);
                    // Note "3", for example, picks getSp2pCore; a note outside "1" to "4" gives no
                    // engine and the channel never plays.
                    engine = engineOf(channel.getNote());
                    if (engine != null) {
                        engine.start(url);
                    }
                } else {
                    play(url);
                }
                // Stops at the first id match, so with duplicate ids the earlier channel plays.
                break;
            }
        }
    }

    private P2pEngine engineOf(String note) {
        switch (note) {
            case "1":
                return MyApplication.getInstance().getTvCore();
            case "2":
                return MyApplication.getInstance().getTvP2pCore();
            case "3":
                return MyApplication.getInstance().getSp2pCore();
            case "4":
                return MyApplication.getInstance().getXyCore();
            default:
                return null;
        }
    }

    private void play(String url) {
        player.setMediaItem(MediaItem.fromUri(url));
        player.prepare();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TVBusEvent event) throws JSONException {
        // Other engine events are ignored; the onPrepared result is JSON whose http field is the
        // address the player opens.
        if (event.event.equals("onPrepared")) {
            play(new JSONObject(event.result).getString("http"));
        }
    }

    /** Released on pause, before the home screen restarts its own preview. */
    @Override
    protected void onPause() {
        super.onPause();
        // The engine is stopped and cleared so the next resume starts it anew and nothing still
        // holds it when the home screen resumes.
        EventBus.getDefault().unregister(this);
        if (engine != null) {
            engine.stop();
            engine = null;
        }
        // Detaching the view afterwards leaves it without a released player until the next resume
        // sets a new one.
        player.release();
        playerView.setPlayer(null);
    }
}
