/*
 * Runs MainActivity under Robolectric and checks what the wallpaper tab fragments hold after the
 * feed answers. It covers paging in Latest, the offline cache, error toasts and a recreated view,
 * as well as lazy loading in Popular and Featured and the favourites grid. Each test builds a
 * fresh activity through startLatest, which stores it in main so tab and select can reach the
 * other tabs. Checks that depend on a load poll with waitUntil instead of asserting at once.
 */
package com.pridelor.girlywallpapers.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pridelor.girlywallpapers.FeedTest;
import com.pridelor.girlywallpapers.R;
import com.pridelor.girlywallpapers.activities.MainActivity;
import com.pridelor.girlywallpapers.adapters.AdapterFavorite;
import com.pridelor.girlywallpapers.utilities.DatabaseHandler;
import com.pridelor.girlywallpapers.utilities.Pojo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTabsTest extends FeedTest {
    /**
     * Set on each startLatest call; the tests reach the other tabs, the fragment manager and
     * started activities through it.
     */
    private MainActivity main;

    /**
     * Builds and sets up a new MainActivity on every call, so a test can call it again after
     * changing the network, and returns the fragment behind its Latest tab.
     */
    private FragmentRecent startLatest() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return (FragmentRecent) tab(main, "Latest");
    }

    /**
     * Resolves a string resource against the test application, so expected toast texts follow the
     * app's own resources.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void latestShowsPageOneAndFetchesPageTwoAtTheEnd() {
        FragmentRecent latest = startLatest();
        // Page one holds 10 names, newest first; scrolling to position 9, the last of them, is
        // what asks for page two.
        waitUntil(() -> latest.imageUrlArray.length == 10);
        assertEquals("wallpaper_24.png", latest.imageUrlArray[0]);

        latest.recyclerView.scrollToPosition(9);
        waitUntil(() -> latest.imageUrlArray.length == 20);
        // Page two carries on the same order: index 10 holds wallpaper_14, ten below the
        // wallpaper_24 at index 0.
        assertEquals("wallpaper_14.png", latest.imageUrlArray[10]);
        assertEquals(20, latest.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void offlineLatestShowsItsCacheOrAsksForAFirstLoad() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(connectivity);
        // Keeps the connected network info so it can be put back later; a null active network is
        // what makes the app see itself as offline.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        startLatest();
        // With no network and nothing stored yet, Latest can only show this toast.
        assertEquals(text(R.string.network_first_load), ShadowToast.getTextOfLatestToast());

        network.setActiveNetworkInfo(online);
        FragmentRecent loaded = startLatest();
        // Polls the stored Latest rows rather than the array, since the offline run below reads
        // them: 10 rows after page one, 20 after page two.
        waitUntil(() -> loaded.databaseHandlerLatest.getAllData().size() == 10);
        loaded.recyclerView.scrollToPosition(9);
        waitUntil(() -> loaded.databaseHandlerLatest.getAllData().size() == 20);

        network.setActiveNetworkInfo(null);
        // Offline again, a new fragment fills from those 20 stored rows in the same order, with
        // wallpaper_24 first and wallpaper_05 at index 19.
        FragmentRecent offline = startLatest();
        assertEquals(20, offline.recyclerView.getAdapter().getItemCount());
        assertEquals("wallpaper_24.png", offline.imageUrlArray[0]);
        assertEquals("wallpaper_05.png", offline.imageUrlArray[19]);
    }

    @Test
    public void aFailingFeedShowsTheNetworkError() throws IOException {
        // From here on requests fail, so the very first page load ends in the network error toast.
        failRequests();
        startLatest();
        waitUntil(() -> text(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aFailedNextPageHidesTheLoaderAndIsAskedForAgainOnTheNextScroll() throws IOException {
        FragmentRecent latest = startLatest();
        waitUntil(() -> latest.imageUrlArray.length == 10);
        // Page one has already loaded; the port that failRequests returns is put back below so
        // that requests get through again.
        String port = failRequests();
        latest.recyclerView.scrollToPosition(9);
        waitUntil(() -> text(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
        // The loader shown for the next page must be hidden again once that page fails.
        assertEquals(View.GONE, latest.loaderLayout.getVisibility());

        System.setProperty("http.proxyPort", port);
        latest.recyclerView.scrollToPosition(0);
        // Waits until the grid is back at the top, so the next scroll to 9 is a fresh arrival at
        // the end and asks for page two again.
        waitUntil(() -> latest.gridLayoutManager.findFirstVisibleItemPosition() == 0);
        latest.recyclerView.scrollToPosition(9);
        waitUntil(() -> latest.imageUrlArray.length == 20);
        assertEquals("wallpaper_14.png", latest.imageUrlArray[10]);
    }

    @Test
    public void aRecreatedLatestViewShowsPageOneAgain() {
        FragmentRecent latest = startLatest();
        waitUntil(() -> latest.imageUrlArray.length == 10);
        // Detaching and attaching the same fragment destroys and recreates its view, so this
        // checks that the new RecyclerView gets an adapter with page one rather than staying
        // empty.
        main.getSupportFragmentManager().beginTransaction().detach(latest).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(latest).commitNow();
        waitUntil(() -> latest.recyclerView.getAdapter() != null && latest.recyclerView.getAdapter().getItemCount() == 10);
        assertEquals("wallpaper_24.png", latest.imageUrlArray[0]);
    }

    @Test
    public void tabsMarkedVisibleBeforeTheirViewsExistLoadOnceCreated() {
        startLatest();
        // These tabs are made by hand rather than taken from the pager, so they are marked visible
        // before their views exist.
        FragmentPopular popular = new FragmentPopular();
        FragmentFeature featured = new FragmentFeature();
        FragmentFavorite favourites = new FragmentFavorite();
        for (Fragment tab : new Fragment[]{popular, featured, favourites}) {
            // What a pager does to its first page, before it adds it.
            tab.setUserVisibleHint(true);
            main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        }
        // Featured holds 8, fewer than a full page of 10, so its wait cannot use the same count as
        // Popular.
        waitUntil(() -> popular.imageUrlArray.length == 10 && featured.imageUrlArray.length == 8);
        assertEquals(View.VISIBLE, favourites.emptyView.getVisibility());
    }

    @Test
    public void popularAndFeaturedLoadInTheirOwnOrderWhenShown() {
        startLatest();
        FragmentPopular popular = (FragmentPopular) tab(main, "Popular");
        FragmentFeature featured = (FragmentFeature) tab(main, "Featured");
        // Popular has loaded nothing until its tab is selected.
        assertEquals(0, popular.items.size());

        select(main, "Popular");
        waitUntil(() -> popular.imageUrlArray.length == 10);
        // Popular is ordered by popularity rather than by id, so its first names differ from
        // Latest's.
        assertEquals("wallpaper_21.png", popular.imageUrlArray[0]);
        assertEquals("wallpaper_07.png", popular.imageUrlArray[1]);

        assertEquals(0, featured.items.size());
        select(main, "Featured");
        waitUntil(() -> featured.imageUrlArray.length == 8);
        assertEquals("wallpaper_24.png", featured.imageUrlArray[0]);
        assertEquals("wallpaper_21.png", featured.imageUrlArray[1]);
    }

    @Test
    public void favouritesWithNothingSavedShowTheEmptyText() {
        startLatest();
        select(main, "Favourites");
        assertEquals(View.VISIBLE, ((FragmentFavorite) tab(main, "Favourites")).emptyView.getVisibility());
    }

    @Test
    public void aFavouriteRowReboundToAnotherWallpaperOpensNothingUntilItsImageLoads() {
        DatabaseHandler saved = new DatabaseHandler(RuntimeEnvironment.getApplication());
        saved.AddtoFavorite(new Pojo("Flowers", "wallpaper_22.png", false));
        saved.AddtoFavorite(new Pojo("Flowers", "missing.png", false));
        startLatest();
        select(main, "Favourites");
        RecyclerView grid = main.findViewById(R.id.favorite_grid);
        waitUntil(() -> grid.findViewHolderForAdapterPosition(0) != null && grid.findViewHolderForAdapterPosition(0).itemView.hasOnClickListeners());
        // Takes the first row once it has a click listener; rebinding it below to position 1, the
        // missing.png favourite whose image never loads, means the click must start no activity.
        AdapterFavorite.ViewHolder row = (AdapterFavorite.ViewHolder) grid.findViewHolderForAdapterPosition(0);
        ((AdapterFavorite) grid.getAdapter()).onBindViewHolder(row, 1);
        row.itemView.performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
