package garrifen.iplayapp.activity.standalone;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import garrifen.iplayapp.R;
import garrifen.iplayapp.activity.components.BaseActivity;

/**
 * Switches between the login and signup fragments in a single container.
 */
public class LoginSignupActivity extends BaseActivity {

	LoginFragment lf = new LoginFragment();
	SignupFragment sf = new SignupFragment();
	Fragment currentFragment;
	String currentTag;
	String loginTag = "login";
	String signupTag = "signup";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate and setContentView, because window features must be requested
		// before content is set.
		this.setFullScreenMode();
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout._simple_fragment_container_layout);

		this.toggleFragment();
	}

	public void toggleFragment() {

		FragmentManager fm = this.getFragmentManager();
		FragmentTransaction trans = fm.beginTransaction();

		trans.setCustomAnimations(R.anim.fadein, R.anim.fadeout, R.anim.fadein,
				R.anim.fadeout);

		// The first call, when nothing is shown yet, shows login; after that each call swaps
		// between the two.
		if (currentFragment == null || currentFragment == sf) {
			currentFragment = lf;
			currentTag = loginTag;
		} else {
			currentFragment = sf;
			currentTag = signupTag;
		}

		trans.replace(R.id.content_frame, currentFragment, currentTag);
		trans.commit();
	}

	@Override
	/**
	 * change the behavior of finish() method, so that leaving the signup
	 * screen returns to the login screen
	 */
	public void finish() {
		/**
		 * If currently, it is on signup fragment, toggle back to the login
		 * fragment.
		 * */
		if (currentTag == signupTag) {
			// The tags are compared by reference, which works because currentTag is only ever
			// assigned these same field instances.
			this.toggleFragment();
		} else {
			/**
			 * Actually destroy activity
			 */
			super.finish();
		}
	}

}
