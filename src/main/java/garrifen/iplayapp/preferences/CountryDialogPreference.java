/*
 * A settings preference that opens a CountrySelectorDialogFragment when tapped. It registers
 * itself as the dialog's listener, so the pick comes back through onCountrySelected. That method
 * persists the country code, shows the country name as the summary and closes the dialog.
 */
package garrifen.iplayapp.preferences;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.widget.Toast;

import garrifen.iplayapp.fragment.dialog.CountrySelectorDialogFragment;

public class CountryDialogPreference extends Preference implements CountrySelectorDialogFragment.CountryDialogListener {
    Context mContext;

    public CountryDialogPreference(Context context) {
        super(context);
        this.mContext = context;
    }

    public CountryDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    protected void onClick() {
        super.onClick();
        CountrySelectorDialogFragment df = new CountrySelectorDialogFragment();
        df.setOnCountrySelectedListener(this);
        // The cast requires the preference's context to be an Activity; any other context throws
        // ClassCastException here.
        df.show(((Activity) this.mContext).getFragmentManager(), null);
    }

    public void onCountrySelected(DialogFragment dialog, String countryCode, String countryName) {
        persistString(countryCode);
        setSummary(countryName);
        // The toast reads back the persisted value rather than using countryCode directly.
        Toast.makeText(this.mContext, "country selected: " + getPersistedString(null), Toast.LENGTH_LONG).show();
        // Allowing state loss lets the dismiss go through even after the activity has saved its
        // state.
        dialog.dismissAllowingStateLoss();
    }
}
