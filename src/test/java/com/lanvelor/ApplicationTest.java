/*
 * Robolectric tests of MyApplication as the process sets it up: asset loading and service start,
 * tvbus engine settings, the periodic state check, the floating channel text, session caches and
 * the headers on player downloads. Each test uses the real application object, and an Events
 * collector records what is posted on the bus.
 */
package com.lanvelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.lanvelor.application.MyApplication;
import com.lanvelor.jni.VideoApi;
import com.lanvelor.model.DramaInfo;
import com.lanvelor.model.UserInfo;
import com.lanvelor.model.VodCateInfo;
import com.lanvelor.model.VodFilterDataResp;
import com.lanvelor.model.VodRecmdDataResp;
import com.lanvelor.service.LiveService;
import com.data.service.SocketService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;
import com.tvbus.engine.SP2p00;
import com.tvbus.engine.TVCore;
import com.tvbus.engine.TVP2p1;
import com.tvbus.engine.TVService;
import com.tvbus.engine.TVService1;
import com.tvbus.engine.TVService2;
import com.tvbus.engine.XYCore;
import com.tvbus.engine.XYService;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {
    /**
     * Robolectric creates the application and runs its onCreate before each test, so channels are
     * already loaded and services already started.
     */
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance per test, so each test collects only the events posted during it.
     */
    private final Events events = Events.listen();

    @After
    public void tearDown() {
        events.close();
        // Restores the return code the state tests begin from, so a code set by one test does not
        // carry into the next.
        VideoApi.setRetCode(-1);
    }

    private String nextStartedService() {
        // Each call takes the next started service in start order, so callers must take, and may
        // ignore, the ones they do not check.
        return shadowOf(app).getNextStartedService().getComponent().getClassName();
    }

    @Test
    public void startSetsUpTheAppAndStartsItsServices() {
        assertTrue(ImageLoader.getInstance().isInited());
        // The counts and path depend on the channels.json the test assets bundle; index 3 follows
        // file order across categories.
        assertEquals(3, MyApplication.liveCategories.size());
        assertEquals(4, MyApplication.liveChannelsByCategory.get(2).size());
        assertEquals(7, MyApplication.allLiveChannels.size());
        assertEquals("tvbus://music.stream-two.example/hits", MyApplication.allLiveChannels.get(3).getUrl().get(0).getPath());
        // LiveService is started before SocketService.
        assertEquals(LiveService.class.getName(), nextStartedService());
        assertEquals(SocketService.class.getName(), nextStartedService());
        // Building the service runs its onCreate, which must post the foreground notification.
        assertNotNull(shadowOf(Robolectric.setupService(LiveService.class)).getLastForegroundNotification());
    }

    @Test
    public void initTvbusConfiguresTheFourEnginesAndStartsTheirServices() {
        app.initTvbus();
        // Each engine holds its own settings map, read here by key; these are the values used when
        // no user info is set.
        assertEquals(".live-one.example", TVCore.getInstance().settings.get("domain_suffix"));
        assertEquals("https://auth1.example/v1/auth", TVCore.getInstance().settings.get("auth_url"));
        assertEquals("https://dns.alidns.com/dns-query", TVP2p1.getInstance().settings.get("doh_url"));
        assertEquals("com.fun.tv.go.north", SP2p00.getInstance().settings.get("password"));
        assertEquals(".stream-four.example", XYCore.getInstance().settings.get("domain_suffix"));
        // Takes LiveService and SocketService, started by the application, before the four engine
        // services.
        nextStartedService();
        nextStartedService();
        // The engine services start in this fixed order.
        for (Class<?> service : Arrays.asList(TVService.class, TVService1.class, TVService2.class, XYService.class)) {
            assertEquals(service.getName(), nextStartedService());
        }
        // A created service inits its engine, which reports through the shared listener.
        Robolectric.setupService(TVService.class);
        // Runs the main looper so the engine's posted event reaches the collector.
        Events.idle();
        // The first recorded event carries the JSON result the engine reported from init.
        assertEquals("{\"tvcore\":0}", events.tvbus.get(0).result);

        // A user suffix with an empty auth url leaves the defaults in place; only with both values
        // set do both replace them.
        app.setUserInfo(new UserInfo(".user.example", ""));
        app.initTvbus();
        assertEquals(".live-one.example", TVCore.getInstance().settings.get("domain_suffix"));
        app.setUserInfo(new UserInfo(".user.example", "https://user.example/auth"));
        app.initTvbus();
        assertEquals(".user.example", TVCore.getInstance().settings.get("domain_suffix"));
        assertEquals("https://user.example/auth", TVCore.getInstance().settings.get("auth_url"));
    }

    /**
     * Starts the timer and takes its task by reflection so tests run checks one at a time; this
     * depends on the field being named timerTask.
     */
    private TimerTask stateTask() throws Exception {
        app.startStateTimer();
        Field field = MyApplication.class.getDeclaredField("timerTask");
        field.setAccessible(true);
        return (TimerTask) field.get(app);
    }

    @Test
    public void stateCheckPostsAnEventOnTheSecondFailure() throws Exception {
        TimerTask check = stateTask();
        check.run();
        assertTrue(events.states.isEmpty());
        check.run();
        assertEquals(-1, events.states.get(0).code);
    }

    @Test
    public void stateCheckRules() throws Exception {
        // Trace: three -1 runs post once, at the second; 0 resets the count; 207 then posts
        // nothing; 205 posts at once; a later 207 posts because the count stays at 2.
        TimerTask check = stateTask();
        check.run();
        check.run();
        check.run();
        assertEquals("a third plain failure posts nothing", 1, events.states.size());
        VideoApi.setRetCode(0);
        check.run();
        VideoApi.setRetCode(207);
        check.run();
        assertEquals("an unlisted code from 201 leaves the count at 0", 1, events.states.size());
        VideoApi.setRetCode(205);
        check.run();
        assertEquals(205, events.states.get(1).code);
        VideoApi.setRetCode(207);
        check.run();
        assertEquals("an unlisted code keeps the count at 2", 207, events.states.get(2).code);
    }

    @Test
    public void floatingTextIsOneWindowAtTheTopRight() {
        // A real activity supplies the display width and resources used to place the text.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        app.showFloatingText(activity, "CH 5");
        // Showing twice must reuse the one window view and only replace its text.
        app.showFloatingText(activity, "CH 6");
        List<View> views = ((ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        TextView text = (TextView) views.get(views.size() - 1);
        // A frequency of 1 shows the view was added to the window manager once, not once per call.
        assertEquals(1, Collections.frequency(views, text));
        assertEquals("CH 6", text.getText().toString());
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) text.getLayoutParams();
        assertEquals(Gravity.LEFT | Gravity.TOP, lp.gravity);
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        // With LEFT and TOP gravity x counts from the left edge, so right alignment is the display
        // width minus the dimen_94_dp size.
        assertEquals(width - (int) activity.getResources().getDimension(R.dimen.dimen_94_dp), lp.x);
        app.hideFloatingText();
        // Hiding empties the text rather than leaving the last channel shown.
        assertEquals("", text.getText().toString());
    }

    @Test
    public void sessionCachesAndClearUserData() {
        VodCateInfo news = new VodCateInfo();
        VodCateInfo drama = new VodCateInfo();
        app.addVodCategories(1, new ArrayList<>(Collections.singletonList(news)));
        // Categories append under one key: the second call adds drama after news under key 1.
        app.addVodCategories(1, Collections.singletonList(drama));
        assertEquals(Arrays.asList(news, drama), app.getVodCategories(1));
        app.addDramas(2, new ArrayList<>(Collections.singletonList(new DramaInfo())));
        assertEquals(1, app.getDramas(2).size());
        // An unset page count reads as 0, not null.
        assertEquals(0, (int) app.getPageCount(1));
        app.putPageCount(1, 9);
        VodFilterDataResp filter = new VodFilterDataResp();
        app.putVodFilterData(1, filter);
        VodRecmdDataResp recommended = new VodRecmdDataResp();
        app.setVodRecmdData(recommended);
        app.setKeywords(Collections.singleton("news"));
        app.setUserInfo(new UserInfo(".user.example", "https://user.example/auth"));
        assertEquals(9, (int) app.getPageCount(1));
        assertEquals(filter, app.getVodFilterData(1));

        // clearUserData drops the user, the VOD caches, page counts, filters and the category
        // structures, while keywords and recommendation data survive.
        app.clearUserData();
        assertNull(app.getUserInfo());
        assertTrue(app.getVodCategories(1).isEmpty());
        assertTrue(app.getDramas(2).isEmpty());
        assertEquals(0, (int) app.getPageCount(1));
        assertNull(app.getVodFilterData(1));
        assertTrue(MyApplication.liveCategories.isEmpty());
        assertTrue(MyApplication.liveChannelsByCategory.isEmpty());
        // Still 7: the flat channel list is outside what clearUserData clears, although the
        // category map is emptied.
        assertEquals(7, MyApplication.allLiveChannels.size());
        assertEquals(Collections.singleton("news"), app.getKeywords());
        assertEquals(recommended, app.getVodRecmdData());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void dataSourcesSendTheAppsHeaders() throws Exception {
        // Puts a header straight into the app's private header map by field name, so renaming the
        // field breaks the test.
        Field field = MyApplication.class.getDeclaredField("httpHeaders");
        field.setAccessible(true);
        ((Map<String, String>) field.get(app)).put("X-Session", "abc");
        // Port 0 lets the system choose a free port, read back later from server.getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        List<String> seen = new ArrayList<>();
        // Records the header on each request and answers with a short body.
        server.createContext("/", exchange -> {
            seen.add(exchange.getRequestHeaders().getFirst("X-Session"));
            byte[] body = "segment".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // A data source from the app's factory must send every header in that map.
            DataSource source = app.getDataSourceFactory().createDataSource();
            source.open(new DataSpec(Uri.parse("http://" + InetAddress.getLoopbackAddress().getHostAddress()
                    + ":" + server.getAddress().getPort() + "/live.ts")));
            byte[] buffer = new byte[16];
            // One read into a 16-byte buffer is enough for the 7-byte body.
            int read = source.read(buffer, 0, buffer.length);
            source.close();
            assertEquals("segment", new String(buffer, 0, read, StandardCharsets.UTF_8));
            // Exactly one request arrived, and it carried the added header.
            assertEquals(Collections.singletonList("abc"), seen);
        } finally {
            // Stopped in finally so a failed assertion does not leave the server bound to its
            // port.
            server.stop(0);
        }
    }
}
