/*
 * Checks the typed username and password, posts them to /pub/login, and on success saves them
 * through App and replaces the hosting activity with MainActivity; on failure it marks the
 * password field. The login and join buttons both go through onClick, and join asks the hosting
 * LoginSignupActivity to swap fragments. attemptLogin depends on onCreateView having set the view
 * fields and self first.
 */
package garrifen.iplayapp.activity.standalone;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;

import garrifen.iplayapp.App;
import garrifen.iplayapp.R;
import garrifen.iplayapp.activity.MainActivity;
import garrifen.iplayapp.fragment.components.BaseFragment;
import garrifen.iplayapp.service.DefaultAsyncHttpResponseHandler;
import garrifen.iplayapp.service.http;

import org.json.JSONObject;

/**
 * A login screen with a link to the signup screen.
 */
public class LoginFragment extends BaseFragment implements OnClickListener {

	/**
	 * Kept so the anonymous listeners can reach this fragment.
	 */
	LoginFragment self;

	// Values at the time of the login attempt.
	private String mUsername;
	private String mPassword;

	// UI references
	private EditText mUsernameView;
	private EditText mPasswordView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {

		View rv = inflater.inflate(R.layout.login_layout, parent, false);
		self = this;

		mUsernameView = (EditText) rv.findViewById(R.id.login_username);
		mPasswordView = (EditText) rv.findViewById(R.id.login_password);

		rv.findViewById(R.id.login).setOnClickListener(this);
		rv.findViewById(R.id.join).setOnClickListener(this);

		return rv;
	}

	public void attemptLogin() {
		// Reset errors.
		mUsernameView.setError(null);
		mPasswordView.setError(null);

		// Lower-cased and trimmed, as signup stores them.
		mUsername = mUsernameView.getText().toString().toLowerCase().trim();
		mPassword = mPasswordView.getText().toString().toLowerCase().trim();

		View focusView = null;

		// Password is checked before username, so when both are empty both fields get an error but
		// focus ends on the username field, since its assignment comes last.
		if (TextUtils.isEmpty(mPassword)) {
			mPasswordView.setError(getString(R.string.error_field_required));
			focusView = mPasswordView;
		}

		if (TextUtils.isEmpty(mUsername)) {
			mUsernameView.setError(getString(R.string.error_field_required));
			focusView = mUsernameView;
		}

		// Any empty field stops here, before a request is sent or the progress dialog shown.
		if (focusView != null) {
			focusView.requestFocus();
			return;
		}

		RequestParams params = new RequestParams();
		params.put("username", mUsername);
		params.put("password", mPassword);

		App.showDefaultProgressDialog(self.getActivity(), null, null);
		http.post("/pub/login", params, new DefaultAsyncHttpResponseHandler() {
			@Override
			public void onApiSuccess(JSONObject jo) {
				super.onApiSuccess(jo);

				// Stores the credentials that were just sent before opening the main screen.
				App.setAppInfo(mUsername, mPassword, self.getActivity());

				Intent intent = new Intent(mContext, MainActivity.class);
				self.getActivity().startActivity(intent);
				// Finishing removes the login screen from the back stack, so Back from the main
				// screen does not return here.
				self.getActivity().finish();
			}

			@Override
			public boolean onApiFail(String code, JSONObject jo) {
				// Every API failure code is shown as an incorrect password; the value returned is
				// whatever the base handler decides.
				mPasswordView.setError(getString(R.string.error_incorrect_password));
				mPasswordView.requestFocus();
				return super.onApiFail(code, jo);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Ids other than login and join fall through the switch and do nothing.
		switch (v.getId()) {
			case R.id.login:
				this.attemptLogin();
				break;

			case R.id.join:
				((LoginSignupActivity) getActivity()).toggleFragment();
				break;
		}
	}

}
