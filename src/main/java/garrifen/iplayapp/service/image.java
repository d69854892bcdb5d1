/*
 * Entry points for putting images into ImageViews. setImageToImageView clears the view, then takes
 * an image from the memory cache on the calling thread, rounding it when a radius is given. On a
 * cache miss it hands the work to ImageDownloader. The short overload resolves relative paths
 * against App.photoRoot and asks for no rounding.
 */
package garrifen.iplayapp.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import garrifen.iplayapp.App;

public class image {
    private static final ImageDownloader imageDownloader;

    static {
        imageDownloader = new ImageDownloader();
    }

    public static Bitmap bytesToBitmap(byte[] imageByteArray) {
        Bitmap bitmap = null;
        try {
            // Any exception, such as from a null array, is swallowed and null is returned.
            // decodeByteArray also gives null for bytes it cannot decode.
            bitmap = BitmapFactory.decodeByteArray(imageByteArray, 0, imageByteArray.length);
        } catch (Exception e) {
        }
        return bitmap;
    }

    public static void setImageToImageView(String url, ImageView imageView, String identifier, float cornerRadiusInDP,
            Context context) {
        // Clearing first keeps a reused view from showing its previous image while the download
        // runs.
        imageView.setImageDrawable(null);
        Bitmap image = App.memoryCache.getBitmapFromMemCache(url);
        if (image != null) {
            if (cornerRadiusInDP <= 0.0f) {
                imageView.setImageBitmap(image);
            } else {
                // The memory cache holds the unrounded bitmap, so rounding is redone on every
                // cache hit.
                imageView.setImageBitmap(u.getRoundedCornerBitmap(image, (int) u.dpToPixel(cornerRadiusInDP, context)));
            }
            Logger.d("mem cache found for: " + url);
            return;
        }
        Logger.d("cache NOT found for: " + url);
        try {
            ImageDownloader.downloadImage(context, url, imageView, identifier, cornerRadiusInDP);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setImageToImageView(String url, ImageView imageView, String identifier) {
        // Any URL starting with "http", https included, is kept as is; other strings become paths
        // under photoRoot.
        if (!url.startsWith("http")) {
            url = App.photoRoot + url;
        }
        // A null context works here because a radius of 0 never reaches a dpToPixel call.
        setImageToImageView(url, imageView, identifier, 0.0f, null);
    }
}
