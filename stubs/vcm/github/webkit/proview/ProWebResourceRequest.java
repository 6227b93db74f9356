package vcm.github.webkit.proview;

import android.webkit.WebResourceRequest;

/** Stand-in (see ProWebView): the request of a failed load. */
public class ProWebResourceRequest {
    public final WebResourceRequest request;

    ProWebResourceRequest(WebResourceRequest request) {
        this.request = request;
    }
}
