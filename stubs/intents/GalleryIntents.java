package intents;

import android.content.Context;
import android.content.Intent;

/** Stand-in for the intents library (see IntentBuilder): opens the gallery. */
public class GalleryIntents extends IntentBuilder<GalleryIntents> {
    public static GalleryIntents from(Context context) {
        return new GalleryIntents();
    }

    public GalleryIntents open() {
        return app(Intent.CATEGORY_APP_GALLERY);
    }
}
