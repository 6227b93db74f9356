package intents;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/** Stand-in for the intents library (see IntentBuilder): pages of the system settings. */
public class SettingsIntents extends IntentBuilder<SettingsIntents> {
    private final Context context;

    private SettingsIntents(Context context) {
        this.context = context;
    }

    public static SettingsIntents from(Context context) {
        return new SettingsIntents(context);
    }

    /** This app's notification settings. */
    public SettingsIntents notifications() {
        return with(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName()));
    }

    public SettingsIntents brightness() {
        return with(new Intent(Settings.ACTION_DISPLAY_SETTINGS));
    }

    public SettingsIntents mobileData() {
        return with(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS));
    }

    /** The choice of the default home app. */
    public SettingsIntents home() {
        return with(new Intent(Settings.ACTION_HOME_SETTINGS));
    }
}
