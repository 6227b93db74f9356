package solnevio.qlauncher;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.q_2;

public class AuthFlow {
    private Activity activity;
    private FirebaseAuth firebaseAuth;

    public AuthFlow(){}
    /**
     * On failure user stays null, yet openHome still runs.
     */
    private void handleConfigResult(Activity activity,r2.c_2 task) {
        q_2 user = null;
        if (task.h()) {// Config complete.
            user = firebaseAuth.c();
            c4.a_2.d("user_id", user.r());
        } else {
            Toast.makeText(activity, "automatic configuration:failed" + task.f(), Toast.LENGTH_SHORT).show();
        }
        openHome(user);
    }

    private void openHome(q_2 user) {

        // A null user throws here; the exception is caught so navigation still happens.
        try {
            Toast.makeText(activity, user.r(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(activity, NewHome.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // finishAndRemoveTask needs API 21; older versions only finish.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.finishAndRemoveTask();
        } else {
            activity.finish();
        }
        activity.startActivity(intent);
    }
    /**
     * The activity is kept for openHome, which the completion callback reaches.
     */
    public void start(final Activity activity) {
        this.activity = activity;
        NetworkState networkState = new NetworkState();
        networkState.init(activity);
        firebaseAuth = FirebaseAuth.getInstance();
        firebaseAuth.f().a(activity, (task) -> handleConfigResult(activity, task));
    }
}
