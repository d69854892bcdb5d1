package garrifen.iplayapp.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * A list of choices, from an array resource or given items; a tap goes to the click listener and
 * closes the dialog.
 */
public class SingSelectDialogFragment extends DialogFragment {

	int arrayResource;
	CharSequence[] items;
	DialogInterface.OnClickListener onClickListener;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Given items win over the array resource.
		if (items != null) {
			builder.setItems(items, onClickListener);
		} else {
			builder.setItems(arrayResource, onClickListener);
		}
		return builder.create();
	}

	public void setArrayResource(int arrayResource) {
		this.arrayResource = arrayResource;
	}

	public void setItems(CharSequence[] items) {
		this.items = items;
	}

	/**
	 * May be set after show(): the dialog is built when the fragment transaction runs.
	 */
	public void setOnClickListener(DialogInterface.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

}
