/*
 * Shows the photo-management screen by placing a new ManagePhotoFragment, tagged "manage_photo",
 * into the content frame of member_profile_layout.
 */
package garrifen.iplayapp.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import garrifen.iplayapp.R;
import garrifen.iplayapp.activity.components.BaseActivity;
import garrifen.iplayapp.fragment.ManagePhotoFragment;

public class ManagePhotoActivity extends BaseActivity {

    ManagePhotoFragment pf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reuses the member profile layout, which supplies the content_frame that the fragment is
        // added to.
        setContentView(R.layout.member_profile_layout);

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction trans = fragmentManager.beginTransaction();
        pf = new ManagePhotoFragment();
        trans.add(R.id.content_frame, pf, "manage_photo");
        trans.commit();

    }
}
