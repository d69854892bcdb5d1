/*
 * Checks the travel plan list on the main screen against the test server. After an upload, the
 * list shows the latest plans with an owner picture. The search menu then switches the list to the
 * member's own plans, to plans for one chosen country, and back to the latest. openTravel must run
 * first, because plan, awaitRows and search all read the main and list fields it sets. Rows are
 * compared as text built by plan, so the expected dates follow the device's medium date format.
 */
package garrifen.iplayapp.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import garrifen.iplayapp.AppTestBase;
import garrifen.iplayapp.R;
import garrifen.iplayapp.activity.MainActivity;

import java.text.DateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class TravelHomeFragmentTest extends AppTestBase {

	MainActivity main;
	ListView list;

	/** Opens the travel plans from the drawer, logged in as anna. */
	void openTravel() {
		main = openFromDrawer("Travel");
		list = ((PullToRefreshListView) main.findViewById(R.id.travel_plan_list)).getRefreshableView();
	}

	/** A plan's destination and dates, the seed giving its days from the server's start. */
	String plan(String destination, int arrive, int leave) {
		DateFormat format = android.text.format.DateFormat.getMediumDateFormat(main);
		// day is one day in milliseconds (86,400,000), and the offsets count from the current
		// time, so plan("Kyoto, Japan", 30, 41) gives the dates 30 and 41 days from now.
		long day = 24 * 3600 * 1000L, now = System.currentTimeMillis();
		return destination + "\nVisit on " + format.format(new Date(now + arrive * day)) + " - "
				+ format.format(new Date(now + leave * day)) + " alone\n";
	}

	void awaitRows(String expected) {
		// Each plan adds two lines, so the plan count is the line count halved, and the list holds
		// two more rows than that: four plans give 8 / 2 = 4, so the list holds 6 rows. split
		// drops the trailing empty string, so the final newline adds no line.
		await(() -> texts(list).endsWith(expected) && list.getCount() == 2 + expected.split("\n").length / 2);
	}

	void search(int choice) {
		shadowOf(main).clickMenuItem(R.id.search_btn);
		idle();
		// The item index picks the search, as the test uses it: 0 returns to the latest plans, 1
		// to the member's own, 2 to a country.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
		idle();
	}

	@Test
	public void listShowsLatestPlansAndSearchOffersMineAndDestination() throws Exception {
		upload("finn", 2, 0);
		openTravel();
		String latest = plan("New York, United States", 45, 52) + plan("Sydney, Australia", 5, 19)
				+ plan("Kyoto, Japan", 30, 41) + plan("Paris, France", 10, 17);
		awaitRows(latest);
		ImageView ownerPicture = (ImageView) list.findViewById(R.id.thumbnail_view);
		await(() -> ownerPicture.getDrawable() != null);

		search(1);
		awaitRows(plan("Kyoto, Japan", 30, 41));

		search(2);
		DialogFragment countries = (DialogFragment) main.getFragmentManager().findFragmentByTag("country");
		((EditText) countries.getDialog().findViewById(R.id.inputSearch)).setText("fran");
		ListView countryList = (ListView) countries.getDialog().findViewById(R.id.list_view);
		await(() -> countryList.getAdapter().getCount() == 1);
		countryList.performItemClick(null, 0, 0);
		awaitRows(plan("Paris, France", 10, 17));

		search(0);
		awaitRows(latest);
	}
}
