/*
 * A test helper on the default EventBus that keeps TVBusEvent and StateEvent posts in arrival
 * order; tests must call close, or later tests keep filling its lists. idle advances Robolectric's
 * main looper clock by one simulated second in ten 100 ms steps, draining the looper at each step.
 */
package com.lanvelor;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.lanvelor.model.StateEvent;
import com.lanvelor.model.TVBusEvent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/** Collects what the app posts on the event bus, and runs the main looper with the clock. */
public class Events {
    public final List<TVBusEvent> tvbus = new ArrayList<>();
    public final List<StateEvent> states = new ArrayList<>();

    public static Events listen() {
        Events events = new Events();
        EventBus.getDefault().register(events);
        return events;
    }

    public void close() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onTvBus(TVBusEvent event) {
        tvbus.add(event);
    }

    @Subscribe
    public void onState(StateEvent event) {
        states.add(event);
    }

    public long count(String event) {
        // Gives how many tvbus events had the given name, such as 2 after two onPrepared posts.
        return tvbus.stream().filter(e -> e.event.equals(event)).count();
    }

    /** ExoPlayer's playback thread moves only with Robolectric's clock. */
    public static void idle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
