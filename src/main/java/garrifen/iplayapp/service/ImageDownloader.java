/*
 * Loads a remote image into an ImageView on a background thread. downloadImage wraps the request
 * in an ImageDownloadTask and hands it to a shared thread pool. The task first tries the disk
 * cache through g; otherwise it fetches the URL, decodes it and stores the bitmap in the memory
 * and disk caches. The view is held weakly and gets the bitmap only if its tag still matches the
 * identifier. The bitmap is rounded when a radius was set, and setImageBitmap is posted to the
 * main thread.
 */
package garrifen.iplayapp.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import garrifen.iplayapp.App;
import garrifen.iplayapp.g;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageDownloader {
    /**
     * A cached pool reuses idle threads and starts a new one for each extra concurrent download.
     */
    static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void downloadImage(Context context, String url, ImageView imageView, String identifier,
            float cornerRadiusInDP) {
        ImageDownloadTask downloadTask = new ImageDownloadTask(url, imageView, identifier);
        // A zero or negative radius leaves cornerRadius at 0, which show treats as no rounding.
        if (cornerRadiusInDP > 0.0f) {
            downloadTask.setCornerRadius(cornerRadiusInDP, context);
        }
        executor.execute(downloadTask);
    }

    public static class ImageDownloadTask implements Runnable {
        int cornerRadius;
        String identifier;
        /**
         * Held weakly so a queued download does not keep a discarded view alive; once the
         * reference is cleared, nothing is shown.
         */
        final WeakReference<ImageView> imageViewReference;
        String url;

        public ImageDownloadTask(String url, ImageView imageView, String identifier) {
            this.url = url;
            this.imageViewReference = new WeakReference<ImageView>(imageView);
            this.identifier = identifier;
        }

        public void setCornerRadius(float cornerRadiusInDP, Context context) {
            // The cast truncates the pixel value toward zero.
            this.cornerRadius = (int) u.dpToPixel(cornerRadiusInDP, context);
        }

        public void run() {
            Bitmap image = g.getCachedBitmap(this.url);
            // A download also runs on a cache hit if the view is already gone. The result then
            // only refills the caches.
            if (image == null || this.imageViewReference.get() == null) {
                Logger.d("disk cache cache NOT found for: " + this.url);
                HttpURLConnection urlConnection = null;
                try {
                    urlConnection = (HttpURLConnection) new URL(this.url).openConnection();
                    InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    if (bitmap != null) {
                        // Both caches are filled before showing, so later requests for this URL
                        // can skip the network.
                        App.memoryCache.addBitmapToMemoryCache(this.url, bitmap);
                        g.cacheBitmap(this.url, bitmap);
                        if (this.imageViewReference != null) {
                            final ImageView imageView = this.imageViewReference.get();
                            if (imageView != null) {
                                show(imageView, bitmap);
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
            } else {
                Logger.d("disk cache found for: " + this.url);
                show(this.imageViewReference.get(), image);
                App.memoryCache.addBitmapToMemoryCache(this.url, image);
            }
        }

        private void show(final ImageView imageView, Bitmap bitmap) {
            // Skip views that were recycled for another image in the meantime.
            if (this.identifier == null || (imageView.getTag() != null
                    && imageView.getTag().toString().equals(this.identifier))) {
                Bitmap blt = bitmap;
                // Rounding runs on the download thread. Only setImageBitmap is posted to the main
                // looper, because views must be changed on the UI thread.
                if (this.cornerRadius > 0) {
                    blt = u.getRoundedCornerBitmap(bitmap, this.cornerRadius);
                }
                final Bitmap rounded = blt;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        imageView.setImageBitmap(rounded);
                    }
                });
            }
        }
    }
}
