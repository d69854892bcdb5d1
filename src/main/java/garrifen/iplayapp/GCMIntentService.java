/*
 * Receives GCM callbacks. On registration it stores the id in the security prefs and broadcasts
 * g.bcast_gcmIdReceived. Each pushed message is parsed into a PushObject and broadcast on
 * g.bcast_pushReceived. Unless the message dialog is already on top, the message is also shown as
 * a toast and a notification, and the notification sound then plays for every message. Toasts go
 * through a main-looper Handler so they are created on the UI thread whatever thread delivers the
 * callback.
 */
package garrifen.iplayapp;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.google.android.gcm.GCMBaseIntentService;

import garrifen.iplayapp.activity.MessageDialogActivity;
import garrifen.iplayapp.model.Message;
import garrifen.iplayapp.model.PushObject;
import garrifen.iplayapp.model.system.Preference;
import garrifen.iplayapp.service.Logger;
import garrifen.iplayapp.service.u;
import garrifen.iplayapp.type.PrefType;

public class GCMIntentService extends GCMBaseIntentService {
    public GCMIntentService() {
    	// Uses the same sender id that App passes to GCMRegistrar.register.
    	super(App.GCM_SENDER_ID);
    }
    
	@Override
	protected void onError(Context context, String errorId) { 
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Logger.d("===== GCM Intent Received: " + intent);

		PushObject obj = PushObject.fromIntent(intent);
		
		Logger.d("===== GCM Object Received: " + obj);
		
		// broadcast
		Message msg = obj.toMessage();
				
		Intent newintent = new Intent(g.bcast_pushReceived);
		
		// The whole PushObject travels as the "obj" extra for local receivers to read.
		newintent.putExtra("obj", obj);
		
		LocalBroadcastManager.getInstance(this).sendBroadcast(newintent);

		// Matches by class-name suffix; when g.context is null, topActivityName returns an empty
		// string, which fails the check, so the toast and notification still appear.
		if(!g.topActivityName().endsWith("MessageDialogActivity")) {
			showSimpleToastOnMessage(context, g.string(R.string.msg_on_new, obj.getUsername(), msg.getText()));

			NotificationCompat.Builder mBuilder =
					new NotificationCompat.Builder(context)
			.setSmallIcon(R.drawable.ic_launcher)
			.setTicker(g.string(R.string.msg_received_new))
			.setAutoCancel(true)
			.setContentTitle(msg.getSender()+":")
			.setContentText(msg.getText());

			NotificationManager mNotificationManager =
					(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			// Creates an explicit intent for an Activity in your app
			Intent resultIntent = new Intent(context, MessageDialogActivity.class);

			resultIntent.putExtra("username", msg.getSender());
			resultIntent.putExtra("fromGCM", true);

			PendingIntent pIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);		
			mBuilder.setContentIntent(pIntent);
			// Id 1 is shared with App.notifyWithSimpleText, so a new message replaces any
			// notification either of them posted.
			mNotificationManager.notify(1, mBuilder.build());			
		}
		

		// Plays outside the check, so the sound is heard even while the message dialog is on top.
		g.playNotificationSound();
}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Logger.d("===== GCM RegisterationId: " + registrationId);
		
		Object oldId = App.getPreferenceValue(g.securityPrefsName, PrefType.String, g.key_RegisterId, context);
		
		// A different earlier id is only logged; the new id overwrites it either way.
		if(oldId!=null && u.hasText(oldId.toString()) && !oldId.toString().equals(registrationId)) {
			// old token found and it is different from the current now
			Logger.d("old token found and it is different from the current now");
		}		
		
		// Stored under g.key_RegisterId in the security prefs, not in the default prefs.
		App.updateDefaultPreference(g.securityPrefsName, Preference.instance(PrefType.String, g.key_RegisterId, registrationId), context);
		
		Intent intent = new Intent(g.bcast_gcmIdReceived);
		
		LocalBroadcastManager.getInstance(g.context).sendBroadcast(intent);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Logger.d("===== GCM UnRegisterationId: " + registrationId);
		
		showSimpleToastOnMessage(context, registrationId);
	}

	
	private void showSimpleToastOnMessage(final Context context, final String text) {
		// Posting to the main looper means the Toast is created there, whichever thread calls
		// this.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_LONG).show();
			}
		});
	}

}
