/*
 * Collects the details of a new account and posts them to /pub/signup. Email, username and
 * password are typed, while height, weight, ethnicity, country and birth date fields are not
 * focusable and are filled through picker dialogs whose callbacks store raw values in string
 * fields; the avatar comes from an image picked with ACTION_GET_CONTENT and returned in
 * onActivityResult. attemptRegister checks all of these, marking each bad field with an error, and
 * only when none fails builds the request, adding the stored device token if there is one. On
 * success it saves the credentials, opens MainActivity and asks the hosting LoginSignupActivity to
 * finish; on failure known server codes become toasts.
 */
package garrifen.iplayapp.activity.standalone;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;

import garrifen.iplayapp.App;
import garrifen.iplayapp.R;
import garrifen.iplayapp.activity.MainActivity;
import garrifen.iplayapp.fragment.components.BaseFragment;
import garrifen.iplayapp.fragment.dialog.CountrySelectorDialogFragment;
import garrifen.iplayapp.fragment.dialog.DateTimeDialogFragment;
import garrifen.iplayapp.fragment.dialog.SingSelectDialogFragment;
import garrifen.iplayapp.g;
import garrifen.iplayapp.model.system.Preference;
import garrifen.iplayapp.service.DefaultAsyncHttpResponseHandler;
import garrifen.iplayapp.service.ImageUtil;
import garrifen.iplayapp.service.RegExpValidator;
import garrifen.iplayapp.service.http;
import garrifen.iplayapp.service.u;
import garrifen.iplayapp.type.PrefType;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * A signup screen that collects account and profile details.
 */
public class SignupFragment extends BaseFragment implements OnClickListener {

	/**
	 * Set in onCreateView so the anonymous listeners can reach this fragment, its activity and its
	 * fragment manager.
	 */
	SignupFragment self;

	// Values for email, username, and password at the time of the signup attempt.
	private String mEmail;
	/**
	 * mEmail, mPassword and mUsername hold the lowercased, trimmed input captured by
	 * attemptRegister and reused by the success callback to save credentials.
	 */
	private String mPassword;
	private String mUsername;

	// UI references
	private EditText mEmailView;
	private EditText mPasswordView;
	private EditText mDobView;
	private EditText mUsernameView;
	private EditText mCountryView;	
	private EditText mEthnicityView;
	private EditText mHeightView;
	private EditText mWeightView;
	private EditText mProfilePicView;
	private ImageView avatorImg;

	/**
	 * These stay null until the matching dialog sets them, and validation treats null as empty;
	 * dobString is "year-month-day", countryString the code from the country dialog,
	 * ethnicityString the index of the chosen entry in R.array.ethnicities.
	 */
	private String dobString;
	private String countryString;
	/**
	 * Becomes true once an avatar image is loaded in onActivityResult; attemptRegister sends
	 * nothing without it.
	 */
	boolean avatarIsSet;
	private String ethnicityString;
	boolean imperialUnit;
	
	/**
	 * A pick fills only the string for the unit active at that moment, e.g. a metric height sets
	 * heightString and leaves heightInchString untouched, so after a unit switch both can hold
	 * values and both are sent.
	 */
	private String heightString, heightInchString, weightString, weightPoundsString;
	
