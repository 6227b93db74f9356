/*
 * Tests the Welcome screen's buttons. Each test gets a fresh Welcome activity from the field
 * initializer. A button is clicked, the main looper is idled so that posted callbacks such as the
 * anonymous sign-in result run, and the next started intent and latest toast are checked. Network,
 * default-home and battery-exemption states are set through shadows of ConnectivityManager,
 * PackageManager and PowerManager before clicking.
 */
package solnevio.qlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;

import com.crashlytics.android.Crashlytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final Welcome welcome = Robolectric.setupActivity(Welcome.class);

    /**
     * FirebaseAuth posts its sign-in result to the main looper, so an intent started from that
     * callback exists only after idle. The method returns null when nothing was started.
     */
    private Intent clickAndIdle(int id) {
        welcome.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(welcome).getNextStartedActivity();
    }

    @Test
    public void defaultLauncherButtonOpensHomeSettingsUnlessAlreadyDefault() {
        // The app is not the default home yet, so the button opens the home-app choice.
        assertEquals(Settings.ACTION_HOME_SETTINGS, clickAndIdle(R.id.launcher_chooser_btn).getAction());

        final IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        // Registering NewHome as preferred for MAIN/HOME makes the app the default, so the second
        // click starts nothing and only toasts.
        app.getPackageManager().addPreferredActivity(home, IntentFilter.MATCH_CATEGORY_EMPTY, null,
                new ComponentName(app, NewHome.class));
        assertNull(clickAndIdle(R.id.launcher_chooser_btn));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("default home"));
    }

    @Test
    public void startSignsInKeepsTheUserIdAndOpensHome() {
        final Intent home = clickAndIdle(R.id.app_launch_btn);
        assertEquals(NewHome.class.getName(), home.getComponent().getClassName());
        // Compared as an exact value, so any extra flag fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS, home.getFlags());
        // Crashlytics keeps the last value per key. The user id stored at sign-in must also be the
        // toast's text.
        assertNotNull(Crashlytics.getString("user_id"));
        assertEquals(Crashlytics.getString("user_id"), ShadowToast.getTextOfLatestToast());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void startWithoutNetworkShowsTheFailureAndStillOpensHome() {
        // With no network, sign-in fails with an IOException, yet home is still opened.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        final Intent home = clickAndIdle(R.id.app_launch_btn);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("automatic configuration:failed"));
        assertEquals(NewHome.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void batteryButtonAsksForTheExemptionOnlyWhenNotExempt() {
        welcome.findViewById(R.id.disableBatteryOptimizationsBtn).performClick();
        // Read from the application's record of started activities, not the activity's.
        final Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, ask.getAction());
        assertEquals("package:" + app.getPackageName(), ask.getDataString());

        // Once exempt, a click starts nothing.
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        welcome.findViewById(R.id.disableBatteryOptimizationsBtn).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
