package intents;

import android.content.Context;
import android.content.Intent;

/** Stand-in for the intents library (see IntentBuilder): opens the app store. */
public class PlayStoreIntents extends IntentBuilder<PlayStoreIntents> {
    public static PlayStoreIntents from(Context context) {
        return new PlayStoreIntents();
    }

    public PlayStoreIntents open() {
        return app(Intent.CATEGORY_APP_MARKET);
    }
}
