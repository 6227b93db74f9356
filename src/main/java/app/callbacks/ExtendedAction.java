/*
 * Extends BaseAction with an enabled flag that defaults to true and an empty hook that receives a
 * GlideBuilder.
 */
package app.callbacks;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;

public abstract class ExtendedAction extends BaseAction {

    public boolean isEnabled() {
        return true;
    }

    public void prepare(Context context, GlideBuilder builder) {
    }
}
