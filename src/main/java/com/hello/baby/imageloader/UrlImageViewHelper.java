package com.hello.baby.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.hello.baby.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows an image from a URL in an ImageView: the default image at once, then the bitmap when it
 * has loaded in the background. Loaded bitmaps are kept softly by URL. A view that was given
 * another URL meanwhile, as a recycled list row is, keeps the newer one.
 */
public final class UrlImageViewHelper {

    private static final SoftReferenceHashTable<String, Bitmap> mCache = new SoftReferenceHashTable<String, Bitmap>();
    /** The URL each view waits for; read and written on the main thread only. */
    private static final Map<ImageView, String> mPending = new WeakHashMap<ImageView, String>();
    private static final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    private static final UrlDownloader mDownloader = new UrlDownloader() {

        @Override
        public void download(Context c, String url, String filename,
                UrlDownloaderCallback callback, Runnable download) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                InputStream in = connection.getInputStream();
                callback.onDownloadComplete(this, in, url);
                in.close();
                connection.disconnect();
            } catch (IOException e) {
                Logger.w(Constants.LOGTAG, url + " " + e.getMessage());
            }
            download.run();
        }

        @Override
        public boolean canDownloadUrl(String url) {
            return url.startsWith("http://") || url.startsWith("https://");
        }

        @Override
        public boolean allowCache() {
            return true;
        }
    };

    private static final UrlImageViewCallback mCallback = new UrlImageViewCallback() {

        @Override
        public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url,
                boolean loadedFromCache) {
            imageView.setImageBitmap(loadedBitmap);
        }
    };

    public static void setUrlDrawable(ImageView imageView, String url) {
        setUrlDrawable(imageView, url, 0);
    }

    /**
     * defaultResource 0 leaves the view's image as it is until the bitmap comes.
     */
    public static void setUrlDrawable(ImageView imageView, String url, int defaultResource) {
        if (defaultResource != 0) {
            imageView.setImageResource(defaultResource);
        }
        mPending.remove(imageView);
        if (url == null || !mDownloader.canDownloadUrl(url)) {
            return;
        }
        Bitmap cached = mCache.get(url);
        if (cached != null) {
            mCallback.onLoaded(imageView, cached, url, true);
            return;
        }
        mPending.put(imageView, url);
        final Loader loader = new Loader(imageView, url);
        final Context context = imageView.getContext();
        mExecutor.execute(new Runnable() {

            @Override
            public void run() {
                mDownloader.download(context, loader.url, null, loader, new Runnable() {

                    @Override
                    public void run() {
                        mHandler.post(loader);
                    }
                });
            }
        });
    }

    /**
     * Decodes the downloaded stream, then, posted to the main thread, shows the bitmap.
     */
    private static class Loader implements UrlDownloader.UrlDownloaderCallback, Runnable {
        private final ImageView imageView;
        private final String url;
        private Bitmap bitmap;

        Loader(ImageView imageView, String url) {
            this.imageView = imageView;
            this.url = url;
        }

        @Override
        public void onDownloadComplete(UrlDownloader downloader, InputStream in, String url) {
            bitmap = BitmapFactory.decodeStream(in);
        }

        @Override
        public void run() {
            if (bitmap == null) {
                return;
            }
            if (mDownloader.allowCache()) {
                mCache.put(url, bitmap);
            }
            if (url.equals(mPending.get(imageView))) {
                mPending.remove(imageView);
                mCallback.onLoaded(imageView, bitmap, url, false);
            }
        }
    }
}
