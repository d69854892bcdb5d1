/*
 * Without a stored login, main finishes at once and opens the login screen without calling the
 * server. On that screen, one tap on join swaps in the signup form. A second tap, with every field
 * empty, marks each of the nine fields as required.
 */
package garrifen.iplayapp.activity.standalone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import garrifen.iplayapp.AppTestBase;
import garrifen.iplayapp.R;
import garrifen.iplayapp.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginSignupActivityTest extends AppTestBase {

	@Test
	public void startWithoutLoginOpensLoginAndJoinMarksEmptySignupFields() {
		MainActivity main = launch(MainActivity.class, null);
		// The activity is already finishing when `launch` returns.
		assertTrue(main.isFinishing());
		idle();
		// Nothing was asked of the server without a login, so no "credential expired" answer.
		assertFalse(ShadowToast.showedToast("Your credential expired"));
		Activity screen = follow(main);
		assertTrue(screen instanceof LoginSignupActivity);
		assertNotNull(screen.findViewById(R.id.login_username));

		screen.findViewById(R.id.join).performClick();
		idle();
		// The login fields are gone once the signup form is shown.
		assertNull(screen.findViewById(R.id.login_username));
		// The second tap submits the empty form.
		screen.findViewById(R.id.join).performClick();
		String required = screen.getString(R.string.error_field_required);
		for (int id : new int[] { R.id.username, R.id.email, R.id.password, R.id.birthday, R.id.country,
				R.id.ethnicity, R.id.height, R.id.weight, R.id.set_profile_picture })
			assertEquals(required, String.valueOf(((TextView) screen.findViewById(id)).getError()));
	}
}
