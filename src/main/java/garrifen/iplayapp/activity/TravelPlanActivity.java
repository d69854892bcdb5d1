/*
 * Shows one travel plan in a TravelPlanPageFragment placed in the content frame of
 * member_profile_layout. The plan arrives as a serialized TravelPlan extra named "travelPlan", and
 * closing slides the screen out.
 */
package garrifen.iplayapp.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import garrifen.iplayapp.R;
import garrifen.iplayapp.activity.components.BaseActivity;
import garrifen.iplayapp.fragment.TravelPlanPageFragment;
import garrifen.iplayapp.model.TravelPlan;

public class TravelPlanActivity extends BaseActivity {

    TravelPlanPageFragment pf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.member_profile_layout);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction trans = fragmentManager.beginTransaction();
        this.pf = new TravelPlanPageFragment();
        // getSerializableExtra returns null when the extra is absent, and that null reaches the
        // fragment unchanged.
        TravelPlan travelPlan = (TravelPlan) getIntent().getSerializableExtra("travelPlan");
        this.pf.setTravelPlan(travelPlan);
        trans.add(R.id.content_frame, pf, "travelPlan");
        trans.commit();

    }

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish so the slide animations replace the default exit
        // transition.
        overridePendingTransition(R.anim.slidein_right, R.anim.slideout);
    }
}
