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
        // A recreated activity gets its fragment back from the manager, so it is added only once;
        // the username is set again, as the restored fragment does not keep it.
        pf = (MemberProfileFragment) fragmentManager.findFragmentByTag("member_profile");
        if (pf == null)
            pf = new MemberProfileFragment();
        String username = getIntent().getStringExtra("username");
        pf.setUsername(username);
        if (!pf.isAdded())
            trans.add(R.id.content_frame, pf, "member_profile");
        trans.commit();
    }

    /**
     * Events no view consumed come here from super.dispatchTouchEvent; dispatchTouchEvent feeds
     * every event to the gesture detector itself, so they are not fed here a second time.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event){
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
