package app.callbacks;

import android.content.Context;

import x0.h_2;

/**
 * Same execute and prepare signatures as BaseAction and ExtendedAction.
 */
@Deprecated
public interface LegacyAction {
    void execute(Context context, x0.c_2 parameters, h_2 config);

    void prepare(Context configuration, x0.d_2 params);
}
