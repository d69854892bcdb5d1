/*
 * Builds a DatePickerDialog from whatever calendar and listener were set before the dialog is
 * created; without setCurrentCalendar it opens at the moment the fragment was constructed.
 */
package garrifen.iplayapp.fragment.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import java.util.Calendar;

/**
 * A date picker opened at the current calendar (today when none is set).
 */
public class DateTimeDialogFragment extends DialogFragment {

	Calendar currentCalendar = Calendar.getInstance();
	DatePickerDialog.OnDateSetListener onDateSetListener;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Calendar.MONTH is zero-based, as DatePickerDialog expects, so the month is passed
		// through unchanged.
		return new DatePickerDialog(getActivity(), onDateSetListener,
				currentCalendar.get(Calendar.YEAR),
				currentCalendar.get(Calendar.MONTH),
				currentCalendar.get(Calendar.DAY_OF_MONTH));
	}

	public void setCurrentCalendar(Calendar currentCalendar) {
		this.currentCalendar = currentCalendar;
	}

	public void setOnDateSetListener(DatePickerDialog.OnDateSetListener onDateSetListener) {
		this.onDateSetListener = onDateSetListener;
	}

}
