/*
 * Shows a grid of 35 default emotions in an AlertDialog with a Cancel button and passes the tapped
 * cell's position and this fragment to a registered listener. The grid is filled from names built
 * by u.defaultEmotionName, and the adapter turns each name into a cell.
 */
package garrifen.iplayapp.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import garrifen.iplayapp.R;
import garrifen.iplayapp.adapters.EmotionAdapter;
import garrifen.iplayapp.g;
import garrifen.iplayapp.service.u;

import java.util.ArrayList;
import java.util.List;

public class EmotionSelectorDialogFragment extends DialogFragment {

	EmotionDialogListener emotionSelectListener;

	/**
	 * Holds this fragment so the anonymous click listener can hand it to the callback, since this
	 * inside that listener means the listener itself.
	 */
	EmotionSelectorDialogFragment self;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		self = this;

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View layout = getActivity().getLayoutInflater().inflate(
				R.layout.emotion_selector_layout, null);

		GridView gridView = (GridView) layout
				.findViewById(R.id.emotion_grid_view);

		List<String> emotionNames = new ArrayList<String>();
		// Indexes run 1 through 35, so grid position p holds the name for index p + 1.
		for (int index = 1; index <= 35; index++)
			emotionNames.add(u.defaultEmotionName(index));

		EmotionAdapter adapter = new EmotionAdapter(getActivity(), emotionNames);
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, final long id) {

				// Without a listener, taps are ignored and the dialog stays open.
				if (emotionSelectListener != null)
					emotionSelectListener
							.onEmotionSelected(position, self);

			}
		});

		builder.setView(layout);
		// A null click listener still closes the dialog when Cancel is pressed, because
		// AlertDialog buttons dismiss it by default.
		builder.setNegativeButton(g.string(R.string.btn_cancel), null);
		return builder.create();

	}

	public interface EmotionDialogListener {
		
		/**
		 * The position is zero-based. Add 1 to get the index used by u.defaultEmotionName.
		 */
		public void onEmotionSelected(int position, 
				EmotionSelectorDialogFragment fragment);

	}

	public EmotionDialogListener getEmotionSelectListener() {
		return emotionSelectListener;
	}

	public void setEmotionSelectListener(
			EmotionDialogListener emotionSelectListener) {
		this.emotionSelectListener = emotionSelectListener;
	}

}
