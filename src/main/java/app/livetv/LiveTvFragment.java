/*
 * Plays a live TV channel list inside a fragment. It picks a starting channel from the shared
 * category map in MyApplication and from saved preferences, then plays it in one of two ways:
 * directly through ExoPlayer for http paths, or by starting one of four engine cores, chosen by
 * the channel's note field, whose EventBus callbacks later supply the http URL that ExoPlayer
 * plays. Core events update a net speed view and the loading indicators, and drive stall checks
 * that restart or retry playback. A 20 second countdown, restarted by key presses, focus and
 * visibility, stops playback and opens the full screen player activity. The paused flag, set in
 * onStop and before going full screen, blocks both playback and core events.
 */
package app.livetv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.livetv.util.SharedPrefs;
import app.livetv.util.ChannelConstants;
import app.livetv.util.ToastConstants;

import com.lanvelor.R;
import com.lanvelor.activity.FullScreenPlayerActivity;
import com.lanvelor.adapter.EpgChannelAdapter;
import com.lanvelor.adapter.HomeChannelAdapter;
import com.lanvelor.application.MyApplication;
import com.lanvelor.model.ChannelUrlItem;
import com.lanvelor.model.EventBusEvent;
import com.lanvelor.model.LiveChannelInfo;
import com.lanvelor.model.TVBusEvent;
import com.lanvelor.view.CenterTvRecyclerView;
import com.lanvelor.view.NetSpeedView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.Util;
import com.tvbus.engine.SP2p00;
import com.tvbus.engine.TVCore;
import com.tvbus.engine.TVP2p1;
import com.tvbus.engine.XYCore;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * rootView, userVisible and logger are not declared here and are inherited. lazyLoad, onVisible
 * and onInvisible are overridden hooks of the superclass.
 */
public class LiveTvFragment extends LazyFragment {
    /**
     * Holds the channels of the chosen category and backs the adapter's rows. currentIndex and the
     * click position are indices into this list.
     */
    private final List<LiveChannelInfo> channelItems = new ArrayList<>();
    /**
     * The timer and its task are both rebuilt on every schedule, because a cancelled Timer or
     * TimerTask cannot be scheduled again. cancelFullScreenTimer sets both to null.
     */
    private Timer fullScreenTimer;
    private TimerTask fullScreenTask;
    /**
     * All four cores are taken from MyApplication in onCreateView. playTvbusUrl stops every core
     * before starting the one it selects.
     */
    private TVCore tvCore = null;
    private TVP2p1 tvP2pCore = null;
    private SP2p00 sp2pCore = null;
    private XYCore xyCore = null;
    private Context context;
    private boolean viewCreated;
    private SimpleExoPlayer exoPlayer;
    private PlayerView playerView;
    private LinearLayout loadingLayout;
    private boolean loaded;
    private CenterTvRecyclerView channelList;
    private LinearLayoutManager layoutManager;
    private HomeChannelAdapter channelAdapter;
    /**
     * Set to the playing channel by initData and onChannelClick. The focus listener also
     * overwrites it as focus moves, so it can point at the focused row rather than the playing
     * one.
     */
    private int currentIndex;
    private NetSpeedView netSpeedView;
    private DefaultTrackSelector trackSelector;
    /**
     * The player's volume, captured once when the player is built and restored by
     * setUserVisibleHint when the fragment becomes visible again.
     */
    private float volume;
    private DataSource.Factory dataSourceFactory;
    private LiveChannelInfo currentChannel;
    /**
     * A System.nanoTime value. Once it has passed and the player is not READY, checkStall replays
     * the channel. playByExoPlayer sets it to now plus 10 seconds, and the ENDED state sets it to
     * now so the next check replays.
     */
    private long stallDeadline = 0;
    /**
     * JSON field names read from the result string of core events.
     */
    private interface TvInfoKeys {
        String INFO_HTTP = "http";
        String INFO_DOWNLOAD_RATE = "download_rate";
        String INFO_ERRNO = "errno";
        String INFO_AUTH = "auth";
        String INFO_TVCORE = "tvcore";
        String INFO_HLS_LAST_CONN = "hls_last_conn";
        String INFO_BUFFER = "buffer";
    }
    /**
     * The URL that ExoPlayer plays: either an http channel path as given, or the "http" field of a
     * core onPrepared event. When it is null or empty, playByExoPlayer starts nothing.
     */
    private String playUrl;
    private boolean paused = false;// set while in full screen or stopped
    /**
     * connCount and bufferLevel come from the latest onInfo event. playbackState mirrors the
     * player listener. retryCount counts core restarts since the current tvbus channel started.
     */
    private int connCount;
    private int bufferLevel;
    private int playbackState;
    private int retryCount;

