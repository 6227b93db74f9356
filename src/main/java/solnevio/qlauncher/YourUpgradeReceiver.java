/*
 * Reads the data URI of each received broadcast. Objects.requireNonNull throws
 * NullPointerException when the intent has no data, and the receiver keeps no state and returns
 * nothing.
 */
package solnevio.qlauncher;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Objects;

public class YourUpgradeReceiver extends BroadcastReceiver {

    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    @Override
    public void onReceive(Context context, Intent intent) {
        Uri packageData = intent.getData();
        Objects.requireNonNull(packageData);
        packageData.toString();
        context.getPackageName();
    }
}
