package toasts;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Stand-in for the toast library, which no registry serves: a short Toast with the text, its
 * background and icon, and the typeface when one is given, at that gravity and vertical offset.
 */
public final class ToastHelper {
    private ToastHelper() {
    }

    public static void show(Activity activity, String message, int gravity, int yOffset,
                            int backgroundRes, Typeface typeface, int iconRes) {
        final TextView text = new TextView(activity);
        text.setText(message);
        text.setBackgroundResource(backgroundRes);
        text.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        text.setCompoundDrawablePadding(16);
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setPadding(32, 16, 32, 16);
        if (typeface != null) text.setTypeface(typeface);
        final Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
        toast.setView(text);
        toast.setGravity(gravity, 0, yOffset);
        toast.show();
    }
}
