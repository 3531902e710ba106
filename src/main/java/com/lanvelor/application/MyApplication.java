/*
 * Sets up process-wide state when Android creates the application: analytics, the shared image
 * loader, the OkGo HTTP client, and two background services. The object also serves as a shared
 * store for user info, live-channel lists, and per-type VOD caches, which clearUserData empties on
 * sign-out. initTvbus configures four streaming engine cores with one shared listener that relays
 * each callback to EventBus, then starts a service for each core. stopServices stops all six
 * services and drops the cached core references, so the getters fetch the cores again.
 * startStateTimer polls hourly and posts a StateEvent when checks fail.
 */
package com.lanvelor.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import base.app.util.AppDns;
import base.app.util.AppInitializer;
import base.app.util.Constants;
import base.app.util.ContextManager;
import base.app.util.DeviceUtils;
import base.app.util.Logger;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import com.lanvelor.jni.VideoApi;
import com.lanvelor.model.DramaInfo;
import com.lanvelor.model.LiveCateInfo;
import com.lanvelor.model.LiveChannelInfo;
import com.lanvelor.model.StateEvent;
import com.lanvelor.model.TVBusEvent;
import com.lanvelor.model.UserInfo;
import com.lanvelor.model.UserResp;
import com.lanvelor.model.VodCateInfo;
import com.lanvelor.model.VodFilterDataResp;
import com.lanvelor.model.VodRecmdDataResp;
import com.lanvelor.service.LiveService;
import com.data.service.SocketService;
import com.fun.tv.go.north.R;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.MemoryCookieStore;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpHeaders;
import com.tvbus.engine.SP2p00;
import com.tvbus.engine.TVCore;
import com.tvbus.engine.TVListener;
import com.tvbus.engine.TVP2p1;
import com.tvbus.engine.TVService;
import com.tvbus.engine.TVService1;
import com.tvbus.engine.TVService2;
import com.tvbus.engine.XYCore;
import com.tvbus.engine.XYService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

public class MyApplication extends Application {

    /**
     * Shared logging singleton; the core callbacks and each timer run write through it.
     */
    private final Logger logger = Logger.getInstance();

    /**
     * Set in onCreate, so getInstance returns null to anything that asks before the platform has
     * created the application.
     */
    private static MyApplication instance;

    /**
     * Created once in onCreate and never replaced; each state check goes through getVideoApi to
     * reach it.
     */
    private VideoApi videoApi;

    /**
     * Cached engine core references, filled lazily by the matching getters and set back to null by
     * stopServices so the next getter call obtains the instance again.
     */
    private TVCore tvCore;
    private TVP2p1 tvP2pCore;
    private SP2p00 sp2pCore;
    private XYCore xyCore;

    private UserInfo userInfo;

    private VodRecmdDataResp vodRecmdData;

    /**
     * One Timer is kept and reused; each startStateTimer call adds a new task to it and overwrites
     * timerTask with the newest one.
     */
    private Timer timer;
    private TimerTask timerTask;

    /**
     * Static collections shared by the whole process; clearUserData empties sessionValues,
     * liveCategories, liveChannelsByCategory and retryCounts, but leaves allLiveChannels and
     * keywords as they are.
     */
    public static Map<String, String> sessionValues = new HashMap<String, String>();

    public static List<LiveCateInfo> liveCategories = new ArrayList<LiveCateInfo>();
    public static Map<Integer, List<LiveChannelInfo>> liveChannelsByCategory = new HashMap<>();

    public static List<LiveChannelInfo> allLiveChannels = new ArrayList<>();

    public static Set<String> keywords = new HashSet<String>();
    public static Map<String, Integer> retryCounts = new HashMap<String, Integer>();

    private ImageLoaderConfiguration imageLoaderConfig = null;

    private WindowManager windowManager;
    private TextView floatingTextView;

    /**
     * 1000 * 60 * 60 = 3,600,000 ms, so the first state check runs one hour after startStateTimer
     * and then once an hour.
     */
    private long stateCheckInterval = 1000 * 60 * 60;
    /**
     * Failure counter for the state checks; a success resets it to 0, and an event is posted when
     * a check leaves it at exactly 2.
     */
    private int stateErrorCount = 0;

    /**
     * Per-type caches keyed by the integer type the callers pass in; clearUserData empties all
     * four.
     */
    Map<Integer,List<VodCateInfo>> vodCategoriesByType = new HashMap<>();
    Map<Integer,List<DramaInfo>> dramasByType = new HashMap<>();
    Map<Integer,Integer> pageCounts = new HashMap<>();

