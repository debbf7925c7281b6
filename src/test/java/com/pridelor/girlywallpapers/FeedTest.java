package com.pridelor.girlywallpapers;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.pridelor.girlywallpapers.activities.ActivitySlideImage;
import com.pridelor.girlywallpapers.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import wallpaperserver.WallpaperServer;

/**
 * Base of the tests: the app's fixed feed and image hosts reach the server stand-in on this machine
 * through the JVM's proxy settings.
 */
public abstract class FeedTest {
    protected WallpaperServer server;

    @Before
    public void startServer() throws IOException {
        server = new WallpaperServer(0, Paths.get("stubs/server/data").toAbsolutePath());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.start()));
    }

    @After
    public void stopServer() {
        Glide.tearDown();
        server.stop();
    }

    /** Points the proxy at a closed port, so every request fails; gives the port it pointed at. */
    public static String failRequests() throws IOException {
        String port = System.getProperty("http.proxyPort");
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        return port;
    }

    /** The fragment of the main screen's tab of that title; select() selects that tab. */
    public static Fragment tab(MainActivity main, String title) {
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position(main, title));
    }

    public static void select(MainActivity main, String title) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(position(main, title)).select();
    }

    private static int position(MainActivity main, String title) {
        TabLayout tabs = main.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (tabs.getTabAt(i).getText().toString().equals(title)) {
                return i;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** Taps the wallpaper at that position of the Latest grid, once its thumbnail loaded. */
    public static ActivityController<ActivitySlideImage> openFromLatest(ActivityController<MainActivity> main, int position) {
        RecyclerView grid = main.get().findViewById(R.id.latest_grid);
        waitUntil(() -> grid.findViewHolderForAdapterPosition(position) != null
                && grid.findViewHolderForAdapterPosition(position).itemView.hasOnClickListeners());
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        main.pause();
        return Robolectric.buildActivity(ActivitySlideImage.class, intent).setup();
    }

    /** Runs the main looper, while background loads go on, until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
