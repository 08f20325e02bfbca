/*
 * Base for tests that run the app end to end. Before each test it clears FileProvider's cached
 * roots, starts RewardsServer on the example data, and creates and opens the database through
 * DataHelper1. After each test it stops that server and any failing one. signIn sets activity,
 * which open, current and pressBack then use. settle drains the AsyncTasks and the main looper
 * between steps.
 */
package com.zenvirex.www.eatandearn_r;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import rewards.RewardsServer;

/**
 * Runs the app as a user does: the stand-in server on 127.0.0.1 with the example data, the
 * database the splash makes, sign-in through RegEntry_r, then the screens inside Activity123_r.
 */
public abstract class AppTestSupport {

    /**
     * Subclasses may replace it with another started server, and whichever is current is stopped
     * after the test.
     */
    protected RewardsServer server;
    protected DataHelper1 dh;
    protected Activity123_r activity;
    /**
     * Set only by serverAnswers, so it stays null in other tests and stopServer skips it.
     */
    private HttpServer failing;

    @Before
    public void startServerAndDatabase() throws Exception {
        // FileProvider keeps the roots it read in a static map, but each test has its own external
        // storage directory: forget them so a camera file is found under this test's.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Port 0 leaves the port choice to the system, and server.url() reports the address in
        // use.
        server = RewardsServer.start(0, "stubs/server/data/example.json");
        dh = new DataHelper1(RuntimeEnvironment.getApplication());
        dh.createDataBase();
        dh.openDataBase();
    }

    @After
    public void stopServer() {
        server.stop();
        if (failing != null) {
            failing.stop(0);
        }
    }

    /** Points the app at a server that answers every request with this status. */
    protected void serverAnswers(final int status) throws Exception {
        failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", ex -> {
            // A length of -1 sends the status with no body.
            ex.sendResponseHeaders(status, -1);
            ex.close();
        });
        failing.start();
        // Writes the failing server's chosen port into the ITPARM connection row, so later
        // requests go there.
        dh.ExecStatement("UPDATE ITPARM SET PMMEMO = 'http://127.0.0.1:" + failing.getAddress().getPort()
                + "' WHERE PMHARD = 'CONN' AND PMSOFT = 'USER'");
    }

    /** Signs in through RegEntry_r and opens the main activity the way the sign-in does. */
    protected Activity123_r signIn(String userCode) throws Exception {
        RegEntry_r reg = Robolectric.buildActivity(RegEntry_r.class).setup().get();
        ((EditText) reg.findViewById(R.id.txtUserName)).setText(userCode);
        ((EditText) reg.findViewById(R.id.txtURL)).setText(server.url());
        reg.findViewById(R.id.btnLogin).performClick();
        Intent next = shadowOf(reg).getNextStartedActivity();
        // Fails at once if login started something other than Activity123_r.
        assertEquals(Activity123_r.class.getName(), next.getComponent().getClassName());
        activity = Robolectric.buildActivity(Activity123_r.class, next).setup().get();
        settle();
        return activity;
    }

    /** Replaces frame_container with the fragment, as the screens open each other. */
    protected <T extends Fragment> T open(T fragment, Bundle args) throws Exception {
        fragment.setArguments(args);
        // commitNow attaches the fragment before settle, so its view and tasks exist when the
        // caller looks.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commitNow();
        settle();
        return fragment;
    }

    protected Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** Presses Back on the current screen's view, where the screens listen for it. */
    protected void pressBack() throws Exception {
        // ACTION_UP is the action the screens' key listeners act on, as TransDet_r's does.
        current().getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    /** Lets the screens' AsyncTasks finish and runs what they post back on the main thread. */
    protected void settle() throws Exception {
        // Work posted back to the main thread can queue new tasks, so this repeats six rounds. In
        // each round, a marker task on the serial executor means every task queued before it has
        // finished, and then the looper is idled. The await result is ignored, so a 20-second
        // timeout just goes on.
        for (int round = 0; round < 6; round++) {
            final CountDownLatch done = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                public void run() {
                    done.countDown();
                }
            });
            done.await(20, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Takes key and value pairs: args("A", "1", "B", "2") puts A=1 and B=2. An odd count throws at
     * i + 1.
     */
    protected static Bundle args(String... keysAndValues) {
        Bundle b = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            b.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return b;
    }
}
