/*
 * Shows the profile-editing screen: on creation it inflates member_profile_layout and adds a new
 * UpdateProfileFragment into its content_frame in one committed fragment transaction.
 */
package garrifen.iplayapp.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import garrifen.iplayapp.R;
import garrifen.iplayapp.activity.components.BaseActivity;
import garrifen.iplayapp.fragment.UpdateProfileFragment;

public class UpdateProfileActivity extends BaseActivity {
	
	UpdateProfileFragment pf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.member_profile_layout);

		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction trans = fragmentManager.beginTransaction();

		pf = new UpdateProfileFragment();
		// The tag "update_profile" lets the fragment be looked up later through the fragment
		// manager.
		trans.add(R.id.content_frame, pf, "update_profile");

		trans.commit();		
	}	
}
