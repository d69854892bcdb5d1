package garrifen.iplayapp.fragment;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.ListView;

import garrifen.iplayapp.AppTestBase;
import garrifen.iplayapp.R;
import garrifen.iplayapp.activity.MainActivity;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ManagePhotoFragmentTest extends AppTestBase {

	@Test
	public void ownPhotosShowAndTheirMenusActOnTheServer() throws Exception {
		logIn("anna", "anna123");
		post("/photo/do-upload", "0");
		post("/photo/do-upload", "1");
		MainActivity main = launch(MainActivity.class, null);
		ListView menu = (ListView) main.findViewById(R.id.left_drawer);
		shadowOf(menu).clickFirstItemContainingText("My account");
		shadowOf(menu).clickFirstItemContainingText("Manage photos");
		Activity screen = follow(main);
		ViewGroup publicPhotos = (ViewGroup) screen.findViewById(R.id.public_photo_list);
		ViewGroup privatePhotos = (ViewGroup) screen.findViewById(R.id.private_photo_list);
		await(() -> publicPhotos.getChildCount() == 1 && privatePhotos.getChildCount() == 1);

		choose(publicPhotos, 2, 0, "Operation Done");
		assertEquals(1, post("/member/profile?username=anna", null).getJSONObject("data").getInt("av"));
		choose(publicPhotos, 2, 1, "Operation Done");
		choose(privatePhotos, 1, 0, "Operation Done");
		assertEquals(0, post("/member/profile?username=anna", null).getJSONArray("extra").length());
		// The thumbnail stays until the screen reloads; the server no longer has the photo.
		choose(publicPhotos, 2, 0, screen.getString(R.string.op_notfound));
	}

	/** Taps the photo's thumbnail and the given item of its menu, and waits for the server's answer. */
	void choose(ViewGroup photos, int items, int item, String answer) {
		photos.getChildAt(0).findViewById(R.id.thumbnail_image).performClick();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(items, dialog.getListView().getAdapter().getCount());
		ShadowToast.reset();
		shadowOf(dialog).clickOnItem(item);
		await(() -> answer.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Posts to the server: as anna a photo of the given access, or as bruno a plain call. */
	JSONObject post(String call, String access) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.apiRoot() + call).openConnection();
		c.setRequestMethod("POST");
		c.setRequestProperty("u", access == null ? "bruno" : "anna");
		c.setRequestProperty("p", access == null ? "bruno123" : "anna123");
		if (access != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0");
			c.getOutputStream().write(("--b0\r\nContent-Disposition: form-data; name=\"type\"\r\n\r\n0\r\n"
					+ "--b0\r\nContent-Disposition: form-data; name=\"access\"\r\n\r\n" + access + "\r\n"
					+ "--b0\r\nContent-Disposition: form-data; name=\"file\"; filename=\"p.jpg\"\r\n\r\nphoto\r\n"
					+ "--b0--\r\n").getBytes(UTF_8));
		}
		return new JSONObject(new String(c.getInputStream().readAllBytes(), UTF_8));
	}
}
