/*
 * Launches the activity the package manager picks for the app's launch intent, renders its screen
 * to a PNG file, and prints every visible text on it. The class name comes from the resolved
 * ActivityInfo and is loaded by reflection, so the test follows whatever launcher activity the
 * manifest declares. Native graphics mode makes the draw call produce real pixels.
 */
package solnevio.qlauncher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as the system would: the activity of the manifest's MAIN/LAUNCHER intent, created
 * and resumed. Saves its screen as target/screen.png and prints its visible texts. Asserts nothing.
 * Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        // This is null if the manifest has no MAIN/LAUNCHER activity, and the next line then
        // throws.
        final Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        final ActivityInfo info = launch.resolveActivityInfo(context.getPackageManager(), 0);
        // asSubclass throws ClassCastException if the resolved class is not an Activity. setup
        // creates, starts and resumes it.
        final Activity activity = Robolectric.buildActivity(
                Class.forName(info.name).asSubclass(Activity.class), launch).setup().get();
        final View screen = activity.getWindow().getDecorView();
        // The size is the decor view's size after setup's layout. ARGB_8888 takes four bytes per
        // pixel, and a zero width or height makes createBitmap throw.
        final Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and opening it fails if the target
        // directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(info.name + " shows:");
        printTexts(screen);
    }

    private static void printTexts(View view) {
        // isShown is false if this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) return;
        // Buttons and edit fields extend TextView, so their labels print too.
        if (view instanceof TextView) System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
    }
}