    Map<Integer,VodFilterDataResp> vodFilterDataByType = new HashMap<>();

    /**
     * Used as the default request properties of each HttpDataSource factory built by
     * getHttpDataSourceFactory; it is a separate map from the OkGo HttpHeaders object built in
     * initHttpClient.
     */
    private Map<String, String> httpHeaders = new HashMap<>();

    /**
     * One listener is handed to all four engine cores, so each callback becomes a TVBusEvent named
     * after the callback and carrying the core's string; the event itself does not say which core
     * sent it.
     */
    private TVListener tvListener = new TVListener() {
        // Unlike the other callbacks, onInfo posts without writing to the log.
        @Override
        public void onInfo(String s) {
            EventBus.getDefault().post(new TVBusEvent("onInfo", s));
        }

        @Override
        public void onInited(String s) {
            logger.log("Application TVCore onInited... " + s);
            EventBus.getDefault().post(new TVBusEvent("onInited", s));
        }

        @Override
        public void onPrepared(String s) {
            logger.log("Application TVCore onPrepared... " + s);
            EventBus.getDefault().post(new TVBusEvent("onPrepared", s));
        }

        @Override
        public void onQuit(String s) {
            logger.log("Application TVCore onQuit... " + s);
            EventBus.getDefault().post(new TVBusEvent("onQuit", s));
        }

        @Override
        public void onStart(String s) {
            logger.log("Application TVCore onStart... " + s);
            EventBus.getDefault().post(new TVBusEvent("onStart", s));
        }

        @Override
        public void onStop(String s) {
            logger.log("Application TVCore onStop... " + s);
            EventBus.getDefault().post(new TVBusEvent("onStop", s));
        }
    };

    public static synchronized MyApplication getInstance() {
        return instance;
    }

    /**
     * The instance is stored before anything else, so code run during the remaining setup can
     * already reach this object through getInstance.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        // The app name string is passed as the channel argument, and analytics logging is switched
        // off right after initialisation.
        UMConfigure.init(this, getString(R.string.UM_APP_KEY), getString(R.string.app_name), 2, null);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        UMConfigure.setLogEnabled(false);

        videoApi = new VideoApi();

        AppInitializer.getInstance().init(this);

        DeviceUtils.init(this);

        ContextManager.getInstance().init(this);

        initImageLoader(this);
        initHttpClient();

        startServices();
    }

    /**
     * Builds one OkHttpClient for all OkGo requests. It logs full request and response bodies,
     * uses 60-second (60000 ms) read, write and connect timeouts, and keeps cookies only in
     * memory, so they are lost when the process ends. It also resolves hosts through AppDns, makes
     * no automatic retries, and adds a User-Agent header to every request.
     */
    private void initHttpClient() {
        // This local HttpHeaders shadows the httpHeaders field; nothing put here reaches the
        // ExoPlayer data source factories.
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("User-Agent", Constants.USER_AGENT);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
        loggingInterceptor.setColorLevel(Level.INFO);
        builder.addInterceptor(loggingInterceptor);

        builder.readTimeout(60000L, TimeUnit.MILLISECONDS);//全局的读取超时时间
        builder.writeTimeout(60000L, TimeUnit.MILLISECONDS);//全局的写入超时时间
        builder.connectTimeout(60000L, TimeUnit.MILLISECONDS);//全局的连接超时时间

        builder.cookieJar(new CookieJarImpl(new MemoryCookieStore()));

        builder.dns(new AppDns());

        OkGo okGo = OkGo.getInstance();
        okGo.init(this);
        okGo.setOkHttpClient(builder.build());
        okGo.setRetryCount(0);//全局的重试次数
        okGo.addCommonHeaders(httpHeaders);
    }

    private void startServices() {
        Intent liveServiceIntent = new Intent(this, LiveService.class);
        // On Android 8.0 (API 26) and later, a service started from the background must go through
        // startForegroundService, and LiveService then has to call startForeground within a few
        // seconds or the system raises an error.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            startForegroundService(liveServiceIntent);
        }else{
            startService(liveServiceIntent);
        }

