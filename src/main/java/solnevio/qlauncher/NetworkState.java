package solnevio.qlauncher;

import android.app.Activity;
import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Reads the device's radio, sync, location and rotation states from the system services at each
 * call, so the quick-settings icons follow the toggles. The panes' colour is taken from the
 * current wallpaper at attach and again at reload.
 */
class NetworkState {
    private Context context;
    private int backgroundColor;

    public void attach(Activity activity) {
        // The application context, so holding it does not keep the activity alive.
        context = activity.getApplicationContext();
        reload();
    }

    /**
     * Takes the wallpaper's primary colour, from its image when the system has not worked the
     * colours out; with neither, dark grey.
     */
    public void reload() {
        final WallpaperManager wallpaper = WallpaperManager.getInstance(context);
        WallpaperColors colors = wallpaper.getWallpaperColors(WallpaperManager.FLAG_SYSTEM);
        if (colors == null) {
            // getWallpaperFile returns null when there is no file; the dereference then throws
            // into the catch and colors stays null.
            try (ParcelFileDescriptor image = wallpaper.getWallpaperFile(WallpaperManager.FLAG_SYSTEM)) {
                colors = WallpaperColors.fromBitmap(BitmapFactory.decodeFileDescriptor(image.getFileDescriptor()));
            } catch (Exception noImage) {
                // none set, a live wallpaper, or not readable without the storage permission
            }
        }
        backgroundColor = colors == null ? Color.DKGRAY : colors.getPrimaryColor().toArgb();
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public boolean isWifiEnabled() {
        return context.getSystemService(WifiManager.class).isWifiEnabled();
    }

    public boolean isMobileDataEnabled() {
        return context.getSystemService(TelephonyManager.class).isDataEnabled();
    }

    public boolean isDataConnected() {
        final NetworkInfo network = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        // True only when the active network is mobile, so an active Wi-Fi network gives false even
        // with mobile data on.
        return network != null && network.isConnected() && network.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public boolean isBluetoothEnabled() {
        final BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        // A device without a Bluetooth adapter reads as off.
        return bluetooth != null && bluetooth.isEnabled();
    }

    public boolean isSyncEnabled() {
        return ContentResolver.getMasterSyncAutomatically();
    }

    public boolean isLocationEnabled() {
        return context.getSystemService(LocationManager.class).isLocationEnabled();
    }

    public boolean isRotationEnabled() {
        // A missing setting reads as 0, that is, rotation off.
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }
}
