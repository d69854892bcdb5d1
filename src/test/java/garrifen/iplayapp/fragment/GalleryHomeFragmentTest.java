/*
 * Drives the gallery screen end to end against the test server. Photos are uploaded for several
 * members, the grid is opened from the drawer, and each cell is read back as its owner plus its
 * rendered text. The tests cover newest-first order and reload by pull, narrowing by a country
 * picked in a filterable dialog, and opening the photo pager at the tapped index with its profile
 * menu. They also check that a recycled cell drops a country left over from another photo.
 */
package garrifen.iplayapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import garrifen.iplayapp.AppTestBase;
import garrifen.iplayapp.R;
import garrifen.iplayapp.activity.MainActivity;
import garrifen.iplayapp.activity.MemberProfileActivity;
import garrifen.iplayapp.activity.components.PhotoGalleryActivity;

import org.junit.Test;


public class GalleryHomeFragmentTest extends AppTestBase {

	/**
	 * Both fields are set by openGallery and read by cells and awaitCells, so every test opens the
	 * gallery before using them.
	 */
	MainActivity main;
	GridView grid;

	/** Opens the gallery from the drawer, logged in as anna. */
	void openGallery() {
		main = openFromDrawer("Gallery");
		// The pull-to-refresh wrapper holds the real GridView, and the adapter is attached to that
		// inner view.
		grid = ((PullToRefreshGridView) main.findViewById(R.id.gallery_home_thumbnail_grid)).getRefreshableView();
	}

	/** Owner and label of each cell, e.g. "dave United States|". */
	String cells() {
		StringBuilder sb = new StringBuilder();
		// Each cell is drawn fresh with a null convertView, so its text comes only from that item.
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			sb.append(((garrifen.iplayapp.model.UserPhoto) grid.getAdapter().getItem(i)).getOwner()).append(' ')
					.append(texts(grid.getAdapter().getView(i, null, grid)).trim()).append('|');
		return sb.toString();
	}

	void awaitCells(String expected) {
		// The grid has no adapter until the first load answers, hence the null check. The whole
		// string must match, so both the order and the number of cells are verified.
		await(() -> grid.getAdapter() != null && expected.equals(cells()));
	}

	void touch(View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		// Builds a one-pointer event at x 50 and the given y, with the down time and event time
		// both set to now.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 50, y, 0));
	}

	@Test
	public void gridShowsPublicPhotosNewestFirstWithCountryAndPullReloads() throws Exception {
		upload("bruno", 0, 0);
		upload("emi", 0, 1);
		upload("carla", 0, 0);
		openGallery();
		// The middle upload does not appear among the cells, and the most recent upload leads.
		awaitCells("carla United States|bruno France|");

		upload("finn", 0, 0);
		View pull = main.findViewById(R.id.gallery_home_thumbnail_grid);
		// A drag from y 10 to 600 in 20-pixel steps, then a release. The photo uploaded after the
		// first load only appears once this pull reloads the grid.
		touch(pull, MotionEvent.ACTION_DOWN, 10);
		for (int y = 20; y <= 600; y += 20)
			touch(pull, MotionEvent.ACTION_MOVE, y);
		touch(pull, MotionEvent.ACTION_UP, 600);
		awaitCells("finn Australia|carla United States|bruno France|");
	}

	@Test
	public void countryFromFilteredListNarrowsGridAndLatestDropsIt() throws Exception {
		upload("bruno", 0, 0);
		upload("carla", 0, 0);
		upload("dave", 0, 0);
		openGallery();
		awaitCells("dave United States|carla United States|bruno France|");

		shadowOf(main).clickMenuItem(R.id.search_btn);
		idle();
		// The search item shows the country picker as a dialog fragment tagged "country". The idle
		// before this lets that fragment attach.
		DialogFragment countries = (DialogFragment) main.getFragmentManager().findFragmentByTag("country");
		((EditText) countries.getDialog().findViewById(R.id.inputSearch)).setText("united s");
		ListView list = (ListView) countries.getDialog().findViewById(R.id.list_view);
		// Typing filters the country list asynchronously, so the test waits until two entries
		// remain and then takes the first.
		await(() -> list.getAdapter().getCount() == 2);
		list.performItemClick(null, 0, 0);
		awaitCells("dave United States|carla United States|");

		shadowOf(main).clickMenuItem(R.id.latest_btn);
		// The latest item drops the country filter and reloads every photo shown before.
		awaitCells("dave United States|carla United States|bruno France|");
	}

	@Test
	public void photoOpensPagerAtThatPhoto() throws Exception {
		upload("bruno", 0, 0);
		upload("carla", 0, 0);
		upload("dave", 0, 0);
		openGallery();
		awaitCells("dave United States|carla United States|bruno France|");

		// Taps position 1, the second-newest photo. The pager must open on that same index, and
		// its profile item starts the owner's profile.
		grid.performItemClick(null, 1, 1);
		Activity pager = follow(main);
		assertEquals(PhotoGalleryActivity.class, pager.getClass());
		assertEquals(1, ((ViewPager) pager.findViewById(R.id.pager)).getCurrentItem());
		shadowOf(pager).clickMenuItem(R.id.profile_btn);
		Intent profile = shadowOf(pager).getNextStartedActivity();
		assertEquals(MemberProfileActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("carla", profile.getStringExtra("username"));
	}

	@Test
	public void recycledCellOfAPhotoWithoutCountryShowsNoCountry() throws Exception {
		// A member who signs up during the test shows no country, so their photo's cell text is
		// empty.
		call("none", "/pub/signup", "username=zoey&password=zoey123&email=zoey@example.com");
		upload("zoey", 0, 0);
		upload("bruno", 0, 0);
		openGallery();
		awaitCells("bruno France|zoey |");
		// Cell 0 is drawn with a country and then passed as convertView for cell 1. The empty
		// result shows that getView clears the old text instead of keeping it.
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals("", texts(grid.getAdapter().getView(1, cell, grid)).trim());
	}
}
