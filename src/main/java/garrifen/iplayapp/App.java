/*
 * Holds the app's process-wide state in static fields and offers static helpers used across the
 * app. The static initializer picks the photo, voice and API roots once from env. Login
 * credentials are kept both in memory and in the security SharedPreferences, and there are typed
 * reads and writes of preference values, one tracked progress dialog, a set of running task names,
 * notifications, GCM registration and one-shot location updates. onCreate stores the application
 * in g.context, which the notification, broadcast and string helpers read, so it must run before
 * them. Location fixes and GCM unavailability are announced through LocalBroadcastManager using
 * action names from g.
 */
package garrifen.iplayapp;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.android.gcm.GCMRegistrar;

import garrifen.iplayapp.activity.MainActivity;
import garrifen.iplayapp.activity.MessageDialogActivity;
import garrifen.iplayapp.activity.standalone.LoginSignupActivity;
import garrifen.iplayapp.model.system.Preference;
import garrifen.iplayapp.service.BitmapCacheService;
import garrifen.iplayapp.service.Logger;
import garrifen.iplayapp.service.http;
import garrifen.iplayapp.service.u;
import garrifen.iplayapp.type.PrefType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class App extends Application {
	/**
	 * Passed both to GCMRegistrar.register in tryRegisterDevice and to the GCMIntentService
	 * constructor, so both use the same sender.
	 */
	public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
	
	/**
	 * Chooses the branch of the static initializer: only "dev" and "stage" (case-insensitive) are
	 * matched, and any other value, including the current one, takes the last branch.
	 */
	public static String env = "production";
	
	public static String version = "0.1";

	public static Context context;

	/**
	 * Written together with lng by the listener in startUpdateLocation; both stay null until the
	 * first fix arrives.
	 */
	public static Double lat;
	
	public static Double lng;
	
	/**
	 * Only ever set to false here, by tryRegisterDevice when the device or manifest check throws
	 * UnsupportedOperationException.
	 */
	public static boolean gcmAvailable = true;
	
	public static String photoRoot;
	
	public static String voiceRoot;
	
	public static String apiRoot;
	
	public static boolean debug;
	
	public static String currentCountryCode;
	
	public static String currentTitle;

	/**
	 * A HashSet of running task names, so preparing the same name twice still needs only one
	 * finishTask to clear it.
	 */
	public static Set<String> taskSet = new HashSet<String>();

	/**
	 * Separate from g.dataCache; an entry put in one map is not visible in the other.
	 */
	public static final Map<String, Object> dataCache = new HashMap<String, Object>();
	public static final Map<String, Object> refreshMap = new HashMap<String, Object>();

	public static final BitmapCacheService memoryCache = new BitmapCacheService(3);

	public static long lastLoadingMember;
	
	public static boolean imperialUnit = false;
	
	public static String username;

	public static String password;
	
	/**
	 * The single dialog the progress helpers track; each show replaces this reference after
	 * dismissing the previous dialog if it is still showing.
	 */
	public static ProgressDialog defaultProgressDialog;

	static {
		// Runs once when the class loads, so changing env later has no effect on the roots; every
		// branch sets debug to true.
		if (env.equalsIgnoreCase("dev")) {
			photoRoot = "http://photos.media-host.example/photo.my";

			voiceRoot = "http://photos.media-host.example/photo.my";

			apiRoot = "http://192.168.1.6:8080/gdt2-webapi";
			
			debug=true;
		} else if(env.equalsIgnoreCase("stage")) {
			photoRoot = "http://photos.media-host.example/photo.my";

			voiceRoot = "http://photos.media-host.example/photo.my";

			apiRoot = "";	
			
			debug=true;
		} else {
			photoRoot = "http://photos.media-host.example/photo.my";

			voiceRoot = "http://photos.media-host.example/photo.my";

			apiRoot = "https://api.media-host.example/gdt2-webapi";	
			
			debug=true;
		}
	}
	

	@Override
	public void onCreate() {
		super.onCreate();
		
		// Stays set until onTerminate; g.string, g.topActivityName and the intents and broadcasts
		// below read it.
		g.context = this;
		currentCountryCode = u.currentLocaleCountryCode(this);
		
	}

	@Override
	public void onTerminate() {
		// Once cleared, g.string returns null and g.topActivityName returns an empty string.
		g.context = null;

		super.onTerminate();
	}

	/**
	 * Registers the device for GCM; on unsupported devices marks GCM as unavailable.
	 * @param incomingContext
	 */
	public static void tryRegisterDevice(Context incomingContext) {
		// The device and manifest checks run before register, so a device without GCM support
		// throws before any registration is attempted.
		try {
			GCMRegistrar.checkDevice(incomingContext);
			GCMRegistrar.checkManifest(incomingContext);
			GCMRegistrar.register(incomingContext, GCM_SENDER_ID);
		} catch(UnsupportedOperationException uoe) {
			// Unsupported devices get a toast, gcmAvailable cleared and a g.bcast_gcmnotAvailable
			// broadcast; IllegalStateException and other failures are only printed.
			Toast.makeText(incomingContext, g.string(R.string.no_gcm_support), Toast.LENGTH_LONG).show();
			
			App.gcmAvailable = false;
			
			Intent intent = new Intent(g.bcast_gcmnotAvailable);

			LocalBroadcastManager.getInstance(g.context).sendBroadcast(intent);
			
			uoe.printStackTrace();
		} catch(IllegalStateException ise) {
			ise.printStackTrace();
		} catch (Exception e) {
			//other exceptions
			e.printStackTrace();
		}
	}
	
	/**
	 * Checks the in-memory credentials, falling back to the security prefs that setAppInfo writes.
	 * @param incomingContext
	 */
	public static boolean hasAuthenticationInfo(Context incomingContext) {
		// Starts true so in-memory credentials answer without touching prefs; only when either
		// field fails u.hasText are the stored values checked, and unlike loadAppInfo they are not
		// copied into the fields.
		boolean hasAppInfo = true;
		
		if(!u.hasText(username) || !u.hasText(password)) {
			
			SharedPreferences sp = incomingContext.getSharedPreferences(g.securityPrefsName, Context.MODE_PRIVATE);
			final String unTmp = sp.getString("username", null);
			final String pwTmp = sp.getString("password", null);
			
			if(u.hasText(unTmp) && u.hasText(pwTmp)) {
				hasAppInfo = true;
			} else {
				hasAppInfo = false;
			}
		}
		
		return hasAppInfo;
	}
	
	/**
	 * @param activity
	 */
	public static AdView newAdView(Activity activity) {
		return new AdView(activity, AdSize.BANNER, "YOUR_AD_UNIT_ID");
	}
	
	/**
	 * Shows a simple text notification that opens the message dialog.
	 * @param ticker
	 * @param title
	 * @param text
	 * @param iconId
	 * @param incomingContext
	 */
	public static void notifyWithSimpleText(String ticker, String title, String text, int iconId, Context incomingContext) {
		NotificationCompat.Builder mBuilder =
		        new NotificationCompat.Builder(incomingContext)
		        .setSmallIcon(iconId)
		        .setTicker(ticker)
		        .setAutoCancel(true)
		        .setContentTitle(title)
		        .setContentText(text);
		
		NotificationManager mNotificationManager =
		    (NotificationManager) incomingContext.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// Creates an explicit intent for an Activity in your app
		Intent resultIntent = new Intent(g.context, MessageDialogActivity.class);
		resultIntent.putExtra("username", "sample_user");
		
		// Request code 0 with FLAG_UPDATE_CURRENT means every call reuses the same PendingIntent
		// and overwrites its extras.
		PendingIntent pIntent = PendingIntent.getActivity(g.context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);		
		mBuilder.setContentIntent(pIntent);
		// Id 1 is also used by GCMIntentService, so a new notification from either place replaces
		// the one currently shown.
		mNotificationManager.notify(1, mBuilder.build());
	}
	
	/**
	 * @param incomingContext
	 * @param title
	 * @param message
	 */
	public static void showDefaultProgressDialog(Context incomingContext, String title, String message) {
		// A tracked dialog still on screen is dismissed first, so only one stays visible; a
		// failing dismiss is printed and ignored.
		if(defaultProgressDialog!=null && defaultProgressDialog.isShowing()) {
			try {
				defaultProgressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		defaultProgressDialog = ProgressDialog.show(incomingContext, title, message);
	}
	public static void showCancellableProgressDialog(Context incomingContext, String title, String message, DialogInterface.OnCancelListener cancelListener) {
		if(defaultProgressDialog!=null && defaultProgressDialog.isShowing()) {
			try {
				defaultProgressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Arguments are indeterminate false and cancelable true, so a back press cancels the
		// dialog and calls cancelListener.
		defaultProgressDialog = ProgressDialog.show(incomingContext, title, message, false, true, cancelListener);
	}
	
	public static void hideDefaultProgressDialog() {
		// The reference is kept after dismiss; the next show sees isShowing false and skips its
		// own dismiss.
		if(defaultProgressDialog!=null && defaultProgressDialog.isShowing()) {
			try {
				defaultProgressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
		
	}
	
	
	/*********************************
	 * Member Methods
	 */
	
	/**
	 * Stores the login info in the security prefs and in the App class, or clears it
	 * when either value is empty.
	 * 
	 * @param username
	 * @param password
	 * @param incomingContext
	 */
	public static void setAppInfo(String username, String password, Context incomingContext) {
		SharedPreferences sp = incomingContext.getSharedPreferences(g.securityPrefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		
		// Both values must pass u.hasText to be stored; if either fails, both keys and both fields
		// are cleared, so a half-set pair never remains.
		if(u.hasText(username) && u.hasText(password)) {
			// have info
			editor.putString("username", username);
			editor.putString("password", password);
			
			App.username=username;
			App.password=password;
		} else {
			// clear info
			editor.remove("username");
			editor.remove("password");
			
			App.username=null;
			App.password=null;
		}
		
		// apply writes to disk asynchronously, while the SharedPreferences in memory and the
		// static fields are already updated.
		editor.apply();
		
		// reset http
		http.resetHeaders();
	}
	
	/**
	 * force logout
	 */
	public static void logout() {
		// Acts only when stored credentials exist; loadAppInfo copies them into the fields just
		// before setAppInfo clears both prefs and fields.
		if(App.loadAppInfo(g.context)) {
			App.setAppInfo(null, null, g.context);
			
			Intent intent = new Intent(g.context, LoginSignupActivity.class);
			// CLEAR_TOP drops activities above the login screen if it is already in the task;
			// g.context must be a MainActivity here or the casts below throw ClassCastException.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			((MainActivity)g.context).startActivity(intent);
			((MainActivity)g.context).quit();
		}
	}
	
	/**
	 * Load app info from prefs
	 */
	public static boolean loadAppInfo(Context incomingContext) {
		boolean succ = false;
		// load login info
		SharedPreferences sp = incomingContext.getSharedPreferences(g.securityPrefsName, Context.MODE_PRIVATE);
		
		final String unTmp = sp.getString("username", null);
		final String pwTmp = sp.getString("password", null);
		
		// Fields change only when both stored values pass; otherwise they keep what they held and
		// false is returned.
		if(u.hasText(unTmp) && u.hasText(pwTmp)) {
			username = unTmp;
			password = pwTmp;
			
			succ = true;
		}
		
		return succ;
	}
	
	
	/**
	 * @param prefsName
	 * @param pref
	 * @param incomingContext
	 */
	public static void updateDefaultPreference(String prefsName, Preference pref, Context incomingContext) {
		SharedPreferences sp = incomingContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		
		// One preference per call, committed with its own apply; updateDefaultPreferences batches
		// several through one editor.
		updateEditorItem(pref, editor);
		
		editor.apply();
	}
	
	/**
	 * @param pref
	 * @param incomingContext
	 */
	public static void updateDefaultPreference(Preference pref, Context incomingContext) {
		updateDefaultPreference(g.sharedPrefsName, pref, incomingContext);
	}
	
	
	
	/**
	 * @param prefsName
	 * @param type
	 * @param key
	 * @param incomingContext
	 */
	public static Object getPreferenceValue(String prefsName, PrefType type, String key, Context incomingContext) {
		SharedPreferences sp = incomingContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return getPreferenceValue(type, key, sp);
	}
	
	/**
	 * Get the preference from the default sharedPrefs
	 * @param type
	 * @param key
	 * @param incomingContext
	 */
	public static Object getPreferenceValue(PrefType type, String key, Context incomingContext) {
		// get value from default shared prefs
		return getPreferenceValue(g.sharedPrefsName, type, key, incomingContext);
	}
		
	/**
	 * Batch update into the default shared prefs
	 * @param prefs
	 */
	public static void updateDefaultPreferences(List<Preference> prefs) {
		SharedPreferences sp = context.getSharedPreferences(g.sharedPrefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		
		for(Preference pref : prefs) {
			// All items go through one editor and a single apply, so they are committed together.
			updateEditorItem(pref, editor);
		}
		
		editor.apply();
	}
	
	/**
	 * Update or put a item into the editor.
	 * 
	 * @param pref
	 * @param editor
	 */
	public static void updateEditorItem(Preference pref, SharedPreferences.Editor editor) {
		// The value is cast to the Java type of pref.getType(): a mismatched value throws
		// ClassCastException, and a null Boolean, Float, Integer or Long throws
		// NullPointerException on unboxing.
		switch(pref.getType()) {
		case Boolean:
			editor.putBoolean(pref.getKey(), (Boolean)pref.getValue());
			break;
		case String:
			editor.putString(pref.getKey(), (String)pref.getValue());
			break;
		case Float:
			editor.putFloat(pref.getKey(), (Float)pref.getValue());
			break;
		case Int:
			editor.putInt(pref.getKey(), (Integer)pref.getValue());
			break;
		case Long:
			editor.putLong(pref.getKey(), (Long)pref.getValue());
			break;
		case StringSet:
			editor.putStringSet(pref.getKey(), (Set<String>)pref.getValue());
		}
	}
	
	/**
	 * Reads a value of the given type from the given prefs.
	 * @param type
	 * @param key
	 * @param sp
	 */
	public static Object getPreferenceValue(PrefType type, String key, SharedPreferences sp) {
		// Missing keys yield defaults: false, empty string, Float.MIN_VALUE (the smallest positive
		// float, not a negative one), Integer.MIN_VALUE, Long.MIN_VALUE or a new empty set; a key
		// stored under another type makes the getter throw ClassCastException.
		Object value = null;

		switch(type) {
		case Boolean:
			value = sp.getBoolean(key, false);
			break;
		case String:
			value = sp.getString(key, "");
			break;
		case Float:
			value = sp.getFloat(key, Float.MIN_VALUE);
			break;
		case Int:
			value = sp.getInt(key, Integer.MIN_VALUE);
			break;
		case Long:
			value = sp.getLong(key, Long.MIN_VALUE);
			break;
		case StringSet:
			value = sp.getStringSet(key, new HashSet<String>());
			break;
		}
		
		return value;
	}
	
	/**
	 * Lets callers check isTaskOnGoing and skip a second start until finishTask removes the name.
	 */
	public static void prepareTask(String taskName) {
		taskSet.add(taskName);
	}
	
	public static boolean isTaskOnGoing(String taskName) {
		return taskSet.contains(taskName);
	}
	
	public static void finishTask(String taskName) {
		taskSet.remove(taskName);
	}
	
	public static void startUpdateLocation(Context incommingContext) {
		LocationManager locationManager = (LocationManager)incommingContext.getSystemService(Context.LOCATION_SERVICE); 
		final Context listenerContext = incommingContext;
		final LocationManager listenerManager = locationManager;
				
		if(locationManager != null) {
			locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			
			String provider = LocationManager.GPS_PROVIDER;
			
			// Network is preferred whenever it is enabled; otherwise the GPS provider is requested
			// without a check of its own.
			if(locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				provider = LocationManager.NETWORK_PROVIDER;
			}

			locationManager.getLastKnownLocation(provider);
			
			try {
				// One-shot listener: on the first non-null fix it sets lat and lng, broadcasts
				// them as extras "lat" and "lng" on g.bcast_updatedLocation and unregisters
				// itself.
				final LocationListener listener = new LocationListener() {
					@Override
					public void onStatusChanged(String provider, int status, Bundle extras) {
					}
					
					@Override
					public void onProviderEnabled(String provider) {
					}
					
					@Override
					public void onProviderDisabled(String provider) {
					}
					
					@Override
					public void onLocationChanged(Location location) {
						Logger.d("location changed: " + location);
						
						if(location!=null) {
							lat = location.getLatitude();
							lng = location.getLongitude();
							
							Intent intent = new Intent(g.bcast_updatedLocation);
							
							intent.putExtra("lat", location.getLatitude());
							intent.putExtra("lng", location.getLongitude());
							
							LocalBroadcastManager.getInstance(listenerContext).sendBroadcast(intent);
							
							// end this loading
							listenerManager.removeUpdates(this);	
						}
					}
				};
				
				// Cancelling the dialog unregisters the same listener, so giving up stops further
				// updates.
				showCancellableProgressDialog(incommingContext, null, "detecting location ...", new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						listenerManager.removeUpdates(listener);
					}
				});
				
				// Minimum interval 20*6000 = 120000 ms (two minutes) and minimum distance 10
				// metres; an exception such as a SecurityException for a missing permission is
				// printed and skipped.
				locationManager.requestLocationUpdates(provider, 20*6000, 10.f, listener);
			} catch(Exception e) {
				e.printStackTrace();
			}
		} else {
			// Without a LocationManager only the toast appears: no dialog opens and nothing is
			// broadcast.
			Toast.makeText(incommingContext, g.string(R.string.no_location_detected), Toast.LENGTH_LONG).show();
		}
	}
	
    private void updateToNewLocation(Location location) {
    	// Copies the coordinates without broadcasting; a null location throws
    	// NullPointerException.
    	lat = location.getLatitude();
		lng = location.getLongitude();
	}
}
