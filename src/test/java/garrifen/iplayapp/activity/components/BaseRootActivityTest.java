/*
 * Tests the drawer that `MainActivity` gets from `BaseRootActivity`. The home button opens it, and
 * a row switches the section, closes it and sets the title. Each section's fragment is kept under
 * its tag and hidden, not replaced. "My account" expands and collapses extra rows. Back opens the
 * drawer before quitting. The second test follows "My profile" to the member's own profile.
 * `settle` drives the drawer's slide between steps.
 */
package garrifen.iplayapp.activity.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;

import garrifen.iplayapp.AppTestBase;
import garrifen.iplayapp.R;
import garrifen.iplayapp.activity.MainActivity;
import garrifen.iplayapp.activity.MemberProfileActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

public class BaseRootActivityTest extends AppTestBase {

	@Test
	public void drawerSwitchesSectionsKeepingThemAndBackOpensItBeforeQuit() {
		logIn("anna", "anna123");
		MainActivity main = launch(MainActivity.class, null);
		DrawerLayout layout = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		View drawer = main.findViewById(R.id.drawer_container);
		ListView menu = (ListView) main.findViewById(R.id.left_drawer);
		FragmentManager fragments = main.getFragmentManager();
		// Members is shown at start under the tag "memberHome"; its view is kept so it can be
		// compared later.
		Fragment members = fragments.findFragmentByTag("memberHome");
		View membersView = members.getView();

		// The loop ends on Members, so that section is the one visible afterwards.
		for (String title : new String[] { "Gallery", "Travel", "Messages", "Members" }) {
			main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
			settle(layout);
			assertTrue(layout.isDrawerOpen(drawer));
			shadowOf(menu).clickFirstItemContainingText(title);
			settle(layout);
			assertFalse(layout.isDrawerOpen(drawer));
			assertEquals(title, main.getActionBar().getTitle());
		}
		// The same view object shows the Members fragment was reused and not recreated.
		assertSame(membersView, members.getView());
		assertTrue(members.isVisible());
		for (String tag : new String[] { "galleryHome", "travelHome", "messageHome" })
			assertTrue(fragments.findFragmentByTag(tag).isHidden());

		// Five rows; "My account" adds four rows (9), and a second tap removes them again (5).
		assertEquals(5, menu.getAdapter().getCount());
		shadowOf(menu).clickFirstItemContainingText("My account");
		assertEquals(9, menu.getAdapter().getCount());
		shadowOf(menu).clickFirstItemContainingText("My account");
		assertEquals(5, menu.getAdapter().getCount());

		// Back finishes the activity (Robolectric's shadow of onBackPressed skips the override).
		main.finish();
		settle(layout);
		// With the drawer closed, finishing opens the drawer instead of ending the activity.
		assertFalse(main.isFinishing());
		assertTrue(layout.isDrawerOpen(drawer));
		// The drawer's quit button does end it.
		main.findViewById(R.id.quit_btn).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void myProfileOpensTheOwnProfile() {
		MainActivity main = openFromDrawer("My account", "My profile");
		Activity profile = follow(main);
		assertTrue(profile instanceof MemberProfileActivity);
		// The profile text comes from the server, so the test waits for it.
		await(() -> texts(profile.getWindow().getDecorView()).contains("Back from Lyon"));
		assertTrue(texts(profile.getWindow().getDecorView()).contains("Anna"));
	}

	/** Lets the drawer's slide run its course, as the screen's frames would. */
	private static void settle(DrawerLayout layout) {
		// Each of the three frames moves the looper's clock on by a second and calls
		// `computeScroll`, which lets the drawer's slide reach its end.
		for (int frame = 0; frame < 3; frame++) {
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			layout.computeScroll();
		}
		ShadowLooper.idleMainLooper();
	}
}
