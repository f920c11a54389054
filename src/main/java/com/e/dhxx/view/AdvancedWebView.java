/*
 * Sets up a WebView with JavaScript, DOM storage and file access on. It installs the private
 * ForwardClient as its only real WebViewClient through super, so the overridden setWebViewClient
 * can only store a client and never replaces the forwarder. Page, error and link events reach the
 * Listener only while the activity given to setListener is alive. Downloads need only a listener.
 * Headers from addHttpHeader are merged into each loadUrl, so they must be added before the load
 * they belong to.
 */
package com.e.dhxx.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.e.dhxx.MainActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * WebView that reports page events to a Listener, adds its own headers to every loadUrl and
 * keeps a client set with setWebViewClient: that client still gets the page events, after the
 * listener. Links with a scheme a browser page cannot show (tel:, weixin:, ...) are not loaded
 * but handed to the listener as external page requests.
 */
public class AdvancedWebView extends WebView {

    public interface Listener {
        void onPageStarted(String url, Bitmap favicon);

        void onPageFinished(String url);

        void onPageError(int errorCode, String description, String failingUrl);

        void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent);

        void onExternalPageRequest(String url);
    }

    /**
     * Weak, so this view does not keep the activity alive. It stays null until setListener runs,
     * and activityAlive treats null as alive.
     */
    private WeakReference<Activity> activity;
    private Listener listener;
    /**
     * Never installed on the WebView itself; it is called only from ForwardClient, after the
     * listener.
     */
    private WebViewClient customWebViewClient;
    /**
     * Putting the same name twice keeps the last value.
     */
    private final Map<String, String> httpHeaders = new HashMap<String, String>();

    public AdvancedWebView(MainActivity mainActivity) {
        super(mainActivity);
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        // The call goes to super because the overridden setWebViewClient only stores its argument;
        // without it no event would reach the listener.
        super.setWebViewClient(new ForwardClient());
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                if (listener != null) {
                    String filename = Uri.parse(url).getLastPathSegment();
                    listener.onDownloadRequested(url, filename == null ? "" : filename, mimetype, contentLength, contentDisposition, userAgent);
                }
            }
        });
    }

    /**
     * Passing a null activity still creates a reference whose get() is null, so activityAlive then
     * blocks all page-event callbacks.
     */
    public void setListener(Activity activity, Listener listener) {
        this.activity = new WeakReference<Activity>(activity);
        this.listener = listener;
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // Takes effect at the next event, and null stops forwarding to a client.
        customWebViewClient = client;
    }

    public void addHttpHeader(String name, String value) {
        httpHeaders.put(name, value);
    }

    public void setCookiesEnabled(boolean enabled) {
        CookieManager.getInstance().setAcceptCookie(enabled);
    }

    public void setThirdPartyCookiesEnabled(boolean enabled) {
        // Below API 21 this does nothing, and the cookie setting is left as it was.
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, enabled);
        }
    }

    public void setMixedContentAllowed(boolean allowed) {
        if (Build.VERSION.SDK_INT >= 21) {
            getSettings().setMixedContentMode(allowed ? WebSettings.MIXED_CONTENT_ALWAYS_ALLOW : WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    public void setGeolocationEnabled(boolean enabled) {
        getSettings().setGeolocationEnabled(enabled);
    }

    @Override
    public void loadUrl(String url) {
        // With no stored headers this is the plain load; otherwise the stored headers go with it.
        if (httpHeaders.isEmpty()) {
            super.loadUrl(url);
        } else {
            super.loadUrl(url, httpHeaders);
        }
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // The stored map is copied so per-call headers are not kept for later loads. Per-call
        // values win on a shared name: with stored A: 1 and a call passing A: 2, A: 2 is sent and
        // A: 1 stays stored.
        Map<String, String> headers = new HashMap<String, String>(httpHeaders);
        if (additionalHttpHeaders != null) {
            headers.putAll(additionalHttpHeaders);
        }
        super.loadUrl(url, headers);
    }

    private static boolean isPageScheme(String url) {
        // A URL without a scheme, such as page.html, counts as a page. The comparison is in lower
        // case, so HTTPS is accepted, while tel:123 is not a page.
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null) {
            return true;
        }
        scheme = scheme.toLowerCase();
        return scheme.equals("http") || scheme.equals("https") || scheme.equals("file")
                || scheme.equals("about") || scheme.equals("data") || scheme.equals("javascript");
    }

    private boolean activityAlive() {
        // False once the referenced activity is cleared or finishing.
        return activity == null || (activity.get() != null && !activity.get().isFinishing());
    }

    /**
     * Tells the listener first, then the client given to setWebViewClient.
     */
    private class ForwardClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (listener != null && activityAlive()) {
                listener.onPageStarted(url, favicon);
            }
            if (customWebViewClient != null) {
                customWebViewClient.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (listener != null && activityAlive()) {
                listener.onPageFinished(url);
            }
            if (customWebViewClient != null) {
                customWebViewClient.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (listener != null && activityAlive()) {
                listener.onPageError(errorCode, description, failingUrl);
            }
            if (customWebViewClient != null) {
                customWebViewClient.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!isPageScheme(url)) {
                if (listener != null && activityAlive()) {
                    listener.onExternalPageRequest(url);
                }
                // Returning true stops the WebView loading the link even when no listener is set.
                // The stored client is not asked.
                return true;
            }
            if (customWebViewClient != null) {
                return customWebViewClient.shouldOverrideUrlLoading(view, url);
            }
            // Without a stored client the WebView loads page schemes itself.
            return false;
        }
    }
}
