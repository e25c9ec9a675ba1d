// Stand-in for the URL shortener library: no shortening service is reachable here, so it finishes
// with no short link and the caller shares the full one.
package com.urlshortener;

public class URLShortener {

    public interface LoadingCallback {
        void startedLoading();

        void finishedLoading(String url);
    }

    public static void shortUrl(String url, LoadingCallback callback) {
        callback.startedLoading();
        callback.finishedLoading(null);
    }
}
