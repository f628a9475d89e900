package com.brisazo.professional.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.brisazo.professional.Business.ApplicationController;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import backend.Backend;
import backend.store.Professionals;
import backend.store.Sessions;
import brisazo.storage.AppPrefs;
import brisazo.storage.ProfileStore;
import brisazo.storage.ServerStore;

/**
 * Base of the app's tests: the backend stand-in runs for the whole test class and the app's
 * apiServer setting points at it. Robolectric creates the app's ApplicationController (the
 * manifest names it) for each test. Volley answers come from real network threads through the main
 * looper, so a test runs the looper until what it waits for is there.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    /**
     * Each step moves the looper clock 10 ms and sleeps 10 ms, so a post delayed 500 ms runs after
     * about 50 steps.
     */
    private static final long STEP_MS = 10;

    /** The backend stand-in; tests seed it through its stores ({@code backend.store(..)}). */
    protected static Backend backend;

    /**
     * Null until the first launch. back() needs below to be non-empty, because ArrayDeque.pop
     * throws NoSuchElementException on an empty deque.
     */
    private ActivityController<? extends Activity> current;
    /** The activities under the shown one, the last shown on top; back() returns to them. */
    private final Deque<ActivityController<? extends Activity>> below = new ArrayDeque<>();
    /** The app's Volley requests queued and not yet finished (answer or error delivered on the main looper). */
    private final AtomicInteger requestsOut = new AtomicInteger();

    @BeforeClass
    public static void startBackend() throws IOException {
        backend = Backend.start(0);
        System.setProperty("apiServer", backend.url());
    }

    @AfterClass
    public static void stopBackend() {
        System.clearProperty("apiServer");
        backend.stop();
    }

    /**
     * Static state that outlives a test: ButterKnife's click listeners ignore clicks until a post of
     * the last click has run, and a test that ended before it ran must not leave the next one's
     * clicks ignored.
     */
    @Before
    public void enableClicks() throws ReflectiveOperationException {
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // The receiver is null because the field is static; true lets this test's first click
        // through.
        enabled.setBoolean(null, true);
        // FileProvider keeps the roots it read in a static cache; each test has its own files directory.
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // VolleyRequests keeps its ImageLoader in a static, which a new process starts without. An
        // earlier test's is bound to that test's request queue, and holds any answers it batched for
        // a delivering post that went with that test's looper: it would deliver no image again.
        java.lang.reflect.Field images = brisazo.network.VolleyRequests.class.getDeclaredField("imageLoader");
        images.setAccessible(true);
        images.set(null, null);
    }

    @Before
    public void countRequests() {
        // The listener can be called on the thread that adds a request and on Volley's dispatcher
        // threads, hence the AtomicInteger; other events are ignored.
        ApplicationController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                requestsOut.incrementAndGet();
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                requestsOut.decrementAndGet();
            }
        });
    }

    /** True when each request the app sent has had its answer (or error) handed to its listener. */
    public boolean answered() {
        return requestsOut.get() == 0;
    }

    /**
     * Runs the main looper, its clock kept in step with real time (so delayed posts run too),
     * until the condition holds; false if it still does not after timeoutMs.
     */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) {
        // The condition is checked only after a step, so at least one step always runs; with
        // timeoutMs 0, one step runs and then the condition decides.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            step();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
        }
    }

    /**
     * A professional signed in on this phone as a login leaves it: an account and a session in the
     * backend, the session, profile id and flags stored in the app, documents verified.
     */
    public static Professionals.Professional signIn() {
        Professionals.Professional professional = backend.store(Professionals.class).add();
        professional.documentVerificationStatus = 1;
        Sessions.Session session = backend.store(Sessions.class).issue(professional.id);
        Context context = RuntimeEnvironment.getApplication();
        // The cookie and the ids below all come from the session issued above, so what the app
        // stores matches what the backend holds.
        ServerStore.getInstance().setCookie(context, Sessions.COOKIE + "=" + session.cookie + ";");
        Map<String, String> ids = new HashMap<>();
        ids.put("Id1", session.id1);
        ids.put("Id2", session.id2);
        ids.put("Id3", session.id3);
        ids.put("SRToken", session.srToken);
        ServerStore.getInstance().saveIds(context, ids);
        ProfileStore.getInstance().setId(context, professional.id);
        AppPrefs.getInstance().setLoggedIn(context, true);
        AppPrefs.getInstance().setDocumentVerificationStatus(context, 1);
        return professional;
    }

    /** Launches the app, waits for the dashboard and picks the item of its drawer; returns the screen it opens. */
    public Activity openFromDrawer(int item) {
        launchApp();
        // Precondition: settling after launch must end on the dashboard, whose layout holds
        // navDashboard.
        Activity dashboard = settle(1000, 60000);
        ((android.support.design.widget.NavigationView) dashboard.findViewById(com.brisazo.professional.R.id.navDashboard))
                .getMenu().performIdentifierAction(item, 0);
        // performIdentifierAction runs the item's action as a tap would, without opening the
        // drawer; this settle follows the screen it starts.
        return settle(1000, 30000);
    }

    /** Launches the app as the phone's launcher does: the manifest's MAIN/LAUNCHER activity. */
    public Activity launchApp() {
        Application app = RuntimeEnvironment.getApplication();
        return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * Creates and shows the activity the intent names; the one shown before it is paused, then
     * stopped (and destroyed if it is finishing), as on the phone.
     */
    public Activity launch(Intent intent) {
        // The order follows Android's: the old activity is paused, the new one is created, started
        // and resumed by setup(), and only then is the old one stopped.
        ActivityController<? extends Activity> previous = current;
        if (previous != null) {
            previous.pause();
        }
        try {
            // The class comes from the Intent's component, so an implicit Intent, whose
            // getComponent() is null, fails here instead of being resolved.
            current = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (previous != null) {
            previous.stop();
            // Checked after stop: an activity that called finish(), for example when it started
            // the next one, is destroyed instead of kept for back().
            if (previous.get().isFinishing()) {
                previous.destroy();
            } else {
                below.push(previous);
            }
        }
        return current.get();
    }

    /**
     * Leaves the shown activity as the phone does when it finishes (or back is pressed): it is
     * paused, stopped and destroyed, and the one under it is shown again. Returns that one.
     */
    public Activity back() {
        // No result reaches the activity shown again: onActivityResult is not called here.
        current.pause().stop().destroy();
        current = below.pop();
        // restart() runs onRestart and onStart before resume(), as when a stopped activity
        // returns.
        current.restart().resume();
        return current.get();
    }

    /**
     * Runs the app until it settles: runs the main looper and launches each activity of the app
     * that it starts, until for quietMs no activity was started and the backend got no request, or
     * timeoutMs passed. Returns the activity shown last (null if none).
     */
    public Activity settle(long quietMs, long timeoutMs) {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + timeoutMs;
        // A launch, any other started Intent or a change in the backend's request count resets
        // quietSince. With quietMs 1000, the loop ends after one full second with none of these.
        long quietSince = System.currentTimeMillis();
        long requests = backend.requestCount();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < quietMs) {
            step();
            // getNextStartedActivity removes the oldest Intent the app started, so each is handled
            // once; two started in one step are handled on consecutive steps.
            Intent next = shadowOf(app).getNextStartedActivity();
            // Only Intents naming a component of this package are launched. An Intent for another
            // app is not shown but still resets the quiet time.
            if (next != null && next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
                launch(next);
                quietSince = System.currentTimeMillis();
            } else if (next != null || backend.requestCount() != requests) {
                requests = backend.requestCount();
                quietSince = System.currentTimeMillis();
            }
        }
        return current == null ? null : current.get();
    }

    /** The texts (or, for empty fields, hints) of the shown TextViews under the view, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        // isShown() is false when the view or any ancestor is not visible or not attached, so a
        // hidden subtree adds nothing.
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // An EditText is a TextView, so an empty field contributes its hint; if both text and
            // hint are empty, it adds nothing.
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Runs the main looper one task at a time until the condition holds (or timeoutMs passed), and
     * returns each value the supplier gives after a task when it differs from the last one kept:
     * what a view showed, step by step.
     */
    public static <T> List<T> watch(Supplier<T> value, BooleanSupplier until, long timeoutMs) {
        List<T> seen = new ArrayList<>();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + timeoutMs;
        // The condition is checked before every task, so a condition that already holds gives an
        // empty list.
        while (!until.getAsBoolean() && System.currentTimeMillis() < end) {
            // With no task due, step() moves the clock and lets network threads deliver; otherwise
            // exactly one task runs, so each change can be seen.
            if (looper.isIdle()) {
                step();
            } else {
                looper.runOneTask();
            }
            T now = value.get();
            // Values are kept only when they differ from the last kept one, and nulls are skipped:
            // A, A, null, B, A gives [A, B, A].
            if (now != null && (seen.isEmpty() || !now.equals(seen.get(seen.size() - 1)))) {
                seen.add(now);
            }
        }
        return seen;
    }

    private static void step() {
        // idleFor runs every main-looper task due in the next 10 ms of looper time; the sleep then
        // gives network threads real time to post.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
        try {
            Thread.sleep(STEP_MS);
        } catch (InterruptedException e) {
            // The interrupt is restored, not thrown, so the caller's loop goes on and its own
            // timeout ends it.
            Thread.currentThread().interrupt();
        }
    }
}
