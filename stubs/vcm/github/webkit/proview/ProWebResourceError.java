package vcm.github.webkit.proview;

import android.webkit.WebResourceError;

/** Stand-in (see ProWebView): the error of a failed load. */
public class ProWebResourceError {
    public final WebResourceError error;

    ProWebResourceError(WebResourceError error) {
        this.error = error;
    }
}
