package garrifen.iplayapp.service;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The avatar picked at signup, kept on disk until MainActivity uploads it, and picture scaling.
 */
public class ImageUtil {
    /** The longer side of a standardized picture, in pixels. */
    public static final int STANDARD_SIZE = 640;

    public static File avatarFile() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "iplayAvatar.jpg");
    }

    public static boolean avatarFileExsits() {
        return avatarFile().exists();
    }

    public static void saveAvatar(Bitmap bitmap) throws IOException {
        File file = avatarFile();
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } finally {
            out.close();
        }
    }

    /** Scales the picture down so its longer side is STANDARD_SIZE; a smaller one is returned as it is. */
    public static Bitmap standardizeBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= STANDARD_SIZE && height <= STANDARD_SIZE) {
            return bitmap;
        }
        float scale = (float) STANDARD_SIZE / Math.max(width, height);
        return Bitmap.createScaledBitmap(bitmap, Math.round(width * scale), Math.round(height * scale), true);
    }
}
