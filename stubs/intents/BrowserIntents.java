package intents;

import android.content.Context;
import android.content.Intent;

/** Stand-in for the intents library (see IntentBuilder): opens the web browser. */
public class BrowserIntents extends IntentBuilder<BrowserIntents> {
    public static BrowserIntents from(Context context) {
        return new BrowserIntents();
    }

    public BrowserIntents open() {
        return app(Intent.CATEGORY_APP_BROWSER);
    }
}
