/*
 * Runs a welcome screen with three buttons. One checks or changes the default home app, one asks
 * the system to exempt this app from battery optimizations, and one starts the anonymous sign-in
 * flow that leads to NewHome. The home and sign-in buttons use method-reference listeners, so only
 * the battery button reaches onClick. Back first hides choiceLayout when it is visible, and
 * otherwise falls through to the normal back handling.
 */
package solnevio.qlauncher;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import intents.SettingsIntents;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Welcome extends AppCompatActivity implements View.OnClickListener{
    private LinearLayout choiceLayout;
    /**
     * Asks PackageManager for the preferred activities that match MAIN with HOME and returns true
     * if any of them belongs to this package. With no preferred home set, the list is empty and
     * the result is false.
     */
    private boolean isDefaultLauncher() {
        final IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        final List<IntentFilter> filters = new ArrayList<>();
        filters.add(filter);
        final String myPackageName = getPackageName();
        final List<ComponentName> activities = new ArrayList<>();
        final PackageManager packageManager = getPackageManager();
        packageManager.getPreferredActivities(filters, activities, null);
        for (ComponentName activity : activities) {
            if (myPackageName.equals(activity.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    private void onLauncherChooserClick(View view){
        // Below Lollipop, when this app is not the default home, the click does nothing.
        if(isDefaultLauncher()){
            Toast.makeText(getApplicationContext(), "congrats ! Q launcher is your default home", Toast.LENGTH_SHORT).show();
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            startActivity(SettingsIntents.from(getApplicationContext()).home().build());
        }
    }
    private void onAppLaunchClick(View view){
        // AuthFlow finishes this activity once sign-in completes, whether it succeeded or failed.
        AuthFlow authFlow = new AuthFlow();
        authFlow.start(this);
    }

    @Override
    public void onBackPressed() {
        if (choiceLayout != null && choiceLayout.getVisibility() == View.VISIBLE) {
            choiceLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @SuppressLint("BatteryLife")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.disableBatteryOptimizationsBtn:
                // détermine si l'application ignore les optimisations de veille
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    String packageName = getApplicationContext().getPackageName();
                    PowerManager pm = (PowerManager)
                            getApplicationContext().getSystemService(Context.POWER_SERVICE);
                    Objects.requireNonNull(pm);
                    // The request is sent only when the app is not already exempt, so a tap after
                    // the exemption is granted does nothing.
                    if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                        // NEW_TASK is required because the activity is started from the
                        // application context, not from this activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The package URI tells the system dialog which app the exemption request
                        // is for.
                        intent.setData(Uri.parse("package:" + packageName));
                        getApplicationContext().startActivity(intent);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "not supported", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // do nothing!
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        final Button launcherChooserBtn, appLaunchBtn;
        launcherChooserBtn = findViewById(R.id.launcher_chooser_btn);
        appLaunchBtn = findViewById(R.id.app_launch_btn);
        // Order matters: the last two lines replace these listeners for two buttons, so only the
        // battery button keeps this.
        findViewById(R.id.launcher_chooser_btn).setOnClickListener(this);
        findViewById(R.id.app_launch_btn).setOnClickListener(this);
        findViewById(R.id.disableBatteryOptimizationsBtn).setOnClickListener(this);
        launcherChooserBtn.setOnClickListener( this::onLauncherChooserClick);
        appLaunchBtn.setOnClickListener( this::onAppLaunchClick);
    }


}
