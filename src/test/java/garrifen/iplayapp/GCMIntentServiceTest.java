package garrifen.iplayapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;

import garrifen.iplayapp.activity.MainActivity;


import org.junit.Test;
import org.robolectric.Robolectric;

public class GCMIntentServiceTest extends AppTestBase {

	@Test
	public void deviceTokensReachTheServerThroughMain() throws Exception {
		logIn("anna", "anna123");
		MainActivity main = launch(MainActivity.class, null);
		SharedPreferences security = main.getSharedPreferences(g.securityPrefsName, 0);

		register("token-1");
		assertEquals("token-1", security.getString("kRegisterId", null));
		await(() -> "token-1".equals(security.getString("kRegisteredId", null)));
		register("token-2");
		await(() -> "token-2".equals(security.getString("kRegisteredId", null)));

		// The server holds anna's new token only: a signup with it is refused, one with the old one is not.
		String signup = "username=probe&password=probe123&email=probe@example.com&tokenId=";
		assertTrue(call("probe", "/pub/signup", signup + "token-2").contains("DUPLICATED"));
		assertTrue(call("probe", "/pub/signup", signup + "token-1").contains("\"ok\""));
	}

	/** Delivers a registration as the push service does. */
	private static void register(String token) {
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", token);
		Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
	}
}
