package intents;

import android.content.Context;
import android.content.Intent;

/** Stand-in for the intents library (see IntentBuilder): opens the music player. */
public class MusicIntents extends IntentBuilder<MusicIntents> {
    public static MusicIntents from(Context context) {
        return new MusicIntents();
    }

    public MusicIntents open() {
        return app(Intent.CATEGORY_APP_MUSIC);
    }
}
