/*
 * Contract for pluggable URL fetchers: canDownloadUrl tells whether one handles a URL, download
 * fetches it and hands the stream to UrlDownloaderCallback, and allowCache gives a caching flag.
 */
package com.hello.baby.imageloader;

import android.content.Context;

import java.io.InputStream;

public interface UrlDownloader {
    public interface UrlDownloaderCallback {
        public void onDownloadComplete(UrlDownloader downloader, InputStream in, final String url);
    }

    void download(Context c, String url, final String filename, final UrlDownloaderCallback callback, final Runnable download);

    boolean canDownloadUrl(String url);

    boolean allowCache();
}
