package app.callbacks;

import android.content.Context;

/**
 * Subclasses get an always-enabled action whose prepare does nothing.
 */
public abstract class ExtendedAction extends BaseAction {

    public boolean isEnabled() {
        return true;
    }

    public void prepare(Context context, x0.d_2 params) {
    }
}
