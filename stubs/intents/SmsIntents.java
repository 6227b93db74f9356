package intents;

import android.content.Context;
import android.content.Intent;

/** Stand-in for the intents library (see IntentBuilder): opens the messaging app. */
public class SmsIntents extends IntentBuilder<SmsIntents> {
    public static SmsIntents from(Context context) {
        return new SmsIntents();
    }

    public SmsIntents open() {
        return app(Intent.CATEGORY_APP_MESSAGING);
    }
}
