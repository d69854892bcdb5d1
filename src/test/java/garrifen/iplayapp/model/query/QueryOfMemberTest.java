/*
 * Checks the request parameters and the refresh key built by a member search query.
 */
package garrifen.iplayapp.model.query;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QueryOfMemberTest {

	@Test
	public void toParamsDefaultsToNearbyAtZeroAndAddsCountryWhenSet() {
		QueryOfMember q = new QueryOfMember();
		// A new query searches Nearby at latitude and longitude 0 and sends no country.
		String params = "&" + q.toParams() + "&";
		assertTrue(params, params.contains("&searchType=Nearby&"));
		assertTrue(params, params.contains("&latitude=0&") && params.contains("&longitude=0&"));
		assertFalse(params, params.contains("country="));

		q.setSearchType("MyList");
		q.setMyListType("ViewedMe");
		// The popular type is sent under the name timeType.
		q.setPopularType("Week");
		q.setCountry("FR");
		q.setLat(1.5);
		q.setLng(-2.25);
		params = "&" + q.toParams() + "&";
		for (String sent : new String[] { "searchType=MyList", "myListType=ViewedMe", "timeType=Week", "country=FR",
				"latitude=1.5", "longitude=-2.25" }) {
			assertTrue(sent + " in " + params, params.contains("&" + sent + "&"));
		}
	}

	@Test
	public void getRefreshKeyJoinsTheFilters() {
		QueryOfMember q = new QueryOfMember();
		q.setSearchType("Popular");
		q.setPopularType("Week");
		q.setLat(1.0);
		// The key is searchType:myListType:popularType:country, with an unset field written as
		// "null". The latitude is not part of it.
		assertEquals("Popular:null:Week:null", q.getRefreshKey());
		q.setCountry("FR");
		assertEquals("Popular:null:Week:FR", q.getRefreshKey());
	}
}
