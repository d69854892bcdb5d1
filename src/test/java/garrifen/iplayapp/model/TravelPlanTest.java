/*
 * Checks how TravelPlan reads the server's JSON and the destination and date strings it builds for
 * display. BASE holds the keys that every case carries, and each case adds optional keys and dates
 * to it.
 */
package garrifen.iplayapp.model;

import static org.junit.Assert.*;

import android.content.Context;

import garrifen.iplayapp.service.u;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TravelPlanTest {

	private static final String BASE = "\"id\":\"p1\",\"username\":\"bob\",\"country\":\"FR\",\"schedules\":\"s\","
			+ "\"confirmed\":1,\"stay\":\"hotel\",\"purpose\":2,\"with\":3,\"desc\":\"d\"";

	@Test
	public void fromJSONReadsOptionalKeysAndDatesLast() throws Exception {
		TravelPlan p = TravelPlan.fromJSON(new JSONObject(
				"{" + BASE + ",\"locality\":\"Paris\",\"interestedIn\":[1,4],\"arrive\":1000,\"leave\":2000}"));
		assertEquals("Paris", p.getLocality());
		assertEquals("s", p.getSchedule());
		assertEquals("d", p.getDescription());
		assertEquals(Arrays.asList(1, 4), p.getSeek());
		assertEquals(new Date(1000), p.getArrivingDate());
		assertEquals(new Date(2000), p.getLeavingDate());

		p = TravelPlan.fromJSON(new JSONObject("{" + BASE + ",\"arrive\":1000,\"leave\":2000}"));
		assertNull(p.getLocality());
		assertNull(p.getSeek());
		assertEquals(new Date(2000), p.getLeavingDate());

		// With arrive present but leave missing, neither date is set, while the description read
		// before them is.
		p = TravelPlan.fromJSON(new JSONObject("{" + BASE + ",\"arrive\":1000}"));
		assertEquals("d", p.getDescription());
		assertNull(p.getArrivingDate());
		assertNull(p.getLeavingDate());
	}

	@Test
	public void destinationStringPrefixesLocality() {
		Context context = RuntimeEnvironment.getApplication();
		String country = u.countryCodeToName(context, "FR");
		TravelPlan p = new TravelPlan();
		p.setCountry("FR");
		p.setLocality("Paris");
		assertEquals("Paris, " + country, p.destinationString(context));
		// A locality of only a space counts as none, so only the country name shows.
		p.setLocality(" ");
		assertEquals(country, p.destinationString(context));
	}

	@Test
	public void timeStringShowsArrivalThenLeaving() {
		Context context = RuntimeEnvironment.getApplication();
		DateFormat fmt = android.text.format.DateFormat.getMediumDateFormat(context);
		// 864,000,000 ms is ten days after the epoch. A new plan's string still ends in " alone".
		Date arrive = new Date(0), leave = new Date(864000000L);
		TravelPlan p = new TravelPlan();
		p.setArrivingDate(arrive);
		p.setLeavingDate(leave);
		assertEquals("Visit on " + fmt.format(arrive) + " - " + fmt.format(leave) + " alone", p.timeString(context));
	}
}
