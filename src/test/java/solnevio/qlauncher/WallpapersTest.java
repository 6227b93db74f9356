/*
 * Tests the wallpaper picker screen. JUnit makes a new instance for each test, so the field
 * initializers give every test its own Wallpapers activity, grid and preview view. The tests cover
 * picking the first grid cell, which previews its drawable, and tapping the preview, which expands
 * the bottom sheet. They also cover the set button, which hands the bitmap to the
 * WallpaperManager, and the refusals without a pick or a connection. Toasts and started intents
 * are read through Robolectric shadows.
 */
package solnevio.qlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpapersTest {
    private final Wallpapers screen = Robolectric.setupActivity(Wallpapers.class);
    private final GridView grid = screen.findViewById(R.id.wallpaper_grid);
    private final View preview = screen.findViewById(R.id.wallpapersbg);

    /**
     * Clicks the grid's first laid-out cell at position 0, row id 0, and returns it so the caller
     * can read its ImageView.
     */
    private ViewGroup pick() {
        final ViewGroup cell = (ViewGroup) grid.getChildAt(0);
        grid.performItemClick(cell, 0, 0);
        return cell;
    }

    private int sheetState() {
        // Advances the main looper clock 40 × 16 ms = 640 ms so the sheet's settle animation
        // finishes before its state is read.
        for (int i = 0; i < 40; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        // from throws IllegalArgumentException unless the grid is a CoordinatorLayout child with a
        // BottomSheetBehavior.
        return BottomSheetBehavior.from(grid).getState();
    }

    @Test
    public void pickPreviewsAndSetHandsItsBitmapToTheWallpaperManager() throws Exception {
        final ViewGroup cell = pick();
        final BitmapDrawable picked = (BitmapDrawable) ((ImageView) cell.getChildAt(0)).getDrawable();
        // Same object, not an equal copy: the preview shows the cell's own drawable.
        assertSame(picked, preview.getBackground());
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheetState());
        preview.performClick();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheetState());

        screen.findViewById(R.id.wallpaperbtn).performClick();
        // The success toast and finish happen at once, before the bitmap reaches the wallpaper
        // manager.
        assertEquals("set wallpaper success !", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        final WallpaperManager manager = WallpaperManager.getInstance(RuntimeEnvironment.getApplication());
        // The bitmap arrives after the click returns, so this polls up to 200 × 10 ms ≈ 2 s of
        // real time. It idles the main looper each round and stops as soon as a system-flag bitmap
        // exists.
        for (int i = 0; i < 200 && shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // sameAs compares size, config and every pixel.
        assertTrue(picked.getBitmap().sameAs(shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM)));
    }

    @Test
    public void setWithoutAPickOrAPickWithoutConnectionOnlyTellsWhy() {
        screen.findViewById(R.id.wallpaperbtn).performClick();
        assertEquals("Error Setting wallpaper(select wallpaper first)", ShadowToast.getTextOfLatestToast());

        // A null active network is how the activity sees "no connection".
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        final ViewGroup cell = pick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Internet Error"));
        // Offline, the pick leaves the preview background unchanged.
        assertNotSame(((ImageView) cell.getChildAt(0)).getDrawable(), preview.getBackground());
    }

    @Test
    public void moreOpensAChooserOfWallpaperPickers() {
        screen.findViewById(R.id.more_wallpaper_btn).performClick();
        final Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The inner intent the chooser offers is carried in EXTRA_INTENT.
        assertEquals(Intent.ACTION_SET_WALLPAPER, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }
}
