/*
 * Fills the signup form as a user would: text fields, an avatar from the image picker confirmed in
 * a dialog, a birth date, a country from a list, and ethnicity, height and weight picked by item
 * index. One test signs up successfully and checks the stored login, a direct server login and the
 * complete-profile question on main. Another shows that a taken name is refused with a toast and
 * no navigation. A third checks the range of the imperial weight list. `fillForm` returns with the
 * form filled in but not submitted.
 */
package garrifen.iplayapp.activity.standalone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import garrifen.iplayapp.App;
import garrifen.iplayapp.AppTestBase;
import garrifen.iplayapp.R;
import garrifen.iplayapp.activity.MainActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignupFragmentTest extends AppTestBase {

	@Test
	public void signupStoresTheLoginAndOpensMainWithTheProfileQuestion() throws Exception {
		Activity screen = fillForm("Nora");
		screen.findViewById(R.id.join).performClick();
		// Signup opens main only once the server has answered.
		await(() -> shadowOf(screen).peekNextStartedActivity() != null);

		// A direct login succeeding shows that the server holds the new account.
		assertTrue(call("nora", "/pub/login", "username=nora&password=nora123").contains("\"ok\""));
		assertTrue(App.loadAppInfo(screen));
		assertEquals("nora", App.username);
		Activity main = follow(screen);
		assertTrue(main instanceof MainActivity);
		String question = main.getString(R.string.complete_profile);
		// Main asks the complete-profile question as an alert dialog.
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog
				&& question.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))));
	}

	@Test
	public void takenUsernameIsRefused() throws Exception {
		// anna is a seed member, so this name is taken.
		Activity screen = fillForm("anna");
		screen.findViewById(R.id.join).performClick();
		String taken = screen.getString(R.string.username_not_available);
		await(() -> taken.equals(ShadowToast.getTextOfLatestToast()));
		// The refusal leaves the user on the signup screen.
		assertNull(shadowOf(screen).peekNextStartedActivity());
	}

	@Test
	public void imperialWeightPickerOffersThirtyToFourHundredFortyPounds() throws Exception {
		// `imperialUnit` is static, so the `finally` restores it for the tests that follow.
		App.imperialUnit = true;
		try {
			Activity screen = launch(LoginSignupActivity.class, null);
			screen.findViewById(R.id.join).performClick();
			idle();
			screen.findViewById(R.id.weight).performClick();
			idle();
			CharSequence[] weights = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
			// The list runs from 30 to 440 pounds.
			assertEquals("30 pounds 440 pounds", weights[0] + " " + weights[weights.length - 1]);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(150);
			// Item 150 gives 30 + 150 = 180, one pound per item.
			assertEquals("180 pounds", text(screen, R.id.weight));
		} finally {
			App.imperialUnit = false;
		}
	}

	/** Opens the signup screen from the login screen and fills the form as a user would. */
	private Activity fillForm(String username) throws Exception {
		Activity screen = launch(LoginSignupActivity.class, null);
		screen.findViewById(R.id.join).performClick();
		idle();
		((EditText) screen.findViewById(R.id.username)).setText(username);
		((EditText) screen.findViewById(R.id.email)).setText(username + "@example.com");
		((EditText) screen.findViewById(R.id.password)).setText(username + "123");

		// The avatar button starts the picker; a red 800×600 JPEG is registered as the picked
		// image.
		screen.findViewById(R.id.avator).performClick();
		Intent picker = shadowOf(screen).getNextStartedActivity();
		Bitmap picture = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		Uri uri = Uri.parse("content://media/external/images/media/7");
		shadowOf(screen.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpeg.toByteArray()));
		shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
		// Confirms the avatar in the dialog that follows the pick.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		screen.findViewById(R.id.birthday).performClick();
		idle();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months count from zero here, so month 2 shows as 3 ("1990-3-5").
		date.updateDate(1990, 2, 5);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		screen.findViewById(R.id.country).performClick();
		idle();
		Dialog countries = ShadowDialog.getLatestDialog();
		// Japan's index in `country_names` is used as its position in the dialog's list.
		int japan = Arrays.asList(screen.getResources().getStringArray(R.array.country_names)).indexOf("Japan");
		((ListView) countries.findViewById(R.id.list_view)).performItemClick(null, japan, japan);

		// Items are picked by index: height item 30 is shown as 170 cm and weight item 25 as 55
		// kg; the ethnicity choice is not checked below.
		for (int[] choice : new int[][] { { R.id.ethnicity, 2 }, { R.id.height, 30 }, { R.id.weight, 25 } }) {
			screen.findViewById(choice[0]).performClick();
			idle();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice[1]);
		}
		// Joins the four shown values into one string so a single assertion checks them all.
		assertEquals("1990-3-5 Japan 170 cm 55 kg", String.join(" ", text(screen, R.id.birthday),
				text(screen, R.id.country), text(screen, R.id.height), text(screen, R.id.weight)));
		return screen;
	}

	/**
	 * Reads the text currently shown in the field.
	 */
	private static String text(Activity screen, int id) {
		return ((EditText) screen.findViewById(id)).getText().toString();
	}
}
