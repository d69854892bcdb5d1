/*
 * Shows a searchable list of country names in an AlertDialog and reports the tapped country's code
 * and name to a registered listener. The names and codes come from two parallel string-array
 * resources, so entry i of one pairs with entry i of the other. Typing in the search box filters
 * the adapter, and a callback rebuilds filteredObjects so that list positions can be mapped back
 * to names. Set the listener before the user taps a row, or the selection is dropped.
 */
package garrifen.iplayapp.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;

import garrifen.iplayapp.R;
import garrifen.iplayapp.service.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CountrySelectorDialogFragment extends DialogFragment implements
		AdapterView.OnItemClickListener {

	AlertDialog.Builder builder;
	Context mContext;
	private ListView lv;
	EditText inputSearch;
	ArrayAdapter<String> adapter;
	int showCounts = 0;
	String[] countryNames;
	String[] countryCodes;
	String countryCode;
	String countrName;

	/**
	 * Mirrors the rows the ListView is currently showing, so a clicked position indexes into it
	 * directly.
	 */
	List<String> filteredObjects;

	CountryDialogListener onCountrySelectedListener; // country code and country name

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		countryNames = getActivity().getResources().getStringArray(
				R.array.country_names);
		countryCodes = getActivity().getResources().getStringArray(
				R.array.country_codes);

		// Starts as the full name list, because before any filtering the adapter shows every name
		// in resource order.
		filteredObjects = Arrays.asList(countryNames);

		builder = new AlertDialog.Builder(getActivity());
		View layout = getActivity().getLayoutInflater().inflate(
				R.layout._country_selector, null);

		lv = (ListView) layout.findViewById(R.id.list_view);
		lv.setOnItemClickListener(this);

		inputSearch = (EditText) layout.findViewById(R.id.inputSearch);

		adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.__simple_list_item_layout, R.id.product_name,
				countryNames);
		lv.setAdapter(adapter);

		inputSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2,
					int arg3) {

				// ArrayAdapter filtering runs off the UI thread, and the listener fires once
				// results are published, so filteredObjects is replaced only after the visible
				// rows have changed.
				adapter.getFilter().filter(cs, new Filter.FilterListener() {
					@Override
					public void onFilterComplete(int count) {
						// Copies the first count items now in the adapter, which are exactly the
						// rows left after filtering; an empty result gives an empty list.
						filteredObjects = new ArrayList<String>();
						for (int i = 0; i < count; i++) {

							filteredObjects.add(adapter.getItem(i));

						}
						Logger.i("filtered objects: " + filteredObjects);
					}
				});
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

		builder.setView(layout);
		return builder.create();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Maps the visible row back to its name, then finds that name's index in the full array to
		// pick the code at the same index; if no name matches, the code stays the empty string.
		String name = filteredObjects.get(position);
		String code = "";
		for (int i = 0; i < countryNames.length; i++) {
			if (name.equalsIgnoreCase(countryNames[i])) {
				code = countryCodes[i];
				break;
			}
		}
		// With no listener set, a tap does nothing beyond the list's own handling.
		if (onCountrySelectedListener != null)
			onCountrySelectedListener.onCountrySelected(this, code, name);

	}

	public interface CountryDialogListener {
		public void onCountrySelected(DialogFragment dialog, String countryCode,
				String countryName);

	}

	public CountryDialogListener getOnCountrySelectedListener() {
		return onCountrySelectedListener;
	}

	public void setOnCountrySelectedListener(
			CountryDialogListener onCountrySelectedListener) {
		this.onCountrySelectedListener = onCountrySelectedListener;
	}

}
