/*
 * Checks that a package-replaced broadcast for this app reaches exactly one receiver, of class
 * YourUpgradeReceiver, and then delivers it. Nothing is asserted after delivery, so that part
 * fails only if the receiver throws.
 */
package solnevio.qlauncher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YourUpgradeReceiverTest {
    @Test
    public void systemHandsThePackageReplacedBroadcastToTheReceiver() {
        final Context app = RuntimeEnvironment.getApplication();
        // Carries the package: data URI that this broadcast has, so receivers filtering on that
        // scheme match.
        final Intent replaced = new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + app.getPackageName()));
        final List<BroadcastReceiver> receivers = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(replaced);
        assertEquals(1, receivers.size());
        assertEquals(YourUpgradeReceiver.class, receivers.get(0).getClass());
        app.sendBroadcast(replaced);
        // Idling delivers the broadcast, and an exception from onReceive fails the test.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
