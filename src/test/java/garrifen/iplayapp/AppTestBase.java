package garrifen.iplayapp;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import garrifen.iplayapp.activity.MainActivity;
import garrifen.iplayapp.service.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.ApiServer;

/**
 * Runs the app under Robolectric against a fresh server replacement (stubs/server) with the seed members:
 * App.apiRoot and App.photoRoot point at it, as the start does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected ApiServer server;

	@Before
	public void startServer() throws Exception {
		server = ApiServer.start("stubs/server/seed.txt");
		App.apiRoot = server.apiRoot();
		App.photoRoot = server.photoRoot();
		App.username = null;
		App.password = null;
		App.lat = null;
		App.lng = null;
		App.dataCache.clear();
		App.refreshMap.clear();
		App.taskSet.clear();
		g.dataCache.clear();
		http.resetHeaders();
		// The broadcast manager outlives a test under Robolectric; a device starts the app with a new one.
		Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Stores a login as a finished login or signup does. */
	protected void logIn(String username, String password) {
		App.setAppInfo(username, password, RuntimeEnvironment.getApplication());
	}

	/**
	 * Posts to the server straight, as another member's phone would (password: the name + "123"), a form or,
	 * with its content type, a multipart body; the answer.
	 */
	protected String call(String user, String path, String body, String... contentType) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(server.apiRoot() + path).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("u", user);
			c.setRequestProperty("p", user + "123");
			if (contentType.length > 0)
				c.setRequestProperty("Content-Type", contentType[0]);
			c.getOutputStream().write(body.getBytes(ISO_8859_1));
			return new String(c.getInputStream().readAllBytes(), UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Uploads a small picture as the member: type 2 the profile picture, 1 the cover, 0 a photo of that access. */
	protected void upload(String user, int type, int access) {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		String part = "--xx\r\nContent-Disposition: form-data; name=\"%s\"%s\r\n\r\n%s\r\n";
		String body = String.format(part, "type", "", type) + String.format(part, "access", "", access)
				+ String.format(part, "file", "; filename=\"a.png\"", new String(png.toByteArray(), ISO_8859_1))
				+ "--xx--\r\n";
		if (!call(user, "/photo/do-upload", body, "multipart/form-data; boundary=xx").contains("\"ok\""))
			throw new AssertionError("upload refused");
	}

	/** Logs anna in, starts the app and taps the drawer's rows with these titles, as a user would. */
	protected MainActivity openFromDrawer(String... rows) {
		logIn("anna", "anna123");
		MainActivity main = launch(MainActivity.class, null);
		for (String row : rows)
			shadowOf((ListView) main.findViewById(R.id.left_drawer)).clickFirstItemContainingText(row);
		idle();
		return main;
	}

	/** Launches an activity as the launcher or another screen would, and waits for its first answers. */
	protected <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
		T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
		idle();
		return activity;
	}

	/** Starts the activity that the given one asked for. */
	protected Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		try {
			@SuppressWarnings("unchecked")
			Class<Activity> c = (Class<Activity>) Class.forName(next.getComponent().getClassName());
			return launch(c, next);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Lets the main looper run until the condition holds, as the requests come back; fails after 20 s. */
	protected void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		ShadowLooper.idleMainLooper();
	}

	/** Runs what is due on the main looper and gives requests in flight a moment to answer. */
	protected void idle() {
		for (int i = 0; i < 10; i++) {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		ShadowLooper.idleMainLooper();
	}

	/** Every text shown in the view tree, in order. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		if (view.getVisibility() != View.VISIBLE)
			return "";
		if (view instanceof TextView)
			sb.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
		return sb.toString();
	}
}
