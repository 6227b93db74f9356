package intents;

import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

/** Stand-in for the intents library (see IntentBuilder): opens the camera for a still image. */
public class CameraIntents extends IntentBuilder<CameraIntents> {
    public static CameraIntents from(Context context) {
        return new CameraIntents();
    }

    public CameraIntents open() {
        return with(new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA));
    }
}
