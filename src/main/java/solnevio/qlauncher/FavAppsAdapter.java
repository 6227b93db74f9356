/*
 * Adapts a fixed list of favourite apps into icon-only cells, inflating list_item_fav_apps rather
 * than the layout passed to the superclass. Unlike AllAppsAdapter it has no filter. Its
 * index-based getters return the label, package name and secondary label as strings. Icon size and
 * greyscale tint come from the default shared preferences on every getView call.
 */
package solnevio.qlauncher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;
import java.util.Objects;

class FavAppsAdapter extends ArrayAdapter<AppInfo> {
    /**
     * This is the list the superclass was given, and this class never replaces it.
     */
    private final List<AppInfo> apps;
    private final Context context;
    private final SharedPreferences preferences;

    public FavAppsAdapter(List<AppInfo> apps, Context context) {
        super(context, R.layout.list_item_default, apps);
        this.apps = apps;
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    private void setViewSize(View v,int size) {
        float scale = context.getResources().getDisplayMetrics().density;
        int dpAsPixels = (int) (size*scale);
        v.getLayoutParams().height = dpAsPixels;
        v.getLayoutParams().width = dpAsPixels;
    }

    public List<AppInfo> getApps(){
        return this.apps;
    }

    /**
     * The field must already be set, because toString on a null label throws NullPointerException.
     * The same holds for the two getters below.
     */
    public String getLabel(int i){
        return apps.get(i).label.toString() ;
    }

    public String getPackageName(int i){
        return apps.get(i).packageName.toString() ;
    }

    public String getSecondaryLabel(int i){
        return apps.get(i).secondaryLabel.toString() ;
    }
    @Override
    public AppInfo getItem(int position) {
        return this.apps.get(position);
    }
    @Override
    public int getCount() {
        return this.apps.size();
    }


    @Override
    public long getItemId(int position) {
        // The id is identity-based, because AppInfo does not override hashCode.
        return this.apps.get(position).hashCode();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SocialViewHolder viewHolder = new SocialViewHolder();

        View view;
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            Objects.requireNonNull(layoutInflater);
            view = layoutInflater.inflate(R.layout.list_item_fav_apps, null);

            // store views in "view holder"
            viewHolder.icon = view.findViewById(R.id.item_fav_app_icon);
            view.setTag(viewHolder);
        } else {
            // get already instantiated views
            view = convertView;
            viewHolder = (SocialViewHolder) view.getTag();
        }

        AppInfo appInfo = this.apps.get(position);

        viewHolder.icon.setImageDrawable(appInfo.getIcon());
        if(preferences.getBoolean("greyscaleicons", false)) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            ColorMatrixColorFilter cf = new ColorMatrixColorFilter(matrix);
            viewHolder.icon.setColorFilter(cf);
        }

        boolean rounded = preferences.getBoolean("roundedappdrawericons", true);

        int ic = preferences.getInt("socialbariconsize", 0);

        // Same 1 to 80 dp rule as the app drawer, but read from socialbariconsize. For example, 40
        // at density 3.0 becomes 120 px.
        if(ic <= 80){
            if(ic > 0 ){
                this.setViewSize(viewHolder.icon, ic);
            }
        }

        return view;
    }

    private static class SocialViewHolder {
        ImageView icon;
    }
}
