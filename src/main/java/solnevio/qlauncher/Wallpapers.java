/*
 * Shows a screen where the user previews wallpapers picked from a bottom-sheet grid and applies
 * one as the system wallpaper. onCreate paints the preview area with the current system wallpaper,
 * fills the grid from an array of drawable ids, opens the sheet expanded and wires the listeners.
 * Picking a cell copies that cell's image into selectedWallpaper and into the preview, then
 * collapses the sheet. The set button then writes the selected bitmap through WallpaperManager on
 * a background thread and leaves the screen. A separate button opens the system chooser for apps
 * that set wallpapers.
 */
package solnevio.qlauncher;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.IOException;

public class Wallpapers extends AppCompatActivity {
    private RelativeLayout wallpaperBackground ;
    /**
     * Null until a grid cell is picked. onSetWallpaperClick refuses to proceed while it is null.
     */
    private Drawable selectedWallpaper ;
    private BottomSheetBehavior<GridView> sheetBehavior;


    private void onWallpaperSelected(WallpaperAdapter wallpaperAdapter, AdapterView<?> parent,
                                     View view, int position, long id) {
        // A cell can be selected only while the adapter reports a connection; otherwise a toast
        // asks the user to connect.
        if (wallpaperAdapter.isConnected()){

                ViewGroup gridChild = (ViewGroup) view;

                // Relies on each grid cell being a ViewGroup whose first child is the ImageView
                // that holds the thumbnail.
                selectedWallpaper = ((ImageView) gridChild.getChildAt(0)).getDrawable();
                wallpaperBackground.setBackgroundDrawable(selectedWallpaper);
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        }
        else{
            Toast.makeText(getApplicationContext(), "Internet Error\n" +
                    "Connect to internet and try again.", Toast.LENGTH_SHORT).show();
        }
    }

    private void expandSheet(View v){
        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    private void openWallpaperPicker(View v){
        Intent pickWallpaper = new Intent(Intent.ACTION_SET_WALLPAPER);
        // createChooser shows a picker of every app that handles ACTION_SET_WALLPAPER instead of
        // opening a remembered default.
        Intent wallpaperPicker = Intent.createChooser(pickWallpaper, "Select Wallpaper");
        startActivity(wallpaperPicker);
    }

    private void applyWallpaper(final WallpaperManager manager, final Bitmap in){

        try {
            manager.setBitmap(in);
        } catch (IOException e) {
            e.printStackTrace();
            // runs on a background thread, so the toast is posted to the UI thread
            runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Error !" +e.getMessage(), Toast.LENGTH_SHORT).show());
        }
    }

    private void onSetWallpaperClick(View view){
        final WallpaperManager manager = WallpaperManager.getInstance(this);
        if(selectedWallpaper == null){
            Toast.makeText(getApplicationContext(), "Error Setting wallpaper(select wallpaper first)", Toast.LENGTH_SHORT).show();
        }else{
            // The cast requires the selected drawable to be a BitmapDrawable; any other drawable
            // type throws ClassCastException.
            final Bitmap in =((BitmapDrawable)( selectedWallpaper)).getBitmap();
            // AsyncTask.execute runs the runnable on a background executor. The success toast and
            // onBackPressed therefore happen before setBitmap finishes, and they happen even if
            // setBitmap later fails.
            AsyncTask.execute(() -> applyWallpaper(manager, in) );
            Toast.makeText(getApplicationContext(), "set wallpaper success !", Toast.LENGTH_SHORT).show();
            onBackPressed();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpapers);
        final WallpaperAdapter wallpaperAdapter;
        final Button setWallpaperBtn;
        final GridView wallpapersGrid;
        final TextView moreWallpaperBtn;
        final WallpaperManager manager = WallpaperManager.getInstance(getApplicationContext());

        // The current system wallpaper, shown behind the preview until a cell is picked.
        final Drawable wallpaper = manager.getDrawable();

        final RelativeLayout layout = this.findViewById(R.id.wallpapersbg);
        layout.setBackground(wallpaper);

        // Create array of wallpaper ids
        final int[] wallpapers ={
                R.drawable.small1,
                R.drawable.small1,
                R.drawable.small1,
                R.drawable.small1,
                R.drawable.small1,
                R.drawable.small1};
        // Create adapter and bind to grid
        wallpaperAdapter = new WallpaperAdapter(this,wallpapers);

        // This is the same view as layout above, since both are found by R.id.wallpapersbg.
        wallpaperBackground = findViewById(R.id.wallpapersbg);
        setWallpaperBtn = findViewById(R.id.wallpaperbtn);


        // Grab grid, bind adapter and set item click listener
        wallpapersGrid = findViewById(R.id.wallpaper_grid);
        moreWallpaperBtn = findViewById(R.id.more_wallpaper_btn);
        wallpapersGrid.setAdapter(wallpaperAdapter);
        sheetBehavior = BottomSheetBehavior.from(wallpapersGrid);// get bottomsheet from grid view
        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        // Because the sheet cannot be hidden, collapsing it after a pick leaves its peek area
        // visible.
        sheetBehavior.setHideable(false);
        wallpapersGrid.setOnItemClickListener(
                (parent, view, position, id)-> onWallpaperSelected(wallpaperAdapter, parent,view,position,id));

        // Tapping the preview area calls expandSheet.
        wallpaperBackground.setOnClickListener( this::expandSheet);

        moreWallpaperBtn.setOnClickListener(this::openWallpaperPicker); // open wallpaper picker chooser

        setWallpaperBtn.setOnClickListener(this::onSetWallpaperClick);

    }

}
