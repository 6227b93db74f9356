/*
 * Deprecated interface that makes implementers provide both the BaseAction execute signature and a
 * GlideBuilder prepare method.
 */
package app.callbacks;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;

@Deprecated
public interface LegacyAction {
    void execute(Context context, Glide glide, Registry registry);

    void prepare(Context context, GlideBuilder builder);
}
