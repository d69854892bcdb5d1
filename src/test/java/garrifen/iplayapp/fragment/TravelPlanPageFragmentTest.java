/*
 * Checks the page that shows one travel plan. The page is opened from the travel list and shows
 * destination, dates and itinerary; an empty itinerary is hidden; and the owner's picture loads.
 * openPlanToJapanOf builds a plan from JSON and hands it to the page through the "travelPlan"
 * extra, so those tests need no plans from the server. The last test seeds the bitmap cache with a
 * red square so that the page gets the picture without a download. It then runs a download task
 * directly on a view whose tag names another member.
 */
package garrifen.iplayapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import garrifen.iplayapp.AppTestBase;
import garrifen.iplayapp.R;
import garrifen.iplayapp.g;
import garrifen.iplayapp.activity.MainActivity;
import garrifen.iplayapp.activity.MemberProfileActivity;
import garrifen.iplayapp.activity.TravelPlanActivity;
import garrifen.iplayapp.model.TravelPlan;
import garrifen.iplayapp.service.ImageDownloader;
import garrifen.iplayapp.service.path;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

public class TravelPlanPageFragmentTest extends AppTestBase {

	String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Logs anna in and opens the page of a plan to Japan with no itinerary, owned by that member. */
	Activity openPlanToJapanOf(String owner) throws Exception {
		// arrive and leave of 0 are epoch milliseconds, and the empty schedules value gives the
		// empty itinerary that emptyItineraryRowIsHidden checks.
		TravelPlan plan = TravelPlan.fromJSON(new JSONObject("{\"id\":\"9\",\"username\":\"" + owner + "\",\"country\":\"JP\","
				+ "\"schedules\":\"\",\"confirmed\":0,\"stay\":\"\",\"purpose\":0,\"with\":0,\"desc\":\"\",\"arrive\":0,\"leave\":0}"));
		logIn("anna", "anna123");
		return launch(TravelPlanActivity.class,
				new Intent().setClassName("garrifen.iplayapp", TravelPlanActivity.class.getName()).putExtra("travelPlan", plan));
	}

	@Test
	public void planOpensItsPageAndOwnerPictureOpensProfile() {
		MainActivity main = openFromDrawer("Travel");
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.travel_plan_list)).getRefreshableView();
		await(() -> list.getCount() == 6);
		// the second plan (the list has a header row): Carla's, to Sydney
		list.performItemClick(null, 2, 2);
		// follow is given the activity that fired the click and returns the page that click
		// opened.
		Activity page = follow(main);
		assertEquals(TravelPlanActivity.class, page.getClass());
		assertEquals("Sydney, Australia", text(page, R.id.dest_content));
		assertTrue(text(page, R.id.date_content).startsWith("Visit on "));
		assertEquals("Bondi, the Opera House, Blue Mountains", text(page, R.id.itinerary_content));

		page.findViewById(R.id.travel_profile_picture).performClick();
		Activity profile = follow(page);
		assertEquals(MemberProfileActivity.class, profile.getClass());
		// The profile fills in asynchronously, so the test waits until the owner's name appears
		// anywhere in the window's text.
		await(() -> texts(profile.getWindow().getDecorView()).contains("Carla"));
	}

	@Test
	public void emptyItineraryRowIsHidden() throws Exception {
		Activity page = openPlanToJapanOf("anna");
		assertEquals("Japan", text(page, R.id.dest_content));
		assertEquals(View.GONE, page.findViewById(R.id.itinerary_container).getVisibility());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void ownerPictureFromTheDiskCacheIsRoundedAndSkipsAViewRecycledForAnother() throws Exception {
		Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		// With a null version the URL has no "?v=" part, and it is the key the page looks up for
		// this owner.
		String url = path.profilePictureUrl("carla", null);
		g.cacheBitmap(url, picture);
		Activity page = openPlanToJapanOf("carla");
		ImageView owner = (ImageView) page.findViewById(R.id.travel_profile_picture);
		await(() -> owner.getDrawable() != null);
		// The square was erased to opaque red, so an alpha of 0 at corner pixel (0, 0) means the
		// corner was cut away by rounding.
		assertEquals(0, Color.alpha(((BitmapDrawable) owner.getDrawable()).getBitmap().getPixel(0, 0)));

		ImageView recycled = new ImageView(page);
		// The tag names a different member than the task's "carla", so the task must leave this
		// view without a drawable.
		recycled.setTag("bruno");
		// run is called directly on the test thread, and idle then drains any work it posted
		// before the check.
		new ImageDownloader.ImageDownloadTask(url, recycled, "carla").run();
		idle();
		assertNull(recycled.getDrawable());
	}
}
