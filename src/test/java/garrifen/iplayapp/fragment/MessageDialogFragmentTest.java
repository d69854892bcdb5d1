/*
 * Checks the conversation screen for the logged-in member. Earlier messages load oldest first,
 * sent text and emotions show at once and reach the server, and a message sent before the screen
 * has loaded is still shown. The menu's profile, favorite, hide and delete actions take effect,
 * and a reused row clears an old picture. Other members post straight to the server, and the base
 * class helpers read rows back as text or picture names.
 */
package garrifen.iplayapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import garrifen.iplayapp.R;
import garrifen.iplayapp.activity.MainActivity;
import garrifen.iplayapp.activity.MemberProfileActivity;
import garrifen.iplayapp.activity.MessageDialogActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MessageDialogFragmentTest extends MessagingTestBase {

	@Test
	public void showsEarlierMessagesOldestFirstAndSendsTextAndEmotions() {
		say("bruno", "anna", "salut");
		say("anna", "bruno", "salut bruno");
		say("bruno", "anna", "ca va?");
		Activity dialog = openDialog(openMessages(), "bruno");
		await(() -> count(dialog) == 3);
		// The "me: " prefix marks the logged-in member's own rows, which have no sender thumbnail.
		assertEquals(List.of("salut", "me: salut bruno", "ca va?"), messages(dialog));

		EditText input = dialog.findViewById(R.id.input_msg_text);
		input.setText("oui");
		dialog.findViewById(R.id.send_msg_btn).performClick();
		// These checks follow the click directly, so the sent text must be added to the list and
		// cleared from the input without waiting for the server.
		assertEquals("me: oui", messages(dialog).get(3));
		assertEquals("", input.getText().toString());

		dialog.findViewById(R.id.send_more_btn).performClick();
		idle();
		GridView emotions = ShadowDialog.getLatestDialog().findViewById(R.id.emotion_grid_view);
		// Position 2 is the third emotion. Its row shows the picture, which messages reports by
		// resource name.
		emotions.performItemClick(null, 2, 2);
		assertEquals("me: _emotion_default_03", messages(dialog).get(4));
		// The server's copy of the dialog must hold the emotion as type 2 with its picture name,
		// immediately followed by the text message's record.
		await(() -> call("bruno", "/message/load-dialog", "sender=anna")
				.contains("\"t\":2,\"i\":\"default:e03.png\",\"m\":0},{\"text\":\"oui\",\"ts\""));
	}

	@Test
	public void aMessageSentWhileTheDialogHasNotLoadedIsShown() {
		logIn("anna", "anna123");
		// With the server stopped the dialog never loads, yet the sent message still appears as
		// its only row.
		server.stop();
		Activity dialog = launch(MessageDialogActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				MessageDialogActivity.class).putExtra("username", "bruno"));
		((EditText) dialog.findViewById(R.id.input_msg_text)).setText("oui");
		dialog.findViewById(R.id.send_msg_btn).performClick();
		assertEquals(List.of("me: oui"), messages(dialog));
	}

	@Test
	public void menuShowsTheProfileAndFavoritesHidesOrDeletesOnConfirmation() {
		say("bruno", "anna", "salut");
		say("carla", "anna", "hi anna");
		say("dave", "anna", "yo");
		MainActivity main = openMessages();
		Activity dialog = openDialog(main, "bruno");
		shadowOf(dialog).clickMenuItem(R.id.view_profile_btn);
		Intent profile = shadowOf(dialog).getNextStartedActivity();
		assertEquals(MemberProfileActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("bruno", profile.getStringExtra("username"));

		shadowOf(dialog).clickMenuItem(R.id.fav_dialog_btn);
		confirm();
		// Favoriting answers "Done". The favorites filter on the main screen then lists only this
		// partner.
		await(() -> "Done".equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(main).clickMenuItem(R.id.fav_convs_btn);
		await(() -> partners(main).equals(List.of("bruno")));

		shadowOf(dialog).clickMenuItem(R.id.hide_dialog_btn);
		confirm();
		// Hiding finishes the dialog after confirmation, and the partner moves from the default
		// list to the hidden one.
		await(dialog::isFinishing);
		shadowOf(main).clickMenuItem(R.id.default_convs_btn);
		await(() -> partners(main).equals(List.of("dave", "carla")));
		shadowOf(main).clickMenuItem(R.id.hidden_convs_btn);
		await(() -> partners(main).equals(List.of("bruno")));
		// The list goes back to the default filter so that openDialog can find the next partner in
		// it.
		shadowOf(main).clickMenuItem(R.id.default_convs_btn);

		Activity carla = openDialog(main, "carla");
		shadowOf(carla).clickMenuItem(R.id.delete_dialog_btn);
		confirm();
		// Deleting also finishes the dialog, and the partner leaves the default list entirely.
		await(carla::isFinishing);
		shadowOf(main).clickMenuItem(R.id.default_convs_btn);
		await(() -> partners(main).equals(List.of("dave")));
	}

	static void confirm() {
		// Presses the positive button of the latest alert, which is the confirmation each of these
		// menu actions shows.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void rowOfAnExternalEmotionRecycledFromAnEmotionShowsNoPicture() {
		call("bruno", "/message/post", "type=2&receiver=anna&info=default:e03.png");
		call("bruno", "/message/post", "type=3&receiver=anna&info=shop:smile.png");
		Activity dialog = openDialog(openMessages(), "bruno");
		await(() -> count(dialog) == 2);
		ListView list = dialog.findViewById(R.id.message_list);
		// Row 0 is drawn for the first message and passed back as convertView for the second. The
		// second row's content picture must then be empty.
		View row = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
		assertNull(((ImageView) row.findViewById(R.id.contentThumbnailView)).getDrawable());
	}
}
