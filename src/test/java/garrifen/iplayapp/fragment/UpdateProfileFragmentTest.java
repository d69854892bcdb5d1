/*
 * Checks the profile editor. Its preference summaries are filled from the server's profile and
 * change with edits made through the dialogs and with the metric/imperial switch. Saving writes
 * the edits back to the server, and two cases must post nothing. Each test calls editScreenOf
 * first, because summaries, click, type and choose all read the screen field it sets. type and
 * choose drive the preference dialogs as a user would, then idle so that posted work runs before
 * the next check.
 */
package garrifen.iplayapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.widget.ListView;

import garrifen.iplayapp.AppTestBase;
import garrifen.iplayapp.R;
import garrifen.iplayapp.activity.MainActivity;
import garrifen.iplayapp.activity.UpdateProfileActivity;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UpdateProfileFragmentTest extends AppTestBase {
	/**
	 * The order of KEYS sets the order of the "|"-joined summaries, so the expected strings read
	 * nickname, date of birth, country, height, weight, body build, languages.
	 */
	static final String[] KEYS = { "nickname", "dob", "country", "height", "weight", "bodyBuild", "lang" };
	PreferenceFragment screen;

	@Test
	public void editsShowInTheSummariesAndSaveChangesTheServersProfile() throws Exception {
		MainActivity main = openFromDrawer("My account", "Edit profile");
		Activity activity = editScreenOf(follow(main));
		await(() -> summaries().startsWith("Anna|"));
		assertEquals("Anna|1991-04-12|France|168 cm|57 kg|Slim|Cantonese, German", summaries());
		SharedPreferences copied = screen.getPreferenceScreen().getSharedPreferences();
		assertEquals("1991-04-12", copied.getString("prefs_profile_dob", null));
		// A value that no summary shows still arrives in the preferences the editor copies the
		// profile into.
		assertEquals("2", copied.getString("prefs_profile_sexRole", null));

		type("prefs_profile_nickname", "Annie");
		// Typed with dots, the date shows in the summary as 1985-07-15.
		type("prefs_profile_dob", "1985.07.15");
		choose("prefs_profile_bodyBuild", 4);
		// Language is a multi-choice list: item 8 is added to the two languages already chosen,
		// and the server later saves [2,5,8].
		choose("prefs_profile_lang", 8);
		// Height items start at 140 cm and weight items at 30 kg, so index 175 - 140 = 35 picks
		// 175 cm and 60 - 30 = 30 picks 60 kg.
		choose("prefs_profile_height", 175 - 140);
		choose("prefs_profile_weight", 60 - 30);
		click("prefs_profile_country");
		String[] countries = activity.getResources().getStringArray(R.array.country_names);
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view))
				.performItemClick(Arrays.asList(countries).indexOf("Japan"));
		idle();
		assertEquals("Annie|1985-07-15|Japan|175 cm|60 kg|Muscular|Cantonese, German, Portuguese", summaries());
		click("prefs_profile_imperial");
		// After the switch, 175 cm shows as 5' 9" and 60 kg as 132 pounds. The pounds list also
		// starts at 30, so index 90 - 30 = 60 picks 90 pounds.
		assertTrue(summaries().contains("|5' 9\"|132 pounds|"));
		choose("prefs_profile_weight", 90 - 30);
		assertTrue(summaries().contains("|5' 9\"|90 pounds|"));

		shadowOf(activity).clickMenuItem(R.id.save_profile_btn);
		await(activity::isFinishing);
		// Reads the saved profile back from the server's member endpoint under another login.
		JSONObject saved = new JSONObject(call("bruno", "/member/profile?username=anna", "")).getJSONObject("data");
		assertEquals(LocalDate.of(1985, 7, 15),
				Instant.ofEpochMilli(saved.getLong("dobString")).atZone(ZoneId.systemDefault()).toLocalDate());
		StringBuilder values = new StringBuilder();
		for (String key : new String[] { "nickName", "country", "buildIndex", "lang", "height", "heightInch",
				"weight", "weightPounds" })
			values.append(saved.get(key)).append('|');
		// 5' 9" is 69 inches, and 90 pounds is about 40.8 kg, saved as 41.0. buildIndex 4 is the
		// list item chosen above.
		assertEquals("Annie|JP|4|[2,5,8]|175.0|69.0|41.0|90.0|", values.toString());
	}

	@Test
	public void saveWithoutADateOfBirthAsksForItAndPostsNothing() {
		// A freshly signed-up member has no date of birth to save.
		call("none", "/pub/signup", "username=zora&password=zora123&email=zora@example.com");
		logIn("zora", "zora123");
		Activity activity = editScreenOf(launch(UpdateProfileActivity.class, null));
		// Waits until the profile has loaded, so that save reaches the date-of-birth check rather
		// than the not-loaded case.
		await(() -> ((UpdateProfileFragment) screen).profile != null);
		shadowOf(activity).clickMenuItem(R.id.save_profile_btn);
		idle();
		assertEquals("Date of birth is mandatory", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void editAndSaveWhileTheProfileHasNotLoadedPostNothing() {
		logIn("anna", "anna123");
		// Stopping the server before launch keeps the profile from ever loading, so the edit and
		// the save run against an empty editor.
		server.stop();
		Activity activity = editScreenOf(launch(UpdateProfileActivity.class, null));
		type("prefs_profile_nickname", "Annie");
		shadowOf(activity).clickMenuItem(R.id.save_profile_btn);
		idle();
		assertFalse(activity.isFinishing());
	}

	/** Keeps the profile editor that the activity shows as screen, and returns the activity. */
	Activity editScreenOf(Activity activity) {
		screen = (PreferenceFragment) activity.getFragmentManager().findFragmentByTag("update_profile");
		return activity;
	}

	/** The summaries of the KEYS preferences, joined by |. */
	String summaries() {
		StringBuilder sb = new StringBuilder();
		for (String key : KEYS)
			sb.append(sb.length() > 0 ? "|" : "").append(screen.findPreference("prefs_profile_" + key).getSummary());
		return sb.toString();
	}

	/** Taps the preference, as on the screen. */
	void click(String key) {
		screen.findPreference(key).performClick(screen.getPreferenceScreen());
		idle();
	}

	/** Types a text into the preference's dialog and confirms it. */
	void type(String key, String text) {
		click(key);
		EditTextPreference pref = (EditTextPreference) screen.findPreference(key);
		pref.getEditText().setText(text);
		((AlertDialog) pref.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Taps an item of the preference's list dialog and confirms it. */
	void choose(String key, int item) {
		click(key);
		AlertDialog dialog = (AlertDialog) ((DialogPreference) screen.findPreference(key)).getDialog();
		shadowOf(dialog).clickOnItem(item);
		// A single-choice list closes on the click, while a multi-choice list stays open until its
		// positive button is pressed.
		if (dialog.isShowing())
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void imperialWeightListHoldsTheStoredAdultWeight() {
		MainActivity main = openFromDrawer("My account", "Edit profile");
		editScreenOf(follow(main));
		await(() -> summaries().startsWith("Anna|"));
		click("prefs_profile_imperial");
		// The stored 57 kg is about 125.7 pounds, so the imperial list shows 126.
		assertEquals("126 pounds", ((ListPreference) screen.findPreference("prefs_profile_weight")).getEntry());
	}
}
