/*
 * Covers a member profile, opened either from the home grid or built directly so that its
 * lifecycle can be driven. It checks the filled sections and photo rows, the menu actions with
 * their confirmation and toast answers, an answer arriving after the screen is destroyed, and
 * recreation. It also checks opening a conversation and the photo pager with private photos locked
 * and then unlocked. Calls made as other members confirm the server-side effects, such as a
 * recorded view, dialog messages or a block.
 */
package garrifen.iplayapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import garrifen.iplayapp.R;
import garrifen.iplayapp.activity.MainActivity;
import garrifen.iplayapp.activity.MemberProfileActivity;
import garrifen.iplayapp.activity.MessageDialogActivity;
import garrifen.iplayapp.model.UserPhoto;

import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class MemberProfileFragmentTest extends MembersTestBase {

	/** Taps the photo at that index of a photo row. */
	void tapPhoto(Activity profile, int row, int index) {
		((ViewGroup) ((ViewGroup) profile.findViewById(row)).getChildAt(index)).getChildAt(0).performClick();
	}

	/** Logs anna in and opens bruno's profile as the app's screens do, with its lifecycle in hand. */
	ActivityController<MemberProfileActivity> brunosProfileForAnna() {
		logIn("anna", "anna123");
		// The username extra selects whose profile loads, and setup takes the activity through
		// creation to a resumed, visible screen.
		return Robolectric.buildActivity(MemberProfileActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MemberProfileActivity.class).putExtra("username", "bruno")).setup();
	}

	@Test
	public void thumbnailOpensProfileWithFilledSectionsAndPhotosAndRecordsView() {
		upload("bruno", 0, 0);
		upload("bruno", 0, 0);
		upload("bruno", 0, 1);
		Activity profile = openProfile(openHome(), "bruno");
		String shown = texts(profile.findViewById(R.id.profile_container));
		// Distance and place share the first line after the display name. The shown text is passed
		// as the assertion message so that a failure prints it.
		assertTrue(shown, shown.startsWith("Bruno\n391.5 km, Lives in Lyon, France. \n"));
		assertTrue(shown, shown.contains("181 cm\n78 kg\n"));
		assertTrue(shown, shown.endsWith("Status\nCooking tonight\nIntroduction\nChef by day, runner by night.\n"
				+ "Public photos\nPrivate photos\n"));
		assertEquals(2, ((ViewGroup) profile.findViewById(R.id.public_photo_list)).getChildCount());
		assertEquals(1, ((ViewGroup) profile.findViewById(R.id.private_photo_list)).getChildCount());
		// Opening the profile records a view: the viewed member's ViewedMe list now names the
		// visitor.
		assertTrue(call("bruno", "/member/find", "searchType=MyList&myListType=ViewedMe&latitude=0&longitude=0")
				.contains("\"u\":\"anna\""));
	}

	@Test
	public void menuActionsAnswerAfterConfirmationAndSecondFavoriteIsDuplicated() {
		Activity profile = openProfile(openHome(), "bruno");
		// favorite comes twice. The first four actions answer "Operation Done", and the repeated
		// favorite answers op_duplicated.
		int[] items = { R.id.favorite_btn, R.id.unlock_btn, R.id.meetup_btn, R.id.block_btn, R.id.favorite_btn };
		for (int i = 0; i < items.length; i++) {
			// The toast count is taken before the click so that only this action's toast ends the
			// wait.
			int toasts = ShadowToast.shownToastCount();
			shadowOf(profile).clickMenuItem(items[i]);
			// Each action shows a confirmation first, and it only runs after the positive button.
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			await(() -> ShadowToast.shownToastCount() > toasts);
			assertEquals(i < 4 ? "Operation Done" : profile.getString(R.string.op_duplicated),
					ShadowToast.getTextOfLatestToast());
		}
		String dialog = call("bruno", "/message/load-dialog", "sender=anna");
		// The meetup and unlock actions leave messages in the dialog with the viewed member, and
		// the block removes that member from the Nearby search.
		assertTrue(dialog.contains("Wants to meet up") && dialog.contains("Unlocked private photos for you"));
		assertFalse(call("anna", "/member/find", "searchType=Nearby&latitude=0&longitude=0").contains("bruno"));
	}

	@Test
	public void anAnswerArrivingAfterTheProfileIsLeftIsStillShown() throws Exception {
		ActivityController<MemberProfileActivity> c = brunosProfileForAnna();
		await(() -> ((TextView) c.get().findViewById(R.id.display_name)).length() > 0);
		// A request still being sent holds the server, so the favorite's answer comes after anna has left.
		try (Socket held = new Socket(InetAddress.getLoopbackAddress(), new URL(server.apiRoot()).getPort())) {
			// The headers promise a one-byte body that is not sent, so this request stays
			// unfinished on its open connection.
			held.getOutputStream().write("POST /api/pub/login HTTP/1.1\r\nContent-Length: 1\r\n\r\n".getBytes());
			// Gives the server time to take the partial request before the favorite request
			// follows.
			Thread.sleep(200);
			shadowOf(c.get()).clickMenuItem(R.id.favorite_btn);
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			// The screen is torn down while the favorite's answer is still held back.
			c.pause().stop().destroy();
			// The final body byte completes the held request, after which the favorite's answer
			// can arrive.
			held.getOutputStream().write('x');
		}
		// The answer's toast still appears even though its activity is destroyed.
		await(() -> "Operation Done".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void recreatedProfileShowsTheSameMemberOnce() {
		// After recreate, content_frame must hold a single child, and the same member's name must
		// load.
		MemberProfileActivity profile = brunosProfileForAnna().recreate().get();
		idle();
		assertEquals(1, ((ViewGroup) profile.findViewById(R.id.content_frame)).getChildCount());
		await(() -> "Bruno".equals(((TextView) profile.findViewById(R.id.display_name)).getText().toString()));
	}

	@Test
	public void sendMessageOpensConversationWithThatMemberButNotFromOwnProfile() {
		// A message from the viewed member gives the conversation a row to wait for.
		call("bruno", "/message/post", "receiver=anna&type=0&text=Salut");
		MainActivity main = openHome();
		Activity profile = openProfile(main, "bruno");
		shadowOf(profile).clickMenuItem(R.id.send_message_btn);
		Activity dialog = follow(profile);
		assertEquals(MessageDialogActivity.class, dialog.getClass());
		ListView messages = (ListView) dialog.findViewById(R.id.message_list);
		await(() -> messages.getAdapter() != null && texts(messages.getAdapter().getView(0, null, messages)).contains("Salut"));

		((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 5, 5);
		Activity own = follow(main);
		shadowOf(own).clickMenuItem(R.id.send_message_btn);
		assertNull(shadowOf(own).getNextStartedActivity());
	}

	@Test
	public void publicPhotoOpensPagerAndPrivateOneOnlyAfterUnlock() {
		upload("bruno", 0, 0);
		upload("bruno", 0, 1);
		upload("bruno", 0, 0);
		MainActivity main = openHome();
		Activity profile = openProfile(main, "bruno");
		tapPhoto(profile, R.id.public_photo_list, 1);
		// Public photo 1 opens the pager with currentItem set to 1.
		assertEquals(1, shadowOf(profile).getNextStartedActivity().getIntExtra("currentItem", -1));
		tapPhoto(profile, R.id.private_photo_list, 0);
		// A locked private photo answers with the need_unlock toast and starts no activity.
		assertEquals(profile.getString(R.string.need_unlock), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(profile).getNextStartedActivity());

		call("bruno", "/member/unlock", "username=anna");
		// The profile is reopened after the unlock so that it reloads with the new access.
		profile = openProfile(main, "bruno");
		tapPhoto(profile, R.id.private_photo_list, 0);
		Intent pager = shadowOf(profile).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		List<UserPhoto> photos = (List<UserPhoto>) pager.getSerializableExtra("photos");
		// The pager receives the public photos first and then the private one, so tapping private
		// photo 0 opens at index 2.
		assertEquals(2, pager.getIntExtra("currentItem", -1));
		assertEquals("0,0,1", photos.get(0).getAccess() + "," + photos.get(1).getAccess() + "," + photos.get(2).getAccess());
	}
}
