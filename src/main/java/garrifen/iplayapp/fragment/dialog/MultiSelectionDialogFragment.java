/*
 * Adds no members of its own, so it behaves exactly like DialogFragment.
 */
package garrifen.iplayapp.fragment.dialog;

import android.app.DialogFragment;

public class MultiSelectionDialogFragment extends DialogFragment {

}
