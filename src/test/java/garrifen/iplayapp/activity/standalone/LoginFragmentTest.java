/*
 * Tests the login form on `LoginSignupActivity`: a correct login stores the credentials and opens
 * main, and a wrong password marks the password field and stores nothing. It also checks that
 * cancelling the progress dialog at main's start stops the location updates. `logInOnScreen` types
 * into the fields and taps login without waiting for the answer.
 */
package garrifen.iplayapp.activity.standalone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.widget.EditText;

import garrifen.iplayapp.App;
import garrifen.iplayapp.AppTestBase;
import garrifen.iplayapp.R;
import garrifen.iplayapp.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginFragmentTest extends AppTestBase {

	@Test
	public void loginStoresItAndOpensMain() {
		// The name is typed as "Anna " but is expected back as "anna".
		Activity screen = logInOnScreen("Anna ", "anna123");
		await(() -> shadowOf(screen).peekNextStartedActivity() != null);
		assertTrue(follow(screen) instanceof MainActivity);
		assertTrue(screen.isFinishing());
		assertTrue(App.loadAppInfo(screen));
		assertEquals("anna", App.username);
		// With the field cleared, the credentials are still found in storage.
		App.username = null;
		assertTrue(App.hasAuthenticationInfo(screen));
	}

	@Test
	public void cancellingTheLocationDetectionAfterLoginStopsTheUpdates() {
		logIn("anna", "anna123");
		launch(MainActivity.class, null);
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Starting main registers exactly one location listener.
		assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
		// Cancelling the progress dialog removes that listener.
		App.defaultProgressDialog.cancel();
		idle();
		assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void wrongPasswordMarksThePasswordAndStoresNothing() {
		Activity screen = logInOnScreen("anna", "anna999");
		EditText password = screen.findViewById(R.id.login_password);
		String incorrect = screen.getString(R.string.error_incorrect_password);
		// `String.valueOf` turns a missing error into "null", so the wait goes on until the error
		// is set.
		await(() -> incorrect.equals(String.valueOf(password.getError())));
		assertFalse(App.loadAppInfo(screen));
		// No screen was started after the refused login.
		assertNull(shadowOf(screen).peekNextStartedActivity());
	}

	private Activity logInOnScreen(String username, String password) {
		Activity screen = launch(LoginSignupActivity.class, null);
		((EditText) screen.findViewById(R.id.login_username)).setText(username);
		((EditText) screen.findViewById(R.id.login_password)).setText(password);
		screen.findViewById(R.id.login).performClick();
		return screen;
	}
}