    /**
     * Restarts the channel's first path on its core when onInfo reports hls_last_conn above 15 and
     * a rate of 0. The check is retryCount <= 3, so it passes at 0, 1, 2 and 3, giving four
     * retries before it stops; playCurrentChannel resets the count.
     */
    private void retryIfStalled(int speed) {
        if (connCount > 15 && speed == 0 && retryCount <= 3) {
            retryCount++;
            stopAllCores();
            List<ChannelUrlItem> urlList = currentChannel.getUrl();
            if (urlList != null && urlList.size() > 0) {
                playTvbusUrl(urlList.get(0).getPath());
            }
        }
    }

    /**
     * Only handles message 1005, which the timer posts from its own thread. Setting paused makes
     * onEventMainThread and playCurrentChannel ignore later core events and replays until onStart
     * or a home restart clears it.
     */
    private Handler fullScreenHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            stopAllPlayback();
            paused = true;
            startActivity(new Intent(context, FullScreenPlayerActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    };
    @SuppressLint("HandlerLeak")
    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                    stopAllCores();
                    playCurrentChannel();
                    break;
                case 11:
                    Toast.makeText(context, ToastConstants.ToastStrings.PLAYER_NOT_READY, Toast.LENGTH_SHORT).show();
                    break;
                case 13:
                    Toast.makeText(context, ToastConstants.ToastStrings.AUTH_EXPIRED, Toast.LENGTH_LONG).show();
                    break;
                case 12:
                    Toast.makeText(context, ToastConstants.ToastStrings.INIT_FAILED, Toast.LENGTH_SHORT).show();
                    break;
                case 14:
                    Toast.makeText(context, ToastConstants.ToastStrings.AUTH_INVALID, Toast.LENGTH_LONG).show();
                    break;
                case 15:
                    Toast.makeText(context, ToastConstants.ToastStrings.REFRESH_FAILED, Toast.LENGTH_SHORT).show();
                    break;
                case 1002:
                    rootView.findViewById(R.id.channel_view).requestFocus();
                    break;
                case 1003:
                    // For code 1003, obj must be the list's LayoutManager and arg1 an adapter
                    // position. findViewByPosition returns null when that row is not laid out, and
                    // then nothing takes focus.
                    RecyclerView.LayoutManager manager = (RecyclerView.LayoutManager) msg.obj;
                    View focusView = manager.findViewByPosition(msg.arg1);
                    logger.info("focusView is null=" + (focusView == null));
                    if (focusView != null) {
                        focusView.setFocusable(true);
                        focusView.setFocusableInTouchMode(true);
                        focusView.requestFocus();
                    }
                    break;
            }
        }
    };

    /**
     * Moves the adapter's focus marker to currentIndex and rebinds only that row.
     */
    private void refreshCurrentItem() {
        channelAdapter.setFocusPosition(currentIndex);
        channelAdapter.notifyItemChanged(currentIndex);
    }

    /**
     * Called by the adapter's focus listener, so currentIndex follows D-pad focus without starting
     * playback.
     */
    private void setCurrentIndex(View itemView, int currentIndex) {
        this.currentIndex = currentIndex;
    }

    /**
     * Clicking the row whose seq matches the playing channel does nothing. Otherwise the whole
     * list is redrawn so both the old and new highlight update, then the channel plays and its
     * category, name and id are saved for initData to restore. seq must be numeric for parseInt.
     */
    private void onChannelClick(BaseQuickAdapter adapter, View view, int position) {
        if (!TextUtils.equals(channelItems.get(position).getSeq(), currentChannel.getSeq())) {
            currentChannel = channelItems.get(position);
            currentIndex = position;
            channelAdapter.setCurrentSeq(Integer.parseInt(currentChannel.getSeq()));
            channelAdapter.notifyDataSetChanged();
            playCurrentChannel();
            SharedPrefs sharedPrefs = new SharedPrefs(context);
            sharedPrefs.putString("save_classify_id", String.valueOf(currentChannel.getClassifyId()));
            sharedPrefs.putString("save_channel_name", currentChannel.getDname());
            sharedPrefs.putString("save_channel_id", currentChannel.getId());
        }
    }

    private void onFullScreenClick(View v) {
        stopAllPlayback();
        paused = true;
        startActivity(new Intent(context, FullScreenPlayerActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Returns false when the result is not valid JSON, or for an onPrepared event without an http
     * field. Otherwise it updates the indicators and returns true. Any title it builds goes to the
     * net speed view.
     */
    private boolean handleEvent(String event, String result) {
        JSONObject obj = null;
        try {
            obj = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (obj == null) {
            return false;
        }
        String title = null;
        if (event.equals("onInited")) {
            int auth = obj.optInt(TvInfoKeys.INFO_AUTH);
            // An auth value of -203 posts 13 (AUTH_EXPIRED toast) and -204 posts 14 (AUTH_INVALID
            // toast). Any other value shows no auth toast.
            if (auth == -203) {
                uiHandler.sendEmptyMessage(13);
            } else if (auth == -204) {
                uiHandler.sendEmptyMessage(14);
            }

            // A missing tvcore field defaults to 1, so it counts as an init failure and posts
            // message 12.
            if (obj.optInt(TvInfoKeys.INFO_TVCORE, 1) == 0) {
                title = "Ready to go!";
            } else {
                uiHandler.sendEmptyMessage(12);
                title = "Init error!";
            }
        }
        if (event.equals("onPrepared")) {
            // Returning false here stops onEventMainThread from calling runPlayExoPlayer, so no
            // stale URL is prepared.
            if (obj.optString(TvInfoKeys.INFO_HTTP, null) == null) {
                return false;
            }
            playUrl = obj.optString(TvInfoKeys.INFO_HTTP, null);
        }
        if (event.equals("onInfo")) {
            connCount = obj.optInt(TvInfoKeys.INFO_HLS_LAST_CONN, 0);
            bufferLevel = obj.optInt(TvInfoKeys.INFO_BUFFER, 0);
            // Integer division is applied at each step. For example, a download_rate of 250000
            // becomes 2000000, then 2000, then 250, which equals the rate divided by 1000.
            String speed = String.valueOf(obj.optInt(TvInfoKeys.INFO_DOWNLOAD_RATE, 0) * 8 / 1000 / 8);
            title = speed;
        }
        int errno;
        // errno is read only for onStop; every other event counts as 0. A missing errno defaults
        // to 1 and skips the negative branch. The values -210 and -208 leave the speed view as it
        // is.
        if (event.equals("onStop")) {
            errno = obj.optInt(TvInfoKeys.INFO_ERRNO, 1);
            if (obj.optInt(TvInfoKeys.INFO_ERRNO, 1) < 0) {
                title = "stop: " + obj.optInt(TvInfoKeys.INFO_ERRNO, 1) + "\n" + "0";
                if (obj.optInt(TvInfoKeys.INFO_ERRNO, 1) != -210
                        && obj.optInt(TvInfoKeys.INFO_ERRNO, 1) != -208) {
                    setLoadingVisible(true);
                }
            }
        } else {
            errno = 0;
        }
        // For errno -104 or -105 the loading layout is shown and the speed view hidden. Every
        // other event, onInfo included, hides the loading layout again.
        if (errno == -104 || errno == -105) {
            loadingLayout.setVisibility(View.VISIBLE);
            setLoadingVisible(false);
        } else {
            loadingLayout.setVisibility(View.INVISIBLE);
        }

        // A stop title contains "-" from the negative errno, so showNetSpeed displays 0 for it.
        if (title != null) {
            showStatusText(title);
        }

        return true;
    }

    /**
     * Casts context to Activity. onCreateView sets context from getActivity before this can run.
     */
    private void runPlayExoPlayer() {
        ((Activity) context).runOnUiThread(() -> playByExoPlayer());
    }

    private void stopPlaybackOnUi() {
        getActivity().runOnUiThread(() -> stopExoPlayer());
    }

    /**
     * Saves only the channel name and id. onChannelClick and initData also save the classify id.
     */
    private void saveCurrentChannel() {
        if (currentChannel != null) {
            new SharedPrefs(context).putString("save_channel_name", currentChannel.getDname());
            new SharedPrefs(context).putString("save_channel_id", currentChannel.getId());
            logger.info("currentChannelInfo=" + currentChannel.getClassifyId() + ",dname =" + currentChannel.getDname());
        }
    }

    /**
     * Toggles the net speed view, not loadingLayout; the two indicators are driven separately.
     */
    private void setLoadingVisible(boolean visible) {
        netSpeedView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Does nothing while paused. Only the first path of the channel is tried. Counters are reset
     * for tvbus paths so retryIfStalled and checkStall start fresh for the new channel.
     */
    private void playCurrentChannel() {
        if (paused) {
            return;
        }
        if (exoPlayer != null) {
            exoPlayer.stop();
        }
        saveCurrentChannel();
        initExoPlayer();
        List<ChannelUrlItem> urlList = currentChannel.getUrl();
        if (urlList != null && urlList.size() > 0) {
            String starPlayUrl = urlList.get(0).getPath();
            logger.info("starPlayUrl=" + starPlayUrl);
            playUrl = null;
            // indexOf returning 0 means the path starts with "tvbus". For such paths,
            // stallDeadline is set to Long.MAX_VALUE and stays there until runPlayExoPlayer at the
            // end of this method sets it to now plus 10 seconds.
            if (!TextUtils.isEmpty(starPlayUrl) && starPlayUrl.indexOf("tvbus") == 0) {
                stallDeadline = Long.MAX_VALUE;
                retryCount = 0;
                bufferLevel = 0;
                connCount = 0;
                playTvbusUrl(starPlayUrl);
            } else {
                if (starPlayUrl.startsWith("http")) {
                    playUrl = starPlayUrl;
                }
            }
            // Runs for tvbus and other non-http sources too, with playUrl cleared above, so
            // playByExoPlayer returns early and the previous channel's URL is not replayed.
            runPlayExoPlayer();
        }
    }

    /**
     * Every call restarts the 20000 ms one-shot countdown, so key presses, item focus, channel
     * view focus and visibility all push back the switch to full screen.
     */
    private void scheduleFullScreenTimer() {
        cancelFullScreenTimer();
        if (fullScreenTimer == null) {
            fullScreenTimer = new Timer();
        }
        if (fullScreenTask == null) {
            fullScreenTask = new TimerTask() {
                @Override
                public void run() {
                    fullScreenHandler.sendEmptyMessage(1005);
                }
            };
        }
        fullScreenTimer.schedule(fullScreenTask, 1000L * 20);
    }

    /**
     * The note values "1" to "4" select tvCore, tvP2pCore, sp2pCore and xyCore in that order; any
     * other value starts nothing. note must be non-null for equals.
     */
    private void playTvbusUrl(String starPlayUrl) {
        stopAllCores();
        if (currentChannel.getNote().equals("1")) {
            tvCore.start(starPlayUrl);
        } else if (currentChannel.getNote().equals("2")) {
            tvP2pCore.start(starPlayUrl);
        } else if (currentChannel.getNote().equals("3")) {
            sp2pCore.start(starPlayUrl);
        } else if (currentChannel.getNote().equals("4")) {
            xyCore.start(starPlayUrl);
        }
    }

    /**
     * The player release is posted to the UI thread, while the cores are stopped at once.
     * stopExoPlayer later stops the cores again.
     */
    private void stopAllPlayback() {
        stopPlaybackOnUi();
        stopAllCores();
    }

    /**
     * Stops the player but keeps the instance, then stops each core that is set.
     */
    private void stopAllCores() {
        if (exoPlayer != null) {
            exoPlayer.stop();
        }
        if (tvCore != null) {
            tvCore.stop();
        }
        if (tvP2pCore != null) {
            tvP2pCore.stop();
        }
        if (sp2pCore != null) {
            sp2pCore.stop();
        }
        if (xyCore != null) {
            xyCore.stop();
        }
    }

    /**
     * Posts to the activity's UI thread; getActivity must be non-null when a core event arrives.
     */
    private void showStatusText(final String statusTitle) {
        getActivity().runOnUiThread(() -> showNetSpeed(statusTitle)
        );
    }

    private MediaSource createMediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
        return createMediaSourceByType(uri, dataSourceFactory, null);
    }

    /**
     * Any type other than these four throws IllegalStateException.
     */
    private MediaSource createMediaSourceByType(Uri uri, DataSource.Factory dataSourceFactory, String overrideExtension) {
        // The type is inferred from the URI's extension when overrideExtension is null, and
        // anything unrecognised goes to ProgressiveMediaSource.
        int type = Util.inferContentType(uri, overrideExtension);
        switch (type) {
            case C.TYPE_DASH:
                return new DashMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            case C.TYPE_SS:
                return new SsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    /**
     * Also removes a 1005 message already queued by a task that fired before this cancel, so a
     * late full screen switch cannot happen.
     */
    private void cancelFullScreenTimer() {
        if (fullScreenTimer != null) {
            fullScreenTimer.cancel();
            fullScreenTimer = null;
        }
        if (fullScreenTask != null) {
            fullScreenTask.cancel();
            fullScreenTask = null;
        }
        fullScreenHandler.removeMessages(1005);
    }

    /**
     * Converts the rate to kbit/s; for example, 125000 becomes 1000. checkStall is posted before
     * retryIfStalled, so it runs first. Neither runs if the JSON does not parse.
     */
    private void handleDownloadInfo(String result) {
        JSONObject obj = null;
        try {
            obj = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (obj == null) return;

        int rate = obj.optInt(TvInfoKeys.INFO_DOWNLOAD_RATE, 0) * 8 / 1000;
        getActivity().runOnUiThread(() -> checkStall());
        getActivity().runOnUiThread(() -> retryIfStalled(rate));
    }

    /**
     * Chooses the category: PRIMARY when its list is non-empty, otherwise the saved classify id if
     * it matches a category id, otherwise FALLBACK. For example, a saved "5" that matches the
     * category at index 2 gives classifyId 5. It then restores the saved channel by id, then by
     * name, shows the list, plays and starts the countdown.
     */
    private void initData() {
        logger.info("initData....");

        SharedPrefs sharedPrefs = new SharedPrefs(context);
        String savedClassifyId = sharedPrefs.getString("save_classify_id");
        int classifyId = 0;
        boolean isMatchClassifyId = false;
        int classifyIndex = 0;
        if (MyApplication.liveChannelsByCategory != null
                && MyApplication.liveChannelsByCategory.get(ChannelConstants.ClassifyIds.PRIMARY) != null
                && !MyApplication.liveChannelsByCategory.get(ChannelConstants.ClassifyIds.PRIMARY).isEmpty()) {
            classifyId = ChannelConstants.ClassifyIds.PRIMARY;
            currentChannel = MyApplication.liveChannelsByCategory.get(ChannelConstants.ClassifyIds.PRIMARY).get(0);
            currentIndex = 0;
        } else {
            classifyId = ChannelConstants.ClassifyIds.FALLBACK;
            if (!TextUtils.isEmpty(savedClassifyId)) {
                classifyId = Integer.parseInt(savedClassifyId);
                if (MyApplication.liveCategories != null && !MyApplication.liveCategories.isEmpty()) {
                    for (int i = 0; i < MyApplication.liveCategories.size(); i++) {
                        if (MyApplication.liveCategories.get(i).getCateid() == classifyId) {
                            classifyIndex = i;
                            isMatchClassifyId = true;
                            break;
                        }
                    }
                }
            }
            if (!isMatchClassifyId) {
                classifyId = ChannelConstants.ClassifyIds.FALLBACK;
            }
            logger.info("classifyId=" + classifyId + ",classifyIndex=" + classifyIndex + ",isMatchClassifyId=" + isMatchClassifyId);
        }
        // The saved channel is looked up only when the saved classify id is the string form of
        // PRIMARY. In that case the PRIMARY branch above has already set the first channel as a
        // default.
        if (savedClassifyId != null && savedClassifyId.equals("" + ChannelConstants.ClassifyIds.PRIMARY)) {
            String savedChannelName = new SharedPrefs(context).getString("save_channel_name");
            String savedChannelId = new SharedPrefs(context).getString("save_channel_id");
            boolean match = false;
            if (!TextUtils.isEmpty(savedChannelName)) {
                if (MyApplication.liveCategories != null && !MyApplication.liveCategories.isEmpty()) {
                    if (MyApplication.liveChannelsByCategory != null) {
                        List<LiveChannelInfo> liveChannels = MyApplication.liveChannelsByCategory.get(classifyId);
                        if (liveChannels != null && !liveChannels.isEmpty()) {
                            for (int i = 0; i < liveChannels.size(); i++) {
                                if (TextUtils.equals(savedChannelId, liveChannels.get(i).getId())) {
                                    match = true;
                                    currentIndex = i;
                                    currentChannel = liveChannels.get(i);
                                    break;
                                }
                            }
                            if (!match) {
                                for (int i = 0; i < liveChannels.size(); i++) {
                                    if (savedChannelName.equals(liveChannels.get(i).getDname())) {
                                        currentIndex = i;
                                        currentChannel = liveChannels.get(i);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                currentIndex = 0;
            }
        }
        // Last resort: the first channel of the listed category, or of FALLBACK when that is empty.
        if (currentChannel == null) {
            currentIndex = 0;
            if (MyApplication.liveChannelsByCategory != null) {
                List<LiveChannelInfo> listed = MyApplication.liveChannelsByCategory.get(classifyId);
                // The listed category's list must be non-null here. When it is empty, the first
                // FALLBACK channel is used.
                currentChannel = (listed.isEmpty() ? MyApplication.liveChannelsByCategory.get(ChannelConstants.ClassifyIds.FALLBACK) : listed).get(currentIndex);
            }
        }
        // Saves the final choice so that the next initData restores the same channel.
        sharedPrefs.putString("save_classify_id", String.valueOf(currentChannel.getClassifyId()));
        sharedPrefs.putString("save_channel_name", currentChannel.getDname());
        sharedPrefs.putString("save_channel_id", currentChannel.getId());
        channelItems.clear();
        // The list shown is always classifyId's, even when the last resort took the channel from
        // FALLBACK.
        channelItems.addAll(MyApplication.liveChannelsByCategory.get(classifyId));
        channelAdapter.setCurrentSeq(Integer.parseInt(currentChannel.getSeq()));
        channelAdapter.setNewData(channelItems);
        // Scroll to the current channel
        layoutManager.scrollToPosition(currentIndex);
        // The highlight refresh runs 100 ms after the scroll request, not at once.
        channelList.postDelayed(() -> {
            // Refresh the current item
            refreshCurrentItem();
        }, 100);
        logger.info("channelIndex =" + currentIndex);
        playCurrentChannel();
        scheduleFullScreenTimer();
    }

    /**
     * Builds the player only once; stopExoPlayer releases it and sets it to null, so the next call
     * builds a fresh one. Extension renderers are preferred, and the data source factory comes
     * from MyApplication.
     */
    private void initExoPlayer() {
        if (exoPlayer == null) {
            AdaptiveTrackSelection.Factory factory = new AdaptiveTrackSelection.Factory();
            trackSelector = new DefaultTrackSelector(factory);
            DefaultRenderersFactory renderersFactory =
                    new DefaultRenderersFactory(context);
            renderersFactory.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER);
            dataSourceFactory = MyApplication.getInstance().getDataSourceFactory();
            exoPlayer = new SimpleExoPlayer.Builder(context, renderersFactory).setTrackSelector(trackSelector).build();
            exoPlayer.setPlayWhenReady(true);
            playerView.setPlayer(exoPlayer);
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
            volume = exoPlayer.getVolume();
            exoPlayer.addListener(new Player.EventListener() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    logger.info("playWhenReady =" + playWhenReady + ",playbackState =" + playbackState);
                    LiveTvFragment.this.playbackState = playbackState;
                    if (playbackState == Player.STATE_READY) {
                        loadingLayout.setVisibility(View.INVISIBLE);
                        setLoadingVisible(false);
                    } else if (playbackState == Player.STATE_ENDED) {
                        stallDeadline = System.nanoTime();
                        setLoadingVisible(false);
                    } else if (playbackState == Player.STATE_BUFFERING) {
                        setLoadingVisible(true);
                    } else if (playbackState == Player.STATE_IDLE) {
                        setLoadingVisible(true);
                    }
                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    switch (error.type) {
                        case ExoPlaybackException.TYPE_SOURCE:
                            logger.info("ExoPlaybackException TYPE_SOURCE=" + error.getSourceException());
                            break;
                        case ExoPlaybackException.TYPE_RENDERER:
                            logger.info("ExoPlaybackException TYPE_RENDERER=" + error.getRendererException());
                            break;
                        case ExoPlaybackException.TYPE_UNEXPECTED:
                            logger.info("ExoPlaybackException TYPE_UNEXPECTED=" + error.getUnexpectedException());
                            break;
                    }
                }
            });

        }
    }

    /**
     * Connects the list's focus, click and user action callbacks, then the channel view's click,
     * key and focus listeners, and gives the channel view initial focus.
     */
    private void initViews() {
        channelList = rootView.findViewById(R.id.channel_list);
        layoutManager = new LinearLayoutManager(context);
        channelList.setLayoutManager(layoutManager);
        channelAdapter = new HomeChannelAdapter(context);
        channelAdapter.setOnUserActionListener(new EpgChannelAdapter.OnUserActionListener() {
            @Override
            public void onKeyPressed() {
                scheduleFullScreenTimer();
            }

            @Override
            public void onItemFocused() {
                scheduleFullScreenTimer();
            }
        });
        channelAdapter.setOnItemFocusListener((itemView, position) -> setCurrentIndex(itemView, position));
        channelAdapter.setOnItemClickListener((adapter, view, position) -> onChannelClick(adapter, view, position));
        channelList.setAdapter(channelAdapter);
        rootView.findViewById(R.id.channel_view).setOnClickListener(v -> onFullScreenClick(v));
        playerView = rootView.findViewById(R.id.shared_player_view);
        netSpeedView = rootView.findViewById(R.id.netSpeedView);
        loadingLayout = rootView.findViewById(R.id.loading_layout);
        rootView.findViewById(R.id.channel_view).setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // D-pad up, left or down on the channel view moves focus back to the adapter's
                // focused row. The key is consumed even when that row is not laid out. Right and
                // all other keys pass through.
                if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
                    View focusView = layoutManager.findViewByPosition(channelAdapter.getFocusPosition());
                    if (focusView != null) {
                        focusView.requestFocus();
                    }
                    return true;
                }
                return false;
            }
        });
        rootView.findViewById(R.id.channel_view).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving the channel view stops the countdown; gaining focus starts it again.
                cancelFullScreenTimer();
                if (hasFocus) {
                    scheduleFullScreenTimer();
                }
            }
        });
        rootView.findViewById(R.id.channel_view).requestFocus();

    }

    /**
     * Runs only after a core onInfo event. With more than 20 connections and a buffer above 50,
     * the player is stopped. Separately, once stallDeadline has passed and the state is not READY,
     * the channel is replayed.
     */
    private void checkStall() {
        if (connCount > 20 && bufferLevel > 50 && exoPlayer != null) {
            exoPlayer.stop(false);
        }
        if (System.nanoTime() > stallDeadline && playbackState != Player.STATE_READY) {
            playCurrentChannel();
        }
    }

    /**
     * initData runs at most once per instance, because loaded is never reset. It needs both a
     * created view and userVisible; a home restart event calls initData directly instead.
     */
    @Override
    protected void lazyLoad() {
        logger.info("LiveTVFragment  lazyLoad ");
        if (viewCreated) {
            if (userVisible) {
                logger.info("LiveTVFragment  lazyLoad2.........");
                if (!loaded) {
                    loaded = true;
                    initData();
                }
            }
        }
    }

    /**
     * Playback stops only once the view exists, but the countdown is cancelled either way.
     */
    @Override
    protected void onInvisible() {
        super.onInvisible();
        logger.info("LiveTVFragment  onInvisible ");
        if (viewCreated) {
            stopAllPlayback();
        }
        cancelFullScreenTimer();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        scheduleFullScreenTimer();
    }

    /**
     * The cores are fetched after initViews and before lazyLoad, so the initData call inside
     * lazyLoad can start them. Registration is skipped when this instance is already registered.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.context = getActivity();
        rootView = LayoutInflater.from(this.context).inflate(R.layout.fragment_live, null);
        // The view can be recreated while this instance stays registered (unregistered in onDestroy).
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initViews();
        viewCreated = true;
        tvCore = MyApplication.getInstance().getTvCore();
        tvP2pCore = MyApplication.getInstance().getTvP2pCore();
        sp2pCore = MyApplication.getInstance().getSp2pCore();
        xyCore = MyApplication.getInstance().getXyCore();
        lazyLoad();
        return rootView;
    }

    /**
     * Stops playback, cancels the countdown and releases the speed view before unregistering from
     * EventBus.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopAllPlayback();
        cancelFullScreenTimer();
        netSpeedView.release();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TVBusEvent event) {
        if (paused) {
            return;
        }
        switch (event.event) {
            case "onInfo":
                handleEvent(event.event, event.result);
                handleDownloadInfo(event.result);
                break;
            case "onPrepared":
                if (handleEvent(event.event, event.result)) {
                    runPlayExoPlayer();
                }

                break;
            case "onStop":
                handleEvent(event.event, event.result);
                break;
            case "onQuit":
                handleEvent(event.event, event.result);
                break;
            case "onInited":
                handleEvent(event.event, event.result);
                break;
            case "onStart":
                handleEvent(event.event, event.result);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clearing paused lets core events through again, but no playback restarts here; the home
        // restart event does that.
        paused = false;
        logger.info("LiveTVFragment  onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        paused = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (exoPlayer != null) {
            if (isVisibleToUser) {
                exoPlayer.setVolume(volume);
            } else {
                exoPlayer.setVolume(0f);
            }
        }
    }

    private void showNetSpeed(String netSpeed) {
        // Any text containing "-" shows 0; for example, "stop: -210\n0" is displayed as 0.
        if (netSpeed.contains("-")) {
            netSpeedView.setNetSpeed("0" + "\n"
                    + getString(R.string.net_speed_unit_kb));
        } else {
            netSpeedView.setNetSpeed(netSpeed + "\n"
                    + getString(R.string.net_speed_unit_kb));
        }
    }

    private void playByExoPlayer() {
        logger.info("playByExoPlayer");
        // The deadline is set even when the method returns early, so a core that never sends
        // onPrepared lets checkStall replay the channel after 10 seconds.
        stallDeadline = System.nanoTime() + 10_000_000_000L; // 10s stall timeout
        if (TextUtils.isEmpty(playUrl)) {
            return;
        }
        initExoPlayer();
        final MediaSource mediaSource = createMediaSource(Uri.parse(playUrl), dataSourceFactory);

        // The media source type comes from the URL's extension.
        exoPlayer.prepare(mediaSource, false, false);
    }

    /**
     * Sets the player and factory to null so the next initExoPlayer builds fresh ones; the cores
     * are stopped even when no player exists.
     */
    private void stopExoPlayer() {
        if (exoPlayer != null) {
            exoPlayer.stop();
            exoPlayer.release();
            exoPlayer = null;
            dataSourceFactory = null;
        }
        stopAllCores();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusEvent event) {
        switch (event.eventAction) {
            case "action_show_exit_dialog":
                cancelFullScreenTimer();
                break;
            case "action_dissmiss_exit_dialog":
                scheduleFullScreenTimer();
                break;
            case "action_home_restart_player":
                paused = false;
                logger.info("initData....onEventMainThread");
                initData();
                break;

        }
    }
}
