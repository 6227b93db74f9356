package intents;

import android.content.Context;
import android.content.Intent;
import android.provider.AlarmClock;

/** Stand-in for the intents library (see IntentBuilder): shows the alarms of the clock app. */
public class AlarmIntents extends IntentBuilder<AlarmIntents> {
    public static AlarmIntents from(Context context) {
        return new AlarmIntents();
    }

    public AlarmIntents open() {
        return with(new Intent(AlarmClock.ACTION_SHOW_ALARMS));
    }
}
