package garrifen.iplayapp.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.MotionEvent;

import garrifen.iplayapp.R;
import garrifen.iplayapp.activity.components.BaseActivity;
import garrifen.iplayapp.fragment.MemberProfileFragment;

/**
 * Hosts one member profile, whose username comes from the "username" extra. Touch input is routed
 * to the fragment's gesture detector.
 */
public class MemberProfileActivity extends BaseActivity {
    MemberProfileFragment pf;

    String DEBUG_TAG = "DEBUG_TAG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_profile_layout);

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction trans = fragmentManager.beginTransaction();
        pf = new MemberProfileFragment();
        String username = getIntent().getStringExtra("username");
        pf.setUsername(username);
        trans.add(R.id.content_frame, pf, "member_profile");
        trans.commit();
    }

    /**
     * The fragment exists from onCreate on, so pf is set before any touch arrives.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event){
        this.pf.gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The views still receive the event, but the returned result is the gesture detector's,
        // not the view hierarchy's.
        super.dispatchTouchEvent(ev);
        // Let the fragment's gesture detector decide whether the event is consumed.
        return pf.gestureDetector.onTouchEvent(ev);
    }

    @Override
    public void finish() {
        super.finish();
        // Must follow super.finish() so this slide replaces the default exit animation.
        overridePendingTransition(R.anim.slidein_right, R.anim.slideout);
    }


}
