/*
 * Shows a swipeable full-screen pager of wallpapers and lets the user favourite, download or set
 * the one on screen. The image paths, categories and premium flags arrive as parallel string
 * arrays in the launching intent. Each page loads a preview into one image view and the full-size
 * file into another, and the set and download buttons answer with a wait toast until the full-size
 * load marks the item loaded. Premium items are dimmed, with the action buttons and banner hidden,
 * until a rewarded ad adds their path to the session's unlocked list. Selecting the last page
 * fetches the next page of JSON when an API query was passed and appends it to the items list that
 * backs the adapter. Setting a wallpaper snapshots the page view and offers home, lock, both or an
 * external chooser.
 */
package com.pridelor.girlywallpapers.activities;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.pridelor.girlywallpapers.R;
import com.pridelor.girlywallpapers.firebase.Analytics;
import com.pridelor.girlywallpapers.json.JsonUtils;
import com.pridelor.girlywallpapers.models.ItemRecent;
import com.pridelor.girlywallpapers.models.RewardedListDTO;
import com.pridelor.girlywallpapers.utilities.AppSession;
import com.pridelor.girlywallpapers.utilities.DatabaseHandler;
import com.pridelor.girlywallpapers.utilities.GlideApp;
import com.pridelor.girlywallpapers.utilities.OncheckPermissionResult;
import com.pridelor.girlywallpapers.utilities.Pojo;
import com.pridelor.girlywallpapers.utilities.Utils;
import com.pridelor.girlywallpapers.utilities.ads.AdMobManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySlideImage extends AppCompatActivity {
    /**
     * Set once in onCreate to the index of the last item built from the intent; it is not updated
     * when MyTask appends more items.
     */
    int lastPosition;
    Handler handler;
    String[] itemIds;
    /**
     * Parallel arrays read from the intent. Index i of imageUrls, categoryNames and premiumFlags
     * describes one item, so the other two must be at least as long as imageUrls or the loop in
     * onCreate throws.
     */
    String[] imageUrls;
    ViewPager viewPager;
    String[] categoryNames;
    Runnable runnable;
    /**
     * Per-item flags where only the exact string "1" marks an item as premium; any other value,
     * such as "0" or "", builds a free item.
     */
    String[] premiumFlags;
    private AdView adView;
    /**
     * Intent extra keys used by startActivityWithParams and onCreate; ARG_KEY_POSITION is also the
     * key for the saved pager position in onSaveInstanceState.
     */
    private static final String ARG_KEY_POSITION = "POSITION_ID";
    private static final String ARG_KEY_PAGE = "PAGE";
    private static final String ARG_KEY_IMAGE_ARRAY = "IMAGE_ARRAY";
    private static final String ARG_KEY_IMAGE_CATNAME = "IMAGE_CATNAME";
    private static final String ARG_KEY_ITEM_ID = "ITEM_ID";
    private static final String ARG_KEY_API = "API";
    private static final String ARG_KEY_PREMIUM_IMAGES = "PREMIUM_IMAGES";

    /**
     * Gate for the set-wallpaper and download buttons: true only after the full-size image of the
     * page being shown has finished loading. onPageSelected and the Glide callbacks in the adapter
     * flip it, and the click handlers show the wait toast while it is false.
     */
    public boolean isButtonClick = false;
    FloatingActionButton setWallpaperFab, downloadFab, favFab;
    RelativeLayout progressLayout, downloadProgressLayout;
    ProgressBar progressBar, downloadProgressBar;
    TextView progressStatusText, downloadStatusText;
    public DatabaseHandler databaseHandler;
    private DatabaseHandler.DatabaseManager databaseManager;
    LinearLayout containerLayout;

    FrameLayout adContainer;
    /**
     * Index of the page being acted on. It is refreshed from viewPager.getCurrentItem() before
     * each button action rather than trusted, because swipes and background callbacks can change
     * it in between.
     */
    int currentPosition = 0;
    /**
     * Backs the pager adapter. It starts with the items built from the intent arrays and grows
     * when MyTask appends a fetched page; every Glide callback and button handler indexes into it.
     */
    List<ItemRecent> items = new ArrayList<ItemRecent>();

    /**
     * apiUrl stays null unless both the API and PAGE extras were passed, and a null apiUrl turns
     * off loading of further pages.
     */
    String apiUrl = null, currentImageUrl, categoryName;
    /**
     * Number of the last page requested from the server. It is incremented before each MyTask run
     * and decremented again when that run gets no data.
     */
    int page = 0;
    AppSession session;

    /**
     * A single thread, so downloads started by several taps run one after another in tap order;
     * mainHandler posts their results back to the UI thread. The executor is shut down in
     * onDestroy.
     */
    private ExecutorService executor;
    private Handler mainHandler;

    /**
     * Builds the launch intent. Null arrays and an empty api are left out, but onCreate reads the
     * image, category and premium arrays without null checks, so callers must pass all three. The
     * page is always stored, yet paging only starts when an api string was stored too.
     */
    public static void startActivityWithParams(@NonNull Context activity, int position, @Nullable String[] imageList, @Nullable String[] catnameList, @Nullable String[] itemidList, int page, @Nullable String api, @Nullable String[] premiumList) {
        Intent intent = new Intent(activity, ActivitySlideImage.class);
        intent.putExtra(ARG_KEY_POSITION, position);
        intent.putExtra(ARG_KEY_PAGE, page);
        if (imageList != null)
            intent.putExtra(ARG_KEY_IMAGE_ARRAY, imageList);

        if (catnameList != null)
            intent.putExtra(ARG_KEY_IMAGE_CATNAME, catnameList);

        if (itemidList != null)
            intent.putExtra(ARG_KEY_ITEM_ID, itemidList);

        if (premiumList != null) {
            intent.putExtra(ARG_KEY_PREMIUM_IMAGES, premiumList);
        }

        if (!TextUtils.isEmpty(api)) {
            intent.putExtra(ARG_KEY_API, api);
        }
        activity.startActivity(intent);
    }

    /**
     * Position of the page whose reward button was tapped most recently, or -1 before any tap. The
     * rewarded-ad callback reads it when it fires, so it unlocks whichever page was tapped last.
     */
    private int pendingPosition = -1;
    private ProgressDialog iAdLoadingDialog;
    /**
     * Creates the "please wait" dialog lazily, once per activity, and makes it non-cancelable so
     * back presses cannot dismiss it.
     */
    private void ensureAdLoadingDialogExists() {
        if (iAdLoadingDialog == null) {
            iAdLoadingDialog = new ProgressDialog(this);
            iAdLoadingDialog.setMessage(getString(R.string.please_wait));
            iAdLoadingDialog.setCancelable(false);
        }
    }

    private void showAdLoadingDialogIfShown() {
        ensureAdLoadingDialogExists();
        if (!iAdLoadingDialog.isShowing()) {
            iAdLoadingDialog.show();
        }
    }

    /**
     * Does nothing when the dialog was never created or is already hidden. onDestroy calls it, and
     * so does wallpaperIntent before it opens the chooser.
     */
    private void dismissAdLoadingDialogIfShown() {
        if (iAdLoadingDialog != null && iAdLoadingDialog.isShowing()) {
            iAdLoadingDialog.dismiss();
        }
    }

    /**
     * Shows an interstitial only if the shared ad manager already holds a loaded one; otherwise
     * the call has no effect and no ad is requested.
     */
    private void showInterstitialAd() {
        AdMobManager adMobManager = Analytics.instance.adMobManager;
        if (adMobManager.mInterstitialAd != null) {
            adMobManager.showInterstitial(this, null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the click listeners below, since the download handler submits work to it.
        executor = Executors.newSingleThreadExecutor();
        mainHandler = new Handler(Looper.getMainLooper());
        // requestWindowFeature must run before setContentView, so the no-title and fullscreen
        // window settings come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_slider_image);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.bg_transparent_black));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        databaseHandler = new DatabaseHandler(this);

        databaseManager = DatabaseHandler.DatabaseManager.INSTANCE;
        // The database manager is a shared singleton and is initialised with the application
        // context. onPause closes it and onResume reopens it, so it stays tied to the activity's
        // foreground time.
        databaseManager.init(getApplicationContext());


        session = new AppSession(this);

        adContainer = findViewById(R.id.ad_view_container);
        // Posted to the container's message queue, so loadBanner runs after onCreate returns and
        // adView is still null for the showAdView calls later in onCreate.
        adContainer.post(this::loadBanner);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, getResources().getString(R.string.analytics_item_id_2));
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, getResources().getString(R.string.analytics_item_name_2));
        // Logs a select-content event with this screen's fixed analytics id and name.
        // setSessionTimeoutDuration takes milliseconds, so 1000000 is about 16.7 minutes of
        // inactivity before a new analytics session starts.
        Analytics.getFirebaseAnalytics().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        Analytics.getFirebaseAnalytics().setAnalyticsCollectionEnabled(true);
        Analytics.getFirebaseAnalytics().setSessionTimeoutDuration(1000000);


        favFab = findViewById(R.id.fab_fav);
        // Set Wallpaper
        setWallpaperFab = findViewById(R.id.fab_set);
        // Download Image
        downloadFab = findViewById(R.id.fab_download);
        progressLayout = findViewById(R.id.rr_progess);
        progressBar = findViewById(R.id.progress_bar);
        progressStatusText = findViewById(R.id.tv_progress_status);

        downloadProgressLayout = findViewById(R.id.rr_progess_download);
        downloadProgressBar = findViewById(R.id.progress_bar_download);
        downloadStatusText = findViewById(R.id.tv_progress_status_download);
        progressLayout.setVisibility(View.GONE);
        downloadProgressLayout.setVisibility(View.GONE);
        containerLayout = findViewById(R.id.ll_container);

        // The wait toast blocks this button until the full-size image has loaded. From API 29 (Q)
        // the wallpaper is set at once with no permission prompt. Below that,
        // requestAllPermissions runs first, and its callback only starts the task when every
        // requested permission was granted.
        setWallpaperFab.setOnClickListener(view -> {
            if (!isButtonClick) {
                showToast();
                return;
            }
            currentPosition = viewPager.getCurrentItem();
            OncheckPermissionResult checkp = new OncheckPermissionResult() {
                @Override
                public void onCheckPermisiionResult(boolean value) {
                    if (value)
                        doProcessSetWallpaper();
                }
            };
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                doProcessSetWallpaper();
            } else {
                requestAllPermissions(ActivitySlideImage.this, checkp);
            }

        });

        // Toggles the favourite for the page on screen, with no wait for the image to load. The
        // database is queried by image path: no row adds the item, while a first row whose path
        // equals the current one removes it.
        favFab.setOnClickListener(v -> {
            currentPosition = viewPager.getCurrentItem();
            currentImageUrl = items.get(currentPosition).getImageurl();
            List<Pojo> listFav = databaseHandler.getFavRow(currentImageUrl);
            if (listFav.size() == 0) {
                addtoFav(currentPosition);
            } else if (listFav.get(0).getImageurl().equals(currentImageUrl)) {
                RemoveFav(currentPosition);
            }
        });
        // Download needs the full-size image to be loaded and the storage permissions granted. The
        // bitmap is fetched from the server on the executor thread, not taken from the view. Back
        // on the main thread the file is saved as "Image_" + the tapped item's url unless
        // MediaStore already holds that display name.
        downloadFab.setOnClickListener(view -> {
            if (!isButtonClick) {
                showToast();
                return;
            }
            OncheckPermissionResult checkPermissionResult = new OncheckPermissionResult() {
                @Override
                public void onCheckPermisiionResult(boolean value) {
                    if (value) {

                        // A dialog cannot be shown on a finishing activity, so the download is
                        // dropped when the permission result comes back after the user has left.
                        if (isFinishing())
                            return;
                        ProgressDialog progressDialog = new ProgressDialog(ActivitySlideImage.this);
                        progressDialog.setMessage(getResources().getString(R.string.please_wait));
                        progressDialog.setIndeterminate(false);
                        progressDialog.setCancelable(false);
                        progressDialog.show();

                        currentPosition = viewPager.getCurrentItem();
                        currentImageUrl = items.get(currentPosition).getImageurl();
                        String imageUrl = currentImageUrl;
                        // The blocking HTTP fetch runs on the executor thread. On failure mLoad
                        // returns null, saveImageToGallery then writes nothing, and the progress
                        // dialog is still dismissed in the posted block.
                        executor.execute(() -> {
                            Bitmap finalMBitmap = mLoad(imageUrl);

                            mainHandler.post(() -> {
                                try {
                                    currentPosition = viewPager.getCurrentItem();
                                    // The position may have changed while the bitmap was
                                    // downloading, so the file takes the url that was fetched.
                                    if (items.size() > currentPosition) {
                                        String filename = "Image_" + imageUrl;
                                        // The name check goes to MediaStore by display name. For
                                        // an item path "sea view.jpg" the file name is "Image_sea
                                        // view.jpg", and a match shows the already-downloaded
                                        // toast instead of saving.
                                        if (checkImageExist(filename)) {
                                            setWallpaperFab.setVisibility(View.VISIBLE);
                                            displayToastAboveButton(containerLayout, getResources().getString(R.string.this_image_alredy_downloaded));
                                        } else {
                                            saveImageToGallery(finalMBitmap, filename);
                                        }
                                        progressDialog.dismiss();
                                    }
                                } catch (Exception e) {
                                    // IOExceptions from writing the cache file or the MediaStore
                                    // copy end here, so the dialog is closed and nothing is
                                    // reported to the user.
                                    progressDialog.dismiss();
                                    e.printStackTrace();
                                }
                            });
                        });
                    }
                }
            };
            // Unlike set-wallpaper, download asks for storage permissions on every API level
            // before doing anything.
            requestAllPermissions(this, checkPermissionResult);
        });


        Intent intent = getIntent();
        // Paging state is taken only when both extras are present; an intent with a page but no
        // API leaves apiUrl null.
        if (intent.hasExtra(ARG_KEY_API) && intent.hasExtra(ARG_KEY_PAGE)) {
            page = intent.getIntExtra(ARG_KEY_PAGE, 0);
            apiUrl = intent.getStringExtra(ARG_KEY_API);
        }
        imageUrls = intent.getStringArrayExtra(ARG_KEY_IMAGE_ARRAY);
        categoryNames = intent.getStringArrayExtra(ARG_KEY_IMAGE_CATNAME);
        itemIds = intent.getStringArrayExtra(ARG_KEY_ITEM_ID);
        premiumFlags = intent.getStringArrayExtra(ARG_KEY_PREMIUM_IMAGES);

        // After a configuration change the saved position wins over the one in the intent. Items
        // appended by paging are not saved, so the list is rebuilt from the intent arrays alone.
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt(ARG_KEY_POSITION);
        } else {
            currentPosition = intent.getIntExtra(ARG_KEY_POSITION, 0);
        }

        // Builds one ItemRecent per image path, copying its category and turning the premium
        // string into a boolean. A null element in categoryNames or premiumFlags would throw here.
        for (int i = 0; i < imageUrls.length; i++) {
            ItemRecent itemThumb = new ItemRecent();
            itemThumb.setImageurl(imageUrls[i]);
            itemThumb.setCategoryName(categoryNames[i]);
            Log.d("str_image_premium", "" + premiumFlags[i]);
            itemThumb.setIsads(premiumFlags[i].equals("1"));
            items.add(itemThumb);
        }
        Log.e("ListSize-- ", "" + items.size());
        // items.get(currentPosition) requires the starting position to lie inside the arrays. The
        // buttons are enabled here only if that item is already flagged loaded; otherwise the
        // Glide callbacks enable them later.
        if (items.size() > 0 && items.get(currentPosition).isLoaded()) {
            downloadFab.setEnabled(true);
            setWallpaperFab.setEnabled(true);
            downloadFab.setClickable(true);
            setWallpaperFab.setClickable(true);
        }
        // The starting page decides the first button and banner state: a premium item not yet
        // unlocked hides all three buttons and the banner, and any other item shows them.
        if (items.size() > 0 && items.get(currentPosition).isIsads()) {
            if (!session.getPremium().list.contains(items.get(currentPosition).getImageurl())) {
                downloadFab.setVisibility(View.GONE);
                setWallpaperFab.setVisibility(View.GONE);
                favFab.setVisibility(View.GONE);
                Utils.showAdView(adView, adContainer, false);
            } else {
                Utils.showAdView(adView, adContainer, true);
                downloadFab.setVisibility(View.VISIBLE);
                setWallpaperFab.setVisibility(View.VISIBLE);
                favFab.setVisibility(View.VISIBLE);
            }
        } else {
            Utils.showAdView(adView, adContainer, true);
            downloadFab.setVisibility(View.VISIBLE);
            setWallpaperFab.setVisibility(View.VISIBLE);
            favFab.setVisibility(View.VISIBLE);
        }

        lastPosition = items.size() - 1;

        Log.e("ListSize-- 1", "" + (items.size() - 1));
        viewPager = findViewById(R.id.image_slider);
        // Keeps one page on each side alive, so at most three page views and their image loads
        // exist at once. Other pages are destroyed and rebuilt by the adapter.
        viewPager.setOffscreenPageLimit(1);
        handler = new Handler();
        // The adapter is set before setCurrentItem, since the pager can only move to a position
        // the adapter reports.
        pagerAdapter = new ImagePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPosition);

        // The page-change listener is added after setCurrentItem, so it does not fire for the
        // starting page and its star icon is set here.
        FirstFav();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                currentPosition = position;
                if (items.size() > position) {

                    // Refreshes the star for the new page. A database failure is only logged, so a
                    // swipe never crashes on the favourites lookup.
                    currentImageUrl = items.get(position).getImageurl();
                    Log.e("ListSize-- 2", items.size() + " -- " + position);

                    try {
                        List<Pojo> listFav = databaseHandler.getFavRow(currentImageUrl);
                        if (listFav.size() == 0) {
                            favFab.setImageResource(R.drawable.ic_star_outline);
                        } else if (listFav.get(0).getImageurl().equals(currentImageUrl)) {
                            favFab.setImageResource(R.drawable.ic_star_white);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Load the next page when the last item is reached
                    if (items.size() - 1 == position) {
                        if (apiUrl != null && JsonUtils.isNetworkAvailable(ActivitySlideImage.this)) {
                            page++;
                            new MyTask().execute("http://wallpapers.example/app/api.php?" + apiUrl + "&page=" + page);
                        }
                    }

                    // Finds the page view by the tag instantiateItem gave it, "myview" plus its
                    // position. Which image view shows and the button gate both follow the item's
                    // loaded flag.
                    View selectedPage = viewPager.findViewWithTag("myview" + viewPager.getCurrentItem());
                    if (items.get(position).isLoaded()) {
                        downloadFab.setEnabled(true);
                        setWallpaperFab.setEnabled(true);
                        downloadFab.setClickable(true);
                        setWallpaperFab.setClickable(true);
                        selectedPage.findViewById(R.id.image2).setVisibility(View.VISIBLE);
                        isButtonClick = true;
                        selectedPage.findViewById(R.id.image).setVisibility(View.INVISIBLE);
                    } else {
                        selectedPage.findViewById(R.id.image2).setVisibility(View.INVISIBLE);
                        isButtonClick = false;
                        selectedPage.findViewById(R.id.image).setVisibility(View.VISIBLE);
                    }
                    // Dims the selected page and shows its premium overlay when the item is
                    // premium and its path is not in the session's unlocked list; unlocked and
                    // free items get full opacity and the buttons back.
                    if (items.get(position).isIsads()) {
                        if (!session.getPremium().list.contains(items.get(position).getImageurl())) {
                            selectedPage.findViewById(R.id.image).setAlpha(0.5f);
                            selectedPage.findViewById(R.id.image2).setAlpha(0.5f);
                            selectedPage.findViewById(R.id.ll_premium).setVisibility(View.VISIBLE);
                            Utils.showAdView(adView, adContainer, false);
                            downloadFab.setVisibility(View.GONE);
                            setWallpaperFab.setVisibility(View.GONE);
                            favFab.setVisibility(View.GONE);
                        } else {
                            selectedPage.findViewById(R.id.image).setAlpha(1.0f);
                            selectedPage.findViewById(R.id.image2).setAlpha(1.0f);
                            selectedPage.findViewById(R.id.ll_premium).setVisibility(View.GONE);
                            Utils.showAdView(adView, adContainer, true);
                            downloadFab.setVisibility(View.VISIBLE);
                            setWallpaperFab.setVisibility(View.VISIBLE);
                            favFab.setVisibility(View.VISIBLE);
                        }
                    } else {
                        selectedPage.findViewById(R.id.image).setAlpha(1.0f);
                        selectedPage.findViewById(R.id.image2).setAlpha(1.0f);
                        selectedPage.findViewById(R.id.ll_premium).setVisibility(View.GONE);
                        Utils.showAdView(adView, adContainer, true);

                        downloadFab.setVisibility(View.VISIBLE);
                        setWallpaperFab.setVisibility(View.VISIBLE);
                        favFab.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    ImagePagerAdapter pagerAdapter;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(ARG_KEY_POSITION, currentPosition);
        super.onSaveInstanceState(outState);
    }

    /*- Defines a class that shows a single view item -*/
    class ImagePagerAdapter extends PagerAdapter {
        private final LayoutInflater inflater;

        public ImagePagerAdapter() {
            inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            // Inflated without attaching; the view is added to the container only when the
            // position is inside the items list.
            View view = inflater.inflate(R.layout.view_pager_item, container, false);

            ImageView imageView = view.findViewById(R.id.image);
            ImageView imageView2 = view.findViewById(R.id.image2);
            ImageView loading = view.findViewById(R.id.loading);
            LinearLayout premiumLayout = view.findViewById(R.id.ll_premium);
            ImageView iv_vedio = view.findViewById(R.id.iv_vedio);
            loading.setVisibility(View.VISIBLE);
            if (items.size() > position) {

                Log.e("image Url", "http://wallpapers.example/app/upload/custom/" + items.get(position).getImageurl());

                // Both addresses come from the item's path with each space turned into %20 and
                // other characters left as they are, so "sea view.jpg" becomes "sea%20view.jpg".
                // The custom path goes into image and the plain path into image2.
                String image_url = "http://wallpapers.example/app/upload/" + items.get(position).getImageurl().replace(" ", "%20");
                String custom_image_url = "http://wallpapers.example/app/upload/custom/" + items.get(position).getImageurl().replace(" ", "%20");

                // An item that already loaded before, for example on a page rebuilt after
                // notifyDataSetChanged, shows its full-size view at once.
                if (items.get(position).isLoaded()) {
                    imageView.setVisibility(View.INVISIBLE);
                    imageView2.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                    imageView2.setVisibility(View.INVISIBLE);
                }

                RequestOptions options = new RequestOptions();
                options.getOnlyRetrieveFromCache();

                // The preview request uses the application context, so Glide does not tie it to
                // this activity's lifecycle. Its ready callback refreshes the button gate and
                // premium state only when the current item is already loaded, and returning false
                // lets Glide set the drawable into the view itself.
                GlideApp.with(getApplicationContext())
                        .load(custom_image_url)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                if (items.size() > viewPager.getCurrentItem()) {
                                    if (items.get(viewPager.getCurrentItem()).isLoaded()) {
                                        isButtonClick = true;
                                        downloadFab.setEnabled(true);
                                        setWallpaperFab.setEnabled(true);
                                        downloadFab.setClickable(true);
                                        setWallpaperFab.setClickable(true);
                                        imageView.setVisibility(View.INVISIBLE);
                                        imageView2.setVisibility(View.VISIBLE);
                                        isButtonClick = true;
                                        if (items.get(viewPager.getCurrentItem()).isIsads()) {
                                            List<String> array = session.getPremium().list;
                                            if (!array.contains(items.get(viewPager.getCurrentItem()).getImageurl())) {
                                                imageView.setAlpha(0.5f);
                                                imageView2.setAlpha(0.5f);
                                                premiumLayout.setVisibility(View.VISIBLE);
                                                downloadFab.setVisibility(View.GONE);
                                                setWallpaperFab.setVisibility(View.GONE);
                                                favFab.setVisibility(View.GONE);
                                            } else {
                                                imageView.setAlpha(1.0f);
                                                imageView2.setAlpha(1.0f);
                                                premiumLayout.setVisibility(View.GONE);
                                                downloadFab.setVisibility(View.VISIBLE);
                                                setWallpaperFab.setVisibility(View.VISIBLE);
                                                favFab.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            imageView.setAlpha(1.0f);
                                            imageView2.setAlpha(1.0f);
                                            premiumLayout.setVisibility(View.GONE);
                                            downloadFab.setVisibility(View.VISIBLE);
                                            setWallpaperFab.setVisibility(View.VISIBLE);
                                            favFab.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                                return false;
                            }
                        })
                        .apply(options)
                        .into(imageView);

                // Load the full-size image after the cached preview
                Handler handler = new Handler();
                // The full-size request starts 10 ms later on the main looper, after the preview
                // request. It uses the activity, so Glide ties the request to this activity's
                // lifecycle.
                handler.postDelayed(() -> GlideApp.with(ActivitySlideImage.this)
                        .load(image_url)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // A failed full-size load hides the spinner and clears the loaded
                                // flag, so the set and download buttons keep showing the wait
                                // toast for this item.
                                loading.setVisibility(View.GONE);
                                items.get(position).setLoaded(false);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                loading.setVisibility(View.GONE);
                                // This is where an item becomes loaded; onPageSelected and the
                                // button gate read the flag later, even after the page view has
                                // been destroyed and rebuilt.
                                items.get(position).setLoaded(true);
                                if (items.get(viewPager.getCurrentItem()).isLoaded()) {
                                    isButtonClick = true;
                                    downloadFab.setEnabled(true);
                                    setWallpaperFab.setEnabled(true);
                                    downloadFab.setClickable(true);
                                    setWallpaperFab.setClickable(true);
                                    imageView.setVisibility(View.INVISIBLE);
                                    imageView2.setVisibility(View.VISIBLE);
                                    isButtonClick = true;
                                    if (items.get(viewPager.getCurrentItem()).isIsads()) {
                                        List<String> array = session.getPremium().list;
                                        if (!array.contains(items.get(viewPager.getCurrentItem()).getImageurl())) {
                                            imageView.setAlpha(0.5f);
                                            imageView2.setAlpha(0.5f);
                                            premiumLayout.setVisibility(View.VISIBLE);
                                            downloadFab.setVisibility(View.GONE);
                                            setWallpaperFab.setVisibility(View.GONE);
                                            favFab.setVisibility(View.GONE);
                                            Utils.drawable = null;
                                            return false;
                                        }
                                    }
                                    imageView.setAlpha(1.0f);
                                    imageView2.setAlpha(1.0f);
                                    premiumLayout.setVisibility(View.GONE);
                                    downloadFab.setVisibility(View.VISIBLE);
                                    setWallpaperFab.setVisibility(View.VISIBLE);
                                    favFab.setVisibility(View.VISIBLE);
                                } else {
                                    imageView.setVisibility(View.VISIBLE);
                                    imageView2.setVisibility(View.INVISIBLE);
                                    isButtonClick = false;
                                }
                                Utils.drawable = null;
                                return false;
                            }
                        })
                        .into(imageView2), 10); // 10ms delay


                // The premium dimming applies at creation time as well, so an item that is still
                // locked looks locked before either image arrives.
                if (items.get(position).isIsads()) {
                    if (!session.getPremium().list.contains(items.get(position).getImageurl())) {
                        imageView.setAlpha(0.5f);
                        imageView2.setAlpha(0.5f);
                        premiumLayout.setVisibility(View.VISIBLE);
                    } else {
                        imageView.setAlpha(1.0f);
                        imageView2.setAlpha(1.0f);
                        premiumLayout.setVisibility(View.GONE);
                    }
                } else {
                    imageView.setAlpha(1.0f);
                    imageView2.setAlpha(1.0f);
                    premiumLayout.setVisibility(View.GONE);
                }
                // Watching a rewarded ad to the end adds the item's path to the session's unlocked
                // list and saves it, clears the item's premium flag and rebuilds the pages. The
                // unlock therefore lasts beyond this screen through the session.
                iv_vedio.setOnClickListener(v -> {
                    pendingPosition = position;
                    Analytics.instance.adMobManager.rewardedAd(ActivitySlideImage.this, isSuccess -> {
                        if (isSuccess) {
                            RewardedListDTO rewardedListDTO = session.getPremium();
                            List<String> array = rewardedListDTO.list;
                            array.add(items.get(pendingPosition).getImageurl());
                            session.setPremium(rewardedListDTO);
                            items.get(pendingPosition).setIsads(false);
                            pagerAdapter.notifyDataSetChanged();
                        }
                    });
                });

                // The tag lets onPageSelected, SaveTask and SetWallpaperLocal find this page's
                // views by position.
                view.setTag("myview" + position);
                // Inserting at index 0 puts new pages at the bottom of the container's drawing
                // order.
                container.addView(view, 0);
            }


            return view;
        }

        @Override
        public void destroyItem(ViewGroup mContainer, int mPosition, @NonNull Object mObject) {
            mContainer.removeView((View) mObject);
        }

        @Override
        public boolean isViewFromObject(View layout, @NonNull Object object) {
            return layout.equals(object);
        }
    }

    /**
     * Cycles the shared counter in MainActivity through 1, 2 and 0: from 2 the increment gives 3,
     * which resets to 0. It then saves the current page through SaveTask unless MediaStore already
     * holds "Image_" plus its path.
     */
    private void doProcessDownload() {
        MainActivity.addCount++;
        if (MainActivity.addCount > 2) {
            MainActivity.addCount = 0;
        }
        try {
            currentPosition = viewPager.getCurrentItem();
            if (items.size() > currentPosition) {
                String filename = "Image_" + items.get(currentPosition).getImageurl();
                if (checkImageExist(filename)) {
                    setWallpaperFab.setVisibility(View.VISIBLE);
                    displayToastAboveButton(containerLayout, getResources().getString(R.string.this_image_alredy_downloaded));
                } else {
                    new SaveTask(this).execute(filename);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The image always comes from the page view on screen. The fixed address passed here only
     * becomes wallpaperUrl, which the chooser fallback receives.
     */
    private void doProcessSetWallpaper() {
        new SetWallpaperLocal(this).execute("http://wallpapers.example/app/upload/wallpaper.jpeg");
    }

    /**
     * Sets the star for the page on screen: outline when the database has no row for its path,
     * filled when the first row matches it.
     */
    public void FirstFav() {
        int currentItem = viewPager.getCurrentItem();
        if (items.size() > currentItem) {
            String current_img_url = items.get(currentItem).getImageurl();
            List<Pojo> listfav = databaseHandler.getFavRow(current_img_url);
            if (listfav.size() == 0) {
                favFab.setImageResource(R.drawable.ic_star_outline);
            } else if (listfav.get(0).getImageurl().equals(current_img_url)) {
                favFab.setImageResource(R.drawable.ic_star_white);

            }
        }
    }

    /**
     * Deletes the favourite row built from the path alone, then flips the star to outline and
     * shows a toast.
     */
    public void RemoveFav(int i) {
        if (items.size() > i) {
            currentImageUrl = items.get(i).getImageurl();
            Pojo p = new Pojo(currentImageUrl);
            databaseHandler.RemoveFav(p);
            displayToastAboveButton(containerLayout, getResources().getString(R.string.removed_from_favorite));
            favFab.setImageResource(R.drawable.ic_star_outline);
        }
    }

    /**
     * Stores the category, path and premium flag of item i as a favourite, then fills the star. An
     * out-of-range index does nothing.
     */
    public void addtoFav(int i) {
        if (items.size() > i) {
            categoryName = items.get(i).getCategoryName();
            currentImageUrl = items.get(i).getImageurl();
            Pojo p = new Pojo(categoryName, currentImageUrl, items.get(i).isIsads());
            databaseHandler.AddtoFavorite(p);
            displayToastAboveButton(containerLayout, getResources().getString(R.string.added_to_favorite));
            favFab.setImageResource(R.drawable.ic_star_white);
        }
    }

    /**
     * Runs on the executor thread and blocks until the full-size file is downloaded and decoded.
     * It returns null after an IOException and posts an "Error" toast to the UI thread;
     * BitmapFactory also returns null when the body cannot be decoded.
     */
    private Bitmap mLoad(String url) {
        URL mURL = mStringToURL("http://wallpapers.example/app/upload/" + url.replace(" ", "%20"));

        try {
            HttpURLConnection mHttpURLConnection = (HttpURLConnection) mURL.openConnection();
            mHttpURLConnection.connect();
            try (InputStream mInputStream = mHttpURLConnection.getInputStream()) {
                return BitmapFactory.decodeStream(new BufferedInputStream(mInputStream));
            } finally {
                mHttpURLConnection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            runOnUiThread(() -> Toast.makeText(ActivitySlideImage.this, "Error", Toast.LENGTH_LONG).show());
            return null;
        }
    }

    /**
     * Returns null when the address cannot be parsed.
     */
    private URL mStringToURL(String url) {
        try {
            return new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes the bitmap as JPEG at quality 100 to share/filename under the external cache,
     * replacing any older copy, then publishes it. From API 29 it is inserted into MediaStore
     * under Pictures, and below that it is copied into the public Pictures folder and scanned. A
     * null bitmap writes nothing.
     */
    private void saveImageToGallery(Bitmap bitmap, String filename) throws IOException {
        if (bitmap != null) {
            File filepath = new File(getExternalCacheDir().getPath() +
                    File.separatorChar + "share");
            if (!filepath.exists()) {
                filepath.mkdir();
            }
            File file = new File(filepath, filename);
            if (file.exists())
                file.delete();
            file.createNewFile();

            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                insertFileInMediaQ(file, filename);
            } else {
                MediaScannerConnection.scanFile(this,
                        new String[]{insertFileInMediaQLess(file, filename)},
                        null,
                        (path, uri) -> {
                        });
                runOnUiThread(() -> Toast.makeText(this, getString(R.string.wallpaper_download_successfully), Toast.LENGTH_SHORT).show());
            }
        }
    }

    /**
     * Inserts a MediaStore row under Pictures/ plus the app folder name, then streams the cache
     * file into it in 8 KB chunks. A null row returns quietly with no toast, and an IOException
     * deletes the half-written row before rethrowing.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private void insertFileInMediaQ(@NotNull File file, @NonNull String name) throws IOException {
        String folderName = getResources().getString(R.string.saved_folder_name);

        // Declaring metadata for the file
        ContentValues cv = new ContentValues();
        cv.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        cv.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + folderName);

        ContentResolver resolver = getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);

        if (uri == null)
            return;

        try (OutputStream outStream = resolver.openOutputStream(uri)) {
            if (outStream == null) {
                throw new IOException("Failed to open output stream.");
            }
            try (InputStream inStream = new FileInputStream(file)) {
                byte[] buffer = new byte[8192];
                int bytesRead;
                while ((bytesRead = inStream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, bytesRead);
                }
                runOnUiThread(() -> Toast.makeText(this, getString(R.string.wallpaper_download_successfully), Toast.LENGTH_SHORT).show());
            }
        } catch (IOException e) {
            resolver.delete(uri, null, null);
            throw e;
        }
    }

    /**
     * The path for API levels below 29: creates the public Pictures subfolder if needed and copies
     * the cache file into it in 8 KB chunks. A file with the same name is overwritten, and the new
     * file's path is returned so the caller can pass it to the media scanner.
     */
    private String insertFileInMediaQLess(File file, String name) throws IOException {
        String folderName = getResources().getString(R.string.saved_folder_name);
        String relativePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + File.separator + folderName;

        File directory = new File(relativePath);
        directory.mkdirs();
        File newFile = new File(relativePath, name);

        // Copy the file
        try (OutputStream outStream = new FileOutputStream(newFile);
             InputStream inStream = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int bytesRead;
            while ((bytesRead = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, bytesRead);
            }
        }

        return newFile.toString();
    }

    /**
     * Picks the permissions by API level: READ_MEDIA_IMAGES from 33 (TIRAMISU),
     * READ_EXTERNAL_STORAGE alone from 30 to 32, and read plus write at 29 (Q) and below. The
     * callback is only ever called with true, when all were granted, and a permanent denial opens
     * the settings prompt. onSameThread delivers the result on the calling thread.
     */
    public void requestAllPermissions(Activity context, OncheckPermissionResult checkPermissionResult) {

        String[] permissions;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{
                    Manifest.permission.READ_MEDIA_IMAGES
            };
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            permissions = new String[]{READ_EXTERNAL_STORAGE};
        } else {
            permissions = new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
        }

        Dexter.withActivity(context)
                .withPermissions(permissions)
                .withListener(new MultiplePermissionsListener() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            checkPermissionResult.onCheckPermisiionResult(true);
                        }
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            showSettingsDialog(context);
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).withErrorListener((error) -> {
                }
        ).onSameThread().check();
    }

    /**
     * Offers to open the app's system settings page, where permanently denied permissions can
     * still be granted; cancel just closes the dialog.
     */
    private void showSettingsDialog(Context mContext) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getString(R.string.need_permissions));
        builder.setMessage(getString(R.string.permissions_message));
        builder.setPositiveButton(getString(R.string.go_to_settings), (dialog, which) -> {
            dialog.cancel();
            openSettings(mContext);
        });
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.cancel());
        builder.show();
    }

    private void openSettings(Context mContext) {
        // Opens the system details page for this app's package.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
        intent.setData(uri);
        mContext.startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Releases the banner, the download thread and the shared database and closes the ad dialog if
     * it is still showing.
     */
    @Override
    public void onDestroy() {
        dismissAdLoadingDialogIfShown();
        if (adView != null) {
            adView.destroy();
        }
        handler.removeCallbacks(runnable);
        executor.shutdown();

        if (databaseManager != null) {
            databaseManager.closeDatabase();
        }
        super.onDestroy();

    }

    /**
     * Counts MediaStore image rows whose display name equals the given one exactly. A match
     * anywhere in shared storage counts, not only in this app's folder.
     */
    public boolean checkImageExist(String filename) {
        Uri collection;
        collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.Media.DISPLAY_NAME};
        String selection = MediaStore.Images.Media.DISPLAY_NAME + " = ?";
        String[] selectionArgs = {filename};
        try (Cursor cursor = getApplicationContext().getContentResolver().query(collection, projection, selection, selectionArgs, null)) {
            int count = cursor.getCount();
            return count > 0;
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class SaveTask extends AsyncTask<String, String, Boolean> {
        private ProgressDialog pDialog;
        private final Context context;

        public SaveTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Leaves pDialog null when the activity is already finishing.
            if (isFinishing())
                return;
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.please_wait));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... args) {
            if (isFinishing())
                return false;
            try {
                String filename = args[0];
                // The page is found by its position tag and image2 is the full-size view, so the
                // file holds the image as drawn on screen at the view's size, not the original
                // download.
                ImageView selectedPage = viewPager.findViewWithTag("myview" + viewPager.getCurrentItem()).findViewById(R.id.image2);

                selectedPage.buildDrawingCache(true);
                selectedPage.buildDrawingCache();
                Bitmap bitmap = selectedPage.getDrawingCache();
                selectedPage.buildDrawingCache(false);
                if (bitmap != null) {
                    File filepath = new File(context.getExternalCacheDir().getPath() +
                            File.separatorChar + "share");
                    if (!filepath.exists()) {
                        filepath.mkdir();
                    }
                    File file = new File(filepath, filename);
                    if (file.exists())
                        file.delete();
                    file.createNewFile();

                    FileOutputStream fos = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        insertFileInMediaQ(file, filename);
                    } else {
                        String mediaPath = insertFileInMediaQLess(file, filename);
                        MediaScannerConnection.scanFile(ActivitySlideImage.this,
                                new String[]{mediaPath},
                                null,
                                (path, uri) -> {
                                });
                    }
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Works like the activity's insertFileInMediaQ, with the same cleanup of the row on
         * IOException, but shows no toast; onPostExecute reports instead.
         */
        @RequiresApi(api = Build.VERSION_CODES.Q)
        private void insertFileInMediaQ(@NotNull File file, @NonNull String name) throws IOException {
            String folderName = getResources().getString(R.string.saved_folder_name);
            // Creating a  Resolver Instance
            ContentResolver resolver = context.getContentResolver();

            // Declaring metadata for the file
            ContentValues cv = new ContentValues();
            cv.put(MediaStore.Images.Media.DISPLAY_NAME, name);

            String relativeLocation = Environment.DIRECTORY_PICTURES + File.separator + folderName;
            cv.put(MediaStore.Images.Media.RELATIVE_PATH, relativeLocation);

            // Getting the external uri of the external storage of the device
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);

            if (uri == null)
                return;

            try (OutputStream outStream = resolver.openOutputStream(uri)) {
                if (outStream == null) {
                    throw new IOException("Failed to open output stream.");
                }
                try (InputStream inStream = new FileInputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int bytesRead;
                    while ((bytesRead = inStream.read(buffer)) != -1) {
                        outStream.write(buffer, 0, bytesRead);
                    }
                }
            } catch (IOException e) {
                resolver.delete(uri, null, null);
                throw e;
            }
        }

        /**
         * Same copy into the public Pictures subfolder as the activity's version; it returns the
         * new path for the media scanner.
         */
        private String insertFileInMediaQLess(File file, String name) throws IOException {
            String folderName = getResources().getString(R.string.saved_folder_name);
            String relativePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + File.separator + folderName;

            File directory = new File(relativePath);
            directory.mkdirs();
            File newFile = new File(relativePath, name);

            // Copy the file
            try (OutputStream outStream = new FileOutputStream(newFile);
                 InputStream inStream = new FileInputStream(file)) {
                byte[] buffer = new byte[8192];
                int bytesRead;
                while ((bytesRead = inStream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, bytesRead);
                }
            }

            return newFile.toString();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (isFinishing())
                return;
            displayToastAboveButton(downloadFab, getResources().getString(R.string.saved_successfully));
            pDialog.dismiss();
        }
    }

    /**
     * Snapshots the current page's full-size view through its drawing cache on the main thread. The
     * snapshot is written to cache/share/wallpaper.jpeg, overwriting the previous one each run, and
     * decoded back into wallpaperBitmap. onPostExecute then offers the home, lock, both or other
     * targets.
     */
    public class SetWallpaperLocal extends AsyncTask<String, String, Boolean> {
        /**
         * dialog is created in onPreExecute and closed by the buttons built in onPostExecute.
         * wallpaperFile and wallpaperUrl are kept for the chooser fallback. bitmap is the raw view
         * snapshot and wallpaperBitmap is the copy decoded from the saved file.
         */
        private ProgressDialog pDialog;
        AlertDialog dialog;
        Bitmap bitmap = null, wallpaperBitmap = null;
        private final Context context;
        File wallpaperFile;
        URL wallpaperUrl;

        public SetWallpaperLocal(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            if (isFinishing())
                return;
            dialog = new AlertDialog.Builder(context).create();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.please_wait));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
            // The views are only touched here, on the main thread; doInBackground gets the bitmap.
            try {
                // If no page carries the current position's tag, the exception is caught and
                // bitmap stays null. doInBackground then returns false and onPostExecute shows the
                // load-image message instead of the dialog.
                ImageView selectedPage = viewPager.findViewWithTag("myview" + viewPager.getCurrentItem()).findViewById(R.id.image2);

                selectedPage.buildDrawingCache(true);
                selectedPage.buildDrawingCache();
                bitmap = selectedPage.getDrawingCache();
                selectedPage.buildDrawingCache(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Boolean doInBackground(String... args) {
            if (isFinishing())
                return false;
            try {
                // Parsed before the bitmap check, so a malformed address makes the task fail even
                // when a snapshot exists.
                wallpaperUrl = new URL(args[0]);
                if (bitmap != null) {
                    File folder = new File(context.getExternalCacheDir().getPath() +
                            File.separatorChar + "share");
                    if (!folder.exists()) {
                        folder.mkdir();
                    }
                    // Every run writes to the same wallpaper.jpeg in the cache share folder. The
                    // chooser fallback hands that file to other apps through the FileProvider.
                    wallpaperFile = new File(folder, "wallpaper.jpeg");
                    if (wallpaperFile.exists())
                        wallpaperFile.delete();
                    wallpaperFile.createNewFile();

                    FileOutputStream fos = new FileOutputStream(wallpaperFile);
                    // PNG is lossless, so Bitmap.compress ignores the quality of 100 here.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    fos.close();
                    wallpaperBitmap = BitmapFactory.decodeFile(wallpaperFile.getAbsolutePath());
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        @SuppressLint("CheckResult")
        protected void onPostExecute(Boolean result) {
            if (isFinishing())
                return;
            // false means no snapshot, a bad address or a failed write, and the user only sees the
            // load-image message.
            if (!result) {
                displayToastAboveButton(containerLayout, getResources().getString(R.string.load_image));
            } else {
                WallpaperManager wpm = WallpaperManager.getInstance(getApplicationContext());
                LayoutInflater inflater = LayoutInflater.from(context);
                View dialogLayout = inflater.inflate(R.layout.dialog_wallpaper_set, null, false);
                ShapeableImageView iv = dialogLayout.findViewById(R.id.iv_top);
                Button btnOk = dialogLayout.findViewById(R.id.btn_ok);
                Button btnHome = dialogLayout.findViewById(R.id.btn_home);
                Button btnLockScreen = dialogLayout.findViewById(R.id.btn_lock_screen);
                Button btnBoth = dialogLayout.findViewById(R.id.btn_both);
                Button btnOther = dialogLayout.findViewById(R.id.btn_other);
                Group groupComplete = dialogLayout.findViewById(R.id.group_complete);
                Group groupCenterButton = dialogLayout.findViewById(R.id.group_center_button);
                Group groupStartButton = dialogLayout.findViewById(R.id.group_start_button);
                ProgressBar progressBar = dialogLayout.findViewById(R.id.progress_bar);
                iv.setImageResource(R.drawable.ic_picture);
                progressBar.setVisibility(View.GONE);

                // From API 24 (N), setBitmap accepts a target flag, so home, lock and both are
                // offered. Older devices get only a home button using the one-argument setBitmap.
                // Each success swaps the icon to a check and shows the completion group.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Log.e("ScreenLayout--", "above");
                    groupComplete.setVisibility(View.GONE);
                    groupCenterButton.setVisibility(View.VISIBLE);
                    groupStartButton.setVisibility(View.VISIBLE);

                    btnHome.setOnClickListener(new WallpaperClickListener(this, progressBar, wpm, iv, groupComplete, groupCenterButton, groupStartButton));
                    btnLockScreen.setOnClickListener(view -> {
                        try {
                            progressBar.setVisibility(View.VISIBLE);
                            if (wpm != null && wallpaperBitmap != null) {
                                // A null crop hint uses the whole bitmap, true allows the
                                // wallpaper to be backed up, and FLAG_LOCK limits the change to
                                // the lock screen.
                                wpm.setBitmap(wallpaperBitmap, null, true, WallpaperManager.FLAG_LOCK);
                            }
                            iv.setImageResource(R.drawable.ic_check_2);
                            progressBar.setVisibility(View.GONE);
                            groupComplete.setVisibility(View.VISIBLE);
                            groupCenterButton.setVisibility(View.GONE);
                            groupStartButton.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                            dialog.dismiss();
                            // If the system refuses, the dialog closes and the saved file goes to
                            // other apps through the chooser instead.
                            wallpaperIntent(context, wallpaperFile, wallpaperUrl);
                        }
                    });

                    btnBoth.setOnClickListener(view -> {
                        try {
                            progressBar.setVisibility(View.VISIBLE);
                            if (wpm != null && wallpaperBitmap != null) {
                                // Home is set first and then the lock screen. If the first call
                                // throws, the lock screen is left as it was and the chooser
                                // fallback runs.
                                wpm.setBitmap(wallpaperBitmap, null, true, WallpaperManager.FLAG_SYSTEM);
                                wpm.setBitmap(wallpaperBitmap, null, true, WallpaperManager.FLAG_LOCK);
                            }
                            iv.setImageResource(R.drawable.ic_check_2);
                            progressBar.setVisibility(View.GONE);
                            groupComplete.setVisibility(View.VISIBLE);
                            groupCenterButton.setVisibility(View.GONE);
                            groupStartButton.setVisibility(View.GONE);
                        } catch (IOException e) {
                            e.printStackTrace();
                            dialog.dismiss();
                            wallpaperIntent(context, wallpaperFile, wallpaperUrl);
                        }
                    });
                } else {
                    Log.e("ScreenLayout--", "below");
                    groupComplete.setVisibility(View.GONE);
                    groupCenterButton.setVisibility(View.GONE);
                    groupStartButton.setVisibility(View.VISIBLE);

                    btnHome.setOnClickListener(view -> {
                        try {
                            progressBar.setVisibility(View.VISIBLE);
                            if (wpm != null && wallpaperBitmap != null) {
                                wpm.setBitmap(wallpaperBitmap);
                            }
                            iv.setImageResource(R.drawable.ic_check_2);
                            progressBar.setVisibility(View.GONE);
                            groupComplete.setVisibility(View.VISIBLE);
                            groupStartButton.setVisibility(View.GONE);
                        } catch (IOException e) {
                            e.printStackTrace();
                            dialog.dismiss();
                            wallpaperIntent(context, wallpaperFile, wallpaperUrl);
                        }
                    });
                }
                // Skips WallpaperManager and lets another app apply the saved file.
                btnOther.setOnClickListener(view -> {
                    dialog.dismiss();
                    wallpaperIntent(context, wallpaperFile, wallpaperUrl);
                });
                btnOk.setOnClickListener(view -> dialog.dismiss());
                dialog.setCancelable(true);
                dialog.setView(dialogLayout);
                // onPostExecute already runs on the main thread, so this runs at once. The
                // transparent window background lets the dialog layout's own shape show.
                runOnUiThread(() -> {
                    if (dialog.getWindow() != null)
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    dialog.show();
                });
            }
            // The progress dialog closes on both outcomes, after the result dialog has been shown.
            pDialog.dismiss();
        }

        /**
         * The Home button's action from API 24 (N) up, run by WallpaperClickListener.
         */
        static void applyHomeWallpaper(SetWallpaperLocal task, ProgressBar progressBar, WallpaperManager wpm,
                                       ShapeableImageView iv, Group groupComplete, Group groupCenterButton,
                                       Group groupStartButton, View view) {
            try {
                progressBar.setVisibility(View.VISIBLE);
                // FLAG_SYSTEM changes only the home screen wallpaper. A null bitmap skips the call
                // but still shows the completion state.
                if (wpm != null && task.wallpaperBitmap != null) {
                    wpm.setBitmap(task.wallpaperBitmap, null, true, WallpaperManager.FLAG_SYSTEM);
                }
                iv.setImageResource(R.drawable.ic_check_2);
                progressBar.setVisibility(View.GONE);
                groupComplete.setVisibility(View.VISIBLE);
                groupCenterButton.setVisibility(View.GONE);
                groupStartButton.setVisibility(View.GONE);
            } catch (IOException e) {
                e.printStackTrace();
                // The task's context is the activity that started it, so it can be cast back to
                // reach wallpaperIntent.
                task.dialog.dismiss();
                ((ActivitySlideImage) task.context).wallpaperIntent(task.context, task.wallpaperFile, task.wallpaperUrl);
            }
        }
    }

    /**
     * The view passed in only supplies the context. The toast is centred and shifted by 300 pixels
     * on the y axis. runOnUiThread lets background work such as SaveTask call this.
     */
    private void displayToastAboveButton(View button, String message) {
        runOnUiThread(() -> {
            Toast toast = Toast.makeText(button.getContext(), message, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 300);
            toast.show();
        });
    }

    /**
     * Shares the cached wallpaper file with ACTION_ATTACH_DATA through a content URI from the
     * FileProvider. The authority string must match the provider declared for the app. A read
     * grant is added because the receiving app cannot open the cache file directly.
     */
    private void wallpaperIntent(Context context, File wallpaperFile, URL set_url) {
        dismissAdLoadingDialogIfShown();
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        String mimeType;
        String extension = set_url.getPath().substring(set_url.getPath().lastIndexOf('.') + 1);
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        mimeType = mime.getMimeTypeFromExtension(extension);
        Uri data;
        data = FileProvider.getUriForFile(context, "com.pridelor.girlywallpapers.provider", wallpaperFile);
        intent.setDataAndType(data, "image/*");
        intent.putExtra("mimeType", "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Request code 1001 tags the chooser, and onActivityResult takes no action on the result.
        startActivityForResult(Intent.createChooser(intent, getString(R.string.app_name)), 1001);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Inflates the custom toast layout and shows the wait-for-download message centred vertically.
     * The set and download buttons show it until the image has loaded.
     */
    private void showToast() {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout, findViewById(R.id.custom_toast_layout));
        TextView text = layout.findViewById(R.id.text);
        text.setText(getString(R.string.wait_for_the_image_to_download));
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    @SuppressLint("StaticFieldLeak")
    private class MyTask extends AsyncTask<String, Void, String> {
        /**
         * The loop runs while the counter is at most 10, so a server that keeps returning nothing
         * is called 11 times, with no pause between tries.
         */
        private static final int RETRY_COUNT = 10;
        ProgressDialog progressDialog;

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (isFinishing())
                return;
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Reads the "MaterialWallpaper" array, taking category_name or else cat_name and
            // images or else image. A row with neither key throws and stops the whole page, and on
            // such a JSON error the page number keeps its increment.
            if (result != null && result.length() != 0) {
                try {
                    List<ItemRecent> tempList = new ArrayList<>();
                    JSONObject obj = new JSONObject(result);
                    JSONArray jsonarray = obj.getJSONArray("MaterialWallpaper");
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject row = jsonarray.getJSONObject(i);
                        ItemRecent itemtemp = new ItemRecent();
                        itemtemp.setCategoryName(row.has("category_name") ? row.getString("category_name") : row.getString("cat_name"));
                        itemtemp.setImageurl(row.has("images") ? row.getString("images") : row.getString("image"));
                        tempList.add(itemtemp);
                    }
                    items.addAll(tempList);
                    // Because getItemPosition returns POSITION_NONE, this rebuilds all live pages
                    // so the pager sees the new count.
                    pagerAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // The same page is asked for again when the last item is selected next time.
                page--;
                displayToastAboveButton(containerLayout, getResources().getString(R.string.network_error));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (isFinishing())
                return;
            progressDialog = new ProgressDialog(ActivitySlideImage.this);
            progressDialog.setMessage(getResources().getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Skips the network entirely if the user has already left.
            if (isFinishing())
                return null;

            int retryCount = 0;
            String jsonString = null;

            while (retryCount <= RETRY_COUNT) {
                jsonString = JsonUtils.getJSONString(params[0]);
                if (jsonString == null || jsonString.length() == 0) {
                    retryCount++;
                } else {
                    break;
                }
            }

            return jsonString;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (databaseManager == null) {
            databaseManager = DatabaseHandler.DatabaseManager.INSTANCE;
            databaseManager.init(getApplicationContext());
        } else if (databaseManager.isDatabaseClosed()) {
            databaseManager.init(getApplicationContext());
        }
    }

    @Override
    protected void onPause() {
        // Pauses the banner and closes the shared database whenever the activity leaves the
        // foreground; onResume reopens it.
        if (adView != null) {
            adView.pause();
        }
        // Close the database
        if (!databaseManager.isDatabaseClosed()) {
            databaseManager.closeDatabase();
        }
        super.onPause();
    }

    /**
     * Builds the banner at the adaptive size from Utils and puts it in the container in place of
     * anything already there. When an ad arrives it is hidden if the page on screen is premium and
     * still locked, and a failed load hides the container.
     */
    private void loadBanner() {
        adView = new AdView(this);
        adView.setAdUnitId(getResources().getString(R.string.admob_banner_id));
        adContainer.removeAllViews();
        adContainer.addView(adView);

        AdSize adSize = Utils.getAdSize(this);
        adView.setAdSize(adSize);
        // Request an ad.
        adView.loadAd(new AdRequest.Builder().build());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                boolean isShow = true;
                if (items.size() > 0) {
                    if (items.get(viewPager.getCurrentItem()).isIsads()) {
                        List<String> array = session.getPremium().list;
                        if (!array.contains(items.get(viewPager.getCurrentItem()).getImageurl())) {
                            isShow = false;
                        }
                    }
                }
                Utils.showAdView(adView, adContainer, isShow);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Utils.showAdView(adView, adContainer, false);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
            }
        });
    }
}
