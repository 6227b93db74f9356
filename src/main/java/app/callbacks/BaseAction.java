/*
 * Base callback whose execute hook receives a Context, a Glide instance and a Registry, and does
 * nothing unless overridden.
 */
package app.callbacks;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

public abstract class BaseAction {
    public void execute(Context context, Glide glide, Registry registry) {
    }
}
