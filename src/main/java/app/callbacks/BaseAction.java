package app.callbacks;

import android.content.Context;

import x0.h_2;

public abstract class BaseAction {
    /**
     * Does nothing unless a subclass overrides it.
     */
    public void execute(Context context, x0.c_2 parameters, h_2 config) {
    }
}
