package garrifen.iplayapp.support;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A disk cache of pictures by key, on DiskLruCache (one file per entry).
 */
public class SimpleDiskCache {
	
	private final DiskLruCache diskLruCache;
	
	private SimpleDiskCache(DiskLruCache diskLruCache) {
		this.diskLruCache = diskLruCache;
	}
	
	/**
	 * @param maxSize bytes the cache may take
	 */
	public static SimpleDiskCache open(File dir, int appVersion, long maxSize) throws IOException {
		return new SimpleDiskCache(DiskLruCache.open(dir, appVersion, 1, maxSize));
	}
	
	/**
	 * Stores the stream under the key; skipped while another put of that key is going on.
	 */
	public void put(String key, InputStream is) throws IOException {
		DiskLruCache.Editor editor = diskLruCache.edit(key);
		if (editor == null) return;
		
		OutputStream os = editor.newOutputStream(0);
		try {
			byte[] buffer = new byte[8192];
			int count;
			while ((count = is.read(buffer)) != -1) {
				os.write(buffer, 0, count);
			}
			os.close();
			editor.commit();
		} catch (IOException e) {
			os.close();
			editor.abort();
			throw e;
		}
	}
	
	/**
	 * @return the entry, or null when the key is not cached
	 */
	public BitmapEntry getBitmap(String key) throws IOException {
		DiskLruCache.Snapshot snapshot = diskLruCache.get(key);
		if (snapshot == null) return null;
		
		try {
			return new BitmapEntry(BitmapFactory.decodeStream(snapshot.getInputStream(0)));
		} finally {
			snapshot.close();
		}
	}
	
	public static class BitmapEntry {
		private final Bitmap bitmap;
		
		public BitmapEntry(Bitmap bitmap) {
			this.bitmap = bitmap;
		}
		
		public Bitmap getBitmap() {
			return bitmap;
		}
	}
}
