/*
 * Signs the user in anonymously with Firebase and then opens NewHome, whether or not sign-in
 * succeeded. start must be called first, because it stores the activity and the FirebaseAuth
 * instance that the completion handler and openHome read from fields. On success the user id is
 * recorded in Crashlytics. On failure a toast shows the exception and openHome receives null.
 */
package solnevio.qlauncher;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class AuthFlow {
    private Activity activity;
    private FirebaseAuth firebaseAuth;

    public AuthFlow(){}
    private void handleConfigResult(Activity activity,Task<?> task) {
        FirebaseUser user = null;
        if (task.isSuccessful()) {// Config complete.
            user = firebaseAuth.getCurrentUser();
            Crashlytics.setString("user_id", user.getUid());
        } else {
            Toast.makeText(activity, "automatic configuration:failed" + task.getException(), Toast.LENGTH_SHORT).show();
        }
        openHome(user);
    }

    private void openHome(FirebaseUser user) {

        // With a null user, getUid throws and the catch prints the trace, so navigation to NewHome
        // still happens.
        try {
            Toast.makeText(activity, user.getUid(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(activity, NewHome.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // finishAndRemoveTask exists from Lollipop onward; older versions only finish the
        // activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.finishAndRemoveTask();
        } else {
            activity.finish();
        }
        activity.startActivity(intent);
    }
    public void start(final Activity activity) {
        this.activity = activity;
        NetworkState networkState = new NetworkState();
        networkState.attach(activity);
        firebaseAuth = FirebaseAuth.getInstance();
        firebaseAuth.signInAnonymously().addOnCompleteListener(activity, (task) -> handleConfigResult(activity, task));
    }
}
