/*
 * Edits the signed-in member's profile as a preference screen backed by SharedPreferences. Each
 * time the fragment resumes it registers itself as a change listener and fetches the profile from
 * the server. On success it builds a UserProfile, copies it into the preferences, and binds it to
 * the screen. Every later preference change is copied into that one shared UserProfile, and the
 * screen is rebound from it. The save menu item posts the profile's parameters to the update
 * endpoint and closes the activity on success.
 */
package garrifen.iplayapp.fragment;

import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import garrifen.iplayapp.App;
import garrifen.iplayapp.R;
import garrifen.iplayapp.fragment.dialog.CountrySelectorDialogFragment;
import garrifen.iplayapp.fragment.dialog.YesNoDialogFragment;
import garrifen.iplayapp.g;
import garrifen.iplayapp.model.UserProfile;
import garrifen.iplayapp.service.DefaultAsyncHttpResponseHandler;
import garrifen.iplayapp.service.Logger;
import garrifen.iplayapp.service.http;
import garrifen.iplayapp.service.u;
import garrifen.iplayapp.type.PrefType;

import java.util.HashSet;

import org.json.JSONObject;

public class UpdateProfileFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener,
        CountrySelectorDialogFragment.CountryDialogListener {

    /**
     * Assigned in onCreate from getActivity(), so it is only valid once the fragment is attached;
     * the HTTP callbacks use it for toasts and the progress dialog.
     */
    Context mContext;
    /**
     * Assigned only inside the load callback; until a load has succeeded, onSharedPreferenceChanged
     * and saveProfile do nothing.
     */
    UserProfile profile;
    /**
     * The anonymous HTTP handlers need the fragment itself, because inside them `this` is the
     * handler, not the fragment.
     */
    UpdateProfileFragment self;
    /**
     * validateParams reads this flag, but nothing in this class changes it from false; it does not
     * stop a save.
     */
    boolean alreadyCheckedImportant = false;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        self = this;

        // Builds the preference hierarchy whose SharedPreferences the load writes into and the
        // listener watches.
        addPreferencesFromResource(R.xml.update_profile);

        getActivity().getActionBar();
        // Without this, onCreateOptionsMenu is not called and the save button never appears.
        setHasOptionsMenu(true);

    }

    private void startLoading() {
        // Shows the shared progress dialog before the request; this callback does not hide it
        // itself.
        App.showDefaultProgressDialog(mContext, null, null);

        http.post("/member/profile?loadInteraction=false&loadPhotos=false&username="
                        + App.username,
                null, new DefaultAsyncHttpResponseHandler() {
                    public void onApiSuccess(JSONObject jo) {
                        super.onApiSuccess(jo);
                        try {
                            // The profile payload is read from the "data" object. A missing key
                            // throws into the catch below, which only shows the error message as a
                            // toast.
                            JSONObject data = jo.getJSONObject("data");
                            profile = UserProfile.fromJson(data);

                            // The unit choice is kept locally, not taken from the server. It is
                            // read before saveToPreference runs, so the user's current setting is
                            // applied: 1 for imperial, 0 for metric.
                            boolean imperialUnit = getPreferenceScreen()
                                    .getSharedPreferences().getBoolean(UserProfile.KEY_ImperialUnit, false);
                            profile.setMeasure(imperialUnit ? 1 : 0);

                            Logger.d("loaded profile: " + profile);

                            profile.saveToPreference(getPreferenceScreen()
                                    .getSharedPreferences());

                            // Refreshes the preference screen from the newly loaded profile.
                            profile.bindToPreferenceScreen(self);

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, e.getLocalizedMessage(), Toast.LENGTH_LONG)
                                    .show();
                        }
                    };
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered before loading starts, so any preference writes made during or after the load
        // reach onSharedPreferenceChanged.
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
        // Runs on every resume, so returning to the screen reloads the profile from the server and
        // replaces any edits that were not saved.
        startLoading();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so changes are only handled while the fragment
        // is in the foreground.
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.update_profile, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.save_profile_btn:
                saveProfile();
                break;
            default:
                break;
        }
        // The save case still falls through to the superclass, and its result is returned for
        // every item.
        return super.onOptionsItemSelected(item);

    }

    private void saveProfile() {
        // Nothing is posted before a load has succeeded, nor when validateParams shows its toast
        // for a birth date that is null or not positive.
        if (profile == null || !validateParams())
            return;

        App.showDefaultProgressDialog(mContext, null, null);
        // Sends whatever state the listener has built up in profile; toPramas converts it into
        // request parameters.
        http.post("/member/profile/update", profile.toPramas(),
                new DefaultAsyncHttpResponseHandler() {

                    @Override
                    public void onApiSuccess(JSONObject jo) {
                        App.hideDefaultProgressDialog();
                        Toast.makeText(mContext, g.string(R.string.profile_saved), Toast.LENGTH_LONG).show();
                        super.onApiSuccess(jo);

                        // On success the hosting activity, unless the user has already left it, is
                        // closed, which ends the editing screen.
                        if (self.getActivity() != null)
                            self.getActivity().finish();
                    }

                    @Override
                    public boolean onApiFail(String code, JSONObject jo) {
                        App.hideDefaultProgressDialog();
                        Toast.makeText(mContext, g.string(R.string.fail_to_save_profile), Toast.LENGTH_LONG)
                                .show();
                        // The superclass's return value is passed on, so its own failure handling
                        // still runs.
                        return super.onApiFail(code, jo);
                    }
                });
    }

    /**
     * Returns true when getDob is positive. With a null or zero birth date it returns false and
     * shows a toast.
     */
    private boolean validateParams() {
        boolean validated = true;
        if (profile.getDob() != null && profile.getDob() > 0) {
            if (!alreadyCheckedImportant) {
                profile.getBodybuild();
            }
        } else {
            validated = false;
            Toast.makeText(getActivity(), "Date of birth is mandatory",
                    Toast.LENGTH_LONG).show();
        }
        return validated;
    }

    /**
     * Shows an information-only dialog with a single acknowledgement button; no listener is
     * attached here.
     */
    private void showMandatoryFieldsDiaolog() {
        YesNoDialogFragment df = new YesNoDialogFragment();
        df.setTitle("Missing Mandatory Fields");
        df.setMessage("country, weight, height, date of birth are mandatory fields\n\n" +
                "Age will be displayed instead of birthday");

        df.setPositiveText("Understand");

        df.show(getFragmentManager(), null);

    }

    /**
     * Offers an Edit button and a Save Anyway button, but no result listener is set on the dialog
     * here.
     */
    private void showImportantFieldsDialog() {
        YesNoDialogFragment df = new YesNoDialogFragment();
        df.setTitle("Missing Important Fields");
        df.setMessage("You are encouraged to finish important fields. However you can proceed.");

        df.setPositiveText("Edit");

        df.setNegativeText("Save Anyway");

        df.show(getFragmentManager(), null);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
        // Dumps every stored preference on each change, for debugging.
        Logger.d("***** Preference changed: " + key + " - " + sp.getAll());
        // Before a load has succeeded there is no profile to copy into; the next load replaces
        // the preferences anyway.
        if (profile == null)
            return;

        if (UserProfile.KEY_ImperialUnit.equals(key)) {
            boolean imperial = (Boolean) App
                    .getPreferenceValue(PrefType.Boolean, key, sp);

            // When switching to imperial, inch and pound values are derived from the stored cm and
            // kg. When switching back, cm and kg are derived from inches and pounds. In each
            // direction a null or non-positive source value is left unconverted.
            profile.setMeasure(imperial ? 1 : 0);
            if (imperial) {
                if (profile.getHeight() != null && profile.getHeight() > 0)
                    profile.setHeightInches(u.cmToInch(profile.getHeight()));
                if (profile.getWeight() != null && profile.getWeight() > 0)
                    profile.setWeightPounds(u.kgToPounds(profile.getWeight()));
            } else {
                if (profile.getHeightInches() != null && profile.getHeightInches() > 0)
                    profile.setHeight(u.inchToCm(profile.getHeightInches()));
                if (profile.getWeightPounds() != null && profile.getWeightPounds() > 0)
                    profile.setWeight(u.poundsToKg(profile.getWeightPounds()));
            }

        } else if (UserProfile.KEY_DOB.equals(key)) {
            String dob = (String) App.getPreferenceValue(PrefType.String,
                    key, sp);
            // Dots are turned into dashes before the value is stored on the profile, so "a.b.c"
            // becomes "a-b-c". A missing preference would make dob null and throw here.
            profile.setDobString(dob.replace(".", "-"));
        } else if (UserProfile.KEY_Country.equals(key)) {
            String country = (String) App.getPreferenceValue(PrefType.String,
                    key, sp);
            profile.setCountry(country);
            profile.updateCountry(this);
        } else if (UserProfile.KEY_Locality.equals(key)) {
            profile.setLocality(sp.getString(key, ""));
            profile.updateLocality(this);
        } else if (UserProfile.KEY_Nickname.equals(key)) {
            profile.setNickName(sp.getString(key, ""));
            profile.updateNickname(this);
        } else if (UserProfile.KEY_Intro.equals(key)) {
            profile.setIntroduction(sp.getString(key, ""));
            profile.updateIntro(this);
        } else if (UserProfile.KEY_PriIntro.equals(key)) {
            profile.setPrivateIntro(sp.getString(key, ""));
            profile.updatePrivateIntro(this);
        } else if (UserProfile.KEY_Status.equals(key)) {
            profile.setStatus(sp.getString(key, ""));
            profile.updateStatus(this);
        } else if (UserProfile.KEY_MyType.equals(key)) {
            profile.setMyType(sp.getString(key, ""));
            profile.updateMyType(this);
        } else if (UserProfile.KEY_Facebook.equals(key)) {
            profile.setFacebook(sp.getString(key, ""));
            profile.updateFacebook(this);
        } else if (UserProfile.KEY_Twitter.equals(key)) {
            profile.setTwitter(sp.getString(key, ""));
            profile.updateTwitter(this);
        } else if (UserProfile.KEY_Weibo.equals(key)) {
            profile.setWeibo(sp.getString(key, ""));
            profile.updateWeibo(this);
        } else if (UserProfile.KEY_Wechat.equals(key)) {
            profile.setWechat(sp.getString(key, ""));
            profile.updateWeChat(this);
        } else if (UserProfile.KEY_Instagram.equals(key)) {
            profile.setInstagram(sp.getString(key, ""));
            profile.updateInstagram(this);
        } else if (UserProfile.KEY_Line.equals(key)) {
            profile.setLine(sp.getString(key, ""));
            profile.updateLine(this);
        }else if (UserProfile.KEY_Kik.equals(key)) {
            profile.setKik(sp.getString(key, ""));
            profile.updateKik(this);
        }else if (UserProfile.KEY_Role.equals(key)) {
            // List preferences store numbers as strings. A missing key falls back to "0", giving
            // 0, and a non-numeric value throws NumberFormatException.
            profile.setSexRole(Integer.parseInt(sp.getString(key, "0")));
            profile.updateRole(this);
        } else if (UserProfile.KEY_Bodybuild.equals(key)) {
            profile.setBodybuild(Integer.parseInt(sp.getString(key, "0")));
            profile.updateRole(this);
        } else if (UserProfile.KEY_Ethnicity.equals(key)) {
            profile.setEthnicity(Integer.parseInt(sp.getString(key, "0")));
            profile.updateRole(this);
        } else if (UserProfile.KEY_Relationship.equals(key)) {
            profile.setRelationship(Integer.parseInt(sp.getString(key, "0")));
            profile.updateRole(this);
        } else if (UserProfile.KEY_Lang.equals(key)) {
            // Multi-select values arrive as a string set. A missing key yields an empty set and
            // therefore an empty list.
            profile.setLanguages(u.stringSetToIntList(sp.getStringSet(
                    key, new HashSet<String>())));
            profile.updateLanguages(this);
        } else if (UserProfile.KEY_Looking4.equals(key)) {
            profile.setLookingFor(u.stringSetToIntList(sp.getStringSet(
                    key, new HashSet<String>())));
            profile.updateLookingFor(this);
        } else if (UserProfile.KEY_Height.equals(key)) {
            // The list holds the chosen unit; the other unit follows it.
            float height = Float.parseFloat(sp.getString(key, "0"));
            profile.setHeight(profile.isImperialUnit() ? u.inchToCm(height) : height);
            profile.setHeightInches(profile.isImperialUnit() ? height : u.cmToInch(height));
            profile.updateHeight(this);
        } else if (UserProfile.KEY_Weight.equals(key)) {
            float weight = Float.parseFloat(sp.getString(key, "0"));
            profile.setWeight(profile.isImperialUnit() ? u.poundsToKg(weight) : weight);
            profile.setWeightPounds(profile.isImperialUnit() ? weight : u.kgToPounds(weight));
            profile.updateWeight(this);
        }

        // Rebinds the whole screen after every change, including changes to keys not matched
        // above.
        profile.bindToPreferenceScreen(this);
    }

    @Override
    public void onCountrySelected(DialogFragment dialog, String countryCode,
                                  String countryName) {
        // Only closes the dialog; the selected code and name are not used here.
        dialog.dismissAllowingStateLoss();
    }

}
