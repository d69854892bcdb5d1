/*
 * Uploads public photos for bruno, opens his profile from the members home and taps the second
 * photo to open `PhotoGalleryActivity`. The first test steps through the pages with the previous
 * and next menu items and checks the owner's-profile item. The second checks that the page
 * survives a recreation.
 */
package garrifen.iplayapp.activity.components;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import garrifen.iplayapp.R;
import garrifen.iplayapp.activity.MemberProfileActivity;
import garrifen.iplayapp.fragment.MembersTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class PhotoGalleryActivityTest extends MembersTestBase {

	@Test
	public void previousNextAndOwnersProfile() {
		// Three photos give the pager pages 0 to 2.
		for (int i = 0; i < 3; i++)
			upload("bruno", 0, 0);
		Activity profile = openProfile(openHome(), "bruno");
		ViewGroup photos = (ViewGroup) profile.findViewById(R.id.public_photo_list);
		((ViewGroup) photos.getChildAt(1)).getChildAt(0).performClick();
		Activity gallery = follow(profile);
		ViewPager pager = (ViewPager) gallery.findViewById(R.id.pager);
		// The photo at index 1 opens the gallery at page 1.
		assertEquals(1, pager.getCurrentItem());

		int[] items = { R.id.previous_btn, R.id.previous_btn, R.id.next_btn, R.id.next_btn, R.id.next_btn };
		// Starting at 1: previous gives 0, previous again stays at 0, then next gives 1 and 2, and
		// next again stays at 2. The ends do not wrap.
		int[] pages = { 0, 0, 1, 2, 2 };
		for (int i = 0; i < items.length; i++) {
			shadowOf(gallery).clickMenuItem(items[i]);
			idle();
			assertEquals(pages[i], pager.getCurrentItem());
		}
		shadowOf(gallery).clickMenuItem(R.id.profile_btn);
		Intent owner = shadowOf(gallery).getNextStartedActivity();
		assertEquals(MemberProfileActivity.class.getName(), owner.getComponent().getClassName());
		// The intent names the photos' owner.
		assertEquals("bruno", owner.getStringExtra("username"));
	}

	@Test
	public void photosStayWhenTheSystemRecreatesTheScreen() {
		upload("bruno", 0, 0);
		upload("bruno", 0, 0);
		Activity profile = openProfile(openHome(), "bruno");
		((ViewGroup) ((ViewGroup) profile.findViewById(R.id.public_photo_list)).getChildAt(1)).getChildAt(0).performClick();
		// The activity is built from the profile's intent so the controller can recreate it.
		ActivityController<PhotoGalleryActivity> c = Robolectric
				.buildActivity(PhotoGalleryActivity.class, shadowOf(profile).getNextStartedActivity()).setup();
		c.recreate();
		idle();
		// The page that was opened, 1, is still current after recreation.
		assertEquals(1, ((ViewPager) c.get().findViewById(R.id.pager)).getCurrentItem());
	}
}
