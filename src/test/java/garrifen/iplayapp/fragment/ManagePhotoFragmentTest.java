/*
 * Checks the logged-in member's manage-photos screen. After two uploads it waits for one thumbnail
 * in each of the public and private lists, then acts through each thumbnail's menu and confirms
 * the effect on the server as another member. choose covers one round: tap the thumbnail, check
 * the menu size, pick an item and wait for the toast.
 */
package garrifen.iplayapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.ViewGroup;

import garrifen.iplayapp.AppTestBase;
import garrifen.iplayapp.R;
import garrifen.iplayapp.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ManagePhotoFragmentTest extends AppTestBase {

	@Test
	public void ownPhotosShowAndTheirMenusActOnTheServer() throws Exception {
		upload("anna", 0, 0);
		upload("anna", 0, 1);
		MainActivity main = openFromDrawer("My account", "Manage photos");
		Activity screen = follow(main);
		ViewGroup publicPhotos = (ViewGroup) screen.findViewById(R.id.public_photo_list);
		ViewGroup privatePhotos = (ViewGroup) screen.findViewById(R.id.private_photo_list);
		await(() -> publicPhotos.getChildCount() == 1 && privatePhotos.getChildCount() == 1);

		choose(publicPhotos, 2, 0, "Operation Done");
		// After item 0 of the public photo's menu, another member's profile query reports av as 1.
		assertEquals(1, new JSONObject(call("bruno", "/member/profile?username=anna", "")).getJSONObject("data").getInt("av"));
		choose(publicPhotos, 2, 1, "Operation Done");
		choose(privatePhotos, 1, 0, "Operation Done");
		// Once both photos' menu actions are done, the profile's extra array is empty.
		assertEquals(0, new JSONObject(call("bruno", "/member/profile?username=anna", "")).getJSONArray("extra").length());
		// The thumbnail stays until the screen reloads; the server no longer has the photo.
		choose(publicPhotos, 2, 0, screen.getString(R.string.op_notfound));
	}

	/** Taps the photo's thumbnail and the given item of its menu, and waits for the server's answer. */
	void choose(ViewGroup photos, int items, int item, String answer) {
		photos.getChildAt(0).findViewById(R.id.thumbnail_image).performClick();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The public photo's menu has two items and the private one's has one, as the calls above
		// pass.
		assertEquals(items, dialog.getListView().getAdapter().getCount());
		// Clearing old toasts keeps an earlier identical message from ending the wait early.
		ShadowToast.reset();
		shadowOf(dialog).clickOnItem(item);
		await(() -> answer.equals(ShadowToast.getTextOfLatestToast()));
	}
}
