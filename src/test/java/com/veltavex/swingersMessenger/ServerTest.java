package com.veltavex.swingersMessenger;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.veltavex.swingersMessenger.activity.Api;
import com.veltavex.swingersMessenger.activity.App;
import com.veltavex.swingersMessenger.activity.MainActivity;

import java.net.URI;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import apiserver.StubServer;

/**
 * Runs each test against a fresh stub server, signed in as its user 1.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // Listens on the port of api_url, so the app's Retrofit reaches it unchanged.
        server = new StubServer(URI.create(App.getInstance().getString(R.string.api_url)).getPort());
        // Each test starts signed in as "1", whatever an earlier test stored.
        App.getInstance().getSession().setUserid("1");
        // Glide outlives a test, with jobs waiting on a main looper that the next test empties.
        ReflectionHelpers.callStaticMethod(Glide.class, "tearDown");
        // The cached application manager is dropped too, so the next Glide request builds one for
        // this test.
        ReflectionHelpers.setField(RequestManagerRetriever.get(), "applicationManager", null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, where the server's answers arrive, until the condition holds. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // The condition is checked first, so one that already holds returns at once; otherwise it
        // idles every 20 ms and fails after 10 s.
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper until every call to the server has had its answer handled. */
    public static void settle() throws Exception {
        // Api sets no client, so Retrofit's call factory is its own OkHttpClient, whose dispatcher
        // counts the calls.
        final Dispatcher calls = ((OkHttpClient) Api.getRetrofit().callFactory()).dispatcher();
        idleUntil(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        // One more pass, for callbacks posted after the last call left the dispatcher.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app on the given page, for the member in userid, or the signed-in user when null. */
    public static MainActivity main(String userid, int page) {
        Intent intent = new Intent(App.getInstance(), MainActivity.class);
        if (userid != null) {
            intent.putExtra("userid", userid);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(page);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static <T> T fragment(FragmentActivity activity, Class<T> type) {
        // Only fragments the manager holds are seen; the pager keeps those next to the current
        // page.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type + " is not shown");
    }

    /** A pull to refresh, as the layout hands it to its listener. */
    public static void pull(SwipeRefreshLayout layout) {
        // Reads the layout's private listener field, so it depends on that field name in the
        // support library.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
    }
}
