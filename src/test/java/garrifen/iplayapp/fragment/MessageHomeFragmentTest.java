/*
 * Tests the conversation list: one row per partner with the last message and its time, newest
 * first. It also covers the favorite, unread, hidden and default filters, mark-as-read, pull to
 * refresh, and opening a dialog by tap. Setup posts and changes dialogs directly on the server,
 * and pull imitates the drag that the list's pull header reacts to.
 */
package garrifen.iplayapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;

import garrifen.iplayapp.R;
import garrifen.iplayapp.activity.MainActivity;
import garrifen.iplayapp.activity.MessageDialogActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MessageHomeFragmentTest extends MessagingTestBase {

	@Test
	public void listsOnePartnerARowNewestFirstFiltersMarksReadAndRefreshes() {
		say("bruno", "anna", "salut");
		say("carla", "anna", "hi anna");
		say("anna", "dave", "hey dave");
		say("bruno", "anna", "still there?");
		// Rows show the time to the minute in this format, so a time read now matches messages
		// posted just before.
		String time = DateFormat.format("yyyy-MM-dd HH:mm", System.currentTimeMillis()).toString();
		MainActivity main = openMessages();
		await(() -> conversations(main).getCount() == 3);
		// The partner with the latest message comes first. A partner who has only been written to
		// still gets a row, showing the logged-in member's own last text.
		assertEquals(List.of("bruno\nstill there?\n" + time + "\n", "dave\nhey dave\n" + time + "\n",
				"carla\nhi anna\n" + time + "\n"), rows(main));

		call("anna", "/message/favorite-dialog", "sender=dave");
		shadowOf(main).clickMenuItem(R.id.fav_convs_btn);
		await(() -> partners(main).equals(List.of("dave")));
		shadowOf(main).clickMenuItem(R.id.unread_convs_btn);
		// The unread filter lists only partners who wrote to the logged-in member, so the
		// conversation begun by the logged-in member is absent.
		await(() -> partners(main).equals(List.of("bruno", "carla")));
		call("anna", "/message/block-dialog", "sender=bruno");
		shadowOf(main).clickMenuItem(R.id.hidden_convs_btn);
		await(() -> partners(main).equals(List.of("bruno")));
		shadowOf(main).clickMenuItem(R.id.default_convs_btn);
		await(() -> partners(main).equals(List.of("dave", "carla")));

		shadowOf(main).clickMenuItem(R.id.mark_read_convs_btn);
		await(() -> "Done!".equals(ShadowToast.getTextOfLatestToast()));
		// After mark read, the server's unread query returns an empty data array.
		assertTrue(call("anna", "/message/load-conversations", "unread=true").contains("\"data\":[]"));

		say("finn", "anna", "g'day");
		// A new partner's message appears only after the pull reloads the list.
		pull(main.findViewById(R.id.conversation_list));
		await(() -> partners(main).equals(List.of("finn", "dave", "carla")));
	}

	@Test
	public void tappingAConversationOpensItsDialog() {
		say("bruno", "anna", "salut");
		say("carla", "anna", "hi anna");
		Activity dialog = openDialog(openMessages(), "bruno");
		assertTrue(dialog instanceof MessageDialogActivity);
		await(() -> count(dialog) == 1);
		assertEquals(List.of("salut"), messages(dialog));
	}

	/** A finger pulls the list down from its top and lets go. */
	static void pull(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		// Moves down in 60-pixel steps from y 40 to 1000, with event times rising along with y,
		// then releases at y 1000.
		for (int y = 40; y <= 1000; y += 60)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 1000, 0));
	}
}
