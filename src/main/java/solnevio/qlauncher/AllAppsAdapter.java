/*
 * Adapts a list of apps into icon-and-label rows and offers a case-insensitive label filter. The
 * constructor's list is kept in two fields. allApps stays the source that every filter pass
 * searches. apps is the list currently shown, and each filter result replaces it, so getCount,
 * getItem and getView all read apps. Each row's icon size, text size, label visibility, greyscale
 * tint and label color come from the default shared preferences, which are reread on every getView
 * call.
 */
package solnevio.qlauncher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

class AllAppsAdapter extends ArrayAdapter<AppInfo> {
    private final SharedPreferences preferences;
    private final List<AppInfo> allApps;
    private final Context context;
    /**
     * Starts as the same list object as allApps. After filtering it holds either that same object
     * again or a new filtered list.
     */
    private List<AppInfo> apps;
    private Filter filter;

    public AllAppsAdapter(List<AppInfo> apps, Context context) {
        super(context, R.layout.list_item_default, apps);
        this.apps = apps;
        this.context = context;
        this.allApps = apps;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    private void setViewSize(View v,int size)
    {
        float scale = context.getResources().getDisplayMetrics().density;
        // Converts dp to pixels, for example 48 at density 2.0 gives 96 px. The int cast
        // truncates, so 45 at density 1.5 gives 67, not 67.5.
        int dpAsPixels = (int) (size*scale);
        v.getLayoutParams().height = dpAsPixels;
        v.getLayoutParams().width = dpAsPixels;
    }

    public List<AppInfo> getApps(){
        return this.apps;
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
    public Filter getFilter() {
        if (filter == null) {
            filter = new AppFilter();
        }
        return filter;
    }

    @Override
    public long getItemId(int position) {
        // AppInfo does not override hashCode, so the id reflects object identity rather than the
        // label or package.
        return this.apps.get(position).hashCode();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppViewHolder viewHolder = new AppViewHolder();

        View view;
        // Only new rows are inflated and given a holder in their tag. Recycled rows reuse that
        // tagged holder, so both view ids must exist in list_item_default.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            Objects.requireNonNull(layoutInflater);
            view = layoutInflater.inflate(R.layout.list_item_default, null);
            CircleImageView icon = view.findViewById(R.id.item_app_icon);
            TextView label = view.findViewById(R.id.item_app_label);
            // store views in "view holder"
            viewHolder.icon = icon;
            viewHolder.label = label;
            view.setTag(viewHolder);
        } else {
            // get already instantiated views
            view = convertView;
            viewHolder = (AppViewHolder) view.getTag();
        }

        AppInfo appInfo = this.apps.get(position);
        viewHolder.icon.setImageDrawable(appInfo.getIcon());
        // A saturation of 0 in the color matrix renders every pixel of the icon in grey.
        if(preferences.getBoolean("greyscaleicons", false)) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);

            ColorMatrixColorFilter cf = new ColorMatrixColorFilter(matrix);
            viewHolder.icon.setColorFilter(cf);
        }
        // get icon size
        int ic = preferences.getInt("drawericonsize", 0);
        int tx = preferences.getInt("drawertextsize", 0);
        boolean app_label_disabled = preferences.getBoolean("app_label_disabled", false);
        String drawerBG = preferences.getString("drawerbg", "light");
        // The size is applied only from 1 to 80 dp. 0, which is the default when the key is unset,
        // and any value above 80, such as 100, leave the layout's own size.
        if(ic <= 80){
            if(ic > 0 ){
                this.setViewSize(viewHolder.icon, ic);
            }
        }

        // Text size is applied only from 5 to 30. The one-argument setTextSize uses sp, so 14
        // means 14 sp.
        if(tx <= 30){
            if(tx >= 5 ){
                viewHolder.label.setTextSize(tx);
            }
        }
        if(app_label_disabled){
            viewHolder.label.setVisibility(View.GONE);
        }
        // requireNonNull fails only if a null value was stored. Any string other than the three
        // cases leaves the label color unchanged.
        switch (Objects.requireNonNull(drawerBG)) {
            case "light":
                viewHolder.label.setTextColor(Color.BLACK);
                break;
            case "translucent":
            case "dark":
                viewHolder.label.setTextColor(Color.WHITE);
                break;
        }
        viewHolder.label.setText(appInfo.getLabel());
        return view;
    }

    /**
     * Filter runs performFiltering on a worker thread and publishResults on the UI thread, so apps
     * is swapped only in publishResults.
     */
    private class AppFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();

            final List<AppInfo> data;
            int count;

            // A null or empty query returns the allApps list object itself, not a copy.
            if ((constraint == null) || (constraint.length() == 0)) {
                data = AllAppsAdapter.this.allApps;
                count = AllAppsAdapter.this.allApps.size();
            } else {
                data = new ArrayList<>();
                for (AppInfo appInfo : AllAppsAdapter.this.allApps) {
                    String name = appInfo.getLabel().toString();
                    // Case-insensitive substring match, so the query "ma" matches both "Maps" and
                    // "Gmail".
                    if (name.toUpperCase().contains(constraint.toString().toUpperCase())) {
                        data.add(appInfo);
                    }
                }
                count = data.size();
            }

            filterResults.count = count;
            filterResults.values = data;

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults filterResults) {
            AllAppsAdapter.this.apps = (List<AppInfo>) filterResults.values;
            // With no matches, apps is now the empty list and observers are told the data is
            // invalid.
            if (filterResults.count == 0) {
                AllAppsAdapter.this.notifyDataSetInvalidated();
            } else {
                AllAppsAdapter.this.notifyDataSetChanged();
            }
        }
    }

    private static class AppViewHolder {
        CircleImageView icon;
        TextView label;
    }
}
