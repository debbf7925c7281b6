/*
 * Checks the screen that a Categories or Colours row opens: its title, which wallpapers it lists
 * and in what order, a second page loaded when the grid reaches its last row, the offline fallback
 * to stored rows, a retry after a failed page, and that a rebound row's click follows its new
 * item. Each test goes through open(), which builds MainActivity, selects the tab, taps a row and
 * builds the started screen; the tests then read that screen's arrays and grid directly. The last
 * test checks alone that AdapterRecentRecycler reports the tapped position to its listener.
 */
package com.pridelor.girlywallpapers.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.pridelor.girlywallpapers.FeedTest;
import com.pridelor.girlywallpapers.R;
import com.pridelor.girlywallpapers.adapters.AdapterItemByCategory;
import com.pridelor.girlywallpapers.adapters.AdapterRecentRecycler;
import com.pridelor.girlywallpapers.models.ItemWallpaperByCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CategoryBrowsingTest extends FeedTest {

    /** Taps a row of the Categories or Colours tab and opens the screen it starts. */
    private static ActivityWallpaperByCategory open(String tab, int row) {
        // setup() runs create, start and resume, so the tab bar exists before select is called.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        select(main, tab);
        // tab() finds the fragment by the tag the pager's fragment adapter gives it; requireView
        // throws if that page has no view yet.
        RecyclerView list = tab(main, tab).requireView().findViewById(R.id.category_list);
        // Both tabs are expected to list three rows, and waiting for the view holder makes sure
        // the tapped row is laid out.
        waitUntil(() -> list.getAdapter().getItemCount() == 3 && list.findViewHolderForAdapterPosition(row) != null);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        // The click only records the intent; the next screen is built from it by hand.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ActivityWallpaperByCategory.class, intent).setup().get();
    }

    @Test
    public void aCategoryTapShowsThatCategorysWallpapersOnlyPageByPage() {
        ActivityWallpaperByCategory flowers = open("Categories", 0);
        assertEquals("Flowers", flowers.getTitle().toString());
        // The first page holds ten wallpapers, starting with wallpaper_22.png.
        waitUntil(() -> flowers.imageUrlArray.length == 10);
        assertEquals("wallpaper_22.png", flowers.imageUrlArray[0]);

        // Row 9 is the last loaded one; reaching it requests the next page, which adds two
        // wallpapers for 12 in all.
        flowers.wallpaperGrid.scrollToPosition(9);
        waitUntil(() -> flowers.imageUrlArray.length == 12);
        assertEquals("wallpaper_01.png", flowers.imageUrlArray[11]);
        // categoryIdArray runs parallel to imageUrlArray, one category id string per wallpaper.
        assertEquals(Collections.nCopies(12, "1"), Arrays.asList(flowers.categoryIdArray));
        assertEquals(12, flowers.wallpaperGrid.getAdapter().getItemCount());
    }

    @Test
    public void aColourTapShowsThatColoursWallpapersOnly() {
        // Row 1 of Colours is Purple; its eight wallpapers are expected in this exact order.
        ActivityWallpaperByCategory purple = open("Colours", 1);
        assertEquals("Purple", purple.getTitle().toString());
        waitUntil(() -> purple.imageUrlArray.length == 8);
        assertEquals(Arrays.asList("wallpaper_22.png", "wallpaper_21.png", "wallpaper_16.png", "wallpaper_15.png",
                "wallpaper_10.png", "wallpaper_09.png", "wallpaper_04.png", "wallpaper_03.png"), Arrays.asList(purple.imageUrlArray));
    }

    @Test
    public void offlineTheCategoryScreenShowsItsCache() {
        ActivityWallpaperByCategory hearts = open("Categories", 1);
        // Waiting for six stored rows of category 2 makes sure the cache is written before the
        // network goes away.
        waitUntil(() -> hearts.databaseHandlerCateList.getFavRow("2").size() == 6);

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Built without an intent, the screen is expected to show Hearts and its six stored
        // wallpapers all the same.
        ActivityWallpaperByCategory offline = Robolectric.buildActivity(ActivityWallpaperByCategory.class).setup().get();
        assertEquals("Hearts", offline.getTitle().toString());
        assertEquals(6, offline.wallpaperGrid.getAdapter().getItemCount());
        assertEquals("wallpaper_23.png", offline.imageUrlArray[0]);
    }

    @Test
    public void aRowReboundToAnotherWallpaperOpensNothingUntilItsImageLoads() {
        ActivityWallpaperByCategory flowers = open("Categories", 0);
        RecyclerView grid = flowers.wallpaperGrid;
        // A click listener on row 0 marks that its image has loaded.
        waitUntil(() -> grid.findViewHolderForAdapterPosition(0) != null && grid.findViewHolderForAdapterPosition(0).itemView.hasOnClickListeners());
        ((ItemWallpaperByCategory) flowers.gridItems.get(5)).setItemImageurl("missing.png");
        // Row 0's view holder is rebound to item 5, whose url was just changed to missing.png, so
        // its image has not loaded.
        RecyclerView.ViewHolder row = grid.findViewHolderForAdapterPosition(0);
        ((AdapterItemByCategory) grid.getAdapter()).onBindViewHolder(row, 5);
        // The click must start nothing, since the listener from row 0's loaded image no longer
        // applies.
        row.itemView.performClick();
        assertNull(shadowOf(flowers).getNextStartedActivity());
    }

    @Test
    public void aFailedNextPageKeepsTheScreenAndIsAskedForAgainOnTheNextScroll() throws IOException {
        ActivityWallpaperByCategory flowers = open("Categories", 0);
        waitUntil(() -> flowers.imageUrlArray.length == 10);
        // failRequests points the proxy at a closed port and returns the old port, so the next
        // page request fails.
        String port = failRequests();
        flowers.wallpaperGrid.scrollToPosition(9);
        // A failed page shows the network error toast.
        waitUntil(() -> flowers.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
        // The failure must leave the screen open.
        assertFalse(flowers.isFinishing());

        // Restoring the saved port lets requests reach the local server again.
        System.setProperty("http.proxyPort", port);
        flowers.wallpaperGrid.scrollToPosition(0);
        // Back at the top, the next scroll to row 9 reaches the end anew, and the failed page is
        // asked for again.
        waitUntil(() -> flowers.layoutManager.findFirstVisibleItemPosition() == 0);
        flowers.wallpaperGrid.scrollToPosition(9);
        waitUntil(() -> flowers.imageUrlArray.length == 12);
    }

    @Test
    public void theRecentRecyclerReportsTheTappedRow() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<ItemWallpaperByCategory> rows = Arrays.asList(new ItemWallpaperByCategory(), new ItemWallpaperByCategory());
        int[] tapped = {-1};
        // A one-element array records the tapped position, since a lambda can only capture
        // effectively final locals.
        AdapterRecentRecycler adapter = new AdapterRecentRecycler(main, rows, (view, position) -> tapped[0] = position);
        // The view holder is created and bound by hand, with a FrameLayout as parent, so no list
        // or layout manager is needed.
        AdapterRecentRecycler.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(main), 0);
        adapter.onBindViewHolder(row, 1);
        row.itemView.performClick();
        assertEquals(1, tapped[0]);
    }
}
