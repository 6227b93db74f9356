/*
 * Checks that a setting changed in the settings screen reaches the home screen. A first home
 * screen is set up, and the intent it fires for its settings is used to build the settings
 * activity. There one preference is clicked and the screen is left. A second home screen is then
 * created, and its sidebar must be hidden where the first showed it.
 */
package solnevio.qlauncher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.preference.PreferenceFragmentCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QSettingsTest {
    @Test
    public void aSettingChangedThereIsAppliedByTheHomeScreenOnReturn() {
        final NewHome home = Robolectric.setupActivity(NewHome.class);
        assertEquals(View.VISIBLE, home.findViewById(R.id.sideBar).getVisibility());
        home.launchLauncherSettings(null);
        // Robolectric only records the started intent and does not launch it, so the settings
        // activity is built from it by hand on the next step.
        final Intent open = shadowOf(home).getNextStartedActivity();

        final QSettings settings = Robolectric.buildActivity(QSettings.class, open).setup().get();
        // Runs the main looper's queued tasks so that work still pending after setup is done
        // before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        final PreferenceFragmentCompat screen = (PreferenceFragmentCompat)
                settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
        screen.findPreference("socialbar").performClick();
        settings.onBackPressed();

        // A new instance, created after the click, so it reads the setting at creation.
        final NewHome back = Robolectric.setupActivity(NewHome.class);
        assertEquals(View.INVISIBLE, back.findViewById(R.id.sideBar).getVisibility());
    }
}
