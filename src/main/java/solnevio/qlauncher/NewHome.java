/*
 * Runs a home-screen activity that lists every launcher activity in a bottom-sheet grid and a
 * user-chosen set of favourite apps in a side list. It also drives two side panes: the start pane
 * holds an embedded browser and the end pane holds quick-setting toggles. Both app lists come from
 * the package manager and a comma-separated "fav_apps" preference. loadApps refills them, and
 * rebuildAdapterViews wraps them in fresh adapters. Setup happens in a fixed order. onCreate
 * inflates the layout, onPostCreate loads apps and binds every view through initAll, and
 * onPostResume reloads apps and reapplies preferences each time the screen returns. Swipes, taps
 * and long presses on the home screen and dock open the sheet, the panes, the menu or system
 * settings.
 */
package solnevio.qlauncher;

import intents.AlarmIntents;
import intents.BrowserIntents;
import intents.CameraIntents;
import intents.GalleryIntents;
import intents.MusicIntents;
import intents.PlayStoreIntents;
import intents.SearchIntents;
import intents.SettingsIntents;
import intents.SmsIntents;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.navigation.NavigationView;

import app.dialog.DialogBuilder;
import toasts.ToastHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import vcm.github.webkit.proview.ProWebResourceError;
import vcm.github.webkit.proview.ProWebResourceRequest;
import vcm.github.webkit.proview.ProWebView;

/**
 * Implementing the drawer listener lets the four drawer callbacks below react to both panes;
 * setupSearchAndTouch registers this object with the drawer.
 */
public class NewHome extends AppCompatActivity implements DrawerLayout.DrawerListener {

    /**
     * Favourites in the order stored in "fav_apps", minus any package that no longer resolves.
     * loadApps replaces this list with a new one, so an adapter keeps the old list until
     * rebuildAdapterViews runs.
     */
    private List<AppInfo> favApps;
    /**
     * One entry per launcher activity, sorted by display name; refilled from scratch on every
     * loadApps call.
     */
    private List<AppInfo> allApps;

    /**
     * Both adapters are recreated on every rebuild, so listeners and lookups must read these
     * fields again rather than keep a reference.
     */
    private FavAppsAdapter favAdapter;
    private AllAppsAdapter allAppsAdapter;

    /**
     * Assigned only in onPostCreate after initAll, so code that runs before that point cannot use
     * it.
     */
    private BottomSheetBehavior<View> bottomSheet;
    private DrawerLayout drawer;
    private NavigationView leftNav, rightNav;

    private LinearLayout webLayout, dockLayout, sideBar;
    private RelativeLayout homeScreen, allAppsLayout, menuLayout;

    private TextView widgetOne, dateMonthText, dayYearText;
    private ImageView wifiToggle, dataToggle, gpsToggle, bluetoothToggle, rotationToggle, syncToggle;
    private ImageButton exitButton, reloadButton, searchButton;

    private EditText searchEditText, webSearchBar;
    private ListView socialBarList;
    private GridView appsGrid;

    private Intent dialIntent;
    /**
     * Created only when the start pane opens with the "timer" preference on, so it stays null
     * until then.
     */
    private Handler handler;
    /**
     * defaultFavApps is the fallback whenever "fav_apps" is unset; homePage is a bare host without
     * scheme, set in configureWebView and prefixed with https when loaded.
     */
    private String defaultFavApps, homePage;
    private Runnable hideRunnable;
    /**
     * Supplies the on/off state shown by each quick toggle and the background colour of both
     * panes.
     */
    private NetworkState networkState;
    /**
     * True while the start pane is locked open by toggleWebLock; onDrawerClosed clears it.
     */
    private Boolean webLocked = false;

    private ProWebView webView;
    private ProgressBar progressbar;

    private PackageManager packageManager;
    /**
     * Re-read in applyPreferences and applyLayoutPrefs so values changed in the settings screen
     * are seen on resume.
     */
    private SharedPreferences prefs;

    /**
     * Only inflates the layout and gets the long-lived helpers here; list loading and view binding
     * wait for onPostCreate, when the layout is fully attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        new NetworkState().attach(this);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Lets the window draw under the system bars; the zero paddings below stop the root views
        // from insetting their content away from them.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_new_home);
        findViewById(R.id.homescreen).setPadding(0, 0, 0, 0);
        findViewById(R.id.nav_left).setPadding(0, 0, 0, 0);
        findViewById(R.id.nav_right).setPadding(0, 0, 0, 0);
        findViewById(R.id.allapps).setPadding(0, 0, 0, 0);
        // The web view is looked up this early because onBackPressed reads it; bindViews assigns
        // it again later.
        webView = findViewById(R.id.q_webveiw);

        // This instance is the one kept in the field and queried by refreshToggleIcons and
        // applyDrawerColor.
        networkState = new NetworkState();
        networkState.attach(this);
        packageManager = getPackageManager();

        // Comma-separated with no spaces, the same format loadApps splits and addFavApp and
        // removeFavApp edit.
        defaultFavApps = "com.facebook.katana,com.twitter.android,com.netflix.mediaclient,com.instagram.android,com.google.android.youtube,com.snapchat.android,com.whatsapp";

    }

    /**
     * Hides the soft keyboard as soon as either pane starts to move, so a keyboard opened from a
     * search field does not cover the pane.
     */
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        hideKeyboard(this);
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    /**
     * The checks are independent ifs, not an else chain, so one press can close the menu, close a
     * pane and hide the sheet together. super is never called, so Back never leaves the home
     * screen. For example, with the start pane open and web history present, the browser steps
     * back and the pane stays open; with no history, the pane closes.
     */
    @Override
    public void onBackPressed() {
        if (menuLayout.getVisibility() == View.VISIBLE)
            menuLayout.setVisibility(View.GONE);
        if (!webView.canGoBack() && drawer.isDrawerOpen(leftNav))
            drawer.closeDrawers();
        if (webView.canGoBack() && drawer.isDrawerOpen(leftNav))
            webView.goBack();
        if (drawer.isDrawerOpen(rightNav))
            drawer.closeDrawers();
        // Both the fully and half expanded states count as open; resetSheet also clears the search
        // text.
        if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED ||
                bottomSheet.getState() == BottomSheetBehavior.STATE_HALF_EXPANDED) runOnUiThread(this::resetSheet);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The order matters: loadApps fills the lists before initAll wraps them in adapters.
     * runOnUiThread already runs on the main thread here, so initAll finishes before the sheet
     * behaviour is looked up and hidden.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        showTutorial();
        loadApps();
        runOnUiThread(this::initAll);
        bottomSheet = BottomSheetBehavior.from(findViewById(R.id.allapps));
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomSheet.setHideable(true);
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Reloading on every return makes newly installed or removed apps appear, and reapplies any
     * preference changed while the screen was away.
     */
    @Override
    protected void onPostResume() {
        loadApps();
        runOnUiThread(this::refreshAdapters);
        applyPreferences();
        applyLayoutPrefs();
        refreshToggleIcons();
        applyDrawerColor();
        super.onPostResume();
    }

