/*
 * Backs a grid with an array of drawable resource ids, making one fixed-height, centre-cropped
 * image cell per position and, for a recycled cell, only swapping its image. It also answers,
 * fresh on each call, whether the device has any connected network.
 */
package solnevio.qlauncher;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Grid of wallpaper drawables. Each cell is a FrameLayout whose child 0 is the ImageView that
 * shows the drawable, where Wallpapers reads the pick.
 */
class WallpaperAdapter extends BaseAdapter {
    private final Context context;
    private final int[] wallpapers;

    /**
     * The array is kept as passed, so changes made to it later by the caller show up on the next
     * getView.
     */
    public WallpaperAdapter(Context context, int[] wallpapers) {
        this.context = context;
        this.wallpapers = wallpapers;
    }

    /**
     * Whether the device has a network connection now.
     */
    public boolean isConnected() {
        // getActiveNetworkInfo returns null when no network is up, hence the null check; any
        // connected network type counts here.
        final NetworkInfo network = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    @Override
    public int getCount() {
        return wallpapers.length;
    }

    @Override
    public Integer getItem(int position) {
        // Boxes the resource id; a position outside 0..length-1 throws
        // ArrayIndexOutOfBoundsException.
        return wallpapers[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds only because every convertView the list hands back was built below as a
        // FrameLayout.
        FrameLayout cell = (FrameLayout) convertView;
        if (cell == null) {
            cell = new FrameLayout(context);
            final ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // 160 dp in pixels, truncated: at density 2.0 that is 320 px, at 1.5 it is 240 px.
            final int height = (int) (160 * context.getResources().getDisplayMetrics().density);
            cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        ((ImageView) cell.getChildAt(0)).setImageResource(wallpapers[position]);
        return cell;
    }
}
