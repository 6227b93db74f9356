package vcm.github.webkit.proview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Stand-in for the ProWebView library, which no registry serves: a WebView that keeps its pages
 * in itself and hands page progress, download starts and load errors to its ProClient.
 */
public class ProWebView extends WebView {
    private ProClient client = new ProClient();

    public ProWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                client.onReceivedError(ProWebView.this, new ProWebResourceRequest(request),
                        new ProWebResourceError(error));
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                client.onProgressChanged(ProWebView.this, progress);
            }
        });
        setDownloadListener((url, userAgent, disposition, mimeType, length) -> client.onDownloadStarted(
                this, URLUtil.guessFileName(url, disposition, mimeType), url));
    }

    public void setProClient(ProClient client) {
        this.client = client;
    }

    /** Receives the web view's events; each does nothing unless overridden. */
    public static class ProClient {
        public void onDownloadStarted(ProWebView view, String filename, String url) {
        }

        public void onProgressChanged(ProWebView view, int progress) {
        }

        public void onReceivedError(ProWebView view, ProWebResourceRequest request, ProWebResourceError error) {
        }
    }
}
