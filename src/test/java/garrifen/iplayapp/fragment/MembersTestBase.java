package garrifen.iplayapp.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import garrifen.iplayapp.AppTestBase;
import garrifen.iplayapp.R;
import garrifen.iplayapp.activity.MainActivity;
import garrifen.iplayapp.model.UserThumbnail;


import org.robolectric.RuntimeEnvironment;

/**
 * The member screens as anna sees them, from the member home after a location fix in Paris; other members act
 * on the server directly.
 */
public abstract class MembersTestBase extends AppTestBase {

	/** Logs anna in, starts the app and gives it a fix in Paris; the member home once its grid is loaded. */
	protected MainActivity openHome() {
		logIn("anna", "anna123");
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		MainActivity main = launch(MainActivity.class, null);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(48.8566);
		fix.setLongitude(2.3522);
		shadowOf(lm).simulateLocation(fix);
		await(() -> grid(main).getAdapter() != null);
		return main;
	}

	protected static GridView grid(Activity main) {
		return (GridView) main.findViewById(R.id.member_home_thumbnail_grid);
	}

	/** Each cell of the grid, "username distance|". */
	protected static String cells(Activity main) {
		ListAdapter adapter = grid(main).getAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++)
			sb.append(((UserThumbnail) adapter.getItem(i)).getUsername()).append(' ')
					.append(texts(adapter.getView(i, null, grid(main))).trim()).append('|');
		return sb.toString();
	}

	/** Taps the member's thumbnail on the home grid; the profile once loaded. */
	protected Activity openProfile(MainActivity main, String username) {
		ListAdapter adapter = grid(main).getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			if (((UserThumbnail) adapter.getItem(i)).getUsername().equals(username))
				grid(main).performItemClick(null, i, i);
		Activity profile = follow(main);
		await(() -> ((TextView) profile.findViewById(R.id.display_name)).length() > 0);
		return profile;
	}
}
