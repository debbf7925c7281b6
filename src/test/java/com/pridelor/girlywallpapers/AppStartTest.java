/*
 * Starts the app the way the launcher does and checks that the splash screen hands over to the
 * main screen after one second of looper time, with the Latest tab first and selected. FeedTest's
 * local server answers the main screen's feed, and waitUntil keeps the looper running until the
 * grid has an adapter. The print helpers walk a screen's view tree and write its visible texts,
 * list sizes and tabs to standard output, one line each, so a run shows what each screen
 * displayed.
 */
package com.pridelor.girlywallpapers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pridelor.girlywallpapers.activities.ActivitySplash;
import com.pridelor.girlywallpapers.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends FeedTest {

    @Test
    public void launcherShowsSplashThenMainWithItsTabs() {
        // The intent comes from the manifest's launcher entry, so the assertion below checks which
        // activity the manifest makes the entry point.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.pridelor.girlywallpapers");
        assertEquals(ActivitySplash.class.getName(), launch.getComponent().getClassName());
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class, launch).setup().get();

        print(splash);
        // peekNextStartedActivity leaves the queue untouched; right after setup the splash is
        // expected to have started nothing yet.
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());
        // Advances the paused main looper's clock by one second, running posts due by then; if the
        // splash waited longer, next would be null and the next line would throw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Building from the splash's own intent passes any extras it set on to MainActivity, as on
        // a device.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView latest = main.findViewById(R.id.latest_grid);
        // waitUntil idles the main looper in 10 ms steps until the grid has an adapter, and fails
        // after twenty seconds.
        waitUntil(() -> latest.getAdapter() != null);
        print(main);
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals("Latest", tabs.getTabAt(0).getText().toString());
        assertEquals(0, tabs.getSelectedTabPosition());
    }

    /** Prints what the screen shows: its texts and, for each list, how many rows it holds. */
    static void print(Activity activity) {
        // The header names the screen, so dumps of several screens in one run can be told apart.
        System.out.println("== " + activity.getClass().getSimpleName());
        // Starting from the decor view includes the title bar's text as well as the content view.
        print(activity.getWindow().getDecorView(), "  ");
    }

    /**
     * RecyclerView and TabLayout are both view groups, so they are tested before the ViewGroup
     * branch; their children are then never visited, and rows and tab views appear only as a
     * summary line.
     */
    private static void print(View view, String indent) {
        // A pager shows only the page at its scroll position.
        if (!view.isShown() || view.getParent() instanceof ViewPager && view.getLeft() != ((View) view.getParent()).getScrollX()) {
            // A hidden view or an off-screen pager page is skipped with its whole subtree; with
            // 1080-pixel pages at scrollX 1080, only the page whose getLeft() is 1080 is printed.
            return;
        }
        // Buttons and other TextView subclasses land here too, since the test is by instanceof;
        // empty texts print nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof RecyclerView) {
            RecyclerView.Adapter<?> adapter = ((RecyclerView) view).getAdapter();
            // A list that has no adapter yet prints as a list of 0.
            System.out.println(indent + "[list of " + (adapter == null ? 0 : adapter.getItemCount()) + "]");
        } else if (view instanceof TabLayout) {
            TabLayout tabs = (TabLayout) view;
            for (int i = 0; i < tabs.getTabCount(); i++) {
                // The selected tab is marked, which shows the page the pager is on.
                System.out.println(indent + "[tab] " + tabs.getTabAt(i).getText() + (tabs.getSelectedTabPosition() == i ? " (selected)" : ""));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
