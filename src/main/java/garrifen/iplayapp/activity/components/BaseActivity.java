/*
 * Base activity with helpers shared by the app's screens: full-screen setup, long toasts, starting
 * other activities, a loading hook that subclasses opt into, and one progress dialog that
 * showLoading creates and hideLoading dismisses.
 */
package garrifen.iplayapp.activity.components;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import garrifen.iplayapp.R;
import garrifen.iplayapp.g;

public class BaseActivity extends Activity {
	protected ProgressDialog mProgressDialog;

	/**
	 * Must run before any content view is set, because requestWindowFeature throws after that;
	 * LoginSignupActivity calls it before super.onCreate.
	 */
	protected void setFullScreenMode() {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public void makeSimpleToast(String text) {
		Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
	}

	/**
	 * With the defaults here nothing loads; a subclass must override shouldStartLoading to return
	 * true and put its work in doDataLoading.
	 */
	protected void startLoading() {

		if (shouldStartLoading()) {
			doDataLoading();
		}

	}

	protected void doDataLoading() {
		// put loading process here....
	}

	protected boolean shouldStartLoading() {
		return false;
	}

	public void jumpToActivity(Class c) {
		this.startActivity(new Intent(this, c));
	}

	// Loading
	public void showLoading() {
		this.showLoading((String) null);
	}

	public void showLoading(int resourceId) {
		String message = this.getResources().getString(resourceId);
		this.showLoading(message);
	}

	public void showLoading(String message) {

		// A null or empty message falls back to the R.string.loading text; each call builds a new
		// dialog and overwrites mProgressDialog, so hideLoading dismisses only the latest one.
		String actualMessage = "".equals(message) || message == null ? g.string(R.string.loading): message;				
		mProgressDialog = new ProgressDialog(this);		
		mProgressDialog.setMessage(actualMessage);
		mProgressDialog.show();
	}

	/**
	 * Call only after showLoading, because mProgressDialog stays null until then.
	 */
	public void hideLoading() {
		mProgressDialog.dismiss();
	}
}
