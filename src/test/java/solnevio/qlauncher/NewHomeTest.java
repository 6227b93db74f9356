/*
 * Drives the NewHome launcher activity end to end under Robolectric: each test seeds the default
 * SharedPreferences or shadowed system services, starts the activity, then fires touches, clicks
 * and back presses and checks views, dialogs, toasts, started intents and preference writes.
 * Helpers wrap the main-looper idling that interactions need, 16 ms frame stepping for drawer and
 * sheet animations, and a polling wait for work done off the main thread. Native graphics mode
 * gives drawables real pixels, so icons and backgrounds are compared by a sampled colour rather
 * than by identity.
 */
package solnevio.qlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import vcm.github.webkit.proview.ProWebView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewHomeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same default preferences the launcher reads, so a test can seed values before start and
     * check what the app wrote.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Kept so a test can drive later lifecycle steps, such as pause, on the activity it started.
     */
    private ActivityController<NewHome> controller;
    private NewHome home;

    private static void idle() {
        // The main looper is paused between steps, so posted work such as dialogs, adapter updates
        // and view animators runs only when this is called.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets animations (drawer slides, view animators) run to their end. */
    private void settle(long millis) {
        // Advances the clock in 16 ms frames until at least millis has passed: settle(500) runs 32
        // frames, 512 ms. computeScroll is called by hand each frame because the drawer's slide
        // only moves when computeScroll is called.
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer().computeScroll();
        }
    }

    private NewHome start() {
        // setup takes the activity through create, start, resume and visible; the idle then
        // flushes whatever it posted, such as the first-start dialog.
        controller = Robolectric.buildActivity(NewHome.class).setup();
        home = controller.get();
        idle();
        return home;
    }

    private void install(String packageName, String label) {
        // Registers an app with a label, a solid green icon and an exported main activity with a
        // MAIN/LAUNCHER filter, so a query for launchable activities finds it.
        final PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(Color.GREEN));
        final ActivityInfo main = new ActivityInfo();
        main.packageName = packageName;
        main.name = packageName + ".Main";
        main.applicationInfo = info.applicationInfo;
        main.exported = true;
        shadowOf(app.getPackageManager()).addOrUpdateActivity(main);
        final IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName(packageName, main.name), launcher);
    }

    /** Waits for work that the app hands to a background thread and back. */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times with 10 ms sleeps, about 2 s, idling each time so results posted
        // back to the main thread land; on timeout it returns quietly and the next assertion
        // fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    private View view(int id) {
        return home.findViewById(id);
    }

    private DrawerLayout drawer() {
        return (DrawerLayout) view(R.id.drawer_layout);
    }

    private Intent click(int id) {
        view(id).performClick();
        idle();
        // The intent the click started, or null when it started none.
        return shadowOf(home).getNextStartedActivity();
    }

    private View menuEntry(String text) {
        final View menu = view(R.id.menu_layout);
        final java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // Matches views whose text contains the string, ignoring case; the first match wins and
        // found.get(0) throws when nothing matches.
        menu.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /** A touch on the home screen from (x, y) that moves by (dx, dy) in the given time. */
    private void touch(View view, float x, float y, float dx, float dy, long millis) {
        final long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Both events carry the same down time, so the up event's time minus its down time equals
        // millis without any real waiting.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + millis, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle();
    }

    private void swipe(float dx, float dy) {
        // 300 ms lies inside the listener's 100 to 800 ms swipe window, so a move over 50 px is a
        // swipe; swipe(0, 0) is a tap, being under the long-press timeout.
        touch(view(R.id.homescreen), 100, 330, dx, dy, 300);
    }

    private int sheetState() {
        return BottomSheetBehavior.from(view(R.id.allapps)).getState();
    }

    /** The colour above the middle, where a placeholder icon has no letters. */
    private static int color(Drawable drawable) {
        final Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // For a 48 x 48 bitmap this reads pixel (24, 6); the cast fails unless the drawable is a
        // BitmapDrawable.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 8);
    }

    private int color(int drawableId) {
        return color(app.getDrawable(drawableId));
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast().trim();
    }

    @Test
    public void firstStartShowsTheTutorialThenAsksForSettingsAndStorage() {
        // Default app-op mode plus a denied WRITE_SETTINGS leave the app unable to write system
        // settings, which makes it ask for that access after the tutorial.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        shadowOf(app).denyPermissions("android.permission.WRITE_SETTINGS");
        start();
        assertEquals(app.getString(R.string.tut1), text(dialog(), R.id.dialog_message));
        dialog().findViewById(R.id.dialog_first_button).performClick();
        assertEquals(app.getString(R.string.tut2), text(dialog(), R.id.dialog_message));
        dialog().findViewById(R.id.dialog_first_button).performClick();
        assertEquals("android.permission.WRITE_EXTERNAL_STORAGE",
                shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // The first request started for a result is skipped; the second is the settings-write
        // screen.
        shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                shadowOf(home).getNextStartedActivityForResult().intent.getAction());

        // Starting a second activity must not show a new tutorial, so the latest dialog stays the
        // same object.
        final AlertDialog last = dialog();
        start();
        assertSame(last, dialog());
    }

    @Test
    public void startUpShowsTheClockAndAppliesThePreferences() {
        // List values are stored as strings, e.g. column count "3" and icon size "40", as the
        // settings screen writes them.
        prefs.edit().putString("drawerbg", "dark").putString("dockbg", "black").putString("dockiconsize", "40")
                .putString("googlewidgetstyle", "P").putBoolean("greyscale", true).putBoolean("greyscaleicons", true)
                .putString("drawercolumns", "3").putBoolean("socialbar", false).putBoolean("browser", false).commit();
        start();
        assertTrue(((TextView) view(R.id.widget_one)).getText().toString().matches("\\d\\d:\\d\\d"));
        assertFalse(((TextView) view(R.id.text_day_year)).getText().toString().isEmpty());
        assertEquals(color(R.drawable.drawer_black_background), color(view(R.id.allapps).getBackground()));
        assertEquals(color(R.drawable.dock_black_background), color(view(R.id.whole_dock).getBackground()));
        // 40 dp turned into pixels the same way the dock sizes its buttons.
        assertEquals((int) (40 * app.getResources().getDisplayMetrics().density), view(R.id.dailerbtn).getLayoutParams().height);
        assertEquals(View.VISIBLE, view(R.id.GoogleWidgetPie).getVisibility());
        assertEquals(View.GONE, view(R.id.GoogleWidgetQ).getVisibility());
        assertEquals(Color.BLACK, ((ColorDrawable) view(R.id.nav_left).getBackground()).getColor());
        assertTrue(((ImageView) view(R.id.camerabtn)).getColorFilter() != null);
        assertEquals(3, ((GridView) view(R.id.apps_list)).getNumColumns());
        assertEquals(View.INVISIBLE, view(R.id.sideBar).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.web_layout).getVisibility());
    }

    @Test
    public void panesTakeTheirColourFromTheWallpaper() throws Exception {
        final Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // A solid red wallpaper; the primary colour drawn from it is checked within loose bounds
        // rather than as exact red.
        WallpaperManager.getInstance(app).setBitmap(red);
        start();
        final int pane = ((ColorDrawable) view(R.id.nav_right).getBackground()).getColor();
        assertTrue(Color.red(pane) > 200 && Color.green(pane) < 60 && Color.blue(pane) < 60);
    }

    @Test
    public void drawerListsAppsByLabelFiltersLaunchesAndOffersUninstallOrFavourite() throws Exception {
        install("org.zeta", "Zeta");
        install("org.alpha", "Alpha");
        start();
        // A 150 px upward swipe on the home screen expands the app drawer sheet.
        swipe(0, -150);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheetState());
        final GridView grid = (GridView) view(R.id.apps_list);
        // Sorted by label, so Alpha comes first and Zeta last whatever the install order; other
        // apps may sit between them.
        assertEquals("Alpha", ((AppInfo) grid.getAdapter().getItem(0)).label);
        assertEquals("Zeta", ((AppInfo) grid.getAdapter().getItem(grid.getAdapter().getCount() - 1)).label);

        ((EditText) view(R.id.apps_edit_text)).setText("ZE");
        // Filtering finishes off the main thread; "ZE" leaves only Zeta, which shows the match
        // ignores case.
        await(() -> grid.getAdapter().getCount() == 1);
        assertEquals("Zeta", ((AppInfo) grid.getAdapter().getItem(0)).label);
        grid.performItemClick(null, 0, 0);
        assertEquals("org.zeta", shadowOf(home).getNextStartedActivity().getPackage());
        // Launching an app hides the sheet; the grid then refills with every app, so the wait is
        // for a count above one.
        settle(500);
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheetState());
        await(() -> ((GridView) view(R.id.apps_list)).getAdapter().getCount() > 1);
        final GridView all = (GridView) view(R.id.apps_list);

        // Position 0 is Alpha again; the first button of its long-press dialog starts the
        // uninstall request.
        all.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        dialog().findViewById(R.id.dialog_first_button).performClick();
        final Intent uninstall = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:org.alpha", uninstall.getDataString());

        all.getOnItemLongClickListener().onItemLongClick(all, null, 0, 0);
        assertEquals("Add to home(socialbar)", text(dialog(), R.id.dialog_second_button));
        dialog().findViewById(R.id.dialog_second_button).performClick();
        // fav_apps is a comma-separated package list, and a new favourite is appended at its end.
        assertTrue(prefs.getString("fav_apps", "").endsWith(",org.alpha"));
        assertEquals("Alpha added to socialbar", toast());
        assertEquals(1, ((ListView) view(R.id.social_bar_apps_list)).getAdapter().getCount());
    }

    @Test
    public void swipeUpOnTheDockOpensTheDrawer() throws Exception {
        start();
        final View dialer = view(R.id.dailerbtn);
        // Sleeps 200 ms for real as well as stamping the up event 200 ms later, keeping the move
        // inside the 100 to 800 ms window; y goes from 40 to -40, 80 px upward.
        final long down = SystemClock.uptimeMillis();
        dialer.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 40, 0));
        Thread.sleep(200);
        dialer.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, 10, -40, 0));
        idle();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheetState());
    }

    @Test
    public void favouritesBarLaunchesAndRemovesItsApps() {
        install("com.whatsapp", "WhatsApp");
        install("com.whatsapp.w4b", "WhatsApp Business");
        // Favourites are read in list order, so bar position 0 is com.whatsapp.
        prefs.edit().putString("fav_apps", "com.whatsapp,com.whatsapp.w4b").commit();
        start();
        final ListView bar = (ListView) view(R.id.social_bar_apps_list);
        assertEquals(2, bar.getAdapter().getCount());
        bar.performItemClick(null, 0, 0);
        assertEquals("com.whatsapp", shadowOf(home).getNextStartedActivity().getPackage());

        bar.getOnItemLongClickListener().onItemLongClick(bar, null, 0, 0);
        // A favourite's dialog offers only Remove: its second button is hidden.
        assertEquals("Remove", text(dialog(), R.id.dialog_first_button));
        assertEquals(View.GONE, dialog().findViewById(R.id.dialog_second_button).getVisibility());
        dialog().findViewById(R.id.dialog_first_button).performClick();
        assertEquals(1, bar.getAdapter().getCount());
        // Removing position 0 rewrites fav_apps without it and sets the edited flag.
        assertEquals("com.whatsapp.w4b", prefs.getString("fav_apps", ""));
        assertTrue(prefs.getBoolean("edited", false));
    }

    @Test
    public void swipeRightAsksToEnableTheNewsFeedThenOpensIt() {
        start();
        // A rightward swipe with the feed off asks first; accepting turns the feed on, opens the
        // left pane and loads the news page.
        swipe(150, 0);
        assertEquals("News Feed Disabled", text(dialog(), R.id.dialog_title));
        dialog().findViewById(R.id.dialog_first_button).performClick();
        settle(1000);
        assertTrue(prefs.getBoolean("feed", false));
        assertTrue(drawer().isDrawerOpen(view(R.id.nav_left)));
        assertEquals("https://news.google.com", shadowOf((ProWebView) view(R.id.q_webveiw)).getLastLoadedUrl());
    }

    @Test
    public void gesturesOpenQuickSettingsNotificationsSidebarAndMenu() {
        install("com.whatsapp", "WhatsApp");
        start();
        // A leftward swipe opens the right pane.
        swipe(-150, 0);
        settle(1000);
        assertTrue(drawer().isDrawerOpen(view(R.id.nav_right)));
        drawer().closeDrawers();
        settle(1000);

        swipe(0, 150);
        // A downward swipe opens this app's notification settings.
        final Intent notifications = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, notifications.getAction());
        assertEquals(app.getPackageName(), notifications.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        final View sideBar = view(R.id.sideBar);
        // The sidebar must be laid out with a width, or the translation checks below would pass
        // trivially.
        assertTrue(sideBar.getWidth() > 0);
        // Two taps within the double-tap timeout fire the sidebar gesture, which also resets the
        // stored tap time, so the next pair starts afresh: the first pair slides the sidebar out
        // by its width, the second brings it back to 0.
        swipe(0, 0);
        swipe(0, 0);
        settle(400);
        assertEquals(sideBar.getWidth(), sideBar.getTranslationX(), 0.5);
        swipe(0, 0);
        swipe(0, 0);
        settle(400);
        assertEquals(0, sideBar.getTranslationX(), 0.5);

        view(R.id.homescreen).performLongClick();
        assertEquals(View.VISIBLE, view(R.id.menu_layout).getVisibility());
    }

    @Test
    public void slowDragsSingleTapsAndAnOffDownGestureDoNothing() {
        // With downgesture off, a downward swipe starts nothing.
        prefs.edit().putBoolean("downgesture", false).commit();
        start();
        swipe(0, 150);
        // 900 ms is past the 800 ms limit, so this upward move is no swipe and the sheet stays
        // hidden.
        touch(view(R.id.homescreen), 100, 330, 0, -150, 900);
        // A lone tap does not reach the double-tap, so the sidebar stays put.
        swipe(0, 0);
        settle(400);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheetState());
        assertEquals(0, view(R.id.sideBar).getTranslationX(), 0.5);
    }

    @Test
    public void webPaneBrowsesSearchesLocksAndDownloads() {
        prefs.edit().putBoolean("feed", true).putString("homepage", "example.org").commit();
        start();
        swipe(150, 0);
        settle(1000);
        final ProWebView web = (ProWebView) view(R.id.q_webveiw);
        final ShadowWebView shadow = shadowOf(web);
        assertEquals("https://example.org", shadow.getLastLoadedUrl());

        // With no history to go back to, back only shows a toast.
        click(R.id.back);
        assertEquals("can't go further !!", toast());
        click(R.id.relo);
        assertEquals(1, shadow.getReloadInvocations());
        // A long press on reload clears the web view's cache.
        view(R.id.relo).performLongClick();
        assertTrue(shadow.wasClearCacheCalled());

        click(R.id.search);
        final EditText bar = (EditText) view(R.id.websearchbar);
        bar.setText("cats");
        // A single word is sent to a Google search, while "example.com" below is loaded as an
        // https address and blank text only gives a toast.
        bar.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("https://google.com/search?q=cats", shadow.getLastLoadedUrl());
        assertEquals(View.GONE, view(R.id.web_searchview_layout).getVisibility());
        bar.setText("example.com");
        click(R.id.search_btn);
        assertEquals("https://example.com", shadow.getLastLoadedUrl());
        bar.setText(" ");
        click(R.id.search_btn);
        assertEquals("nothing to search/load", toast());

        // Each click of qexit flips the left pane between locked open and unlocked.
        click(R.id.qexit);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_OPEN, drawer().getDrawerLockMode(view(R.id.nav_left)));
        click(R.id.qexit);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer().getDrawerLockMode(view(R.id.nav_left)));

        // The progress bar shows while progress is under 100 and hides at 100.
        shadow.getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, view(R.id.smoothprogressbar).getVisibility());
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, view(R.id.smoothprogressbar).getVisibility());

        // A download is queued with DownloadManager, its file named after the URL's last path
        // segment.
        shadow.getDownloadListener().onDownloadStart("https://example.com/a.pdf", "", "", "application/pdf", 10);
        final ShadowDownloadManager downloads = shadowOf(app.getSystemService(DownloadManager.class));
        assertEquals(1, downloads.getRequestCount());
        assertEquals("a.pdf", shadowOf(downloads.getRequest(0)).getDestination().getLastPathSegment());
        assertEquals("Downloading....", toast());
    }

    @Test
    public void webPaneClosesItselfWithTheTimer() {
        prefs.edit().putBoolean("feed", true).putBoolean("timer", true).commit();
        start();
        swipe(150, 0);
        settle(1000);
        assertTrue(drawer().isDrawerOpen(view(R.id.nav_left)));
        // With the timer on, the web pane closes by itself within about 5.5 s.
        settle(5500);
        assertFalse(drawer().isDrawerOpen(view(R.id.nav_left)));
    }

    @Test
    public void quickSettingsShowAndToggleTheRealStates() {
        // Wi-Fi is off before start, so the toggle's first icon must be the off one.
        app.getSystemService(WifiManager.class).setWifiEnabled(false);
        start();
        swipe(-150, 0);
        settle(1000);
        // Each quick-settings shortcut label fits on a single line.
        for (int shortcut : new int[] {R.id.music_btn, R.id.gallery_btn, R.id.alarm_btn, R.id.battery_btn})
            assertEquals(1, ((TextView) view(shortcut)).getLineCount());
        final ImageView wifi = (ImageView) view(R.id.wifitoggle);
        assertEquals(color(R.drawable.wifi_off), color(wifi.getDrawable()));
        click(R.id.wifitoggle);
        assertTrue(app.getSystemService(WifiManager.class).isWifiEnabled());
        assertEquals(color(R.drawable.wifi_on), color(wifi.getDrawable()));

        // Bluetooth's starting state depends on the shadow, so the check is that the click flips
        // it either way.
        final boolean bluetooth = BluetoothAdapter.getDefaultAdapter().isEnabled();
        click(R.id.bluetoothtoggle);
        assertEquals(!bluetooth, BluetoothAdapter.getDefaultAdapter().isEnabled());

        click(R.id.rotationtoggle);
        // The rotation toggle writes ACCELEROMETER_ROTATION, 1 meaning on, and its icon follows.
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0));
        assertEquals(color(R.drawable.rotation_on), color(((ImageView) view(R.id.rotationtoggle)).getDrawable()));

        // The toggles below do not switch anything; each opens its system settings screen.
        assertEquals(Settings.ACTION_SYNC_SETTINGS, click(R.id.synctoggle).getAction());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, click(R.id.gpstoggle).getAction());
        assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS, click(R.id.dataswitcher).getAction());
        assertEquals(Settings.ACTION_DISPLAY_SETTINGS, click(R.id.autobrightness).getAction());
    }

    @Test
    public void shortcutsDockAndWidgetsOpenTheirApps() {
        start();
        // These shortcuts start a selector intent carrying the app category, so the category is
        // checked on the selector.
        assertTrue(click(R.id.music_btn).getSelector().hasCategory(Intent.CATEGORY_APP_MUSIC));
        assertTrue(click(R.id.gallery_btn).getSelector().hasCategory(Intent.CATEGORY_APP_GALLERY));
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, click(R.id.alarm_btn).getAction());
        assertEquals(Settings.ACTION_BATTERY_SAVER_SETTINGS, click(R.id.battery_btn).getAction());
        assertEquals(Intent.ACTION_DIAL, click(R.id.dailerbtn).getAction());
        assertTrue(click(R.id.smsbtn).getSelector().hasCategory(Intent.CATEGORY_APP_MESSAGING));
        assertTrue(click(R.id.playbtn).getSelector().hasCategory(Intent.CATEGORY_APP_MARKET));
        assertTrue(click(R.id.webbtn).getSelector().hasCategory(Intent.CATEGORY_APP_BROWSER));
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, click(R.id.camerabtn).getAction());
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, click(R.id.widget_one).getAction());
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, click(R.id.date_widget).getAction());
        assertEquals(Intent.ACTION_WEB_SEARCH, click(R.id.GoogleWidgetQChild).getAction());
        assertEquals("android.intent.action.VOICE_COMMAND", click(R.id.mic).getAction());
        assertEquals("android.intent.action.VOICE_COMMAND", click(R.id.GoogleWidgetDynamicLogo).getAction());
    }

    @Test
    public void mediaKeysGoToThePlayingMusic() {
        start();
        final AudioManager audio = app.getSystemService(AudioManager.class);
        click(R.id.play_pause_btn);
        // With no music playing, a media button gives a toast and sends no key.
        assertEquals("play any music first", toast());
        shadowOf(audio).setIsMusicActive(true);
        click(R.id.play_pause_btn);
        click(R.id.prev_btn);
        click(R.id.next_btn);
        final int[] expected = {KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_MEDIA_PREVIOUS, KeyEvent.KEYCODE_MEDIA_NEXT};
        for (int i = 0; i < 3; i++) {
            // Each button sends a key down and a key up, so the three down events sit at indices
            // 0, 2 and 4.
            assertEquals(expected[i], shadowOf(audio).getDispatchedMediaKeyEvents().get(2 * i).getKeyCode());
        }
    }

    @Test
    public void menuOpensWallpapersSettingsWelcomeFollowAndReloads() {
        start();
        view(R.id.homescreen).performLongClick();
        menuEntry("Wallpapers").performClick();
        // Choosing an entry also hides the menu.
        assertEquals(Wallpapers.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, view(R.id.menu_layout).getVisibility());
        menuEntry("Welcome").performClick();
        final Intent welcome = shadowOf(home).getNextStartedActivity();
        assertEquals(Welcome.class.getName(), welcome.getComponent().getClassName());
        // The flags must be exactly these two, no more.
        assertEquals(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TOP, welcome.getFlags());
        menuEntry("Follow").performClick();
        // The Follow dialog's first button is YouTube; its second opens an Instagram link.
        assertEquals("YouTube", text(dialog(), R.id.dialog_first_button));
        dialog().findViewById(R.id.dialog_second_button).performClick();
        final Intent follow = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, follow.getAction());
        assertTrue(follow.getDataString().contains("instagram.com"));
        menuEntry("Launcher settings").performClick();
        assertEquals(QSettings.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Opening the launcher settings also finishes the home activity.
        assertTrue(home.isFinishing());
    }

    @Test
    public void menuReloadRecreatesTheHomeScreen() {
        start();
        menuEntry("Reload").performClick();
        idle();
        // Reload recreates the activity; the destroyed flag is how the test sees the old one's
        // destruction.
        assertTrue(prefs.getBoolean("destroyed", false));
    }

    @Test
    public void backAndPauseCloseMenuPanesAndDrawer() {
        start();
        view(R.id.homescreen).performLongClick();
        // Back closes whatever is open, one thing per press: here the menu.
        home.onBackPressed();
        assertEquals(View.GONE, view(R.id.menu_layout).getVisibility());

        swipe(-150, 0);
        settle(1000);
        home.onBackPressed();
        settle(1000);
        assertFalse(drawer().isDrawerOpen(view(R.id.nav_right)));

        swipe(0, -150);
        ((EditText) view(R.id.apps_edit_text)).setText("x");
        home.onBackPressed();
        settle(500);
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheetState());
        assertEquals("", ((EditText) view(R.id.apps_edit_text)).getText().toString());

        swipe(0, -150);
        view(R.id.homescreen).performLongClick();
        // Pausing the activity hides both the drawer sheet and the menu.
        controller.pause();
        settle(500);
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheetState());
        assertEquals(View.GONE, view(R.id.menu_layout).getVisibility());
    }

    @Test
    public void backInTheWebPaneStepsBackThroughHistoryFirst() {
        prefs.edit().putBoolean("feed", true).commit();
        start();
        swipe(150, 0);
        settle(1000);
        final ShadowWebView web = shadowOf((ProWebView) view(R.id.q_webveiw));
        web.setCanGoBack(true);
        // Back steps the web view back while it has history, and closes the pane only once it has
        // none.
        home.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        web.setCanGoBack(false);
        home.onBackPressed();
        settle(1000);
        assertFalse(drawer().isDrawerOpen(view(R.id.nav_left)));
    }
}