        Intent socketServiceIntent = new Intent(this, SocketService.class);
        // SocketService is started with plain startService on every version.
        startService(socketServiceIntent);
    }

    // Codes that raise a state event on the first failed check
    private Boolean isStateErrorCode(int code){
        // For example, a ret_code of 212 gives true and 207 gives false; only the eight listed
        // values count.
        if (code == 201 || code == 202 || code == 203 || code == 204 || code == 205 || code == 206 || code == 212 || code == 216){
            return true;
        }
        return false;
    }

    /**
     * Five download threads serve tasks last-in-first-out, so the most recently requested image
     * loads first. Memory holds one size per image in a 10 MB LRU cache (10 * 1024 * 1024 =
     * 10,485,760 bytes), and disk files are named by MD5 hash under the aitv/imagecache cache
     * directory.
     */
    private void initImageLoader(Context context) {
        File imageCacheDir = StorageUtils.getOwnCacheDirectory(context, "aitv/imagecache");

        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);

        config.threadPoolSize(5);
        config.threadPriority(5);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.diskCache(new UnlimitedDiskCache(imageCacheDir));
        config.memoryCache(new LruMemoryCache(10 * 1024 * 1024));
        config.memoryCacheSize(10 * 1024 * 1024);
        config.memoryCacheSizePercentage(13);
        config.defaultDisplayImageOptions(DisplayImageOptions.createSimple());
        // Disk limits of 52,428,800 bytes (50 * 1024 * 1024) and 1000 files.
        config.diskCacheSize(50 * 1024 * 1024);
        config.diskCacheFileCount(1000);
        // The downloader uses a 5,000 ms connect timeout and a 20,000 ms read timeout.
        config.imageDownloader(new BaseImageDownloader(context, 5*1000, 20*1000));

        // Initialize ImageLoader with configuration.
        imageLoaderConfig = config.build();
        // ImageLoader is a process-wide singleton, so this configuration applies to every later
        // load through ImageLoader.getInstance().
        ImageLoader.getInstance().init(imageLoaderConfig);//全局初始化此配置
    }

    /**
     * The first core takes its domain suffix and auth URL from userInfo only when userInfo is set
     * and both values are non-empty; otherwise it uses built-in defaults, so calling this before
     * setUserInfo leaves it on the defaults. The other three cores always get fixed settings. Each
     * core receives a DNS-over-HTTPS option and the shared tvListener before its service is
     * started.
     */
    public void initTvbus(){
        logger.log("initTvbus....");
        if(this.userInfo != null && !TextUtils.isEmpty(this.userInfo.getDmSuffix()) && !TextUtils.isEmpty(this.userInfo.getAuthUrl())){
            logger.log("initTvbus.... userInfo.getDmSuffix()=" + this.userInfo.getDmSuffix());
            logger.log("initTvbus.... userInfo.getAuthUrl()=" + this.userInfo.getAuthUrl());
            getTvCore().setDomainSuffix(this.userInfo.getDmSuffix());
            getTvCore().setAuthUrl(this.userInfo.getAuthUrl());
        }else{
            getTvCore().setDomainSuffix(".live-one.example");
            getTvCore().setAuthUrl("https://auth1.example/v1/auth");
        }
        getTvCore().setOption("doh_url","https://dns.google/dns-query");
        getTvCore().setTVListener(tvListener);

        Intent intent = new Intent(this, TVService.class);
        startService(intent);

        logger.log("initTvbus....evpad");
        getTvP2pCore().setAuthUrl("https://auth2.example/v1/auth");
        // Unlike the third and fourth cores, which share a fixed username, the second core logs in
        // with the device ID from DeviceUtils.
        getTvP2pCore().setUsername(DeviceUtils.getDeviceId());
        getTvP2pCore().setPassword("com.fun.tv.go.north");
        getTvP2pCore().setOption("doh_url","https://dns.alidns.com/dns-query");
        getTvP2pCore().setTVListener(tvListener);

        Intent intent1 = new Intent(this, TVService1.class);
        startService(intent1);

        logger.log("initTvbus....vsee");
        getSp2pCore().setDomainSuffix(".stream-three.example");
        getSp2pCore().setAuthUrl("https://auth2.example/v2/auth");
        getSp2pCore().setUsername("02:00:00:00:00:00");
        getSp2pCore().setPassword("com.fun.tv.go.north");
        getSp2pCore().setOption("doh_url","https://dns.alidns.com/dns-query");
        getSp2pCore().setTVListener(tvListener);

        Intent intent2 = new Intent(this, TVService2.class);
        startService(intent2);

        logger.log("initTvbus....xiaoyun");
        getXyCore().setDomainSuffix(".stream-four.example");
        getXyCore().setAuthUrl("https://auth2.example/xy/auth");
        getXyCore().setUsername("02:00:00:00:00:00");
        getXyCore().setPassword("com.fun.tv.go.north");
        getXyCore().setOption("doh_url","https://dns.alidns.com/dns-query");
        getXyCore().setTVListener(tvListener);

        Intent intent3 = new Intent(this, XYService.class);
        startService(intent3);
    }

    /**
     * Drops userInfo and empties the session, live-category and retry maps and the four per-type
     * VOD caches. vodRecmdData, keywords and allLiveChannels are left untouched, and neither the
     * engine cores nor the state timer are stopped.
     */
    public void clearUserData(){
        this.userInfo = null;
        liveChannelsByCategory.clear();
        sessionValues.clear();
        liveCategories.clear();
        retryCounts.clear();

        vodCategoriesByType.clear();
        dramasByType.clear();
        pageCounts.clear();
        vodFilterDataByType.clear();
    }

    /**
     * Replaces the static keywords set for the whole process; the passed set is stored itself, so
     * later changes by the caller show up here.
     */
    public void setKeywords(Set<String> keywords) {
        this.keywords = keywords;
    }

    public void putVodFilterData(int type,VodFilterDataResp dataResp){
        vodFilterDataByType.put(type,dataResp);
    }

    public void putPageCount(int type,Integer count){
        pageCounts.put(type,count);
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setVodRecmdData(VodRecmdDataResp vodRecmdData) {
        this.vodRecmdData = vodRecmdData;
    }

    /**
     * Draws a text overlay in a system window near the top-right of the screen. The view is
     * created once and added to the WindowManager only on the first call, while windowManager is
     * still null. Later calls just replace the text, and the activity argument is then unused.
     */
    public void showFloatingText(Activity activity, String text){

        if(this.floatingTextView == null) {
            this.floatingTextView = new TextView(this);
            this.floatingTextView.setTextColor(getResources().getColor(R.color.colorWhite));
            this.floatingTextView.setTextSize(30);
            this.floatingTextView.setText("");
        }
        if(windowManager == null) {
            Point size = new Point();
            activity.getWindowManager().getDefaultDisplay().getSize(size);
            this.windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            lp.format = PixelFormat.RGBA_8888;
            // Not focusable and not touch-modal, so key and touch input outside the text still
            // reaches the activity below.
            lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            lp.gravity = Gravity.LEFT | Gravity.TOP;
            // x is the display width minus dimen_94_dp, measured from the left edge; for example,
            // with a 1920-pixel display and a dimension resolving to 141 px, the text starts at x
            // = 1779.
            lp.x = size.x - (int)activity.getResources().getDimension(R.dimen.dimen_94_dp);
            lp.y = (int)activity.getResources().getDimension(R.dimen.dimen_19_dp);
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            this.windowManager.addView(floatingTextView, lp);
        }
        if(this.floatingTextView != null){
            this.floatingTextView.setText(text);
        }
    }

    /**
     * Only clears the text; the overlay view stays attached, and the next showFloatingText call
     * reuses it.
     */
    public void hideFloatingText(){
        if(this.floatingTextView != null){
            this.floatingTextView.setText("");
        }
    }

    public synchronized VideoApi getVideoApi() {
        return videoApi;
    }

    /**
     * When no list is cached for the type, a new empty list is returned but not stored, so adding
     * to it does not change the cache.
     */
    public List<VodCateInfo> getVodCategories(int type) {
        if(vodCategoriesByType.get(type) == null) {
            return new ArrayList<>();
        }
        return vodCategoriesByType.get(type);
    }

    /**
     * The first list for a type is stored as the very object passed in, and later lists are
     * appended to it with addAll, so the caller's first list grows too. Example:
     * addVodCategories(1, a) then addVodCategories(1, b) leaves a holding a's items followed by
     * b's.
     */
    public void addVodCategories(int type, List<VodCateInfo> cates) {
        if(vodCategoriesByType.get(type) == null) {
            vodCategoriesByType.put(type,cates);
        }else{
            vodCategoriesByType.get(type).addAll(cates);
        }
    }

    public List<DramaInfo> getDramas(int type) {
        if(dramasByType.get(type) == null) {
            return new ArrayList<>();
        }
        return dramasByType.get(type);
    }

    /**
     * Same storing rule as addVodCategories: the first list passed for a type becomes the cached
     * list and receives later additions.
     */
    public void addDramas(int type, List<DramaInfo> dramas) {
        if(dramasByType.get(type) == null) {
            dramasByType.put(type,dramas);
        }else{
            dramasByType.get(type).addAll(dramas);
        }
    }

    public Set<String> getKeywords() {
        return keywords;
    }

    public VodFilterDataResp getVodFilterData(int type){
        return vodFilterDataByType.get(type);
    }

    /**
     * Returns 0 for a type with no stored count, including after clearUserData has emptied the
     * map.
     */
    public Integer getPageCount(int type){
        if(pageCounts.get(type) == null) {
            return 0;
        } else {
            return pageCounts.get(type);
        }
    }

    /**
     * A new factory is built on each call; it wraps the HTTP factory, so non-HTTP URIs such as
     * local files can also be read.
     */
    public DataSource.Factory getDataSourceFactory() {
        return new DefaultDataSourceFactory(this, getHttpDataSourceFactory());
    }

    public HttpDataSource.Factory getHttpDataSourceFactory() {
        return new DefaultHttpDataSource.Factory().setDefaultRequestProperties(httpHeaders);
    }

    /**
     * Fetches the library singleton on first use, or again after stopServices has cleared the
     * field.
     */
    public TVCore getTvCore(){
        if(tvCore == null){
            tvCore = TVCore.getInstance();
        }
        return tvCore;
    }

    public TVP2p1 getTvP2pCore(){
        if(tvP2pCore == null){
            tvP2pCore = TVP2p1.getInstance();
        }
        return tvP2pCore;
    }

    public SP2p00 getSp2pCore(){
        if(sp2pCore == null){
            sp2pCore = SP2p00.getInstance();
        }
        return sp2pCore;
    }

    public XYCore getXyCore(){
        if(xyCore == null){
            xyCore = XYCore.getInstance();
        }
        return xyCore;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public VodRecmdDataResp getVodRecmdData() {
        return vodRecmdData;
    }

    /**
     * Schedules a state check that first runs after one stateCheckInterval and then repeats at
     * that interval.
     */
    public void startStateTimer(){
        if(this.timer == null){
            this.timer = new Timer();
            logger.log("new Timer()......");
        }
        logger.log("new TimerTask()......");
        this.timerTask = new TimerTask() {
            @Override
            public void run() {
                logger.log("TimerTask run......");
                // A ret_code of 0 resets the counter and returns. Any other value below 201,
                // negatives included, adds one; a code listed in isStateErrorCode sets it straight
                // to 2; other codes leave it unchanged. Example: two successive ret_code 5 results
                // take the count 0 → 1 → 2 and the second run posts the event, while a single 212
                // result posts at once.
                UserResp userResp = getVideoApi().b();
                if(userResp.getRet_code() == 0) {
                    stateErrorCount = 0;
                    return;
                } else if(userResp.getRet_code() < 201 ){
                    stateErrorCount = stateErrorCount + 1;
                } else {
                    if(isStateErrorCode(userResp.getRet_code())){
                        stateErrorCount = 2;
                    }
                }
                logger.log("TimerTask stateErrorCount......" + stateErrorCount);
                // Posts only when the count equals 2 after this run, carrying -1 and the ret_code
                // that caused it.
                if(stateErrorCount == 2){
                    EventBus.getDefault().post(new StateEvent(-1,userResp.getRet_code()));
                }
            }
        };
        timer.schedule(timerTask, stateCheckInterval, stateCheckInterval);
    }

    /**
     * Stops the two services started in onCreate and the four engine services started by
     * initTvbus, then drops the cached core references; the state timer is not cancelled here.
     */
    public void stopServices(){
        Intent liveServiceIntent = new Intent(this, LiveService.class);
        stopService(liveServiceIntent);

        Intent socketServiceIntent = new Intent(this, SocketService.class);
        stopService(socketServiceIntent);

        Intent intent = new Intent(this, TVService.class);
        stopService(intent);

        Intent intent1 = new Intent(this, TVService1.class);
        stopService(intent1);

        Intent intent2 = new Intent(this, TVService2.class);
        stopService(intent2);

        Intent intent3 = new Intent(this, XYService.class);
        stopService(intent3);

        // Nulling only drops this object's references; the getters will fetch each core from its
        // getInstance again.
        if(tvCore != null){
            this.tvCore = null;
        }

        if(tvP2pCore != null){
            this.tvP2pCore = null;
        }

        if(sp2pCore != null){
            this.sp2pCore = null;
        }

        if(xyCore != null){
            this.xyCore = null;
        }
    }
}
