/*
 * Checks the slide screen opened from the Latest grid: paging through and past the loaded
 * wallpapers, the favourite star and the Favourites tab, saving to the media store, setting the
 * home or lock wallpaper or handing the image to another app, and the settings prompt after the
 * media permission is denied for good. Each test opens the screen through the local
 * openFromLatest, which also keeps the main screen's controller in main, so a test can switch
 * screens by pausing one and resuming the other. MediaProvider is registered for the media store's
 * authority where a download must finish.
 */
package com.pridelor.girlywallpapers.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.karumi.dexter.DexterActivity;
import com.pridelor.girlywallpapers.FeedTest;
import com.pridelor.girlywallpapers.MediaProvider;
import com.pridelor.girlywallpapers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SlideScreenTest extends FeedTest {
    /**
     * Set by each call of the local openFromLatest; the favourites test resumes it to read the
     * Favourites tab.
     */
    private ActivityController<MainActivity> main;

    /**
     * Builds a fresh main screen on every call, so each test starts from the first page of Latest.
     */
    private ActivityController<ActivitySlideImage> openFromLatest(int position) {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        return FeedTest.openFromLatest(main, position);
    }

    /** The resource of the favourite button's icon. */
    private static int star(ActivitySlideImage slide) {
        try {
            // getIconDrawable is invoked through reflection with access checks turned off.
            Method icon = FloatingActionButton.class.getDeclaredMethod("getIconDrawable");
            icon.setAccessible(true);
            // The shadow reports which drawable resource the icon was created from, which tells
            // the filled star from the outline one.
            return shadowOf((Drawable) icon.invoke(slide.favFab)).getCreatedFromResId();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Strings are read from the application, so a check needs no screen in hand.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void aTapOpensThatWallpaperAndTheLastOneFetchesTheNextPage() {
        ActivitySlideImage slide = openFromLatest(2).get();
        // Tapping row 2 opens the pager at item 2, matching the grid position.
        assertEquals(2, slide.viewPager.getCurrentItem());
        assertEquals("wallpaper_22.png", slide.items.get(slide.viewPager.getCurrentItem()).getImageurl());

        // Page 3 is still within the loaded ten, so nothing is fetched and the list stays at ten.
        slide.viewPager.setCurrentItem(3);
        assertEquals("wallpaper_21.png", slide.items.get(slide.viewPager.getCurrentItem()).getImageurl());
        assertEquals(10, slide.items.size());

        // Index 9 is the last loaded item; reaching it requests the next page, which adds ten
        // more, starting with wallpaper_14.png.
        slide.viewPager.setCurrentItem(9);
        waitUntil(() -> slide.items.size() == 20);
        assertEquals("wallpaper_14.png", slide.items.get(10).getImageurl());
        // ViewPager clamps setCurrentItem to the last page, so landing on 10 proves the pager
        // itself grew, not only the list.
        slide.viewPager.setCurrentItem(10);
        assertEquals(10, slide.viewPager.getCurrentItem());
    }

    @Test
    public void theStarAddsAndRemovesTheFavouriteThatTheFavouritesTabLists() {
        ActivityController<ActivitySlideImage> controller = openFromLatest(0);
        ActivitySlideImage slide = controller.get();
        // The first tap adds the favourite and fills the star.
        slide.favFab.performClick();
        assertEquals(text(R.string.added_to_favorite), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_star_white, star(slide));

        // The slide screen is paused before main resumes, as on a device; the Favourites tab is
        // then expected to list the new entry.
        controller.pause();
        main.resume();
        select(main.get(), "Favourites");
        RecyclerView favourites = main.get().findViewById(R.id.favorite_grid);
        assertEquals(1, favourites.getAdapter().getItemCount());

        main.pause();
        controller.resume();
        // The second tap removes the favourite, and the star goes back to its outline.
        slide.favFab.performClick();
        assertEquals(text(R.string.removed_from_favorite), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_star_outline, star(slide));
        controller.pause();
        main.resume();
        // After main resumes, the Favourites list is empty again.
        assertEquals(0, ((RecyclerView) main.get().findViewById(R.id.favorite_grid)).getAdapter().getItemCount());
    }

    @Test
    public void downloadWaitsForTheImageThenSavesItToPicturesOnce() {
        // setupContentProvider registers MediaProvider under the media store's authority, so the
        // app's queries and inserts land in media.rows.
        MediaProvider media = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // Granting READ_MEDIA_IMAGES up front keeps Dexter from starting its permission activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ActivitySlideImage slide = openFromLatest(2).get();
        // Tapped before the image has loaded, the button shows a toast with a custom view, so its
        // text is read from that view's R.id.text.
        slide.downloadFab.performClick();
        TextView wait = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals(text(R.string.wait_for_the_image_to_download), wait.getText().toString());

        // isButtonClick turns true once the image is ready, and the next tap then saves it.
        waitUntil(() -> slide.isButtonClick);
        slide.downloadFab.performClick();
        waitUntil(() -> text(R.string.wallpaper_download_successfully).equals(ShadowToast.getTextOfLatestToast()));
        ContentValues saved = media.rows.get(0);
        // The saved name is Image_ plus the wallpaper's file name, under Pictures/ plus the app's
        // folder name.
        assertEquals("Image_wallpaper_22.png", saved.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertEquals("Pictures/" + text(R.string.saved_folder_name), saved.getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        assertEquals(1, media.rows.size());

        // A third tap finds the name through MediaProvider's query and inserts no second row.
        slide.downloadFab.performClick();
        waitUntil(() -> text(R.string.this_image_alredy_downloaded).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, media.rows.size());

        // A swipe while the image is fetched leaves the tapped wallpaper's name on it.
        slide.viewPager.setCurrentItem(3);
        // Waiting for the image of page 3 before tapping lets the save start at once.
        waitUntil(() -> slide.isButtonClick);
        slide.downloadFab.performClick();
        slide.viewPager.setCurrentItem(4);
        // The second row appears even though the pager moved to page 4 before the save finished.
        waitUntil(() -> media.rows.size() == 2);
        assertEquals("Image_wallpaper_21.png", media.rows.get(1).getAsString(MediaStore.Images.Media.DISPLAY_NAME));
    }

    /** Taps the set button and the dialog's button, and returns the dialog. */
    private static Dialog setWallpaper(ActivitySlideImage slide, int button) {
        // The dialog appears only once the image is ready, so the wait checks that it is shown and
        // holds the wanted button.
        slide.setWallpaperFab.performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(button) != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        return dialog;
    }

    @Test
    public void homeLockAndBothSetTheWallpaperAndOtherOpensTheChooser() {
        ActivitySlideImage slide = openFromLatest(2).get();
        waitUntil(() -> slide.isButtonClick);
        WallpaperManager wallpapers = WallpaperManager.getInstance(slide);

        Dialog home = setWallpaper(slide, R.id.btn_home);
        // Home sets only FLAG_SYSTEM and leaves the lock screen's bitmap unset.
        assertNotNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_LOCK));
        // Once set, the dialog swaps its choice buttons for an OK button.
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_ok).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.btn_home).getVisibility());
        home.dismiss();

        // The lock screen button sets FLAG_LOCK.
        setWallpaper(slide, R.id.btn_lock_screen).dismiss();
        assertNotNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_LOCK));

        // Both also ends on the OK button.
        Dialog both = setWallpaper(slide, R.id.btn_both);
        assertEquals(View.VISIBLE, both.findViewById(R.id.btn_ok).getVisibility());
        both.dismiss();

        // Other starts a chooser for result around ACTION_ATTACH_DATA, pointing at the image
        // through the app's .provider content authority.
        setWallpaper(slide, R.id.btn_other);
        Intent chooser = shadowOf(slide).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The shared image is always wallpaper.jpeg under the share path.
        assertEquals(Uri.parse("content://com.pridelor.girlywallpapers.provider/share/wallpaper.jpeg"), attach.getData());
    }

    @Test
    public void aPermanentlyDeniedMediaPermissionLeadsToTheAppsSettings() {
        // Without the media permission granted, tapping download starts Dexter's activity instead
        // of saving.
        ActivitySlideImage slide = openFromLatest(2).get();
        waitUntil(() -> slide.isButtonClick);
        slide.downloadFab.performClick();
        // The device shows Dexter's activity, which asks the system; the user denies for good.
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, shadowOf(slide).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        // Only READ_MEDIA_IMAGES is asked for.
        assertEquals(Arrays.asList(Manifest.permission.READ_MEDIA_IMAGES), Arrays.asList(request.requestedPermissions));
        shadowOf(dexter).getNextStartedActivity(); // the system's permission request
        // The denial comes back as the system would deliver it, and idling the looper then runs
        // the callbacks that lead to the settings dialog.
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        // The latest dialog is expected to be the need-permissions prompt.
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(text(R.string.need_permissions), ((TextView) settings.findViewById(R.id.alertTitle)).getText().toString());
        // Its positive button opens this app's details page in the system settings.
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(slide).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, open.getAction());
        // The package: URI names this app, so the settings page opens on its own entry.
        assertEquals(Uri.parse("package:com.pridelor.girlywallpapers"), open.getData());
    }
}