    /**
     * Opening either pane first hides and rebuilds the app sheet. The start pane also loads the
     * browser home if it is empty, and may arm a 5000 ms timer that closes it again. The end pane
     * refreshes its toggle icons.
     */
    @Override
    public void onDrawerOpened(View drawerView) {
        resetAppsView();
        if (drawerView.equals(leftNav)) {
            resetWebHome();
            if (prefs.getBoolean("timer", false)) {
                handler = new Handler();
                hideRunnable = this::autoCloseDrawer;
                handler.postDelayed(hideRunnable, 5000);
            }
            pulseView(exitButton);
        } else openRightDrawer();
    }

    /**
     * Cancels any pending auto-close so a timer from an earlier opening cannot close a pane opened
     * later. When the timer was never armed, handler is null and the catch absorbs the failure.
     */
    @Override
    public void onDrawerClosed(View drawerView) {
        if (drawerView.equals(leftNav)) webLocked = false;
        try {
            handler.removeCallbacks(hideRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        hideKeyboard(this);
    }

    /**
     * Closes the pane, and only if the start-side pane is still open when the timer fires.
     */
    private void autoCloseDrawer() {
        if (drawer.isDrawerOpen(Gravity.START)) drawer.closeDrawers();
    }

    /**
     * Returns the app sheet to its hidden, scrolled-to-top, unfocused state and rebuilds it.
     * AsyncTask.execute runs postRebuild on a worker thread, which only posts the rebuild back to
     * the UI thread, so the rebuild happens after the current callback returns.
     */
    private void resetAppsView() {
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        appsGrid.scrollTo(0, 0);
        searchEditText.clearFocus();
        drawer.requestFocus();
        loadApps();
        AsyncTask.execute(this::postRebuild);
    }

    /**
     * Item listeners are bound again after each rebuild because the new adapters replace the ones
     * the old listeners read from.
     */
    private void rebuildAdapters() {
        rebuildAdapterViews();
        bindItemClicks();
    }

    private void postRebuild() {
        runOnUiThread(this::rebuildAdapters);
    }

    private void refreshAdapters() {
        rebuildAdapterViews();
        bindItemClicks();
    }

    /**
     * bindViews has to run first because every later step reads the fields it assigns; the rest
     * attach listeners and build the first adapters.
     */
    private void initAll() {
        bindViews();
        bindLongClicks();
        setupGesture();
        setupSearchAndTouch();
        rebuildAdapterViews();
        bindItemClicks();
        applyDrawerColor();
    }

    /**
     * Shown only when FirstRunChecker reports a first run. The first dialog's button opens the
     * second, and the second's button asks for the write-settings and storage permissions.
     */
    private void showTutorial() {
        if (FirstRunChecker.isFirstRun(this)) new DialogBuilder(this)
                .setTitle("Q Launcher")
                .setMessage(getString(R.string.tut1))
                .setFirstButtonText("next")
                .setCancelableOnTouchOutside(false)
                .setFirstButtonListener(this::showTutorialTwo)
                .show();
    }

    private void showTutorialTwo() {
        new DialogBuilder(this)
                .setTitle("Q Launcher")
                .setMessage(getString(R.string.tut2))
                .setFirstButtonText("Acknowledged")
                .setCancelableOnTouchOutside(false)
                .setFirstButtonListener(this::requestWriteSettings).show();
    }

    private void setupSearchAndTouch() {
        // Each keystroke filters the all-apps adapter by the typed text; clearing the text
        // elsewhere therefore clears the filter too.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                allAppsAdapter.getFilter().filter(charSequence);
                // Item clicks are bound again after filtering, and onAppClick reads the app
                // through the adapter's getApps.
                bindItemClicks();
            }
        });
        // Registers this activity's drawer callbacks with the drawer.
        drawer.addDrawerListener(this);
        gestureOnChildren();
        webSearchBar.setOnEditorActionListener(this::onSearchAction);
    }

    // A quick vertical swipe on any dock item opens the app drawer.
    private void gestureOnChildren() {
        // Only the direct children of these two containers get listeners; views nested deeper do
        // not.
        final ViewGroup dockAppBar = findViewById(R.id.dock_app_bar);
        final ViewGroup wholeDock = findViewById(R.id.whole_dock);
        final int adbCount = dockAppBar.getChildCount();
        final int dockCount = wholeDock.getChildCount();

        for (int i = 0; i < adbCount; i++)
            dockAppBar.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                private long startTime;
                int startY, currentY, distance;
                long duration;

                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            startY = (int) event.getY();
                            // Wall-clock milliseconds are enough here because only the gap between
                            // press and release is compared.
                            startTime = Calendar.getInstance().getTimeInMillis();
                            break;
                        case MotionEvent.ACTION_UP:
                            currentY = (int) event.getY();
                            distance = Math.abs(currentY - startY);
                            duration = Calendar.getInstance().getTimeInMillis() - startTime;
                            // A swipe counts when it lasts more than 100 and less than 800 ms and
                            // moves more than 50 px vertically in either direction. For example,
                            // 300 ms over 80 px opens the sheet, while a 60 ms tap or a 900 ms
                            // slow drag does not.
                            if (duration > 100L && duration < 800L && distance > 50)
                                expandSheet();
                    }
                    // Returning false leaves the events to the child itself, so its normal click
                    // still works after a swipe check.
                    return false;
                }
            });
        // Same swipe test as above, applied to every child of the whole dock.
        for (int i = 0; i < dockCount; i++)
            wholeDock.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                private long startTime;
                int startY, currentY, distance;
                long duration;

                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            startY = (int) event.getY();
                            startTime = Calendar.getInstance().getTimeInMillis();
                            break;
                        case MotionEvent.ACTION_UP:
                            currentY = (int) event.getY();
                            distance = Math.abs(currentY - startY);
                            duration = Calendar.getInstance().getTimeInMillis() - startTime;
                            if (duration > 100L && duration < 800L && distance > 50)
                                expandSheet();
                    }
                    return false;
                }
            });
    }

    private void setupGesture() {
        // GestureListener turns touches on the empty home area into the swipe callbacks below.
        homeScreen.setOnTouchListener(new GestureListener() {

            // Read once when the listener is created, so a changed preference only takes effect in
            // a new activity instance.
            final Boolean downGestureEnabled = prefs.getBoolean("downgesture", true);

            @Override
            public void onSwipeUp() {
                expandSheet();
            }

            @Override
            public void onSwipeRight() {
                // With the feed preference off, a swipe right asks to enable it instead of opening
                // the browser pane.
                if (!prefs.getBoolean("feed", false)) {
                    new DialogBuilder(NewHome.this)
                            .setTitle("News Feed Disabled")
                            .setMessage("News Feed is disabled by default.\ndo you want to enable it ?")
                            .setFirstButtonText("ok").setSecondButtonText("cancel")
                            .setFirstButtonListener(this::enableFeed)
                            .setSecondButtonListener(this::onFeedCancelled).show();
                } else resetWebHome();
            }

            @Override
            public void onSwipeLeft() {
                openRightDrawer();
            }

            @Override
            void onSidebarGesture() {
                toggleSideBar();
            }

            @Override
            public void onSwipeDown() {
                // Swiping down opens the system notification settings page, built by
                // SettingsIntents.
                if (downGestureEnabled)
                    startActivity(SettingsIntents.from(getApplicationContext())
                            .notifications().build());
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the home screen's own touch handling continue, so the
                // long-press listener set in bindLongClicks still fires.
                super.onTouch(v, event);
                return false;
            }

            // configureWebView must run before the home button's click, because it sets homePage,
            // which reloadHomePage puts into the URL. The preference is saved afterwards so later
            // swipes go straight to resetWebHome.
            private void enableFeed() {
                configureWebView();
                findViewById(R.id.home).performClick();
                prefs.edit().putBoolean("feed", true).apply();
                resetWebHome();
            }

            private void onFeedCancelled() {
            }
        });
    }

    /**
     * Emptying the search text also clears the adapter filter through the text watcher.
     */
    private void resetSheet() {
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        searchEditText.setText("");
        searchEditText.clearFocus();
    }

    private void toggleSideBar() {
        // An INVISIBLE side bar means the social bar is turned off in settings, so the gesture
        // does nothing.
        if (sideBar.getVisibility() != View.INVISIBLE) {
            // Clickable doubles as the "shown" flag. Hiding slides the bar right by its own width
            // (for example 120 px for a 120 px bar), and showing returns translationX to 0. Each
            // slide takes 200 ms.
            if (sideBar.isClickable() && sideBar.getAnimation() == null) {
                sideBar.animate().translationXBy(sideBar.getWidth()).setDuration(200).start();
                sideBar.setClickable(false);
            } else if (sideBar.isClickable()) {
                showMessage("Error");
                return;
            } else {
                sideBar.animate().translationX(0).setDuration(200).start();
                sideBar.setClickable(true);
            }
            sideBar.clearAnimation();
        }
    }

    /**
     * Appends the package both to the in-memory list and to the stored string, so it survives the
     * next loadApps. No existing entry is checked, so adding the same package twice stores it
     * twice. If the package cannot be found, nothing is added or saved.
     */
    private void addFavApp(String packageName) {
        try {
            AppInfo app = new AppInfo();
            app.setIcon(getPackageManager().getApplicationIcon(getPackageManager().getApplicationInfo(packageName, 0)));
            app.setLabel(getPackageManager().getApplicationLabel(getPackageManager().getApplicationInfo(packageName, 0)));
            app.setPackageName(packageName);
            favApps.add(app);
            favAdapter.notifyDataSetChanged();
            String oldFav = prefs.getString("fav_apps", defaultFavApps);
            // Appending to an empty stored string gives a leading comma; loadApps drops that empty
            // entry when its lookup fails.
            prefs.edit().putString("fav_apps", oldFav + "," + packageName).apply();
            // Marks that the user has changed the favourites.
            prefs.edit().putBoolean("edited", true).apply();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void removeFavApp(String packageName, int position) {
        // position indexes favApps, the list the current favAdapter was built on, while the stored
        // string is edited by name below.
        favApps.remove(position);
        favAdapter.notifyDataSetChanged();
        String oldString = prefs.getString("fav_apps", defaultFavApps);
        // Only a whole entry is cut: with commas around the string, "a,b,c" minus "b" gives ",a,c,"
        // and then "a,c", and an entry that merely contains the name stays.
        String modifiedString = ("," + oldString + ",")
                .replace("," + packageName + ",", ",")
                .replaceAll("^,|,$", "");
        prefs.edit().putString("fav_apps", modifiedString).apply();
        prefs.edit().putBoolean("edited", true).apply();
    }

    /**
     * Long-press handler: true clears the web view's disk cache as well as memory, then reloads
     * the page; the button spins once as feedback.
     */
    private boolean clearCacheAndReload(final View v) {
        showMessage("cache cleared .... Reloading");
        reloadButton.animate().rotationBy(360).start();
        webView.clearCache(true);
        webView.reload();
        return false;
    }

    private void hideMenu(View view) {
        menuLayout.setVisibility(View.GONE);
    }

    /**
     * The button moves up 15 px and bounceDown brings it back, so it ends where it started. The
     * URL is always https plus the stored host.
     */
    private void reloadHomePage(final View view) {
        view.setTranslationY(0);
        view.animate().translationYBy(-15f).withEndAction(
                () -> bounceDown(view)).start();
        webView.loadUrl("https://" + homePage);
    }

    /**
     * The button moves 15 px right and its bounce brings it back; without forward history, the
     * only effect is the message.
     */
    private void goForwardWeb(final View view) {
        view.setTranslationX(0);
        view.animate().translationXBy(15f).withEndAction(
                () -> bounceRight(view)).start();
        if (webView.canGoForward()) webView.goForward();
        else showMessage("can't go further !!");
    }

    /**
     * Mirror of goForwardWeb: a 15 px nudge left that its bounce undoes, then one step back if
     * there is history.
     */
    private void goBackWeb(final View view) {
        view.setTranslationX(0);
        view.animate().translationXBy(-15f).withEndAction(
                () -> bounceLeft(view)).start();
        if (webView.canGoBack()) webView.goBack();
        else showMessage("can't go further !!");
    }

    private void reloadWeb(final View v) {
        reloadButton.animate().rotationBy(360).start();
        webView.reload();
    }

    /**
     * Locking the left pane open keeps it from being closed by swipes, so the browser stays open;
     * unlocking gives swipe control back.
     */
    private void toggleWebLock(View view) {
        // The exit button's icon shows the lock state, so it is swapped along with the lock mode.
        if (!webLocked) {
            exitButton.setImageDrawable(getResources().getDrawable(
                    R.drawable.web_btn_locked));
            showMessage("browser window locked !");
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN, leftNav);
            webLocked = true;
        } else {
            webLocked = false;
            showMessage("browser window unlocked !");
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, leftNav);
            exitButton.setImageDrawable(getResources().getDrawable(
                    R.drawable.web_btn_open));
        }
    }

    private void openMusicApp(View view) {
        try {
            // The pane closes only if the activity actually started; a failure leaves it open and
            // only logs.
            startActivity(MusicIntents.from(getApplicationContext()).open().build());
            drawer.closeDrawers();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openAlarmApp(View v) {
        try {
            startActivity(AlarmIntents.from(getApplicationContext())
                    .open().build());
            drawer.closeDrawers();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void togglePlayPause(View v) {
        try {
            AudioManager audioManager = (AudioManager) getApplicationContext().
                    getSystemService(Context.AUDIO_SERVICE);
            // The play/pause key is only sent while audio is playing; otherwise the user is told
            // to start music first.
            if (Objects.requireNonNull(audioManager).isMusicActive()) {
                // Each media key is dispatched as a down event followed by an up event, like one
                // physical button press.
                audioManager.
                        dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
                audioManager.
                        dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
            } else showMessage("play any music first");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void previousTrack(View v) {
        try {
            AudioManager audioManager = (AudioManager) getApplicationContext().
                    getSystemService(Context.AUDIO_SERVICE);
            // Unlike play/pause, previous and next are sent whether or not audio is playing.
            Objects.requireNonNull(audioManager).
                    dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS));
            audioManager.
                    dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void nextTrack(View v) {
        try {
            AudioManager audioManager = (AudioManager) getApplicationContext().
                    getSystemService(Context.AUDIO_SERVICE);
            Objects.requireNonNull(audioManager).
                    dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
            audioManager.
                    dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dialPhone(View view) {
        // ACTION_DIAL with no number opens an empty dialer and needs no call permission.
        dialIntent = new Intent(Intent.ACTION_DIAL);
        try {
            startActivity(dialIntent);
        } catch (Exception e) {
            showMessage("dailer not found/unsupported");
        }
    }

    private void openCamera(View view) {
        try {
            startActivity(CameraIntents.from(getApplicationContext())
                    .open().build());
        } catch (Exception e) {
            e.printStackTrace();
            showMessage("camera app not found");
        }
    }

    private void openClockApp(View view) {
        try {
            startActivity(AlarmIntents.from(getApplicationContext()).open().build());
        } catch (Exception e) {
            showMessage("Error :   " + e.getMessage());
        }
    }

    public void launchClock(View view) {
        // Has no try/catch, unlike openClockApp, so a missing alarm app makes startActivity throw
        // here.
        startActivity(AlarmIntents.from(getApplicationContext()).open().build());
    }

    private void openSms(View v) {
        try {
            startActivity(SmsIntents.from(getApplicationContext())
                    .open().build());
        } catch (Exception e) {
            showMessage("text/sms app not found");
        }
    }

    private void openPlayStore(View view) {
        try {
            startActivity(PlayStoreIntents.from(getApplicationContext())
                    .open().build());
        } catch (Exception e) {
            showMessage("app store not found");
        }
    }

    private void runSearch(final ImageButton button, View v) {
        // The input is trimmed first, so text made only of spaces counts as empty.
        final String query = webSearchBar.getText().toString().trim();
        if (query.isEmpty()) showMessage("nothing to search/load");
        else
            webView.loadUrl(Patterns.WEB_URL.matcher(query).matches() ? "https://" + query :
                    "https://google.com/search?q=" + Uri.encode(query));
        // Clicks the toggle button passed in, which flips the search bar's visibility and so
        // closes it after each search, empty or not.
        button.performClick();
        hideKeyboard(this);
    }

    private void toggleWebSearch(View view) {
        // Flips the bar between VISIBLE and GONE; GONE also frees the space it took.
        final View searchBar = findViewById(R.id.web_searchview_layout);
        final int visibility = searchBar.getVisibility();
        searchBar.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    private void resetWebHome() {
        // An INVISIBLE web layout means the browser is disabled in settings, so the pane is not
        // opened at all.
        if (webLayout.getVisibility() != View.INVISIBLE) {
            drawer.openDrawer(leftNav);
            // The web view is set up and the home page loaded only while it has no URL, so later
            // openings keep the page the user left.
            if (webView.getUrl() == null) {
                runOnUiThread(this::configureWebView);
                findViewById(R.id.home).performClick();
            }
        }
    }

    private void openRightDrawer() {
        drawer.openDrawer(rightNav);
        // Icons are refreshed on each opening because the settings may have changed outside this
        // screen.
        refreshToggleIcons();
    }

    private void expandSheet() {
        bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        refreshToggleIcons();
        // Hides the long-press menu so it does not sit over the expanded sheet.
        menuLayout.setVisibility(View.GONE);
    }

    private boolean onHomeLongClick(View v) {
        if (menuLayout.getVisibility() == View.GONE)
            menuLayout.setVisibility(View.VISIBLE);
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard's Go action runs the same path as tapping the search button.
        if (actionId == EditorInfo.IME_ACTION_GO) {
            searchButton.performClick();
            return true;
        }
        return false;
    }

    private void onAppClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter's own list; resetAppsView then hides the sheet and
        // rebuilds the lists.
        startActivity(packageManager.getLaunchIntentForPackage(allAppsAdapter.getApps().get(position).packageName.toString()));
        resetAppsView();
    }

    private void onSocialClick(AdapterView<?> parent, View view, int position, long id) {
        // After initAll this is the social list's click handler, because bindItemClicks runs after
        // bindLongClicks and replaces its listener.
        startActivity(packageManager.getLaunchIntentForPackage(favAdapter.getApps().get(position).packageName.toString()));
    }

    /**
     * Opens a dialog for the pressed app with two choices: uninstall it or add it to the social
     * bar. Returning true consumes the long press, so the app does not also launch.
     */
    private boolean showAppOptions(AdapterView<?> parent, View view, int position, long id) {
        new DialogBuilder(this)
                .setCancelableOnTouchOutside(true)
                .setTitle((String) Objects.requireNonNull(allAppsAdapter.getItem(position)).label)
                .setMessage("Choose options for " + Objects.requireNonNull(allAppsAdapter.getItem(position)).label + "\n" + "[" + Objects.requireNonNull(allAppsAdapter.getItem(position)).packageName + "]")
                .setFirstButtonText("Uninstall").setSecondButtonText("Add to home(socialbar)")
                .setFirstButtonListener(() -> uninstallApp(position))
                .setSecondButtonListener(() -> addToSocialBar(position)).show();
        return true;
    }

    /**
     * Offers a single Remove choice for the pressed favourite; the package name is shown so
     * entries with the same label can be told apart.
     */
    private boolean showRemoveOption(AdapterView<?> parent, View view, int position, long id) {
        new DialogBuilder(this)
                .setCancelableOnTouchOutside(true)
                .setTitle("Choose option for " + favAdapter.getLabel(position))
                .setMessage("[Package name : " + favAdapter.getPackageName(position) + "]")
                .setFirstButtonText("Remove")
                .setFirstButtonListener(() -> removeFavoriteAt(position)).show();
        return true;
    }

    private void launchSocialApp(AdapterView<?> parent, View view, int position, long id) {
        startActivity(packageManager.getLaunchIntentForPackage(
                        favAdapter.getPackageName(position)));
    }

    private void removeFavoriteAt(int position) {
        removeFavApp(Objects.requireNonNull(favAdapter.getPackageName(position)), position);
    }

    private void addToSocialBar(int position) {
        try {
            // The position refers to the all-apps adapter. The sheet is hidden only after the
            // favourite was added without an exception.
            addFavApp(Objects.requireNonNull(allAppsAdapter.getItem(position)).packageName.toString());
            hideKeyboard(this);
            showMessage(Objects.requireNonNull(allAppsAdapter.getItem(position)).label + " added to socialbar");
            bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openBrowser(View view) {
        try {
            startActivity(BrowserIntents.from(getApplicationContext()).open().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openGallery(View v) {
        try {
            startActivity(GalleryIntents.from(getApplicationContext()).open().build());
            drawer.closeDrawers();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void launchGoogleSearch(View view) {
        try {
            // An empty query asks SearchIntents for a plain search screen with no pre-filled text.
            startActivity(SearchIntents.from(getApplicationContext()).search("").build());
        } catch (Exception e) {
            showMessage("Error !:   " + e.getMessage());
            e.printStackTrace();
        }
    }

    public void launchGoogleVoice(View view) {
        try {
            // A voice-command intent; the new-task flag starts the handler in its own task.
            startActivity(new Intent("android.intent.action.VOICE_COMMAND").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void launchGoogleAssistant(View view) {
        try {
            startActivity(new Intent("android.intent.action.VOICE_COMMAND").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openBatterySaver(View v) {
        startActivity(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1
                ? new Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS) : null);
        drawer.closeDrawers();
    }

    private void openBrightnessSettings(View view) {
        try {
            startActivity(SettingsIntents.from(getApplicationContext()).brightness().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openMobileDataSettings(View v) {
        startActivity(SettingsIntents.from(getApplicationContext()).mobileData().build());
    }

    private void showMessage(String message) {
        // The trailing spaces pad the toast text; every message in this class goes through this
        // one helper.
        ToastHelper.show(this, message + "   ", Gravity.CENTER, 200, R.drawable.rounded_dark_searchview, null,
                R.mipmap.ic_launcher_round);
    }

    private void hideKeyboard(Activity activity) {
        // Nothing happens when no view has focus, because the keyboard is hidden through the
        // focused view's window token.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() != null)
            Objects.requireNonNull(imm).hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Each bounce helper undoes the 15 px nudge made by one navigation button, so the view returns
     * to its start position.
     */
    private static void bounceDown(final View v) {
        v.animate().translationYBy(15).withEndAction(
                () -> v.clearAnimation()).start();
    }

    private static void bounceLeft(final View v) {
        // Moves +15 px, undoing goBackWeb's −15 px nudge.
        v.animate().translationXBy(15).withEndAction(
                () -> v.clearAnimation()).start();
    }

    private static void bounceRight(final View v) {
        // Moves −15 px, undoing goForwardWeb's +15 px nudge.
        v.animate().translationXBy(-15).withEndAction(
                () -> v.clearAnimation()).start();
    }

    private void pulseView(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.pulse));
    }

    private void requestWriteSettings() {
        // From API 23 on, changing system settings needs a separate grant given on a system
        // screen, opened here for this package only while the grant is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            if (!Settings.System.canWrite(this)) {
                startActivityForResult(
                        new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                                Uri.parse("package:" + getPackageName())), 200);
            }
        // Also asks for storage write access at runtime with request code 0; the system shows its
        // dialog only if it is not already granted.
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
    }

    private void greyscaleIcons() {
        // Applied only to the fixed dock and search-widget images, not to app icons in the lists.
        greyscaleView(findViewById(R.id.dailerbtn));
        greyscaleView(findViewById(R.id.smsbtn));
        greyscaleView(findViewById(R.id.playbtn));
        greyscaleView(findViewById(R.id.webbtn));
        greyscaleView(findViewById(R.id.camerabtn));
        greyscaleView(findViewById(R.id.googlelogo));
        greyscaleView(findViewById(R.id.mic));
    }

    private static void greyscaleView(ImageView imageView) {
        ColorMatrix colorMatrix = new ColorMatrix();
        // Saturation 0 keeps each pixel's brightness but removes its colour, giving grey icons.
        colorMatrix.setSaturation(0);
        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
        imageView.setColorFilter(colorFilter);
    }

    private void applyGreyscaleTheme() {
        // Dark backgrounds with white text. The date lines turn black with a 10 px white glow, so
        // they stay readable on any wallpaper. Both panes become black, which applyDrawerColor
        // leaves alone in this mode.
        findViewById(R.id.GoogleWidgetPie).setBackgroundResource(R.drawable.rounded_dark_searchview);
        findViewById(R.id.GoogleWidgetQChild).setBackgroundResource(R.drawable.rounded_dark_searchview);
        ((ImageView) findViewById(R.id.GoogleWidgetDynamicLogo)).setImageResource(R.drawable.widget_two_dark);
        ((TextView) findViewById(R.id.GoogleWidgetQtv)).setTextColor(Color.WHITE);
        final TextView dayText = findViewById(R.id.text_date_month);
        final TextView monthText = findViewById(R.id.text_day_year);
        dayText.setTextColor(Color.BLACK);
        dayText.setShadowLayer(10, 0, 0, Color.parseColor("#ffffff"));
        monthText.setShadowLayer(10, 0, 0, Color.parseColor("#ffffff"));
        monthText.setTextColor(Color.BLACK);
        leftNav.setBackgroundColor(Color.BLACK);
        rightNav.setBackgroundColor(Color.BLACK);
        ((TextView) findViewById(R.id.google_searchbar_tv)).setTextColor(Color.WHITE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the fade transition used when this screen comes back into view.
        overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
    }

    @Override
    protected void onPause() {
        // Leaving the screen resets the sheet, search and keyboard; the click on the menu layout
        // runs hideMenu. Any failure is shown as a toast instead of stopping the pause.
        try {
            bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
            searchEditText.setText("");
            searchEditText.clearFocus();
            hideKeyboard(this);
            menuLayout.performClick();
        } catch (Exception e) {
            showMessage(e.getMessage());
        }
        overridePendingTransition(R.anim.spread_in, R.anim.spread_out);
        super.onPause();
    }

    private void setViewSize(View view, int size) {
        // Converts dp to pixels with the screen density; for example, 48 dp at density 2.0 gives
        // 96 px for both width and height.
        final float scale = getResources().getDisplayMetrics().density;
        int pixels = (int) (size * scale);
        view.getLayoutParams().height = pixels;
        view.getLayoutParams().width = pixels;
    }

    /**
     * Measures every row of the adapter at its natural size and returns the widest, or 0 for an
     * empty adapter. One row view is passed back in as the recycled view, so rows are not inflated
     * afresh for each position.
     */
    private static int measureMaxWidth(Context context,
                                       Adapter adapter) {
        FrameLayout frameLayout = new FrameLayout(context);
        int maxWidth = 0;
        View view = null;

        for (int i = 0, count = adapter.getCount(); i < count; ++i) {
            view = adapter.getView(i, view, frameLayout);
            // UNSPECIFIED for both axes lets each row report its full natural width, with no
            // parent limit.
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int width = view.getMeasuredWidth();

            if (width > maxWidth)
                maxWidth = width;
        }
        return maxWidth;
    }

    /**
     * Reads every state from networkState; the data icon shows "on" if mobile data is enabled or
     * any data connection is up.
     */
    private void refreshToggleIcons() {
        wifiToggle.setImageResource(networkState.isWifiEnabled() ?
                R.drawable.wifi_on : R.drawable.wifi_off);
        dataToggle.setImageResource(networkState.isMobileDataEnabled()
                || networkState.isDataConnected() ? R.drawable.data_on : R.drawable.data_off);
        bluetoothToggle.setImageResource(networkState.isBluetoothEnabled() ?
                R.drawable.bluetooth_on : R.drawable.bluetooth_off);
        syncToggle.setImageResource(networkState.isSyncEnabled() ?
                R.drawable.sync_on : R.drawable.sync_off);
        gpsToggle.setImageResource(networkState.isLocationEnabled() ?
                R.drawable.location_on : R.drawable.location_off);
        rotationToggle.setImageResource(networkState.isRotationEnabled() ?
                R.drawable.rotation_on : R.drawable.rotation_off);
    }

    private void toggleAutoRotate(View v) {
        try {
            // Flips system auto-rotate between 1 and 0. Writing this needs the write-settings
            // grant; any failure sends the user to requestWriteSettings instead.
            if (Settings.System.
                    getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
            } else {
                Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
            }
            refreshToggleIcons();
        } catch (Exception e) {
            requestWriteSettings();
            e.printStackTrace();
        }
    }

    private void toggleBluetooth(View v) {
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        // The icon and message follow the requested state at once, without waiting for the adapter
        // to finish switching.
        if (!bluetooth.isEnabled()) {
            bluetooth.enable();
            showMessage("Bluetooth turned on");
            bluetoothToggle.setImageResource(R.drawable.bluetooth_on);
        } else {
            bluetooth.isEnabled();
            bluetooth.disable();
            showMessage("Bluetooth turned off");
            bluetoothToggle.setImageResource(R.drawable.bluetooth_off);
        }
    }

    private void toggleWifi(View v) {
        final WifiManager wifiManager = (WifiManager) getApplicationContext().
                getSystemService(Context.WIFI_SERVICE);
        Objects.requireNonNull(wifiManager);
        // As with Bluetooth, the icon is set from the requested state rather than read back from
        // the system.
        if (wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(false);
            showMessage("wifi turned off");
            wifiToggle.setImageResource(R.drawable.wifi_off);
        } else if (wifiManager.isWifiEnabled()) showMessage("error toggling wifi");
        else {
            wifiManager.setWifiEnabled(true);
            showMessage("wifi turned on");
            wifiToggle.setImageResource(R.drawable.wifi_on);
        }
    }

    private void openYouTube(final Intent intent) {
        // Both helpers receive the same ACTION_VIEW intent built in socialus, so only the data URI
        // differs between them.
        intent.setData(Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID"));
        startActivity(intent);
    }

    private void openInstagram(final Intent intent) {
        intent.setData(Uri.parse("http://www.instagram.com/example.profile"));
        startActivity(intent);
    }

    private void openSyncSettings(View v) {
        // The icons refresh right after the settings screen starts, before any change;
        // onPostResume refreshes them again on return.
        startActivity(new Intent(Settings.ACTION_SYNC_SETTINGS));
        refreshToggleIcons();
    }

    private void openLocationSettings(View v) {
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        refreshToggleIcons();
    }

    public void launchWallpaper(View view) {
        // Excluded from recent tasks. The click on the menu layout runs hideMenu so the menu is
        // closed when the user comes back.
        final Intent intent = new Intent(this, Wallpapers.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        menuLayout.performClick();
        try {
            startActivity(intent);
        } catch (Exception e) {
            requestWriteSettings();
            e.printStackTrace();
        }
    }

    /**
     * This screen is finished before settings open, so the new preferences are applied in a fresh
     * onCreate on return.
     */
    public void launchLauncherSettings(View view) {
        // CLEAR_TOP removes any activities above an existing QSettings instance before it is shown
        // again.
        final Intent intent = new Intent(this, QSettings.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        finish();
        startActivity(intent);
    }

    public void launchWelcome(View view) {
        // Excluded from recent tasks; CLEAR_TOP reuses an existing instance of the welcome screen
        // and drops anything above it.
        final Intent intent = new Intent(this, Welcome.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void menuReload(View view) {
        // recreate runs the whole lifecycle again, so every list, view binding and preference is
        // rebuilt from scratch.
        networkState.reload();
        recreate();
    }

    @Override
    protected void onDestroy() {
        // Records that this activity was destroyed, in the default preferences.
        prefs.edit().putBoolean("destroyed", true).apply();
        super.onDestroy();
    }

    private void loadApps() {
        // New lists are made on each call, so anything still holding the old lists keeps seeing
        // the previous data.
        allApps = new ArrayList<>();
        favApps = new ArrayList<>();
        final String favAppString = prefs.getString("fav_apps", defaultFavApps);
        // An empty string yields no favourites. Removing the last one leaves exactly this case:
        // ",a," minus "a" gives "," and then "".
        if (!favAppString.matches("")) {
            // Entries that no longer resolve, such as uninstalled apps, are skipped here but stay
            // in the stored string.
            String[] favAppsList = favAppString.split(",");
            for (String string : favAppsList) {
                try {
                    // Empty entries (for example a leading comma) also fail the lookup and are
                    // dropped silently by the same catch.
                    Drawable favIcon = getPackageManager().getApplicationIcon(string);
                    CharSequence favLabel = getPackageManager().getApplicationLabel(
                            getPackageManager().getApplicationInfo(string, PackageManager.GET_META_DATA));
                    AppInfo app = new AppInfo();
                    app.setIcon(favIcon);
                    app.setLabel(favLabel);
                    app.setPackageName(string);
                    favApps.add(app);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Querying MAIN with LAUNCHER finds every activity the home screen should show. A package
        // with two such activities appears twice, and both entries launch its default launch
        // intent because only the package name is kept.
        final Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        final List<ResolveInfo> applications = packageManager.queryIntentActivities(intent, 0);
        final ResolveInfo.DisplayNameComparator ric = new ResolveInfo.DisplayNameComparator(packageManager);
        Collections.sort(applications, ric);
        for (ResolveInfo ri : applications) {
            AppInfo app = new AppInfo();
            app.label = ri.loadLabel(packageManager);
            app.packageName = ri.activityInfo.packageName;
            app.icon = ri.activityInfo.loadIcon(packageManager);
            allApps.add(app);
        }
    }

    private void uninstallApp(int position) {
        // Gets the package from the app's launch intent and hands it to the system uninstall
        // screen. The list itself changes only when loadApps runs again on resume.
        Intent launchIntent = packageManager.getLaunchIntentForPackage(allAppsAdapter.getApps()
                .get(position).packageName.toString());
        Uri packageURI = Uri.parse("package:" + Objects.requireNonNull(launchIntent).getPackage());
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        startActivity(uninstallIntent);
        allAppsAdapter.notifyDataSetChanged();
    }

    private void applyDrawerColor() {
        // Skipped in greyscale mode, where applyGreyscaleTheme has already painted both panes
        // black; any failure leaves the layout colour in place.
        if (!prefs.getBoolean("greyscale", false))
            try {
                leftNav.setBackgroundColor(networkState.getBackgroundColor());
                rightNav.setBackgroundColor(networkState.getBackgroundColor());
            } catch (Exception ignore) {
            }
    }

    private void applyPreferences() {
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        final String allAppsBg = prefs.getString("drawerbg", "light");
        final String dockBg = prefs.getString("dockbg", "transparent");
        // An unknown value matches no case and leaves the current background, and the same holds
        // for the dock switch below.
        switch (Objects.requireNonNull(allAppsBg)) {
            case "translucent":
                allAppsLayout.setBackground(getResources().getDrawable(
                        R.drawable.drawer_translucent_background));
                break;
            case "light":
                allAppsLayout.setBackground(getResources().getDrawable(
                        R.drawable.drawer_white_background));
                break;
            case "dark":
                allAppsLayout.setBackground(getResources().getDrawable(
                        R.drawable.drawer_black_background));
        }
        switch (Objects.requireNonNull(dockBg)) {
            case "transparent":
                dockLayout.setBackground(getResources().getDrawable(
                        R.drawable.desktop_shade));
                break;
            case "black":
                dockLayout.setBackground(getResources().getDrawable(
                        R.drawable.dock_black_background));
                break;
            case "semitransparent":
                dockLayout.setBackground(getResources().getDrawable(
                        R.drawable.dock_semi_transparent_background));
        }
        // Sizes are in dp, and only 1 to 80 are applied; the default "0" keeps the layout's own
        // sizes. A value that is not a number makes parseInt throw.
        final String iconSize = prefs.getString("dockiconsize", "0");
        final int maxIconSize = 80;
        final int dockIconSize = Integer.parseInt(Objects.requireNonNull(iconSize));
        if (dockIconSize > 0 && dockIconSize <= maxIconSize) {
            setViewSize(findViewById(R.id.dailerbtn), dockIconSize);
            setViewSize(findViewById(R.id.smsbtn), dockIconSize);
            setViewSize(findViewById(R.id.playbtn), dockIconSize);
            setViewSize(findViewById(R.id.webbtn), dockIconSize);
            setViewSize(findViewById(R.id.camerabtn), dockIconSize);
        }
        // When on (the default), the start pane is widened to the full screen width.
        if (prefs.getBoolean("fullleftpane", true)) sizeLeftPane();
        // Each style only makes its own widget visible and never hides the others, so visibility
        // set elsewhere in the layout stays.
        switch (Objects.requireNonNull(prefs.getString("googlewidgetstyle", "Q"))) {
            case "O":
                findViewById(R.id.GoogleWidgetOreo).setVisibility(View.VISIBLE);
                break;
            case "Q":
                findViewById(R.id.GoogleWidgetQ).setVisibility(View.VISIBLE);
                findViewById(R.id.GoogleWidgetDynamicLogo).setVisibility(View.GONE);
                findViewById(R.id.text_date_month).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                findViewById(R.id.text_day_year).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                break;
            case "P":
                findViewById(R.id.GoogleWidgetPie).setVisibility(View.VISIBLE);
                findViewById(R.id.GoogleWidgetDynamicLogo).setVisibility(View.GONE);
                findViewById(R.id.text_date_month).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                findViewById(R.id.text_day_year).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
        if (prefs.getBoolean("greyscaleicons", false))
            runOnUiThread(this::greyscaleIcons);
        if (prefs.getBoolean("greyscale", false))
            runOnUiThread(this::applyGreyscaleTheme);
        SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.TIME_FORMAT), Locale.getDefault());
        // "EEEE d" gives the full weekday name and the day of the month, and "MMMM yyyy" gives the
        // full month name and the four-digit year, both in the device locale.
        SimpleDateFormat sdfDM = new SimpleDateFormat("EEEE d", Locale.getDefault());
        SimpleDateFormat sdfYM = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
        // The time and date text are set only here, so they update on each resume rather than
        // continuously.
        widgetOne.setText(sdf.format(new Date()));
        dateMonthText.setText(sdfDM.format(new Date()));
        dayYearText.setText(sdfYM.format(new Date()));
        widgetOne.setOnClickListener(this::openClockApp);
    }

    private void bindViews() {
        // Assigns every view field and attaches each button's click handler. Everything else in
        // the class reads these fields, so it must run before any of them is used.
        dateMonthText = findViewById(R.id.text_date_month);
        dayYearText = findViewById(R.id.text_day_year);
        progressbar = findViewById(R.id.smoothprogressbar);
        leftNav = findViewById(R.id.nav_left);
        rightNav = findViewById(R.id.nav_right);
        drawer = findViewById(R.id.drawer_layout);
        appsGrid = findViewById(R.id.apps_list);
        socialBarList = findViewById(R.id.social_bar_apps_list);
        webView = findViewById(R.id.q_webveiw);
        webLayout = findViewById(R.id.web_layout);
        dockLayout = findViewById(R.id.whole_dock);
        sideBar = findViewById(R.id.sideBar);
        searchEditText = findViewById(R.id.apps_edit_text);
        menuLayout = findViewById(R.id.menu_layout);
        allAppsLayout = findViewById(R.id.allapps);
        homeScreen = findViewById(R.id.homescreen);
        gpsToggle = findViewById(R.id.gpstoggle);
        wifiToggle = findViewById(R.id.wifitoggle);
        final ImageView autoBrightness = findViewById(R.id.autobrightness);
        syncToggle = findViewById(R.id.synctoggle);
        dataToggle = findViewById(R.id.dataswitcher);
        rotationToggle = findViewById(R.id.rotationtoggle);
        bluetoothToggle = findViewById(R.id.bluetoothtoggle);
        final ImageButton back = findViewById(R.id.back);
        final ImageButton home = findViewById(R.id.home);
        final ImageButton search = findViewById(R.id.search);
        final ImageButton forw = findViewById(R.id.forw);
        exitButton = findViewById(R.id.qexit);
        reloadButton = findViewById(R.id.relo);
        searchButton = findViewById(R.id.search_btn);
        widgetOne = findViewById(R.id.widget_one);
        webSearchBar = findViewById(R.id.websearchbar);
        findViewById(R.id.music_btn).setOnClickListener(this::openMusicApp);
        findViewById(R.id.gallery_btn).setOnClickListener(this::openGallery);
        findViewById(R.id.battery_btn).setOnClickListener(this::openBatterySaver);
        findViewById(R.id.alarm_btn).setOnClickListener(this::openAlarmApp);
        findViewById(R.id.play_pause_btn).setOnClickListener(this::togglePlayPause);
        findViewById(R.id.prev_btn).setOnClickListener(this::previousTrack);
        findViewById(R.id.next_btn).setOnClickListener(this::nextTrack);
        exitButton.setOnClickListener(this::toggleWebLock);
        home.setOnClickListener(this::reloadHomePage);
        search.setOnClickListener(this::toggleWebSearch);
        reloadButton.setOnClickListener(this::reloadWeb);
        back.setOnClickListener(this::goBackWeb);
        menuLayout.setOnClickListener(this::hideMenu);
        forw.setOnClickListener(this::goForwardWeb);
        // Passes the web search toggle so runSearch can close the search bar after loading.
        searchButton.setOnClickListener(view -> runSearch(search, view));
        autoBrightness.setOnClickListener(this::openBrightnessSettings);
        dataToggle.setOnClickListener(this::openMobileDataSettings);
        findViewById(R.id.playbtn).setOnClickListener(this::openPlayStore);
        findViewById(R.id.dailerbtn).setOnClickListener(this::dialPhone);
        findViewById(R.id.smsbtn).setOnClickListener(this::openSms);
        findViewById(R.id.webbtn).setOnClickListener(this::openBrowser);
        findViewById(R.id.camerabtn).setOnClickListener(this::openCamera);
        wifiToggle.setOnClickListener(this::toggleWifi);
        gpsToggle.setOnClickListener(this::openLocationSettings);
        bluetoothToggle.setOnClickListener(this::toggleBluetooth);
        syncToggle.setOnClickListener(this::openSyncSettings);
        rotationToggle.setOnClickListener(this::toggleAutoRotate);
    }

    private void bindLongClicks() {
        // The home long press opens the menu, app long presses offer uninstall or favourite, and a
        // long press on reload clears the cache.
        homeScreen.setOnLongClickListener(this::onHomeLongClick);
        appsGrid.setOnItemLongClickListener(this::showAppOptions);
        // bindItemClicks, which runs after this in initAll, replaces this click listener with
        // onSocialClick.
        socialBarList.setOnItemClickListener(this::launchSocialApp);
        socialBarList.setOnItemLongClickListener(this::showRemoveOption);
        reloadButton.setOnLongClickListener(this::clearCacheAndReload);
    }

    private void bindItemClicks() {
        appsGrid.setOnItemClickListener(this::onAppClick);
        socialBarList.setOnItemClickListener(this::onSocialClick);
    }

    private void rebuildAdapterViews() {
        // New adapters are built over the current lists. The social list is then widened to its
        // widest row plus 5%; for example, a widest row of 200 px gives 210 px.
        allAppsAdapter = new AllAppsAdapter(allApps, this);
        favAdapter = new FavAppsAdapter(favApps, this);
        socialBarList.setAdapter(favAdapter);
        final int maximumWidth = measureMaxWidth(getApplicationContext(), favAdapter);
        final ViewGroup.LayoutParams layoutParams = socialBarList.getLayoutParams();
        layoutParams.width = (int) (maximumWidth * 1.05);
        appsGrid.setAdapter(allAppsAdapter);
    }

    private void configureWebView() {
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);
        final WebSettings webSettings = webView.getSettings();
        // Caps the app cache at 10 × 1024 × 1024 = 10,485,760 bytes, stored in the app's private
        // cache directory.
        webSettings.setAppCacheMaxSize(10 * 1024 * 1024);
        webSettings.setAppCachePath(getCacheDir().getAbsolutePath());
        // Blocks file URLs in the web view, while DOM storage and the app cache stay on for
        // ordinary sites.
        webSettings.setAllowFileAccess(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDomStorageEnabled(true);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // The client handles downloads, page progress and load errors for the embedded browser.
        webView.setProClient(new ProWebView.ProClient() {
            @Override
            public void onDownloadStarted(ProWebView view, String fileName, String url) {
                // Hand the download to the system download manager, saved under Downloads
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                String cookies = CookieManager.getInstance().getCookie("<Your website url>");
                request.addRequestHeader("Cookie", cookies);
                request.allowScanningByMediaScanner();
                Environment.getExternalStorageDirectory();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                downloadManager.enqueue(request);
                showMessage("Downloading....");
                super.onDownloadStarted(view, fileName, url);
            }

            @Override
            public void onProgressChanged(ProWebView view, int progress) {
                // The bar hides at 100 and shows the value from 1 to 99; a progress of 0 leaves it
                // as it was.
                if (progress == 100) progressbar.setVisibility(View.GONE);
                else if (progress != 0 && progress < 100) {
                    progressbar.setVisibility(View.VISIBLE);
                    progressbar.setProgress(progress);
                }
                super.onProgressChanged(view, progress);
            }

            @Override
            public void onReceivedError(ProWebView view, ProWebResourceRequest request,
                          ProWebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });
        // Read each time the web view is configured; the default is a bare host, because
        // reloadHomePage adds https.
        homePage = prefs.getString("homepage", "news.google.com");
        // JavaScript follows the preference (on by default). Pinch zoom is allowed, but the
        // on-screen zoom buttons stay off.
        webSettings.setJavaScriptEnabled(prefs.getBoolean("javascript", true));
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
    }

    private void applyLayoutPrefs() {
        // These preferences only ever hide views or change columns and never show anything again.
        // Turning a feature back on therefore relies on the fresh instance created after
        // launchLauncherSettings finishes this one.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        final boolean sidebar = prefs.getBoolean("socialbar", true);
        final boolean web = prefs.getBoolean("browser", true);
        final boolean searchBar = prefs.getBoolean("searchbar", false);
        if (!sidebar) sideBar.setVisibility(View.INVISIBLE);
        if (searchBar) {
            findViewById(R.id.GoogleWidgetPie).setVisibility(View.GONE);
            findViewById(R.id.GoogleWidgetQ).setVisibility(View.GONE);
            findViewById(R.id.GoogleWidgetOreo).setPadding(0, 0, 0, 0);
            findViewById(R.id.GoogleWidgetDynamicLogo).setVisibility(View.GONE);
            findViewById(R.id.text_date_month).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            findViewById(R.id.text_day_year).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            findViewById(R.id.GoogleWidgetOreo).setPadding(0, 0, 0, 0);
        }
        if (!web) webLayout.setVisibility(View.INVISIBLE);
        final String drawerCols = prefs.getString("drawercolumns", "4");
        // Exactly "4" gives four columns; any other stored value gives three.
        if (Objects.requireNonNull(drawerCols).matches("4")) appsGrid.setNumColumns(4);
        else appsGrid.setNumColumns(3);
    }

    private void sizeLeftPane() {
        DisplayMetrics dm = new DisplayMetrics();
        // Makes the start pane as wide as the whole display, so the browser covers the full screen
        // instead of the drawer's default width.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        final DrawerLayout.LayoutParams params =
                (DrawerLayout.LayoutParams) leftNav.getLayoutParams();
        params.width = dm.widthPixels;
        leftNav.setLayoutParams(params);
    }

    public void socialus(View v) {
        // One ACTION_VIEW intent is shared by both dialog buttons; whichever is chosen sets its
        // URI and starts it.
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        new DialogBuilder(this).setTitle("Follow me on")
                .setMessage("Either of the social platform below")
                .setSecondButtonText("Instagram").setFirstButtonText("YouTube").setCancelableOnTouchOutside(true)
                .setSecondButtonListener(() -> openInstagram(intent))
                .setFirstButtonListener(() -> openYouTube(intent)).show();
    }
}
