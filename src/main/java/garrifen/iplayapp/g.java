/*
 * Shared constants and helpers: local broadcast action names, preference keys and file names, a
 * task name, and a static Context that the helpers read for resources, the top activity and the
 * ringtone. When the class loads it opens a disk image cache. Bitmaps are stored in and read from
 * that cache under an MD5-hex key of their URL and are compressed to JPEG on write. string returns
 * null and topActivityName returns an empty string while the context is unset.
 */
package garrifen.iplayapp;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import garrifen.iplayapp.service.Logger;
import garrifen.iplayapp.service.u;
import garrifen.iplayapp.support.SimpleDiskCache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public class g {
		
	public static final String bcast_pushReceived = "/push/received";
	public static final String bcast_gcmIdReceived = "/gcm/idReceived";
	public static final String bcast_gcmnotAvailable = "/gcm/notAvailable";
	public static final String bcast_updatedLocation = "/location/updated";
	public static final String bcast_unreadMessage = "/message/unread";
	public static final String bcast_hideMessage = "/message/hide";
	public static final String bcast_deleteMessage = "/message/delete";
	
	public static final String key_RegisterId = "kRegisterId";
	public static final String key_RegisteredId = "kRegisteredId";
	
	public static final String task_LoadNearby = "tLoadNearby";
	
	public static String sharedPrefsName = "iplayPrefs";
	public static String securityPrefsName = "securityPrefs";
	
	/**
	 * Separate from App.dataCache; entries in one map are not visible in the other.
	 */
	public static final Map<String, Object> dataCache = new HashMap<String, Object>();
	
	/**
	 * Set by App.onCreate and cleared by App.onTerminate.
	 */
	public static Context context;
	
	public static boolean normalDoublle(double d) {
		// False only for Double.MIN_VALUE, the smallest positive double; zero, negatives and NaN
		// all return true.
		return d != Double.MIN_VALUE;
	}
	
	public static String topActivityName() {
		if(context==null) return "";
		
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Takes the top activity of the first task that getRunningTasks returns.
		return am.getRunningTasks(1).get(0).topActivity.getClassName();
	}
	
	public static String string(int id) {
		// Null while no context is set, so callers may get null instead of text.
		return (context==null ? null : context.getResources().getString(id));
	}
	
	public static String string(int id, Object... args) {
		return (context==null ? null : context.getResources().getString(id, args));
	}
	
	/**
	 * JPEG quality, from 0 to 100, that cacheBitmap uses.
	 */
	public static int compressRatio = 70;
	
	public static SimpleDiskCache imageDiskCache;
	
	static {
		try {
			u.getTotalRAM();
			// Opens a cachedImage folder under the public Pictures directory with app version 1
			// and a 100 * 1024 * 1024 = 104857600-byte limit; an IOException leaves imageDiskCache
			// null, which turns both cache helpers into no-ops.
			imageDiskCache = SimpleDiskCache.open(new File(Environment
			        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
			        "cachedImage"), 1, 100L * 1024 * 1024);
		} catch (IOException e) {
			imageDiskCache = null;
			e.printStackTrace();
		}
	}
	
	public static void cacheBitmap(String enCodedUrl, Bitmap bitmap) {
		if(imageDiskCache==null || bitmap==null) return;
		
		try {
			// The key is the 32-character hex MD5 of the URL, so any URL maps to a fixed-length
			// name; getCachedBitmap derives it the same way so reads find writes.
			String hexedUrl =new String(Hex.encodeHex(DigestUtils.md5(enCodedUrl)));
			
			ByteArrayOutputStream bs = new ByteArrayOutputStream();  
            // Every write re-encodes as JPEG at compressRatio, so any transparency in the source
            // is lost.
            bitmap.compress(Bitmap.CompressFormat.JPEG, compressRatio, bs);  
            final byte[] bitmapdata = bs.toByteArray();  
            final InputStream stream = new ByteArrayInputStream(bitmapdata); 
			imageDiskCache.put(hexedUrl, stream);
			stream.close();
			
			Logger.d("disk cached: " + enCodedUrl);
		} catch (Exception e) {
			// Any failure is printed and the bitmap is simply not cached.
			e.printStackTrace();
		}
	}
	
	public static Bitmap getCachedBitmap(String enCodedUrl) {
		try {
			String hexedUrl =new String(Hex.encodeHex(DigestUtils.md5(enCodedUrl)));
            
			if(imageDiskCache!=null) {
				SimpleDiskCache.BitmapEntry entry = imageDiskCache.getBitmap(hexedUrl);
				
				// Returns null on a miss, without a cache, or after an IOException; other
				// exceptions propagate to the caller.
				if(entry!=null) {
					return entry.getBitmap();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
			
		return null;
	}
	
	public static void playNotificationSound() {
		// Playback is posted to the main looper, and any exception there, including one from a
		// null Ringtone, is ignored.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					Ringtone r = RingtoneManager.getRingtone(g.context, notification);
					r.play();
				} catch(Exception e) {
					// cannot play the sound
				}
			}
		});
	}
	
}
