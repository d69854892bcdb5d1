/*
 * Checks how UserProfile reads the server's JSON, the request parameters it sends back, and its
 * description text with units and age. REQUIRED closes the JSON object with the keys read after
 * the optional ones, so each case puts its own keys in front of it.
 */
package garrifen.iplayapp.model;

import static org.junit.Assert.*;

import android.content.Context;

import garrifen.iplayapp.R;
import garrifen.iplayapp.g;
import garrifen.iplayapp.service.u;

import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

	private static final String REQUIRED = "\"roleIndex\":1,\"relationshipIndex\":2,\"ethnicityIndex\":3,"
			+ "\"buildIndex\":4,\"lookingFor\":[1,2],\"lang\":[5],\"dobString\":1000,\"unlocked\":true,"
			+ "\"favorited\":true,\"meetup\":true,\"av\":7,\"cv\":8,\"favEachOther\":true,\"unlockedForMe\":true}";

	@Test
	public void fromJsonMapsServerKeysAndStopsAtMissingIndex() throws Exception {
		// "place" becomes the locality and "dobString" becomes dob. weight and heightInches are
		// absent and stay null, and the index keys map to sexRole, relationship, bodybuild and
		// ethnicity.
		UserProfile p = UserProfile.fromJson(new JSONObject("{\"height\":180.5,\"weightPounds\":150,"
				+ "\"place\":\"Paris\",\"lastVisit\":9," + REQUIRED));
		assertTrue(p.toString(), p.toString().contains("locality=Paris, hometownCountry=null, height=180.5, "
				+ "weight=null, heightInches=null, weightPounds=150.0, dob=1000, nickName=null, sexRole=1, "
				+ "relationship=2, bodybuild=4, ethnicity=3, lat=null, lng=null, lookingFor=[1, 2], languages=[5]"));
		assertTrue(p.isDated());
		assertEquals(7, p.getAvatarVersion());
		assertEquals(8, p.getCoverVersion());
		assertTrue(p.isUnlockToViewContacts());
		assertEquals(Long.valueOf(9), p.getLastVisit());
		// A "cu" of 1 unlocks contacts and a "cu" of 2 does not, with the other keys the same.
		assertTrue(UserProfile.fromJson(new JSONObject("{\"cu\":1," + REQUIRED)).isUnlockToViewContacts());
		assertFalse(UserProfile.fromJson(new JSONObject("{\"cu\":2," + REQUIRED)).isUnlockToViewContacts());

		// relationshipIndex is given but roleIndex is missing, so reading stops before it and
		// relationship stays 0. status, read earlier, is set.
		p = UserProfile.fromJson(new JSONObject("{\"status\":\"s\",\"relationshipIndex\":2}"));
		assertEquals("s", p.getStatus());
		assertEquals(0, p.getRelationship());
		assertFalse(p.isUnlockToViewContacts());
	}

	@Test
	public void toPramasSendsIndexesAlwaysAndOptionalValuesWhenSet() {
		UserProfile p = new UserProfile();
		p.setRelationship(2);
		p.setHeightInches(70f);
		p.setLookingFor(Arrays.asList(1, 3));
		p.setDobString("1990-12-20");
		// A blank country is left out of the parameters, as the loop below checks.
		p.setCountry(" ");
		// Wrapping the string in "&" lets each check match a whole name=value pair.
		String params = "&" + p.toPramas() + "&";
		for (String sent : new String[] { "roleIndex=0", "relationshipIndex=2", "buildIndex=0", "ethnicityIndex=0",
				"heightInch=70.0", "lookingFor[]=1", "lookingFor[]=3", "dobString=1990-12-20" }) {
			assertTrue(sent + " in " + params, params.contains("&" + sent + "&"));
		}
		for (String absent : new String[] { "weight", "weightPounds", "height", "country" }) {
			assertFalse(absent + " in " + params, params.contains("&" + absent + "="));
		}
	}

	@Test
	public void toDescriptionShowsOnlyTheChosenUnitAndAgeByBirthday() {
		Context context = RuntimeEnvironment.getApplication();
		UserProfile p = new UserProfile();
		p.setHeight(175.6f);
		p.setWeight(70.2f);
		p.setHeightInches(70f);
		p.setWeightPounds(154.6f);
		// 175.6 rounds to 176 cm and 70.2 to 70 kg. Measure 1 switches to inches and pounds, where
		// 154.6 rounds to 155.
		assertEquals("176 cm\n70 kg", p.toDescription(context));
		p.setMeasure(1);
		assertEquals(u.inchesToFormated(70f) + "\n155 pounds", p.toDescription(context));

		p = new UserProfile();
		Calendar birthday = Calendar.getInstance();
		// A birthday 30 years and a day ago gives 30. Moving it two days later puts it a day short
		// of 30 years, which gives 29, so age counts whole years up to the birthday.
		birthday.add(Calendar.YEAR, -30);
		birthday.add(Calendar.DAY_OF_MONTH, -1);
		p.setDob(birthday.getTimeInMillis());
		assertEquals("30 " + g.string(R.string.profile_pre_age), p.toDescription(context));
		birthday.add(Calendar.DAY_OF_MONTH, 2);
		p.setDob(birthday.getTimeInMillis());
		assertEquals("29 " + g.string(R.string.profile_pre_age), p.toDescription(context));
	}
}
