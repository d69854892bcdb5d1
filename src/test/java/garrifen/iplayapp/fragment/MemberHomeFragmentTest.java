/*
 * Exercises the member home grid after a location fix, with other members' actions made directly
 * on the server. choose opens a menu item's list dialog and picks a row, and names reduces the
 * rendered cells to usernames. The tests cover the distances shown, load more before and after a
 * list exists, the popular search for each period, each personal list with its cancel row, growth
 * by batches, and a recycled cell that loses its distance.
 */
package garrifen.iplayapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.view.View;
import android.widget.ListAdapter;

import garrifen.iplayapp.App;
import garrifen.iplayapp.R;
import garrifen.iplayapp.activity.MainActivity;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class MemberHomeFragmentTest extends MembersTestBase {

	/** Chooses a row of the list the menu item opens. */
	void choose(MainActivity main, int menuItem, int row) {
		shadowOf(main).clickMenuItem(menuItem);
		idle();
		// Both search menus show their list in a dialog fragment tagged "dialog". The idle before
		// this lets the fragment attach.
		DialogFragment list = (DialogFragment) main.getFragmentManager().findFragmentByTag("dialog");
		shadowOf((AlertDialog) list.getDialog()).clickOnItem(row);
	}

	/** The usernames the grid shows, e.g. "bruno,carla". */
	String names(MainActivity main) {
		// Replaces everything from each first space through its bar with a comma, so "x 1 km|y 2
		// km|" becomes "x,y,". Every result therefore ends with a comma.
		return cells(main).replaceAll(" [^|]*\\|", ",");
	}

	@Test
	public void locationFixShowsNearbyMembersWithDistances() {
		MainActivity main = openHome();
		assertEquals("bruno 391.5 km|carla 5837.2 km|dave 8953.4 km|emi 9711.7 km|finn 16960.5 km|", cells(main));
		// Lets the grid lay out, after which each of the five members has a child view.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(5, grid(main).getChildCount());
	}

	@Test
	public void loadMoreBeforeAnyListHasLoadedDoesNothing() {
		MainActivity main = openFromDrawer();
		main.findViewById(R.id.load_more_btn).performClick();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// With no list loaded, load more sets nothing: the grid still has no adapter after two
		// seconds of looper time.
		assertNull(grid(main).getAdapter());
	}

	@Test
	public void popularAndEachPeriodReloadByFavoritesReceived() {
		call("carla", "/member/favorite", "username=finn");
		call("dave", "/member/favorite", "username=finn");
		call("bruno", "/member/favorite", "username=emi");
		MainActivity main = openHome();
		String[] periods = { "Just", "Week", "Month", "All" };
		for (int i = 0; i < 4; i++) {
			ListAdapter before = grid(main).getAdapter();
			choose(main, R.id.search_member_popular_btn, i);
			// Each choice installs a new adapter, so waiting for a different instance marks the
			// reload as finished.
			await(() -> grid(main).getAdapter() != before);
			assertTrue(names(main).startsWith("finn,emi,"));
			// Each period's search leaves an entry in App.refreshMap keyed by "Popular", the
			// period and two null parts.
			assertTrue(App.refreshMap.containsKey("Popular:null:" + periods[i] + ":null"));
		}
	}

	@Test
	public void eachOfMyListsLoadsAndTheLastRowCancels() {
		call("bruno", "/member/profile", "username=anna");
		call("anna", "/member/favorite", "username=carla");
		call("dave", "/member/meetup", "username=anna");
		call("anna", "/member/meetup", "username=emi");
		call("finn", "/member/unlock", "username=anna");
		call("anna", "/member/unlock", "username=gustav");
		MainActivity main = openHome();
		String[] lists = { "bruno,", "carla,", "dave,", "emi,", "finn,", "gustav," };
		for (int i = 0; i < 6; i++) {
			String expected = lists[i];
			choose(main, R.id.search_member_my_btn, i);
			await(() -> names(main).equals(expected));
		}
		ListAdapter shown = grid(main).getAdapter();
		// Row 6, the one after the six lists, cancels. No search runs and the same adapter stays
		// on the grid.
		choose(main, R.id.search_member_my_btn, 6);
		idle();
		assertSame(shown, grid(main).getAdapter());
	}

	@Test
	public void loadMoreGrowsTheGridOneBatchAtATime() {
		// With 39 extra sign-ups, the popular list for row 3 holds 45 members, so load more takes
		// the count from 20 to 40 to 45.
		for (int i = 0; i < 39; i++)
			call("none", "/pub/signup", "username=more" + i + "&password=more" + i + "123&email=m" + i + "@example.com");
		MainActivity main = openHome();
		choose(main, R.id.search_member_popular_btn, 3);
		await(() -> grid(main).getAdapter().getCount() == 20);
		for (int count : new int[] { 40, 45 }) {
			main.findViewById(R.id.load_more_btn).performClick();
			// The new batch appears only after main-looper time passes, so two seconds are idled
			// before each check.
			ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
			assertEquals(count, grid(main).getAdapter().getCount());
		}
	}

	@Test
	public void recycledCellOfAMemberWithoutLocationShowsNoDistance() {
		MainActivity main = openHome();
		choose(main, R.id.search_member_popular_btn, 3);
		await(() -> names(main).contains("gustav,"));
		List<String> names = Arrays.asList(names(main).split(","));
		ListAdapter adapter = grid(main).getAdapter();
		// A cell drawn for a member with a distance is reused for one without a location, and its
		// text must come out empty.
		View cell = adapter.getView(names.indexOf("bruno"), null, grid(main));
		assertEquals("", texts(adapter.getView(names.indexOf("gustav"), cell, grid(main))).trim());
	}
}
