/*
 * Tests photo upload from the drawer's "Upload photo" row: a kind dialog, an image picker, the
 * picker's result and then the upload with its toast. The first test goes through all four kinds
 * and then reads anna's profile as bruno, checking the profile picture, the cover and two photos.
 * The second test answers the picker without an image and expects a failure toast with the
 * progress dialog closed.
 */
package garrifen.iplayapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ListView;

import garrifen.iplayapp.App;
import garrifen.iplayapp.AppTestBase;
import garrifen.iplayapp.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityUploadTest extends AppTestBase {

	@Test
	public void eachPickedKindReachesTheServerAsThatKind() throws Exception {
		MainActivity main = openFromDrawer("My account");
		ListView menu = (ListView) main.findViewById(R.id.left_drawer);
		ByteArrayOutputStream picture = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, picture);

		// Profile picture, cover, public photo, private photo.
		for (int kind = 0; kind < 4; kind++) {
			// Tapping the row again opens a new kind dialog for each round.
			shadowOf(menu).clickFirstItemContainingText("Upload photo");
			idle();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(kind);
			IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
			// Each round gets its own URI and a fresh stream, since a registered stream can be
			// read only once.
			Uri image = Uri.parse("content://media/external/images/media/" + kind);
			shadowOf(main.getContentResolver()).registerInputStream(image,
					new ByteArrayInputStream(picture.toByteArray()));
			// Resetting the toasts lets the wait below see this round's toast and not the one
			// before.
			ShadowToast.reset();
			shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(image));
			await(() -> main.getString(R.string.uploaded).equals(ShadowToast.getTextOfLatestToast()));
		}

		JSONObject answer = new JSONObject(call("bruno", "/member/profile?username=anna", ""));
		// `av` and `cv` are both 1 after one profile picture and one cover.
		assertEquals(1, answer.getJSONObject("data").getInt("av"));
		assertEquals(1, answer.getJSONObject("data").getInt("cv"));
		JSONArray photos = answer.getJSONArray("extra");
		assertEquals(2, photos.length());
		// The photos from kinds 2 and 3 come back in "extra", the one with access 1 first.
		assertEquals(1, photos.getJSONObject(0).getInt("access"));
		assertEquals(0, photos.getJSONObject(1).getInt("access"));
	}

	@Test
	public void pickerAnswerWithoutAPictureEndsTheUploadWithAFailure() {
		MainActivity main = openFromDrawer("My account", "Upload photo");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
		// A successful answer with no image URI in it.
		shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent());
		idle();
		// The progress dialog opened for the upload must be closed when the upload fails.
		assertFalse(App.defaultProgressDialog.isShowing());
		assertEquals(main.getString(R.string.upload_failed), ShadowToast.getTextOfLatestToast());
	}
}
