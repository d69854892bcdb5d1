/*
 * Launches `MainActivity` against the seeded server and checks what its start does with the
 * server's answers. A suspended member is sent back to the login screen. A pending unread message
 * shows as a toast. An avatar saved at signup becomes the profile picture and is later removed. A
 * recreated screen keeps one fragment per visited section. Each test logs in first, since the
 * start without a login goes straight to the login screen.
 */
package garrifen.iplayapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ListView;

import garrifen.iplayapp.App;
import garrifen.iplayapp.AppTestBase;
import garrifen.iplayapp.R;
import garrifen.iplayapp.activity.standalone.LoginSignupActivity;
import garrifen.iplayapp.service.ImageUtil;
import garrifen.iplayapp.service.path;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {

	@Test
	public void suspendedMemberIsLoggedOutToTheLoginScreen() {
		logIn("gustav", "gustav123");
		MainActivity main = launch(MainActivity.class, null);
		// The login screen opens only after the server answers, so the test waits for that start.
		await(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertTrue(main.isFinishing());
		// false means the stored login was cleared.
		assertFalse(App.loadAppInfo(main));
		assertTrue(ShadowToast.showedToast("Your account has been suspended."));
		assertTrue(follow(main) instanceof LoginSignupActivity);
	}

	@Test
	public void serverCommandsShowTheirToasts() throws Exception {
		// bruno posts straight to the server, so anna has exactly one unread message when her app
		// starts.
		assertTrue(call("bruno", "/message/post", "receiver=anna&type=0&text=Salut").contains("\"ok\""));

		logIn("anna", "anna123");
		launch(MainActivity.class, null);
		await(() -> ShadowToast.showedToast("You have 1 unread message"));
	}

	@Test
	public void avatarFromSignupBecomesTheProfilePictureOnce() throws Exception {
		// The avatar is 800 wide; the check below expects 640, so the upload scales it down to
		// that width.
		ImageUtil.saveAvatar(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888));
		logIn("anna", "anna123");
		launch(MainActivity.class, null);
		URL home = new URL(App.photoRoot + path.getUserPath("anna") + "/home.jpg");
		await(() -> status(home) == 200);
		assertEquals(640, BitmapFactory.decodeStream(home.openStream()).getWidth());
		// The avatar file is still there after the first start's upload; the next launch removes
		// it.
		assertTrue(ImageUtil.avatarFileExsits());

		launch(MainActivity.class, null);
		await(() -> !ImageUtil.avatarFileExsits());
	}

	/**
	 * Returns the HTTP status, such as 404 before the photo exists; only a connection failure
	 * fails the test.
	 */
	private static int status(URL url) {
		try {
			return ((HttpURLConnection) url.openConnection()).getResponseCode();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void recreatedScreenKeepsOneFragmentPerSectionAndShowsEach() {
		logIn("anna", "anna123");
		// The controller is kept so that `recreate` acts on this same activity.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		for (String section : new String[] { "Gallery", "Members" }) {
			shadowOf((ListView) controller.get().findViewById(R.id.left_drawer)).clickFirstItemContainingText(section);
			idle();
		}
		MainActivity main = controller.recreate().get();
		idle();
		// Two children: Members, shown at start, and Gallery; a duplicated fragment would make
		// more.
		assertEquals(2, ((ViewGroup) main.findViewById(R.id.content_frame)).getChildCount());
		shadowOf((ListView) main.findViewById(R.id.left_drawer)).clickFirstItemContainingText("Gallery");
		idle();
		// The restored Gallery fragment is shown again when its row is tapped.
		assertTrue(main.findViewById(R.id.gallery_home_thumbnail_grid).isShown());
	}
}
