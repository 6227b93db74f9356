package solnevio.qlauncher;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

//This class can be used by any Activity, Service, or your Application class to check if this is the first run of the app.
class FirstRunChecker {
    /**
     * Static synchronized, so within one process only the first caller gets true. The marker lives
     * in app-private storage, so clearing app data makes the next call true again. A failure to
     * create the marker surfaces as RuntimeException.
     */
    public static synchronized boolean isFirstRun(Context context) {
        final String FIRSTRUN_FILENAME = "CHECKFIRSTRUN";
        File f = new File(context.getFilesDir(), FIRSTRUN_FILENAME);
        boolean isFirstRun = false;
        try{
            if (!f.exists()) {
                isFirstRun = true;
                // file does not exist: create it so later runs are not first runs
                createMarker(f);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return isFirstRun;
    }

    private static void createMarker(File f) throws IOException {
        FileOutputStream out = new FileOutputStream(f);
        // The content is random; only the file's existence is checked.
        out.write(UUID.randomUUID().toString().getBytes());
        out.close();
    }
}
