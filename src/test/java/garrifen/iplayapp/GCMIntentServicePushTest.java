/*
 * Drives a push from end to end: `say` stores another member's message on the server, then `push`
 * hands `GCMIntentService` a RECEIVE intent carrying that message. The test checks where the
 * notification leads, how the Messages list is ordered and what an open dialog shows. Before each
 * push, `onTop` sets the device's task list so that a chosen activity is on top. `opens` reads
 * back the notification with id 1. The order of steps matters: the Messages screen must finish its
 * first, empty load before any push arrives.
 */
package garrifen.iplayapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import garrifen.iplayapp.activity.MainActivity;
import garrifen.iplayapp.activity.MessageDialogActivity;
import garrifen.iplayapp.fragment.MessagingTestBase;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class GCMIntentServicePushTest extends MessagingTestBase {

	@Test
	public void aPushNotifiesWithItsDialogAndReachesTheOpenScreens() {
		MainActivity main = openMessages();
		// anna has no messages yet, so this toast marks the end of the first load; list changes
		// after it come from the pushes only.
		await(() -> "No Results Found".equals(ShadowToast.getTextOfLatestToast()));
		NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);

		onTop(MainActivity.class);
		push("bruno", "salut");
		push("carla", "hi anna");
		// After pushes from two members, notification 1 points at the latest sender's dialog.
		assertEquals("carla", opens(notifications).getStringExtra("username"));
		push("bruno", "are you there?");
		// bruno's newer message moves him back above carla.
		assertEquals(List.of("bruno", "carla"), partners(main));
		assertTrue(rows(main).get(0).startsWith("bruno\nare you there?\n"));
		Intent open = opens(notifications);
		assertEquals(MessageDialogActivity.class.getName(), open.getComponent().getClassName());

		// Cleared so that the last check counts only notifications made while the dialog is on
		// top.
		notifications.cancelAll();
		Activity dialog = launch(MessageDialogActivity.class, open);
		// The dialog first loads bruno's two earlier messages.
		await(() -> count(dialog) == 2);
		onTop(MessageDialogActivity.class);
		push("bruno", "hello?");
		assertEquals(List.of("salut", "are you there?", "hello?"), messages(dialog));
		// With bruno's dialog on top, his push is added to it and no notification is posted.
		assertEquals(0, shadowOf(notifications).size());
	}

	/** What tapping the push notification opens. */
	static Intent opens(NotificationManager notifications) {
		// `getSavedIntent` unwraps the `PendingIntent` that the notification fires when tapped.
		return shadowOf(shadowOf(notifications).getNotification(1).contentIntent).getSavedIntent();
	}

	/** The task list as the device shows it with that activity on top. */
	static void onTop(Class<? extends Activity> activity) {
		Context app = RuntimeEnvironment.getApplication();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, activity);
		// Replaces the whole task list with this single task.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
	}

	/** A message from a member to anna, stored and then pushed as the push service delivers it. */
	void push(String from, String text) {
		say(from, "anna", text);
		// Type "0" is the position of `MessageType.TEXT`.
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("username", from)
				.putExtra("text", text).putExtra("type", "0");
		// `handleIntent` runs the service's work on the test thread; the `idle` after it lets the
		// requests that work starts answer.
		Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
		idle();
	}
}
