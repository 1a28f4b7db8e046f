package com.draviria.mobile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import io.reactivex.plugins.RxJavaPlugins;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;
import stubserver.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: the app runs under Robolectric against one stub server on 127.0.0.1 (the app's server
 * setting points at it), the way the start command runs it. A step is done when the main looper is idle and
 * no background request that it started is still running.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {

    protected static final StubServer SERVER = AppTestRunner.SERVER;

    @Before
    public void countBackgroundTasks() {
        RxJavaPlugins.setScheduleHandler(task -> {
            RUNNING.incrementAndGet();
            return () -> {
                try {
                    task.run();
                } finally {
                    RUNNING.decrementAndGet();
                }
            };
        });
    }

    /**
     * What the host does between two runs of the app: a new process. FileProvider keeps its roots in a static
     * cache, which would point at an earlier test's app directories; and an exception left on a background
     * thread by an earlier test must not end the test JVM through the crash reporter's handler.
     */
    @Before
    public void freshProcessState() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
    }

    /** The tasks handed to RxJava's schedulers that have not finished, so that {@link #idle()} can wait for them. */
    private static final AtomicInteger RUNNING = new AtomicInteger();

    /** Runs the main looper until it and the background requests it started are done. */
    protected static void idle() {
        long end = System.currentTimeMillis() + 15000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (RUNNING.get() <= 0 && shadowOf(Looper.getMainLooper()).isIdle()) return;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Starts the activity that {@code from} started last, with its intent. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        org.junit.Assert.assertEquals(expected.getName(), next.getComponent().getClassName());
        return start(expected, next);
    }

    protected static void type(Activity a, int id, String text) {
        View v = a.findViewById(id);
        if (v instanceof TextInputLayout) v = ((TextInputLayout) v).getEditText();
        ((TextView) v).setText(text);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Logs in through the login screen, as a user does, and returns the main menu it opens. */
    protected static mainMenuScreen login() {
        loginScreen login = start(loginScreen.class);
        type(login, R.id.etLoginUsername, StubServer.DEMO_USER);
        type(login, R.id.etLoginPassword, StubServer.DEMO_PASSWORD);
        click(login, R.id.btLogin);
        return follow(login, mainMenuScreen.class);
    }
}