	private Bitmap mBitmap;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {

		View rv = inflater.inflate(R.layout.register, parent, false);		
		self = this;

		mEmailView = (EditText) rv.findViewById(R.id.email);
		mUsernameView = (EditText) rv.findViewById(R.id.username);
		mPasswordView = (EditText) rv.findViewById(R.id.password);
		mDobView = (EditText) rv.findViewById(R.id.birthday);
		mCountryView = (EditText) rv.findViewById(R.id.country);		
		mHeightView = (EditText) rv.findViewById(R.id.height);
		mWeightView = (EditText) rv.findViewById(R.id.weight);
		mEthnicityView = (EditText) rv.findViewById(R.id.ethnicity);
		mProfilePicView = (EditText) rv.findViewById(R.id.set_profile_picture);
		
		// Not focusable, so this field never takes typed input and only carries the avatar error.
		mProfilePicView.setFocusable(false);
		
		// no keyboard
		mHeightView.setFocusable(false);
		mHeightView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The callback below adds the range start to the chosen index, so it relies on
				// item 0 being the first value: metric which=25 gives 165 cm, imperial which=40
				// gives 70 inches.
				CharSequence[] items = u.getRangeIndexesSequence(140, 220, "", " cm");
				if (App.imperialUnit) {
					items = u.getRangeIndexesSequence(30, 100, "", " inches");
				}				
				
				SingSelectDialogFragment dialog = new SingSelectDialogFragment();
				dialog.setItems(items);
				dialog.show(self.getFragmentManager(), "height");

				dialog.setOnClickListener(new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (App.imperialUnit) {
							mHeightView.setText((which + 30) + " inches");	
							heightInchString = (which + 30) + "";
						} else {
							mHeightView.setText((which + 140) + " cm");
							heightString = (which + 140) + "";
						}						
					}
				});
			}
		});
		
		mWeightView.setFocusable(false);
		mWeightView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Weights of 30-200 kg, or 30-440 pounds (about the same top) in imperial mode. Both
				// ranges start at 30, so the same +30 offset converts the index for kg and pounds alike.
				CharSequence[] items = u.getRangeIndexesSequence(30, 200, "", " kg");
				if (App.imperialUnit) {
					items = u.getRangeIndexesSequence(30, 440, "", " pounds");
				}
				
				SingSelectDialogFragment dialog = new SingSelectDialogFragment();
				dialog.setItems(items);
				dialog.show(self.getFragmentManager(), "height");

				dialog.setOnClickListener(new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {						
						if (App.imperialUnit) {							
							mWeightView.setText((which + 30) + " pounds");
							weightPoundsString = (which + 30) + ""; 
						} else {
							// which=45 stores "75", as kilograms or as pounds depending on the
							// mode.
							mWeightView.setText((which + 30) + " kg");		
							weightString = (which + 30) + ""; 
						}
					}
				});
			}
		});

		// make ethnicity not edit able(we use dialog strategy)
		mEthnicityView.setFocusable(false);
		mEthnicityView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CharSequence[] items = self.getActivity().getResources().getStringArray(R.array.ethnicities);
				SingSelectDialogFragment dialog = new SingSelectDialogFragment();
				dialog.setItems(items);
				dialog.show(self.getFragmentManager(), "Ethnicity");
				
				dialog.setOnClickListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The server receives the index as text, e.g. "3" for the fourth entry,
						// while the field shows the name from the array.
						ethnicityString = "" + which;
						mEthnicityView.setText(self.getActivity().getResources().getStringArray(R.array.ethnicities)[which]);
					}
				});
			}
		});
		
		// country for user not editable
		mCountryView.setFocusable(false);		
		mCountryView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				CountrySelectorDialogFragment dialog = new CountrySelectorDialogFragment();
				
				dialog.setOnCountrySelectedListener(new CountrySelectorDialogFragment.CountryDialogListener() {
					@Override
					public void onCountrySelected(DialogFragment dialog, String countryCode, String countryName) {
						mCountryView.setText(countryName);
						// The code, not the display name, is stored and later sent as "country".
						countryString = countryCode;						
						dialog.dismiss();
					}
				});
				
				dialog.show(self.getFragmentManager(), "country");
			}
		});

		/**
		 * Setting date of birth with not allow to ignore error or edit
		 */
		mDobView.setFocusable(false);
		mDobView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DateTimeDialogFragment pf = new DateTimeDialogFragment();

				// default value is 15 July 1985 (months are zero based)
				Calendar c = Calendar.getInstance();
				c.set(1985, 6, 15);
				pf.setCurrentCalendar(c);

				/**
				 * method to implement to get the selecting date
				 */
				pf.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {

						// monthOfYear is zero based, hence the +1; no zero padding is added, so 5
						// January 1990 becomes "1990-1-5".
						dobString = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;						
						mDobView.setText(dobString);										
					}
				});

				pf.show(self.getFragmentManager(), "dob");
			}
		});

		// The join button and the avatar image share this fragment's onClick, which dispatches on
		// the view id.
		rv.findViewById(R.id.join).setOnClickListener(this);
		
		/**
		 * Here allow user to pick the account image from the device
		 */
		avatorImg = (ImageView) rv.findViewById(R.id.avator);
		avatorImg.setOnClickListener(this);
		
		return rv;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Request code 0 is the one used for the image pick in onClick.
	    if (requestCode == 0) {
	        try {
	            Uri selectedImage = data.getData();
	            // Any failure here, such as a result with no image data, lands in the catch below
	            // and leaves avatarIsSet unchanged.
	            Bitmap mBitmap = MediaStore.Images.Media.getBitmap(self.getActivity().getContentResolver(), selectedImage);
	            // The bitmap is saved through ImageUtil.saveAvatar and shown in the preview before
	            // it counts as set; setError(null) clears an earlier required mark.
	            ImageUtil.saveAvatar(mBitmap);
	            avatorImg.setImageBitmap(mBitmap);
				avatarIsSet = true;
				mProfilePicView.setError(null);
				
				// ask whether the picture should also be used as profile picture
				AlertDialog.Builder b = new AlertDialog.Builder(mContext);
				b.setTitle(g.string(R.string.is_your_photo));
				b.setPositiveButton(g.string(R.string.btn_yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {						
						// Either answer is stored as the default preference
						// "shouldCopyProfilePicture"; leaving the dialog without a button stores
						// nothing.
						App.updateDefaultPreference(Preference.instance(PrefType.Boolean, "shouldCopyProfilePicture", true), mContext);						
					}
				});
				
				b.setNegativeButton(g.string(R.string.btn_no), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						App.updateDefaultPreference(Preference.instance(PrefType.Boolean, "shouldCopyProfilePicture", false), mContext);
					}
				});
				
				b.create().show();
				
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	}

	public void attemptRegister() {
		// Reset errors.
		mUsernameView.setError(null);
		mEmailView.setError(null);
		mPasswordView.setError(null);

		// Store values at the time of the signup attempt.
		mEmail = mEmailView.getText().toString().toLowerCase().trim();
		// Values are trimmed before the length checks, so surrounding spaces don't count toward
		// the minimum of 4 username or 6 password characters.
		mPassword = mPasswordView.getText().toString().toLowerCase().trim();
		mUsername = mUsernameView.getText().toString().toLowerCase().trim();

		// cancel gathers any failure; focusView ends on the last failing one of username,
		// password, email and avatar, in that order, because each check overwrites it.
		boolean cancel = false;
		View focusView = null;

		// Check for a valid username
		if (TextUtils.isEmpty(mUsername)) {
			mUsernameView.setError(getString(R.string.error_field_required));
			focusView = mUsernameView;
			cancel = true;
		} else if (mUsername.length() < 4) {
			mUsernameView.setError(getString(R.string.error_invalid_password));
			focusView = mUsernameView;
			cancel = true;
		}

		// Check for a valid password
		if (TextUtils.isEmpty(mPassword)) {
			mPasswordView.setError(getString(R.string.error_field_required));
			focusView = mPasswordView;
			cancel = true;
		} else if (mPassword.length() < 6) {
			mPasswordView.setError(getString(R.string.error_invalid_password));
			focusView = mPasswordView;
			cancel = true;
		}

		// Check for a valid email address.
		if (TextUtils.isEmpty(mEmail)) {
			mEmailView.setError(getString(R.string.email_format_incorrect) == null ? null : getString(R.string.error_field_required));
			focusView = mEmailView;
			cancel = true;
		} else if (!RegExpValidator.isEmail(mEmail)) {
			mEmailView.setError(getString(R.string.email_format_incorrect));
			focusView = mEmailView;
			cancel = true;
		}

		// Check date of birth, country and ethnicity
		cancel = checkFieldNotEmpty(dobString, this.mDobView) || cancel;
		cancel = checkFieldNotEmpty(countryString, this.mCountryView) || cancel;
		cancel = checkFieldNotEmpty(ethnicityString, this.mEthnicityView) || cancel;
		
		// At least one unit must be set
		if (TextUtils.isEmpty(heightInchString) && TextUtils.isEmpty(heightString)) {
			mHeightView.setError(getString(R.string.error_field_required));
			cancel = true;
		}
		
		if (TextUtils.isEmpty(weightPoundsString) && TextUtils.isEmpty(weightString)) {
			mWeightView.setError(getString(R.string.error_field_required));
			cancel = true;
		}
		
		// Check to make sure that avatar is set
		if (!this.avatarIsSet) {
			mProfilePicView.setError(getString(R.string.error_field_required));
			cancel = true;
			focusView = avatorImg;
		}

		// When cancelled nothing is sent; the user corrects the marked fields and presses join
		// again.
		if (cancel) {
			/**
			 * There was an error; don't attempt signup and focus the last form
			 * field with an error.
			 */
			if (focusView != null) {
				focusView.requestFocus();
			}			
		} else {
			/**
			 * Show a progress spinner, and kick off a background task to
			 * perform the user signup attempt.
			 */
			RequestParams params = new RequestParams();
			params.put("username", mUsername);
			params.put("password", mPassword);
			params.put("email", mEmail);
			params.put("dobString", dobString);
			params.put("country", countryString);
			params.put("ethnicityIndex", this.ethnicityString);
			// "measure" is "1" in imperial mode and "0" otherwise, read at submit time rather than
			// when the values were picked.
			params.put("measure", App.imperialUnit ? "1" : "0");				
			
			// Height and weight keys are added only when set, so the request carries whichever of
			// height, heightInch, weight and weightPounds were picked.
			if (!TextUtils.isEmpty(this.heightInchString)) {
				params.put("heightInch", this.heightInchString);
			}
			
			if (!TextUtils.isEmpty(this.heightString)) {
				params.put("height", this.heightString);
			}
			
			if (!TextUtils.isEmpty(this.weightPoundsString)) {
				params.put("weightPounds", this.weightPoundsString);
			}
			
			if (!TextUtils.isEmpty(this.weightString)) {
				params.put("weight", this.weightString);
			}

			// The token is read from the security preferences under g.key_RegisterId; a null or
			// blank value is left out of the request.
			Object tokenId = App.getPreferenceValue(g.securityPrefsName, PrefType.String, g.key_RegisterId, mContext);
			
			boolean hasToken = (tokenId != null) && u.hasText(tokenId.toString());
			if (hasToken) {
				params.put("tokenId", tokenId.toString());
			}
			
			App.showDefaultProgressDialog(self.getActivity(), null, null);
			http.post("/pub/signup", params,
					new DefaultAsyncHttpResponseHandler() {
						@Override
						public void onApiSuccess(JSONObject jo) {
							super.onApiSuccess(jo);
							
							self.makeSimpleToast(g.string(R.string.signup_success), Toast.LENGTH_LONG);
							// App.setAppInfo receives the lowercased, trimmed username and
							// password captured above.
							App.setAppInfo(mUsername, mPassword,
									self.getActivity());

							/**
							 * open the main screen, flagged as coming from signup
							 */
							Intent intent = new Intent(mContext,
									MainActivity.class);
							intent.putExtra("fromSignup", true);
							// MainActivity is told through "fromSignup" that it follows a signup;
							// LoginSignupActivity.finish, while the signup fragment is current,
							// switches back to the login fragment instead of closing the activity.
							self.getActivity().startActivity(intent);
							((LoginSignupActivity)self.getActivity()).finish();
							
							// The g.bcast_gcmIdReceived local broadcast is sent only when no token
							// went with the request.
							if (!hasToken) {
								Intent i = new Intent(g.bcast_gcmIdReceived);
								LocalBroadcastManager.getInstance(g.context).sendBroadcast(i);
							}
						}

						@Override
						public boolean onApiFail(String code, JSONObject jo) {
							
							// Codes are matched ignoring case; any other code shows no toast here
							// and is left to the superclass, whose result is returned.
							if ("DUPLICATED".equalsIgnoreCase(code)) {
								self.makeSimpleToast(R.string.device_token_duplicated, Toast.LENGTH_SHORT);	
							} else if ("USERNAME_INVALID".equalsIgnoreCase(code)) {
								self.makeSimpleToast(R.string.username_invalid, Toast.LENGTH_SHORT);	
							} else if ("PASSWORD_INVALID".equalsIgnoreCase(code)) {
								self.makeSimpleToast(R.string.password_invalid, Toast.LENGTH_SHORT);	
							} else if ("EMAIL_INVALID".equalsIgnoreCase(code)) {
								self.makeSimpleToast(R.string.email_invalid, Toast.LENGTH_SHORT);	
							} else if ("USERNAME_NOT_AVAILABLE".equalsIgnoreCase(code)) {
								self.makeSimpleToast(R.string.username_not_available, Toast.LENGTH_SHORT);	
							}
							
							return super.onApiFail(code, jo);
						}

					});
		}
	}

	/**
	 * Returns true, meaning cancel, when the value is null or empty, and then marks the view with
	 * the required error if a view was given.
	 */
	private boolean checkFieldNotEmpty(String stringValue, TextView view) {
		
		boolean cancel = false;
		
		if (TextUtils.isEmpty(stringValue)) {
			if (view != null) {
				view.setError(getString(R.string.error_field_required));
			}
			cancel = true;
		}
		
		return cancel;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.join:
				this.attemptRegister();
				break;
				
			case R.id.avator:
				/* Get the Gallery intent */
			    Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
			    getImage.addCategory(Intent.CATEGORY_OPENABLE);
			    getImage.setType("image/jpeg");
			    getImage.putExtra("return-data", true);
			    startActivityForResult(getImage, 0);
				break;
		}
		
	}

}
