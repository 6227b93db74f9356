package intents;

import android.content.Intent;

/**
 * Stand-in for the intents library, which no registry serves: each builder of this package gives
 * the standard Android intent for what it names.
 */
abstract class IntentBuilder<T extends IntentBuilder<T>> {
    private Intent intent;

    @SuppressWarnings("unchecked")
    T with(Intent intent) {
        this.intent = intent;
        return (T) this;
    }

    /** Opens the app that the system keeps for the given Intent.CATEGORY_APP_* category. */
    T app(String category) {
        return with(Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, category));
    }

    public Intent build() {
        return intent;
    }
}
